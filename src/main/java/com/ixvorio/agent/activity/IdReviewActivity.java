/*
 * Shows an ID review screen in one of two layouts, chosen by whether the caller passed a non-empty
 * EXTRA_ORDERID, and routes the user onward from its three buttons.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;

public class IdReviewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout newaccount_ll;
    private Button stataquery_btn, oldaccount_btn, backhome_btn;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idreview);
        // An empty order id picks type 0 and any other value picks type 1; the extra has to be
        // present, since equals is called on it directly.
        String orderId = getIntent().getStringExtra("EXTRA_ORDERID");
        if (orderId.equals("")) {
            type = 0;
        } else {
            type = 1;
        }
        findviewbyid();
    }

    private void findviewbyid() {
        newaccount_ll = (LinearLayout) findViewById(R.id.newaccount_ll);
        oldaccount_btn = (Button) findViewById(R.id.oldaccount_btn);
        oldaccount_btn.setOnClickListener(this);
        // Type 0 hides the old-account button and type 1 hides the new-account block, so only one
        // of the two stays visible.
        if (type == 0) {
            oldaccount_btn.setVisibility(View.GONE);
        } else {
            newaccount_ll.setVisibility(View.GONE);
        }
        backhome_btn = (Button) findViewById(R.id.backhome_btn);
        backhome_btn.setOnClickListener(this);
        stataquery_btn = (Button) findViewById(R.id.stataquery_btn);
        stataquery_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stataquery_btn:
                startActivity(new Intent(IdReviewActivity.this, AccountStateActivity.class));
                // Finishing after starting the state screen keeps this screen off the back stack.
                finish();
                break;
            case R.id.backhome_btn:
                finish();
                // Asks a receiver registered for this action to switch to its home fragment; the
                // action and the extra key must match the receiver's strings exactly.
                Intent intent = new Intent("SWITCHFRAGMEN_BROADCAST");
                intent.putExtra("WITCHFRAGMENT", "home");
                sendBroadcast(intent);
                break;
            case R.id.oldaccount_btn:
                finish();
                break;
        }
    }


}

/*
 * Shows the success message for a joint account opening, with the phone number from the intent's
 * "phone" extra filled in, and a button that opens the order list.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;

/**
 * 联合开户订单
 */
public class LHAccountResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_lhaccount_details;
    private Button orderdetail_btn;
    private String details_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lhaccount_result);

        Intent intent = getIntent();
        if (intent != null) {
            // If the intent has no "phone" extra, details_phone stays null and string
            // concatenation shows it as the text "null".
            details_phone = intent.getStringExtra("phone");
        }

        // Runs after the phone is read, because the message text is built from it.
        findviewbyid();
    }

    private void findviewbyid() {

        tv_lhaccount_details = (TextView) findViewById(R.id.tv_lhaccount_details);
        String text = "您已为" + details_phone + "成功开户，工作人员会在近期将卡寄到您的收货地址，请注意查收。";
        tv_lhaccount_details.setText(text);

        orderdetail_btn = (Button) findViewById(R.id.orderdetail_btn);
        orderdetail_btn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderdetail_btn:
                Intent intent = new Intent(this, BeautifulOrderActivity.class);
                startActivity(intent);
                // finish() after starting the order screen, so Back does not return to this
                // result.
                finish();
                break;
        }
    }
}

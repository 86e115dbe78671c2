/*
 * Offers two exits: one button returns to MainActivity and the other starts WriteCMIccIdActivity
 * for another card. Both finish this screen, so it is not left on the back stack.
 */
package com.ixvorio.agent.home.cmccwrite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.MainActivity;
import com.ixvorio.agent.base.BaseActivity;

public class ChoiceCMCCSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back_home, tv_continue_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_success);
        initViews();
    }

    private void initViews() {
        tv_back_home = findViewById(R.id.tv_back_home);
        tv_continue_card = findViewById(R.id.tv_continue_card);
        tv_back_home.setOnClickListener(this);
        tv_continue_card.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through the switch with no action.
        switch (view.getId()) {
            case R.id.tv_back_home:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.tv_continue_card:
                startActivity(new Intent(this, WriteCMIccIdActivity.class));
                finish();
                break;
        }
    }
}

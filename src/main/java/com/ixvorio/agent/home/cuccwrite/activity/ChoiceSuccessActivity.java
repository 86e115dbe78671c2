/*
 * Offers two ways on after a number is chosen: back to MainActivity or straight to
 * ChoiceNumberActivity for another number.
 */
package com.ixvorio.agent.home.cuccwrite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.MainActivity;
import com.ixvorio.agent.base.BaseActivity;

public class ChoiceSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back_home, tv_continue_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_success);

        initViews();
    }


    private void initViews() {

        tv_back_home = (TextView) findViewById(R.id.tv_back_home);
        tv_continue_card = (TextView) findViewById(R.id.tv_continue_card);
        tv_back_home.setOnClickListener(this);
        tv_continue_card.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Both buttons start the next screen and then finish this one, so pressing back never
        // returns here.
        switch (v.getId()) {
            case R.id.tv_back_home:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_continue_card:
                intent = new Intent(this, ChoiceNumberActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }
}

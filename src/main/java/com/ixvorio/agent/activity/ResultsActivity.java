/*
 * A result screen that reads ten order and device values from the extras of the Intent that
 * started it and keeps them in fields. Its single button forwards the same values, under the same
 * keys, to CurrentorderActivity. After that the screen finishes itself. Any extra that is absent
 * stays null and is passed on as null.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;

public class ResultsActivity extends  BaseActivity implements View.OnClickListener {
    private String orderId;
    private String mobilePrice;
    private String mobileColor;
    private String mobileType;
    private String mobileModel;
    private String mobileName;
    private String salesTime;
    private String mImei;
    private String mIccid;
    private String mSvcnumber;
    private Button view_order_but;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        view_order_but = (Button) findViewById(R.id.view_order_but);
        view_order_but.setOnClickListener(this);
        // When there is no Intent, every field stays null and the button still opens the order
        // screen with null extras.
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            salesTime = intent.getStringExtra("salesTime");
            mImei = intent.getStringExtra("mImei");
            mIccid = intent.getStringExtra("mIccid");
            mSvcnumber = intent.getStringExtra("mSvcnumber");
            mobileType = intent.getStringExtra("mobileType");
            mobileModel = intent.getStringExtra("mobileModel");
            mobileName = intent.getStringExtra("mobileName");
            mobileColor = intent.getStringExtra("mobileColor");
            mobilePrice = intent.getStringExtra("mobilePrice");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.view_order_but:
                Intent intent2 = new Intent(ResultsActivity.this,CurrentorderActivity.class);
                intent2.putExtra("orderId", orderId);
                intent2.putExtra("salesTime", salesTime);
                intent2.putExtra("mImei", mImei);
                intent2.putExtra("mIccid", mIccid);
                intent2.putExtra("mSvcnumber", mSvcnumber);
                intent2.putExtra("mobileType", mobileType);
                intent2.putExtra("mobileModel", mobileModel);
                intent2.putExtra("mobileName", mobileName);
                intent2.putExtra("mobileColor", mobileColor);
                intent2.putExtra("mobilePrice", mobilePrice);
                ResultsActivity.this.startActivity(intent2);
                // The screen finishes right after starting the order screen, so going back skips
                // this result page.
                ResultsActivity.this.finish();

                break;

        }


    }
}

/*
 * Shows the result of reserving a number: the phone number, the deadline and the order id come
 * from the launching Intent, and a message with the deadline highlighted is shown. The button
 * passes the phone number and order id on to LHAccountActivity and closes this screen.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;

/**
 * 靓号预占结果页面
 * <p>
 * 您预占的手机号码为*******，请在xxxx-xx-xx xx:xx前完成开户，否则系统将自动回收该号码!
 */
public class BeautifulPreemptedResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_preempted_result, tv_preempted_details;
    private Button but_beautiful_open;
    /**
     * The empty defaults stay only when there is no Intent; an extra that is missing comes back as
     * null and replaces them.
     */
    private String details_phone = "", abort_time = "", orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preempted_result);
        Intent intent = getIntent();
        if (intent != null) {
            details_phone = intent.getStringExtra("phone");
            abort_time = intent.getStringExtra("endTime");
            orderId = intent.getStringExtra("orderId");
        }
        findviewbyid();

    }

    private void findviewbyid() {
        tv_preempted_result = (TextView) findViewById(R.id.tv_preempted_result);
        tv_preempted_details = (TextView) findViewById(R.id.tv_preempted_details);
        but_beautiful_open = (Button) findViewById(R.id.but_beautiful_open);
        but_beautiful_open.setOnClickListener(this);


        // Only the deadline sits inside the font tag, so Html.fromHtml colours just that part of
        // the message.
        String text = "您预占的手机号码为" + details_phone + ",请在<font color='#f65e46'>" + abort_time + "</font>前完成开户,否则系统将自动回收该号码！";
        CharSequence charSequence = Html.fromHtml(text);
        tv_preempted_details.setText(charSequence);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.but_beautiful_open:
                //直接开靓号
                Intent intent = new Intent(BeautifulPreemptedResultActivity.this, LHAccountActivity.class);
                // These extra keys differ from the ones this screen reads ("phonenumber" and
                // "orderid", not "phone" and "orderId").
                intent.putExtra("phonenumber", details_phone);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                // Finishing here means Back from the account screen skips this result page.
                finish();
                break;
        }
    }
}

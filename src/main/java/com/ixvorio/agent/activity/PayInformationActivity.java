package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.utils.LogUtils;

/**
 * 支付信息：开户订单需先付预存款（Constant.NUMBERFEE 不为 "0"）时，由 SignInformActivity 提交开户后、
 * 或 AccountActivity 查到订单待支付（状态 13）时打开。显示订单号、套餐和应付预存款，
 * “去支付”在 WebView2Activity 里打开订单的支付页（与充值同样的方式）。
 */
public class PayInformationActivity extends BaseActivity implements View.OnClickListener {

    private TextView payinfo_orderid_tv, payinfo_product_tv, payinfo_fee_tv;
    private Button payinfo_pay_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_information);
        findviewbyid();
    }

    private void findviewbyid() {
        payinfo_orderid_tv = (TextView) findViewById(R.id.payinfo_orderid_tv);
        payinfo_product_tv = (TextView) findViewById(R.id.payinfo_product_tv);
        payinfo_fee_tv = (TextView) findViewById(R.id.payinfo_fee_tv);
        payinfo_pay_btn = (Button) findViewById(R.id.payinfo_pay_btn);
        payinfo_pay_btn.setOnClickListener(this);

        // Order, product and fee come from the shared Constant fields, not from the intent, so
        // they must be filled before this page is started.
        payinfo_orderid_tv.setText(Constant.ORDERID);
        payinfo_product_tv.setText(Constant.PRODUCTNAME);
        // NUMBERFEE is text; the same text is shown here and sent as the amount parameter when
        // paying.
        payinfo_fee_tv.setText(getString(R.string.payinfo_fee_yuan, Constant.NUMBERFEE));
    }

    @Override
    public void onClick(View view) {
        if (view == payinfo_pay_btn) {
            // An empty order id would build a payment path with no order, so the user is asked to
            // query again instead.
            if ("".equals(Constant.ORDERID)) {
                showToast("未找到开户订单，请重新查询");
                return;
            }
            // 支付页的路径，例如 "order/orderPayment?orderId=123&amount=50&token=..."
            String path = "order/orderPayment?orderId=" + Constant.ORDERID
                    + "&amount=" + Constant.NUMBERFEE + "&token=" + GetToken(this);
            LogUtils.d("path", path);
            // WebView2Activity takes the page title and the relative path as the extras "title"
            // and "path".
            Intent intent = new Intent(this, WebView2Activity.class);
            intent.putExtra("title", "支付");
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }
}

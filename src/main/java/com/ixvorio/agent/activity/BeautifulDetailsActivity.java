/*
 * Shows the details of one number listing passed in through the intent and lets the user reserve
 * that number. The listing fills the labels once, when the screen is created, and its number and
 * card id are kept for the reservation. Pressing the reserve button opens a confirmation dialog;
 * confirming shows a wait dialog and posts a reservation request from a background thread. A
 * successful reply opens the result screen with the phone, the end time and the order id.
 */
package com.ixvorio.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.BeautifulBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//靓号详情页面
public class BeautifulDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_details_phone, tv_server_fee, tv_belonging_to, tv_net_dont, tv_package_name,
            tv_offset, tv_package_details, tv_agreement_period;
    private Button but_preempted_number;
    private BeautifulBean beautifulBean;
    private Context context;
    /**
     * The phone number and card id are copied from the listing when the screen is created and sent
     * as svcNumber and iccid when reserving.
     */
    private String details_phone = "", details_iccid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautiful_details);
        HidenKeyBoard();
        Intent intent = getIntent();
        if (intent != null) {
            // The listing arrives as a Serializable extra under the beautifulBean key.
            beautifulBean = (BeautifulBean) intent.getSerializableExtra("beautifulBean");
            details_phone = beautifulBean.getSvcNumber();
            details_iccid = beautifulBean.getCardNumber();
        }
        findviewbyid();
    }

    private void findviewbyid() {
        tv_details_phone = (TextView) findViewById(R.id.tv_details_phone);
        tv_server_fee = (TextView) findViewById(R.id.tv_server_fee);
        tv_belonging_to = (TextView) findViewById(R.id.tv_belonging_to);
        tv_net_dont = (TextView) findViewById(R.id.tv_net_dont);
        tv_package_name = (TextView) findViewById(R.id.tv_package_name);
        tv_offset = (TextView) findViewById(R.id.tv_offset);
        tv_package_details = (TextView) findViewById(R.id.tv_package_details);
        tv_agreement_period = (TextView) findViewById(R.id.tv_agreement_period);

        but_preempted_number = (Button) findViewById(R.id.but_preempted_number);
        but_preempted_number.setOnClickListener(this);
        tv_details_phone.setText(details_phone);
        // The fees get a currency suffix, and the agreement term further down gets a month suffix.
        tv_server_fee.setText(beautifulBean.getSpecialFee() + "元");
        tv_belonging_to.setText(beautifulBean.getRegionId());
        // A value of 0 or 1 selects one of two fixed carrier labels, and every other value falls
        // through to a third.
        int telecomId = beautifulBean.getTelecomId();
        if (telecomId == 0)
            tv_net_dont.setText("联通");
        else if (telecomId == 1)
            tv_net_dont.setText("电信");
        else
            tv_net_dont.setText("移动");
        tv_package_name.setText(beautifulBean.getProductName());
        tv_offset.setText(beautifulBean.getMinFee() + "元");
        tv_package_details.setText(beautifulBean.getProductDesc());
        tv_agreement_period.setText(beautifulBean.getProto() + "月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_preempted_number:
                // Nothing is sent until the user confirms. Cancel only hides the dialog, while the
                // red confirm action hides it, shows the wait dialog and starts the reservation.
                LemonHello.getWarningHello("是否确认预占该号码？", "")
                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                view.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                view.hide();
                                showWaiteWithText(getResources().getString(R.string.showwait));
                                preempted(details_phone, details_iccid);
                            }
                        }))
                        .show(this);
                break;
        }
    }

    //靓号预占
    public void preempted(String phone, String iccid) {
        // Registers this call and its two arguments with the base class through setMethod. The
        // arguments are then copied into final locals so the thread and the callback can use them.
        ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "preempted", new Class[]{String.class, String.class}
                , new Object[]{phone, iccid});
        setMethod(method);
        final String phone1 = phone, iccid1 = iccid;
        new Thread() {
            @Override
            public void run() {
                String url = "https://api.agent.example/api/niceNumStore/niceNumPreemption";
                RequestParams params = new RequestParams(url);
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("iccid", iccid1);
                    json.put("svcNumber", phone1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(BeautifulDetailsActivity.this), json.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                        // Only a result that passes CheckCode is read. The end time and order id
                        // come from datas and are passed to the result screen along with the
                        // phone; a missing key is only logged, and the user stays on this screen.
                        if (CheckCode(resultBean)) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultBean.getDatas());
                                String preemptionEndTime = jsonObject.getString("preemptionEndTime");
                                String orderid = jsonObject.getString("orderId");
                                Intent intent = new Intent(BeautifulDetailsActivity.this
                                        , BeautifulPreemptedResultActivity.class);
                                intent.putExtra("phone", phone1);
                                intent.putExtra("endTime", preemptionEndTime);
                                intent.putExtra("orderId", orderid);
                                turnActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                        // A transport error shows a failure toast. The wait dialog is handled in
                        // onFinished instead.
                        showToast("预占失败");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // xUtils calls onFinished after a success or an error, so this is where
                        // the wait dialog gets dismissed. The one exception is when the recorded
                        // action reports true, in which case the dialog is left showing.
                        if (method.getIfAction()) {
                            return;
                        }
                        dismissWaitDialog();
                        LogUtils.d("onFinished", "onFinished");
                    }
                });
            }
        }.start();
    }
}

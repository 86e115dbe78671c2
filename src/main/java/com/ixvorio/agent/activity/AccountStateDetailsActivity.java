/*
 * Shows one account-opening order and lets the user resubmit or cancel it. The order id and status
 * come from the intent that started the screen; the status decides whether the two action buttons
 * stay visible, and GetData loads the remaining fields from the server on a background thread and
 * writes them to the views on the UI thread. Each action asks for confirmation in a dialog first.
 * Resubmitting opens IdInformationActivity with the same order id and closes this screen. A
 * successful cancel returns result 200 with the original intent, which the list screen uses to
 * mark the row as cancelled.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.GetStatus2String;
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

// 开户订单状态详情
public class AccountStateDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView phone_tv;
    private TextView state_tv;
    private TextView username_tv;
    private TextView operator_tv;
    private TextView reviewtimetime_tv;
    private TextView contact_tv;
    private TextView reason_tv;

    private Button resubmit_btn;
    private TextView cancel_tv;

    /**
     * Both come from the starting intent and stay empty strings if there is no intent; the status
     * is only used to pick which buttons show.
     */
    private String mOrderId = "";
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountstatedetails);
        Intent intent = getIntent();
        if (null != intent) {
            mOrderId = intent.getStringExtra("EXTRA_ORDERID");
            status = intent.getStringExtra("EXTRA_ORDERSTATUS");
        }
        findviewbyid();
        initdata();
    }

    private void initdata() {
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData();
    }

    private void findviewbyid() {
        resubmit_btn = (Button) findViewById(R.id.resubmit_btn);
        resubmit_btn.setOnClickListener(this);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        state_tv = (TextView) findViewById(R.id.state_tv);
        username_tv = (TextView) findViewById(R.id.username_tv);
        operator_tv = (TextView) findViewById(R.id.operator_tv);
        reviewtimetime_tv = (TextView) findViewById(R.id.reviewtimetime_tv);
        contact_tv = (TextView) findViewById(R.id.contact_tv);
        reason_tv = (TextView) findViewById(R.id.reason_tv);

        // Only status "2" or "4" keeps the resubmit and cancel actions; any other status hides
        // both and gives the state text the plain colour.
        if (!(status.equals("2") || status.equals("4"))) {
            state_tv.setTextColor(getResources().getColor(R.color.normal_blank));
            resubmit_btn.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the full record of mOrderId; the wait dialog opened in initdata is closed in
     * onFinished.
     */
    public void GetData() {
        final ReActionMethod method = new ReActionMethod();
        // Registered with no parameter types or arguments, matching this method's empty signature.
        method.setActionMethod(this, "GetData", null, null);
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("http://api.example/api/user/openOrderInfo");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", mOrderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(AccountStateDetailsActivity.this), json.toString(), params);

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        final RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                        if (CheckCode(resultBean)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If a field is missing, parsing stops at that line; the views
                                    // filled before it keep their new text and the rest keep their
                                    // layout defaults.
                                    try {
                                        JSONObject json = new JSONObject(resultBean.getDatas());
                                        phone_tv.setText(json.getString("svcNumber"));
                                        state_tv.setText(GetStatus2String.getAccountStatus(json.getString("auditStatus")));
                                        username_tv.setText(json.getString("custname"));
                                        operator_tv.setText(json.getString("name"));
                                        reviewtimetime_tv.setText(json.getString("auditTime"));
                                        contact_tv.setText(json.getString("linkPhone"));
                                        reason_tv.setText(json.getString("auditDesc"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished", "onFinished");
                        // When getIfAction reports true the wait dialog is left open.
                        if (method.getIfAction()) {
                            return;
                        }
                        dismissWaitDialog();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resubmit_btn:
                // Each action shows a confirmation with a cancel button that only hides the dialog
                // and a red confirm button that performs the action.
                LemonHello.getWarningHello("是否要重新提交审核？", "")
                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                lemonHelloView.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                view.hide();
                                // This screen finishes without setting a result, so the list
                                // screen does not see result code 200 and leaves the row as it
                                // was.
                                Intent intent = new Intent(AccountStateDetailsActivity.this, IdInformationActivity.class);
                                intent.putExtra("EXTRA_ORDERID", mOrderId);
                                startActivity(intent);
                                finish();
                            }
                        }))
                        .show(this);
                break;
            case R.id.cancel_tv:
                LemonHello.getWarningHello("是否要取消该订单？", "")
                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                lemonHelloView.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                view.hide();
                                // The request is sent only after the user confirms in the dialog.
                                CancelOrder(mOrderId);
                            }
                        }))
                        .show(this);
                break;
        }
    }

    /**
     * Sends a cancel request for the current order; the body takes the id from mOrderId, which is
     * also the value the dialog passes as queueId.
     */
    public void CancelOrder(String queueId) {
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "CancelOrder", new Class[]{String.class}, new Object[]{queueId});
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("http://api.example/api/user/cancelOrder");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", mOrderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(AccountStateDetailsActivity.this), json.toString(), params);
                // The wait dialog opens just before the post; each outcome below closes or
                // replaces it.
                showWaiteWithText(getResources().getString(R.string.showwait));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                        // On success the confirmation stays on screen for 2000 ms, then result 200
                        // is set and the screen closes, which lets the list screen mark the row as
                        // cancelled.
                        if (CheckCode(resultBean)) {
                            successWaitDialog("订单取消成功");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = getIntent();
                                    if (null != intent) {
                                        setResult(200, intent);
                                    }
                                    finish();
                                }
                            }, 2000);
                        } else {
                            // A failed result code closes the wait dialog unless getIfAction
                            // reports true, and the screen stays open.
                            if (method.getIfAction()) {
                                return;
                            }
                            dismissWaitDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                        // A transport error closes the wait dialog without showing a message, and
                        // the order remains unchanged on screen.
                        dismissWaitDialog();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished", "onFinished");
                    }
                });
            }
        }.start();
    }
}

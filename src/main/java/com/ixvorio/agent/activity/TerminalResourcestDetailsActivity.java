/*
 * Shows the details of one terminal resource, identified by the IMEI passed in the launching
 * intent. onCreate binds ten TextViews and reads the IMEI, then GetData posts that IMEI from a
 * background thread. When CheckCode accepts the response, GetData fills each view on the UI thread
 * from the matching field of the returned JSON object. The wait dialog opened in initdata is
 * closed in onFinished unless the registered ReActionMethod reports getIfAction as true.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description: 終端資源詳情
 * 1.獲取終端資源詳情
 */
public class TerminalResourcestDetailsActivity extends BaseActivity{

    /**
     * This is set from the "imei" intent extra and stays null if the intent carries no such extra.
     */
    private String mImei;
    private TextView terminal_type_tv,terminal_name_tv,terminal_model_tv,color_tv,number_tv,iccid_tv,imei_tv,start_tv,guide_price_tv,
            storage_time_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminalresourcestdetails);
        findviewbyid();
        Intent intent = getIntent();
        if(intent != null){
            mImei = intent.getStringExtra("imei");
        }
        findviewbyid();
        initdata();
    }

    private void initdata() {
        // The wait dialog stays up until onFinished closes it.
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData();
    }

    private void findviewbyid() {
        terminal_type_tv = (TextView) findViewById(R.id.terminal_type_tv);
        terminal_name_tv = (TextView) findViewById(R.id.terminal_name_tv);
        terminal_model_tv = (TextView) findViewById(R.id.terminal_model_tv);
        color_tv = (TextView) findViewById(R.id.color_tv);
        number_tv = (TextView) findViewById(R.id.number_tv);
        iccid_tv = (TextView) findViewById(R.id.iccid_tv);
        imei_tv = (TextView) findViewById(R.id.imei_tv);
        start_tv = (TextView) findViewById(R.id.start_tv);
        guide_price_tv = (TextView) findViewById(R.id.guide_price_tv);
        storage_time_tv = (TextView) findViewById(R.id.storage_time_tv);
    }

    /**
     * 请求网络数据
     */
    public void GetData() {

        final ReActionMethod method = new ReActionMethod();
        // The method is registered with no parameter types or arguments, matching the no-argument
        // GetData; the IMEI is read from the field when the request is built.
        method.setActionMethod(TerminalResourcestDetailsActivity.this, "GetData", null, null);
        setMethod(method);

        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://ams.example/api/user/getSalesMobileData");
                params.setCharset("UTF-8");
                JSONObject object = new JSONObject();
                try {
                    // A null mImei makes org.json's put remove the key, so the body is then an
                    // empty object.
                    object.put("imei", mImei);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", object.toString());
                params.setBodyContent(object.toString());
                RequestAddHeader.addHeader(GetToken(TerminalResourcestDetailsActivity.this), object.toString(), params);
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                    /*请求成功*/
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);

                        // The views are filled only when CheckCode accepts the result bean.
                        if (CheckCode(bean)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // datas must be a single JSON object. getString throws on
                                        // the first missing key, so views set before it keep their
                                        // new text and the rest stay unchanged.
                                        JSONObject object = new JSONObject(bean.getDatas());

                                        terminal_type_tv.setText(object.getString("mobileType"));// 终端类型
                                        terminal_name_tv.setText(object.getString("mobileName"));// 终端名称
                                        terminal_model_tv.setText(object.getString("mobileModel"));// 终端型号
                                        color_tv.setText(object.getString("mobileColor"));// 终端颜色
                                        number_tv.setText(object.getString("svcNumber"));// 号码
                                        iccid_tv.setText(object.getString("iccid"));//iccid
                                        imei_tv.setText(object.getString("imei"));//IMEI
                                        start_tv.setText(object.getString("mobileStatus"));//状态
                                        guide_price_tv.setText(object.getString("mobilePrice"));//指导价
                                        storage_time_tv.setText(object.getString("mobileReceiveTime"));//入库时间

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    /*请求错误*/
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    /*请求取消*/
                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    /*请求结束*/
                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished", "onFinished");
                        // When getIfAction is true, the callback returns and leaves the wait
                        // dialog open.
                        if (method.getIfAction()) {
                            return;
                        }
                        dismissWaitDialog();
                    }
                });
            }
        }.start();
    }
}

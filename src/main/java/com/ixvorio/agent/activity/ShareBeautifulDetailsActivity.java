/*
 * Shows the details of one shared number passed in as a BeanMall, copies several of its values
 * into static Constant fields, and lets the agent reserve the number. The reserve button opens a
 * confirmation dialog whose second callback shows a wait dialog and calls preempted with the
 * number and card number read in onCreate. preempted posts both from a background thread and
 * branches on the reply code: 200 parses the fee list and offers to return or continue to
 * ShareLHAccountActivity, 603 and 600 offer to open the recharge or order screens, and any other
 * code shows the server message. onFinished dismisses the wait dialog unless the recorded method
 * reports getIfAction().
 */
package com.ixvorio.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.BeanMall;
import com.ixvorio.agent.bean.FeeDetailBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.dialog.DialogConfirm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareBeautifulDetailsActivity extends BaseActivity implements View.OnClickListener{


    public Context mContext;

    private TextView tv_details_phone;
    private TextView tv_server_fee;
    private TextView tv_belonging_to;
    private TextView tv_net_dont;
    private TextView tv_package_name;
    private TextView tv_offset;
    private TextView tv_package_details;
    private TextView tv_agreement_period;
    private Button but_preempted_number;
    /**
     * Source of every value shown; set only in onCreate from the intent extra and read again in
     * findviewbyid.
     */
    private BeanMall beautifulBean;

    /**
     * Number and card number sent with the reservation; they keep these empty defaults only when
     * no intent is present.
     */
    private String details_phone="";
    private String details_iccid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_details);
        HidenKeyBoard();
        Intent intent = getIntent();
        if (null != intent) {
            // getSvcNumber and getCardNumber are called on the result directly, so this screen
            // requires the extra to hold a BeanMall.
            beautifulBean = (BeanMall) intent.getSerializableExtra("beautifulBean");
            details_phone = beautifulBean.getSvcNumber();
            // The number is also kept in a static Constant field, where it outlives this activity.
            Constant.PRE_OCCUPY_NUMBER= details_phone;
            details_iccid=beautifulBean.getCardNumber();
        }

        // findviewbyid must run after the bean is read because it fills every view from
        // beautifulBean.
        findviewbyid();
    }

    private void findviewbyid() {
        tv_details_phone = findViewById(R.id.tv_details_phone);
        tv_server_fee = findViewById(R.id.tv_server_fee);
        tv_belonging_to = findViewById(R.id.tv_belonging_to);
        tv_net_dont = findViewById(R.id.tv_net_dont);
        tv_package_name = findViewById(R.id.tv_package_name);
        tv_offset = findViewById(R.id.tv_offset);
        tv_package_details = findViewById(R.id.tv_package_details);
        tv_agreement_period = findViewById(R.id.tv_agreement_period);
        but_preempted_number = findViewById(R.id.but_preempted_number);

         but_preempted_number.setOnClickListener(this);
        //赋值
        tv_details_phone.setText(details_phone);
        tv_belonging_to.setText(beautifulBean.getAreaName());//归属地
        // Alongside the shown values, the area, product name, protocol months and raw minimum fee
        // are stored in static Constant fields.
        Constant.PRE_NUMBER_BELONGING = beautifulBean.getAreaName();
        int telecomId = beautifulBean.getTelecomId();
        // Only 0 and 1 map to their own labels; any other telecomId, including negative values,
        // shows the third label.
        if (telecomId == 0) {
            tv_net_dont.setText("联通");//网络制式
        } else if (telecomId == 1) {
            tv_net_dont.setText("电信");//网络制式
        } else {
            tv_net_dont.setText("移动");//网络制式
        }
        tv_package_name.setText(beautifulBean.getProductName());//套餐名称
        Constant.PRE_NUMBER_PACKAGE_NAME = beautifulBean.getProductName();
        // The protocol value is shown with the month suffix and kept unformatted in Constant.
        tv_offset.setText(beautifulBean.getProto()+"月");
        Constant.PRE_NUMBER_PROTOCAL = beautifulBean.getProto();
        // The last two characters of the amount are dropped before the unit is appended, for
        // example "12800" becomes "128元". A string of two characters or fewer shows as "0元".
        tv_package_details.setText((beautifulBean.getPreAmount().length()>2 ? beautifulBean.getPreAmount().substring(0,beautifulBean.getPreAmount().length()-2) : "0")+"元");
        // Same trimming as the line above, applied to the minimum fee; Constant keeps the
        // untrimmed string.
        tv_agreement_period.setText((beautifulBean.getMinFee().length()>2 ? beautifulBean.getMinFee().substring(0,beautifulBean.getMinFee().length()-2) : "0")+"元");//最低消费
        Constant.PRE_NUMBER_MIN_FEE = beautifulBean.getMinFee();
        tv_server_fee.setText(beautifulBean.getProductDesc());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_preempted_number:
                // show takes two callbacks: the first does nothing, the second starts the
                // reservation.
                final DialogConfirm dialogConfirmPreempted = new DialogConfirm(this);
                dialogConfirmPreempted.setTitle("温馨提示");
                dialogConfirmPreempted.setContent("是否确认预占该号码？");
                dialogConfirmPreempted.setPositiveButton("取消");
                dialogConfirmPreempted.setNegativeButton("确定");
                dialogConfirmPreempted.show(new DialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {
                       return;
                    }
                }, new DialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {
                        // The wait dialog is shown before preempted starts, and is dismissed in
                        // its onFinished.
                        showWaiteWithText(getResources().getString(R.string.showwait));
                        preempted(details_phone,details_iccid);
                    }
                });
                break;

        }
    }


    //预占号码接口
    public void preempted(final String phone, final String iccid) {
        final ReActionMethod method = new ReActionMethod();
        // Records this call and its two arguments with setMethod; onFinished consults the same
        // object.
        method.setActionMethod(this, "preempted", new Class<?>[]{String.class, String.class}, new Object[]{phone, iccid});
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://api.example/api/order/sharedNumPreemption");
                // 设置编码
                params.setCharset("UTF-8");
                // 构建参数
                JSONObject jsonobject = new JSONObject();
                try {
                    jsonobject.put("iccid", iccid);
                    // The body carries only the card number and the service number, and the header
                    // below is built from this exact body string.
                    jsonobject.put("svcNumber", phone);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", jsonobject.toString());
                // 设置bobyConent数据
                params.setBodyContent(jsonobject.toString());
                RequestAddHeader.addHeader(GetToken(ShareBeautifulDetailsActivity.this), jsonobject.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        // Built fresh for each reply and captured by the continue callback, which
                        // passes it on as an extra.
                        List<FeeDetailBean> mFeeDetailList = new ArrayList<FeeDetailBean>();
                        // Branches on the raw reply code: 200 is success, 603 and 600 get their
                        // own prompts, and anything else shows the server message.
                        if (requestResultBean.getCode()==200){
                            try {
                                JSONObject jsonobject = new JSONObject(requestResultBean.getDatas());
                                // Both fields are required; if either is missing, getString
                                // throws, no dialog is shown, and only the wait dialog handling in
                                // onFinished follows.
                                String preemptionEndTime = jsonobject.getString("preemptionEndTime");//订单预占截止时间
                                final String orderId= jsonobject.getString("orderId");//订单ID
                                JSONArray jsonarray = jsonobject.getJSONArray("feeDetailList");
                                int length = jsonarray.length();
                                for (int i = 0; i < length; i++) {
                                    FeeDetailBean  feeDetailBean = new FeeDetailBean();
                                    JSONObject jsonObject2 = jsonarray.getJSONObject(i);
                                    feeDetailBean.setFeeItemId(jsonObject2.getString("feeItemId"));
                                    feeDetailBean.setFeeDetailId(jsonObject2.getString("feeDetailId"));
                                    feeDetailBean.setOrderId(jsonObject2.getString("orderId"));
                                    feeDetailBean.setTotalFee(jsonObject2.getString("totalFee"));
                                    mFeeDetailList.add(feeDetailBean);

                                    //如果是运费就保存
                                    if ("10001002".equals(jsonObject2.getString("feeItemId"))){
                                        // Only a matching item overwrites Constant.EXPRESS_FEE;
                                        // without one, any earlier value there is kept.
                                        Constant.EXPRESS_FEE=jsonObject2.getString("totalFee");
                                    }

                                }
                                //网络请求成功提示
                                final DialogConfirm dialogConfirm3 = new DialogConfirm(ShareBeautifulDetailsActivity.this);
                                dialogConfirm3.setTitle("温馨提示");
                                // The message combines the reserved number with the deadline from
                                // the reply.
                                dialogConfirm3.setContent("您已成功预占号码"+details_phone+"，请在"+preemptionEndTime+"前完成预约，否则系统将自动回收该号码。");
                                dialogConfirm3.setPositiveButton("返回");
                                dialogConfirm3.setNegativeButton("去预约");
                                // The first callback closes this screen; the second opens
                                // ShareLHAccountActivity with the number, order id and parsed fee
                                // list, then closes this screen too.
                                dialogConfirm3.show(new DialogConfirm.dialogSureClickCallback() {
                                    @Override
                                    public void sureClick() {
                                        //返回到占号页
                                       finish();
                                    }
                                }, new DialogConfirm.dialogSureClickCallback() {
                                    @Override
                                    public void sureClick() {
                                        //  跳转至提交订单页
                                        Intent intent = new Intent(ShareBeautifulDetailsActivity.this,ShareLHAccountActivity.class);
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("orderid", orderId);
                                        // The cast works because mFeeDetailList is an ArrayList,
                                        // which implements Serializable.
                                        intent.putExtra("feeDetailList", (Serializable) mFeeDetailList);
                                        startActivity(intent);
                                        finish();
                                    }
                                });


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else {
                            if (requestResultBean.getCode()==603){//余额不足提示充值弹窗
                                DialogConfirm dialogCncelRelieve = new DialogConfirm(ShareBeautifulDetailsActivity.this);
                                dialogCncelRelieve.setTitle("温馨提示");
                                dialogCncelRelieve.setContent("余额不足,请充值！");
                                dialogCncelRelieve.setPositiveButton("取消");
                                dialogCncelRelieve.setNegativeButton("去充值");
                                dialogCncelRelieve.show(new DialogConfirm.dialogSureClickCallback() {
                                    @Override
                                    public void sureClick() {
                                       return;
                                    }
                                }, new DialogConfirm.dialogSureClickCallback() {
                                    @Override
                                    public void sureClick() {
                                        //去充值弹窗
                                       Intent intent = new Intent(ShareBeautifulDetailsActivity.this,RechargeActivity.class);
                                       // Recharge opens without finish, so this screen stays on
                                       // the back stack underneath it.
                                       startActivity(intent);
                                       return;
                                    }
                                });

                            }else if (requestResultBean.getCode()==600){//您已达预占上限，请前往"我的订单"完成号码预约或者在"我的订单"中解除预占后再预约
                                DialogConfirm dialogCncelRelieve = new DialogConfirm(ShareBeautifulDetailsActivity.this);
                                dialogCncelRelieve.setTitle("温馨提示");
                                dialogCncelRelieve.setContent("您已达预占号码上限，请前往\"我的订单\"完成号码预约或者在\"我的订单\"中解除预占后再预约");
                                dialogCncelRelieve.setPositiveButton("取消");
                                dialogCncelRelieve.setNegativeButton("去我的订单");
                                dialogCncelRelieve.show(new DialogConfirm.dialogSureClickCallback() {
                                    @Override
                                    public void sureClick() {
                                        return;
                                    }
                                }, new DialogConfirm.dialogSureClickCallback() {
                                    @Override
                                    public void sureClick() {
                                        //去我的订单页
                                        Intent intent = new Intent(ShareBeautifulDetailsActivity.this,ShareBeautifulOrderActivity.class);
                                        // As in the recharge branch, this screen stays open
                                        // beneath the order screen.
                                        startActivity(intent);
                                        return;
                                    }
                                });
                            }else {
                                // Any other code shows the server's msg in a dialog with no
                                // callbacks attached.
                                String msg = requestResultBean.getMsg();
                                final DialogConfirm dialogConfirm1 = new DialogConfirm(ShareBeautifulDetailsActivity.this);
                                dialogConfirm1.setTitle("温馨提示");
                                dialogConfirm1.setContent(msg);
                                dialogConfirm1.setPositiveButton("取消");
                                dialogConfirm1.setNegativeButton("确定");
                                dialogConfirm1.show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                        // Network failures show a failure toast; dismissing the wait dialog is
                        // still left to onFinished.
                        showToast("预占失败");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // When getIfAction() is true, the wait dialog stays up.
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

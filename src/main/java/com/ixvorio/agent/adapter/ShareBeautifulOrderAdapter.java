/*
 * Binds a list of ShareBeautifulOrderBean orders to list rows and connects each row's buttons to
 * order requests on the server. getView reuses a cached ViewHolder and hides every optional
 * section. It then shows only the sections that the order's status string calls for and fills in
 * their text. Each button posts a JSON body holding the order id to its own endpoint, from a new
 * thread, with a header built by RequestAddHeader from Constant.SHARED_GLOBAL_TOKEN. The two
 * cancel buttons confirm through DialogConfirm first and, on a 200 code, drop the bean from
 * listData on the UI thread. The open-account button copies reply fields into static Constant
 * fields and opens ShareLHAccountActivity.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.ShareBeautifulOrderActivity;
import com.ixvorio.agent.activity.ShareLHAccountActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.bean.ShareBeautifulOrderBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.dialog.DialogConfirm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareBeautifulOrderAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to build dialogs, toasts and intents; the button callbacks cast it
     * to ShareBeautifulOrderActivity, so the adapter must be created with that activity as its
     * context.
     */
    public Context mContext;
    /**
     * The empty list set here is replaced in the constructor; getCount and getView read whatever
     * list this field holds at the time.
     */
    public List<ShareBeautifulOrderBean> listData = new ArrayList<ShareBeautifulOrderBean>();

    /**
     * listData is kept by reference, not copied, so removals made by the button callbacks change
     * the caller's list too, and changes the caller makes show up after notifyDataSetChanged.
     */
    public ShareBeautifulOrderAdapter(Context mContext, List<ShareBeautifulOrderBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // The row count is read from listData on each call, so once a bean is removed and
        // notifyDataSetChanged runs, the list asks again and shows one row fewer.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflation and the findViewById lookups happen only when convertView is null; a recycled row
     * gets its holder back from the view's tag. The visibility, the text and all three click
     * listeners are set again on every call, so a recycled row shows and acts on the bean at the
     * current position rather than the one it was last bound to.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_share_beautiful_order, null);
            viewHolder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);//靓号订单号


            viewHolder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);//靓号订单状态
            viewHolder.tv_beautiful_number = (TextView) convertView.findViewById(R.id.tv_beautiful_number);//靓号号码
            // The fee view is looked up by the id tv_pay but stored as tv_order_amount; every
            // branch that shows ll_pay also writes the fee into it, except status "11".
            viewHolder.tv_order_amount = (TextView) convertView.findViewById(R.id.tv_pay);//靓号费用

            viewHolder.tv_creation_time = (TextView) convertView.findViewById(R.id.tv_creation_time);//订单创建时间
            viewHolder.tv_recovery_time = (TextView) convertView.findViewById(R.id.tv_recovery_time);//靓号回收时间
            viewHolder.tv_deadline = (TextView) convertView.findViewById(R.id.tv_deadline);//支持补贴截止时间

            viewHolder.tv_logistics_company = (TextView) convertView.findViewById(R.id.tv_logistics_company);//物流公司
            viewHolder.tv_logistic_order = (TextView) convertView.findViewById(R.id.tv_logistic_order);//物流单号

            viewHolder.ll_pay = (LinearLayout) convertView.findViewById(R.id.ll_pay);//预占时隐藏
            viewHolder.ll_recovery_time = (LinearLayout) convertView.findViewById(R.id.ll_recovery_time);
            viewHolder.ll_deadline = (LinearLayout) convertView.findViewById(R.id.ll_deadline);
            viewHolder.ll_logistics_company = (LinearLayout) convertView.findViewById(R.id.ll_logistics_company);
            viewHolder.ll_logistic_order = (LinearLayout) convertView.findViewById(R.id.ll_logistic_order);//物流单号

            viewHolder.view_bor = convertView.findViewById(R.id.view_bor);
            viewHolder.order_frament = (LinearLayout) convertView.findViewById(R.id.order_frament);


            // Go by the listeners below rather than the ids: but_open_account cancels a preemption
            // after confirmation, bu_subscribe starts account opening without confirmation, and
            // bu_out_subscribe cancels a reservation after confirmation.
            viewHolder.but_open_account = (Button) convertView.findViewById(R.id.but_open_account);//取消预占
            viewHolder.bu_subscribe = (Button) convertView.findViewById(R.id.bu_subscribe);//开户
            viewHolder.bu_out_subscribe = (Button) convertView.findViewById(R.id.bu_out_subscribe);//取消预约

            viewHolder.ll_button = (LinearLayout) convertView.findViewById(R.id.ll_button);
            viewHolder.view_button = convertView.findViewById(R.id.view_button);
            // Storing the holder in the tag is what lets the else branch skip the lookups when the
            // list hands back a recycled view.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean is final so the listeners and network callbacks created below can capture it;
        // they act on this object even if its position changes before the reply arrives.
        final ShareBeautifulOrderBean beaOrBean = listData.get(position);

        // Status is matched with equals on exact literals, so "2" and "02" are different codes,
        // and if getStatus returns null the first equals call throws a NullPointerException.
        String status = beaOrBean.getStatus();
        viewHolder.tv_order_number.setText(beaOrBean.getOrderId());
        viewHolder.tv_beautiful_number.setText(beaOrBean.getSvcNumber());
        viewHolder.tv_creation_time.setText(beaOrBean.getCreateTime());

        // Everything optional is hidden first because a recycled row keeps the visibility of its
        // previous order; each branch below turns on only what its status needs. A status that
        // matches no branch shows only the order number, service number and creation time set
        // above.
        viewHolder.ll_pay.setVisibility(View.GONE);
        viewHolder.ll_recovery_time.setVisibility(View.GONE);
        viewHolder.ll_deadline.setVisibility(View.GONE);
        viewHolder.ll_logistics_company.setVisibility(View.GONE);
        viewHolder.ll_logistic_order.setVisibility(View.GONE);
        viewHolder.view_bor.setVisibility(View.GONE);
        viewHolder.ll_button.setVisibility(View.GONE);
        viewHolder.view_button.setVisibility(View.GONE);
        viewHolder.but_open_account.setVisibility(View.GONE);
        viewHolder.bu_subscribe.setVisibility(View.GONE);
        viewHolder.bu_out_subscribe.setVisibility(View.GONE);

        // Status "99" shows the fee with a yuan-sign prefix plus the logistics number and the
        // button divider, but no buttons; a pay fee of 30 is shown as ￥30.
        if (status.equals("99")) {
            viewHolder.tv_order_status.setText("已发货");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
        } else if (status.equals("11")) {//预占
            viewHolder.tv_order_status.setText("预占");
            viewHolder.ll_recovery_time.setVisibility(View.VISIBLE);
            viewHolder.ll_button.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_recovery_time.setText(beaOrBean.getPreemptionEndTime());
            viewHolder.but_open_account.setVisibility(View.VISIBLE);
            viewHolder.bu_subscribe.setVisibility(View.VISIBLE);
        } else if (status.equals("5")) {
            viewHolder.tv_order_status.setText("已激活");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.ll_deadline.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText(beaOrBean.getPayFee() + "元");
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
            viewHolder.tv_deadline.setText(beaOrBean.getRecoveryTime());
        } else if (status.equals("10")) {//已预约
            viewHolder.tv_order_status.setText("已预约");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_button.setVisibility(View.VISIBLE);
            viewHolder.bu_out_subscribe.setVisibility(View.VISIBLE);

            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.view_button.setVisibility(View.VISIBLE);
        } else if (status.equals("6")) {
            viewHolder.tv_order_status.setText("待人工激活");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
        } else if (status.equals("0")) {
            viewHolder.tv_order_status.setText("待审核");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
        } else if (status.equals("1")) {
            viewHolder.tv_order_status.setText("待激活");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
        } else if (status.equals("02")) {
            viewHolder.tv_order_status.setText("待系统自动审核");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
        } else if (status.equals("2")) {
            viewHolder.tv_order_status.setText("订单退回");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
        } else if (status.equals("3")) {
            viewHolder.tv_order_status.setText("激活中");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
        } else if (status.equals("4")) {
            viewHolder.tv_order_status.setText("激活失败");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
        } else if (status.equals("12")) {
            viewHolder.tv_order_status.setText("用户过户申请提交");
            viewHolder.ll_pay.setVisibility(View.VISIBLE);
            viewHolder.ll_logistic_order.setVisibility(View.VISIBLE);
            viewHolder.view_button.setVisibility(View.VISIBLE);
            viewHolder.tv_order_amount.setText("￥" + beaOrBean.getPayFee());
            viewHolder.tv_logistic_order.setText(beaOrBean.getLogisticsOrder());
        }


        // show receives two callbacks; the first is empty, so only the second one starts the
        // cancel-preemption request. Nothing happens until the user picks that choice in the
        // dialog.
        viewHolder.but_open_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConfirm dialogConfirm = new DialogConfirm(mContext);
                dialogConfirm.setTitle("温馨提示");
                dialogConfirm.setContent("您确认要取消预占吗？");
                dialogConfirm.setPositiveButton("取消");
                dialogConfirm.setNegativeButton("确定");
                dialogConfirm.show(new DialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {

                    }
                }, new DialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {
                        // Building and posting the request happens on a new thread that ends once
                        // post has queued the call; the reply arrives later through the
                        // CommonCallback.
                        new Thread() {
                            @Override
                            public void run() {
                                // The body is a JSON object with the single key orderId, for
                                // example {"orderId":"A1"}. A JSONException from put is only
                                // printed, and the request is still sent with whatever json holds.
                                RequestParams requestParams = new RequestParams("https://api.example/api/order/cancelPreemptionOrder");
                                requestParams.setCharset("UTF-8");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("orderId", beaOrBean.getOrderId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LogUtils.d("json.toString()", json.toString());
                                requestParams.setBodyContent(json.toString());
                                // The body and the string passed to addHeader come from the same
                                // json object, so a field added to the body also reaches addHeader
                                // unless the two calls are given different strings.
                                RequestAddHeader.addHeader(Constant.SHARED_GLOBAL_TOKEN, json.toString(), requestParams);
                                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtils.d("cancel-yu-zhan-result------", result);
                                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                                        // Only a result code of 200 counts as success. Any other
                                        // code shows no message and leaves the row in the list.
                                        if (resultBean.getCode() == 200) {
                                            Toast.makeText(mContext, "取消该预占订单成功~", Toast.LENGTH_LONG).show();
                                            ((ShareBeautifulOrderActivity) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The row is removed by the bean it was bound to,
                                                    // so a list change in between, for example after
                                                    // another removal, does not remove a different
                                                    // row.
                                                    listData.remove(beaOrBean);
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        // Any request error only logs the throwable and shows a
                                        // generic failure toast; listData is left as it was, so
                                        // the row stays and can be tried again.
                                        LogUtils.d("ex------", ex.toString());
                                        Toast.makeText(mContext, "未知异常，取消失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });

                            }
                        }.start();


                    }
                });

            }
        });


        // No confirmation is asked here: a tap posts the order id to the pre-opening endpoint at
        // once. On a 200 reply the result's datas string is parsed as a JSON object, and its
        // fields are read for the account-opening screen.
        viewHolder.bu_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 开户前要访问的接口
                 */
                new Thread() {
                    @Override
                    public void run() {
                        RequestParams requestParams = new RequestParams("https://api.example/api/order/sharedNumOpenUserBefore");
                        requestParams.setCharset("UTF-8");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("orderId", beaOrBean.getOrderId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtils.d("json.toString()", json.toString());
                        requestParams.setBodyContent(json.toString());
                        RequestAddHeader.addHeader(Constant.SHARED_GLOBAL_TOKEN, json.toString(), requestParams);
                        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.d("cancel-yu-yue-result------", result);
                                RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                                if (resultBean.getCode() == 200) {
                                    JSONObject jsonobject = null;
                                    try {
                                        jsonobject = new JSONObject(resultBean.getDatas());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // All six getString calls run before any Constant field is
                                        // written, so a missing key throws JSONException before
                                        // the shared fields change, and no screen opens. getString
                                        // also turns non-string values into text, so a numeric
                                        // minFee of 19 comes back as "19".
                                        String svcNumber = jsonobject.getString("svcNumber");
                                        String regionId = jsonobject.getString("regionId");
                                        String productName = jsonobject.getString("productName");
                                        String minFee = jsonobject.getString("minFee");
                                        String proto = jsonobject.getString("proto");
                                        String expressFee = jsonobject.getString("expressFee");
                                        // The Intent carries no extras; the order data travels
                                        // only in these static Constant fields, which keep their
                                        // values until something overwrites them.
                                        Constant.PRE_OCCUPY_NUMBER = svcNumber;
                                        Constant.BELONGING_ORDER = regionId;
                                        Constant.MIN_FEE_ORDER = minFee;
                                        Constant.PRODUCT_NAME_ORDER = productName;
                                        Constant.PRE_NUMBER_PROTOCAL = proto;
                                        Constant.EXPRESS_FEE = expressFee;

                                        Intent intent = new Intent(mContext, ShareLHAccountActivity.class);
                                        // ID_ORDER is written before startActivity, so it already
                                        // holds this order's id when the new activity starts.
                                        Constant.ID_ORDER = beaOrBean.getOrderId();
                                        // The list activity is finished right after the account
                                        // screen starts, so pressing back does not lead to this
                                        // list.
                                        mContext.startActivity(intent);
                                        ((ShareBeautifulOrderActivity) mContext).finish();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                LogUtils.d("ex------", ex.toString());
                                Toast.makeText(mContext, "未知异常，操作失败", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                    }
                }.

                        start();
            }
        });


        // Uses the same confirm-then-post steps as the cancel-preemption button, but posts to the
        // cancel-reservation endpoint and shows a reservation-specific message. On a 200 code it
        // removes the same bean from listData on the UI thread.
        viewHolder.bu_out_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConfirm dialogConfirm = new DialogConfirm(mContext);
                dialogConfirm.setTitle("温馨提示");
                dialogConfirm.setContent("您确认取消预约么？");
                dialogConfirm.setPositiveButton("取消");
                dialogConfirm.setNegativeButton("确定");
                dialogConfirm.show(new DialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {

                    }
                }, new DialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {
                        new Thread() {
                            @Override
                            public void run() {
                                RequestParams requestParams = new RequestParams("https://api.example/api/order/cancelNumOpenUser");
                                requestParams.setCharset("UTF-8");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("orderId", beaOrBean.getOrderId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LogUtils.d("json.toString()", json.toString());
                                requestParams.setBodyContent(json.toString());
                                RequestAddHeader.addHeader(Constant.SHARED_GLOBAL_TOKEN, json.toString(), requestParams);
                                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // The body, header and success check match the
                                        // cancel-preemption callback; only the endpoint and the
                                        // messages differ.
                                        LogUtils.d("cancel-yu-yue-result------", result);
                                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                                        if (resultBean.getCode() == 200) {
                                            Toast.makeText(mContext, "取消该预约订单成功~", Toast.LENGTH_LONG).show();
                                            ((ShareBeautifulOrderActivity) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listData.remove(beaOrBean);
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        LogUtils.d("ex------", ex.toString());
                                        Toast.makeText(mContext, "未知异常，取消失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });

                            }
                        }.start();

                    }
                });

            }
        });


        return convertView;
    }

    /**
     * Holds a row's child views so that reuse skips findViewById. The fields are filled once when
     * the row is inflated and read again on every later bind.
     */
    public class ViewHolder {
        public TextView tv_order_number, tv_order_status, tv_beautiful_number, tv_order_amount,
                tv_creation_time, tv_recovery_time, tv_deadline, tv_logistics_company, tv_logistic_order;
        public LinearLayout ll_pay, ll_recovery_time, ll_deadline, ll_logistics_company, ll_logistic_order, order_frament, ll_button;
        public View view_bor;
        public Button but_open_account, bu_subscribe, bu_out_subscribe;
        public View view_button;
    }
}

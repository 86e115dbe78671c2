/*
 * Lists terminal allotment batches and lets the user receive one that is still pending. A row
 * shows a batch as outbound (source storage, allot time, receive button) or, when its state is
 * "1", as received (order storage, receive time, no button). Confirming the dialog opens the
 * activity's wait dialog and calls cardReceive. That method records the call with the activity,
 * posts the batch id with the activity's token, and on a passing code removes the batch two
 * seconds later. Every step casts the context to TerminalReceiveActivity, so the adapter only
 * works inside that activity.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.TerminalReceiveActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.bean.TerminalReceiveBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.HxTimeUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;

import java.util.ArrayList;
import java.util.List;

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

public class TerminalReceiveAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with the caller's list. Removals after a successful
     * receive therefore change the caller's list as well.
     */
    public List<TerminalReceiveBean> listData = new ArrayList<>();
    public Context mContext;

    public TerminalReceiveAdapter(Context mContext, List<TerminalReceiveBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows read listData directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_receive_not, null);
            vh.batch_tv = (TextView) convertView.findViewById(R.id.batch_tv);
            vh.receive_bt = (Button) convertView.findViewById(R.id.receive_bt);
            vh.location = (TextView) convertView.findViewById(R.id.location);
            vh.time = (TextView) convertView.findViewById(R.id.time);
            vh.terminals_tv = (TextView) convertView.findViewById(R.id.terminals_tv);
            vh.location_tv = (TextView) convertView.findViewById(R.id.location_tv);
            vh.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final TerminalReceiveBean terBean = listData.get(position);
        // The outbound labels and values are written, and the button shown, on every bind. This
        // restores a recycled row that last showed a received batch before the state check runs.
        vh.batch_tv.setText("批次：" + terBean.getAllotId());
        vh.time.setText("出库时间");
        vh.location.setText("出库方");
        vh.terminals_tv.setText(terBean.getCount() + "");
        vh.location_tv.setText(terBean.getSourceStorageName());
        vh.time_tv.setText(HxTimeUtil.GetNewTime(terBean.getAllotTime()));
        vh.receive_bt.setVisibility(View.VISIBLE);
        // A null state throws. Any value other than "1" keeps the outbound view and the receive
        // button.
        if (terBean.getState().equals("1")) {
            vh.receive_bt.setVisibility(View.GONE);
            vh.location.setText("入库方");
            vh.time.setText("入库时间");
            vh.location_tv.setText(terBean.getOrderStorageName());
            vh.time_tv.setText(HxTimeUtil.GetNewTime(terBean.getReceiveTime()));
        }
        // The listener is set even when the button is hidden, and captures this bind's bean and
        // position.
        vh.receive_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("resubmit_sl", "resubmit_sl");
                LemonHello.getWarningHello("是否确认接收？", "")
                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                                ((TerminalReceiveActivity) mContext).showWaiteWithText(mContext.getResources().getString(R.string.showwait));
                                // The position is passed along, but the later removal finds the
                                // row by allotId.
                                cardReceive(terBean.getAllotId(), position);
                            }
                        }))
                        .show(mContext);
            }
        });
        return convertView;
    }

    public void cardReceive(final String allotId, final int position) {
        final ReActionMethod method = new ReActionMethod();
        // Stores this method's name, parameter types and arguments in a ReActionMethod and hands
        // it to the activity before the request. The type array mirrors this method's own
        // signature (String, int).
        method.setActionMethod(this, "cardReceive", new Class[]{String.class, int.class}, new Object[]{allotId, position});
        ((TerminalReceiveActivity) mContext).setMethod(method);
        new Thread() {
            @Override
            public void run() {

                RequestParams params = new RequestParams("https://ams.service.example/api/user/receiveResMobile");
                params.setCharset("UTF-8");

                JSONObject json = new JSONObject();
                try {
                    json.put("allotId", allotId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());

                // The header gets the activity's token and the same JSON body text, {"allotId":
                // id}.
                RequestAddHeader.addHeader(((TerminalReceiveActivity) mContext).GetToken(mContext), json.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        ((TerminalReceiveActivity) mContext).successWaitDialog(bean.getCode() + "");
                        if (((TerminalReceiveActivity) mContext).CheckCode(bean)) {
                            ((TerminalReceiveActivity) mContext).successWaitDialog("接收成功");
                            // Waits 2 seconds so that the success message stays visible before the
                            // row is removed. The row is looked up by batch id because positions
                            // can shift if the list has changed in the meantime.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((TerminalReceiveActivity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < listData.size(); i++) {
                                                if (TextUtils.equals(allotId, listData.get(i).getAllotId())) {
                                                    listData.remove(i);
                                                    break;
                                                }
                                            }
                                            // Refreshes the list even if no row with that allotId
                                            // was found.
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }, 2000);
                        } else {
                            // When CheckCode fails, the wait dialog is left open if the recorded
                            // method's getIfAction is true, and dismissed otherwise.
                            if (method.getIfAction()) {
                                return;
                            } else {
                                ((TerminalReceiveActivity) mContext).dismissWaitDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                        ((TerminalReceiveActivity) mContext).errorWaitDialog("接收失败");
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

    /**
     * Caches the row's child views. location and time hold the labels, while location_tv and
     * time_tv hold the matching values.
     */
    public class ViewHolder {
        public TextView batch_tv;
        public Button receive_bt;
        public TextView location;
        public TextView time;
        public TextView terminals_tv;
        public TextView location_tv;
        public TextView time_tv;
    }
}

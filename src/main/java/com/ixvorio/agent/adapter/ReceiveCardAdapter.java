/*
 * Lists card allotments waiting to be received and lets the user confirm receipt of one. getView
 * binds each ReceiveCardBean and attaches a click handler that opens a LemonHello confirmation
 * dialog. The red confirm action shows the activity's wait text and calls cardReceive with the
 * allotment id and row position. cardReceive posts the id as JSON and, on a successful response
 * code, removes that allotment from the shared list after two seconds. Every step casts mContext
 * to CardReceiveActivity, so the adapter works only inside that activity.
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
import com.ixvorio.agent.activity.CardReceiveActivity;
import com.ixvorio.agent.bean.ReceiveCardBean;
import com.ixvorio.agent.bean.RequestResultBean;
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

public class ReceiveCardAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * The constructor replaces this empty list with its argument, so the adapter shares the
     * caller's list, and the removals made in cardReceive change it too.
     */
    public List<ReceiveCardBean> listData = new ArrayList<>();

    public ReceiveCardAdapter(Context mContext, List<ReceiveCardBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }


    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 判断convertView是否为空，如果为空，则重新加载布局。不为空就直接使用。
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_receivecard, null);
            viewHolder.receive_btn = (Button) convertView.findViewById(R.id.receive_btn);
            viewHolder.allotid_tv = (TextView) convertView.findViewById(R.id.allotid_tv);
            viewHolder.cardcount_tv = (TextView) convertView.findViewById(R.id.cardcount_tv);
            viewHolder.sourceStorage_tv = (TextView) convertView.findViewById(R.id.sourceStorage_tv);
            viewHolder.orderStorage_tv = (TextView) convertView.findViewById(R.id.orderStorage_tv);
            viewHolder.allottime_tv = (TextView) convertView.findViewById(R.id.allottime_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ReceiveCardBean receiveCardBean = listData.get(position);
        viewHolder.allotid_tv.setText(receiveCardBean.getAllotCode() + "");
        viewHolder.cardcount_tv.setText(receiveCardBean.getCount() + "");
        viewHolder.sourceStorage_tv.setText(receiveCardBean.getSourceStorageName());
        viewHolder.orderStorage_tv.setText(receiveCardBean.getOrderStorageName());
        viewHolder.allottime_tv.setText(HxTimeUtil.GetNewTime(receiveCardBean.getAllottime()));
        // A new listener is set on every bind, so a recycled button always acts on the bean and
        // position of the row it now shows.
        viewHolder.receive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel action only hides the dialog and sends nothing; the confirm action
                // hides it too and then starts the request.
                LemonHello.getWarningHello(mContext.getResources().getString(R.string.suretip), "")
                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                lemonHelloView.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                lemonHelloView.hide();
                                ((CardReceiveActivity) mContext).showWaiteWithText(mContext.getResources().getString(R.string.showwait));
                                // The position is passed through, but the removal after success
                                // matches on the allotment id.
                                cardReceive(receiveCardBean.getAllotid(), position);
                            }
                        }))
                        .show(mContext);
            }
        });
        return convertView;
    }

    /**
     * Sends the receive request for one allotment. First it records this call in a ReActionMethod
     * (target, the name "cardReceive", parameter types String and int, and the arguments) and
     * gives it to the activity through setMethod. That gives the activity the name, types and
     * values needed to invoke the same call again.
     */
    public void cardReceive(final String allotId, final int position) {
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "cardReceive", new Class[]{String.class, int.class}, new Object[]{allotId, position});
        ((CardReceiveActivity) mContext).setMethod(method);
        // The request is built on a separate thread; x.http().post then reports through the
        // callback below.
        new Thread() {
            @Override
            public void run() {
                String url = "https://agent.example/api/user/receiveResCard";
                RequestParams params = new RequestParams(url);
                params.setCharset("UTF-8");
                // The body is {"allotId": allotId}. A JSONException from put is only printed,
                // which leaves the key out of the body.
                JSONObject json = new JSONObject();
                try {
                    json.put("allotId", allotId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                // The header is built from the activity's token and the same JSON string that is
                // sent as the body.
                RequestAddHeader.addHeader(((CardReceiveActivity) mContext).GetToken(mContext), json.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    List<ReceiveCardBean> retList = new ArrayList<>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);

                        // CheckCode decides success from the parsed result; on success a
                        // confirmation dialog appears and the row is removed later.
                        if (((CardReceiveActivity) mContext).CheckCode(requestResultBean)) {
                            ((CardReceiveActivity) mContext).successWaitDialog("签收成功");
                            // new Handler() binds to the looper of the thread running onSuccess.
                            // The 2000 ms delay leaves the success dialog visible before the list
                            // changes, and the removal itself is posted through runOnUiThread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((CardReceiveActivity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removal looks the row up by allotment id, since
                                            // positions may shift while the delay runs.
                                            for (int i = 0; i < listData.size(); i++) {
                                                if (TextUtils.equals(allotId, listData.get(i).getAllotid())) {
                                                    listData.remove(i);
                                                    break;
                                                }
                                            }
                                            // This runs even when no row matched, for example when
                                            // the allotment is already gone; the list is then
                                            // simply redrawn.
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }, 2000);
                        } else {
                            // When the recorded ReActionMethod reports getIfAction as true, the
                            // callback returns without dismissing the wait dialog; otherwise the
                            // dialog is dismissed here.
                            if (method.getIfAction()) {
                                return;
                            }
                            ((CardReceiveActivity) mContext).dismissWaitDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any request error shows the failure dialog and leaves the list
                        // unchanged.
                        LogUtils.d("ex------", ex.toString());
                        ((CardReceiveActivity) mContext).errorWaitDialog("签收失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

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
     * Holds the button and five text views of one row, kept as the row view's tag.
     */
    public class ViewHolder {
        public Button receive_btn;
        public TextView allotid_tv;
        public TextView cardcount_tv;
        public TextView sourceStorage_tv;
        public TextView orderStorage_tv;
        public TextView allottime_tv;
    }
}

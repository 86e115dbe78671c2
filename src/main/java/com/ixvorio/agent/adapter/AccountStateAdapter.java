/*
 * Binds AccountStateBean rows for account reviews, where the state string decides which reason
 * row, button and colour appear. States "2" and "4" show the rejection reason and a resubmit
 * button. After a confirmation dialog, that button reports the row to ItemInterface and opens
 * IdInformationActivity with the order ID. State "10" shows a cancel-reservation button. It posts
 * the order ID to the server and, when the response code checks out, sets the row to "9" and
 * redraws. The cancel path casts mContext to AccountStateActivity for its wait dialog, token and
 * code check. The resubmit path calls mInterface directly.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.AccountStateActivity;
import com.ixvorio.agent.activity.IdInformationActivity;
import com.ixvorio.agent.bean.AccountStateBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.GetStatus2String;
import com.ixvorio.agent.methods.RequestAddHeader;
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

public class AccountStateAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list reference, so changes made by either side show up
     * at the next getView.
     */
    public List<AccountStateBean> listData = new ArrayList<AccountStateBean>();
    public Context mContext;
    public ItemInterface mInterface;

    public AccountStateAdapter(Context mContext, List<AccountStateBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    /**
     * Must be called before a resubmit is confirmed, because the confirm action calls mInterface
     * with no null check.
     */
    public void setInterface(ItemInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    /**
     * Returns null and id 0; rows read listData directly by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Inflates the row only when there is no view to recycle, and caches its children in a
        // ViewHolder through the view tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_accountstate, null);
            viewHolder.resubmit_btn = (Button) view.findViewById(R.id.resubmit_btn);
            viewHolder.reason_ll = (LinearLayout) view.findViewById(R.id.reason_ll);
            viewHolder.resubmit_sl = (FrameLayout) view.findViewById(R.id.resubmit_sl);
            viewHolder.phone_tv = (TextView) view.findViewById(R.id.phone_tv);
            viewHolder.state_tv = (TextView) view.findViewById(R.id.state_tv);
            viewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.reason_tv = (TextView) view.findViewById(R.id.reason_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final View rowView = view;
        final AccountStateBean accountStateBean = listData.get(position);
        // Reset on every bind because a recycled row may still show the reason, button or colour
        // of an earlier state. Only states 2, 4 and 10 turn them back on below.
        viewHolder.reason_ll.setVisibility(View.GONE);
        viewHolder.resubmit_sl.setVisibility(View.GONE);

        viewHolder.state_tv.setTextColor(mContext.getResources().getColor(R.color.normal_blank));
        viewHolder.phone_tv.setText(accountStateBean.getPhone());


        viewHolder.state_tv.setText(GetStatus2String.getAccountStatus(accountStateBean.getState()));
        // The name is hidden when empty or when it holds the literal text "null".
        if (!TextUtils.isEmpty(accountStateBean.getName()) && !accountStateBean.getName().equals("null")) {
            viewHolder.name_tv.setVisibility(View.VISIBLE);
            viewHolder.name_tv.setText("姓名：" + accountStateBean.getName());
        } else {
            viewHolder.name_tv.setVisibility(View.GONE);
        }
        viewHolder.reason_tv.setText(accountStateBean.getReason());
        // getState is compared with equals, so the bean's state must be non-null. States 2 and 4
        // add the reason row; state 10 shows only the button, labelled as cancel-reservation.
        if (accountStateBean.getState().equals("2") || accountStateBean.getState().equals("4")) {
            viewHolder.reason_ll.setVisibility(View.VISIBLE);
            viewHolder.resubmit_btn.setText("重新提交");
            viewHolder.resubmit_sl.setVisibility(View.VISIBLE);
            viewHolder.state_tv.setTextColor(mContext.getResources().getColor(R.color.colornomorlIcon));
        } else if (accountStateBean.getState().equals("10")) {
            viewHolder.resubmit_btn.setText("取消预约");
            viewHolder.resubmit_sl.setVisibility(View.VISIBLE);
            viewHolder.state_tv.setTextColor(mContext.getResources().getColor(R.color.colornomorlIcon));
        }
        // Listeners are attached on each bind and capture this row's bean and position, so a
        // recycled button acts on the row it now shows.
        if (accountStateBean.getState().equals("2") || accountStateBean.getState().equals("4")) {
            viewHolder.resubmit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.d("resubmit_sl", "resubmit_sl");
                    LemonHello.getWarningHello("是否要重新提交审核？", "")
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
                                    // Reports the row view and position before leaving for
                                    // IdInformationActivity, which receives the order ID under
                                    // "EXTRA_ORDERID".
                                    mInterface.getPositionView(rowView, position);
                                    Intent intent = new Intent(mContext, IdInformationActivity.class);
                                    intent.putExtra("EXTRA_ORDERID", accountStateBean.getOrderId());
                                    mContext.startActivity(intent);
                                }
                            })).show(mContext);

                }
            });

        } else if (accountStateBean.getState().equals("10")) {
            viewHolder.resubmit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.d("resubmit_sl", "resubmit_sl");
                    Toast.makeText(mContext, "取消预约", Toast.LENGTH_LONG).show();
                    cancelReserveOrder(accountStateBean.getOrderId(), position);
                }
            });
        }
        return view;
    }

    /**
     * Shows a wait dialog, then on a new thread builds a JSON body holding only orderId, signs it
     * through RequestAddHeader with the activity's token, and posts it with xUtils. orrderPosition
     * is the list index captured when the row was bound.
     */
    private void cancelReserveOrder(final String orderId, final int orrderPosition) {
        ((AccountStateActivity) mContext).showWaiteWithText("请稍候...");
        Thread cancelThread = new Thread() {
            @Override
            public void run() {
                RequestParams params1 = new RequestParams("http://api.agent.example/api/user/cannelReserveOrder");
                params1.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params1.setBodyContent(json.toString());
                // The header is built from the same JSON string used as the body, so the body must
                // not change after this call.
                RequestAddHeader.addHeader(((AccountStateActivity) mContext).GetToken(mContext), json.toString(), params1);
                x.http().post(params1, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        // CheckCode decides acceptance. On success the row becomes "9", which
                        // matches none of 2, 4 or 10. For example, a row at state "10" is redrawn
                        // without its button or highlight colour.
                        if (((AccountStateActivity) mContext).CheckCode(requestResultBean)) {

                            listData.get(orrderPosition).setState("9");
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    // xUtils calls onFinished after success, error or cancel, so the wait dialog
                    // closes on every outcome.
                    @Override
                    public void onFinished() {
                        ((AccountStateActivity) mContext).dismissWaitDialog();
                    }
                });
            }
        };
        cancelThread.start();
    }


    public class ViewHolder {
        private Button resubmit_btn;
        public FrameLayout resubmit_sl;
        public LinearLayout reason_ll;
        public TextView phone_tv;
        public TextView state_tv;
        public TextView name_tv;
        public TextView reason_tv;
    }

    /**
     * Implemented by the host to receive the tapped row's view and list position just before a
     * resubmission opens the ID screen.
     */
    public interface ItemInterface {
        public void getPositionView(View view, int position);
    }
}

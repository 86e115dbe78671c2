/*
 * Shows one batch passed in as a Parcelable and loads its card ranges (first and last card id, and
 * count) into a list. The receive button asks for confirmation and then posts the receive request.
 * On success it shows a message and, two seconds later, returns result 100 with the launching
 * Intent, so the list screen can drop that row. Both requests run their setup on a new thread and
 * post through xUtils, and a ReActionMethod is registered before each one.
 */
package com.ixvorio.agent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.ReceivedDetailsAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.ReceiveCardBean;
import com.ixvorio.agent.bean.ReceivedDetailsBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 批次号
 * 仓库:前置仓--后置仓
 * 分配时间
 * 分配总额：
 * <p>
 * 首位序号  末位序号  卡量
 */
public class CardReceiveDetailsActivity extends BaseActivity {

    public TextView allotid_tv, cardcount_tv, sourceStorage_tv, orderStorage_tv, allottime_tv;
    public Button receive_btn;
    private ReceiveCardBean cardbean;
    private ListView receiveetailslistview;
    /**
     * The adapter is given this same list, so rows added to it appear after notifyDataSetChanged.
     */
    private List<ReceivedDetailsBean> listData = new ArrayList<>();
    private ReceivedDetailsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivecarddetails);
        // The key must match the one CardReceiveActivity uses when putting the bean.
        cardbean = getIntent().getParcelableExtra("EXTRA_RECEIVECARD");
        findviewbyid();
        // findviewbyid runs first so mAdapter exists before any response adds rows.
        initdata();
    }

    /**
     * Nothing reloads here, so the ranges are fetched once per creation, unlike on the list
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initdata() {
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData();
    }

    private void findviewbyid() {

        allotid_tv = (TextView) findViewById(R.id.allotid_tv);
        cardcount_tv = (TextView) findViewById(R.id.cardcount_tv);
        sourceStorage_tv = (TextView) findViewById(R.id.sourceStorage_tv);
        orderStorage_tv = (TextView) findViewById(R.id.orderStorage_tv);
        allottime_tv = (TextView) findViewById(R.id.allottime_tv);
        receive_btn = (Button) findViewById(R.id.receive_btn);
        if (cardbean != null) {
            // Concatenating with "" turns the int count into a String; setText(int) would treat
            // the number as a resource id.
            allotid_tv.setText("" + cardbean.getAllotCode());
            cardcount_tv.setText("" + cardbean.getCount());

            sourceStorage_tv.setText(cardbean.getSourceStorageName());
            orderStorage_tv.setText(cardbean.getOrderStorageName());
            allottime_tv.setText(HxTimeUtil.GetNewTime(cardbean.getAllottime()));
        }
        receive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the dialog. Confirm hides it, shows the wait dialog and starts
                // the receive request.
                LemonHello.getWarningHello(getResources().getString(R.string.suretip), "")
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
                                // The request uses the internal allotId, not the allotCode shown
                                // on screen.
                                cardReceive(cardbean.getAllotid());
                            }
                        }))
                        .show(CardReceiveDetailsActivity.this);
            }
        });
        receiveetailslistview = (ListView) findViewById(R.id.receivedetailslistview);
        mAdapter = new ReceivedDetailsAdapter(this, listData);
        receiveetailslistview.setAdapter(mAdapter);
    }

    public void GetData() {
        final ReActionMethod method = new ReActionMethod();
        // Null parameter types and arguments match this method, which takes no arguments.
        method.setActionMethod(this, "GetData", null, null);
        setMethod(method);

        new Thread() {
            @Override
            public void run() {
                //封装请求url
                RequestParams params = new RequestParams("http://api.service.example/api/user/resCardInfo");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("allotId", cardbean.getAllotid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(CardReceiveDetailsActivity.this), json.toString(), params);

                x.http().post(params, new Callback.CommonCallback<String>() {
                    List<ReceivedDetailsBean> detailsBeen = new ArrayList<>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        // If the code check fails, nothing is added and the list stays empty.
                        if (CheckCode(bean)) {

                            try {
                                JSONArray array = new JSONArray(bean.getDatas());
                                for (int i = 0; i < array.length(); i++) {
                                    ReceivedDetailsBean cardBean = new ReceivedDetailsBean();
                                    JSONObject json = array.getJSONObject(i);
                                    cardBean.setCount(json.getInt("count"));
                                    cardBean.setMaxcardId(json.getString("maxCardId"));
                                    cardBean.setMincardId(json.getString("minCardId"));
                                    detailsBeen.add(cardBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rows are appended rather than replacing the list, which is enough
                            // because this runs once per creation.
                            listData.addAll(detailsBeen);
                            mAdapter.notifyDataSetChanged();
                        }


                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // 请求异常后的回调方法
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // 完成后的回调方法
                        //意外行为发生，直接跳出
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

    public void cardReceive(final String allotId) {
        final ReActionMethod method = new ReActionMethod();
        // Records the method name and the String allotId so the call can be described again later.
        method.setActionMethod(this, "cardReceive", new Class[]{String.class}, new Object[]{allotId});
        setMethod(method);

        new Thread() {
            @Override
            public void run() {
                //封装请求url
                RequestParams params = new RequestParams("http://api.service.example/api/user/receiveResCard");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("allotId", allotId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(CardReceiveDetailsActivity.this), json.toString(), params);

                x.http().post(params, new Callback.CommonCallback<String>() {
                    List<ReceiveCardBean> retList = new ArrayList<ReceiveCardBean>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        if (CheckCode(bean)) {
                            //提示签收成功 弹出对话框
                            successWaitDialog("签收成功");
                            // new Handler() binds to the Looper of the thread running this
                            // callback, so that thread must have one.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getIntent() != null) {
                                        // 100 matches RefreshUI on the list screen; returning the
                                        // launching Intent hands back the RefreshPosition extra it
                                        // carried.
                                        setResult(100, getIntent());
                                    }
                                    // The two-second delay lets the success message show before
                                    // the screen closes.
                                    finish();
                                }
                            }, 2000);

                        } else {
                            // On a failed code check, the wait dialog is dismissed unless
                            // getIfAction() is true.
                            if (method.getIfAction()) {
                                return;
                            }
                            dismissWaitDialog();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // 请求异常后的回调方法
                        LogUtils.d("ex------", ex.toString());
                        // A network error shows a failure message in place of the wait dialog.
                        errorWaitDialog("签收失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    // Unlike GetData, this onFinished does not touch the dialog, because each
                    // outcome above handles it.
                    @Override
                    public void onFinished() {
                        // 完成后的回调方法
                        LogUtils.d("onFinished", "onFinished");
                    }
                });
            }
        }.start();
    }

}

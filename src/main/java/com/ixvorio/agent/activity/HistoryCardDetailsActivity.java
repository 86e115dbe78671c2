/*
 * Shows one history card record: its header fields come from the HistoryCardBean passed in the
 * intent, and its card ranges are fetched from the server by the record's allotId. onCreate must
 * read the bean before findviewbyid and initdata, since both use it. findviewbyid fills the text
 * views and binds listData to the adapter, then GetData posts the id on a new thread and appends
 * each returned range to listData. The wait dialog shown in initdata is dismissed in onFinished.
 */
package com.ixvorio.agent.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.ReceivedDetailsAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.HistoryCardBean;
import com.ixvorio.agent.bean.ReceivedDetailsBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.HxTimeUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HistoryCardDetailsActivity extends BaseActivity {
    private TextView receivetime_tv, allotid_tv, receiver_tv, cardcount_tv, sourceStorage_tv, orderStorage_tv, allottime_tv;
    private ListView receivedetailslistview;
    private List<ReceivedDetailsBean> listData = new ArrayList<>();
    private ReceivedDetailsAdapter mAdapter;
    /**
     * Record received under EXTRA_HISTORYCARD; both the header display and the request body read
     * from it.
     */
    private HistoryCardBean cardbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivedcarddetails);
        cardbean = getIntent().getParcelableExtra("EXTRA_HISTORYCARD");
        findviewbyid();
        initdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initdata() {
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData();
    }

    private void findviewbyid() {

        receivetime_tv = (TextView) findViewById(R.id.receivetime_tv);
        allotid_tv = (TextView) findViewById(R.id.allotid_tv);
        receiver_tv = (TextView) findViewById(R.id.receiver_tv);
        cardcount_tv = (TextView) findViewById(R.id.cardcount_tv);
        sourceStorage_tv = (TextView) findViewById(R.id.sourceStorage_tv);
        orderStorage_tv = (TextView) findViewById(R.id.orderStorage_tv);
        allottime_tv = (TextView) findViewById(R.id.allottime_tv);
        if (cardbean != null) {
            // Times pass through HxTimeUtil.GetNewTime before display instead of showing the raw
            // strings from the bean.
            receivetime_tv.setText(HxTimeUtil.GetNewTime(cardbean.getReceiveTime()));
            allotid_tv.setText("" + cardbean.getAllotCode());
            receiver_tv.setText(cardbean.getReceiveUserName());
            // Concatenating with an empty string turns the int into text; setText(int) would treat
            // the number as a string resource id.
            cardcount_tv.setText("" + cardbean.getCount());
            sourceStorage_tv.setText(cardbean.getSourceStorageName());
            orderStorage_tv.setText(cardbean.getOrderStorageName());

        }
        allottime_tv.setText(HxTimeUtil.GetNewTime(cardbean.getAllotTime()));
        receivedetailslistview = (ListView) findViewById(R.id.receivedetailslistview);
        // The adapter holds listData itself, so the later addAll plus notifyDataSetChanged is
        // enough to show fetched rows.
        mAdapter = new ReceivedDetailsAdapter(HistoryCardDetailsActivity.this, listData);
        receivedetailslistview.setAdapter(mAdapter);
    }

    public void GetData() {
        final ReActionMethod method = new ReActionMethod();
        // No argument types or values are recorded because this request takes none.
        method.setActionMethod(this, "GetData", null, null);
        setMethod(method);
        new Thread() {
            public void run() {
                RequestParams params = new RequestParams("http://api.agent.example/api/user/resCardInfo");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    // The record's id is the only field sent; the response is parsed as an array
                    // of ranges.
                    json.put("allotId", cardbean.getAllotId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(HistoryCardDetailsActivity.this), json.toString(), params);
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                        if (CheckCode(resultBean)) {
                            // Local to onSuccess, so each response builds a fresh list.
                            List<ReceivedDetailsBean> retList = new ArrayList<>();
                            try {
                                JSONArray json = new JSONArray(resultBean.getDatas());
                                for (int i = 0; i < json.length(); i++) {
                                    ReceivedDetailsBean bean = new ReceivedDetailsBean();
                                    JSONObject object = json.getJSONObject(i);
                                    // Each element supplies a count and the minimum and maximum
                                    // card ids of one range.
                                    bean.setCount(object.getInt("count"));
                                    bean.setMaxcardId(object.getString("maxCardId"));
                                    bean.setMincardId(object.getString("minCardId"));
                                    retList.add(bean);
                                }
                            } catch (JSONException e) {
                                // A bad element ends parsing, but ranges read before it are still
                                // added.
                                e.printStackTrace();
                            }
                            // listData is appended to, not cleared, so each successful call adds
                            // its rows after any already shown.
                            listData.addAll(retList);
                            mAdapter.notifyDataSetChanged();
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
                        // The wait dialog is dismissed after success or error unless getIfAction()
                        // reports true.
                        if (!method.getIfAction()) {
                            LogUtils.d("onFinished", "onFinished");
                            dismissWaitDialog();
                        }
                    }
                });
            }
        }.start();
    }
}

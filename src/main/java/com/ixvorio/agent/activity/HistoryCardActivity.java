/*
 * Shows a paged list of history card records fetched from the server; pulling down refreshes it
 * and pulling up loads more. GetData posts a JSON body with the page number and a limit of 40 on a
 * new thread. It turns each returned element into a HistoryCardBean, then on the UI thread either
 * replaces or extends mListData, which backs the adapter. The shared page and PullToRefreshType
 * fields decide which page is asked for and how its rows are merged, and onFinished uses
 * PullToRefreshType to stop the matching animation. Tapping a row hands its bean to
 * HistoryCardDetailsActivity.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.HistoryCardAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.HistoryCardBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HistoryCardActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter must keep working on this same instance.
     */
    private List<HistoryCardBean> mListData = new ArrayList<>();
    private HistoryCardAdapter historyadapter;
    private ListView historycard_listview;
    /**
     * Highest page whose rows are in mListData; load-more asks for page + 1 and only moves this
     * forward when that page comes back non-empty.
     */
    private int page = 1;
    private PullToRefreshLayout pullToRefreshLayout;
    // 0 = refresh, 1 = load more
    private int PullToRefreshType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivedcard);

        initdata();
        findviewbyid();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The first load is a full refresh of page 1, with a wait dialog that stays up until
     * onFinished dismisses it.
     */
    private void initdata() {
        PullToRefreshType = 0;
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData(page);
    }

    private void findviewbyid() {
        historycard_listview = (ListView) findViewById(R.id.historycard_listview);
        historycard_listview.setOnItemClickListener(new myOnItemClickListener());
        historyadapter = new HistoryCardAdapter(this, mListData);
        historycard_listview.setAdapter(historyadapter);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {

                PullToRefreshType = 0;
                // Reset before fetching so that a later load-more continues from page 2 rather
                // than from wherever the list had reached.
                page = 1;
                GetData(page);
            }

            @Override
            public void loadMore() {
                PullToRefreshType = 1;
                // Asks for the next page without touching page, which only advances in the UI
                // callback if rows arrive. Example: with page at 2 this requests 3; a non-empty
                // reply makes page 3, while an empty reply leaves it at 2 so the next pull asks
                // for 3 again.
                GetData((page + 1));
            }
        });
    }

    private class myOnItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mListData directly, which holds because the adapter was built on
            // this same list.
            HistoryCardBean bean = mListData.get(position);
            Intent intent = new Intent(HistoryCardActivity.this, HistoryCardDetailsActivity.class);
            // Read back in HistoryCardDetailsActivity with getParcelableExtra under the same key.
            intent.putExtra("EXTRA_HISTORYCARD", bean);
            startActivity(intent);
        }
    }

    public void GetData(final int pPage) {
        final ReActionMethod method = new ReActionMethod();
        // Records this call with its page argument and hands it to the base class through
        // setMethod; onFinished skips its cleanup when method.getIfAction() is true.
        method.setActionMethod(this, "GetData", new Class[]{int.class}, new Object[]{pPage});
        setMethod(method);
        new Thread() {
            public void run() {
                RequestParams params = new RequestParams("http://api.agent.example/api/user/historyResCard");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("page", pPage);
                    // Each request asks for 40 rows per page, whether it is a refresh or a
                    // load-more.
                    json.put("limit", 40);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                // The header is built from the login token together with the same JSON string that
                // was set as the body.
                RequestAddHeader.addHeader(GetToken(HistoryCardActivity.this), json.toString(), params);
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    // Held by the callback object, so each request collects into its own list.
                    List<HistoryCardBean> retList = new ArrayList<>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                        // Rows are parsed only when CheckCode accepts the result; otherwise the
                        // displayed list is left unchanged.
                        if (CheckCode(resultBean)) {

                            try {
                                JSONArray json = new JSONArray(resultBean.getDatas());
                                for (int i = 0; i < json.length(); i++) {
                                    HistoryCardBean bean = new HistoryCardBean();
                                    JSONObject object = json.getJSONObject(i);
                                    bean.setAllotId(object.getString("allotId"));
                                    bean.setAllotCode(object.getString("allotCode"));
                                    bean.setAllotTime(object.getString("allotTime"));
                                    bean.setCount(object.getInt("count"));
                                    bean.setOrderStorageId(object.getInt("orderStorageId"));
                                    bean.setOrderStorageName(object.getString("orderStorageName"));
                                    bean.setReceiveTime(object.getString("receiveTime"));
                                    bean.setSourceStorageId(object.getInt("sourceStorageId"));
                                    bean.setSourceStorageName(object.getString("sourceStorageName"));
                                    bean.setReceiveUserName(object.getString("receiveUserName"));
                                    retList.add(bean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A refresh replaces the whole list, so an empty page 1 leaves
                                    // the list empty.
                                    if (PullToRefreshType == 0) {
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        historyadapter.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {
                                        if (retList.size() != 0) {
                                            page = page + 1;
                                            mListData.addAll(retList);
                                            historyadapter.notifyDataSetChanged();
                                            int index = historycard_listview.getFirstVisiblePosition();
                                            // After appending, the view moves one row past the
                                            // current first visible row.
                                            historycard_listview.setSelectionFromTop(index + 1, 0);
                                        } else {
                                            // An empty load-more page only shows a toast; page and
                                            // the list stay as they were.
                                            showToast("没有更多了");
                                        }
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
                        // Runs after success and error alike; the wait dialog and pull animation
                        // are cleaned up unless getIfAction() reports true.
                        if (!method.getIfAction()) {
                            LogUtils.d("onFinished", "onFinished");
                            dismissWaitDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // PullToRefreshType is read at finish time to stop whichever
                                    // indicator, refresh or load-more, started the request.
                                    if (PullToRefreshType == 0) {
                                        pullToRefreshLayout.finishRefresh();
                                    } else if (PullToRefreshType == 1) {
                                        pullToRefreshLayout.finishLoadMore();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }.start();
    }
}

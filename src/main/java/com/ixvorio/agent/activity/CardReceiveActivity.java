/*
 * Lists batches waiting to be received, fetched 40 at a time from the server. Pull-down reloads
 * page 1 and pull-up asks for the next page. Each request builds its JSON body on a new thread and
 * posts it through xUtils. The rows are parsed into ReceiveCardBean objects and applied on the UI
 * thread, where PullToRefreshType decides whether they replace the list or are appended to it.
 * Tapping a row opens its details for a result, and result code 100 removes that row from the
 * list.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.ReceiveCardAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.ReceiveCardBean;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 领卡页面
 * <p>
 * 批次号 卡量
 * 前置仓：
 * 后置仓：分配时间：
 */
public class CardReceiveActivity extends BaseActivity {

    private ListView historycard_listview;
    private List<ReceiveCardBean> mListData;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * The last page that has been shown: refresh resets it to 1, and load-more only increases it
     * when the server returns rows.
     */
    private int page = 1;
    private ReceiveCardAdapter receiveadapter;
    /**
     * This is shared between starting a request and its callbacks, so the callbacks apply a
     * response using whatever mode was set most recently.
     */
    private int PullToRefreshType;//0下拉刷新1上拉加载
    /**
     * Must equal the result code the details screen sets on success (100).
     */
    private final int RefreshUI = 100;
    /**
     * Used as the extra key both when sending the tapped position and when reading it back in
     * onActivityResult.
     */
    private final String RefreshPosition = "RefreshPosition";

    /**
     * The list is created once and only changed in place, because the adapter keeps the same
     * instance.
     */
    public CardReceiveActivity() {
        mListData = new ArrayList<ReceiveCardBean>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivecard);
    }

    /**
     * Each return to the foreground reloads page 1 and rebuilds the adapter and listeners. When
     * coming back from the details screen, onActivityResult runs first, so the removed row is
     * quickly replaced by a fresh reload. The request starts before the adapter exists, but its
     * results are applied on the UI thread, which cannot happen until onResume has returned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initdata();
        findviewbyid();

    }

    private void initdata() {
        showWaiteWithText(getResources().getString(R.string.showwait));
        PullToRefreshType = 0;
        page = 1;
        GetData(page);
    }

    private void findviewbyid() {
        historycard_listview = (ListView) findViewById(R.id.receivecard_listview);
        historycard_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(CardReceiveActivity.this, CardReceiveDetailsActivity.class);
                // The cast needs ReceiveCardBean to be Parcelable; position indexes mListData, the
                // list the adapter shows.
                i.putExtra("EXTRA_RECEIVECARD", (Parcelable) mListData.get(position));
                // The position travels out and back so this screen knows which row to remove.
                i.putExtra(RefreshPosition, position);
                startActivityForResult(i, 0);
            }
        });
        receiveadapter = new ReceiveCardAdapter(this, mListData);
        historycard_listview.setAdapter(receiveadapter);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                PullToRefreshType = 0;
                page = 1;
                GetData(page);
            }

            @Override
            public void loadMore() {
                PullToRefreshType = 1;
                // page is not advanced here; onSuccess increases it only when the new page has
                // rows.
                GetData(page + 1);
            }
        });
    }

    public void GetData(final int pPage) {
        final ReActionMethod method = new ReActionMethod();
        // Records this method's name, its int parameter type and the page argument; a change to
        // the signature must be matched here.
        method.setActionMethod(this, "GetData", new Class[]{int.class}, new Object[]{pPage});
        setMethod(method);

        new Thread() {
            @Override
            public void run() {
                //封装请求url
                RequestParams params = new RequestParams("http://api.service.example/api/user/waitResCard");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("page", pPage);
                    // Each page asks for 40 rows.
                    json.put("limit", 40);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                // The header is built from the token and the exact body string, so the body must
                // be final before this call.
                RequestAddHeader.addHeader(GetToken(CardReceiveActivity.this), json.toString(), params);

                x.http().post(params, new Callback.CommonCallback<String>() {
                    // Each request gets its own callback object, so every response fills a fresh
                    // list.
                    List<ReceiveCardBean> retList = new ArrayList<ReceiveCardBean>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        if (CheckCode(bean)) {

                            try {
                                // If one element fails to parse, the rows before it are kept and
                                // still applied below.
                                JSONArray array = new JSONArray(bean.getDatas());
                                for (int i = 0; i < array.length(); i++) {
                                    ReceiveCardBean cardBean = new ReceiveCardBean();
                                    JSONObject json = array.getJSONObject(i);
                                    cardBean.setAllotid(json.getString("allotId"));
                                    cardBean.setAllotCode(json.getString("allotCode"));
                                    cardBean.setAllottime(json.getString("allotTime"));
                                    cardBean.setCount(json.getInt("count"));
                                    cardBean.setOrderStorageName(json.getString("orderStorageName"));
                                    cardBean.setSourceStorageName(json.getString("sourceStorageName"));
                                    retList.add(cardBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Mode 0 (the first load or a pull-down) replaces everything;
                                    // mode 1 appends.
                                    if (PullToRefreshType == 0) {
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        receiveadapter.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {
                                        // An empty page shows a "no more" toast and leaves page
                                        // unchanged, so the next pull asks for the same page
                                        // again.
                                        if (retList.size() == 0) {

                                            showToast("没有更多了");
                                        } else {
                                            page++;
                                            mListData.addAll(retList);
                                            receiveadapter.notifyDataSetChanged();
                                            // After appending, the list moves down one row from
                                            // the current top; for example, if row 12 was first
                                            // visible, row 13 now sits at the top.
                                            int position = historycard_listview.getFirstVisiblePosition();
                                            historycard_listview.setSelectionFromTop(position + 1, 0);
                                        }
                                    }
                                }
                            });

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
                        LogUtils.d("onFinished", "onFinished");
                        //意外行为发生，直接跳出
                        if (method.getIfAction()) {
                            return;
                        }

                        dismissWaitDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first load also uses mode 0, so finishRefresh runs even
                                // though the user never pulled.
                                if (PullToRefreshType == 0) {
                                    pullToRefreshLayout.finishRefresh();
                                } else if (PullToRefreshType == 1) {
                                    pullToRefreshLayout.finishLoadMore();
                                }

                            }
                        });


                    }
                });
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 means the batch was received; its row is removed using the position sent out
        // earlier, without waiting for the reload.
        if (resultCode == RefreshUI) {
            int RefreshPosition = data.getIntExtra(this.RefreshPosition, 0);
            mListData.remove(RefreshPosition);
            receiveadapter.notifyDataSetChanged();
        }

    }
}

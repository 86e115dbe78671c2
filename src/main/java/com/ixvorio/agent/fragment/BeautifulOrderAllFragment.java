/*
 * Shows a paged pull-to-refresh list of orders, with the status filter chosen from the tab title
 * passed to newInstance. onCreateView binds the views and maps the title to a status code. The
 * first onResume loads page 1; after that, the refresh listener reloads page 1 and the load-more
 * listener requests the page after the last one kept. GetData builds the JSON body on a new thread
 * and posts it. onSuccess parses the rows and, on the UI thread, replaces or appends to mListData
 * according to PullToRefreshType, and onFinished stops the matching indicator. Unlike the
 * activation-success list, no ReActionMethod is registered and the fee is stored with a "￥"
 * prefix.
 */
package com.ixvorio.agent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.BeautifulOrderActivity;
import com.ixvorio.agent.adapter.BeautifulOrderAdapter;
import com.ixvorio.agent.base.BaseFragment;
import com.ixvorio.agent.bean.BeautifulOrderBean;
import com.ixvorio.agent.bean.RequestResultBean;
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

public class BeautifulOrderAllFragment extends BaseFragment {

    /**
     * Argument key for the tab title; newInstance stores the title under it and onCreateView reads
     * it back to pick the status.
     */
    public static final String TITLE_TAG = "tabTitle";

    /**
     * Guards onResume so that only the first resume triggers a load.
     */
    private boolean mDataIsGet = false;

    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Mode of the request in flight, read by the callbacks: 0 replaces the list and ends a
     * refresh, 1 appends and ends a load-more.
     */
    private int PullToRefreshType = 0;

    private ListView list_view;

    /**
     * Last page whose rows were kept; refresh resets it to 1, and only a non-empty load-more reply
     * advances it.
     */
    private int page = 1;

    private List<BeautifulOrderBean> mListData = new ArrayList<BeautifulOrderBean>();

    /**
     * Adapter over mListData; it is notified after each change, which always happens on the UI
     * thread.
     */
    private BeautifulOrderAdapter adapter1;

    /**
     * Status filter sent with each request; the empty string means the status key is left out of
     * the body.
     */
    private String status = "";


    /**
     * onCreateView calls equals on the stored title, so a null title makes that call throw.
     */
    public static BeautifulOrderAllFragment newInstance(String strText) {
        final Bundle args = new Bundle();
        final BeautifulOrderAllFragment fragment = new BeautifulOrderAllFragment();
        args.putString(TITLE_TAG, strText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it; the fragment manager adds the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_beautiful_order_data, container, false);
        // Views are bound before status is chosen; this is harmless because the first request is
        // only sent from onResume, after status is set.
        findviewbyid(view);
        String tabTitle = getArguments().getString(TITLE_TAG);
        // Maps tab titles to status codes; for example "激活成功" gives "5", and any title not listed
        // gives "", which sends the request with no status key.
        if (tabTitle.equals("订单取消")) {
            status = "9";
        } else if (tabTitle.equals("预占")) {
            status = "11";
        } else if (tabTitle.equals("待激活")) {
            status = "1";
        } else if (tabTitle.equals("激活失败")) {
            status = "4";
        } else if (tabTitle.equals("激活成功")) {
            status = "5";
        } else {
            status = "";
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mDataIsGet) {
            PullToRefreshType = 0;

            GetData(page);
            // GetData returns as soon as its thread starts, so the flag is already set before any
            // reply can arrive.
            mDataIsGet = true;
        }
    }

    /**
     * 初始化界面
     */
    private void findviewbyid(View view) {
        list_view = (ListView) view.findViewById(R.id.list_view);
        adapter1 = new BeautifulOrderAdapter(getActivity(), mListData);
        list_view.setAdapter(adapter1);

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Mode is set before the request, because the handlers read it to decide how to
                // merge rows.
                PullToRefreshType = 0;
                page = 1;
                GetData(page);

            }

            @Override
            public void loadMore() {
                PullToRefreshType = 1;
                // page advances only in onSuccess. With page at 2 this asks for 3; a non-empty
                // reply moves page to 3, and an empty one leaves it at 2.
                GetData(page + 1);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        PullToRefreshType = 0;
        ((BeautifulOrderActivity) getActivity()).showWaiteWithText("请稍候。。。");

        GetData(page);
    }

    /**
     * 获取数据
     */
    public void GetData(final int pageNo) {

        // Body building, logging and header setup run on a new thread; the post is asynchronous
        // and answers through the callback.
        Thread thread = new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://agent-api.example/api/niceNumStore/appGetNiceNumOrder");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("page", pageNo);
                    // An empty status leaves the key out rather than sending an empty value; limit
                    // sets twenty rows per page.
                    if (!status.equals("")) {
                        json.put("status", status);
                    }
                    json.put("limit", 20);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                // The header call receives the activity's token together with the same JSON text
                // used as the body.
                RequestAddHeader.addHeader(((BeautifulOrderActivity) getActivity()).GetToken(getActivity()), json.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    // Rows from this one response; each request gets its own callback object, so
                    // rows from different requests never mix.
                    List<BeautifulOrderBean> retList = new ArrayList<BeautifulOrderBean>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------1", result);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                        // The activity is captured once, so the UI runnable can show the toast
                        // through it without calling getActivity() again.
                        final BeautifulOrderActivity activity = (BeautifulOrderActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        if (activity.CheckCode(resultBean)) {
                            try {
                                // Each key is read with getString, which throws when the key is
                                // missing; the loop then stops, and the rows parsed before it are
                                // still applied.
                                JSONArray array = new JSONArray(resultBean.getDatas());
                                for (int ii = 0; ii < array.length(); ii++) {
                                    BeautifulOrderBean bean = new BeautifulOrderBean();
                                    JSONObject temp = array.getJSONObject(ii);
                                    bean.setSvcNumber(temp.getString("svcNumber"));
                                    bean.setStatus(temp.getString("status"));
                                    bean.setOrderId(temp.getString("orderId"));
                                    // The fee is stored already formatted; for example, "30"
                                    // becomes "￥30".
                                    bean.setSpecialFee("￥" + temp.getString("specialFee"));
                                    bean.setCreateTime(temp.getString("createTime"));
                                    bean.setPreemptionEndTime(temp.getString("preemptionEndTime"));

                                    bean.setLogisticsCompany(temp.getString("logisticsCompany"));
                                    bean.setExpressNo(temp.getString("expressNo"));
                                    retList.add(bean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Refresh replaces the whole list with this page.
                                    if (PullToRefreshType == 0) {
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        adapter1.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {
                                        // An empty load-more leaves page and the list unchanged
                                        // and only shows a toast.
                                        if (retList.size() == 0) {
                                            activity.showToast("没有更多了");
                                            return;
                                        }
                                        page = page + 1;
                                        mListData.addAll(retList);
                                        adapter1.notifyDataSetChanged();
                                        int p = list_view.getFirstVisiblePosition();
                                        // After appending, sets the selection one row below the
                                        // first visible row, placed at the top edge.
                                        list_view.setSelectionFromTop(p + 1, 0);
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
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished", "onFinished");
                        // A detached fragment has no activity to post to, so the indicators are
                        // left as they are.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stops the indicator that matches the mode set by the listener
                                // that started this request.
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
        };
        thread.start();
    }
}

/*
 * Shows one tab of shared-number orders in a pull-to-refresh list, filtered by a status code
 * chosen from the tab title. Each fetch runs GetData on a background thread, which posts a JSON
 * body holding page, limit 20 and an optional status, with headers built from the host activity's
 * token. On a 200 response the rows are parsed into beans and applied on the UI thread: a refresh
 * replaces the list, while a load-more appends and advances page. The shared PullToRefreshType
 * field is set just before each fetch and read when the response arrives; it decides both how the
 * results are merged and which loading indicator onFinished closes.
 */
package com.ixvorio.agent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.ShareBeautifulOrderActivity;
import com.ixvorio.agent.adapter.ShareBeautifulOrderAdapter;
import com.ixvorio.agent.base.BaseFragment;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.bean.ShareBeautifulOrderBean;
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

public class ShareBeautifulOrderAllFragment extends BaseFragment {
    /**
     * Argument key for the tab title; onCreateView reads the same key through the literal
     * "tabTitle".
     */
    public static final String TITLE_TAG = "tabTitle";
    /**
     * onResume starts a first-page fetch only while this is false.
     */
    private boolean mDataIsGet = false;
    /**
     * 0 means refresh (replace the list), 1 means load more (append). It is read in the async
     * callbacks, so the value at response time is the one that counts.
     */
    private int PullToRefreshType = 0;
    /**
     * Last page successfully shown; load-more requests page + 1 and only commits the increment on
     * a non-empty response.
     */
    private int page = 1;
    private PullToRefreshLayout pullToRefreshLayout;
    private ShareBeautifulOrderAdapter adapter;
    private ListView list_view;
    private List<ShareBeautifulOrderBean> mListData = new ArrayList<ShareBeautifulOrderBean>();
    /**
     * An empty string means the request carries no status field, so the list is unfiltered.
     */
    private String status="";

    /**
     * The title stored here is what onCreateView maps to a status code, so the fragment must be
     * created through this method.
     */
    public static ShareBeautifulOrderAllFragment newInstance(String text) {
        Bundle bundle = new Bundle();
        ShareBeautifulOrderAllFragment simpleCardFragment = new ShareBeautifulOrderAllFragment();
        bundle.putString(TITLE_TAG, text);
        simpleCardFragment.setArguments(bundle);
        return simpleCardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_beautiful_order_data, container, false);
        findviewbyid(rootView);
        String title = getArguments().getString("tabTitle");
        // Each known tab title picks a fixed status code sent to the server; any other title
        // leaves status empty and the query unfiltered.
        if(title.equals("已预约")){
            status="10";
        }else if(title.equals("预占")){
            status="11";
        }else if(title.equals("已发货")){
            status="99";
        }else if(title.equals("已激活")){
            status="5";
        }else{
            status="";
        }
        System.out.println("499999999999999999999999: " + title+"      "+status);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads from page 1 in refresh mode.
        if (!mDataIsGet) {
            PullToRefreshType = 0;
            page = 1;
            GetData(page);
        }
    }

    /**
     * The adapter wraps mListData itself, so the callbacks update the view by mutating that list
     * and calling notifyDataSetChanged.
     */
    private void findviewbyid(View view) {
        list_view = view.findViewById(R.id.list_view_share);
        adapter = new ShareBeautifulOrderAdapter(getActivity(), mListData);
        list_view.setAdapter(adapter);


        pullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout);

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Pull-down resets to page 1 so the response replaces the whole list.
                PullToRefreshType = 0;
                page = 1;
                GetData(page);
            }


            @Override
            public void loadMore() {
                PullToRefreshType = 1;
                // page is not advanced here. For example, with page = 3 this requests 4, and page
                // becomes 4 only if rows come back.
                GetData(page + 1);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads page 1, so switching tabs refreshes the list.
        if (isVisibleToUser) {
            PullToRefreshType = 0;
            page = 1;
            GetData(page);
        }
    }

    public void GetData(int pPage) {

        // The request is built off the main thread, and every UI change is posted back through
        // runOnUiThread.
        new Thread() {
            public void run() {
                //初始化RequestParams，添加请求参数
                RequestParams params = new RequestParams("https://api.backend.example/api/order/appGetSharedNumOrder");
                params.setCharset("UTF-8");

                JSONObject json = new JSONObject();
                try {
                    json.put("page", pPage);
                    // Adds the status key only for tabs that have a status code.
                    if (!status.equals("")) {
                        json.put("status", status);
                    }
                    json.put("limit", 20);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                // The cast requires the host activity to be ShareBeautifulOrderActivity.
                String token = ((ShareBeautifulOrderActivity)getActivity()).GetToken(getActivity());

                // The token and the exact body string are both handed to the header builder, so
                // the body must not change after this call.
                RequestAddHeader.addHeader(token, json.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    // A fresh list is made for each request, so results from one fetch never mix
                    // with another.
                    List<ShareBeautifulOrderBean> retList = new ArrayList<ShareBeautifulOrderBean>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------1", result);
                        RequestResultBean requestbean = ResultUtils.GetResultBean(result);

                        // Any other code leaves the list as it was; onFinished still closes the
                        // indicator.
                        if (requestbean.getCode() == 200) {
                            JSONArray jsonarray = new JSONArray();
                            try {
                                jsonarray = new JSONArray(requestbean.getDatas());
                                int countNum = jsonarray.length();
                                // getString throws if a key is missing. The catch below then ends
                                // the loop, but rows already added are still delivered.
                                for (int i = 0; i < countNum; i++) {
                                    ShareBeautifulOrderBean dataBean = new ShareBeautifulOrderBean();
                                    JSONObject json = jsonarray.getJSONObject(i);
                                    dataBean.setSvcNumber(json.getString("svcNumber"));
                                    dataBean.setStatus(json.getString("status"));
                                    dataBean.setOrderId(json.getString("orderId"));
                                    // The server field totalAmount is stored as the pay fee, and
                                    // activeTime below as the recovery time.
                                    dataBean.setPayFee(json.getString("totalAmount"));
                                    dataBean.setCreateTime(json.getString("createTime"));
                                    dataBean.setRecoveryTime(json.getString("activeTime"));
                                    dataBean.setPreemptionEndTime(json.getString("preemptionEndTime"));
                                    dataBean.setLogisticsCompany(json.getString("logisticsCompany"));
                                    dataBean.setLogisticsOrder(json.getString("expressNo"));
                                    retList.add(dataBean);
                                }
                                LogUtils.d("www--result-retList-----1", retList.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A refresh swaps the whole list, even when the result is
                                    // empty.
                                    if (PullToRefreshType == 0) {
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        adapter.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {
                                        // On an empty page the toast shows and page stays the
                                        // same, so the next load-more asks for the same page
                                        // again.
                                        if (retList.size() == 0) {
                                            ((ShareBeautifulOrderActivity)getActivity()).showToast("没有更多了");
                                            return;
                                        }
                                        page = page + 1;
                                        mListData.addAll(retList);
                                        adapter.notifyDataSetChanged();
                                        // Moves the list down one row from its current top so the
                                        // user sees that new rows arrived.
                                        int pos = list_view.getFirstVisiblePosition();
                                        list_view.setSelectionFromTop(pos + 1, 0);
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
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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
}

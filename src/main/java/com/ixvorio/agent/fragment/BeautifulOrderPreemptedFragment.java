/*
 * Shows a paged list of order records requested with status "11", using the same pull-to-refresh
 * and paging flow as the other order list: the first onResume loads page 1, pull-down reloads page
 * 1, and pull-up requests page + 1. Before each request, GetData builds a ReActionMethod that
 * describes a call back into GetData with the same page and hands it to the host activity.
 * onFinished checks that object and skips its cleanup when getIfAction() reports true. The parsed
 * rows reach the adapter through mListData on the UI thread, with PullToRefreshType deciding
 * between replacing and appending.
 */
package com.ixvorio.agent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class BeautifulOrderPreemptedFragment extends BaseFragment{
    /**
     * Set once the first load has been started, so returning to this fragment does not reload it;
     * only the pull gestures refresh after that.
     */
    private boolean mDataIsGet = false;
    /**
     * 当期请求数据方式（下拉刷新：0/上拉刷新：1）
     */
    private int PullToRefreshType = 0;
    private BeautifulOrderAdapter adapter2;
    private ListView list_view;
    /**
     * Highest page shown so far; refresh resets it to 1, and load-more raises it by one only when
     * rows arrive.
     */
    private int page = 1;
    private List<BeautifulOrderBean> mListData = new ArrayList<>();
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beautiful_order_data, null);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findviewbyid();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(!mDataIsGet){
            initdata();
        }
    }
    /**
     * Starts the first load as a refresh with a wait dialog; the host must be
     * BeautifulOrderActivity, or the cast throws.
     */
    private void initdata() {
        PullToRefreshType = 0;
        ((BeautifulOrderActivity)getActivity()).showWaiteWithText("请稍候。。。");
        GetData(page);
        // Set once the thread has started, whether or not the request later succeeds.
        mDataIsGet = true;
    }
    private void findviewbyid() {
        // getView() is only non-null after onCreateView, which is why this runs from
        // onViewCreated.
        list_view = (ListView)getView().findViewById(R.id.list_view);
        adapter2 = new BeautifulOrderAdapter(getActivity(),mListData);
        list_view.setAdapter(adapter2);
        pullToRefreshLayout = (PullToRefreshLayout)getView().findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                PullToRefreshType = 0;
                // A refresh restarts from page 1, and the success handler then clears the list
                // before adding rows.
                page = 1;
                GetData(page);
            }

            @Override
            public void loadMore() {
                PullToRefreshType = 1;
                // page itself is left alone here; it moves forward in the success handler only
                // when this page returns rows, e.g. page 3 shown, request 4, rows arrive, page
                // becomes 4.
                GetData(page+1);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void GetData(final int pPage){
        final ReActionMethod ram =  new ReActionMethod();
        // Records this fragment, the method name "GetData", its single int parameter type and the
        // page argument; the name and types must match GetData's signature, so renaming it or
        // changing its parameters requires updating this call.
        ram.setActionMethod(this, "GetData", new Class[]{int.class}, new Object[]{pPage});
        ((BeautifulOrderActivity)getActivity()).setMethod(ram);
        new Thread(){
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://api.example/api/niceNumStore/appGetNiceNumOrder");
                params.setCharset("UTF-8");
                JSONObject object = new JSONObject();
                try {
                    object.put("page", pPage);
                    // Body holds the page number, the fixed status "11" and 20 rows per page.
                    object.put("status", "11");
                    object.put("limit", 20);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", object.toString());
                params.setBodyContent(object.toString());
                // Headers depend on the token and the exact body string, so the body must not
                // change after this call.
                RequestAddHeader.addHeader(((BeautifulOrderActivity)getActivity()).GetToken(getActivity()),object.toString(),params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    // Per-request result list, kept in the callback so the UI runnable can read it
                    // once parsing ends.
                    List<BeautifulOrderBean> retList = new ArrayList<>();
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------",result);
                        RequestResultBean rrbean = ResultUtils.GetResultBean(result);
                        // The list is updated only when CheckCode accepts the result bean;
                        // otherwise this callback leaves the list untouched.
                        if(((BeautifulOrderActivity)getActivity()).CheckCode(rrbean)) {
                            try {
                                // A missing key makes getString throw; parsing stops at that
                                // element, but earlier rows are still passed on to the list.
                                JSONArray mArray = new JSONArray(rrbean.getDatas());
                                for (int i = 0; i < mArray.length(); i++) {
                                    BeautifulOrderBean mlbean = new BeautifulOrderBean();
                                    JSONObject mObject = mArray.getJSONObject(i);
                                    mlbean.setSvcNumber(mObject.getString("svcNumber"));
                                    mlbean.setStatus(mObject.getString("status"));
                                    mlbean.setOrderId(mObject.getString("orderId"));
                                    mlbean.setSpecialFee(mObject.getString("specialFee"));
                                    mlbean.setCreateTime(mObject.getString("createTime"));
                                    mlbean.setPreemptionEndTime(mObject.getString("preemptionEndTime"));
                                    mlbean.setLogisticsCompany(mObject.getString("logisticsCompany"));
                                    mlbean.setExpressNo(mObject.getString("expressNo"));
                                    retList.add(mlbean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The mode is read when the runnable runs, so a later pull can
                                    // change how this response is applied.
                                    if (PullToRefreshType == 0) {
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        adapter2.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {
                                        // An empty page shows a toast and leaves page and the list
                                        // unchanged.
                                        if (retList.size() == 0) {
                                            showToast("没有更多了");
                                        } else {
                                            page = page + 1;
                                            mListData.addAll(retList);
                                            adapter2.notifyDataSetChanged();
                                            int oldPosition =   list_view.getFirstVisiblePosition();
                                            // Shifts the list so the row after the first visible
                                            // one is at the top; for example, first visible 8 puts
                                            // row 9 at the top.
                                            list_view.setSelectionFromTop(oldPosition + 1, 0);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------",ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished","onFinished");
                        // When ram reports true from getIfAction(), onFinished returns before
                        // ending the refresh or load-more indicator and before dismissing the wait
                        // dialog.
                        if(ram.getIfAction())
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ends the indicator that matches the current mode; this runs
                                // after both success and error.
                                if (PullToRefreshType == 0) {
                                    pullToRefreshLayout.finishRefresh();

                                } else if (PullToRefreshType == 1) {
                                    pullToRefreshLayout.finishLoadMore();
                                }
                            }
                        });
                        ((BeautifulOrderActivity)getActivity()).dismissWaitDialog();
                    }
                });
            }
        }.start();

    }


}

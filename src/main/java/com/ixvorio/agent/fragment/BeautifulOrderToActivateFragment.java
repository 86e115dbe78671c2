/*
 * Loads a paged list of orders with status "1" from a server and shows it in a pull-to-refresh
 * list. Each request is built and sent from a new thread, and the parsed rows are handed back to
 * the UI thread. Two fields are shared between the refresh listener and the response callback:
 * PullToRefreshType decides whether the rows replace or extend mListData and which indicator is
 * closed, and page holds the last page loaded. Before each request, GetData registers itself with
 * the host activity through a ReActionMethod, so the activity can call it again with the same
 * page.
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

public class BeautifulOrderToActivateFragment extends BaseFragment {

    /**
     * Set up in findviewbyid once the view exists.
     */
    private ListView list_view;
    private BeautifulOrderAdapter adapter5;
    /**
     * Backs the adapter, which reads this same list, so changes show after notifyDataSetChanged.
     */
    private List<BeautifulOrderBean> mListData = new ArrayList<>();
    /**
     * Becomes true only after the first successful response is applied, so onResume keeps retrying
     * the first load until one succeeds.
     */
    private boolean mDataIsGet = false;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * 下拉刷新的 刷新类型 0：表示 最新   1： 表示更多
     */
    private int PullToRefreshType=0;
    /**
     * Only a refresh (reset to 1) or a non-empty load-more (increment) changes it.
     */
    private int page=1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_beautiful_order_data, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findviewbyid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped once data has arrived, so coming back to the screen keeps the current list and
        // scroll position.
        if (!mDataIsGet)
            initdata();
    }


    private void initdata(){
        // Type 0 makes the response replace the list and close the refresh indicator.
        PullToRefreshType=0;
        ((BeautifulOrderActivity)getActivity()).showWaiteWithText("请稍候。。。");
        // Uses the current page, which is 1 unless a load-more already succeeded.
        GetData(page);
    }

    private void findviewbyid() {
        // Uses getView(), so this must run after onCreateView has returned the layout, as it does
        // from onViewCreated.
        list_view= (ListView) getView().findViewById(R.id.list_view);
        adapter5=new BeautifulOrderAdapter(getActivity(),mListData);
        list_view.setAdapter(adapter5);
        pullToRefreshLayout=(PullToRefreshLayout)getView().findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                PullToRefreshType=0;
                // Resets paging so the next load-more asks for page 2 again.
                page=1;
                GetData(page);
            }

            @Override
            public void loadMore() {
                PullToRefreshType=1;
                // Asks for the next page without advancing page; the callback increments it only
                // when rows come back. Example: page is 1, so page 2 is requested; 20 rows arrive
                // and page becomes 2, so the next load-more asks for page 3. If page 2 is empty,
                // page stays 1.
                GetData(page+1);
            }
        });
    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    public void GetData(int pPage){

        final ReActionMethod method=new ReActionMethod();
        // The method name, the int parameter type and the argument must match this method's
        // signature so the registered action can call it again.
        method.setActionMethod(this,"GetData",new Class<?>[]{int.class},new Object[]{pPage});
        ((BeautifulOrderActivity)getActivity()).setMethod(method);
        // The request is prepared off the UI thread; every list and view change is posted back
        // through runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                RequestParams params =new RequestParams("https://ams.example/api/niceNumStore/appGetNiceNumOrder");
                params.setCharset("UTF-8");
                final JSONObject json=new JSONObject();
                try {
                    json.put("page",pPage);
                    json.put("status","1");
                    // Requests 20 rows per page, so a short page means the last one has been
                    // reached.
                    json.put("limit",20);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LogUtils.d("json.toString()",json.toString());
                params.setBodyContent(json.toString());
                // The header is built from the token and the same body string that is sent, so the
                // body must not change after this line.
                RequestAddHeader.addHeader(((BeautifulOrderActivity)getActivity()).GetToken(getActivity()),json.toString(),params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    // Created once per callback, so each request collects its own rows.
                    List<BeautifulOrderBean> retList=new ArrayList<BeautifulOrderBean>();
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.d("result------",s);
                        RequestResultBean requestBean =ResultUtils.GetResultBean(s);
                        final BeautifulOrderActivity activity = (BeautifulOrderActivity) getActivity();
                        // The fragment may have been detached while the request ran; without an
                        // activity there is nothing to update.
                        if (activity == null) {
                            return;
                        }
                        // Only a response accepted by the activity's code check is parsed;
                        // otherwise the list stays as it was.
                        if(activity.CheckCode(requestBean)) {
                            try {
                                // getString throws if a row lacks one of these keys; the catch
                                // below then ends the loop, and the rows parsed before it are
                                // still shown.
                                JSONArray jsonArray = new JSONArray(requestBean.getDatas());
                                for (int i=0;i<jsonArray.length();i++){
                                    BeautifulOrderBean beautifulOrderBean=new BeautifulOrderBean();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    beautifulOrderBean.setSvcNumber(object.getString("svcNumber"));
                                    beautifulOrderBean.setStatus(object.getString("status"));
                                    beautifulOrderBean.setOrderId(object.getString("orderId"));
                                    beautifulOrderBean.setSpecialFee(object.getString("specialFee"));
                                    beautifulOrderBean.setCreateTime(object.getString("createTime"));
                                    beautifulOrderBean.setPreemptionEndTime(object.getString("preemptionEndTime"));
                                    beautifulOrderBean.setLogisticsCompany(object.getString("logisticsCompany"));
                                    beautifulOrderBean.setExpressNo(object.getString("expressNo"));
                                    retList.add(beautifulOrderBean);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Set even when the page is empty, so an empty first load is
                                    // not retried on resume.
                                    mDataIsGet = true;
                                    if (PullToRefreshType==0) {
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        adapter5.notifyDataSetChanged();
                                    }else if(PullToRefreshType==1){
                                        // An empty load-more leaves page and the list unchanged
                                        // and only tells the user that nothing more is available.
                                        if (retList.size()==0){
                                            showToast("没有更多了");
                                            return;
                                        }
                                        page++;
                                        mListData.addAll(retList);
                                        adapter5.notifyDataSetChanged();
                                        int pos = list_view.getFirstVisiblePosition();
                                        // Moves the list one row down from the first visible row,
                                        // so the user sees that new rows were added.
                                        list_view.setSelectionFromTop(pos+1, 0);
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // Only logged; onFinished below still handles the loading indicators.
                        LogUtils.d("ex------",throwable.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished","onFinished");
                        // When the registered action reports true, the refresh indicator and the
                        // wait dialog are left as they are.
                        if(method.getIfAction()){
                            return;
                        }
                        final BeautifulOrderActivity activity = (BeautifulOrderActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PullToRefreshType==0) {
                                    pullToRefreshLayout.finishRefresh();
                                }else if (PullToRefreshType==1){
                                    pullToRefreshLayout.finishLoadMore();
                                }
                            }
                        });
                        // Called on the callback thread after the indicator work has been posted.
                        activity.dismissWaitDialog();
                    }
                });
            }
        }.start();
    }
}

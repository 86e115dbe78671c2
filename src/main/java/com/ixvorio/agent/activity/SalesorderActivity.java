/*
 * Shows the agent's sales orders as a paged, pull-to-refresh list whose rows expand to show
 * details. Each resume resets to page 1 and calls GetData, which posts the page number and a fixed
 * limit of 10 from a background thread, parses the reply into OrderBean objects and merges them
 * into mListData on the UI thread. The shared field PullToRefreshType decides whether a reply
 * replaces the list (0) or is appended to it (1), and page only advances after an append that
 * brought rows back. Refresh and load-more gestures call GetData again, and the same mListData
 * backs every adapter built here.
 */
package com.ixvorio.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.SalesorderAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.OrderBean;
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

public class SalesorderActivity extends BaseActivity {


    private ListView order_listview;
    /**
     * Backing list handed to each SalesorderAdapter; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the same object.
     */
    private List<OrderBean>  mListData=new ArrayList<>();
    private SalesorderAdapter salesorderAdapter;
    /**
     * Last page merged into the list; refresh sets it to 1 before requesting, and load-more asks
     * for page + 1, raising it only once rows arrive.
     */
    private int page = 1;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * 0 means the next reply replaces the list, 1 that it is appended; the callbacks read this
     * field when the reply arrives, not when the request was sent.
     */
    private int PullToRefreshType;
    /**
     * Shows the total count reported by the server, not the number of rows loaded so far.
     */
    private TextView order_num;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views, adapter and listeners are bound in onResume through
        // findviewbyid.
        setContentView(R.layout.activity_order);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning to this screen reloads from page 1.
        // findviewbyid then builds a new adapter over the same mListData.
        initdata();
        findviewbyid();
    }

    //初始化数据
    private void initdata() {
        // The wait dialog stays up until onFinished of the request dismisses it.
        showWaiteWithText(getResources().getString(R.string.showwait));
        PullToRefreshType=0;
        page=1;
        // GetData starts before findviewbyid runs in onResume; its callbacks use order_num,
        // salesorderAdapter and pullToRefreshLayout, which are assigned right after this call
        // returns.
        GetData(page);

    }
    private void findviewbyid() {
        order_num = findViewById(R.id.order_num);
        order_listview = (ListView) findViewById(R.id.order_listview);
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout order_details_ll = (LinearLayout) view.findViewById(R.id.order_details_ll);
                   TextView tv = (TextView) view.findViewById(R.id.switch_tv);
                   ImageView iv = (ImageView)view.findViewById(R.id.switch_iv);
                // The expanded flag lives on the OrderBean, so it belongs to the order rather than
                // the row view, and beans built from a reload start at 0, collapsed.
                if (mListData.get(position).getState()==0){
                    mListData.get(position).setState(1);
                    order_details_ll.setVisibility(View.VISIBLE);
                    tv.setText("收起订单详情");
                    // The label and icon switch together with the visibility of the details layout
                    // in the tapped row.
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.down));
                    mListData.get(position).setState(1);
                }else{
                    order_details_ll.setVisibility(View.GONE);
                    tv.setText("展开订单详情");
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.open));
                    mListData.get(position).setState(0);
                }

            }
        });
        // A new adapter is created on every resume but wraps the same mListData, so rows already
        // loaded stay visible until the reply replaces them.
        salesorderAdapter = new SalesorderAdapter(SalesorderActivity.this, mListData);
        order_listview.setAdapter(salesorderAdapter);
        //上拉刷新加载数据
        pullToRefreshLayout = findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 下拉刷新操作
                PullToRefreshType=0;
                page=1;

                // The reply to this request clears mListData before adding the new rows.
                GetData(page);
            }

            @Override
            public void loadMore() {
                // 加载更多操作，页码在请求成功后再递增
                PullToRefreshType=1;

                // page is not changed here; if this request fails or returns nothing, the next
                // pull asks for the same page again.
                GetData(page + 1);
            }
        });
    }
    /**
     * Records itself and its argument in a ReActionMethod passed to setMethod, then posts the
     * request from a new thread; onFinished below consults the same method object.
     */
    public void GetData( final int pPage) {
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "GetData", new Class<?>[]{int.class}, new Object[]{pPage});
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://api.example/api/user/getMobileSalesOrders");
                // 设置编码
                params.setCharset("UTF-8");
                // 构建参数
                JSONObject jsonobject = new JSONObject();
                try {
                    jsonobject.put("page", pPage);
                    // Page size is fixed at 10 per request.
                    jsonobject.put("limit", 10);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", jsonobject.toString());
                params.setBodyContent(jsonobject.toString());
                // The header is built from the token and the exact body string, so the body must
                // be final before this call.
                RequestAddHeader.addHeader(GetToken(SalesorderActivity.this), jsonobject.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    // Collects the rows parsed from this one reply; each request gets its own
                    // callback and its own list.
                    List<OrderBean> retList = new ArrayList<>();
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        // When CheckCode returns false, nothing is parsed and mListData is left
                        // unchanged.
                        if (CheckCode(requestResultBean)) {
                            try {
                                JSONObject jsonobject = new JSONObject(requestResultBean.getDatas());
                                // count is the server's total, independent of the page size.
                                order_num.setText("订单总量:"+jsonobject.getInt("count"));
                                JSONArray jsonarray = jsonobject.getJSONArray("list");
                               // The toast appears for any empty page, including an empty
                               // load-more, which also gets the no-more toast below.
                               if(jsonarray.length()==0){
                                   Toast.makeText(SalesorderActivity.this,"暂无数据",Toast.LENGTH_LONG).show();
                               }
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    OrderBean orderBean = new OrderBean();
                                    // Reusing jsonobject for each item means it no longer refers
                                    // to the whole reply after the loop.
                                    jsonobject = jsonarray.getJSONObject(i);
                                    orderBean.setOrderId(jsonobject.getString("orderId"));
                                    orderBean.setSalesTime(jsonobject.getString("salesTime"));
                                    orderBean.setMobileName(jsonobject.getString("mobileName"));
                                    orderBean.setMobileColor(jsonobject.getString("mobileColor"));
                                    orderBean.setMobilePrice(jsonobject.getString("mobilePrice"));
                                    orderBean.setImei(jsonobject.getString("imei"));
                                    orderBean.setMobileType(jsonobject.getString("mobileType"));
                                    orderBean.setMobileModel(jsonobject.getString("mobileModel"));
                                    orderBean.setIccid(jsonobject.getString("iccid"));
                                    orderBean.setSvcNumber(jsonobject.getString("svcNumber"));
                                    // Every freshly parsed order starts collapsed.
                                    orderBean.setState(0);
                                    retList.add(orderBean);
                                }

                            } catch (JSONException e) {
                                // A parse failure partway keeps the orders already added to
                                // retList, and they are still merged below.
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: with page at 2, load-more requests page 3; ten rows
                                    // are appended and page becomes 3, while zero rows show the
                                    // toast and leave page at 2.
                                    if(PullToRefreshType==0){
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        salesorderAdapter.notifyDataSetChanged();
                                    }else  if(PullToRefreshType==1){
                                        if(retList.size()==0){
                                            showToast("没有更多了");
                                            return;
                                        }
                                        page = page + 1;
                                        mListData.addAll(retList);
                                        salesorderAdapter.notifyDataSetChanged();
                                        int position = order_listview.getFirstVisiblePosition();
                                        // After appending, moves the list down one row from its
                                        // first visible position.
                                        order_listview.setSelectionFromTop(position + 1, 0);
                                    }

                                }

                            });

                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are only logged; the wait dialog and the refresh indicator are
                        // handled in onFinished.
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished", "onFinished");
                        // When getIfAction() is true, the wait dialog and the refresh or load-more
                        // indicator are left as they are.
                        if (method.getIfAction()) {
                            return;
                        }
                        dismissWaitDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              // The same PullToRefreshType picks which indicator to stop, so it
                              // must still hold the value set by the gesture that started this
                              // request.
                              if(PullToRefreshType==0){
                                  pullToRefreshLayout.finishRefresh();
                              }else  if(PullToRefreshType==1){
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

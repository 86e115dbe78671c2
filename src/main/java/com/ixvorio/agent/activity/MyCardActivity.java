/*
 * Lists card resources fetched from the server 40 at a time, with pull-to-refresh, load-more and a
 * side popup that filters by sale status and card number. GetData registers its own call with the
 * base activity, then posts a JSON body on a background thread through xUtils. onSuccess parses
 * rows and, on the UI thread, either replaces or appends to mListData according to
 * PullToRefreshType. onFinished then closes the wait dialog and the refresh indicator. The
 * listener, the popup and the callbacks share page, PullToRefreshType and the saved search fields,
 * and each caller sets these before calling GetData.
 */
package com.ixvorio.agent.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.MyCardAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.MyCardBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.HxTimeUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的资源列表
 */
public class MyCardActivity extends BaseActivity {
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView mycardresource_lv;
    private MyCardAdapter myAdapter;
    private List<MyCardBean> mListData;
    /**
     * Set before every GetData call and read later in the callbacks, so a request's result
     * handling follows whatever value the field holds when the response arrives.
     */
    private int PullToRefreshType;//0下拉刷新,1加载更多
    /**
     * Last page shown; it goes up only when a load-more returns rows, so an empty or failed
     * load-more asks for the same page again next time.
     */
    private int page = 1;
    //筛选卡
    private PopupWindow popupWindow;
    /**
     * An empty string means no status filter; GetData then leaves numberStatus out of the request.
     */
    private String salestaus;//1上架,9下架
    private String popiccid;//筛选的卡号
    //是否筛选，如果筛选，加载更多含筛选条件
    private boolean isSearch;
    private String searchStatus, searchIccid;
    private Button popsearch_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);
        // initdata must run first so mListData exists before the adapter is built on it.
        initdata();
        findviewbyid();

    }

    private void findviewbyid() {

        mycardresource_lv = (ListView) findViewById(R.id.mycardresource_lv);
        // The adapter is built on the same list object the callbacks clear and fill, so
        // notifyDataSetChanged shows their changes.
        myAdapter = new MyCardAdapter(this, mListData);
        mycardresource_lv.setAdapter(myAdapter);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh drops any filter and starts again from page 1.
                PullToRefreshType = 0;
                isSearch = false;
                page = 1;
                GetData(page, "", "");
            }

            @Override
            public void loadMore() {
                PullToRefreshType = 1;
                if (isSearch) {
                    // Asks for the next page with the saved filter; page itself is advanced only
                    // after rows arrive.
                    GetData(page + 1, searchStatus, searchIccid);
                } else {
                    GetData(page + 1, "", "");
                }
            }
        });

    }

    private void initdata() {
        mListData = new ArrayList<>();
        isSearch = false;

        // 获取网络数据
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData(1, "", "");
    }

    //筛选
    public void right_navigation_click(View view) {
        showpopwindow();
    }

    public void showpopwindow() {

        // Reset on every opening, so a search with no radio chosen sends an empty status and no
        // status filter.
        salestaus = "";
        popiccid = "";

        View windowpopview = getLayoutInflater().inflate(R.layout.pop_choosecard, null);
        // A focusable popup takes input, and a tap outside it dismisses it.
        popupWindow = new PopupWindow(windowpopview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        //中间部分
        final EditText popiccid_et = (EditText) windowpopview.findViewById(R.id.popiccid_et);
        final RadioGroup pop_radiogroup = (RadioGroup) windowpopview.findViewById(R.id.pop_radiogroup);
        pop_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                // Any checked id other than sale_rb maps to status "9".
                if (radioButtonId == R.id.sale_rb) {
                    salestaus = "1";
                } else
                    salestaus = "9";
            }
        });

        //底部部分
        popsearch_btn = (Button) windowpopview.findViewById(R.id.popsearch_btn);
        popsearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearch = true;
                page = 1;
                popiccid = popiccid_et.getText().toString();
                searchStatus = salestaus;
                searchIccid = popiccid;

                // The reload is posted 500 ms later, so the popup is dismissed first; the runnable
                // reads salestaus and popiccid, which hold the same values saved into searchStatus
                // and searchIccid above.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Clears the old rows before the filtered first page loads, so unfiltered
                        // rows do not stay on screen while it loads.
                        mListData.clear();
                        myAdapter.notifyDataSetChanged();

                        // Type 0 makes the response replace the list rather than append to it.
                        PullToRefreshType = 0;
                        showWaiteWithText(getResources().getString(R.string.showwait));
                        GetData(1, salestaus, popiccid);
                    }
                }, 500);

                popupWindow.dismiss();
            }
        });

        //新增窗口背景区域为白色
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(cd);
        View rootview = getLayoutInflater().inflate(R.layout.activity_mycard, null);
        // Shows the popup at the right edge, 500 pixels down.
        popupWindow.showAtLocation(rootview, Gravity.RIGHT, 0, 500);
        // Dims the activity window to half opacity; popupDismissListener sets it back to 1 when
        // the popup closes.
        backgroundAlpha(0.5f);//外面窗口为半透明
        popupWindow.setOnDismissListener(new popupDismissListener());

    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //窗口关闭事件
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full opacity on every dismissal, whether by search or by tapping outside.
            backgroundAlpha(1f);
        }
    }


    /**
     * 获取服务器卡数据
     */
    public void GetData(final int pPage, final String numberStatus, final String cardNumber) {

        // Stores this call's name, parameter types and arguments with the base activity; the Class
        // array must match GetData's own signature (int, String, String).
        ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "GetData", new Class[]{int.class, String.class, String.class},
                new Object[]{pPage, numberStatus, cardNumber});
        setMethod(method);

        // The request is built on a worker thread, and list and view updates in the callbacks go
        // through runOnUiThread.
        new Thread() {
            public void run() {
                // 请求
                RequestParams params = new RequestParams("https://cards.example/api/user/cardScreen");
                params.setCharset("UTF-8");

                JSONObject json = new JSONObject();
                try {
                    json.put("page", pPage);
                    // The page size of 40 must match the 40 used for the row numbers in onSuccess.
                    json.put("limit", 40);//一页40条数据
                    // Empty filter strings are left out of the body, so the server receives only
                    // the filters that were set.
                    if (!numberStatus.equals("")) {
                        json.put("numberStatus", numberStatus);
                    }
                    if (!cardNumber.equals("")) {
                        json.put("cardNumber", cardNumber);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());

                // The header is built from the token and the same body string that was set on
                // params.
                RequestAddHeader.addHeader(GetToken(MyCardActivity.this), json.toString(), params);

                x.http().post(params, new CommonCallback<String>() {

                    // 解析后的数据(集合)
                    List<MyCardBean> retList = new ArrayList<>();

                    @Override
                    public void onSuccess(String result) {
                        // 访问成功
                        LogUtils.d("result------", result);

                        RequestResultBean bean = ResultUtils
                                .GetResultBean(result);
                        // If CheckCode rejects the result, the list is left unchanged, but
                        // onFinished still runs.
                        if (CheckCode(bean)) {
                            JSONArray array;
                            try {
                                array = new JSONArray(bean.getDatas());
                                for (int i = 0; i < array.length(); i++) {
                                    MyCardBean modelbean = new MyCardBean();
                                    JSONObject res = array.getJSONObject(i);
                                    // Row number across pages: page 2, index 0 gives (2-1)*40 + 0
                                    // + 1 = 41.
                                    modelbean.setKey((pPage - 1) * 40 + i + 1);
                                    modelbean.setIccid(res.getString("cardNumber"));
                                    modelbean.setState(res.getString("numberStatus"));
                                    modelbean.setIntime(HxTimeUtil.GetNewTime(res.getString("receiveTime")));
                                    retList.add(modelbean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    if (PullToRefreshType == 0) {//下拉刷新
                                        // Refresh or a new search replaces the whole list with the
                                        // returned rows.
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        myAdapter.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {//加载更多
                                        // An empty load-more shows a toast and leaves page
                                        // unchanged.
                                        if (retList.size() == 0) {
                                            //没有更多了
                                            showToast("没有更多了");
                                        } else {
                                            page++;
                                            mListData.addAll(retList);
                                            myAdapter.notifyDataSetChanged();

                                            // Moves the list one row down from its current top
                                            // position after the new rows are added.
                                            int position = mycardresource_lv.getFirstVisiblePosition();
                                            mycardresource_lv.setSelectionFromTop(position + 1, 0);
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
                        // When getIfAction returns true, onFinished returns early and leaves the
                        // wait dialog and the refresh indicators as they are.
                        if (method.getIfAction()) {
                            return;
                        }
                        dismissWaitDialog();
                        LogUtils.d("onFinished", "onFinished");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stops whichever indicator matches the current PullToRefreshType.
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

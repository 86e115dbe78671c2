/*
 * Shows transfer records split into two tabs, pending and received, chosen by allotStatus 0 or 1.
 * GetData posts a JSON page request with xUtils from a background thread, parses the returned
 * array into TerminalReceiveBean objects and updates the shared mListData on the UI thread.
 * PullToRefreshType decides whether a result replaces the list (first page, tab switch, pull-down)
 * or is appended (load more). A child screen returning RefreshUI makes onActivityResult drop one
 * row locally without a new request.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.TerminalReceiveAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.bean.TerminalReceiveBean;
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

/**
 * 终端接收
 */

public class TerminalReceiveActivity extends BaseActivity implements View.OnClickListener {
    private Button not_but, yes_but;
    private ListView receive_lv;
    private TerminalReceiveAdapter terminalReceiveAdapter;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * 0 means replace the list and finish the refresh indicator, 1 means append and finish
     * load-more; callbacks read it when the response arrives, not when the request was sent.
     */
    private int PullToRefreshType;
    /**
     * Tracks which tab is selected so onClick only reloads when the user actually switches tabs.
     */
    private boolean notischecked = true;
    private boolean yesischecked = false;
    /**
     * Result code a child screen returns to ask for one row to be removed.
     */
    private final int RefreshUI = 100;
    /**
     * Last page that has been loaded; loadMore asks for page + 1 and the callback advances this
     * only when that page returned rows, so an empty page 3 leaves it at 2 and the next pull asks
     * for 3 again.
     */
    private int page = 1;           //分页页码
    /**
     * Sent in the request body and copied as a string into each bean's state.
     */
    private int allotStatus = 0;   //0 待接收 1 已接收
    /**
     * Backing list handed to the adapter; it is changed only in UI-thread code, followed by
     * notifyDataSetChanged.
     */
    private List<TerminalReceiveBean> mListData = new ArrayList<TerminalReceiveBean>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminalreceive);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads page 1 and rebinds the views;
        // the response callbacks use terminalReceiveAdapter and pullToRefreshLayout, which
        // findviewbyid assigns.
        initdata();
        findviewbyid();
    }

    private void initdata() {
        // The wait dialog stays up until onFinished dismisses it.
        showWaiteWithText(getResources().getString(R.string.showwait));
        PullToRefreshType = 0;
        page = 1;
        GetData(page);
    }


    private void findviewbyid() {
        not_but = (Button) findViewById(R.id.not_but);
        yes_but = (Button) findViewById(R.id.yes_but);
        not_but.setOnClickListener(this);
        yes_but.setOnClickListener(this);
        receive_lv = (ListView) findViewById(R.id.receive_lv);
        // The adapter wraps mListData itself, so clearing or adding to that list and notifying is
        // enough to redraw.
        terminalReceiveAdapter = new TerminalReceiveAdapter(TerminalReceiveActivity.this, mListData);
        receive_lv.setAdapter(terminalReceiveAdapter);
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
                // Only the mode is set here; page is advanced later by the success callback.
                PullToRefreshType = 1;
                GetData(page + 1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_but:
                // Restyles both buttons, flips the flags, changes the status filter and reloads
                // from page 1 in replace mode.
                if (!notischecked) {
                    setnotbutstyle();
                    notischecked = true;
                    yesischecked = false;
                    allotStatus = 0;
                    initdata();
                }
                break;
            case R.id.yes_but:
                if (!yesischecked) {
                    setyesbutstyle();
                    notischecked = false;
                    yesischecked = true;
                    allotStatus = 1;
                    initdata();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取终端数据
     */
    public void GetData(final int pPage) {
        // Stores this call's name, parameter types and page argument in a ReActionMethod and hands
        // it to setMethod.
        ReActionMethod method = new ReActionMethod();
        Class[] parameterTypes = {int.class};     //方法参数类型定义
        Object[] parameters = {pPage};           //方法参数
        method.setActionMethod(this, "GetData", parameterTypes, parameters);
        this.setMethod(method);
        new Thread() {
            public void run() {
                RequestParams params = new RequestParams("http://agent-api.example/api/user/waitResMobile");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    // With page 1 on the pending tab the body is
                    // {"page":1,"limit":40,"allotStatus":0}.
                    json.put("page", pPage);
                    json.put("limit", 40);
                    json.put("allotStatus", allotStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()",json.toString());
                params.setBodyContent(json.toString());
                // The header is built from the token and the exact body string sent below.
                String MD5token = GetToken(TerminalReceiveActivity.this);
                RequestAddHeader.addHeader(MD5token, json.toString(), params);
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    // Holds this request's parsed rows; each GetData call gets a fresh list.
                    List<TerminalReceiveBean> retList = new ArrayList<TerminalReceiveBean>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean retbean = ResultUtils.GetResultBean(result);
                        // If CheckCode rejects the result, neither the list nor page changes.
                        if (CheckCode(retbean)) {
                            try {
                                JSONArray jsonArray = new JSONArray(retbean.getDatas());
                                // An empty array only shows a toast; the code goes on, so in
                                // replace mode the list is still cleared.
                                if (jsonArray.length()==0) {
                                    Toast.makeText(TerminalReceiveActivity.this,"暂无数据",Toast.LENGTH_LONG).show();

                                }
                                // Any missing key or wrong type throws JSONException, which ends
                                // the loop and keeps the rows parsed before it.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TerminalReceiveBean terminalReceiveBean = new TerminalReceiveBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    terminalReceiveBean.setAllotId(jsonObject.getString("allotId"));
                                    terminalReceiveBean.setAllotCode(jsonObject.getString("allotCode"));
                                    terminalReceiveBean.setCount(jsonObject.getInt("count"));
                                    terminalReceiveBean.setSourceStorageName(jsonObject.getString("sourceStorageName"));
                                    terminalReceiveBean.setAllotTime(jsonObject.getString("allotTime"));
                                    terminalReceiveBean.setOrderStorageName(jsonObject.getString("orderStorageName"));
                                    terminalReceiveBean.setReceiveTime(jsonObject.getString("receiveTime"));
                                    // Uses allotStatus as it is at parse time.
                                    terminalReceiveBean.setState(allotStatus + "");
                                    retList.add(terminalReceiveBean);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The list and ListView must be touched on the UI thread, while this
                            // callback's parsing may run elsewhere.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PullToRefreshType == 0) {
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        terminalReceiveAdapter.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {
                                        // An empty load-more page keeps page unchanged and tells
                                        // the user there is nothing more.
                                        if (retList.size() == 0) {
                                            showToast("没有更多了");
                                        } else {
                                            page = page + 1;
                                            mListData.addAll(retList);
                                            terminalReceiveAdapter.notifyDataSetChanged();
                                            // Moves the view down one row so new rows show; if row
                                            // 10 is first visible, row 11 is placed at the top.
                                            int i = receive_lv.getFirstVisiblePosition();
                                            receive_lv.setSelectionFromTop(i + 1, 0);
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
                        LogUtils.d("onFinished", "onFinished");
                        // When getIfAction is true, returns before the dialog is dismissed and
                        // before the pull indicator is finished.
                        if (method.getIfAction()) {
                            return;
                        }
                        dismissWaitDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Finishes whichever indicator matches the mode that GetData's
                                // caller set.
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

            ;
        }.start();
    }


    /**
     * Pending tab selected: left button filled with white text, right button in the outline style.
     */
    private void setnotbutstyle() {
        not_but.setBackgroundResource(R.drawable.receive_left_but);
        not_but.setTextColor(getResources().getColor(R.color.normal_white));
        yes_but.setBackgroundResource(R.drawable.receive_right_not_but);
        yes_but.setTextColor(getResources().getColor(R.color.nav_bg));
    }

    /**
     * Received tab selected: mirror of setnotbutstyle.
     */
    private void setyesbutstyle() {
        not_but.setBackgroundResource(R.drawable.receive_left_not_but);
        not_but.setTextColor(getResources().getColor(R.color.nav_bg));
        yes_but.setBackgroundResource(R.drawable.receive_right_but);
        yes_but.setTextColor(getResources().getColor(R.color.normal_white));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RefreshUI) {
            // The row index comes from the RefreshPosition extra and defaults to 0; that row is
            // removed from mListData and the adapter redraws without a server reload.
            int position = data.getIntExtra("RefreshPosition", 0);
            mListData.remove(position);
            terminalReceiveAdapter.notifyDataSetChanged();
        }
    }
}

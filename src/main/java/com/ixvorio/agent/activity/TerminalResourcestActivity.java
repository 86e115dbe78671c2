/*
 * Shows a paged list of terminal resources fetched from the server, with pull-to-refresh,
 * load-more and a side filter popup. GetData builds a JSON body from the filters and page number,
 * posts it from a background thread, and on success either replaces or extends listdata depending
 * on PullToRefreshType before notifying the adapter. onResume, the refresh listener and the
 * popup's search button each set page, isSearch and PullToRefreshType before calling GetData, and
 * the response callbacks read those same fields back. Tapping a row opens the detail screen for
 * that row's IMEI.
 */
package com.ixvorio.agent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.TerminalResourcestAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.bean.TerminalResourcestBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.TimeUtil;
import com.ixvorio.agent.widget.timepicker.ChooseDateDialog;
import com.ixvorio.agent.widget.timepicker.ChooseDateInterface;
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
 * Description: 终端资源
 */
public class TerminalResourcestActivity extends BaseActivity {

    private ListView resourcest_listview;
    /**
     * The adapter is built over this same list object, and every update changes it in place with
     * clear and addAll before notifyDataSetChanged.
     */
    private List<TerminalResourcestBean> listdata = new ArrayList<TerminalResourcestBean>(); //数据
    private Context mContext;
    private TerminalResourcestAdapter resourcestAdapter;
    private PopupWindow popupWindow;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * These four hold the filter values being edited in the popup; showpopwindow resets them to
     * empty strings each time it opens.
     */
    private String mImei;
    private String startTime;
    private String endTime;
    private String modelStatus;
    private Button ss_but;
    private View mViewSelected;
    private int mPositionSelected;
    /**
     * 0 means the next response replaces the list and ends a refresh, and 1 means it is appended
     * and ends a load-more. The field is set before each GetData call and read when the response
     * arrives.
     */
    private int PullToRefreshType;//刷新状态
    /**
     * This is the last page successfully shown. Load-more requests page + 1 and raises page only
     * when that page comes back non-empty.
     */
    private int page = 1;//页数
    /**
     * While a filter search is active, load-more reuses the saved search values. A pull refresh
     * clears this flag and returns to the unfiltered list.
     */
    private boolean isSearch;
    /**
     * These are copies of the filters taken when Search is pressed, kept apart from the editable
     * fields above.
     */
    private String searchImei, searchStartTime, searchEndTime, searchModelStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminalresourcest);
    }

    @Override
    protected void onResume() {
        // The views, adapter and refresh listener are rebuilt, and page 1 is reloaded unfiltered,
        // on every resume, including the return from the detail screen.
        super.onResume();
        findviewbyid();
        initdata();
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        showWaiteWithText(getResources().getString(R.string.showwait));
        // This requests page 1 with empty filters, replacing whatever the list held.
        PullToRefreshType = 0;
        page = 1;
        isSearch = false;
        GetData(page, "", "", "", ""); //请求数据
    }

    /**
     * 实例化界面
     */
    private void findviewbyid() {
        mContext = this;
        resourcest_listview = (ListView) findViewById(R.id.resourcest_listview);
        resourcest_listview.setOnItemClickListener(new listItemClickListener());
        resourcestAdapter = new TerminalResourcestAdapter(TerminalResourcestActivity.this, listdata);
        resourcest_listview.setAdapter(resourcestAdapter);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                PullToRefreshType = 0;
                page = 1;
                isSearch = false;
                GetData(page, "", "", "", "");//请求数据
            }

            @Override
            public void loadMore() {
                PullToRefreshType = 1;
                // The next page is requested with the filters the current list was loaded with:
                // the saved search values when a search is active, otherwise empty strings.
                GetData(page + 1, isSearch ? searchImei : "", isSearch ? searchStartTime : "", isSearch ? searchEndTime : "", isSearch ? searchModelStatus : "");//请求数据
            }
        });
    }

    private class listItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mViewSelected = view;
            mPositionSelected = position;
            TerminalResourcestBean bean = listdata.get(position);
            Intent intent = new Intent(TerminalResourcestActivity.this, TerminalResourcestDetailsActivity.class);//终端资源详情界面
            // The extra key "imei" is the one the detail screen reads, and the row position
            // doubles as the request code.
            intent.putExtra("imei", bean.getImei());
            startActivityForResult(intent, position);
        }
    }

    /**
     * 请求网络数据
     */
    public void GetData(final int pPage, final String mImei, final String startTime, final String endTime, final String modelStatus) {

        // The parameters shadow the fields of the same names, so the request uses the values
        // passed in, not the popup's current state.
        final ReActionMethod method = new ReActionMethod();
        // The method is registered so that GetData can be called again by reflection.
        method.setActionMethod(TerminalResourcestActivity.this, "GetData", new Class[]{int.class, String.class, String.class, String.class, String.class}, new Object[]{pPage, mImei, startTime, endTime, modelStatus});
        Log.d("setMethod", "setMethod");
        setMethod(method);

        // The request body is built off the UI thread; the post itself is asynchronous and its
        // result comes back through the callback.
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://ams.example/api/user/getMobileInfo");
                params.setCharset("UTF-8");
                JSONObject object = new JSONObject();
                try {
                    // Each filter must be non-null because equals is called on it; empty strings
                    // are left out of the body entirely.
                    if (!mImei.equals("")) {
                        object.put("imei", mImei);
                    }
                    if (!startTime.equals("")) {
                        object.put("startTime", startTime);
                    }
                    if (!endTime.equals("")) {
                        object.put("endTime", endTime);
                    }
                    if (!modelStatus.equals("")) {
                        object.put("modelStatus", modelStatus);
                    }
                    // Each request asks for a fixed 40 rows for the given 1-based page.
                    object.put("page", pPage);
                    object.put("limit", 40);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", object.toString());
                params.setBodyContent(object.toString());
                RequestAddHeader.addHeader(GetToken(TerminalResourcestActivity.this), object.toString(), params);
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                    /*请求成功*/
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);

                        // Rows are parsed, and the list touched, only when CheckCode accepts the
                        // result bean; otherwise the list is left as it was.
                        if (CheckCode(bean)) {
                            final List<TerminalResourcestBean> retList = new ArrayList<>();
                            try {
                                // datas is read as a JSON array of rows, each needing imei,
                                // mobileType, receiveTime and status. A missing key stops the
                                // loop, and the rows read before it are still shown.
                                JSONArray array = new JSONArray(bean.getDatas());
                                for (int i = 0; i < array.length(); i++) {
                                    TerminalResourcestBean bean1 = new TerminalResourcestBean();
                                    JSONObject jsonObject = array.getJSONObject(i);

                                    bean1.setImei(jsonObject.getString("imei"));
                                    bean1.setMobileType(jsonObject.getString("mobileType"));
                                    bean1.setReceiveTime(jsonObject.getString("receiveTime"));
                                    bean1.setStatus(jsonObject.getString("status"));
                                    retList.add(bean1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // listdata and the adapter are changed only on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PullToRefreshType == 0) {
                                        listdata.clear();
                                        listdata.addAll(retList);
                                        resourcestAdapter.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {//上拉加载
                                        // An empty page shows a toast and leaves page unchanged,
                                        // so the next load-more asks for that page again. For
                                        // example, with page at 2, load-more requests 3; if
                                        // nothing comes back, page stays 2.
                                        if (retList.size() == 0) {
                                            showToast("没有更多了");
                                        } else {
                                            page = page + 1;
                                            listdata.addAll(retList);
                                            // The list is copied out and back in, which leaves the
                                            // same rows in the same order.
                                            List strList = new ArrayList<String>();
                                            strList.addAll(listdata);
                                            listdata.clear();
                                            listdata.addAll(strList);
                                            resourcestAdapter.notifyDataSetChanged();
                                            // After the append, the list scrolls so the row just
                                            // below the previous first visible row sits at the
                                            // top.
                                            int mPosition = resourcest_listview.getFirstVisiblePosition();
                                            resourcest_listview.setSelectionFromTop(mPosition + 1, 0);
                                        }
                                    } else {
                                        // Any other type value also replaces the list.
                                        listdata.clear();
                                        listdata.addAll(retList);
                                        resourcestAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }

                    /*请求错误*/
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    /*请求取消*/
                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    /*请求结束*/
                    @Override
                    public void onFinished() {
                        // When the registered ReActionMethod reports getIfAction as true, the
                        // callback returns before the wait dialog is closed and before the refresh
                        // indicators are stopped.
                        if (method.getIfAction()) {
                            return;
                        }
                        LogUtils.d("onFinished", "onFinished");
                        dismissWaitDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This stops whichever indicator matches the type that is current
                                // when the callback runs.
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

    /*筛选*/
    public void right_navigation_click(View v) {
        showpopwindow();
    }

    public void showpopwindow() {
        // Filters start empty each time the popup opens, so if the radio group is never touched,
        // modelStatus stays empty and is left out of the request.
        mImei = "";
        startTime = "";
        endTime = "";
        modelStatus = "";
        //筛选界面
        View view = getLayoutInflater().inflate(R.layout.dialog_screening, null);
        // The popup is content-width and full-height, and the true flag makes it focusable so the
        // IMEI field can take input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        //筛选数据
        final EditText dialog_imei_et = (EditText) view.findViewById(R.id.dialog_imei_et);
        final TextView dialog_start_tv = (TextView) view.findViewById(R.id.dialog_start_tv);//选择开始时间
        final TextView dialog_end_tv = (TextView) view.findViewById(R.id.dialog_end_tv);//选择结束时间
        //筛选
        RadioGroup dl_radiogroup = (RadioGroup) view.findViewById(R.id.dl_radiogroup);
        dl_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The sale button maps to "1", and any other checked button maps to "9".
                if (group.getCheckedRadioButtonId() == R.id.sale_rb) {
                    modelStatus = "1";
                } else {
                    modelStatus = "9";
                }
            }
        });
        dialog_start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date from TimeUtil seeds the picker when the field does not already hold
                // an eight-character date.
                choosetime(dialog_start_tv, TimeUtil.getStringDateShort3());//选择时间
            }
        });
        dialog_end_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosetime(dialog_end_tv, TimeUtil.getStringDateShort3());
            }
        });
        //查询按钮
        ss_but = (Button) view.findViewById(R.id.ss_but);
        ss_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search mode and page 1 are set at once; only the request itself is delayed.
                isSearch = true;
                page = 1;
                mImei = dialog_imei_et.getText().toString();
                startTime = dialog_start_tv.getText().toString();
                endTime = dialog_end_tv.getText().toString();
                // The filters are copied here so later load-more calls reuse them even after the
                // popup reopens and resets its editable fields.
                searchImei = mImei;
                searchStartTime = startTime;
                searchEndTime = endTime;
                searchModelStatus = modelStatus;
                //延迟500毫秒后按筛选条件重新请求
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // After the 500 ms delay, the list is emptied and the type set to replace,
                        // so the filtered page 1 starts from a blank list.
                        listdata.clear();
                        resourcestAdapter.notifyDataSetChanged();
                        PullToRefreshType = 0;
                        showWaiteWithText(getResources().getString(R.string.showwait));
                        //获取终端资源列表
                        GetData(1, mImei, startTime, endTime, modelStatus);
                    }
                }, 500);
                // The popup is dismissed right away, before the delayed request runs.
                popupWindow.dismiss();
            }
        });

        // This gives the popup panel an opaque white background.
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(dw);
//        给popupWindow弹出时添加黑色半透明背景
        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_terminalresourcest, null), Gravity.RIGHT, 0, 500);
        // The activity window is dimmed to half alpha while the popup is shown;
        // popupDismissListener restores it to 1.
        backgroundAlpha(0.5f);//0.0-1.0
        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    /**
     * 设置窗口透明度
     */
    public void backgroundAlpha(float alpha) {
        // This changes the alpha of the whole activity window, not just one view.
        WindowManager.LayoutParams lp = TerminalResourcestActivity.this.getWindow().getAttributes();
        lp.alpha = alpha;
        TerminalResourcestActivity.this.getWindow().setAttributes(lp);
    }

    //给popupWindow消失时添加还原背景效果
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    @SuppressLint("ResourceType")
    private void choosetime(final View view, String time) {
        final ChooseDateDialog dateDialog = new ChooseDateDialog();
        // If the field already holds eight characters, it is split as year (4), month (2) and day
        // (2); otherwise time is split the same way and must have at least eight characters.
        String tstr = ((TextView) view).getText().toString();
        String[] str = new String[3];
        if (tstr.length() == 8) {
            str[0] = tstr.substring(0, 4);
            str[1] = tstr.substring(4, 6);
            str[2] = tstr.substring(6, 8);
        } else {
            str[0] = time.substring(0, 4);
            str[1] = time.substring(4, 6);
            str[2] = time.substring(6, 8);
        }

        dateDialog.createDialog(TerminalResourcestActivity.this, str, new ChooseDateInterface() {

            @Override
            public void sure(int[] date) {
                // Month and day are padded to two digits, so month 3 becomes "03" and day 12 stays
                // "12". With a four-digit year, this gives the eight-character string choosetime
                // can read back next time.
                String sy = String.valueOf(date[0]);
                String sm = "";
                String sd = "";
                if (date[1] < 10) {
                    sm = "0" + String.valueOf(date[1]);
                } else {
                    sm = String.valueOf(date[1]);
                }
                if (date[2] < 10) {
                    sd = "0" + String.valueOf(date[2]);
                } else {
                    sd = String.valueOf(date[2]);
                }
                ((TextView) view).setText(sy + sm + sd);
            }
        });

    }


}

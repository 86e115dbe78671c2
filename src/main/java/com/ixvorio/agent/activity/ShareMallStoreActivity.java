/*
 * Shows the user's favourited shared numbers in a paged grid. The grid offers pull-to-refresh,
 * load-more, whole-number or per-digit search, a slide-in filter popup, and an edit mode for
 * deleting favourites. Every list load goes through GetData, which posts the page number, a limit
 * of 20 and any non-empty criteria from a ShareBean on a worker thread. PullToRefreshType, set by
 * the caller just before, then decides whether the result replaces or extends mListData. qBean
 * holds the current search or filter criteria so that later pages keep them, while nullBean drives
 * unfiltered loads. GetFilter fills the option lists (segments, levels, provinces, cities) that
 * the filter and address popups bind each time they open, and edit and filter selections also pass
 * through static Constant fields that this class resets at fixed points.
 */
package com.ixvorio.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.BeautifulAreaAdapter;
import com.ixvorio.agent.adapter.BeautifulSeqFilterAdapter;
import com.ixvorio.agent.adapter.ShareBeautifulFilterAdapter;
import com.ixvorio.agent.adapter.ShareStoreAdapter;
import com.ixvorio.agent.adapter.ShareStoreAdaptertTwo;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.BeanA;
import com.ixvorio.agent.bean.BeanMall;
import com.ixvorio.agent.bean.BeautifulAreaBean;
import com.ixvorio.agent.bean.BeautifulFilterBean;
import com.ixvorio.agent.bean.BeautifulSeqFilterBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.bean.ShareBean;
import com.ixvorio.agent.constant.Constant;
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
 * 商城调剂(收藏号码)
 */

public class ShareMallStoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backs the grid through adapter, which wraps this same list. Refreshes, searches and filters
     * replace its contents; load-more appends to it.
     */
    private List<BeanMall> mListData = new ArrayList<>();
    /**
     * Last page whose results were shown. Load-more asks for page + 1 and advances this only when
     * that page returns items. For example, with page 1, a request for page 2 that returns 20
     * items sets page to 2, while one that returns none leaves it at 1.
     */
    private int page = 1;
    private ShareStoreAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Kind of load in flight: 0 is pull-down refresh, 1 is load-more, 2 is search or filter. It is
     * set just before GetData and read again when the response arrives, both to pick replace or
     * append and to choose which pull indicator to finish.
     */
    private int PullToRefreshType;
    private Context context;
    private GridView share_gv_store;
    private LinearLayout iv_return_store, ll_empty;
    private TextView tv_edit_store, tv_belonging_to, tv_search;
    /**
     * Criteria bean whose fields nothing in this class sets. It is passed for the first load and
     * for every pull-down refresh.
     */
    private ShareBean nullBean = new ShareBean();
    /**
     * Current search and filter criteria. The search button and the filter popup write into it,
     * and load-more reuses it so later pages stay filtered. A finished refresh swaps it for a new
     * empty bean.
     */
    private ShareBean qBean = new ShareBean();
    private EditText et_mall_phone_share, ed_d1, ed_d2, ed_d3, ed_d4, ed_d5, ed_d6, ed_d7, ed_d8, ed_d9, ed_d10, ed_d11;
    private boolean mTextIsClean = false;
    private CheckBox r1, r2, r3;
    private Button screening_btn;
    private List<BeautifulSeqFilterBean> seqData = new ArrayList<>();
    private List<BeautifulFilterBean> filterData = new ArrayList<>();
    private List<BeautifulAreaBean> areaData = new ArrayList<>();
    private ShareStoreAdaptertTwo adapter1;
    private PopupWindow popupWindow, addressPw;
    private ShareBeautifulFilterAdapter filterAdapter;
    private BeautifulSeqFilterAdapter seqFilterAdapter;
    private BeautifulAreaAdapter areaAdapter, sonAreaAdapter;
    private List<BeautifulAreaBean> upAreaData = new ArrayList<>();
    private List<BeautifulAreaBean> sonAeaData = new ArrayList<>();
    /**
     * regionCode is the area code of the city picked in the address popup. regionName is the
     * "province city" text built up while picking, shown in the filter popup's region row.
     */
    private String regionCode = "", regionName = "";
    /**
     * Carrier label picked in the filter popup, or "" when none is picked; the confirm button maps
     * it to a telecomId code.
     */
    private String rkey = "";
    /**
     * isEdit is true while the grid is not in edit mode, so the next tap on the edit button enters
     * it; isEditTwo mirrors the opposite state.
     */
    private boolean isEdit = true, isEditTwo = false;
    private Button bu_delete, Bu_cancel;
    private LinearLayout ll_control, ll_null_information_share, ll_null_information_share_two, ll_screening_share;
    /**
     * Becomes true as soon as any request carries a search or filter criterion. When a response is
     * rejected, it picks which of the two empty-state views appears.
     */
    private boolean isStroeTwo = false;
    private List<BeanA> beanList = new ArrayList<>();
    private List<BeanMall> beanList1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN makes the window pan to keep the focused field visible instead of resizing
        // the layout, so the grid and search bar keep their sizes when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_share_mall_store);
        HidenKeyBoard();
        // The first request runs on its own thread and touches adapter and views only from its
        // callbacks; findviewbyid, called next, creates them.
        initdata();
        findviewbyid();
        // Filter options are fetched once per activity instance. Because onRestart recreates the
        // activity, they are fetched again on every return to this screen.
        GetFilter();
    }

    private void initdata() {
        // Type 0 makes the first result replace the list and finish the refresh indicator, the
        // same way a pull-down refresh does.
        PullToRefreshType = 0;
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData(page, nullBean);
    }

    private void findviewbyid() {
        ed_d1 = (EditText) findViewById(R.id.ed_d1);
        ed_d2 = (EditText) findViewById(R.id.ed_d2);
        ed_d3 = (EditText) findViewById(R.id.ed_d3);
        ed_d4 = (EditText) findViewById(R.id.ed_d4);
        ed_d5 = (EditText) findViewById(R.id.ed_d5);
        ed_d6 = (EditText) findViewById(R.id.ed_d6);
        ed_d7 = (EditText) findViewById(R.id.ed_d7);
        ed_d8 = (EditText) findViewById(R.id.ed_d8);
        ed_d9 = (EditText) findViewById(R.id.ed_d9);
        ed_d10 = (EditText) findViewById(R.id.ed_d10);
        ed_d11 = (EditText) findViewById(R.id.ed_d11);
        et_mall_phone_share = (EditText) findViewById(R.id.et_mall_phone_share);
        ll_null_information_share = (LinearLayout) findViewById(R.id.ll_null_information_share);
        ll_null_information_share_two = (LinearLayout) findViewById(R.id.ll_null_information_share_two);
        ll_screening_share = (LinearLayout) findViewById(R.id.ll_screening_share);
        ll_screening_share.setOnClickListener(this);

        share_gv_store = (GridView) findViewById(R.id.share_gv_store);

        tv_edit_store = (TextView) findViewById(R.id.tv_edit_store);
        tv_edit_store.setOnClickListener(this);
        iv_return_store = (LinearLayout) findViewById(R.id.iv_return_store);
        iv_return_store.setOnClickListener(this);
        ll_control = (LinearLayout) findViewById(R.id.ll_control);

        Bu_cancel = (Button) findViewById(R.id.Bu_cancel);
        Bu_cancel.setOnClickListener(this);

        bu_delete = (Button) findViewById(R.id.bu_delete);
        bu_delete.setOnClickListener(this);

        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_empty.setOnClickListener(this);

        // The adapter holds mListData itself, so every change to that list followed by
        // notifyDataSetChanged redraws the grid.
        adapter = new ShareStoreAdapter(this, mListData);
        share_gv_store.setAdapter(adapter);


        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {

            @Override
            public void refresh() {
                // Refresh restarts from page 1 with the empty criteria. It also drops the cached
                // PopupWindow so the next filter opening builds a new one.
                PullToRefreshType = 0;
                page = 1;
                popupWindow = null;
                GetData(page, nullBean);
            }

            @Override
            public void loadMore() {
                // Load-more requests the next page with the current criteria. page itself is
                // advanced only in GetData's success handler, once that page proves non-empty.
                PullToRefreshType = 1;
                GetData(page + 1, qBean);
            }

        });
        initEdit();
        initEditTwo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves edit mode. It hides the delete/cancel bar, clears both Constant edit flags
            // and redraws the grid so it draws without them.
            case R.id.Bu_cancel:
                ll_control.setVisibility(View.GONE);
                Constant.SHOW_EDITOR_CIRCLE = "";
                Constant.CANCEL_STORE_NUMBERS = "";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

                break;
            case R.id.bu_delete:
                // The numbers to delete are read from Constant.CANCEL_STORE_NUMBERS; an empty
                // value stops here with a toast and sends no request.
                if (TextUtils.isEmpty(Constant.CANCEL_STORE_NUMBERS)) {
                    Toast.makeText(ShareMallStoreActivity.this, "请至少选一个号码", Toast.LENGTH_LONG).show();
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            // Builds a body of the form {"svcNumber": CANCEL_STORE_NUMBERS}. Its
                            // headers are added with Constant.SHARED_GLOBAL_TOKEN, whereas list
                            // loads use GetToken.
                            RequestParams params = new RequestParams("https://agent-api.example/api/numCardRes/cancelFavorSharedNum");
                            params.setCharset("UTF-8");
                            JSONObject json = new JSONObject();
                            try {
                                json.put("svcNumber", Constant.CANCEL_STORE_NUMBERS);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtils.d("json.toString()", json.toString());
                            params.setBodyContent(json.toString());
                            RequestAddHeader.addHeader(Constant.SHARED_GLOBAL_TOKEN, json.toString(), params);
                            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtils.d("result------", result);
                                    RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                                    // Only code 200 counts as success. Any other code leaves the
                                    // list and the edit state unchanged and shows nothing.
                                    if (resultBean.getCode() == 200) {

                                        Toast.makeText(ShareMallStoreActivity.this, "已删除所选收藏号码~", Toast.LENGTH_SHORT).show();
                                        ll_control.setVisibility(View.GONE);
                                        Constant.SHOW_EDITOR_CIRCLE = "";
                                        Constant.CANCEL_STORE_NUMBERS = "";
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // flush restarts the activity, so the list reloads
                                                // from page 1 without the removed numbers. The
                                                // notify call that follows runs on the instance
                                                // being finished.
                                                flush();
                                                adapter.notifyDataSetChanged();
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // A network failure is logged and reported with a toast, and
                                    // the edit selection is kept.
                                    LogUtils.d("ex------", ex.toString());
                                    Toast.makeText(ShareMallStoreActivity.this, "未知异常，删除失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                                }

                                @Override
                                public void onFinished() {
                                }
                            });
                        }
                    }.start();
                }

                break;
            case R.id.iv_return_store:
                finish();
                break;
            case R.id.ll_empty:
                // Clears only the whole-number search field; the digit boxes are left as they are.
                et_mall_phone_share.setText("");
                break;
            case R.id.ll_screening_share: //筛选号码
                // The keyboard is hidden first so it does not stay over the popup.
                hideInputMethod();
                showPopWindow();
                break;
            case R.id.tv_edit_store://编辑
                // Each tap flips between edit and normal mode. Edit mode sets the
                // Constant.SHOW_EDITOR_CIRCLE marker and shows the delete/cancel bar; leaving it
                // clears both.
                if (isEdit) {
                    Constant.SHOW_EDITOR_CIRCLE = "SHOW_EDITOR_CIRCLE";
                    isEdit = false;
                    ll_control.setVisibility(View.VISIBLE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    isEditTwo = true;
                } else {
                    Constant.SHOW_EDITOR_CIRCLE = "";
                    isEdit = true;
                    ll_control.setVisibility(View.GONE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    isEditTwo = false;
                }

                break;
            case R.id.tv_search:
                // The scratch list and string are emptied because assignmentEdit appends eleven
                // new entries, reads indices 0 to 10, and appends to edit. Without this clearing,
                // a second search would read the first search's digits.
                mListData.clear();
                listEdit.clear();
                edit = "";
                adapter.notifyDataSetChanged();

                // Type 2 makes the result replace the list rather than append to it.
                PullToRefreshType = 2;
                assignmentEdit();

                // A non-empty whole-number field takes priority over the digit pattern. For
                // example, an empty field with boxes "1", "3" and last box "8" sends
                // "13________8". With every box empty as well, the pattern is eleven underscores,
                // which is still a non-empty query.
                if (et_mall_phone_share.getText().toString().length() == 0) {
                    qBean.setBeautifulPhone(edit);
                } else {
                    qBean.setBeautifulPhone(et_mall_phone_share.getText().toString());
                }
                // Search restarts at page 1. Any carrier, level, segment or region criteria left
                // in qBean by an earlier filter stay in the request.
                page = 1;

                GetData(page, qBean);

                break;
        }
    }

    private void showPopWindow() {
        // Each opening resets the carrier, the region and the Constant level and segment
        // selections, so confirm uses only choices made during this opening.
        rkey = "";
        regionCode = "";
        Constant.level = "";
        Constant.level_ful = "";
        Constant.seq_level = "";
        View view = getLayoutInflater().inflate(R.layout.pop_screening_share, null);
        // The PopupWindow is reused across openings, but it gets a fresh content view each time.
        // This starts the checkboxes unchecked, matching the reset rkey.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            popupWindow.setContentView(view);
        }


        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        //设置选择的筛选号码
        //移动
        r1 = (CheckBox) view.findViewById(R.id.rb_mobile_share);
        //联通
        r2 = (CheckBox) view.findViewById(R.id.rb_unicom_share);
        // Picking a new carrier goes through setBut, so only one carrier box is checked at a time.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the carrier that is already picked unchecks the box and clears rkey.
                if (!rkey.equals("移动")) {
                    setBut(r1);
                    rkey = "移动";
                } else {
                    r1.setChecked(false);
                    rkey = "";
                }
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联通
                if (!rkey.equals("联通")) {
                    setBut(r2);
                    rkey = "联通";
                } else {
                    r2.setChecked(false);
                    rkey = "";
                }
            }
        });

        //确认筛选
        screening_btn = (Button) view.findViewById(R.id.screening_btn);
        screening_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 筛选
                String keyy = rkey;
                // Maps the carrier label to the telecomId string sent to the server: the first box
                // gives "2", the second "0", and a third label gives "1". That third label has no
                // box in this popup. Anything else gives "", and GetData then omits telecomId.
                if (keyy.equals("移动")) {
                    qBean.setTelecomId("2");
                } else if (keyy.equals("联通")) {
                    qBean.setTelecomId("0");
                } else if (keyy.equals("电信")) {
                    qBean.setTelecomId("1");
                } else {
                    qBean.setTelecomId("");
                }
                // A non-empty Constant.seq_level becomes numberSeg and is then cleared, so it is
                // not carried into the next filter.
                if (!TextUtils.isEmpty(Constant.seq_level)) {
                    qBean.setNumberSeg(Constant.seq_level);
                    Constant.seq_level = "";
                } else {
                    qBean.setNumberSeg("");
                }

                // Constant.level_ful is handled the same way as the segment: copied into
                // numberLevel when set, then cleared.
                if (!Constant.level_ful.equals("")) {
                    qBean.setNumberLevel(Constant.level_ful);
                    Constant.level_ful = "";
                } else {
                    qBean.setNumberLevel("");
                }
                // regionCode is only set by picking a city in the address popup. showPopWindow
                // clears it on each opening.
                if (!regionCode.equals("")) {
                    qBean.setRegionId(regionCode);
                } else {
                    qBean.setRegionId("");
                }


                // The reload is posted 500 ms later while the popup is dismissed at once. new
                // Handler() binds to the looper of the thread running this click, which is the UI
                // thread. The delayed task resets page and list, shows the wait dialog and loads
                // page 1 with qBean.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        mListData.clear();
                        adapter.notifyDataSetChanged();
                        PullToRefreshType = 2;
                        showWaiteWithText(getResources().getString(R.string.showwait));

                        GetData(page, qBean);
                    }
                }, 500);
                popupWindow.dismiss();

            }
        });

        // The segment and level grids bind seqData and filterData as GetFilter left them. If
        // GetFilter has not returned yet, the grids open empty.
        GridView gv = (GridView) view.findViewById(R.id.gride_seq_gv);
        seqFilterAdapter = new BeautifulSeqFilterAdapter(ShareMallStoreActivity.this, seqData);
        gv.setAdapter(seqFilterAdapter);
        GridView gv2 = (GridView) view.findViewById(R.id.gride_gv_share);
        filterAdapter = new ShareBeautifulFilterAdapter(ShareMallStoreActivity.this, filterData);
        gv2.setAdapter(filterAdapter);

        LinearLayout ll_belonging_to = (LinearLayout) view.findViewById(R.id.ll_belonging_to);
        tv_belonging_to = (TextView) view.findViewById(R.id.tv_belonging_to);
        // The region row opens the address popup on top of this one; the city picked there is
        // written back into tv_belonging_to.
        ll_belonging_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPop();
            }
        });

        ColorDrawable dw = new ColorDrawable(0XFFFFFFFF);
        popupWindow.setBackgroundDrawable(dw);

        // The popup slides in at the right edge with a 500 px vertical offset. The activity window
        // is dimmed to half opacity until the dismiss listener restores it.
        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_share_mall, null), Gravity.RIGHT, 0, 500);
        backGroundAlpha(0.5f);

        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    /**
     * 筛选弹窗关闭的事件，主要是为了将背景透明度改回来
     */
    public class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Dismissal clears Constant.level and brings the window back to full opacity.
            Constant.level = "";
            backGroundAlpha(1f);
        }

    }

    /**
     * Gives the two carrier checkboxes radio-button behaviour: both are unchecked, then the one
     * passed in is checked. The cast requires v to be a CheckBox.
     */
    private void setBut(View v) {
        r1.setChecked(false);
        r2.setChecked(false);
        CheckBox cb = (CheckBox) v;
        cb.setChecked(true);
    }

    public void showAddressPop() {
        // regionName is rebuilt on each opening, so the text shows only the latest province and
        // city.
        regionName = "";
        View view = getLayoutInflater().inflate(R.layout.pop_belonging_to, null);
        addressPw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        addressPw.setAnimationStyle(R.style.AnimationRightFade);
        TextView tv_province = (TextView) view.findViewById(R.id.tv_province);
        TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
        ListView lv_province = (ListView) view.findViewById(R.id.lv_province);
        ListView lv_city = (ListView) view.findViewById(R.id.lv_city);
        // The province list binds upAreaData, the level-1 areas from GetFilter. The city list
        // binds sonAeaData, which stays empty until a province is tapped.
        areaAdapter = new BeautifulAreaAdapter(this, upAreaData);
        lv_province.setAdapter(areaAdapter);
        sonAreaAdapter = new BeautifulAreaAdapter(this, sonAeaData);
        lv_city.setAdapter(sonAreaAdapter);
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a province swaps the province list for that province's cities and shows
                // the province name in the header.
                lv_province.setVisibility(View.GONE);
                String areaName = upAreaData.get(position).getAreaName();
                String areaCode = upAreaData.get(position).getAreaCode();
                // For example, province "P" then city "C" gives regionName "P C", which is set as
                // the region row text.
                regionName += areaName;
                addAreaData(areaCode);
                lv_city.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.VISIBLE);
                tv_province.setText(areaName);
                tv_province.setTextColor(getResources().getColor(R.color.black));
                tv_province.setBackground(null);
                sonAreaAdapter.notifyDataSetChanged();


            }
        });
        //城市
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String areaName = sonAeaData.get(position).getAreaName();
                String areaCode = sonAeaData.get(position).getAreaCode();
                regionName += " " + areaName;
                tv_belonging_to.setText(regionName);
                // Only the city's code is kept as regionCode; choosing a province alone sets no
                // region.
                regionCode = areaCode;
                addressPw.dismiss();

            }
        });

        ColorDrawable dw = new ColorDrawable(0XFFFFFFFF);
        addressPw.setBackgroundDrawable(dw);

        addressPw.showAtLocation(getLayoutInflater().inflate(R.layout.activity_share_mall, null), Gravity.RIGHT, 0, 500);
        backGroundAlpha(0.5f);

    }

    /**
     * Clears sonAeaData and fills it with every non-level-1 area whose provinceCode equals the
     * tapped code. The clear keeps a second province choice from mixing in the first one's cities.
     */
    private void addAreaData(String provinceCode) {
        sonAeaData.clear();
        for (int i = 0; i < areaData.size(); i++) {
            if (areaData.get(i).getProvinceCode().equals(provinceCode)) {
                sonAeaData.add(areaData.get(i));
            }
        }
    }


    /**
     * Sets the alpha of the activity's own window, 0.5 to dim behind a popup and 1 to restore it.
     */
    public void backGroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    //GetFILTER-商城调剂过滤参数
    public void GetFilter() {
        // The ReActionMethod records this method's name with no arguments and is passed to
        // setMethod; onFinished checks it through getIfAction.
        ReActionMethod method = new ReActionMethod();
        method.setActionMethod(ShareMallStoreActivity.this, "GetFilter", null, null);
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://agent-api.example/api/commonRes/sharedNumInfoFilter");
                params.setCharset("UTF-8");
                // The body is an empty JSON object "{}", which still goes through RequestAddHeader
                // with the current token.
                JSONObject json = new JSONObject();
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(ShareMallStoreActivity.this), json.toString(), params);
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                        if (resultBean.getCode() == 200) {
                            try {
                                // Clears the province, city and level lists before refilling them
                                // from this response.
                                upAreaData.clear();
                                areaData.clear();
                                filterData.clear();
                                JSONObject jsonObject = new JSONObject(resultBean.getDatas());
                                JSONArray areaArray = jsonObject.getJSONArray("area");
                                JSONArray numberLevelArray = jsonObject.getJSONArray("numberLevel");
                                // numberSeg arrives as one "&"-joined string. For example, "A&B"
                                // splits into two segment beans, "A" and "B".
                                String numberSeg = jsonObject.getString("numberSeg");
                                for (int current = 0; current < areaArray.length(); current++) {
                                    BeautifulAreaBean bean = new BeautifulAreaBean();
                                    JSONObject areaObject = areaArray.getJSONObject(current);
                                    int areaLevel = areaObject.getInt("areaLevel");
                                    bean.setAreaCode(areaObject.getString("areaCode"));
                                    bean.setAreaName(areaObject.getString("areaName"));
                                    bean.setAreaLevel(areaObject.getInt("areaLevel"));
                                    bean.setProvinceCode(areaObject.getString("provinceCode"));
                                    // Areas with areaLevel 1 become provinces. Every other level
                                    // goes into areaData, from which addAreaData later picks
                                    // cities by provinceCode.
                                    if (areaLevel == 1)
                                        upAreaData.add(bean);
                                    else
                                        areaData.add(bean);
                                }

                                String[] split = numberSeg.split("&");
                                for (int i = 0; i < split.length; i++) {
                                    BeautifulSeqFilterBean seqfilter = new BeautifulSeqFilterBean();
                                    seqfilter.setSegment(split[i]);
                                    seqData.add(seqfilter);
                                }


                                for (int i = 0; i < numberLevelArray.length(); i++) {
                                    BeautifulFilterBean filter = new BeautifulFilterBean();
                                    JSONObject filterJsonObject = numberLevelArray.getJSONObject(i);
                                    filter.setName(filterJsonObject.getString("name"));
                                    filter.setKey(filterJsonObject.getString("key"));
                                    filterData.add(filter);
                                }

                            } catch (JSONException e) {
                                // A missing key or a wrong type stops parsing at that point;
                                // entries already added stay in the lists.
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // When getIfAction() reports true, the callback returns here before
                        // logging.
                        if (method.getIfAction()) {
                            return;
                        }
                        LogUtils.d("onFinished", "onFinished");
                    }
                });
            }
        }.start();
    }

    // /api/numCardRes/favorSharedNumInfo-商城调剂收藏号码列表
    public void GetData(final int pPage, ShareBean bean) {
        // The criteria are read on the calling thread before the worker starts, so later changes
        // to the bean do not affect this request.
        String beautifulPhone = bean.getBeautifulPhone();
        String numberLevel = bean.getNumberLevel();
        String telecomId = bean.getTelecomId();
        // The release start and end times are read but not sent.
        bean.getReleaseStartTime();
        bean.getReleaseEndTime();
        String regionId = bean.getRegionId();
        String numberSeg = bean.getNumberSeg();
        ReActionMethod method = new ReActionMethod();
        // Records the method name with its page and bean arguments for setMethod; onFinished
        // checks the same object through getIfAction.
        method.setActionMethod(ShareMallStoreActivity.this, "GetData", new Class[]{int.class, ShareBean.class}, new Object[]{pPage, bean});
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://agent-api.example/api/numCardRes/favorSharedNumInfo");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    // For example, page 2 filtered by the first carrier sends
                    // {"page":2,"limit":20,"telecomId":"2"}.
                    json.put("page", pPage);
                    json.put("limit", 20);
                    // Each criterion is added only when it is non-null and non-empty, and any one
                    // added sets isStroeTwo.
                    if (beautifulPhone != null && !beautifulPhone.equals("")) {
                        json.put("query", beautifulPhone);
                        isStroeTwo = true;
                    }
                    if (regionId != null && !regionId.equals("")) {
                        json.put("regionId", regionId);
                        isStroeTwo = true;
                    }
                    if (numberLevel != null && !numberLevel.equals("")) {
                        json.put("numberLevel", numberLevel);
                        isStroeTwo = true;
                    }
                    if (telecomId != null && !telecomId.equals("")) {
                        json.put("telecomId", telecomId);
                        isStroeTwo = true;
                    }
                    if (numberSeg != null && !numberSeg.equals("")) {
                        json.put("numberSeg", numberSeg);
                        isStroeTwo = true;
                    }
                    // JSONObject.put replaces the earlier value under the same key, so the body
                    // holds a single regionId.
                    if (regionId != null && !regionId.equals("")) {
                        json.put("regionId", regionId);
                        isStroeTwo = true;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(ShareMallStoreActivity.this), json.toString(), params);
                // Stores the token in Constant.SHARED_ADPTER_TOKEN for other readers of that
                // field.
                Constant.SHARED_ADPTER_TOKEN = GetToken(ShareMallStoreActivity.this);
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    // Each request gets its own result list, so items from different requests are
                    // not mixed before being applied.
                    List<BeanMall> retList = new ArrayList<>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                        if (CheckCode(resultBean)) {

                            try {
                                // datas is a JSON array of number objects; each field is read
                                // strictly, so a missing one throws.
                                JSONArray array = new JSONArray(resultBean.getDatas());
                                for (int i = 0; i < array.length(); i++) {
                                    BeanMall data1 = new BeanMall();
                                    JSONObject json = array.getJSONObject(i);
                                    data1.setSvcNumber(json.getString("svcNumber"));
                                    // The server's regionId is stored as the area name and city as
                                    // the city name, and telecomId is read as an int.
                                    data1.setAreaName(json.getString("regionId"));
                                    data1.setCityName(json.getString("city"));
                                    data1.setTelecomId(json.getInt("telecomId"));
                                    data1.setMinFee(json.getString("minFee"));
                                    data1.setProductName(json.getString("productName"));
                                    data1.setProductDesc(json.getString("productDesc"));
                                    data1.setProto(json.getString("proto"));
                                    data1.setPreAmount(json.getString("preAmount"));
                                    data1.setCardNumber(json.getString("cardNumber"));
                                    data1.setNumberStatus(json.getString("numberStatus"));
                                    retList.add(data1);
                                }
                            } catch (JSONException e) {
                                // A missing or mistyped field ends the loop, but items parsed
                                // before it are still shown.
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {

                                    if (PullToRefreshType == 0) {//下拉刷新
                                        // A refresh result clears every search field and replaces
                                        // qBean with an empty bean, so a following load-more is
                                        // unfiltered.
                                        mTextIsClean = true;
                                        emptyEdit();
                                        qBean = new ShareBean();
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        adapter.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {//上拉加载更多
                                        // An empty next page shows "no more" and leaves page
                                        // unchanged, so the next load-more asks for the same page
                                        // again.
                                        if (retList.size() == 0) {
                                            showToast("没有更多了");
                                        } else {
                                            page++;
                                            mListData.addAll(retList);
                                            adapter.notifyDataSetChanged();
                                            // After appending, the grid scrolls so that the row
                                            // after the current first visible row becomes the top.
                                            int lastRow = share_gv_store.getFirstVisiblePosition();
                                            share_gv_store.setSelectionFromTop(lastRow + 1, 0);
                                        }
                                    } else {//搜索或筛选
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        adapter.notifyDataSetChanged();
                                    }


                                }
                            });
                            // Hides the first-entry empty view, then shows the no-results view
                            // when mListData.size() is 0 at this point.
                            ll_null_information_share_two.setVisibility(View.GONE);
                            if (mListData.size() == 0) {//判断结果集的长度
                                ll_null_information_share.setVisibility(View.VISIBLE);
                            } else {
                                ll_null_information_share.setVisibility(View.GONE);
                            }

                        } else {//请求失败
                            // On a rejected response, the no-results view appears once any
                            // criterion has been sent; otherwise the first-entry empty view
                            // appears.
                            if (isStroeTwo) {//满足条件，但是筛选后没有结果
                                ll_null_information_share.setVisibility(View.VISIBLE);
                                ll_null_information_share_two.setVisibility(View.GONE);
                            } else {//第一次进入，没有数据状态
                                ll_null_information_share_two.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // When getIfAction() reports true, the wait dialog and pull indicators are
                        // left as they are.
                        if (method.getIfAction()) {
                            return;
                        }
                        LogUtils.d("onFinished", "onFinished");
                        dismissWaitDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only refresh and load-more have a pull indicator to finish;
                                // search and filter (type 2) rely on the wait dialog alone.
                                if (PullToRefreshType == 0) {//下拉刷新的结束事件
                                    pullToRefreshLayout.finishRefresh();
                                } else if (PullToRefreshType == 1) {//上拉加载更多的结束事件
                                    pullToRefreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }


    private void initEdit() {
        // Keeps the two search modes exclusive. Focusing the whole-number field empties every
        // digit box and drops its focus, and focusing a digit box empties the whole-number field.
        et_mall_phone_share.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ed_d1.setText("");
                    ed_d1.clearFocus();
                    ed_d2.setText("");
                    ed_d2.clearFocus();
                    ed_d3.setText("");
                    ed_d3.clearFocus();
                    ed_d4.setText("");
                    ed_d4.clearFocus();
                    ed_d5.setText("");
                    ed_d5.clearFocus();
                    ed_d6.setText("");
                    ed_d6.clearFocus();
                    ed_d7.setText("");
                    ed_d7.clearFocus();
                    ed_d8.setText("");
                    ed_d8.clearFocus();
                    ed_d9.setText("");
                    ed_d9.clearFocus();
                    ed_d10.setText("");
                    ed_d10.clearFocus();
                    ed_d11.setText("");
                    ed_d11.clearFocus();
                }
            }
        });

        // The same handler is repeated for each of the eleven digit boxes below.
        ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d8.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d9.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d10.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
        ed_d11.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_mall_phone_share.setText("");
                }
            }
        });
    }

    private void initEditTwo() {
        // Auto-advance: once a box holds text, focus moves to the next box.
        ed_d1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires when a box is set to "". The length check keeps
                // emptyEdit and the focus handlers from moving focus while they clear the boxes.
                if (ed_d1.getText().toString().length() != 0)
                    ed_d2.requestFocus();
            }
        });
        ed_d2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ed_d2.getText().toString().length() != 0)
                    ed_d3.requestFocus();
            }
        });
        ed_d3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ed_d3.getText().toString().length() != 0)
                    ed_d4.requestFocus();
            }
        });
        ed_d4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ed_d4.getText().toString().length() != 0)
                    ed_d5.requestFocus();
            }
        });
        ed_d5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ed_d5.getText().toString().length() != 0)
                    ed_d6.requestFocus();
            }
        });
        ed_d6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ed_d6.getText().toString().length() != 0)
                    ed_d7.requestFocus();
            }
        });
        ed_d7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ed_d7.getText().toString().length() != 0)
                    ed_d8.requestFocus();
            }
        });
        ed_d8.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ed_d8.getText().toString().length() != 0)
                    ed_d9.requestFocus();
            }
        });
        ed_d9.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ed_d9.getText().toString().length() != 0)
                    ed_d10.requestFocus();
            }
        });
        ed_d10.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ed_d11 gets no watcher because it is the last box and has nowhere to advance.
                if (ed_d10.getText().toString().length() != 0)
                    ed_d11.requestFocus();
            }
        });
    }


    /**
     * Called after a refresh result. Setting the boxes to "" fires their watchers, but empty text
     * moves no focus.
     */
    private void emptyEdit() {
        et_mall_phone_share.setText("");
        ed_d1.setText("");
        ed_d2.setText("");
        ed_d3.setText("");
        ed_d4.setText("");
        ed_d5.setText("");
        ed_d6.setText("");
        ed_d7.setText("");
        ed_d8.setText("");
        ed_d9.setText("");
        ed_d10.setText("");
        ed_d11.setText("");
    }

    /**
     * Scratch state for one search: the eleven box texts and the pattern built from them. The
     * search button empties both before each use.
     */
    List listEdit = new ArrayList();
    String edit = "";

    /**
     * Builds an eleven-character pattern, one character per box, with "_" for an empty box. For
     * example, boxes "1", "3", eight empty and "8" give "13________8".
     */
    private void assignmentEdit() {
        listEdit.add(ed_d1.getText().toString());
        listEdit.add(ed_d2.getText().toString());
        listEdit.add(ed_d3.getText().toString());
        listEdit.add(ed_d4.getText().toString());
        listEdit.add(ed_d5.getText().toString());
        listEdit.add(ed_d6.getText().toString());
        listEdit.add(ed_d7.getText().toString());
        listEdit.add(ed_d8.getText().toString());
        listEdit.add(ed_d9.getText().toString());
        listEdit.add(ed_d10.getText().toString());
        listEdit.add(ed_d11.getText().toString());
        // Reads indices 0 to 10, the eleven entries just added, which relies on listEdit having
        // been cleared beforehand.
        for (int i = 0; i <= 10; i++) {
            if (listEdit.get(i).equals("")) {
                edit = edit + "_";
            } else {
                edit = edit + listEdit.get(i);
            }
        }

    }


    /****
     * 删除完之后刷新界面
     */
    public void flush() {
        // Finishes this instance and starts a new one, so the list, filters and edit state all
        // start over from page 1.
        finish();
        Intent intent2 = new Intent(ShareMallStoreActivity.this, ShareMallStoreActivity.class);
        startActivity(intent2);
    }

    @Override
    protected void onRestart() {
        // Every return to this activity after it was stopped finishes it and restarts it with the
        // same intent. Both transitions are set to 0 so no animation plays, and the new instance
        // reloads page 1 and the filter options.
        super.onRestart();
        Intent intent = getIntent();

        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

}

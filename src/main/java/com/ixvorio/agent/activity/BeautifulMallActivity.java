/*
 * Shows a pageable grid of numbers for sale that the user can search by phone text and filter by
 * region, carrier, level and release date range, with pull-to-refresh and load-more. onCreate
 * wires the views and starts two background requests. GetFilter fills the province, city and
 * filter-type lists that the popups display later. GetData posts the current query and merges the
 * returned page into mListData on the UI thread. Each GetData call captures PullToRefreshType and
 * a sequence number, so a response applies only if no newer refresh, search or filter has started,
 * and its type decides whether results replace or extend the list.
 */
package com.ixvorio.agent.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.BeautifulAdapter;
import com.ixvorio.agent.adapter.BeautifulAreaAdapter;
import com.ixvorio.agent.adapter.BeautifulFilterAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.BeautifulAreaBean;
import com.ixvorio.agent.bean.BeautifulBean;
import com.ixvorio.agent.bean.BeautifulFilterBean;
import com.ixvorio.agent.bean.QueryBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.TimeUtil;
import com.ixvorio.agent.widget.timepicker.ChooseDateDialog;
import com.ixvorio.agent.widget.timepicker.ChooseDateInterface;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 靓号商城页面
 */
public class BeautifulMallActivity extends BaseActivity implements View.OnClickListener {
    private PopupWindow popupWindow,addressPw;
    private GridView beautiful_gv;
    private LinearLayout ll_null_information, ll_empty,ll_screening;
    private EditText et_mall_phone;
    private BeautifulAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private PopupWindow timePw;
    private TextView tv_belonging_to,tv_release_time,tv_termination_time;
    private CheckBox r1,r2,r3;
    private Button screening_btn;
    private BeautifulFilterAdapter filterAdapter;
    private List<BeautifulFilterBean> filterData = new ArrayList<>();
    /**
     * Filled by GetFilter with every area whose areaLevel is not 1; it is the unfiltered source
     * that addAreaData picks cities from.
     */
    private List<BeautifulAreaBean> areaData = new ArrayList<>();//下级地址
    /**
     * Filled by GetFilter with the areaLevel 1 entries, which the province list shows.
     */
    private List<BeautifulAreaBean> upAreaData = new ArrayList<>();//上级地址
    /**
     * Holds only the entries of areaData whose provinceCode matches the province last tapped;
     * addAreaData rebuilds it and sonAreaAdapter displays it.
     */
    private List<BeautifulAreaBean> sonAeaData = new ArrayList<>();//下级地址
    private BeautifulAreaAdapter areaAdapter,sonAreaAdapter;
    /**
     * regionCode is set only when a city is tapped and is copied into qBean on confirm. regionName
     * builds the "province city" label shown in the filter popup. rkey holds the chosen carrier
     * label, or is empty when none is chosen, and it is reset each time the filter popup opens.
     */
    private String regionCode = "",regionName = "",rkey = "";
    /**
     * PullToRefreshType records why the last request was sent: 0 is pull-to-refresh, 1 is
     * load-more and 2 is a search or filter. GetData captures it with each request, and that
     * request's callbacks use it to decide whether results replace or extend the list.
     */
    private int page = 1, PullToRefreshType;
    private List<BeautifulBean> mListData = new ArrayList<>();
    /**
     * One-shot flag, set just before a successful refresh clears the search box in code, so the
     * text watcher skips that change instead of starting a search; the watcher resets it.
     */
    private boolean mTextIsClean = false;
    /**
     * Incremented by every refresh, search or filter request, while load-more reuses the current
     * value. A response whose captured value differs is ignored; e.g. a search started as seq 3
     * while a refresh with seq 2 is in flight makes the refresh result be dropped.
     */
    private int mRequestSeq = 0;
    /**
     * Current search and filter conditions: the text watcher sets the phone text, the filter
     * confirm button sets the rest, and load-more resends it. A successful refresh replaces it
     * with a new empty bean. page holds the last page loaded and advances only after a non-empty
     * load-more result.
     */
    private QueryBean qBean = new QueryBean();
    /**
     * Never filled in this activity; the initial load and pull-to-refresh send it, so those
     * requests carry only page and limit.
     */
    private QueryBean nullBean = new QueryBean();

    //重写常用方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.activity_beautiful_mall);
        // Views and the adapter must exist before initdata, because GetData's callbacks update
        // mListData, the adapter and the empty-state layout; GetFilter only fills lists, which the
        // popups read when they open.
        HidenKeyBoard();
        //初始化控件
        findviewbyid();
        //初始化数据
        initdata();
        //获取筛选数据
        GetFilter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_empty:
                // Clearing the text fires onTextChanged with mTextIsClean false, so this starts a
                // page-1 search with an empty phone while keeping the other conditions in qBean.
                et_mall_phone.setText("");
                break;
            case R.id.ll_screening:
                hideInputMethod();
                showpopwindow();
                break;
            }
    }


    /**
     * @desc 初始化数据
     */
    private void initdata() {
        // Type 0 makes the first response replace the list and reset qBean, exactly as a
        // pull-to-refresh does.
        PullToRefreshType = 0;
        showWaiteWithText(getResources().getString(R.string.showwait));
        //第一次加载
        GetData(page,nullBean);
    }

    /**
     * @desc 初始化控件
     */
    private void findviewbyid() {
        et_mall_phone = (EditText) findViewById(R.id.et_mall_phone);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_empty.setOnClickListener(this);
        ll_screening = (LinearLayout) findViewById(R.id.ll_screening);
        ll_screening.setOnClickListener(this);
        ll_null_information = (LinearLayout) findViewById(R.id.ll_null_information);
        beautiful_gv = (GridView) findViewById(R.id.beautiful_gv);
        // The adapter is given mListData itself, so callbacks change that list in place and call
        // notifyDataSetChanged rather than setting a new adapter.
        adapter = new BeautifulAdapter(this, mListData);
        beautiful_gv.setAdapter(adapter);
        //刷新
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh always restarts at page 1 with the empty query; when it succeeds, the
                // search box and qBean are reset to match.
                PullToRefreshType = 0;
                page = 1;
                GetData(page,nullBean);
            }

            @Override
            public void loadMore() {
                // Requests the page after the last loaded one with the current conditions. page
                // advances only in the callback once that page returns items, so a failed or empty
                // load-more asks for the same number next time.
                PullToRefreshType = 1;
                GetData(page + 1,qBean);
                //加载更多是不用清空查询条件的。
            }
        });
        et_mall_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当清空靓号手机号时不用查询服务器。
                if(mTextIsClean){//控制修改数字时，防止再一次触发此方法
                    mTextIsClean = false;
                    return;
                }
                // Any edit clears the grid at once and starts a page-1 search with the new text;
                // requests already in flight are dropped by the sequence check in GetData.
                mListData.clear();
                adapter.notifyDataSetChanged();
                PullToRefreshType = 2;
                qBean.setBeautifulPhone(s.toString());
                page = 1;
                GetData(page,qBean);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * @desc 靓号筛选
     */
    public void showpopwindow() {
        // regionName and rkey restart empty because the popup is rebuilt with fresh views each
        // time, while regionCode and the loaded filter lists keep their values.
        regionName = "";
        rkey = "";
        //设置contentView
        View contentView = getLayoutInflater().inflate(R.layout.pop_screening, null);
        // A focusable popup sized to its content width and the full height, entering with the
        // right-fade animation.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);

        LinearLayout ll_belonging_to = (LinearLayout) contentView.findViewById(R.id.ll_belonging_to);//所属地区
        LinearLayout ll_starting_time = (LinearLayout) contentView.findViewById(R.id.ll_starting_time);//电话开始发布时间
        LinearLayout ll_termination_time = (LinearLayout) contentView.findViewById(R.id.ll_termination_time);//电话终止时间
        tv_belonging_to = (TextView) contentView.findViewById(R.id.tv_belonging_to);//所属地区
        tv_release_time = (TextView) contentView.findViewById(R.id.tv_starting_time);
        tv_termination_time = (TextView) contentView.findViewById(R.id.tv_termination_time);
        ll_belonging_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showaddresspop();
            }
        });
        ll_starting_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date rows open the picker, seeded from their current text or from today's
                // date, and it writes back a yyyy-MM-dd string.
                choosetime(tv_release_time,TimeUtil.getStringDateShort3(),0);
            }
        });
        ll_termination_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosetime(tv_termination_time,TimeUtil.getStringDateShort3(),1);
            }
        });


        GridView filter_gv = (GridView) contentView.findViewById(R.id.gride_gv);//靓号筛选
        // The filter grid shares filterData, so it shows whatever GetFilter has loaded by the time
        // the popup opens.
        filterAdapter = new BeautifulFilterAdapter(this, filterData);
        filter_gv.setAdapter(filterAdapter);

        r1 = (CheckBox) contentView.findViewById(R.id.rb_mobile);//移动
        r2 = (CheckBox) contentView.findViewById(R.id.rb_unicom);//联通
        r3 = (CheckBox) contentView.findViewById(R.id.rb_telecom);//电信
        // The three boxes act as a single choice. Choosing one clears the others through setBut
        // and stores its label in rkey; clicking the one already chosen unchecks it and empties
        // rkey.
        r1.setOnClickListener(new View.OnClickListener() {//运营商
            @Override
            public void onClick(View v) {
                if (!rkey.equals("移动")){
                    setBut(r1);
                    rkey = "移动";
                }else {
                    r1.setChecked(false);
                    rkey = "";
                }
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rkey.equals("联通")){
                    setBut(r2);
                    rkey = "联通";
                }else {
                    r2.setChecked(false);
                    rkey = "";
                }
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rkey.equals("电信")){
                    setBut(r3);
                    rkey = "电信";
                }else {
                    r3.setChecked(false);
                    rkey = "";
                }
            }
        });
        screening_btn = (Button) contentView.findViewById(R.id.screening_btn);//确定
        screening_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the chosen carrier label to the code string sent as telecomId; no choice
                // gives an empty code, which GetData leaves out of the request body.
                String pkey = rkey;
                if (pkey.equals("移动")) {
                    qBean.setTelecomId("2");
                } else if (pkey.equals("联通")) {
                    qBean.setTelecomId("0");
                }else if (pkey.equals("电信")) {
                    qBean.setTelecomId("1");
                } else {
                    qBean.setTelecomId("");
                }
                String rstart =  tv_release_time.getText().toString();
                String rend = tv_termination_time.getText().toString();

                // The date range is all or nothing. Exactly one filled date shows a toast and
                // returns with the popup still open and no search; two empty dates clear the
                // range; two filled dates are copied as shown.
                if ((rstart.equals("") && !rend.equals("")) || (!rstart.equals("") && rend.equals(""))){
                    if (rstart.equals("")){
                        showToast("靓号发布日期起始时间未选择!");
                    }else if (rend.equals("")){
                        showToast("靓号发布日期终止时间未选择!");
                    }
                    return;
                } else if (rstart.equals("") && rend.equals("")){
                    qBean.setReleaseStartTime("");
                    qBean.setReleaseEndTime("");
                } else {
                    qBean.setReleaseStartTime(rstart);
                    qBean.setReleaseEndTime(rend);
                }
                // Constant.level is a shared static: its value is moved into the query and then
                // emptied so it applies only to this confirm, and popupDismissListener empties it
                // on every close as well.
                if (!Constant.level.equals("")){
                    qBean.setNumberLevel(Constant.level);
                    Constant.level = "";
                }else {
                    qBean.setNumberLevel("");
                }
                // regionCode keeps the last city chosen in any opening of the region popup, and an
                // empty value clears the region condition.
                if (!regionCode.equals("")) {
                    qBean.setRegionId(regionCode);
                }else {
                    qBean.setRegionId("");
                }
                // The search runs 500 ms later, after the dismiss below. It restarts at page 1,
                // clears the grid and uses type 2, so results replace the list without resetting
                // qBean.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        mListData.clear();
                        adapter.notifyDataSetChanged();
                        PullToRefreshType = 2;
                        showWaiteWithText(getResources().getString(R.string.showwait));
                        GetData(page,qBean);
                    }
                }, 500);
                popupWindow.dismiss();
            }
        });
        // The popup gets a white background, and the activity window is dimmed to half alpha while
        // it shows; popupDismissListener restores full alpha.
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        //显示
        View view = getLayoutInflater().inflate(R.layout.activity_beautiful_mall, null);
        popupWindow.showAtLocation(view, Gravity.RIGHT, 0, 500);
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new popupDismissListener());
    }
    /**
     * @desc 靓号城市选择
     */
    public void showaddresspop() {
        // The label is rebuilt from scratch: a province tap appends its name, and a city tap
        // appends a space and the city name.
        regionName = "";
        View contentView = getLayoutInflater().inflate(R.layout.pop_belonging_to, null);
        addressPw = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        addressPw.setAnimationStyle(R.style.AnimationRightFade);

        TextView tv_province = (TextView) contentView.findViewById(R.id.tv_province);//省名
        TextView tv_city = (TextView) contentView.findViewById(R.id.tv_city);//市名
        ListView lv_province = (ListView) contentView.findViewById(R.id.lv_province);//省
        ListView lv_city = (ListView) contentView.findViewById(R.id.lv_city);//市
        areaAdapter = new BeautifulAreaAdapter(this, upAreaData);//省
        lv_province.setAdapter(areaAdapter);

        sonAreaAdapter = new BeautifulAreaAdapter(this, sonAeaData);//市
        lv_city.setAdapter(sonAreaAdapter);
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a province hides the province list, fills sonAeaData with that
                // province's cities, shows the city list and puts the province name in the header.
                lv_province.setVisibility(View.GONE);
                String provience = upAreaData.get(position).getAreaName();
                String procode = upAreaData.get(position).getAreaCode();
                regionName = regionName + provience ;
                //筛选该省下的市
                addAreaData(procode);
                lv_city.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.VISIBLE);
                tv_province.setText(provience);
                tv_province.setTextColor(getResources().getColor(R.color.black));
                tv_province.setBackground(null);
                sonAreaAdapter.notifyDataSetChanged();
            }
        });
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: province A then city B gives the label "A B" in the filter popup and
                // sets regionCode to B's areaCode; the popup then closes right away.
                String city = sonAeaData.get(position).getAreaName();
                String citycode = sonAeaData.get(position).getAreaCode();
                regionName = regionName +" "+ city;
                tv_belonging_to.setText(regionName);
                regionCode = citycode;
                addressPw.dismiss();
            }
        });
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        addressPw.setBackgroundDrawable(dw);
        //显示
        View view = getLayoutInflater().inflate(R.layout.activity_beautiful_mall, null);
        addressPw.showAtLocation(view, Gravity.RIGHT, 0, 500);
        backgroundAlpha(0.5f);
    }

    /**
     * 将areaData中的数据筛选另一个list
     */
    private void addAreaData(String procode){
        // A linear scan of areaData that keeps the entries whose provinceCode equals the given
        // code, in their original order; an unknown code leaves the city list empty.
        sonAeaData.clear();
        for (int i = 0; i < areaData.size(); i++){
            if (areaData.get(i).getProvinceCode().equals(procode)){
                sonAeaData.add(areaData.get(i));
            }
        }
    }

    public void GetData(final int pPage, final QueryBean bean) {
        // The query fields are copied before the worker thread starts, so changes to qBean after
        // this call do not alter this request's body.
        final String phone = bean.getBeautifulPhone();
        final String level = bean.getNumberLevel();
        final String telecomCode = bean.getTelecomId();
        final String startTime = bean.getReleaseStartTime();
        final String endTime = bean.getReleaseEndTime();
        final String region = bean.getRegionId();
        // type and seq are captured for each call. The callbacks compare seq with mRequestSeq and
        // branch on type rather than on the fields, which later calls overwrite.
        final int type = PullToRefreshType;
        // Load-more (type 1) keeps the current sequence, so it is discarded only if a newer
        // refresh, search or filter starts; other types take a new number, which makes every
        // earlier request stale.
        final int seq = type == 1 ? mRequestSeq : ++mRequestSeq;
        final ReActionMethod method = new ReActionMethod();
        // Registers this call with its page and query through ReActionMethod.
        method.setActionMethod(this, "GetData", new Class[]{int.class, QueryBean.class}, new Object[]{pPage,bean});
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://mall-api.example/api/niceNumStore/niceNumInfo");
                params.setCharset("UTF-8");
                final JSONObject json = new JSONObject();
                try {
                    // Pages are numbered from 1 with 20 items each. Optional conditions are added
                    // only when they are non-null and non-empty, so an empty bean sends just page
                    // and limit.
                    json.put("page", pPage);
                    json.put("limit", 20);
                    if (phone!=null&&!phone.equals("")){
                        json.put("query",phone);
                    }
                    if (region!=null&&!region.equals("")){
                        json.put("regionId",region);
                    }
                    if (level!=null&&!level.equals("")){
                        json.put("numberLevel",level);
                    }
                    if (telecomCode!=null&&!telecomCode.equals("")){
                        json.put("telecomId",telecomCode);
                    }
                    //日期，开始和结束时间都传，或者都不传。
                    if (startTime!=null&&!startTime.equals("") && endTime!=null&&!endTime.equals("")){
                        json.put("releaseStartTime",startTime);
                        json.put("releaseEndTime",endTime);
                    }
                    if (region!=null&&!region.equals("")){
                        json.put("regionId",region);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                //这里调用添加请求点方法
                RequestAddHeader.addHeader(GetToken(BeautifulMallActivity.this), json.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    // Items parsed in onSuccess are collected here and then handed to the
                    // UI-thread runnable.
                    List<BeautifulBean> retList = new ArrayList<BeautifulBean>();
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean rBean = ResultUtils.GetResultBean(result);
                        // CheckCode decides success; when it fails, nothing is parsed and the list
                        // stays as it was.
                        if (CheckCode(rBean)) {
                            try {
                                String datas = rBean.getDatas();
                                JSONArray jsonArray = new JSONArray(datas);
                                // Every listed key is read strictly, so an item missing one ends
                                // the loop with a JSONException, and the items parsed before it
                                // are still shown.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BeautifulBean bean = new BeautifulBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    bean.setSvcNumber(jsonObject.getString("svcNumber"));//号码
                                    bean.setRegionId(jsonObject.getString("regionId"));//地址
                                    bean.setTelecomId(jsonObject.getInt("telecomId"));//运营商
                                    bean.setSpecialFee(jsonObject.getString("specialFee"));//号码价格
                                    bean.setMinFee(jsonObject.getString("minFee"));//开户费
                                    bean.setProductName(jsonObject.getString("productName"));//靓号详情
                                    bean.setProductDesc(jsonObject.getString("productDesc"));//靓号套餐
                                    bean.setProto(jsonObject.getString("proto"));//特权
                                    bean.setCardNumber(jsonObject.getString("cardNumber"));//sim
                                    retList.add(bean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // A response whose sequence is older than the latest refresh,
                                    // search or filter is dropped without touching the list.
                                    if (seq != mRequestSeq) {
                                        return;
                                    }
                                    // For a refresh, mTextIsClean is set first so that clearing
                                    // the box starts no search. qBean is then replaced with an
                                    // empty query and the list is replaced by the results.
                                    if (type == 0) {//刷新
                                        mTextIsClean = true;
                                        et_mall_phone.setText("");
                                        qBean = new QueryBean();
                                        mListData.clear();
                                        mListData.addAll(retList);

                                        adapter.notifyDataSetChanged();
                                    } else if (type == 1) {
                                        // An empty page leaves page unchanged and the list as it
                                        // is.
                                        if (retList.size() == 0) {
                                            showToast("没有更多了");
                                            return;
                                        }
                                        // page advances only here, so it always names the last
                                        // page that returned items; e.g. after pages 1 and 2 load,
                                        // the next load-more asks for page 3.
                                        page += 1;
                                        mListData.addAll(retList);
                                        adapter.notifyDataSetChanged();
                                        //加载更多数据不显示在第一行显示
                                        int n = beautiful_gv.getFirstVisiblePosition();
                                        beautiful_gv.setSelectionFromTop(n+1, 0);
                                    } else {
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            if (mListData.size() == 0) {
                                ll_null_information.setVisibility(View.VISIBLE);
                            } else {
                                ll_null_information.setVisibility(View.GONE);
                            }

                        } else {
                            if (mListData.size() == 0) {
                                ll_null_information.setVisibility(View.VISIBLE);
                            } else {
                                ll_null_information.setVisibility(View.GONE);
                            }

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
                        // When the ReActionMethod reports getIfAction() true, the wait dialog and
                        // the refresh indicators are left as they are.
                        if (method.getIfAction()) {
                            return;
                        }
                        LogUtils.d("onFinished", "onFinished");
                        // Only the indicator matching this request's type is stopped; type 2
                        // showed the wait dialog instead, which dismissWaitDialog closes.
                        dismissWaitDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (type == 0) {
                                    pullToRefreshLayout.finishRefresh();
                                } else if (type == 1) {
                                    pullToRefreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * @desc 获取筛选
     */
    public void GetFilter() {
        // Registered the same way as GetData, with no parameter types or arguments.
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "GetFilter", null, null);
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://mall-api.example/api/niceNumStore/niceNumInfoFilter");
                params.setCharset("UTF-8");
                // The filter request sends an empty JSON object as its body.
                final JSONObject json = new JSONObject();
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                //这里调用添加请求点方法
                RequestAddHeader.addHeader(GetToken(BeautifulMallActivity.this), json.toString(), params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean rBean = ResultUtils.GetResultBean(result);
                        // Success is checked directly against code 200 here rather than through
                        // CheckCode.
                        if (rBean.getCode() == 200) {
                            try {
                                // The three lists are cleared before parsing, so a repeated
                                // response replaces their entries rather than duplicating them; a
                                // JSONException partway through leaves them partly filled.
                                upAreaData.clear();
                                areaData.clear();
                                filterData.clear();
                                JSONObject jsonObject = new JSONObject(rBean.getDatas());
                                JSONArray areaArray = jsonObject.getJSONArray("area");
                                JSONArray numberArray = jsonObject.getJSONArray("niceNumType");
                                for (int i = 0; i < areaArray.length(); i++) {
                                    BeautifulAreaBean areaBean = new BeautifulAreaBean();
                                    JSONObject object = areaArray.getJSONObject(i);
                                    int areaLevel = object.getInt("areaLevel");
                                    areaBean.setAreaCode(object.getString("areaCode"));
                                    areaBean.setAreaName(object.getString("areaName"));
                                    areaBean.setAreaLevel(object.getInt("areaLevel"));
                                    areaBean.setProvinceCode(object.getString("provinceCode"));
                                    // 1为省
                                    if (areaLevel == 1){
                                        upAreaData.add(areaBean);
                                    }else {
                                        areaData.add(areaBean);
                                    }
                                }
                                for (int i = 0; i < numberArray.length(); i++) {
                                    BeautifulFilterBean filterBean = new BeautifulFilterBean();
                                    JSONObject object = numberArray.getJSONObject(i);
                                    filterBean.setName(object.getString("name"));
                                    filterBean.setKey(object.getString("key"));
                                    filterData.add(filterBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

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
                        if (method.getIfAction()) {
                            return;
                        }
                        LogUtils.d("onFinished", "onFinished");
                    }
                });
            }
        }.start();
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window: 0.5 dims it while a popup shows, and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Runs on every dismissal of the filter popup, confirmed or not, emptying Constant.level and
     * undimming the window.
     */
    public class popupDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            Constant.level = "";
            backgroundAlpha(1f);
        }
    }

    /**
     * 获取选中的单选按钮文字
     * @param group
     * @return
     */
    private String getRadioKey(RadioGroup group){
        // Returns the text of the first checked child, or an empty string when none is checked;
        // every child is cast to RadioButton, so the group must contain only radio buttons.
        int childCount = group.getChildCount();
        String result = "";
        for(int i=0 ; i<childCount;i++){
            RadioButton childAt = (RadioButton) group.getChildAt(i);
            if(childAt.isChecked()){
                result = childAt.getText().toString();
                break;
            }
        }
        return result;
    }

    /*
     *@desc 打开时间选择器
     */
    private void choosetime(final View view, String time,int t) {
        // The picker is seeded with year, month and day strings. An 8-character text is split as
        // yyyyMMdd; otherwise the time argument is split the same way, so it must have at least 8
        // characters.
        ChooseDateDialog sd = new ChooseDateDialog();
        String date = ((TextView) view).getText().toString();
        String[] date1 = new String[3];
        if (date.length() == 8){
            date1[0] = date.substring(0,4);
        date1[1] = date.substring(4,6);
        date1[2] = date.substring(6,8);}
        else {
            date1[0] = time.substring(0,4);
            date1[1] = time.substring(4,6);
            date1[2] = time.substring(6,8);
        }
        sd.createDialog(this, date1, new ChooseDateInterface() {
            @Override
            public void sure(int[] retDate) {
                // The chosen date is written as yyyy-MM-dd with month and day padded to two
                // digits; e.g. month 3 and day 5 become "03" and "05".
                String datetime = "";
                String month = "";
                String day = "";
                month = String.valueOf(retDate[1]);
                day = String.valueOf(retDate[2]);
                if (retDate[1] < 10) {
                    month = "0" + String.valueOf(retDate[1]);
                }
                if (retDate[2] < 10) {
                    day = "0" + String.valueOf(retDate[2]);
                }
                datetime = String.valueOf(retDate[0]) + "-" + month + "-" + day;
                ((TextView) view).setText(datetime);
                String a = tv_release_time.getText().toString();
                String b = tv_termination_time.getText().toString();
                // Once both dates are set, an end date earlier than the start clears both and
                // shows a toast; equal dates are accepted, since only a negative compare is
                // rejected.
                if (!a.equals("")&&!b.equals("")){
                    if (date(b).compareTo(date(a)) < 0) {
                    tv_release_time.setText("");
                    tv_termination_time.setText("");
                    showToast("靓号发布终止时间不可早于起始时间，请重新选择！");
                }
            }}
        });
    }


    private void setBut(View v){
        // Unchecks all three carrier boxes and then checks the given one, so at most one stays
        // checked.
        r1.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        CheckBox removeV = (CheckBox) v;
        removeV.setChecked(true);
    }
    /**
     * 创建时间对象
     * @return
     */
    public static Date date(String dateStr) {
        try {
            Timestamp nousedate = new Timestamp(Calendar.getInstance().getTimeInMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // parse with a ParsePosition returns null rather than throwing when the text does not
            // match yyyy-MM-dd. The getTime call then throws NullPointerException, which is caught
            // and turned into a null result. A parsed date comes back as a Timestamp, which is a
            // Date subclass.
            Date newdate = formatter.parse(dateStr, new ParsePosition(0));
            Timestamp tt = new Timestamp(newdate.getTime());
            return tt;
        } catch (NullPointerException e) {
            return null;
        }

    }

}

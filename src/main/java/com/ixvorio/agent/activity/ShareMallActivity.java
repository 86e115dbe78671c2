/*
 * Shows a paged, filterable grid of shared numbers and lets the user search it in two ways: by
 * free text, or by an eleven-box digit pattern. GetData posts the current page and filter bean to
 * the list endpoint on a worker thread. It then fills mListData, which the grid adapter wraps. The
 * shared field PullToRefreshType picks how the reply is merged: 0 replaces the list and resets
 * state, 1 appends, and 2 replaces. GetFilter loads the region, level and segment options once per
 * creation. The filter and region popups copy the user's picks into qBean before a search.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import androidx.annotation.RequiresApi;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.BeautifulAreaAdapter;
import com.ixvorio.agent.adapter.BeautifulSeqFilterAdapter;
import com.ixvorio.agent.adapter.ShareAdapter;
import com.ixvorio.agent.adapter.ShareBeautifulFilterAdapter;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Also serves as the click listener for the title-bar and search controls registered in
 * findviewbyid; onClick dispatches on the view id.
 */
public class ShareMallActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_store;  //商品仓库
    private LinearLayout iv_return;   //返回
    private EditText et_mall_phone_share,  //输入框
            ed_d1,ed_d2,ed_d3,ed_d4,ed_d5,ed_d6,ed_d7,ed_d8,ed_d9,ed_d10,ed_d11;   //输入框
    private LinearLayout ll_null_information_share;   //空信息框
    private LinearLayout ll_screening_share;  //筛选
    private TextView tv_search;  //搜索
    private LinearLayout ll_empty;  //清空输入框
    private GridView share_gv; //四宫格
    /**
     * The adapter is built on this same list instance, so every change must be made in place and
     * followed by adapter.notifyDataSetChanged() for the grid to update.
     */
    private List<BeanMall> mListData=new ArrayList<>();
    private ShareAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Set just before each request and read again when the reply arrives, not when it was sent: 0
     * is a full refresh, 1 is load-more and 2 is a search or filter.
     */
    private int PullToRefreshType; //刷新状态
    /**
     * Last page merged into the list. Load-more asks for page+1 and only advances this after a
     * non-empty reply.
     */
    private int page=1;
    /**
     * Never filled in this class. It is passed for the plain refresh and first-load requests, so
     * only page and limit are sent.
     */
    private ShareBean nullBean=new ShareBean();  //空数据
    /**
     * Filled by the search button and the filter popup, and used for load-more. A mode-0 reply
     * replaces it with a fresh bean, so paging after a refresh sends no filters.
     */
    private ShareBean qBean=new ShareBean();  //查询数据
    private CheckBox r1,r2;
    private boolean mTextIsClean=false;  //edittext是否清空
    private List<BeautifulFilterBean> filterData=new ArrayList<>();  //筛选
    private List<BeautifulSeqFilterBean> seqData=new ArrayList<>(); //号段筛选
    private ShareBeautifulFilterAdapter filterAdapter;
    private BeautifulSeqFilterAdapter seqFilterAdapter;
    private Button screening_btn;  //筛选按钮
    /**
     * popupWindow is reused across openings with new content; the pull-to-refresh handler nulls it
     * so the next opening builds a fresh window. addressPw is rebuilt on every opening of the
     * region popup.
     */
    private PopupWindow popupWindow,addressPw;    //筛选框、所属归类
    private BeautifulAreaAdapter areaAdapter;  //所属归类的adapter
    private BeautifulAreaAdapter sonAreaAdapter;
    /**
     * Regions whose areaLevel is not 1, from GetFilter. addAreaData picks from this list by
     * provinceCode.
     */
    private List<BeautifulAreaBean> areaData=new ArrayList<>(); //所属归类
    /**
     * Regions with areaLevel 1, from GetFilter, listed in the first column of the region popup.
     */
    private List<BeautifulAreaBean> upAreaData=new ArrayList<>(); //所属归类
    /**
     * Children of the picked top-level region, refilled by addAreaData and shown in the second
     * column.
     */
    private List<BeautifulAreaBean> sonAeaData=new ArrayList<>(); //所属归类
    /**
     * regionCode is sent as regionId. regionName is only the label text built as the user steps
     * through the region popup.
     */
    private String regionCode="",regionName="";  //所属归类code,NAME
    private TextView tv_belonging_to ;  //所属归类
    /**
     * Holds the label of whichever carrier checkbox is ticked, or empty. The filter button maps it
     * to a telecomId.
     */
    private String rkey="";  //运营商
    private boolean isFinish=false;
    private List<BeanA> beanList = new ArrayList<>();
    private List<BeanMall> beanList1 = new ArrayList<>();
    /**
     * Pattern built by assignmentEdit from the eleven digit boxes. It must be reset to empty
     * before each build because assignmentEdit appends to it.
     */
    private String edit="";  //输入手机号码
    /**
     * Scratch list for the eleven box values. assignmentEdit reads indices 0 to 10, so it must be
     * empty before each call.
     */
    private List listEdit=new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_mall);
        // findviewbyid must run before initdata: GetData's reply handler uses adapter, share_gv
        // and pullToRefreshLayout, which are only assigned there.
        HidenKeyBoard();
        findviewbyid();
        initdata();
        // Filter options load once per creation, while the list itself also reloads in onResume.
        GetFilter();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each return to the foreground reloads page 1 with no filters, in full-refresh mode,
        // which also clears the inputs and qBean when the reply lands.
        PullToRefreshType = 0;
        page=1;
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData(page,nullBean);
    }

    private void findviewbyid(){
        ed_d1=(EditText)findViewById(R.id.ed_d1);
        ed_d2=(EditText)findViewById(R.id.ed_d2);
        ed_d3=(EditText)findViewById(R.id.ed_d3);
        ed_d4=(EditText)findViewById(R.id.ed_d4);
        ed_d5=(EditText)findViewById(R.id.ed_d5);
        ed_d6=(EditText)findViewById(R.id.ed_d6);
        ed_d7=(EditText)findViewById(R.id.ed_d7);
        ed_d8=(EditText)findViewById(R.id.ed_d8);
        ed_d9=(EditText)findViewById(R.id.ed_d9);
        ed_d10=(EditText)findViewById(R.id.ed_d10);
        ed_d11=(EditText)findViewById(R.id.ed_d11);

        tv_store=(TextView)findViewById(R.id.tv_store);
        tv_store.setOnClickListener(this);
        iv_return=(LinearLayout)findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        et_mall_phone_share=(EditText) findViewById(R.id.et_mall_phone_share);
        ll_null_information_share=(LinearLayout)findViewById(R.id.ll_null_information_share);
        ll_screening_share=(LinearLayout)findViewById(R.id.ll_screening_share);
        ll_screening_share.setOnClickListener(this);
        tv_search=(TextView)findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        ll_empty=(LinearLayout)findViewById(R.id.ll_empty);
        ll_empty.setOnClickListener(this);
        share_gv=(GridView)findViewById(R.id.share_gv);
        // The adapter keeps the mListData reference, so GetData's in-place clear and addAll show
        // up after notifyDataSetChanged.
        adapter = new ShareAdapter(this, mListData);
        share_gv.setAdapter(adapter);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // A pull-down always drops any search or filter: page 1 with nullBean in mode 0.
                PullToRefreshType=0;
                page=1;
                // Nulling the popup makes the next showPopWindow create a new PopupWindow instead
                // of reusing the old one.
                popupWindow=null;
                GetData(page,nullBean);
            }
            @Override
            public void loadMore() {
                PullToRefreshType =1;
                // Requests the next page with the current query bean but leaves page unchanged.
                // The reply handler increments it only when rows came back, so an empty page can
                // be retried.
                GetData(page+1,qBean);
            }
        });
        // Both helpers attach listeners to the eleven digit boxes and the main field, so they must
        // run after those views are found.
        initEdit();
        initEditTwo();
    }

    private void initdata(){
        // Marks the first load as a full refresh, so the reply replaces the list and resets the
        // inputs.
        PullToRefreshType = 0;
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData(page,nullBean);
    }

    /**
     * 共享资源列表查询
     */
    public void GetData(final int pPage, ShareBean shareBean) {
        // Filter values are read on the calling thread and captured as finals, so later edits to
        // the bean do not affect a request already in flight.
        final String phone=shareBean.getBeautifulPhone();
        String level=shareBean.getNumberLevel();
        String telecomCode=shareBean.getTelecomId();
        shareBean.getReleaseStartTime();
        shareBean.getReleaseEndTime();
        final String region=shareBean.getRegionId();
        final String numberSeg=shareBean.getNumberSeg();

        // Records this call as a ReActionMethod, holding its name, parameter types and arguments,
        // and registers it with setMethod. The same object is checked in onFinished to decide
        // whether the normal wrap-up runs.
        ReActionMethod m = new ReActionMethod();
        m.setActionMethod(this, "GetData",
                new Class[] { int.class, ShareBean.class }, new Object[] { pPage,
                shareBean});
        setMethod(m);
        final ReActionMethod method = m;
        Thread thread = new Thread() {
            public void run() {
                // Building and sending the request happens on a new thread. The reply is handled
                // through the xUtils callback and runOnUiThread.
                final RequestParams params = new RequestParams(
                        "https://ams.agent-platform.example/api/numCardRes/sharedNumInfo");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    // Only non-empty filters are added. For example, page 2 with only a query of
                    // 138 gives the body {"page":2,"limit":20,"query":"138"}.
                    json.put("page", pPage);
                    json.put("limit", 20);
                    if (!phone.equals("") && phone != null)
                        json.put("query", phone);
                    if (!region.equals("") && region != null)
                        json.put("regionId", region);
                    if (!level.equals("") && level != null)
                        json.put("numberLevel", level);
                    if (!telecomCode.equals("") && telecomCode != null)
                        json.put("telecomId", telecomCode);
                    if (!numberSeg.equals("") && numberSeg != null)
                        json.put("numberSeg", numberSeg);
                    if (!region.equals("") && region != null)
                        json.put("regionId", region);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                // The header below is built from the same serialized body, so the body must be
                // final by this point; changing it afterwards would make body and header disagree.
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(ShareMallActivity.this), json.toString(), params);
                // Stores the current token in a shared static so other code can read it.
                Constant.SHARED_ADPTER_TOKEN=GetToken(ShareMallActivity.this);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    // A fresh list is created per request, so replies from overlapping requests
                    // never share rows.
                    List<BeanMall> retList = new ArrayList<>();
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("result------", response);
                        RequestResultBean result = ResultUtils
                                .GetResultBean(response);
                        // Rows are parsed only when CheckCode accepts the result; otherwise the
                        // list is left as it was and only the empty view is updated.
                        if (CheckCode(result)) {
                            try {
                                JSONArray array = new JSONArray(
                                        result.getDatas());
                                // A JSONException on any row ends the loop. Rows parsed before it
                                // stay in retList and are still merged below.
                                for (int i = 0; i < array.length(); i++) {
                                    BeanMall bean = new BeanMall();
                                    JSONObject item = array.getJSONObject(i);
                                    bean.setSvcNumber(item
                                            .getString("svcNumber")); // 手机号码
                                    // The reply's regionId value is stored as the bean's area
                                    // name, unchanged.
                                    bean.setAreaName(item
                                            .getString("regionId")); // 归属地
                                    bean.setCityName(item.getString("city")); // 地市
                                    bean.setTelecomId(item.getInt("telecomId")); // 运营商
                                    bean.setMinFee(item.getString("minFee")); // 消费门槛
                                    bean.setProductName(item.getString("productName")); // 定向资费
                                    bean.setProductDesc(item.getString("productDesc")); // 定向产品
                                    bean.setProto(item.getString("proto")); // 协议
                                    bean.setPreAmount(item.getString("preAmount")); // 预存能力
                                    bean.setIsFavorite(item.getString("isFavorite")); // 是否收藏
                                    bean.setCardNumber(item.getString("cardNumber"));   // 卡号
                                    retList.add(bean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    // The mode is read here at reply time. A search started before
                                    // an earlier reply arrives changes how that earlier reply is
                                    // merged.
                                    if(PullToRefreshType == 0){
                                        // Full refresh clears both input kinds and resets qBean,
                                        // then replaces the list.
                                        mTextIsClean=true;
                                        emptyEdit();
                                        qBean=new ShareBean();
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        adapter.notifyDataSetChanged();
                                    }else if(PullToRefreshType == 1){
                                        // An empty load-more page only shows a toast. page stays
                                        // put and the list is unchanged.
                                        if (retList.size() == 0) {
                                            showToast("没有更多了");
                                            return;
                                        }
                                        page = page + 1;
                                        mListData.addAll(retList);
                                        adapter.notifyDataSetChanged();
                                        // After appending, the grid moves one row past the first
                                        // visible position so the user sees that more rows came
                                        // in.
                                        int position=share_gv.getFirstVisiblePosition();
                                        share_gv.setSelectionFromTop(position+1,0);
                                    }else {
                                        // Search or filter (mode 2): the list was already cleared
                                        // when the request started, and the reply replaces it.
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });

                            // The empty placeholder is shown when no rows are held and hidden
                            // otherwise, whether or not the request was accepted.
                            if ( mListData.size() == 0) {
                                ll_null_information_share.setVisibility(View.VISIBLE);
                            } else {
                               ll_null_information_share.setVisibility(View.GONE);
                            }
                        }else{
                            if (mListData.size() == 0) {
                                ll_null_information_share.setVisibility(View.VISIBLE);
                            } else {
                                ll_null_information_share.setVisibility(View.GONE);
                            }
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
                        // When the recorded method reports getIfAction, the wait dialog and
                        // refresh indicators are left alone.
                        if (method.getIfAction()) {
                            return;
                        }
                        LogUtils.d("onFinished", "onFinished");
                        dismissWaitDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the indicator for the gesture that started the request is
                                // stopped. Mode 2 came from a button, so nothing needs finishing.
                                if(PullToRefreshType == 0){
                                    pullToRefreshLayout.finishRefresh();
                                }else if(PullToRefreshType == 1){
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

    /**
     * 共享资源卡池数据查询
     */
    public void GetFilter() {

        ReActionMethod m = new ReActionMethod();
        // No parameter types or arguments are recorded because the method takes none.
        m.setActionMethod(this, "GetFilter",
                null, null);
        setMethod(m);
        final ReActionMethod method = m;
        Thread thread = new Thread() {
            public void run() {
                final RequestParams params = new RequestParams(
                        "https://ams.agent-platform.example/api/commonRes/sharedNumInfoFilter");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                // The body is an empty JSON object, "{}", and the header is signed over that same
                // string.
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(ShareMallActivity.this), json.toString(), params);

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {

                        LogUtils.d("result------", response);
                        RequestResultBean result = ResultUtils.GetResultBean(response);
                        // This request checks for code 200 directly instead of using CheckCode as
                        // GetData does.
                        if (result.getCode()==200) {
                            try {
                                // Region and level lists are cleared first so a repeat call does
                                // not double them.
                                upAreaData.clear();
                                areaData.clear();
                                filterData.clear();
                                JSONObject object=new JSONObject(result.getDatas());
                                JSONArray array = object.getJSONArray("area");
                                JSONArray array1=object.getJSONArray("numberLevel");
                                String numberSeg=object.getString("numberSeg");
                                for (int i = 0; i < array.length(); i++) {
                                    BeautifulAreaBean bean = new BeautifulAreaBean();
                                    JSONObject item = array.getJSONObject(i);
                                    int level=item.getInt("areaLevel");
                                    bean.setAreaCode(item.getString("areaCode"));
                                    bean.setAreaName(item.getString("areaName"));
                                    bean.setAreaLevel(item.getInt("areaLevel"));
                                    bean.setProvinceCode(item.getString("provinceCode"));
                                    // areaLevel 1 entries form the first column of the region
                                    // popup. All others are children matched later by
                                    // provinceCode.
                                    if (level==1){
                                        upAreaData.add(bean);
                                    }else {
                                        areaData.add(bean);
                                    }
                                }
                                // The segment options come as one string joined by &; for example,
                                // 13&15 yields two segment beans, 13 and 15.
                                String[] seg=numberSeg.split("&");
                                for (int i=0;i<seg.length;i++){
                                    BeautifulSeqFilterBean bean = new BeautifulSeqFilterBean();
                                    bean.setSegment(seg[i]);
                                    seqData.add(bean);
                                }
                                // Each level option keeps its display name and the key sent to the
                                // server.
                                for (int j=0;j<array1.length();j++){
                                    BeautifulFilterBean bean1=new BeautifulFilterBean();
                                    JSONObject item=array1.getJSONObject(j);
                                    bean1.setName(item.getString("name"));
                                    bean1.setKey(item.getString("key"));
                                    filterData.add(bean1);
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
                    public void onCancelled(Callback.CancelledException cex) {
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
        };
        thread.start();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the four controls registered in findviewbyid.
        switch (view.getId()){
            case R.id.ll_empty:  //清空输入框
                // Clears only the free-text field; the eleven digit boxes keep their contents.
                et_mall_phone_share.setText("");
                break;
            case R.id.tv_store:  //商品仓库
                startActivity(new Intent(this,ShareMallStoreActivity.class));
                break;
            case R.id.iv_return:
                ShareMallActivity.this.finish();
                break;
            case R.id.ll_screening_share:
                hideInputMethod();
                showPopWindow();
                break;
            case R.id.tv_search:  //搜索 调用列表查询接口
               // The list is emptied on screen right away, and the reply fills it in mode 2.
               // listEdit and edit are reset first because assignmentEdit appends to both.
               mListData.clear();
               listEdit.clear();
               edit="";
               adapter.notifyDataSetChanged();
               PullToRefreshType = 2;
               assignmentEdit();
               // Free text wins when present. Otherwise the digit pattern is sent; for example,
               // boxes holding 1, 3, eight empties, then 8 send 13________8.
               if (et_mall_phone_share.getText().toString().length() == 0){
                   qBean.setBeautifulPhone(edit);
               }else {
                   qBean.setBeautifulPhone(et_mall_phone_share.getText().toString());
               }
               // A new search always starts from page 1, so later load-more continues from this
               // query.
               page=1;
               GetData(page,qBean);
               break;
        }
    }

    /**
     * 筛选框
     */
    private void showPopWindow() {
        // Each time the filter window opens, the carrier choice, the region and the shared level
        // and segment selections start empty. Items ticked during an earlier opening are therefore
        // not sent again unless picked anew.
        rkey="";
        // Each opening of the filter window starts with no carrier, region, level or segment
        // picked, so earlier picks are not sent again unless chosen anew.
        regionCode="";
        Constant.level="";
        Constant.level_ful="";
        Constant.seq_level="";
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(
                R.layout.pop_screening_share, null);
        // Reusing the window keeps one PopupWindow object; the content is freshly inflated each
        // time, so all child views and listeners below are rebuilt.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            popupWindow.setContentView(view);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);  //PopupWindow动画效果
        // The two carrier checkboxes act as one radio group through setBut and rkey.
        r1 = (CheckBox) view.findViewById(R.id.rb_mobile_share);
        r2 = (CheckBox) view.findViewById(R.id.rb_unicom_share);
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the carrier that is already chosen unticks the box and clears rkey, so
                // the filter button sends no carrier.
                if (!rkey.equals("移动")) {
                    // Ticks only this box and unticks the other one.
                    setBut(r1);
                    rkey = "移动";
                }else{
                    r1.setChecked(false);
                    rkey = "";
                }
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rkey.equals("联通")) {
                    setBut(r2);
                    rkey = "联通";
                }else{
                    r2.setChecked(false);
                    rkey = "";
                }
            }
        });
        screening_btn = (Button) view.findViewById(R.id.screening_btn);
        screening_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the chosen carrier label to the telecomId codes sent as 2, 0 or 1; with no
                // carrier the value is empty and GetData leaves it out.
                String s = rkey;
                if (s.equals("移动")) {
                    qBean.setTelecomId("2");
                } else if (s.equals("联通")) {
                    qBean.setTelecomId("0");
                } else if (s.equals("电信")) {
                    qBean.setTelecomId("1");
                } else {
                    qBean.setTelecomId("");
                }
                // The segment and level picks are read from static fields on Constant and cleared
                // once copied, so they apply to this one filter run only.
                if (!TextUtils.isEmpty(Constant.seq_level)){
                    qBean.setNumberSeg(Constant.seq_level);
                    Constant.seq_level="";
                }else {
                    qBean.setNumberSeg("");
                }
                if (!Constant.level_ful.equals("")){
                    qBean.setNumberLevel(Constant.level_ful);
                    Constant.level_ful="";
                }else {
                    qBean.setNumberLevel("");
                }
                // regionCode is only set by picking a city in the address popup, and each opening
                // of the filter window clears it.
                if (!regionCode.equals("")){
                    qBean.setRegionId(regionCode);
                }else {
                    qBean.setRegionId("");
                }

                // The request starts 500 ms later while the window is dismissed right away, so the
                // list is cleared and reloaded after the popup has closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        mListData.clear();
                        adapter.notifyDataSetChanged();
                        // Mode 2 makes the reply replace the list.
                        PullToRefreshType = 2;
                        showWaiteWithText(getResources().getString(R.string.showwait));
                        GetData(page,qBean);
                    }
                },500);

                popupWindow.dismiss();
            }
        });

        // Both grids show lists filled by GetFilter; if that request has not answered yet, they
        // are empty.
        GridView seq_gv=(GridView)view.findViewById(R.id.gride_seq_gv);
        seqFilterAdapter=new BeautifulSeqFilterAdapter(this,seqData);
        seq_gv.setAdapter(seqFilterAdapter);

        GridView g1 = (GridView) view.findViewById(R.id.gride_gv_share);
        filterAdapter=new ShareBeautifulFilterAdapter(this,filterData);
        g1.setAdapter(filterAdapter);

        LinearLayout ll_belonging_to=(LinearLayout)view.findViewById(R.id.ll_belonging_to);
        tv_belonging_to = (TextView) view.findViewById(R.id.tv_belonging_to);
        // Opens the second-level region picker, which writes regionCode and the label below.
        ll_belonging_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPop();
            }
        });

        // -1 as an ARGB int is 0xFFFFFFFF, an opaque white background.
        ColorDrawable dw = new ColorDrawable(-1);
        popupWindow.setBackgroundDrawable(dw);
        View viewRoot = LayoutInflater.from(this).inflate(R.layout.activity_share_mall,
                null);
        // Anchored to a freshly inflated copy of the activity layout and placed at the right edge
        // with a 500-pixel vertical offset.
        popupWindow.showAtLocation(viewRoot, Gravity.RIGHT,
                0, 500);
        // Dims the activity while the popup is open; the dismiss listener sets the alpha back to
        // 1.
        backGroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    //单选功能
    private void setBut(View but) {
        // Unticks both carrier boxes, then ticks the one passed in, giving single choice.
        r1.setChecked(false);
        r2.setChecked(false);
        CheckBox checkBox = (CheckBox) but;
        checkBox.setChecked(true);
    }

    /**
     * 所属归类
     */
    public void showAddressPop() {
        // The label is rebuilt from scratch each time the picker opens.
        regionName="";
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.pop_belonging_to, null);
        // A new window per opening, unlike the filter popup, which is reused.
        addressPw = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        addressPw.setAnimationStyle(R.style.AnimationRightFade);

        final TextView tv_province = (TextView) view.findViewById(R.id.tv_province);
        final TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
        final ListView lv_province=(ListView)view.findViewById(R.id.lv_province);  //省
        final ListView lv_city=(ListView)view.findViewById(R.id.lv_city);   //市
        // Top-level regions go in the province list; sonAeaData starts with whatever the last pick
        // left and is refilled on each province click.
        areaAdapter=new BeautifulAreaAdapter(this,upAreaData);
        lv_province.setAdapter(areaAdapter);
        sonAreaAdapter=new BeautifulAreaAdapter(this,sonAeaData);
        lv_city.setAdapter(sonAreaAdapter);

        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a top-level region swaps the first column for its children and shows the
                // chosen name as the header.
                lv_province.setVisibility(View.GONE);
                String aName=upAreaData.get(position).getAreaName();
                String aCode=upAreaData.get(position).getAreaCode();
                regionName=regionName+aName;
                // sonAeaData must be refilled before notifyDataSetChanged so the city list shows
                // the new children.
                addAreaData(aCode);
                lv_city.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.VISIBLE);
                tv_province.setText(aName);
                tv_province.setTextColor(getResources().getColor(R.color.black));
                tv_province.setBackground(null);
                sonAreaAdapter.notifyDataSetChanged();
            }
        });

        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String aName1=sonAeaData.get(position).getAreaName();
                String aCode1=sonAeaData.get(position).getAreaCode();
                // The label joins both picks with a space; for example, top level A then child B
                // gives A B. Only the child's code becomes regionCode.
                regionName=regionName+" "+aName1;
                tv_belonging_to.setText(regionName);
                regionCode=aCode1;
                // No dismiss listener is set on this window, so the dim from backGroundAlpha stays
                // until the filter popup is dismissed.
                addressPw.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(-1);
        addressPw.setBackgroundDrawable(dw);
        View viewRoot = LayoutInflater.from(this).inflate(R.layout.activity_share_mall,
                null);
        addressPw.showAtLocation(viewRoot, Gravity.RIGHT, 0, 500);
        backGroundAlpha(0.5f);
    }

    private void addAreaData(String code){
        // Keeps every non-top-level region whose provinceCode equals the picked code, in the
        // original order. An unknown code leaves the list empty.
        sonAeaData.clear();
        for (int i=0;i<areaData.size();i++){
            if (areaData.get(i).getProvinceCode().equals(code)){
                sonAeaData.add(areaData.get(i));
            }
        }
    }

    /**
     * Attached to the filter popup; it undoes the dim and drops any level pick not yet applied.
     */
    public class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
        Constant.level_ful="";
        backGroundAlpha(1f);
        }
    }

    public void backGroundAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // WindowManager alpha runs from 0, fully transparent, to 1, fully opaque; 0.5 is used for
        // dimming and 1 for restoring.
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    private void initEdit(){
        // The free-text field and the digit boxes are exclusive: focusing the field wipes all
        // eleven boxes, and focusing any box wipes the field.
        et_mall_phone_share.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Clearing focus on each box stops a box from keeping the cursor while the
                    // free-text field is active.
                    ed_d1.setText("");  ed_d1.clearFocus();
                    ed_d2.setText("");  ed_d2.clearFocus();
                    ed_d3.setText("");  ed_d3.clearFocus();
                    ed_d4.setText("");  ed_d4.clearFocus();
                    ed_d5.setText("");  ed_d5.clearFocus();
                    ed_d6.setText("");  ed_d6.clearFocus();
                    ed_d7.setText("");  ed_d7.clearFocus();
                    ed_d8.setText("");  ed_d8.clearFocus();
                    ed_d9.setText("");  ed_d9.clearFocus();
                    ed_d10.setText("");  ed_d10.clearFocus();
                    ed_d11.setText("");  ed_d11.clearFocus();
                }
            }
        });

        ed_d1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Entering any digit box clears free text, so the search button falls back to
                    // the digit pattern.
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


    private void initEditTwo(){
        // Each of the first ten boxes moves focus to the next one once it holds text; the eleventh
        // has no watcher, so focus stops there.
        ed_d1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Reading the length here means setText("") from emptyEdit or the focus handler
                // never moves focus forward.
                if (ed_d1.getText().toString().length() != 0) {
                    ed_d2.requestFocus();
                }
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
                if (ed_d2.getText().toString().length() != 0) {
                    ed_d3.requestFocus();
                }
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
                if (ed_d3.getText().toString().length() != 0) {
                    ed_d4.requestFocus();
                }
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
                if (ed_d4.getText().toString().length() != 0) {
                    ed_d5.requestFocus();
                }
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
                if (ed_d5.getText().toString().length() != 0) {
                    ed_d6.requestFocus();
                }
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
                if (ed_d6.getText().toString().length() != 0) {
                    ed_d7.requestFocus();
                }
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
                if (ed_d7.getText().toString().length() != 0) {
                    ed_d8.requestFocus();
                }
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
                if (ed_d8.getText().toString().length() != 0) {
                    ed_d9.requestFocus();
                }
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
                if (ed_d9.getText().toString().length() != 0) {
                    ed_d10.requestFocus();
                }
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
                if (ed_d10.getText().toString().length() != 0) {
                    ed_d11.requestFocus();
                }
            }
        });
    }

    private void emptyEdit(){
        // Clearing also fires the box watchers, but since every box ends up empty none of them
        // moves focus.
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

    private void assignmentEdit(){
        // Reads the eleven boxes in order, so listEdit must start empty for indices 0 to 10 to
        // match boxes 1 to 11.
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
        for (int i=0;i<=10;i++){
            // Each empty box becomes an underscore and a filled box contributes its text, giving
            // one position per box.
            if (listEdit.get(i).equals("")){
                edit=edit+"_";
            }else {
                edit=edit+listEdit.get(i);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent=getIntent();
        // Passing 0 for both animations turns off the transitions, so the finish and restart show
        // no animation.
        overridePendingTransition(0,0);
        finish();
        overridePendingTransition(0,0);
        startActivity(intent);
    }
}

/*
 * Shows a paginated list of phone numbers from a backend, with pull-to-refresh, load-more, and a
 * right-side popup that filters by number text, product and deposit range. GetData builds a JSON
 * body on a background thread and posts it with xUtils. It parses the reply into MyPhoneBean rows,
 * then on the UI thread either replaces or appends the list, depending on PullToRefreshType. Popup
 * choices are copied into the search fields so load-more keeps the same filters, while a refresh
 * drops them. When the activity is started with EXTRA_CHOOSEPHONEKEY set to true, tapping a row
 * returns that number to the caller.
 */
package com.ixvorio.agent.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.MyPhoneAdapter;
import com.ixvorio.agent.adapter.PreSaveGridAdapter;
import com.ixvorio.agent.adapter.productnameAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.MyPhoneBean;
import com.ixvorio.agent.bean.PreSaveItemBean;
import com.ixvorio.agent.bean.ProductNameBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.PreSaveData;
import com.ixvorio.agent.methods.Fee2Yun;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every request clears or fills the shared mListData, and the adapter built in findviewbyid
 * renders it, so that list must never be replaced, only cleared and refilled.
 */
public class MyPhoneActivity extends BaseActivity {
    private ListView myphoneresource_lv;
    private List<MyPhoneBean> mListData;
    private MyPhoneAdapter myAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * 0 means the next response replaces the list and ends a refresh; 1 means it appends and ends
     * a load-more; it is read when the response arrives, so it reflects the most recent request.
     */
    private int PullToRefreshType;

    /**
     * True once the popup search has run, so loadMore reuses the search fields; refresh sets it
     * back to false.
     */
    private boolean isSearch;
    /**
     * Pending popup selections, reset each time the popup opens; -1 or empty means no filter.
     */
    private String popphone;
    private int mProductId;
    private int minDeposit;
    private int maxDeposit;
    /**
     * Filters committed by the popup search button, reused by loadMore so later pages match the
     * first.
     */
    private String searchPhone;
    private int searchProductId;
    private int searchMinDeposit;
    private int searchMaxDeposit;

    private PopupWindow popupWindow;
    private GridView presave_gv;
    private PreSaveGridAdapter mSaveAdapter;
    private List<PreSaveItemBean> mPreSaveData;
    private ListView product_lv;
    private productnameAdapter mProNameAdapter;
    private List<ProductNameBean> mProNameData = new ArrayList<>();
    private Button popsearch_btn;

    private boolean chooseflag;  //true 表示点击号码后返回所选号码

    /**
     * Last page actually received; it only advances when a load-more response brings rows.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myphone);
        // mListData must exist before findviewbyid hands it to the adapter, so initdata runs
        // first.
        initdata();
        Intent intent = getIntent();
        if (intent != null) {
            // Read before findviewbyid because whether the adapter is left clickable depends on
            // it.
            chooseflag = intent.getBooleanExtra("EXTRA_CHOOSEPHONEKEY", false);
        }
        findviewbyid();
    }

    private void findviewbyid() {
        myphoneresource_lv = findViewById(R.id.myphoneresource_lv);
        myAdapter = new MyPhoneAdapter(this, mListData);
        // Only in choose mode is the adapter left clickable; otherwise tapping a row does nothing.
        if (!chooseflag) {
            myAdapter.setClickAble(false);
        }
        myphoneresource_lv.setAdapter(myAdapter);
        myphoneresource_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent itself is returned as the result, with the chosen number
                // added as EXTRA_CHOOSEPHONE.
                Intent intent = getIntent();
                if (intent != null) {
                    if (chooseflag) {
                        intent.putExtra("EXTRA_CHOOSEPHONE", mListData.get(position).getPhone());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            }
        });
        pullToRefreshLayout = findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // A pull-down always reloads page 1 without filters, discarding any active search.
                PullToRefreshType = 0;
                isSearch = false;
                page = 1;
                GetData(page, "", -1, -1, -1);
            }

            @Override
            public void loadMore() {
                // Requests page + 1 without changing page; the response handler increments page
                // only when rows come back, so an empty or failed load can be retried at the same
                // page.
                PullToRefreshType = 1;
                if (isSearch) {
                    GetData(page + 1, searchPhone, searchProductId, searchMinDeposit, searchMaxDeposit);
                } else {
                    GetData(page + 1, "", -1, -1, -1);
                }
            }
        });
    }

    private void initdata() {
        mListData = new ArrayList<>();
        isSearch = false;
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData(1, "", -1, -1, -1);
    }

    public void right_navigation_click(View v) {
        showpopwindow();
    }

    public void showpopwindow() {
        // Clearing the pending selections on every open keeps choices from an earlier popup out of
        // the next search; -1 tells GetData to omit that filter.
        popphone = "";
        mProductId = -1;
        minDeposit = -1;
        maxDeposit = -1;
        View contentView = getLayoutInflater().inflate(R.layout.pop_choosephone, null);
        popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        final EditText popphone_et = contentView.findViewById(R.id.popphone_et);
        // Each keystroke fires a product lookup with the typed text and refills the product list
        // below.
        popphone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchProductName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPreSaveData = PreSaveData.PreSaveDataList();
        presave_gv = contentView.findViewById(R.id.presave_gv);
        mSaveAdapter = new PreSaveGridAdapter(this, mPreSaveData);
        presave_gv.setAdapter(mSaveAdapter);
        presave_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Remembers the previously highlighted preset cell so its background can be reset;
            // this listener is recreated with each popup, so the memory does not outlive one
            // opening.
            View lastview;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lastview != null) {
                    lastview.setBackground(getResources().getDrawable(R.drawable.presave_grid_normal));
                }
                lastview = view;
                view.setBackground(getResources().getDrawable(R.drawable.presave_grid_pressed));
                // A preset sets both bounds of the deposit range at once; choosing another preset
                // overwrites both.
                minDeposit = mPreSaveData.get(position).getMinamount();
                maxDeposit = mPreSaveData.get(position).getMaxamount();
            }
        });
        product_lv = contentView.findViewById(R.id.product_lv);
        mProNameAdapter = new productnameAdapter(this, mProNameData);
        product_lv.setAdapter(mProNameAdapter);
        product_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private View lastView;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the previously tapped row's icon is reset, so exactly one row shows the
                // checked state at a time.
                if (lastView != null) {
                    ImageView productitem_iv = lastView.findViewById(R.id.productitem_iv);
                    productitem_iv.setImageResource(R.drawable.check);
                }
                lastView = view;
                // The position is also stored in the adapter, so the highlight can be shown again
                // when rows are redrawn.
                mProNameAdapter.setClickPositon(position);
                ImageView productitem_iv = view.findViewById(R.id.productitem_iv);
                productitem_iv.setImageResource(R.drawable.checked);
                mProductId = mProNameData.get(position).getProductId();
            }
        });
        popsearch_btn = contentView.findViewById(R.id.popsearch_btn);
        popsearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot the popup choices into the search fields so later loadMore calls keep
                // the same filters even after the popup is reset.
                popphone = popphone_et.getText().toString();
                searchPhone = popphone;
                searchProductId = mProductId;
                searchMinDeposit = minDeposit;
                searchMaxDeposit = maxDeposit;
                isSearch = true;
                page = 1;
                // The reload runs 500 ms later, after the popup has been dismissed below; it
                // clears the old rows first, so stale results never show beside new ones.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListData.clear();
                        myAdapter.notifyDataSetChanged();
                        PullToRefreshType = 0;
                        showWaiteWithText(getResources().getString(R.string.showwait));
                        // These popup values equal the snapshot just taken, so page 1 uses the
                        // same filters that loadMore will use.
                        GetData(1, popphone, mProductId, minDeposit, maxDeposit);
                    }
                }, 500);
                popupWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        // 在右侧显示
        View parent = getLayoutInflater().inflate(R.layout.activity_mycard, null);
        // Anchored to the right edge with a vertical offset of 500; the inflated layout is used
        // only as the anchor view.
        popupWindow.showAtLocation(parent,
                Gravity.RIGHT, 0, 500);
        // Dims the activity to half opacity while the popup is open; popupDismissListener restores
        // it to 1.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    /**
     * Undoes the dimming whenever the popup closes, whether by the search button or by touching
     * outside.
     */
    public class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Changes the alpha of the whole activity window, not just its content view.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Records this call's name, parameter types and arguments in a ReActionMethod handed to
     * setMethod; the name and the Class array must stay in step with this signature.
     */
    public void GetData(final int pageIndex, final String query, final int productId, final int minDeposit, final int maxDeposit) {
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "GetData", new Class[]{int.class, String.class, int.class, int.class, int.class},
                new Object[]{pageIndex, query, productId, minDeposit, maxDeposit});
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams param = new RequestParams("https://app.service.example/api/user/getNumberInfo");
                param.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("page", pageIndex);
                    // The page size of 40 must match the multiplier in the key computation below,
                    // or row numbers will skip or repeat.
                    json.put("limit", 40);
                    // Each filter is sent only when it differs from its "none" value, so a call
                    // with "", -1, -1, -1 asks for an unfiltered page.
                    if (!query.equals("")) {
                        json.put("query", query);
                    }
                    if (productId != -1) {
                        json.put("productId", productId);
                    }
                    if (minDeposit != -1) {
                        json.put("minDeposit", minDeposit);
                    }
                    if (maxDeposit != -1) {
                        json.put("maxDeposit", maxDeposit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                // The header is built from the token and the exact body string that is set on the
                // next line, so both must come from the same JSON.
                RequestAddHeader.addHeader(GetToken(MyPhoneActivity.this), json.toString(), param);
                param.setBodyContent(json.toString());
                x.http().post(param, new Callback.CommonCallback<String>() {
                    List<MyPhoneBean> retList = new ArrayList<>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        // Rows are parsed only when CheckCode accepts the reply; otherwise nothing
                        // is posted to the UI and only onFinished runs.
                        if (CheckCode(requestResultBean)) {
                            try {
                                // If parsing fails midway, the rows parsed before the failure are
                                // still posted below, because the UI update sits outside the try.
                                JSONArray jsonArray = new JSONArray(requestResultBean.getDatas());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MyPhoneBean myPhoneBean = new MyPhoneBean();
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    myPhoneBean.setIntime(HxTimeUtil.GetNewTime(jo.getString("receiveTime")));
                                    // Running number across pages, for example page 3, i = 0 gives
                                    // (3 - 1) * 40 + 0 + 1 = 81.
                                    myPhoneBean.setKey((pageIndex - 1) * 40 + i + 1);
                                    myPhoneBean.setPhone(jo.getString("svcNumber"));
                                    myPhoneBean.setProductname(jo.getString("productName"));
                                    Object preAmount = jo.get("preAmount");
                                    // org.json returns JSONObject.NULL for a JSON null, whose
                                    // string form is "null"; that case and an empty value both
                                    // show as "0".
                                    if (preAmount == null || TextUtils.isEmpty(preAmount.toString()) || preAmount.toString().equals("null")) {
                                        myPhoneBean.setPresave("0");
                                    } else {
                                        myPhoneBean.setPresave(Fee2Yun.toYun(Integer.parseInt(preAmount.toString())));
                                    }
                                    retList.add(myPhoneBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Mode 0 replaces the list, which covers both a refresh and a
                                    // fresh search page 1.
                                    if (PullToRefreshType == 0) {
                                        mListData.clear();
                                        mListData.addAll(retList);
                                        myAdapter.notifyDataSetChanged();
                                    } else if (PullToRefreshType == 1) {
                                        // An empty load-more page leaves page unchanged and shows
                                        // a toast instead of appending.
                                        if (retList.size() == 0) {
                                            showToast("没有更多了");
                                            return;
                                        }
                                        page += 1;
                                        mListData.addAll(retList);
                                        myAdapter.notifyDataSetChanged();
                                        // After appending, the list jumps one row past the current
                                        // first visible row.
                                        final int position = myphoneresource_lv.getFirstVisiblePosition();
                                        myphoneresource_lv.setSelectionFromTop(position + 1, 0);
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
                        // When the ReActionMethod reports true, the wait dialog and the refresh or
                        // load-more indicator are all left as they are.
                        if (method.getIfAction()) {
                            return;
                        }
                        dismissWaitDialog();
                        LogUtils.d("onFinished", "onFinished");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ends whichever gesture matches the request type, so a search
                                // (type 0) ends a refresh.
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

    /**
     * Called on every text change in the popup; each call starts its own request, and whichever
     * reply arrives last determines the product list.
     */
    public void searchProductName(final String query) {
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "searchProductName", new Class[]{String.class},
                new Object[]{query});
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams param = new RequestParams("https://app.service.example/api/user/getProduct");
                param.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    // The query is always sent, even when empty.
                    json.put("query", query);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                param.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(MyPhoneActivity.this), json.toString(), param);
                x.http().post(param, new Callback.CommonCallback<String>() {
                    List<ProductNameBean> retList = new ArrayList<>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        if (CheckCode(requestResultBean)) {
                            try {
                                JSONArray jsonArray = new JSONArray(requestResultBean.getDatas());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ProductNameBean productNameBean = new ProductNameBean();
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    productNameBean.setProductId(jo.getInt("productId"));
                                    productNameBean.setProductName(jo.getString("productName"));
                                    retList.add(productNameBean);
                                }
                                // The product list is replaced only if every entry parsed; on a
                                // JSONException it keeps its previous contents.
                                mProNameData.clear();
                                mProNameData.addAll(retList);
                                mProNameAdapter.notifyDataSetChanged();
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

                    }
                });
            }
        }.start();
    }
}

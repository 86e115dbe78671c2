/*
 * Lets the user pick a phone number for the ICCID passed in by the caller, listing numbers from a
 * paged server query and forwarding the chosen one to ChoiceCMCCNumOnLineActivity. Each filter
 * change resets page to 1 and calls getPhoneNumList with mode 0, which replaces the list: the
 * depot radio buttons, the search field, the region popup, the all button, pull-down and onResume
 * all do this. loadMore advances page and uses mode 1, which appends. Each request reads the
 * shared fields storageType, regionId and page and the current search text, so they must be set
 * before getPhoneNumList is called. mDepotList backs the grid adapter and is changed only inside
 * the request callback.
 */
package com.ixvorio.agent.home.cmccwrite.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.DepotBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.home.cuccwrite.adapter.ChoiceNumberListAdapter;
import com.ixvorio.agent.methods.Fee2Yun;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.area.ChoiceAreaPopup;
import com.ixvorio.agent.widget.dialog.searchDevice.DeviceSearchDialog;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the device-address callback of DeviceSearchDialog and the city callback of
 * ChoiceAreaPopup, so those widgets report back into this screen.
 */
public class ChoiceCMCCNumberActivity extends BaseActivity implements View.OnClickListener, DeviceSearchDialog.BluetoothDeviceAddress,AdapterView.OnItemClickListener, ChoiceAreaPopup.OnCityClickListener {

    /**
     * 0 selects the public depot and 1 the free depot; set by the radio group listener, sent with
     * every list request and forwarded to the next screen.
     */
    private int storageType = 0;
    private String iccid = "";
    private String yueZu = "";
    /**
     * One-based page number; any reset sets it back to 1 and loadMore increments it before
     * requesting.
     */
    private int page = 1;
    public static final int MY_PERMISSION_REQUEST_CONSTANT = 10001;
    private ImageView iv_back;
    private RadioGroup rg_depot;
    private RadioButton tv_public_depot, tv_free_depot;
    private EditText et_search_phone;
    private GridView myGridView;
    private ChoiceNumberListAdapter adapter;
    private TextView tv_choice_city, tv_choice_all;
    private PullToRefreshLayout pullToRefreshLayout;
    private ArrayList<DepotBean.DatasBean> mDepotList = new ArrayList<>();
    private RelativeLayout nodata_layout;
    /**
     * An empty string means no region filter; set by onCityClick and cleared by the all button and
     * by onResume.
     */
    private String regionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_number);
        if (Build.VERSION.SDK_INT >= 6.0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_REQUEST_CONSTANT);
        }
        initViews();
    }

    private void initViews() {
        // The ICCID comes from the launching intent and is sent with each list request; if the
        // extra is absent it stays null, and JSONObject.put with a null value removes the iccid
        // key from the body.
        iccid = getIntent().getStringExtra("ChoiceIccidStr");
        iv_back = findViewById(R.id.iv_back);
        rg_depot = findViewById(R.id.rg_depot);
        tv_public_depot = findViewById(R.id.tv_public_depot);
        tv_free_depot = findViewById(R.id.tv_free_depot);
        et_search_phone = findViewById(R.id.et_search_phone);
        myGridView = findViewById(R.id.myGridView);
        // The adapter wraps mDepotList itself, so list changes show once notifyDataSetChanged is
        // called.
        adapter = new ChoiceNumberListAdapter(this, mDepotList);
        myGridView.setAdapter(adapter);
        tv_choice_city = findViewById(R.id.tv_choice_city);
        tv_choice_all = findViewById(R.id.tv_choice_all);
        iv_back.setOnClickListener(this);
        tv_choice_city.setOnClickListener(this);
        tv_choice_all.setOnClickListener(this);
        myGridView.setOnItemClickListener(this);
        nodata_layout =  findViewById(R.id.nodata_layout);
        pullToRefreshLayout = findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Pull-down always restarts from page 1 in replace mode.
                page = 1;
                getPhoneNumList(page, 0);
            }

            @Override
            public void loadMore() {
                // Load-more asks for the next page in append mode; page is advanced before the
                // request is sent.
                page = page + 1;
                getPhoneNumList(page, 1);
            }
        });
        rg_depot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked state is read from the buttons, not from the id argument; the
                // selected button gets the dark text colour, the other white, and storageType
                // follows the selection.
                if (tv_public_depot.isChecked()) {
                    tv_public_depot.setTextColor(getResources().getColor(R.color.color_434343));
                    tv_free_depot.setTextColor(getResources().getColor(R.color.white));
                    storageType = 0;
                } else if (tv_free_depot.isChecked()) {
                    tv_public_depot.setTextColor(getResources().getColor(R.color.white));
                    tv_free_depot.setTextColor(getResources().getColor(R.color.color_434343));
                    storageType = 1;
                }
                // Switching depot starts a fresh first-page list.
                page = 1;
                getPhoneNumList(page, 0);
            }
        });
        et_search_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action runs a query; returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getPhoneNumList(page, 0);
                    return true;
                }
                return false;
            }
        });

        et_search_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field, where whitespace alone counts as empty, reloads the
                // unfiltered first page at once; other edits wait for the search action.
                if (charSequence.toString().trim().length() == 0) {
                    page = 1;
                    getPhoneNumList(page, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen drops the region filter and resets its label and the page,
        // then reloads; the all button is disabled because no region is chosen.
        regionId = "";
        tv_choice_city.setText("选择地区");
        Blueaddress = "";
        page = 1;
        tv_choice_all.setEnabled(false);
        tv_choice_all.setTextColor(getResources().getColor(R.color.color_AAAAAA));
        getPhoneNumList(page, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CONSTANT:
                int result = 0;
                if (grantResults.length > 0) result = grantResults[0];
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_choice_city:
                // A new popup is built on each tap and given the token from GetToken; the chosen
                // region comes back through onCityClick.
                ChoiceAreaPopup popup = new ChoiceAreaPopup();
                popup.bottomwindow(tv_choice_city, this, GetToken(this));
                popup.setOnCityClickListener(this);
                break;
            case R.id.tv_choice_all:
                // Clears the region filter and disables this button again until a region is
                // picked.
                regionId = "";
                tv_choice_city.setText("全部");
                tv_choice_all.setEnabled(false);
                tv_choice_all.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                page = 1;
                getPhoneNumList(page, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDeviceAddress(String address) {
        // The address reported by DeviceSearchDialog goes straight to connectBlueToothDevice.
        connectBlueToothDevice(address);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Builds yueZu, the terms text for the next screen, from the tapped row's minFee and
        // proto. Both equal to "0" gives empty text. A minFee that is non-empty and not the
        // literal "null" is parsed as an int and passed through Fee2Yun.toYun, and the contract
        // months are appended when proto is also usable. Otherwise the text shows only the
        // contract months if proto is usable, else it is empty. Example: minFee "5000" and proto
        // "24" give the minimum-spend text built from Fee2Yun.toYun(5000) followed by 24 months.
        if ("0".equals(mDepotList.get(i).getMinFee()) && "0".equals(mDepotList.get(i).getProto())) {
            yueZu = "";

        } else if (!TextUtils.isEmpty(mDepotList.get(i).getMinFee()) && !"null".equals(mDepotList.get(i).getMinFee())) {
            if (!TextUtils.isEmpty(mDepotList.get(i).getProto()) && !"null".equals(mDepotList.get(i).getProto())) {
                yueZu = "最低月消费：" + Fee2Yun.toYun(Integer.parseInt(mDepotList.get(i).getMinFee())) + "元；合约期：" + mDepotList.get(i).getProto() + "个月";
            } else {
                yueZu = "最低月消费：" + Fee2Yun.toYun(Integer.parseInt(mDepotList.get(i).getMinFee())) + "元";
            }

        } else {
            if (!TextUtils.isEmpty(mDepotList.get(i).getProto()) && !"null".equals(mDepotList.get(i).getProto())) {
                yueZu = "合约期：" + mDepotList.get(i).getProto() + "个月";
            } else {
                yueZu = "";
            }

        }
        // Opens the next screen with the terms text, chosen number, ICCID and depot type; this
        // screen stays on the back stack.
        Intent intent = new Intent(this, ChoiceCMCCNumOnLineActivity.class);
        intent.putExtra("YuezuStr", yueZu);
        intent.putExtra("ChoicePhoneStr", mDepotList.get(i).getSvcNumber());
        intent.putExtra("ChoiceIccidStr", iccid);
        intent.putExtra("storageType", storageType);
        startActivity(intent);
    }

    /**
     * pullToRefreshType 0 replaces the list and ends the refresh spinner; 1 appends and ends the
     * load-more spinner. The page parameter shadows the field, so callers update the field first
     * and pass it in.
     */
    private void getPhoneNumList(final int page, final int pullToRefreshType) {
        RequestParams params = new RequestParams("http://ams.agent.example/api/numCardRes/writeCardNumList");
        params.setCharset("UTF-8");
        JSONObject json = new JSONObject();
        try {
            // telecomId is fixed at "2" for this screen, and limit 40 is the page size.
            json.put("telecomId", "2");
            json.put("storageType", storageType);
            json.put("iccid", iccid);
            json.put("regionId", regionId);
            // The search text is read when the request is built, so every trigger uses whatever is
            // currently typed.
            json.put("query", et_search_phone.getText().toString().trim());
            json.put("page", page);
            json.put("limit", 40);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("json.toString()", json.toString());
        params.setBodyContent(json.toString());
        // The headers are built from the token and from the same serialised body that is sent.
        RequestAddHeader.addHeader(GetToken(this), json.toString(), params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result------", result);
                RequestResultBean bean = ResultUtils.GetResultBean(result);
                // Code 607 is handled before CheckCode: the server message is shown and the screen
                // closes.
                if (bean.getCode() == 607) {
                    showLongToast(bean.getMsg());
                    finish();
                    return;
                }
                // Any other code that CheckCode rejects leaves the list as it was.
                if (!CheckCode(bean)) return;
                DepotBean depotBean = JSON.parseObject(result, DepotBean.class);
                // In replace mode the old rows are cleared before the empty-page check, so an
                // empty first page leaves an empty list and onFinished shows the no-data view.
                if (pullToRefreshType == 0) mDepotList.clear();
                // An empty page in append mode keeps the existing rows and only shows a toast.
                if (pullToRefreshType == 1 && depotBean.getDatas().size() == 0) {
                    showToast("没有更多了");
                    return;
                }
                mDepotList.addAll(depotBean.getDatas());
                adapter.notifyDataSetChanged();
                LogUtils.d("result------size", "" + mDepotList.size());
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
                LogUtils.d("onFinished", "onFinished");
                // xUtils calls onFinished after the success, error or cancel callback, so the
                // matching spinner is stopped and the no-data view is toggled from the current
                // list size in each case.
                if (pullToRefreshType == 0) pullToRefreshLayout.finishRefresh();
                else if (pullToRefreshType == 1) pullToRefreshLayout.finishLoadMore();
                if (mDepotList.size() == 0) {
                    pullToRefreshLayout.setVisibility(View.GONE);
                    nodata_layout .setVisibility(View.VISIBLE);
                } else {
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    nodata_layout .setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCityClick(String regionName, String regionPid) {
        tv_choice_city.setText(regionName);
        // regionPid from the popup becomes the region filter, and the all button is enabled so the
        // user can clear it.
        regionId = regionPid;
        page = 1;
        tv_choice_all.setEnabled(true);
        tv_choice_all.setTextColor(getResources().getColor(R.color.color_434343));
        getPhoneNumList(page, 0);
    }
}

/*
 * Lets the user browse phone numbers from a paged server list and send a tapped number to a
 * Bluetooth-connected device. Creation requests location permission and checks Bluetooth. If
 * Bluetooth is usable it opens a device-search dialog whose callback connects to the chosen
 * device; otherwise the screen closes. Every filter (depot radio group, region popup, search box)
 * and pull-to-refresh resets page to 1 and reloads with type 0, which replaces the list; load-more
 * requests the next page with type 1, which appends. Results go into mDepotList, the same list the
 * grid adapter reads.
 */
package com.ixvorio.agent.home.cuccwrite.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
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

public class ChoiceNumberActivity extends BaseActivity implements View.OnClickListener, DeviceSearchDialog.BluetoothDeviceAddress, AdapterView.OnItemClickListener, ChoiceAreaPopup.OnCityClickListener {

    private ImageView iv_back;
    private RadioGroup rg_depot;
    private RadioButton tv_public_depot, tv_free_depot;
    private EditText et_search_phone;
    private GridView myGridView;
    private TextView tv_choice_city, tv_choice_all;
    private RelativeLayout nodata_layout;
    private PullToRefreshLayout pullToRefreshLayout;
    private ChoiceNumberListAdapter adapter;
    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSION_REQUEST_CONSTANT = 10001;
    /**
     * 0 while the public depot button is checked, 1 for the free depot; sent as storageType in the
     * list request and passed on with a tapped number.
     */
    private int storageType = 0;
    /**
     * Rebuilt from the tapped item on every item click, so no text carries over from an earlier
     * tap.
     */
    private String yueZu = "";
    /**
     * 1-based page of 40 numbers; every filter change and refresh sets it back to 1, and only
     * loadMore advances it.
     */
    private int page = 1;
    /**
     * The adapter is built on this same instance, so the code only clears and appends to it and
     * then calls notifyDataSetChanged; assigning a new list would leave the grid showing the old
     * one.
     */
    private ArrayList<DepotBean.DatasBean> mDepotList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_number);

        //蓝牙适配的时候申请定位权限
        if (Build.VERSION.SDK_INT >= 6.0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_REQUEST_CONSTANT);
        }
        //判断蓝牙是否可用
        if (checkBleDevice()) {
            DeviceSearchDialog dialog = new DeviceSearchDialog(this);
            dialog.setBluetoothDeviceAddress(this);
            dialog.show();
        } else {
            showToast("请打开蓝牙后，再次进入选号界面...");
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        initSRCommon();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rg_depot = (RadioGroup) findViewById(R.id.rg_depot);
        tv_public_depot = (RadioButton) findViewById(R.id.tv_public_depot);
        tv_free_depot = (RadioButton) findViewById(R.id.tv_free_depot);
        et_search_phone = (EditText) findViewById(R.id.et_search_phone);
        myGridView = (GridView) findViewById(R.id.myGridView);
        adapter = new ChoiceNumberListAdapter(this, mDepotList);
        myGridView.setAdapter(adapter);
        tv_choice_city = (TextView) findViewById(R.id.tv_choice_city);
        tv_choice_all = (TextView) findViewById(R.id.tv_choice_all);


        iv_back.setOnClickListener(this);
        tv_choice_city.setOnClickListener(this);
        tv_choice_all.setOnClickListener(this);

        myGridView.setOnItemClickListener(this);
        //缺省设置
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);

        // 刷新加载
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        // Refresh uses type 0, so the response replaces the list; loadMore uses type 1, so the
        // response is appended.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                page = 1;
                getPhoneNumList(page, 0);
            }

            @Override
            public void loadMore() {
                // page is advanced before the request so that the request asks for the next page.
                page++;
                getPhoneNumList(page, 1);
            }
        });
        rg_depot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button gets the dark text colour and sets storageType; the other
                // button turns white.
                if (tv_public_depot.isChecked()) {
                    tv_public_depot.setTextColor(getResources().getColor(R.color.color_434343));
                    tv_free_depot.setTextColor(getResources().getColor(R.color.white));
                    storageType = 0;
                } else if (tv_free_depot.isChecked()) {
                    tv_public_depot.setTextColor(getResources().getColor(R.color.white));
                    tv_free_depot.setTextColor(getResources().getColor(R.color.color_434343));
                    storageType = 1;
                }
                // Switching depot always restarts from page 1 and replaces the current list.
                page = 1;
                getPhoneNumList(page, 0);
            }
        });
        et_search_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a query and consumes the event; other
                // actions return false and keep their default handling.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box, or leaving only spaces, reloads the list with an empty query
                // without a search press; typing non-empty text sends no request.
                if (s.toString().trim().length() == 0) {
                    page = 1;
                    getPhoneNumList(page, 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the first list load comes from
        // here. Region filter, device address and page are all reset, and the "all" button stays
        // disabled until a city is picked. With Blueaddress cleared, the next tap on a number
        // opens the device search again.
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
            //用户选择了权限
            case MY_PERMISSION_REQUEST_CONSTANT: {
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean checkBleDevice() {
        BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (btManager != null) {
            BluetoothAdapter ba = btManager.getAdapter();
            if (ba == null || !ba.isEnabled() || !ba.enable()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_choice_city:
                ChoiceAreaPopup choiceAreaPopup = new ChoiceAreaPopup();
                // The popup is anchored to the city label, and the picked city comes back through
                // onCityClick.
                choiceAreaPopup.bottomwindow(tv_choice_city, this, GetToken(this));
                choiceAreaPopup.setOnCityClickListener(this);
                break;
            case R.id.tv_choice_all:
                // Clears the region filter and disables this button until a city is chosen again.
                regionId = "";
                tv_choice_city.setText("全部");
                tv_choice_all.setEnabled(false);
                tv_choice_all.setTextColor(getResources().getColor(R.color.color_AAAAAA));
                page = 1;
                getPhoneNumList(page, 0);
                break;
        }
    }


    @Override
    public void getDeviceAddress(String address) {

        // The address picked in the search dialog goes to the single-argument
        // connectBlueToothDevice.
        connectBlueToothDevice(address);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bluetooth is checked again on every tap, because it may have been turned off after the
        // screen opened.
        if (!checkBleDevice()) {
            showToast("请打开蓝牙");
            return;
        }
        // Without a known device address the search dialog is shown instead, and the tapped number
        // is not kept, so it has to be tapped again.
        if (TextUtils.isEmpty(Blueaddress)) {
            DeviceSearchDialog dialog = new DeviceSearchDialog(this);
            dialog.setBluetoothDeviceAddress(this);
            dialog.show();

        } else {
            // When minFee and proto are both "0", the text is empty. If minFee is present and not
            // the literal "null", the text shows the fee converted by Fee2Yun, plus the contract
            // months when proto is also usable; if only proto is usable, it shows just the months.
            // For example, minFee "5000" with proto "12" gives the fee from Fee2Yun.toYun(5000)
            // followed by "合约期：12个月". A non-numeric minFee makes Integer.parseInt throw
            // NumberFormatException.
            if ("0".equals(mDepotList.get(position).getMinFee()) && "0". equals(mDepotList.get(position).getProto())) {
                yueZu = "";
            } else if (!TextUtils.isEmpty(mDepotList.get(position).getMinFee())&&!mDepotList.get(position).getMinFee().equals("null")) {
                if (!TextUtils.isEmpty(mDepotList.get(position).getProto())&&!mDepotList.get(position).getProto().equals("null")) {
                    yueZu = "最低月消费：" + Fee2Yun.toYun(Integer.parseInt(mDepotList.get(position).getMinFee())) + "元；合约期：" + mDepotList.get(position).getProto() + "个月";
                } else {
                    yueZu = "最低月消费：" + Fee2Yun.toYun(Integer.parseInt(mDepotList.get(position).getMinFee())) + "元";
                }
            } else if (!TextUtils.isEmpty(mDepotList.get(position).getProto())&&!mDepotList.get(position).getProto().equals("null")) {
                yueZu = "合约期：" + mDepotList.get(position).getProto() + "个月";
            } else {
                yueZu = "";
            }
            // Only the number, the built text, the device address and storageType vary; the other
            // arguments are fixed.
            connectBlueToothDevice(true, mDepotList.get(position).getSvcNumber(), yueZu, Blueaddress, false, "", "", "", storageType);
        }
    }


    // 号码列表
    private void getPhoneNumList(final int page, final int pullToRefreshType) {
        RequestParams params = new RequestParams("https://api.example/api/numCardRes/writeCardNumList");
        params.setCharset("UTF-8");
        JSONObject json = new JSONObject();
        try {
            // telecomId is always "0" and the limit is 40 per page; the query is the trimmed
            // search text.
            json.put("telecomId", "0");
            json.put("storageType", storageType);
            json.put("regionId", regionId);
            json.put("query", et_search_phone.getText().toString().trim());
            json.put("page", page);
            json.put("limit", 40);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("json.toString()", json.toString());
        params.setBodyContent(json.toString());
        // Headers are built from the token and this exact body string, so the body must not change
        // after this call.
        RequestAddHeader.addHeader(GetToken(this), json.toString(), params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result------", result);
                RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                // If CheckCode rejects the response, the list is left untouched; onFinished still
                // ends the spinner and updates the empty view.
                if (!CheckCode(resultBean))
                    return;
                DepotBean depot = JSON.parseObject(result, DepotBean.class);
                // The list is cleared only after a successful response, so a failed refresh keeps
                // the old numbers on screen.
                if (pullToRefreshType == 0) {
                    mDepotList.clear();
                }
                // An empty load-more page shows a toast and leaves the list unchanged.
                if (pullToRefreshType == 1 && depot.getDatas().size() == 0) {
                    showToast("没有更多了");
                    return;
                }
                mDepotList.addAll(depot.getDatas());
                adapter.notifyDataSetChanged();
                LogUtils.d("result------size", mDepotList.size() + "");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; the user sees no message apart from the empty
                // view that onFinished may show.
                LogUtils.d("ex------", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LogUtils.d("onFinished", "onFinished");
                // Stops the animation that matches the request type, then shows the no-data layout
                // whenever the list is empty, including after a failed first load.
                if (pullToRefreshType == 0) {
                    pullToRefreshLayout.finishRefresh();
                } else if (pullToRefreshType == 1) {
                    pullToRefreshLayout.finishLoadMore();
                }
                if (mDepotList.size() == 0) {
                    pullToRefreshLayout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                } else {
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    nodata_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Empty until a city is picked, and empty again after onResume or the "all" button; it is sent
     * as regionId.
     */
    private String regionId = "";

    @Override
    public void onCityClick(String city, String id) {
        // Picking a city enables the "all" button, so the user can clear this filter again.
        tv_choice_city.setText(city);
        regionId = id;
        page = 1;
        tv_choice_all.setEnabled(true);
        tv_choice_all.setTextColor(getResources().getColor(R.color.color_434343));
        getPhoneNumList(page, 0);
    }
}

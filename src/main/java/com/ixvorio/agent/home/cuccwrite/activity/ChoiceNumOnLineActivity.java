/*
 * Runs the screen where an agent picks a plan for a number chosen online, fills in the user's
 * details and writes a blank SIM through a Bluetooth card reader. onCreate starts getCardConfig,
 * which loads the plans into mList, and a tap on a plan sets checkProductId and openUserCheckStr.
 * onClick checks Bluetooth, the plan, the ID number and the reader address, then asks for
 * confirmation before calling readICCIDTask. readICCIDTask reads the inserted card's ICCID and
 * compares it with iccidStr; only on a match does writeCardPreemptionOrder post the order and pass
 * the returned values to the inherited connectBlueToothDevice. Fields such as iccidStr,
 * bluetoothAddress, storageType and checkProductId carry state between these steps.
 */
package com.ixvorio.agent.home.cuccwrite.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.CardConfigProductBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.bean.WriteCardForCardCheckBean;
import com.ixvorio.agent.home.cuccwrite.adapter.ChoiceNumOnLineAdapter;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.IdCodeUtils;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.MyListView;
import com.ixvorio.agent.widget.dialog.HXDialogConfirm;
import com.ixvorio.agent.widget.dialog.NewHXDialogConfirm;
import com.ixvorio.agent.widget.dialog.searchDevice.DeviceSearchDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 联通在线获取号码写卡
 */
public class ChoiceNumOnLineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceSearchDialog.BluetoothDeviceAddress {

    /**
     * An empty value means no reader is chosen yet, so onClick opens DeviceSearchDialog instead of
     * writing. getDeviceAddress fills it, and the -999 branch of readICCIDTask clears it again.
     */
    private String bluetoothAddress = "";//蓝牙地址

    /**
     * Intent extra keys read in initViews. The ICCID extra must be present and non-empty, because
     * initViews and writeCardPreemptionOrder call substring(0, length - 1) on it.
     */
    public static final String BLUETOOTHADDRESSSTR = "BluetoothAddressStr";
    public static final String CHOICEPHONESTR = "ChoicePhoneStr";
    public static final String CHOICEICCIDSTR = "ChoiceIccidStr";
    public static final String YUEZUSTR = "YuezuStr";

    private TextView tv_choice_phone;
    private TextView tv_choice_yue;
    private TextView tv_choice_iccid;
    private TextView tv_card_number;
    private TextView tv_name;
    private TextView tv_phone;
    private EditText et_name;
    private EditText et_card_number;
    private EditText et_phone;
    private MyListView myListView;
    private Button btn_commit;

    private String phoneStr = "";
    private String iccidStr = "";
    private String yueZuStr = "";
    /**
     * Read from the "storageType" extra with a default of 0. Only 0 turns on the ID-number checks
     * in onClick, and the value is passed on unchanged to connectBlueToothDevice.
     */
    private int storageType = 0;

    /**
     * The adapter holds this same list instance, so getCardConfig clears and refills it in place
     * and then only needs to notify the adapter.
     */
    private ArrayList<CardConfigProductBean> mList = new ArrayList<>();
    private String checkProductId = "";//选中的套餐ID
    private ChoiceNumOnLineAdapter adapter;
    /**
     * Starts as "1", so the ID check applies until a plan is tapped. After that it takes that
     * plan's value, which getCardConfig copies from one shared openUserCheck field into every
     * plan.
     */
    private String openUserCheckStr = "1";//是否校验用户身份证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choice_num_online);

        // Request code 10001 is the one handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 6.0){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10001);
        }

        initSRCommon();
        initViews();

        // The request is asynchronous, so the plan list stays empty until it answers, and until
        // then onClick stops at the missing plan.
        getCardConfig();
    }

    private void initViews(){
        tv_choice_phone = (TextView) findViewById(R.id.tv_choice_phone);
        tv_choice_yue = (TextView) findViewById(R.id.tv_choice_yue);
        tv_choice_iccid = (TextView) findViewById(R.id.tv_choice_iccid);
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_phone = (EditText) findViewById(R.id.et_phone);
        myListView = (MyListView) findViewById(R.id.myListView);
        btn_commit = (Button) findViewById(R.id.btn_commit);

        adapter = new ChoiceNumOnLineAdapter(this, mList);
        myListView.setAdapter(adapter);

        btn_commit.setOnClickListener(this);
        myListView.setOnItemClickListener(this);

        bluetoothAddress = getIntent().getStringExtra(BLUETOOTHADDRESSSTR);
        phoneStr = getIntent().getStringExtra(CHOICEPHONESTR);
        iccidStr = getIntent().getStringExtra(CHOICEICCIDSTR);
        tv_choice_phone.setText(phoneStr);
        // The display drops the ICCID's last character, so a 20-character value shows 19. The
        // order body trims it the same way, while readICCIDTask compares the full value.
        tv_choice_iccid.setText("ICCID：" + iccidStr.substring(0, iccidStr.length() - 1));

        yueZuStr = getIntent().getStringExtra(YUEZUSTR);
        if (TextUtils.isEmpty(yueZuStr)){
            tv_choice_yue.setVisibility(View.GONE);
        }else {
            tv_choice_yue.setVisibility(View.VISIBLE);
            tv_choice_yue.setText(getIntent().getStringExtra(YUEZUSTR));
        }


        storageType = getIntent().getIntExtra("storageType", 0);

        setOnViewsListener();
    }

    private void setOnViewsListener() {
        et_card_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only hides the error hint. onClick makes it visible again when the field is
                // empty.
                if (et_card_number.getText().toString().trim().length() > 0){
                    tv_card_number.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // 使用定义的TransformationMethod类
        MyTransformationMethod myTransformationMethod =  new MyTransformationMethod();
        // A transformation method changes only what is drawn: a typed 'x' appears as 'X', but
        // getText still returns the lowercase character for validation and for the order body.
        et_card_number.setTransformationMethod(myTransformationMethod);// 添加到EditText中
    }
    /**
     * getOriginal and getReplacement are paired by index, so each character in the first array is
     * shown as the character at the same position in the second.
     */
    private class MyTransformationMethod extends ReplacementTransformationMethod {

        @Override
        protected char[] getOriginal() {
            char[] aa = {'x'};
            return aa;
        }
        @Override
        protected char[] getReplacement() {
            char[] cc = {'X'};
            return cc;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // The checks run in a fixed order: Bluetooth on, a plan chosen, then the ID number (only
        // when storageType is 0 and openUserCheckStr is "1"), then a reader address. Each failed
        // check stops the click.
        switch (v.getId()){
            case R.id.btn_commit:
                if (!checkBleDevice()){
                    showToast("请打开蓝牙");
                    return;
                }

                if (TextUtils.isEmpty(checkProductId)){
                    showToast("请选择套餐");
                    return;
                }

                if (storageType == 0 && "1".equals(openUserCheckStr) && TextUtils.isEmpty(et_card_number.getText().toString().trim())){
                    tv_card_number.setVisibility(View.VISIBLE);
                    return;
                }
                // When validation fails the click just returns. This method shows nothing itself
                // here.
                if (storageType == 0 && "1".equals(openUserCheckStr) && !IdCodeUtils.IDCardValidate(this, et_card_number.getText().toString().trim())) {
                    return;
                }
                // With no address the flow stops after the dialog. getDeviceAddress stores the
                // pick and connects, and the user taps commit again to reach the confirmation.
                if (TextUtils.isEmpty(bluetoothAddress)){
                    DeviceSearchDialog dialog = new DeviceSearchDialog(this);
                    dialog.setBluetoothDeviceAddress(this);
                    dialog.show();
                    return;
                }
                // The connect happens before the confirmation dialog, so the reader is being
                // connected even if the user then backs out.
                connectBlueToothDevice(bluetoothAddress);

                NewHXDialogConfirm dialogConfirm = new NewHXDialogConfirm(this);
                dialogConfirm.setTitle("温馨提示");
                // 使用 setText 无法显示样式
                    /*
                    * 需要显示样式时需要对字符串进行加工，在其中添加html标签，加强代码的展示结果；
                    * setText不能解析字符串中的html标签，因此要用setText(Html.fromHtml());
                    *
                    * */
                dialogConfirm.setContent(Html.fromHtml("请确定您所选择的" +
                        "<b><font color='#f65e46'>号码，套餐和用户信息，</font></b>" +
                        "写卡后将无法更改，是否确认写卡！"));
                dialogConfirm.setPositiveButton("返回");
                dialogConfirm.setNegativeButton("确定写卡");
                // The first callback does nothing and the second starts reading the card, so only
                // that button leads on to writing.
                dialogConfirm.show(new NewHXDialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {

                    }
                }, new NewHXDialogConfirm.dialogSureClickCallback() {
                    @Override
                    public void sureClick() {
                        readICCIDTask();
                    }
                });

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps exactly one item checked. For example, tapping position 2 of 4 clears items 0, 1
        // and 3, checks item 2 and copies its product id and openUserCheck value.
        for (int i = 0; i < mList.size(); i++) {
            if (position == i){
                mList.get(i).setChecked(true);
                checkProductId = mList.get(i).getProductId();
                openUserCheckStr = mList.get(i).getOpenUserCheck();
            }else {
                mList.get(i).setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取联通套餐配置(Post)
     **/
    private void getCardConfig() {
        // 1.初始化RequestParams,传入请求地址
        RequestParams params = new RequestParams("https://agent.example/api/commonRes/getWriteCardConfig");
        // 2.设置请求参数的编码
        params.setCharset("UTF-8");
        // 2.1 构建请求体json
        JSONObject json = new JSONObject();
        try {
            // The body is {"type":"0"}. The same toString() result is both the request body and
            // the input to addHeader, so both must stay built from this one object.
            json.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("json.toString()", json.toString());
        // 2.2 设置请求体的内容
        params.setBodyContent(json.toString());
        // 2.3 身份认证（签名）
        RequestAddHeader.addHeader(GetToken(this), json.toString(), params);

        // 3. 发送请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result------", result);
                final RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                // On a failed code the old list is left as it was.
                if (!CheckCode(resultBean)) return;

                try {
                    // The datas string is parsed twice and is expected to hold an openUserCheck
                    // field and a products array. Each product needs productId, productName and a
                    // show object.
                    String openUserCheck = new JSONObject(resultBean.getDatas()).getString("openUserCheck");
                    JSONArray jsonArray = new JSONArray(new JSONObject(resultBean.getDatas()).getString("products"));
                    mList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String productId = jsonObject.getString("productId");
                        String productName = jsonObject.getString("productName");

                        CardConfigProductBean productBean = new CardConfigProductBean();
                        productBean.setOpenUserCheck(openUserCheck);
                        productBean.setChecked(false);
                        productBean.setProductId(productId);
                        productBean.setProductName(productName);

                        // show is flattened into a map of maps, and mapToArray returns its values
                        // sorted by key. Each value's toString() is a HashMap rendering such as
                        // "{abcd=Voice, efgh=100}".
                        Map<String, Object> map = jsonToMap(jsonObject.getString("show"));
                        ArrayList arrayList = mapToArray(map);

                        ArrayList<CardConfigProductBean.ProductBean> datas = new ArrayList<>();
                        for (int j = 0; j < arrayList.size(); j++) {
                            String str = arrayList.get(j).toString();
                            String[] strings = str.split(",");

                            // For "{abcd=Voice, efgh=100}", splitting on "," gives "{abcd=Voice"
                            // and " efgh=100}". substring(6) on the first piece gives "Voice", and
                            // the second piece, from after '=' to before its last character, gives
                            // "100". Which entry prints first follows HashMap iteration order, and
                            // a comma inside a value would shift the pieces.
                            String s = strings[0].substring(6);
                            String s1 = strings[1].substring(strings[1].indexOf("=") + 1, strings[1].length() - 1);
                            CardConfigProductBean.ProductBean productBean1 = new CardConfigProductBean.ProductBean();
                            productBean1.setName(s);
                            productBean1.setValue(s1);
                            datas.add(productBean1);
                        }
                        productBean.setDatas(datas);

                        mList.add(productBean);
                    }
                    adapter.notifyDataSetChanged();

                }catch (JSONException e){
                    e.printStackTrace();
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
                LogUtils.d("onFinished", "onFinished");
            }
        });
    }

    //json转map
    Map<String, Object> jsonToMap(String json) {
        // The first character decides between array and object. An empty input or any other
        // first character yields an empty map.
        json = json.trim();
        // Array elements are stored under their index as a string key ("0", "1", ...). Nested
        // arrays and objects become nested maps by recursion, and scalars are stored as trimmed
        // strings.
        Map<String, Object> map = new HashMap<>();

        try {
            //如果是数组类型
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);

                for (int i = 0; i < jsonArray.length(); i++) {
                    Object object = jsonArray.get(i);
                    //如果是文档or数组，递归
                    if (object instanceof JSONArray || object instanceof JSONObject) {
                        map.put(i + "", jsonToMap(object.toString().trim()));
                    } else {
                        map.put(i + "", jsonArray.getString(i));
                    }
                }
            } else if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iterator = jsonObject.keys();//转换为Iterator类型

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object object = jsonObject.get(key);
                    //如果是文档or数组，递归
                    if (object instanceof JSONArray || object instanceof JSONObject) {
                        map.put(key, jsonToMap(object.toString().trim()));
                    } else {
                        map.put(key, object.toString().trim());
                    }
                }
            } else {
                LogUtils.e("异常", "json2Map: 字符串格式错误");
            }

            return map;
        } catch (JSONException e) {
            LogUtils.e("异常", "json2Map: ");
            // A parse error returns null rather than an empty map, so a caller gets null for
            // malformed input that starts with '[' or '{'.
            return null;
        }
    }

    //map转ArrayList
    private ArrayList mapToArray(Map<String, Object> map) {
        //Map的键是字符串且是唯一的，所以将Map的键重新排序
        Object[] keys = map.keySet().toArray();
        // Keys are sorted as strings, not numbers. Keys "0", "1", "2", "10" come out as "0", "1",
        // "10", "2", so the value order follows text order.
        Arrays.sort(keys);

        //将Map的值重新排序
        ArrayList arrayList = new ArrayList();
        for (Object key : keys) {
            arrayList.add(map.get(key));
        }

        return arrayList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is checked but neither branch acts on it, so nothing later in this class
        // depends on whether location was granted.
        switch (requestCode) {
            case 10001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权结果无需额外处理
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private boolean checkBleDevice() {
        BluetoothAdapter bluetoothAdapter;
        BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        boolean enableBT = false;
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            // Because of short-circuit evaluation, enable() is called only on an adapter that
            // already reports enabled. The result is true only when the manager and adapter exist
            // and both calls return true.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.enable()) {
                enableBT = true;
            }
        }
        return enableBT;
    }

    /**
     * Called back by DeviceSearchDialog with the picked reader. The address is stored so the next
     * commit skips the dialog and goes straight to confirmation.
     */
    @Override
    public void getDeviceAddress(String addr) {
        bluetoothAddress = addr;
        connectBlueToothDevice(addr);
    }

    /**
     * Called only from readICCIDTask after the card's ICCID matches iccidStr. The wait dialog
     * shown here is dismissed on a bad code, an error or a cancel, but not on the success path,
     * which goes on to connectBlueToothDevice.
     */
    private void writeCardPreemptionOrder(){
        showWaiteWithText("正在提交数据，请稍候...");

        // 1.初始化RequestParams,传入请求地址
        RequestParams params = new RequestParams("https://agent.example/api/order/writeCardPreemptionOrder");
        // 2.设置请求参数的编码
        params.setCharset("UTF-8");
        // 2.1 构建请求体json
        JSONObject json = new JSONObject();
        try {
            // The ICCID sent here drops its last character, as on screen. userIdCardNo is sent
            // even when the ID check was skipped, so it may be empty.
            json.put("telecomId", "0");
            json.put("svcNumber", phoneStr);
            json.put("iccid", iccidStr.substring(0, iccidStr.length() - 1));
            json.put("productId", checkProductId);
            json.put("userName", et_name.getText().toString().trim());
            json.put("userPhone", et_phone.getText().toString().trim());
            json.put("userIdCardNo", et_card_number.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.d("json.toString()", json.toString());
        // 2.2 设置请求体的内容
        params.setBodyContent(json.toString());
        // 2.3 身份认证（签名）
        RequestAddHeader.addHeader(GetToken(this), json.toString(), params);
        // 3. 发送请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result------", result);
                final RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                if (!CheckCode(resultBean)) {
                    dismissWaitDialog();
                    return;
                }

                // The raw response is parsed a second time into a typed bean to read the SMS
                // center, IMSI and order id. The order id goes into the inherited openUserOrderId.
                WriteCardForCardCheckBean wC_checkBean = JSON.parseObject(result, WriteCardForCardCheckBean.class);

                String writeSmsCenter = wC_checkBean.getDatas().getSmsCenterNo().trim();
                String imsi = wC_checkBean.getDatas().getImsi().trim();
                openUserOrderId = wC_checkBean.getDatas().getOrderId().trim();

                // A value longer than 11 characters keeps only its last 11, so "+8612345678901"
                // (14 characters) becomes "12345678901". A value of 11 or fewer characters is
                // passed as is. The untrimmed iccidStr is passed in every branch.
                if (writeSmsCenter.length() == 11){
                    connectBlueToothDevice(false, "", "" , bluetoothAddress, true, writeSmsCenter, iccidStr, imsi, storageType);
                }else if (writeSmsCenter.length() > 11){
                    connectBlueToothDevice(false, "", "" , bluetoothAddress, true, writeSmsCenter.substring(writeSmsCenter.length() - 11), iccidStr, imsi, storageType);
                }else {
                    connectBlueToothDevice(false, "", "" , bluetoothAddress, true, writeSmsCenter, iccidStr, imsi, storageType);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("ex------", ex.toString());

                dismissWaitDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissWaitDialog();
            }

            @Override
            public void onFinished() {
                LogUtils.d("onFinished", "onFinished");

            }
        });
    }

    protected void readICCIDTask() {
        showWaiteWithText("正在读取数据，请稍候...");

        // A 20-byte buffer is filled by readSimICCID. On a non-negative result the whole buffer
        // becomes the string, and onPostExecute trims it.
        byte[] cardNum = new byte[20];
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // This registers with the inherited Blueaddress, not the bluetoothAddress field of
                // this class. simResult is set in the background and read in onPostExecute.
                if (mBlueReaderHelper.registerBlueCard(Blueaddress)) {

                    int result = mBlueReaderHelper.readSimICCID(cardNum);
                    simResult = result;
                    if (result >= 0) {
                        return new String(cardNum);
                    } else {
                        return String.valueOf(result);
                    }
                } else {
                    simResult = -999;
                    return "-999";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (TextUtils.isEmpty(result)){
                    dismissWaitDialog();

                    showLongToast("读取白卡失败，请检查蓝牙设备连接，或者重新插卡，重试！");
                    mBlueReaderHelper.unRegisterBlueCard();
                    return;
                }

                // simResult picks the branch: -999 means the reader did not register, -1 and 1 are
                // read outcomes with their own messages, and any other value treats the returned
                // string as the card's ICCID.
                switch (simResult) {
                    case -999:
                        dismissWaitDialog();

                        // 蓝牙设备注册失败，重新选择设备
                        Blueaddress = "";
                        mBlueReaderHelper.unRegisterBlueCard();
                        bluetoothAddress = "";

                        DeviceSearchDialog dialog = new DeviceSearchDialog(ChoiceNumOnLineActivity.this);
                        dialog.setBluetoothDeviceAddress(ChoiceNumOnLineActivity.this);
                        dialog.show();

                        return;
                    case -1:
                        dismissWaitDialog();

                        mBlueReaderHelper.unRegisterBlueCard();
                        showLongToast("无法获取白卡数据，请检查蓝牙设备连接，或者重新插卡，重试！");
                        return;
                    case 1:
                        dismissWaitDialog();

                        mBlueReaderHelper.unRegisterBlueCard();
                        showLongToast("您插入的是成卡，无法进行写卡，请插入一张白卡！");
                        return;

                    default:
                        iccid = result.trim();
                        // The comparison uses the full iccidStr, including the last character that
                        // is hidden on screen and left out of the order.
                        if (!iccidStr.equals(iccid)) {
                            dismissWaitDialog();

                            mBlueReaderHelper.unRegisterBlueCard();
                            HXDialogConfirm dialogConfirm1 = new HXDialogConfirm(ChoiceNumOnLineActivity.this);
                            dialogConfirm1.setTitle("温馨提示");
                            dialogConfirm1.setContent("经检测您的ICCID发生了变化，是否替换成新的ICCID进行入网写卡");
                            dialogConfirm1.setPositiveButton("不替换");
                            dialogConfirm1.setNegativeButton("替换");
                            dialogConfirm1.show(new HXDialogConfirm.dialogSureClickCallback() {
                                @Override
                                public void sureClick() {

                                }
                            }, new HXDialogConfirm.dialogSureClickCallback() {
                                @Override
                                public void sureClick() {
                                    // Accepting only replaces iccidStr and the label. Writing does
                                    // not resume, so the user must press commit again, which reads
                                    // the card once more.
                                    iccidStr = iccid;
                                    tv_choice_iccid.setText("ICCID：" + iccidStr.substring(0, iccidStr.length() - 1));
                                }
                            });
                            return;
                        }

                        // The reader is unregistered before the order is posted. Writing then goes
                        // through connectBlueToothDevice, called from writeCardPreemptionOrder.
                        mBlueReaderHelper.unRegisterBlueCard();
                        writeCardPreemptionOrder();
                        break;
                }

            }
        }.execute();
    }
}

/*
 * Drives the first step of opening a card: the user supplies an 11-character phone number and the
 * last five characters of an ICCID, typed or filled from a scan, and once both are complete a
 * lookup request fetches fees, product details, the server's ICCID and a status flag. Results land
 * in fields of this activity and in static Constant fields. Pressing next is accepted only after a
 * lookup has set the status to 1. It then fetches app configuration, trims the option map and
 * shows a wheel dialog whose choice starts one of the follow-up activities. After a choice the
 * form is reset, so a new lookup is needed before next works again.
 */
package com.ixvorio.agent.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.Fee2Yun;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.scan.main.CaptureActivity;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.dialog.WheelDialogFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private Button account_next_btn;
    private TextView iccid_tv, productname_tv;
    private TextView predeposit_tv, min_consumption_tv, product_information_tv;
    private ImageView choosephone_iv;
    private EditText phone_number_et, iccid_et;
    /**
     * phonenumber is read only when next is pressed. iccidnumber holds the full ICCID, first from
     * a scan and then replaced by the server's value on a successful lookup, and it must be
     * non-empty for next to proceed. iccidnumber5 holds the scanned ICCID's last five characters.
     */
    private String phonenumber = "", iccidnumber = "", iccidnumber5 = "";
    /**
     * Option labels keyed "1" to "3". The map is rebuilt by each lookup and pruned by the lookup
     * and config responses, and its remaining values become the wheel choices. It stays null until
     * the first lookup.
     */
    private Map map;

    //扫描权限申请结果码
    private final int NEED_CAMERA = 200;
    /**
     * Defaults to 0, so the next button refuses until a lookup returns 1.
     */
    private int numberStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Wires both text watchers, which start the lookup on their own, and the click handlers;
        // it must run after setContentView so the views exist.
        findviewbyid();
    }

    /**
     * Called at the start of every lookup, so options removed for a previous number come back
     * before the new response prunes them.
     */
    public void newMap() {
        map = new HashMap();
        map.put("1", "上传照片读取");
        map.put("2", "设备识别");
        map.put("3", "开户预约");
    }

    private void findviewbyid() {
        iccid_tv = (TextView) findViewById(R.id.iccid_tv);
        phone_number_et = (EditText) findViewById(R.id.phone_number_et);
        phone_number_et.addTextChangedListener(new phoneTextWatcher());
        iccid_et = (EditText) findViewById(R.id.iccid_et);
        iccid_et.addTextChangedListener(new iccidTextWatcher());
        predeposit_tv = (TextView) findViewById(R.id.predeposit_tv);
        min_consumption_tv = (TextView) findViewById(R.id.min_consumption_tv);
        product_information_tv = (TextView) findViewById(R.id.product_information_tv);
        productname_tv = (TextView) findViewById(R.id.productname_tv);
        account_next_btn = (Button) findViewById(R.id.account_next_btn);
        account_next_btn.setOnClickListener(this);
        choosephone_iv = (ImageView) findViewById(R.id.choosephone_iv);
        choosephone_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_next_btn:
                phonenumber = phone_number_et.getText().toString().trim();
                // Typing alone is not enough: iccidnumber becomes non-empty only through a scan or
                // a lookup, and numberStatus only through a lookup, so without a successful lookup
                // this ends in a toast.
                if (!phonenumber.equals("") && !iccidnumber.equals("")) {
                    if (numberStatus == 1) {
                        showWaiteWithText("请稍候...");
                        // getAppConfig reads map, which getOpenCardInfo builds; the numberStatus
                        // check ensures a lookup has run first.
                        getAppConfig();
                    } else {
                        showToast("号码不可用");
                    }

                } else {
                    showToast("请完善信息");
                }
                break;
            case R.id.choosephone_iv:
                Intent in = new Intent(this, MyPhoneActivity.class);
                in.putExtra("EXTRA_CHOOSEPHONEKEY", true);
                // Request code 200 is matched in onActivityResult, where the chosen number is
                // written into the phone field and so passes through the phone watcher.
                startActivityForResult(in, 200);
                break;
        }
    }


    /**
     * Posts the phone number and five ICCID characters as a JSON body, then fills the product
     * views and shared Constant fields from the response. The request is started from a new
     * thread, and view updates go through runOnUiThread. The caller shows the wait dialog first
     * and onFinished closes it.
     */
    public void getOpenCardInfo(final String phone, final String iccid) {
        newMap();
        //实例化ReActionMethod对象
        final ReActionMethod method = new ReActionMethod();
        //通过setActionMethod设置action方法
        method.setActionMethod(this, "getOpenCardInfo", new Class[]{String.class, String.class}, new Object[]{phone, iccid});

        //添加该方法前一定要添加setMethod(method)
        this.setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://agent-server.example/api/user/getOpenCardInfo");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("svcNumber", phone);
                    json.put("cardNumber", iccid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.setBodyContent(json.toString());
                // The header is computed from the token and the same body string that was set as
                // content just above.
                RequestAddHeader.addHeader(GetToken(AccountActivity.this), json.toString(), params);
                LogUtils.d("json.toString()------", json.toString());
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean arg1) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    // onFinished runs after success, error or cancel. When getIfAction() is true
                    // it returns before dismissing the wait dialog; otherwise the dialog closes in
                    // every case.
                    @Override
                    public void onFinished() {
                        //异常情况一定要添加这个判断
                        if (method.getIfAction()) {

                            return;
                        }
                        dismissWaitDialog();
                        //执行成功后的动作，正常走该条指令
                        LogUtils.d("onFinished", "onFinished");

                    }

                    @Override
                    public void onSuccess(final String result) {
                        LogUtils.d("result------", result);
                        final RequestResultBean bean = ResultUtils.GetResultBean(result);
                        // Nothing is parsed when CheckCode rejects the bean, so all fields keep
                        // their previous values.
                        if (CheckCode(bean)) {
                            try {
                                JSONObject json = new JSONObject(
                                        bean.getDatas());
                                // Both fees are read as integers and turned into display strings
                                // by Fee2Yun.toYun. NUMBERFEE keeps that string, and initEvent
                                // compares it to the exact text "0".
                                final String numberFee = Fee2Yun.toYun(json.getInt("numberFee"));
                                final String minFee = Fee2Yun.toYun(json.getInt("minFee"));
                                final String productName = json.getString("productName");
                                JSONArray disableOpenTypes = json.getJSONArray("disableOpenTypes");
                                String orderStatus = json.getString("orderStatus");
                                String orderId = json.getString("orderId");
                                // Each disabled type becomes a key by appending an empty string,
                                // so a type 2 becomes "2" and removes that option; types with no
                                // matching key are ignored.
                                for (int i = 0; i < disableOpenTypes.length(); i++) {
                                    if (map.get(disableOpenTypes.get(i) + "") != null) {
                                        map.remove(disableOpenTypes.get(i) + "");
                                    }
                                }
                                // ORDERSTATUS and NUMBERFEE are read later by initEvent's routing.
                                // A JSONException on any earlier field skips these writes and
                                // leaves the old values.
                                Constant.ORDERSTATUS = orderStatus;
                                Constant.NUMBERFEE = numberFee;
                                Constant.ORDERID = orderId;
                                Constant.PRODUCTNAME = productName;
                                final String product_information = json.getString("productDesc");
                                // Replaces any scanned ICCID with the server's value, which is
                                // what the follow-up activities receive.
                                iccidnumber = json.getString("iccid");
                                // The next button only continues when this equals 1. It keeps its
                                // last value until another lookup succeeds or the fields are cleared.
                                numberStatus = json.getInt("numberStatus");
                                // 通过runOnUiThread()切换到主线程更新界面
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shows all but the last five characters, as the scan path
                                        // does; a 20-character ICCID shows its first 15. A value
                                        // of five characters or fewer leaves the previous text in
                                        // place.
                                        if (iccidnumber.length() > 5) {
                                            iccid_tv.setText(iccidnumber.substring(0, iccidnumber.length() - 5));
                                        }
                                        predeposit_tv.setText(numberFee);
                                        min_consumption_tv.setText(minFee);
                                        productname_tv.setText(productName);
                                        product_information_tv.setText(product_information);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }
        }.start();
    }

    /**
     * Called from next after a successful lookup. It sends a GET, stores two config flags in
     * Constant, drops the photo option when OCR is off, and opens the wheel dialog with what
     * remains of map.
     */
    public void getAppConfig() {
        //实例化ReActionMethod对象
        final ReActionMethod method = new ReActionMethod();
        //通过setActionMethod设置action方法
        method.setActionMethod(this, "getAppConfig", new Class[0], new Object[0]);

        //添加该方法前一定要添加setMethod(method)
        this.setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://agent-server.example/api/user/appCFG");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                // The body is an empty JSON object, and that same text is still passed to the
                // header builder.
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(AccountActivity.this), json.toString(), params);
                LogUtils.d("json.toString()------", json.toString());
                x.http().get(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean arg1) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onFinished() {
                        //异常情况一定要添加这个判断
                        if (method.getIfAction()) {

                            return;
                        }
                        dismissWaitDialog();
                        //执行成功后的动作，正常走该条指令
                        LogUtils.d("onFinished", "onFinished");

                    }

                    @Override
                    public void onSuccess(final String result) {
                        LogUtils.d("result------", result);
                        final RequestResultBean bean = ResultUtils.GetResultBean(result);
                        if (CheckCode(bean)) {
                            try {
                                JSONObject json = new JSONObject(
                                        bean.getDatas());
                                // getInt throws JSONException when a key is missing, and the catch
                                // below then skips the dialog entirely.
                                Constant.CANLOCALUPLOADFLAG = json.getInt("APP_IMG_CAN_LOCAL_UPLOAD");
                                LogUtils.d("APP_IMG_CAN_LOCAL_UPLOAD------", json.getInt("APP_IMG_CAN_LOCAL_UPLOAD") + "");
                                // 显示/隐藏 上传照片读取
                                Constant.SHOWOCR = json.getInt("OCR_OPEN_ACCOUNT");
                                // With OCR off only key "1" is removed; the other options still
                                // depend on the lookup's disabled types.
                                if (Constant.SHOWOCR == 0) {
                                    if (map.get("1") != null)
                                        map.remove("1");
                                }
                                // The array is sized from map after all removals, so the loop
                                // fills every slot, in HashMap's key order, which that type does
                                // not define. An empty map yields an empty array and still opens
                                // the dialog.
                                String[] str = new String[map.size()];
                                int i = 0;
                                Iterator iter = map.keySet().iterator();
                                while (iter.hasNext()) {
                                    Object key = iter.next();
                                    Object val = map.get(key);
                                    Log.d("str", val + "");
                                    str[i] = val + "";
                                    i++;
                                }
                                initEvent(str);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }
        }.start();
    }

    /**
     * Caps the ICCID field at five characters and starts a lookup when it reaches five, unless the
     * last character is a letter.
     */
    private class iccidTextWatcher implements TextWatcher {
        private String beforeText = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Saved so an over-long edit can be rolled back in onTextChanged.
            beforeText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.toString().length() > 5) {
                // setText re-enters this watcher with the saved text, at most five long, so the
                // rollback stops there. Pasting "123456" into an empty field restores it to empty.
                iccid_et.setText(beforeText);
            }
            if (charSequence.toString().length() == 5) {
                // 最后一位是字母时提示用户，否则查询开卡信息
                String s = iccid_et.getText().toString();
                String ss = s.substring(s.length() - 1, s.length());
                if (!isAlpha(ss)) {
                    ifgetOpenCardInfo();
                } else {
                    final Toast toast = Toast.makeText(AccountActivity.this,
                            "如果ICCID的最后一位是字母，请输入字母的前5位", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The Handler is created on the main thread inside the watcher, so the cancel
                    // also runs there.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            toast.cancel();
                        }


                    }, 4000);
                }


            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Both watchers call this, so whichever field completes second starts the lookup, for example
     * typing the fifth ICCID character while the phone field already holds 11.
     * Constant.PRODUCTNUMBER is updated with the phone text on every call, even when the lengths
     * do not match and no request is sent.
     */
    private void ifgetOpenCardInfo() {
        String phone = phone_number_et.getText().toString();
        Constant.PRODUCTNUMBER = phone;
        String iccid5 = iccid_et.getText().toString();
        if (phone.length() == 11 && iccid5.length() == 5) {
            showWaiteWithText(getResources().getString(R.string.showwait));
            getOpenCardInfo(phone, iccid5);
        }
    }

    /**
     * Caps the phone field at 11 characters by restoring the previous text, and tries a lookup
     * each time the length reaches exactly 11.
     */
    private class phoneTextWatcher implements TextWatcher {
        private String beforeText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            LogUtils.d("MyEditTextChangeListener", "beforeTextChanged---" + charSequence.toString());
            beforeText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            LogUtils.d("MyEditTextChangeListener", "onTextChanged---" + charSequence.toString());
            if (charSequence.toString().length() > 11) {
                phone_number_et.setText(beforeText);
            }
            // Only the length is checked, not the characters, so any 11 characters qualify.
            if (charSequence.toString().length() == 11) {
                ifgetOpenCardInfo();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            LogUtils.d("MyEditTextChangeListener", "afterTextChanged---");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 显示选择窗口
     */

    private void initEvent(String[] str) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("dialog_back", true);
        bundle.putBoolean("dialog_cancelable", false);
        bundle.putBoolean("dialog_cancelable_touch_out_side", true);
        bundle.putStringArray("dialog_wheel", str);
        WheelDialogFragment mDialogFragment = (WheelDialogFragment) WheelDialogFragment.newInstance(WheelDialogFragment.class, bundle);
        // Each choice opens a follow-up activity with the phonenumber read at next and the ICCID
        // from the lookup; the device option also routes by fee and order status.
        mDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickRight(DialogFragment dialog, String wheelRightValue) {
                if (wheelRightValue.equals("设备识别")) {
                    // NUMBERFEE holds the formatted fee string, so only an exact "0" takes this
                    // path. Otherwise ORDERSTATUS "13" opens PayInformationActivity without the
                    // phone and ICCID extras, and any other status opens IdInformationActivity.
                    if (Constant.NUMBERFEE.equals("0")) {
                        Intent in = new Intent(AccountActivity.this, IdInformationActivity.class);
                        in.putExtra("EXTRA_PHONENUMBER", phonenumber);
                        in.putExtra("EXTRA_ICCIDNUMBER", iccidnumber);
                        startActivity(in);
                    } else {
                        if (Constant.ORDERSTATUS.equals("13")) {
                            Intent in = new Intent(AccountActivity.this, PayInformationActivity.class);
                            startActivity(in);
                        } else {
                            Intent in = new Intent(AccountActivity.this, IdInformationActivity.class);
                            in.putExtra("EXTRA_PHONENUMBER", phonenumber);
                            in.putExtra("EXTRA_ICCIDNUMBER", iccidnumber);
                            startActivity(in);
                        }
                    }

                } else if (wheelRightValue.equals("上传照片读取")) {
                    Intent in = new Intent(AccountActivity.this, IdInformationOCRActivity.class);
                    in.putExtra("EXTRA_PHONENUMBER", phonenumber);
                    in.putExtra("EXTRA_ICCIDNUMBER", iccidnumber);
                    startActivity(in);
                } else if (wheelRightValue.equals("开户预约")) {
                    Intent in = new Intent(AccountActivity.this, IdInformationOrderActivity.class);
                    in.putExtra("EXTRA_PHONENUMBER", phonenumber);
                    in.putExtra("EXTRA_ICCIDNUMBER", iccidnumber);
                    startActivity(in);
                }
                // The form reset runs 1000 ms later and sets numberStatus back to 0 and
                // iccidnumber to empty, so next refuses until a new lookup succeeds. Clearing the
                // edit texts passes through both watchers with length 0, which starts no lookup. A
                // label that matches none of the branches above still gets this reset.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        iccidnumber = "";
                        numberStatus = 0;
                        phone_number_et.setText("");
                        iccid_et.setText("");
                        predeposit_tv.setText("");
                        min_consumption_tv.setText("");
                        product_information_tv.setText("");
                        productname_tv.setText("");
                        iccid_tv.setText("");
                    }
                }, 1000);
                dialog.dismiss();
            }

            @Override
            public void onValueChanged(DialogFragment dialog, String value) {
                Log.i("", "current value: " + value);
            }

        });
        mDialogFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results are recognised by resultCode 1001 alone, whatever the request code. For a
        // 20-character scan, the first 15 characters go to iccid_tv and the last five into
        // iccid_et, whose watcher then starts a lookup if the phone field already holds 11
        // characters. A result of five characters or fewer is kept in iccidnumber but shown
        // nowhere.
        if (resultCode == 1001 && null != data) {
            iccidnumber = data.getStringExtra("EXTRA_SCANRESULT");
            LogUtils.d("iccidnumber", iccidnumber);
            if (iccidnumber.length() > 5) {
                iccidnumber5 = iccidnumber.substring(iccidnumber.length() - 5);
                // 隐藏iccid后五位
                iccid_tv.setText(iccidnumber.substring(0, iccidnumber.length() - 5));
                LogUtils.d("iccidnumber5", iccidnumber5);
                iccid_et.setText(iccidnumber5);
            }
        }

        // Answer from MyPhoneActivity. Setting the text runs the phone watcher, so an 11-character
        // choice can start the lookup.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            if (null == data) {
                return;
            }
            String chooseknowledge = data.getStringExtra("EXTRA_CHOOSEPHONE");
            if (chooseknowledge != null && !chooseknowledge.equals("")) {

                phone_number_et.setText(chooseknowledge);

            }
        }

    }
    /**
     * True only for one or more ASCII letters; null and the empty string give false, and letters
     * outside a-z and A-Z do not count.
     */
    public boolean isAlpha(String str) {
        if (str == null) {
            return false;
        }
        return str.matches("[a-zA-Z]+");
    }

    /**
     * RequiresApi M matches Activity.requestPermissions, added in API 23. Camera and
     * external-storage write permission must both be granted already for CaptureActivity to start.
     * Otherwise both are requested with NEED_CAMERA and this call does not open the scanner. A
     * scan result returns through the resultCode 1001 branch of onActivityResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void navi_right_btn(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(AccountActivity.this, CaptureActivity.class);
            startActivityForResult(intent, 1);
        } else {
            //申请权限
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
        }
    }
}

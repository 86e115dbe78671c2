/*
 * Lets an agent enter a phone number and the last five characters of a SIM card's ICCID, look up
 * the card's details on the server, and then pick how to continue opening the account. An ICCID
 * can be typed, or it can arrive through a scan broadcast that fills the five-character field.
 * Once the phone field holds 11 characters and the ICCID field holds 5, the two text watchers
 * trigger getOpenCardInfo. That call fills the fee and product views and sets iccidnumber,
 * numberStatus and the option map. The next button then runs getAppConfig, which prunes the map
 * further and shows a wheel dialog; the chosen option starts one of three activities and resets
 * the form.
 */
package com.ixvorio.agent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.IdInformationActivity;
import com.ixvorio.agent.activity.IdInformationOCRActivity;
import com.ixvorio.agent.activity.IdInformationOrderActivity;
import com.ixvorio.agent.activity.MainActivity;
import com.ixvorio.agent.activity.MyPhoneActivity;
import com.ixvorio.agent.base.BaseFragment;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.Fee2Yun;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.dialog.WheelDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fields below are shared between the UI thread and the request callbacks. The ICCID, the
 * number status and the option map all carry state from the lookup to the next-button flow.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {

    private String phonenumber = "";
    /**
     * Holds the full ICCID from a scan broadcast or the value returned by the lookup response. It
     * is cleared after an option is chosen, and the next button refuses to proceed while it is
     * empty.
     */
    private String iccidnumber = "";
    /**
     * The last five characters of a scanned ICCID, copied into iccid_et.
     */
    private String iccidnumber5 = "";
    private TextView iccid_tv;
    private EditText phone_number_et;
    private EditText iccid_et;
    private TextView predeposit_tv;
    private TextView min_consumption_tv;
    private TextView product_information_tv;
    private TextView productname_tv;
    private ICCIDBroadcastReceiver receiver;
    private ImageView choosephone_iv;
    /**
     * Starts at 0 and is only set from the lookup response. Only the value 1 lets the next button
     * continue, and choosing an option resets it to 0.
     */
    private int numberStatus;
    /**
     * Maps keys "1" to "3" onto option labels. Keys listed as disabled by the lookup are removed,
     * and getAppConfig may remove key "1"; the labels left become the dialog entries.
     */
    private Map map;
    private Button account_next_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so the scan broadcast
        // only reaches this fragment while it exists.
        receiver = new ICCIDBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("SCANICCID_BROADCAST");
        // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
        return inflater.inflate(R.layout.fragment_account, null);
    }

    /**
     * Called at the start of every lookup, so keys removed by an earlier response do not stay
     * removed for the next card.
     */
    public void newMap() {
        map = new HashMap();
        map.put("1", "上传照片读取");
        map.put("2", "设备识别");
        map.put("3", "开户预约");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findviewbyid();
    }

    //TODO Fragment 中查找控件
    private void findviewbyid() {
        //TODO 二维码 ICCID
        iccid_tv = (TextView) getActivity().findViewById(R.id.iccid_tv);
        //TODO 手机号码
        phone_number_et = (EditText) getActivity().findViewById(R.id.phone_number_et);
        // The watcher caps the phone field at 11 characters and starts a lookup when that length
        // is reached.
        phone_number_et.addTextChangedListener(new phoneTextWatcher());
        //TODO ICCID
        iccid_et = (EditText) getActivity().findViewById(R.id.iccid_et);
        // The watcher caps the ICCID field at 5 characters and starts a lookup when that length is
        // reached.
        iccid_et.addTextChangedListener(new iccidTextWatcher());
        //TODO 预存款(元)
        predeposit_tv = (TextView) getActivity().findViewById(R.id.predeposit_tv);
        //TODO 套餐最低消费
        min_consumption_tv = (TextView) getActivity().findViewById(R.id.min_consumption_tv);
        //TODO 产品信息
        product_information_tv = (TextView) getActivity().findViewById(R.id.product_information_tv);
        //TODO 套餐详细信息
        productname_tv = (TextView) getActivity().findViewById(R.id.productname_tv);

        account_next_btn = (Button) getActivity().findViewById(R.id.account_next_btn);
        //TODO 开户请选择
        account_next_btn.setOnClickListener(this);
        //TODO 选择手机号
        choosephone_iv = (ImageView) getActivity().findViewById(R.id.choosephone_iv);
        choosephone_iv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //TODO 开户请选择
            case R.id.account_next_btn:
                phonenumber = phone_number_et.getText().toString().trim();
                // Checks the iccidnumber field, not the text in iccid_et, so a scan or a completed
                // lookup must have set it first.
                if (phonenumber.equals("") || iccidnumber.equals("")) {
                    showToast("请完善信息");
                    return;
                }
                // A number the lookup did not report as status 1, or a form with no lookup yet
                // (status 0), shows the unavailable message instead.
                if (numberStatus == 1) {
                    // TODO 可用
                    ((MainActivity) getActivity()).showWaiteWithText("请稍候...");
                    // The wait dialog shown here is dismissed in getAppConfig's onFinished
                    // callback.
                    getAppConfig();
                } else {
                    showToast("号码不可用");

                }
                break;
            case R.id.choosephone_iv:
                //TODO 我的号码
                Intent intent = new Intent(getActivity(), MyPhoneActivity.class);
                intent.putExtra("EXTRA_CHOOSEPHONEKEY", true);
                // Request code 200 is matched in onActivityResult, which copies the chosen number
                // into the phone field.
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }


    public void getOpenCardInfo(final String phone, final String iccid) {
        // Rebuilds the option map before the request, so the response's disabled types are removed
        // from a full set of three.
        newMap();
        final ReActionMethod method = new ReActionMethod();
        // Records this method's name and arguments on MainActivity. onFinished uses getIfAction()
        // on this record to decide whether to skip dismissing the wait dialog.
        method.setActionMethod(this, "getOpenCardInfo", new Class<?>[]{String.class,
                String.class}, new Object[]{phone, iccid});
        ((MainActivity) getActivity()).setMethod(method);
        new Thread() {
            @Override
            public void run() {
                // The request is built and sent from a new thread, so getActivity() is called off
                // the UI thread here.
                RequestParams params = new RequestParams("http://ams.agentportal.example/api/user/getOpenCardInfo");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("svcNumber", phone);
                    json.put("cardNumber", iccid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same JSON string is used both as the POST body and as the input to addHeader
                // along with the token.
                params.setBodyContent(json.toString());
                String tokenvalue = ((MainActivity) getActivity()).GetToken(getActivity());
                RequestAddHeader.addHeader(tokenvalue, json.toString(), params);
                LogUtils.d("json.toString()------", json.toString());
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException arg0) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean arg1) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onFinished() {
                        // When the recorded method reports it is acting, the callback returns
                        // early and leaves the wait dialog open.
                        if (method.getIfAction()) {
                            return;
                        }
                        ((MainActivity) getActivity()).dismissWaitDialog();
                        LogUtils.d("onFinished", "onFinished");

                    }

                    @Override
                    public void onSuccess(String arg0) {
                        LogUtils.d("result------", arg0);
                        RequestResultBean GetResultBean = ResultUtils.GetResultBean(arg0);
                        // The body is parsed only when CheckCode accepts the result; otherwise no
                        // view or field is updated.
                        if (((MainActivity) getActivity()).CheckCode(GetResultBean)) {
                            try {
                                JSONObject json = new JSONObject(GetResultBean.getDatas());
                                //TODO 预存款（分）
                                final String numberFee = Fee2Yun.toYun(json.getInt
                                        ("numberFee"));
                                //TODO 最低消耗（分）
                                final String minFee = Fee2Yun.toYun(json.getInt("minFee"));
                                //TODO 套餐详细信息
                                final String productName = json.getString("productName");
                                //TODO 不可开户类型
                                JSONArray jsonArray = json.getJSONArray("disableOpenTypes");
                                // Removes each disabled type from the map. For example, if
                                // disableOpenTypes is [3], key "3" goes and keys "1" and "2" stay
                                // for the dialog.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Appending "" turns a numeric entry 3 or a string entry "3"
                                    // into the same key "3".
                                    if (map.get(jsonArray.get(i) + "") != null) {
                                        map.remove(jsonArray.get(i) + "");
                                    }


                                }

                                //TODO 产品信息
                                final String product_information = json.getString("productDesc");
                                //TODO ICCID
                                iccidnumber = json.getString("iccid");
                                ///TODO 号码状态
                                numberStatus = json.getInt("numberStatus");
                                // View updates are posted to the UI thread; the values they use
                                // were computed in the callback.
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Shows the ICCID without its last five characters, the
                                        // same way the scan receiver does. A value of five
                                        // characters or fewer leaves iccid_tv unchanged.
                                        if (iccidnumber.length() > 5) {
                                            iccid_tv.setText(iccidnumber.substring(0, iccidnumber.length()
                                                    - 5));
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

    public void getAppConfig() {
        final ReActionMethod method = new ReActionMethod();
        // Registered with no arguments, so MainActivity's record of this call holds just the
        // method name.
        method.setActionMethod(this, "getAppConfig", new Class[]{}, new Object[]{});
        ((MainActivity) getActivity()).setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("http://ams.agentportal.example/api/user/appCFG");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                // The body and the header input are both the empty object "{}", even though the
                // request is a GET.
                params.setBodyContent(json.toString());
                String tokenvalue = ((MainActivity) getActivity()).GetToken(getActivity());
                RequestAddHeader.addHeader(tokenvalue, json.toString(), params);
                LogUtils.d("json.toString()------", json.toString());
                x.http().get(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException arg0) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean arg1) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onFinished() {
                        if (method.getIfAction()) {
                            return;
                        }
                        ((MainActivity) getActivity()).dismissWaitDialog();
                        LogUtils.d("onFinished", "onFinished");

                    }

                    @Override
                    public void onSuccess(String arg0) {
                        LogUtils.d("result------", arg0);
                        RequestResultBean GetResultBean = ResultUtils.GetResultBean(arg0);
                        if (((MainActivity) getActivity()).CheckCode(GetResultBean)) {
                            try {
                                JSONObject json = new JSONObject(GetResultBean.getDatas());
                                // Stored in global Constant fields so other screens can read the
                                // server's settings after this call.
                                Constant.CANLOCALUPLOADFLAG = json.getInt
                                        ("APP_IMG_CAN_LOCAL_UPLOAD");
                                LogUtils.d("APP_IMG_CAN_LOCAL_UPLOAD------", json.getInt
                                        ("APP_IMG_CAN_LOCAL_UPLOAD") + "");
                                Constant.SHOWOCR = json.getInt("OCR_OPEN_ACCOUNT");
                                // When OCR_OPEN_ACCOUNT is 0, key "1" is dropped. Combined with a
                                // disabled type 3, only the key "2" label would be shown.
                                if (Constant.SHOWOCR == 0) {
                                    if (map.get("1") != null) {
                                        map.remove("1");
                                    }
                                }
                                // The array follows the map's key iteration order, and HashMap
                                // does not guarantee that order.
                                String[] str = new String[map.size()];
                                int i = 0;
                                for (Object key : map.keySet()) {
                                    Object value = map.get(key);
                                    Log.d("str", value + "");
                                    str[i] = value + "";
                                    i++;
                                }

                                // Opens the option dialog with whichever labels are left.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; the null check covers a fragment whose view
        // was never created.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    private class ICCIDBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the full ICCID from the scan broadcast. It is stored even when it is too short
            // to split, which is enough to pass the next button's empty check.
            iccidnumber = intent.getStringExtra("EXTRA_ICCIDNUMBER");

            LogUtils.d("iccidnumber", iccidnumber);
            // Splits a value longer than five characters. A 20-character ICCID puts its first 15
            // characters in iccid_tv and its last 5 in iccid_et.
            if (iccidnumber.length() > 5) {
                iccidnumber5 = iccidnumber.substring(iccidnumber.length()
                        - 5);
                iccid_tv.setText(iccidnumber.substring(0, iccidnumber.length()
                        - 5));
                LogUtils.d("iccidnumber5", iccidnumber5);
                // Setting five characters here fires iccidTextWatcher, which starts a lookup if
                // the phone field already has 11 characters.
                iccid_et.setText(iccidnumber5);
            }
        }
    }

    private class iccidTextWatcher implements TextWatcher {
        /**
         * Holds the field's text before each change, so an overlong edit can be undone.
         */
        private String beforeText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            beforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Puts back the earlier text when an edit makes the field longer than five characters.
            // Calling setText runs this watcher again with that text, and if it is exactly five
            // characters a lookup starts again.
            if (s.toString().length() > 5) {
                iccid_et.setText(beforeText);
            }
            // The lookup itself checks both fields, so five characters here does nothing until the
            // phone field has 11.
            if (s.toString().length() == 5) {
                ifgetOpenCardInfo();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class phoneTextWatcher implements TextWatcher {
        private String beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.d("MyEditTextChangeListener", "beforeTextChanged---" + s.toString());
            beforeText = s.toString();
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.d("MyEditTextChangeListener", "onTextChanged---" + s.toString());
            // Same cap as the ICCID watcher, at 11 characters; resetting the text runs this
            // watcher again with the earlier text.
            if (s.toString().length() > 11) {
                phone_number_et.setText(beforeText);
            }
            if (s.toString().length() == 11) {
                ifgetOpenCardInfo();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.d("MyEditTextChangeListener", "afterTextChanged---");

        }
    }

    /**
     * Both watchers call this helper. It reads the live field text rather than the stored fields,
     * so it sends the five typed characters and not any full scanned ICCID.
     */
    private void ifgetOpenCardInfo() {
        String phoneNumber = phone_number_et.getText().toString();
        String iccidNumber = iccid_et.getText().toString();
        // Requires both exact lengths; for example, 11 and 4 characters start nothing, and the
        // next keystroke in the ICCID field triggers the lookup.
        if (phoneNumber.length() == 11 && iccidNumber.length() == 5) {

            ((MainActivity) getActivity()).showWaiteWithText(getResources().getString(R.string.showwait));
            getOpenCardInfo(phoneNumber, iccidNumber);
        }
    }

    /**
     * Shows the option wheel and handles the choice the user confirms.
     */
    private void initEvent(String[] str) {

        Bundle bundle = new Bundle();
        // Options read by WheelDialogFragment; dialog_wheel carries the labels left in the map.
        bundle.putBoolean("dialog_back", true);
        bundle.putBoolean("dialog_cancelable", false);
        bundle.putBoolean("dialog_cancelable_touch_out_side", true);
        bundle.putStringArray("dialog_wheel", str);
        WheelDialogFragment dialog = (WheelDialogFragment) WheelDialogFragment
                .newInstance(WheelDialogFragment.class, bundle);
        dialog.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {

            @Override
            public void onClickRight(DialogFragment dialog, String value) {
                // The choice is matched by its label text. A label that matches none of the three
                // branches starts nothing but still resets the form.
                if (value.equals("设备识别")) {
                    Intent recognition = new Intent(getActivity(), IdInformationActivity.class);
                    recognition.putExtra("EXTRA_PHONENUMBER", phonenumber);
                    recognition.putExtra("EXTRA_ICCIDNUMBER", iccidnumber);
                    startActivity(recognition);

                } else if (value.equals("上传照片读取")) {
                    Intent recognition = new Intent(getActivity(), IdInformationOCRActivity.class);
                    recognition.putExtra("EXTRA_PHONENUMBER", phonenumber);
                    recognition.putExtra("EXTRA_ICCIDNUMBER", iccidnumber);
                    startActivity(recognition);

                } else if (value.equals("开户预约")) {
                    Intent OrderOpen = new Intent(getActivity(), IdInformationOrderActivity.class);
                    OrderOpen.putExtra("EXTRA_PHONENUMBER", phonenumber);
                    OrderOpen.putExtra("EXTRA_ICCIDNUMBER", iccidnumber);
                    startActivity(OrderOpen);

                }
                // Cleared at once so the next button needs a new scan or lookup before it can
                // proceed again.
                iccidnumber = "";
                numberStatus = 0;
                // The views are cleared one second later on the UI thread. Emptying the two edit
                // fields runs their watchers with length 0, which starts no lookup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phone_number_et.setText("");
                        iccid_et.setText("");
                        predeposit_tv.setText("");
                        min_consumption_tv.setText("");
                        product_information_tv.setText("");
                        productname_tv.setText("");
                        iccid_tv.setText("");
                    }
                }, 1000);


                // Closes the wheel dialog after the choice has been routed.
                dialog.dismiss();
            }

            @Override
            public void onValueChanged(DialogFragment dialog, String value) {
                Log.i("", "current value: " + value);
            }

        });
        dialog.show(getActivity().getSupportFragmentManager(), "");


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and 200 is the request code used by the choose-phone button.
        if (resultCode == -1 && requestCode == 200) {
            if (data == null) {
                return;
            }
            String mobile = data.getStringExtra("EXTRA_CHOOSEPHONE");
            if (mobile == null || mobile.equals("")) {
                return;
            }
            // Setting the number fires phoneTextWatcher, so an 11-character number together with a
            // five-character ICCID starts a lookup straight away.
            phone_number_et.setText(mobile);
        }
    }
}

/*
 * Lets a user activate an account. When the outlet-code and login-name fields lose focus, each one
 * starts a server lookup that fills its matching label with the outlet name or the user's name.
 * The activate button then checks every field, including those looked-up labels, before it posts
 * the activation. Each request builds a JSON body on a new thread, adds headers from the stored
 * token, and is sent with the xUtils HTTP client; each request method first registers its own name
 * and arguments through setMethod. On a successful activation the outlet and contact details are
 * saved to shared preferences and the main screen opens, while the code button checks the phone
 * format and runs a 60-second countdown on itself.
 */
package com.ixvorio.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.DES3.Des3;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.MachesUtil;
import com.ixvorio.agent.utils.ResultUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//激活界面
public class ActivationActivity extends BaseActivity implements View.OnClickListener {
    private Button activation_btn, getsmscode_bt;//激活按钮、获取验证码按钮
    private EditText chnlcode_et, prephone_et;
    private EditText oldpassword_et, usercode2_et, inputsmscode_et;
    private TextView chnlName2_tv, username_tv;
    /**
     * Seconds left in the code-button countdown. It is set to 60 when a countdown starts and drops
     * by one on each timer tick, on the UI thread.
     */
    private int mNowTime;
    /**
     * Timer that drives the countdown. A new one is created each time the code button starts a
     * countdown.
     */
    private Timer timertext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        HidenKeyBoard();
        findviewbyid();
    }

    private void findviewbyid() {
        activation_btn = (Button) findViewById(R.id.activation_btn);
        activation_btn.setOnClickListener(this);
        getsmscode_bt = (Button) findViewById(R.id.getsmscode_bt);
        getsmscode_bt.setOnClickListener(this);
        chnlcode_et = (EditText) findViewById(R.id.chnlcode_et);
        // Both input fields use this listener type. When a field loses focus, the listener clears
        // the matching label and starts that field's lookup.
        chnlcode_et.setOnFocusChangeListener(new mOnFocusChangeListener());
        chnlName2_tv = (TextView) findViewById(R.id.chnlName2_tv);
        usercode2_et = (EditText) findViewById(R.id.usercode2_et);
        usercode2_et.setOnFocusChangeListener(new mOnFocusChangeListener());
        username_tv = (TextView) findViewById(R.id.username_tv);
        oldpassword_et = (EditText) findViewById(R.id.oldpassword_et);
        prephone_et = (EditText) findViewById(R.id.prephone_et);
        inputsmscode_et = (EditText) findViewById(R.id.inputsmscode_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activation_btn: //激活
                JumpActivity();
                break;
            case R.id.getsmscode_bt://获取验证码
                // A phone number that passes the format check starts the countdown. Otherwise
                // focus moves to the phone field, the soft keyboard is toggled, and a toast asks
                // the user to check the number.
                if (MachesUtil.IsPhone(prephone_et.getText().toString())) {
                    GetGetverificationcode();
                } else {
                    prephone_et.requestFocus();
                    InputMethodManager imm = (InputMethodManager) prephone_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    showToast("请检查手机号码");
                }
                break;
        }
    }

    //激活
    public void JumpActivity() {
        // Records this method's name, with no arguments, and hands it to the base class through
        // setMethod before any check runs, so the record is made even when validation stops early.
        ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "JumpActivity", null, null);
        setMethod(method);
        // The outlet name and user name come from the labels that the focus lookups fill, not from
        // anything the user typed.
        final String chnlcode = chnlcode_et.getText().toString();
        final String chnlName2 = chnlName2_tv.getText().toString();
        final String usercode2 = usercode2_et.getText().toString();
        final String username = username_tv.getText().toString();

        // Only the password is trimmed. The other fields are checked and sent exactly as entered.
        final String oldpassword = oldpassword_et.getText().toString().trim();
        final String prephone = prephone_et.getText().toString();
        // Checks run in a fixed order and only the first failing one shows its message: any empty
        // typed field, then an empty outlet-name label, then an empty user-name label, then the
        // phone format. For example, a typed outlet code whose lookup failed leaves its label
        // empty, so activation stops at the second check.
        if (chnlcode.equals("") || usercode2.equals("") || oldpassword.equals("") || prephone.equals("")) {
            showToast("请完善相关信息");
        } else if (chnlName2.equals("")) {
            showToast("请检查网点编号");
        } else if (username.equals("")) {
            showToast("请检查登录名");
        } else if (!MachesUtil.IsPhone(prephone)) {
            showToast("请检查手机号码");
        } else {
            // The body is built off the UI thread and then handed to the asynchronous xUtils post.
            new Thread() {
                @Override
                public void run() {
                    String url = "https://api.agent.example/api/user/activationUser";
                    RequestParams params = new RequestParams(url);
                    params.setCharset("UTF-8");
                    final JSONObject json = new JSONObject();
                    try {
                        json.put("chnlCode", chnlcode);
                        json.put("chnlName", chnlName2);
                        json.put("name", username);
                        // The password is encoded with Des3 before it goes into the body. If
                        // encoding throws, the catch below logs it, the password, phone and
                        // login-name keys are never added, and the request is still sent.
                        json.put("password", Des3.encode(oldpassword));
                        json.put("phone", prephone);
                        json.put("loginname", usercode2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The wait dialog is shown before the post. A success replaces it with the
                    // success dialog, while an error dismisses it.
                    showWaiteWithText(getResources().getString(R.string.showwait));
                    params.setBodyContent(json.toString());
                    // The same body string that is sent as content is also passed to the header
                    // helper, together with the stored token.
                    RequestAddHeader.addHeader(GetToken(ActivationActivity.this), json.toString(), params);
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.d("result------", result);
                            RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                            // CheckCode decides whether the parsed result counts as success. Only
                            // then are the outlet code, outlet name, user name and phone saved;
                            // the login name and password are not stored.
                            if (CheckCode(resultBean)) {
                                SharedPreferences.Editor sharedata = getSharedPreferences("HXSHAREPREFERENCE", 0).edit();
                                sharedata.putString("SHARECHNLCODE", chnlcode);
                                sharedata.putString("SHARECHNLNAME", chnlName2);
                                sharedata.putString("SHARENAME", username);
                                sharedata.putString("SHAREPHONE", prephone);
                                // commit writes synchronously, so the saved values are on disk
                                // before the main screen is opened.
                                sharedata.commit();

                                successWaitDialog("激活成功");
                                // After two seconds on the success dialog the main screen opens
                                // and this activity finishes, so pressing back does not return to
                                // activation.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(ActivationActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 2000);
                            } else {
                                // When the recorded action reports true, the callback returns and
                                // leaves the wait dialog showing. Otherwise the dialog is
                                // dismissed.
                                if (method.getIfAction()) {
                                    return;
                                }
                                dismissWaitDialog();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // A transport failure only logs and dismisses the wait dialog. No
                            // toast is shown here.
                            LogUtils.d("ex------", ex.toString());
                            dismissWaitDialog();
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            LogUtils.d("onFinished", "onFinished");
                        }
                    });
                }
            }.start();
        }
    }

    //获取验证码按钮倒计时
    private void GetGetverificationcode() {
        // Each tick is posted to the UI thread, which changes the button text. Starting from 60,
        // the first tick runs at once and shows 59s, and about 59 seconds later the tick after 1s
        // finds 1 and stops.
        timertext = new Timer();
        mNowTime = 60;
        // The button stays unclickable until the countdown ends, so the code button cannot start a
        // second countdown while one is running.
        getsmscode_bt.setClickable(false);
        timertext.schedule(new TimerTask() {
            public void run() {
                ActivationActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mNowTime <= 1) {
                            // cancel here resolves to the enclosing TimerTask, so it stops any
                            // further ticks of this task.
                            cancel();
                            getsmscode_bt.setText(getResources().getString(R.string.ver_code));
                            getsmscode_bt.setClickable(true);
                        } else {
                            mNowTime--;
                            getsmscode_bt.setText(mNowTime + "s");
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    //获取网点
    public void getChnlname(final TextView textView) {
        // Registers this lookup and its target label with the base class through setMethod, in the
        // same way the activation request does.
        ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "getChnlname", new Class[]{TextView.class}, new Object[]{textView});
        setMethod(method);
        // An empty or blank code sends nothing. The label then stays empty and gray, as the focus
        // listener left it, and activation stops at the outlet-name check.
        final String chnlcode = chnlcode_et.getText().toString().trim();
        if (!chnlcode.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    String url = "https://api.agent.example/api/user/getChnlName";
                    RequestParams params = new RequestParams(url);
                    params.setCharset("UTF-8");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("chnlCode", chnlcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.setBodyContent(json.toString());
                    RequestAddHeader.addHeader(GetToken(ActivationActivity.this), json.toString(), params);
                    LogUtils.d("json------", json.toString());
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.d("result------", result);
                            RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                            // On success the outlet name is read from the chnlName key of datas.
                            // Clearing the background removes the gray set by the focus listener,
                            // which marks the label as filled. A missing key is only logged and
                            // leaves the label empty.
                            if (CheckCode(resultBean)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(resultBean.getDatas());
                                    String chnlname = jsonObject.getString("chnlName");
                                    textView.setBackground(null);
                                    textView.setText(chnlname);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // A failure is only logged. The label stays empty, so activation will
                            // ask the user to check the outlet code.
                            LogUtils.d("ex------", ex.toString());
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            LogUtils.d("onFinished", "onFinished");
                        }
                    });
                }
            }.start();
        }
    }

    //获取登录名对应的姓名
    public void getUsername(final TextView textView) {
        ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "getUsername", new Class[]{TextView.class}, new Object[]{textView});
        setMethod(method);
        // The trimmed login name must be non-empty for the lookup to run.
        final String usercode = usercode2_et.getText().toString().trim();
        LogUtils.d("usercode", usercode);
        if (!usercode.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    String url = "https://api.agent.example/api/user/getUserName";
                    RequestParams params = new RequestParams(url);
                    params.setCharset("UTF-8");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("loginname", usercode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtils.d("json------", json.toString());
                    params.setBodyContent(json.toString());
                    // Unlike the other requests in this file, this one passes an empty string, not
                    // the JSON body, to the header helper.
                    RequestAddHeader.addHeader(GetToken(ActivationActivity.this), "", params);
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.d("result------", result);
                            RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                            if (CheckCode(resultBean)) {
                                try {
                                    // The display name is read from the name key of datas and
                                    // replaces the gray placeholder. This is what later lets the
                                    // user-name check in JumpActivity pass.
                                    JSONObject jsonObject = new JSONObject(resultBean.getDatas());
                                    String username = jsonObject.getString("name");
                                    textView.setBackground(null);
                                    textView.setText(username);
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
                            LogUtils.d("onFinished", "onFinished");
                        }
                    });
                }
            }.start();
        }
    }

    //监听网点编号和登录名输入框，失去焦点时查询
    private class mOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.getId() == R.id.chnlName2_tv || v.getId() == R.id.username_tv) {
                    LogUtils.d("onFocusChange", "onFocusChange");
                }
            } else {
                // When a field loses focus, the keyboard is closed and the matching label is
                // emptied and grayed before the lookup starts. The label therefore shows nothing
                // until a lookup answers.
                if (v.getId() == R.id.chnlcode_et) {
                    LogUtils.d("chnlName2_et", "onFocusChange");
                    CloseKeyBoard(v);
                    chnlName2_tv.setText("");
                    chnlName2_tv.setBackgroundColor(getResources().getColor(R.color.normal_gray));
                    getChnlname(chnlName2_tv);
                } else if (v.getId() == R.id.usercode2_et) {
                    CloseKeyBoard(v);
                    LogUtils.d("username_et", "onFocusChange");
                    username_tv.setText("");
                    username_tv.setBackgroundColor(getResources().getColor(R.color.normal_gray));
                    getUsername(username_tv);
                }
            }
        }
    }
}

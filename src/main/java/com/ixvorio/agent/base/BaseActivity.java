package com.ixvorio.agent.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixvorio.agent.activity.LoginActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.home.cuccwrite.activity.ChoiceNumOnLineActivity;
import com.ixvorio.agent.home.cuccwrite.activity.ChoiceSuccessActivity;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.DES3.Des3;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import net.lemonsoft.lemonbubble.LemonBubble;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import sunrise.bluetooth.SRBtPosReader;

/**
 * 所有页面的父类：xUtils 注入、友盟页面统计、提示、token、键盘等公用方法
 */
public class BaseActivity extends AppCompatActivity
{
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 服务器应答：token 失效 */
    private static final int CODE_TOKEN_INVALID = 401;

    private Toast mToast = null;
    /** 最近一次可重新调用的请求（token 失效重新登录后再调用一次） */
    private ReActionMethod mReActionMethod;
    /** 已重新登录并重新调用过，还没有收到成功的应答 */
    private boolean mReLogined = false;

    /** 蓝牙写卡器 */
    protected SRBtPosReader mBlueReaderHelper;
    /** 已连接的写卡器蓝牙地址，没有时为 "" */
    protected String Blueaddress = "";
    /** 从白卡读到的 ICCID */
    protected String iccid = "";
    /** 读白卡的结果：-999 写卡器注册失败，-1 读卡失败，1 成卡，0 白卡 */
    protected int simResult;
    /** 写卡预占订单号（写卡预占后保存，写卡结果记在它名下） */
    protected String openUserOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // xUtils injects the subclass's annotated layout and views here, so they are ready as soon
        // as super.onCreate returns.
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages are counted under the concrete subclass's simple name; onPageEnd in onPause must
        // use the same name to close the page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化蓝牙写卡器
     */
    public void initSRCommon() {
        // Created once and reused for every connect, read and write.
        if (mBlueReaderHelper == null) {
            mBlueReaderHelper = new SRBtPosReader(this);
        }
    }

    /**
     * 连接写卡器，成功后记住它的地址（Blueaddress）
     */
    public void connectBlueToothDevice(String address) {
        connectBlueToothDevice(false, "", "", address, false, "", "", "", 0);
    }

    /**
     * 连接写卡器后：选号（isChoiceNumber）时读白卡的 ICCID 并进入联通在线写卡页面；
     * 写卡（isWriteCard）时确认还是这张白卡，再写入 IMSI 和短信中心号码
     */
    public void connectBlueToothDevice(final boolean isChoiceNumber, final String phone, final String yueZu,
                                       final String address, final boolean isWriteCard, final String smsCenter,
                                       final String cardIccid, final String imsi, final int storageType) {
        initSRCommon();
        showWaiteWithText(isWriteCard ? "正在写卡，请稍候..." : "正在连接写卡器，请稍候...");
        // Registering, reading and writing block, so they run on a new thread; all UI goes through
        // the runOnUiThread helpers.
        new Thread() {
            @Override
            public void run() {
                // The address is cleared on failure so no stale reader is kept.
                if (!mBlueReaderHelper.registerBlueCard(address)) {
                    Blueaddress = "";
                    dismissWaitDialog();
                    showLongToast("连接写卡器失败，请检查蓝牙设备后重试！");
                    return;
                }
                Blueaddress = address;
                // Choosing a number wins when both flags are set.
                if (isChoiceNumber) {
                    if (readIccid()) {
                        dismissWaitDialog();
                        Intent intent = new Intent(BaseActivity.this, ChoiceNumOnLineActivity.class);
                        intent.putExtra("BluetoothAddressStr", address);
                        intent.putExtra("ChoicePhoneStr", phone);
                        intent.putExtra("ChoiceIccidStr", iccid);
                        intent.putExtra("YuezuStr", yueZu);
                        intent.putExtra("storageType", storageType);
                        startActivity(intent);
                    }
                } else if (isWriteCard) {
                    writeCard(address, smsCenter, cardIccid, imsi);
                } else {
                    // A plain connect only checks the reader and releases it again; Blueaddress
                    // keeps the address.
                    mBlueReaderHelper.unRegisterBlueCard();
                    successWaitDialog("写卡器已连接");
                }
            }
        }.start();
    }

    /**
     * 读白卡的 ICCID 到 iccid，结果在 simResult；不是可写的白卡时提示并返回 false
     */
    private boolean readIccid() {
        // Unwritten zero bytes become NUL characters, which trim() strips below.
        byte[] cardNum = new byte[20];
        simResult = mBlueReaderHelper.readSimICCID(cardNum);
        // The reader is released right after the read; writeCard registers it again before
        // writing.
        mBlueReaderHelper.unRegisterBlueCard();
        if (simResult == -1) {
            dismissWaitDialog();
            showLongToast("无法获取白卡数据，请检查蓝牙设备连接，或者重新插卡，重试！");
            return false;
        }
        if (simResult == 1) {
            dismissWaitDialog();
            showLongToast("您插入的是成卡，无法进行写卡，请插入一张白卡！");
            return false;
        }
        // Only -1 and 1 are turned away above; any other result goes on to take the ICCID.
        iccid = new String(cardNum).trim();
        return true;
    }

    private void writeCard(String address, String smsCenter, String cardIccid, String imsi) {
        if (!readIccid()) {
            return;
        }
        // Keeps the order's IMSI from being written to any blank card other than the reserved one.
        if (!iccid.equals(cardIccid)) {
            errorWaitDialog("写卡失败");
            showLongToast("您插入的白卡与预占的卡不一致，请插入 ICCID 为 " + cardIccid + " 的白卡！");
            return;
        }
        // readIccid released the reader, so it is registered again; the write is skipped if that
        // fails.
        boolean success = mBlueReaderHelper.registerBlueCard(address)
                && mBlueReaderHelper.writeSimCard(imsi, smsCenter);
        LogUtils.d("writeSimCard", openUserOrderId + " " + success);
        if (!success) {
            mBlueReaderHelper.unRegisterBlueCard();
            errorWaitDialog("写卡失败");
            showLongToast("写卡失败，请检查蓝牙设备连接，或者重新插卡，重试！");
            return;
        }
        successWaitDialog("写卡成功");
        Intent intent = new Intent(this, ChoiceSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 页面上的Toast，可在子线程调用
     *
     * @param msg
     */
    public void showToast(final CharSequence msg)
    {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(final CharSequence msg)
    {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(final CharSequence msg, final int duration)
    {
        // Toasts are off everywhere while Constant.mIsToastTip is false, and a finishing page
        // shows none.
        if (!Constant.mIsToastTip || isFinishing())
        {
            return;
        }
        // Null and empty String messages are dropped.
        if (msg != null && !msg.equals(""))
        {
            // One Toast is reused, so quick messages replace the text instead of stacking up.
            runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (mToast == null)
                    {
                        mToast = Toast.makeText(BaseActivity.this, msg, duration);
                    }
                    else
                    {
                        mToast.setText(msg);
                        mToast.setDuration(duration);
                    }
                    mToast.show();
                }
            });
        }
    }

    /**
     * 等待提示（持续）
     *
     * @param showWord
     */
    public void showWaiteWithText(final String showWord) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LemonBubble.showRoundProgress(BaseActivity.this, showWord);
            }
        });
    }

    /**
     * dialog成功
     *
     * @param showWord
     */
    public void successWaitDialog(final String showWord) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LemonBubble.showRight(BaseActivity.this, showWord, 2000);
            }
        });
    }

    /**
     * dialog错误
     *
     * @param showWord
     */
    public void errorWaitDialog(final String showWord) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LemonBubble.showError(BaseActivity.this, showWord, 2000);
            }
        });
    }

    /**
     * 移掉提示（持续）
     */
    public void dismissWaitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LemonBubble.hide();
            }
        });
    }

    /**
     * code验证：200 为成功；token 失效时用保存的账号重新登录，再调用一次 setMethod 记住的请求
     * （这次请求的 getIfAction 为 true）；其他情况提示服务器的信息
     *
     * @param bean
     * @return
     */
    public boolean CheckCode(RequestResultBean bean) {
        // A null bean counts as failure and shows no message.
        if (bean == null) {
            return false;
        }
        if (bean.getCode() == 200) {
            // Any success clears the flag, so a later 401 may re-login again.
            mReLogined = false;
            return true;
        }
        if (bean.getCode() == CODE_TOKEN_INVALID) {
            ReActionMethod method = mReActionMethod;
            // A remembered request is re-logged once: setIfAction(true) marks it used. A 401 with
            // no remembered request, or while mReLogined is set, goes to the login page; a 401 on
            // a request already retried does nothing here.
            if (method != null && !method.getIfAction() && !mReLogined) {
                method.setIfAction(true);
                reLogin(method);
            } else if (method == null || !method.getIfAction()) {
                toLogin(bean.getMsg());
            }
            return false;
        }
        showToast(bean.getMsg());
        return false;
    }

    /**
     * 用保存的登录名和密码重新登录，保存新的 token 后再调用 method
     */
    private void reLogin(final ReActionMethod method) {
        // Uses the name and password saved at login; if either is missing the user must log in by
        // hand.
        final String loginname = SharedPreferencesUtils.getPreferences(this).getString("SHARELOGINNAME", "");
        String password = SharedPreferencesUtils.getPreferences(this).getString("SHARELOGINPWD", "");
        if (loginname.equals("") || password.equals("")) {
            toLogin("登录已失效，请重新登录");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("loginname", loginname);
            json.put("password", Des3.encode(password));
            json.put("province", Constant.locateProvince);
            json.put("city", Constant.locateCity);
            json.put("area", Constant.locateArea);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("http://agent-api.example/api/user/login");
        params.setCharset("UTF-8");
        params.setBodyContent(json.toString());
        // The header is built from the expired token and the same body string that is sent.
        RequestAddHeader.addHeader(GetToken(this), json.toString(), params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            // onFinished decides by this flag, since xUtils calls onFinished after success, error
            // and cancel alike.
            private boolean success = false;

            @Override
            public void onSuccess(String result) {
                RequestResultBean bean = ResultUtils.GetResultBean(result);
                if (bean == null || bean.getCode() != 200) {
                    return;
                }
                try {
                    JSONObject datas = new JSONObject(bean.getDatas());
                    // initFalg "1" leaves success false, so onFinished sends the user to the login
                    // page.
                    if ("1".equals(datas.optString("initFalg"))) {
                        return;
                    }
                    String token = datas.getString("token");
                    // commit() writes at once, so the retried request below already gets the new
                    // token from GetToken.
                    SharedPreferencesUtils.getPreferences(BaseActivity.this).edit().putString("SHARETOKEN", token).commit();
                    Constant.SHARED_GLOBAL_TOKEN = token;
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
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
                if (!success) {
                    toLogin("登录已失效，请重新登录");
                    return;
                }
                // Set before the retry; until a 200 answer clears it, a further 401 on another
                // request goes to the login page instead of re-logging in.
                mReLogined = true;
                if (!method.action()) {
                    dismissWaitDialog();
                }
            }
        });
    }

    /**
     * 回到登录页（清掉其他页面）
     */
    private void toLogin(String msg) {
        dismissWaitDialog();
        showToast(msg);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("EXTRA_LOGINNAME", SharedPreferencesUtils.getPreferences(this).getString("SHARELOGINNAME", ""));
        // NEW_TASK with CLEAR_TASK drops every page in the task, so back cannot return to a page
        // holding the expired token.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 登录时保存的 token，没有时为 ""
     */
    public String GetToken(Context context) {
        String token = "";
        if (context != null) {
            token = SharedPreferencesUtils.getPreferences(context).getString("SHARETOKEN", "");
        }
        return token;
    }

    /**
     * 登录时保存的角色权限（见 RolePersion）
     */
    public int GetRolePermision(Context context) {
        // 1 is returned when no role was saved.
        return SharedPreferencesUtils.getPreferences(context).getInt("SHAREROLEPERSSION", 1);
    }

    /**
     * 记住这次请求，token 失效重新登录后再调用一次
     */
    public void setMethod(ReActionMethod method) {
        mReActionMethod = method;
    }

    /**
     * 进入页面时不弹出软键盘
     */
    public void HidenKeyBoard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 收起当前焦点的软键盘
     */
    public void hideInputMethod() {
        View view = getCurrentFocus();
        if (view != null) {
            CloseKeyBoard(view);
        }
    }

    /**
     * 收起该输入框的软键盘
     */
    public void CloseKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 是否有可用的网络连接
     */
    public boolean checkNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network at all.
        return info != null && info.isConnected();
    }

    /**
     * 没有读写存储权限时申请
     */
    public void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * 跳转到下一个页面并关闭当前页面
     */
    public void turnActivity(Intent intent) {
        startActivity(intent);
        finish();
    }
}

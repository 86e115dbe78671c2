/*
 * Splash screen that makes sure the phone-state permission is granted, stores a hashed device id,
 * starts location updates, and then tries an automatic login with saved credentials before opening
 * either the main screen or the login screen. The flow starts in onCreate when the permission is
 * already granted, or in onRequestPermissionsResult once the user grants it. In both cases a Timer
 * calls TryLogin after 2000 ms. TryLogin either opens the login screen at once or calls Login,
 * which posts the request asynchronously. The callback's onSuccess sets the shared ifLoginSuccess
 * flag, and onFinished reads it to pick the next screen.
 */
package com.ixvorio.agent.activity;

import static android.Manifest.permission.READ_PHONE_STATE;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.application.HxApplication;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.MyLocationListeners;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.methods.RolePersion;
import com.ixvorio.agent.service.LocationService;
import com.ixvorio.agent.utils.DES3.Des3;
import com.ixvorio.agent.utils.DeviceIdUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.SharedPreferencesUtils;
import com.ixvorio.agent.utils.md5.Encrypt;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StartActivity extends BaseActivity {
    private ImageView welcome_iv;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * recognise this request's answer.
     */
    public final int REQUEST_READ_PHONE_STATE = 1;      //电话状态权限

    private LocationService locationService;

    /**
     * Delays TryLogin by 2000 ms on the Timer's own thread; cancelled in onDestroy so a pending
     * login attempt does not fire after the activity is gone.
     */
    private Timer timer;
    /**
     * Reset to false in onCreate and set true only when the login reply has code 200, initFalg is
     * not "1" and every profile field parses; onFinished reads it to choose MainActivity or
     * LoginActivity.
     */
    private boolean ifLoginSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findviewbyid();
        timer = new Timer();
        ifLoginSuccess = false;
        // When the permission is missing, the request is made and the method returns; device id
        // and login then continue from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(StartActivity.this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //进行权限请求
            ActivityCompat.requestPermissions(StartActivity.this, new String[]{READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            return;
        }else {
            DEVICEID();
            Location();
            // Location() must run first because it is what assigns locationService; calling start
            // before it would dereference null.
            locationService.start();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TryLogin();
            }
            }, 2000);
        }
        System.out.println("====getResources().getDisplayMetrics().density"+getResources().getDisplayMetrics().density);
    }

    private void findviewbyid() {
        welcome_iv = (ImageView) findViewById(R.id.welcome_iv);
    }

    /**
     * 其一登陆  如果本地有两个sharepreference则两个都不为空尝试登陆 否则跳转登陆界面
     */
    private void TryLogin(){
        String loginname = SharedPreferencesUtils.getPreferences(StartActivity.this).getString("SHARELOGINNAME","");
        String loginpwd = SharedPreferencesUtils.getPreferences(StartActivity.this).getString("SHARELOGINPWD","");
        // Any empty saved credential or empty located province, city or area skips the network
        // call; for example, a saved name and password with area "" go straight to LoginActivity.
        if (loginname.equals("")||loginpwd.equals("")||Constant.locateProvince.equals("")||Constant.locateCity.equals("")||Constant.locateArea.equals("")) {
            Intent intent = new Intent(StartActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }else {
            Login(loginname, loginpwd);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops a still-pending TryLogin task, so a quick exit within the 2000 ms delay
        // starts no login.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void Login(final String username, final String password) {
        new Thread() {
            public void run() {
                // Built on a new thread, but x.http().post is asynchronous, so this thread ends
                // soon after queuing the request and the results arrive in the callback below.
                RequestParams params = new RequestParams("https://agent-api.example/api/user/login");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("loginname", username);
                    json.put("password", Des3.encode(password));
                    json.put("province", Constant.locateProvince);
                    json.put("city", Constant.locateCity);
                    json.put("area", Constant.locateArea);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d("json------", json.toString());
                params.setBodyContent(json.toString());
                String MD5token = GetToken(StartActivity.this);
                // The header is computed from the token and the exact body string set on the line
                // before, so both must be built from the same json.toString() output.
                RequestAddHeader.addHeader(MD5token, json.toString(), params);
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean retbean = ResultUtils.GetResultBean(result);
                        // A null bean or any code other than 200 leaves ifLoginSuccess false, so
                        // onFinished opens the login screen.
                        if (retbean != null && retbean.getCode()==200) {
                            try {
                                SharedPreferences pre = StartActivity.this.getSharedPreferences("HXSHAREPREFERENCE", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor edit = pre.edit();
                                        JSONObject json = new JSONObject(retbean.getDatas());
                                String token = json.getString("token");
                                edit.putString("SHARETOKEN", token);
                                edit.putString("SHARELOGINNAME", username);
                                edit.putString("SHARELOGINPWD", password);
                                // This first commit saves the token and credentials even if the
                                // profile fields below fail to parse.
                                edit.commit();
                                String initFalg = json.getString("initFalg");
                                // An initFalg of "1" is treated as not logged in, so the user is
                                // sent to the login screen despite the successful reply.
                                if (initFalg.equals("1")) {
                                    ifLoginSuccess=false;
                                } else {
                                    String phone = json.getString("phone");
                                    String name = json.getString("name");
                                    String chnlName = json.getString("chnlName");
                                    String chnlCode = json.getString("chnlCode");
                                    String lastLoginTime = json.getString("lastLoginTime");
                                    JSONObject rolejson = json.getJSONObject("role");
                                    JSONArray jsonArray = rolejson.getJSONArray("roleCode");
                                    // Called before Constant.ROLEPERSSION is read on the next
                                    // line, so the stored role value follows the role codes in
                                    // this reply.
                                    RolePersion.getRolePersion(jsonArray);
                                    edit.putInt("SHAREROLEPERSSION", Constant.ROLEPERSSION);
                                    edit.putString("SHAREPHONE", phone);
                                    edit.putString("SHARENAME", name);
                                    edit.putString("SHARECHNLNAME", chnlName);
                                    edit.putString("SHARECHNLCODE", chnlCode);
                                    edit.putString("SHARELASTLOGINTIME", lastLoginTime);
                                    edit.commit();
                                    ifLoginSuccess=true;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are only logged; onFinished still runs afterwards and routes to
                        // the login screen.
                        LogUtils.d("ex------", ex.toString());
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {
                    }
                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished","onFinished");
                        // onFinished follows success, error and cancel alike, so every completed
                        // request leaves StartActivity through one of these two branches.
                        if (ifLoginSuccess) {
                            Intent intent = new Intent(StartActivity.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(StartActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
        };
    }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            // An empty result array, such as from a dismissed dialog, or a denial closes the
            // activity without trying to log in.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DEVICEID();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TryLogin();
                    }
                }, 2000);
            } else {
                finish();
            }
        }
    }

    public void DEVICEID() {
        try {
            // The raw device id is MD5-hashed before it is kept in Constant and in preferences;
            // any exception is only printed, leaving Constant.DEVICEID as it was.
            Constant.DEVICEID = Encrypt.MD5(DeviceIdUtil.getDeviceId(StartActivity.this));
            LogUtils.d("Constant.DEVICEID",Constant.DEVICEID);
            SharedPreferences Preferences = getSharedPreferences("HXSHAREPREFERENCE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = Preferences.edit();
            editor.putString("SHAREDEVICEID", Constant.DEVICEID);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void Location() {
        // 声明LocationService对象
        locationService = ((HxApplication) getApplication()).locationService;
        // 注册监听
        MyLocationListeners myLocationListener = new MyLocationListeners(); //自己定义的监听器
        locationService.registerListener(myLocationListener);
        // Options are set here, but updates begin only when onCreate calls start afterwards.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());       //设置定位参数
    }

}

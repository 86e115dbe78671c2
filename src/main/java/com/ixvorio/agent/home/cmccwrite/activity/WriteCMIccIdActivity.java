/*
 * Collects a SIM ICCID, typed or scanned through CaptureActivity, checks it with a server request
 * and on success opens ChoiceCMCCNumberActivity with it. Scanning needs camera and storage
 * permissions, and the scan result comes back through onActivityResult into the text field.
 * Submitting needs a non-empty trimmed ICCID and shows a waiting dialog during the check. The
 * dialog is dismissed in the success, error and cancel callbacks. onNewIntent clears the field
 * when the activity is handed a new intent.
 */
package com.ixvorio.agent.home.cmccwrite.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.scan.main.CaptureActivity;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WriteCMIccIdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the combined camera and storage permission request.
     */
    private final int NEED_CAMERA = 200;
    private ImageView iv_scan;
    public static final String CMCC_ICCID_STR = "CMCC_ICCID_Str";
    private EditText et_iccid;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cm_write_iccid);
        initViews();
    }

    private void initViews() {
        et_iccid = findViewById(R.id.et_iccid);
        iv_scan = findViewById(R.id.iv_scan);
        btn_commit = findViewById(R.id.btn_commit);
        initListener();
    }

    private void initListener() {
        iv_scan.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    /**
     * RequiresApi marks the click handler for API 23 and up, where Activity.requestPermissions
     * exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan://二维码
                // If either permission is missing, both are requested and the scanner is not
                // opened; a tap opens the scanner only when both are already granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // No explanation needed, we can request the permission.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                } else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    // The request code 1 is not checked on return; onActivityResult keys on result
                    // code 1001 instead.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.btn_commit:
                // Whitespace-only input counts as empty and is rejected before any request is
                // made.
                if (TextUtils.isEmpty(et_iccid.getText().toString().trim())) {
                    showToast("iccid不能为空");
                    return;
                }
                getWriteCardForCardCheck();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 marks a scan result; any other result code, including a cancelled scan,
        // leaves the field unchanged.
        if (resultCode == 1001) {
            if (data != null) {
                // The scanned text goes into the field untrimmed; trimming happens on submit.
                String iccidStr = data.getStringExtra("EXTRA_SCANRESULT");
                LogUtils.i("iccid------", iccidStr);
                et_iccid.setText(iccidStr);
            } else {
                showToast("识别失败，请重新扫瞄");
            }
        }
    }

    /**
     * Sends the trimmed ICCID for checking. The success path reads the field again before
     * navigating, so an edit made during the request changes what is forwarded.
     */
    private void getWriteCardForCardCheck() {
        showWaiteWithText("正在加载，请稍候...");
        RequestParams params = new RequestParams("http://ams.agent.example/api/numCardRes/writeCardForCardCheck");
        params.setCharset("UTF-8");
        JSONObject json = new JSONObject();
        try {
            json.put("iccid", et_iccid.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("json.toString()", json.toString());
        params.setBodyContent(json.toString());
        RequestAddHeader.addHeader(GetToken(this), json.toString(), params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result------", result);
                dismissWaitDialog();
                RequestResultBean bean = ResultUtils.GetResultBean(result);
                // A rejected code shows the server message, and the user stays on this screen.
                if (!CheckCode(bean)) {
                    showLongToast(bean.getMsg());
                    return;
                }
                // After a 500 ms pause on a new thread, the number list screen is started with the
                // ICCID under the ChoiceIccidStr key that ChoiceCMCCNumberActivity reads.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(500);
                            Intent intent = new Intent(WriteCMIccIdActivity.this, ChoiceCMCCNumberActivity.class);
                            intent.putExtra("ChoiceIccidStr", et_iccid.getText().toString().trim());
                            startActivity(intent);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only log and close the dialog; no message is shown to the user.
                LogUtils.d("ex------", ex.toString());
                dismissWaitDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissWaitDialog();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent clears the previous ICCID, so the next card starts with an empty field.
        et_iccid.setText("");
    }
}

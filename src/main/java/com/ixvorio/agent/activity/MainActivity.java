/*
 * Hosts the main screen. It places a FragmentController in the layout, checks storage permission,
 * starts a version check and stores the saved token in Constant.SHARED_GLOBAL_TOKEN for other
 * screens. The scan button checks camera and storage permissions before opening CaptureActivity,
 * and onActivityResult passes a scanned ICCID on as an app-local broadcast.
 */
package com.ixvorio.agent.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.fragment.FragmentController;
import com.ixvorio.agent.methods.CheckNewVersion;
import com.ixvorio.agent.scan.main.CaptureActivity;

/**
 * 主活动
 */
public class MainActivity extends BaseActivity {

    private FragmentController controller;


    /**
     * Request code for the combined camera and storage permission request made by the scan button.
     */
    private final int NEED_CAMERA = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        verifyStoragePermissions(this);
        //检查版本信息
        checkVersion();

        // The token goes into a static field so other code can read it without calling GetToken
        // again.
        Constant.SHARED_GLOBAL_TOKEN = GetToken(this);
    }

    /**
     * 版本检查
     */
    private void checkVersion() {
        CheckNewVersion mManager = new CheckNewVersion(this);
        mManager.setApplicationContext(getApplicationContext());// 设置Application
        // 级别上下文
        mManager.Check(1);
    }


    /**
     * 初始化
     */
    private void init() {
        setContentView(R.layout.activity_main);
        controller = new FragmentController();
        // replace() removes any fragment already in the container before adding the controller.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main, controller).commit();
    }

    /**
     * 导航右边按钮方法
     *
     * @param view
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void navi_right_btn(View view) {

        // Missing either permission asks for both together; after they are granted, the scanner
        // opens only on the next tap, because this branch only makes the request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Activity.requestPermissions exists only from API 23, which is why the method carries
            // @RequiresApi(M).
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            // Request code 1 is not checked on return; onActivityResult decides only by
            // resultCode.
            startActivityForResult(intent, 1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: 1001 carries the scanned ICCID, which is sent
        // by broadcast to listeners within this app; 1002 with data closes the main screen.
        if (resultCode == 1001) {//扫描iccid
            if (data != null) {
                String EXTRA_SCANRESULT = data.getStringExtra("EXTRA_SCANRESULT");
                Intent intent = new Intent("SCANICCID_BROADCAST");
                intent.setPackage(getPackageName());
                intent.putExtra("EXTRA_ICCIDNUMBER", EXTRA_SCANRESULT);
                sendBroadcast(intent);
            }
        } else if (resultCode == 1002 && data != null) {
            finish();
        }
    }
}

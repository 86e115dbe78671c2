/*
 * Shows the signed-in user's profile and lets them replace the avatar or open the phone-change
 * screen. onResume reloads each text field and the avatar from GetUser, so values changed while
 * another screen was open appear on return. Avatar replacement is a chain of activity results: the
 * camera (5001) or gallery (5002) branch crops the image to 200 by 200, and the 5003 branch copies
 * the temporary head file over the stored head path and redraws it. When camera permission is
 * granted after a request, the picker opens.
 */
package com.ixvorio.agent.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.methods.GetUser;
import com.ixvorio.agent.utils.ContentUriUtil;
import com.ixvorio.agent.utils.PhotoUtil;
import com.ixvorio.agent.utils.headicoutils.FileUtils;
import com.ixvorio.agent.utils.headicoutils.ImageUtils;
import com.ixvorio.agent.utils.headicoutils.UriUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class UserActivity extends BaseActivity implements View.OnClickListener{


    private TextView username_tv;
    private TextView usercode_tv;
    private TextView userchnlcode_tv;
    private TextView userchnlName2_tv;
    private TextView userprephone_tv;
    private ImageView userdatahead;
    private RelativeLayout prephone_relayout;

    private List<String> item = new ArrayList<>();
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        findviewbyid();
    }

    /**
     * Both the avatar and the phone row use this activity as their click listener.
     */
    private void findviewbyid(){
        username_tv=(TextView)findViewById(R.id.username_tv);
        usercode_tv=(TextView)findViewById(R.id.usercode_tv);
        userchnlcode_tv=(TextView)findViewById(R.id.userchnlcode_tv);
        userchnlName2_tv=(TextView)findViewById(R.id.userchnlName2_tv);
        userprephone_tv=(TextView)findViewById(R.id.userprephone_tv);
        userdatahead=(ImageView)findViewById(R.id.userdatahead);
        userdatahead.setOnClickListener(this);
        prephone_relayout=(RelativeLayout) findViewById(R.id.prephone_relayout);
        prephone_relayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so the screen refreshes each time it returns to
        // the front.
        username_tv.setText(GetUser.getUserName(this));
        usercode_tv.setText(GetUser.getLoginName(this));
        userchnlName2_tv.setText(GetUser.getChnlName(this));
        userprephone_tv.setText(GetUser.getPrePhone(this));
        userchnlcode_tv.setText(GetUser.getChnlCode(this));
        // When no bitmap is returned for the stored head path, the bundled default icon is shown.
        Bitmap bitmap = PhotoUtil.GetBitmapByPath(GetUser.getUserHead(this));
        if (bitmap != null) {
            userdatahead.setImageBitmap(bitmap);
        } else {
            userdatahead.setImageResource(R.drawable.head_ico);
        }
    }

    /**
     * requestPermissions is an API 23 Activity method.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.userdatahead:
                // Both permissions must already be granted; otherwise only a request is made, and
                // onRequestPermissionsResult opens the picker.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    ImageUtils.showImagePickDialog(this, view);
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.prephone_relayout:
                Intent intent = new Intent(UserActivity.this,ChangePhoneActivity.class);
                // The current phone number is passed along to the change screen.
                intent.putExtra("EXTRA_PREPHONE",GetUser.getPrePhone(this));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on request code. A resultCode of 0 (RESULT_CANCELED) stops the chain at any
        // step.
        switch (requestCode) {
            case 5001://拍照完成回调
                if (resultCode == 0) {
                    return;
                }
                // The captured photo is cropped to 200 by 200 pixels.
                ImageUtils.cropImageUri(this, 200, 200);
                break;
            case 5002://访问相册完成回调
                if (resultCode == 0) {
                    return;
                }
                // The picked gallery image is copied first, then cropped the same way as a camera
                // shot.
                ImageUtils.copyImageUri(this, data.getData());
                ImageUtils.cropImageUri(this, 200, 200);
                break;
            case 5003:
                if (resultCode == 0) {
                    return;
                }
                // Reads the temporary head file and copies it over the stored head path,
                // overwriting it. The avatar is redrawn only if decoding succeeds; a null Uri
                // leaves the old avatar in place.
                Uri imageUri = UriUtils.getUriFromFilePath(ImageUtils.TEMPHEAD);
                if (imageUri != null) {
                    FileUtils.copyfile(ContentUriUtil.getPath(this,imageUri), GetUser.getUserHead(this), true);
                    Bitmap bitmap = PhotoUtil.GetBitmapByPath(GetUser.getUserHead(this));
                    if (bitmap != null) {
                        userdatahead.setImageBitmap(bitmap);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // Only grantResults[0], the CAMERA entry by request order, decides whether the picker
            // opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // userdatahead is passed because no clicked view is available here.
                ImageUtils.showImagePickDialog(this, userdatahead);
            } else {
                showToast("该功能需要相机和读写文件权限");
            }
        }
    }


}

/*
 * Collects a customer's identity-card details and three card photos (front, back and held) for an
 * order, and submits them to the agent server. The fields can be filled in three ways. With an
 * order id in the intent, getdata loads the stored order and getPicture downloads its photos. From
 * the camera, onClick launches CameraActivity and onActivityResult shows the photo and hands it to
 * upLoadFile, whose response fills the text fields. From the card reader, SetYsReaderResult fills
 * the fields, sets fechType to 2 and locks editing. Shared fields carry state between these steps:
 * mPhotoType and filePath describe the capture in progress, the picname fields hold the names the
 * server returns, and the PhotoExist flags record which image views show a picture. OpenUser
 * checks all of this before posting the reservation and opening the review screen.
 */
package com.ixvorio.agent.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.IDCardBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.interfaces.downLoadInterface;
import com.ixvorio.agent.methods.DownLoadPhoto;
import com.ixvorio.agent.methods.GetUser;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.FileUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.MachesUtil;
import com.ixvorio.agent.utils.PhotoUtil;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.TimeUtil;
import com.ixvorio.agent.widget.PhotoPopWindow;
import com.ixvorio.agent.widget.timepicker.ChooseDateDialog;
import com.ixvorio.agent.widget.timepicker.ChooseDateInterface;
import com.ixvorio.agent.ysidcard.ysReader;

import java.io.File;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the single click listener for every view registered in findviewbyid, and onClick
 * dispatches on the view id. Network work in upLoadFile, OpenUser and getdata runs on plain worker
 * threads, and their callbacks write back into the fields declared below.
 */
public class IdInformationOrderActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout idhold_ll;
    private LinearLayout idmain_ll;
    private LinearLayout idother_ll;
    private EditText idissuing_et;
    private EditText idnumber_et;
    private EditText idnation_et;
    private RelativeLayout idusername_rl;
    private RelativeLayout idnumber_rl;
    private RelativeLayout idnation_rl;
    private RelativeLayout idbirthday_rl;
    private RelativeLayout idsex_rl;
    private Button account_next2_btn;
    private EditText address_et;
    private EditText idsex_et;
    private LinearLayout endtime_ll;
    private LinearLayout starttime_ll;
    private LinearLayout address_ll;
    private LinearLayout contactphone_ll;

    private TextView starttime_tv;
    private TextView endtime_tv;
    private TextView idbirthday_tv;

    private EditText idusername_et;
    private EditText contactphone_et;

    private ysReader ys;
    /**
     * Base names, without the .jpg suffix, of the local files for the front, back and held photos
     * under hx/account/image. A capture sets them to getStringDateShort2 plus an underscore and
     * the phone number. getdata sets them with an extra h_, m_ or o_ infix. Every upload's
     * onFinished deletes the files under all three names.
     */
    private String mMainPhotoName = "";
    private String mOtherPhotoName = "";
    private String mHoldPhotoName = "";
    /**
     * Each flag becomes true once its image view shows a picture, either after a capture or after
     * a successful download. The image taps need the flag before they open a preview, and OpenUser
     * needs it before it will submit.
     */
    private boolean mMainPhotoExist = false;
    private boolean mOtherPhotoExist = false;
    private boolean mHoldPhotoExist = false;
    /**
     * Path of the file the camera screen writes to. onActivityResult reads it to make the
     * thumbnail, and the upload thread reads it for the request body. The onFinished of each
     * upload overwrites it with the held-photo path.
     */
    private String filePath = "";
    /**
     * Comes either from EXTRA_PHONENUMBER or from svcNumber in getdata. It is null when the
     * activity starts without that extra and no order is loaded. It is part of every local photo
     * name and is sent as svcNumber.
     */
    private String phonenumber = "";
    private String iccidnumber = "";
    /**
     * Picture names returned by the server for the front, back and held photos. They are set by
     * upLoadFile responses or by getdata, which also uses them as download ids. OpenUser refuses
     * to submit while any of them is empty.
     */
    private String picnamez = "";
    private String picnamef = "";
    private String picnamehand = "";
    private ImageView idother_iv, idmain_iv, idhold_iv;
    private Button uploadidmain_btn, uploadidother_btn, uploadidhold_btn;
    /**
     * Holds the most recent camera thumbnail so that onDestroy can recycle it.
     */
    private Bitmap mBitmap;
    /**
     * Stays empty unless the activity was started with EXTRA_ORDERID. It is sent as orderId by
     * both the upload and the submit request.
     */
    private String orderid = "";
    /**
     * Counts the Finish callbacks of the photo downloads started by getdata. getdata resets it to
     * zero, and the third Finish closes the wait dialog.
     */
    private int tryGetPhotoNum;

    // 扫描身份证返回结果类型
    private int fechType = 1;           //1 拍照识别, 2 读卡器读取
    /**
     * Request code for the camera screen. onActivityResult compares against the literal 102, so
     * the two must stay equal.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Set by an upload button just before the camera opens. It is read afterwards by
     * onActivityResult and by the upload thread, which sends it as the type field.
     */
    private int mPhotoType;//1 正面, 2 反面, 3 手持
    /**
     * Permission request code that onRequestPermissionsResult matches.
     */
    private final int NEED_CAMERA = 200;
    /**
     * The upload thread clears this flag and onSuccess sets it after a positive result. onFinished
     * dismisses the wait dialog only while the flag is still false.
     */
    boolean ifsuccess = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idinformatiionocrtow);
        // Keeps the keyboard hidden when the screen opens; SetFocus is what brings it up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();
        // With an order id the form edits an existing order, and getdata loads and fills it.
        // Without one, the phone number and ICCID come from the intent and the form starts empty.
        if (intent != null) {
            String orderid = intent.getStringExtra("EXTRA_ORDERID");
            if(orderid!=null) {
                this.orderid = orderid;
                getdata(orderid);
            }else {
                phonenumber = intent.getStringExtra("EXTRA_PHONENUMBER");
                iccidnumber = intent.getStringExtra("EXTRA_ICCIDNUMBER");
            }
        }
        // getdata has only started a thread at this point. Its field updates go through
        // runOnUiThread, so they cannot run before onCreate returns and these views are bound.
        findviewbyid();
    }

    /**
     * 初始化控件
     */
    private void findviewbyid() {
        // Each clickable row, date text, image and upload button is routed to onClick. The edit
        // texts get no listener of their own; their rows reach them through SetFocus.
        idhold_ll = (LinearLayout) findViewById(R.id.idhold_ll);
        idmain_ll = (LinearLayout) findViewById(R.id.idmain_ll);
        idother_ll = (LinearLayout) findViewById(R.id.idother_ll);

        endtime_ll = (LinearLayout) findViewById(R.id.endtime_ll);
        starttime_ll = (LinearLayout) findViewById(R.id.starttime_ll);
        contactphone_ll = (LinearLayout) findViewById(R.id.contactphone_ll);

        account_next2_btn = (Button) findViewById(R.id.account_next2_btn);
        account_next2_btn.setOnClickListener(this);

        endtime_tv = (TextView) findViewById(R.id.endtime_tv);
        endtime_tv.setOnClickListener(this);
        starttime_tv = (TextView) findViewById(R.id.starttime_tv);
        starttime_tv.setOnClickListener(this);

        address_ll = (LinearLayout) findViewById(R.id.address_ll);
        address_ll.setOnClickListener(this);
        idbirthday_tv = (TextView) findViewById(R.id.idbirthday_tv);
        idbirthday_tv.setOnClickListener(this);

        // idissuing_rl is a field declared after this method. Both onClick and OpenUser depend on
        // this assignment.
        idissuing_rl = (RelativeLayout) findViewById(R.id.idissuing_rl);
        idissuing_rl.setOnClickListener(this);
        idusername_rl = (RelativeLayout) findViewById(R.id.idusername_rl);
        idusername_rl.setOnClickListener(this);
        idnumber_rl = (RelativeLayout) findViewById(R.id.idnumber_rl);
        idnumber_rl.setOnClickListener(this);
        idbirthday_rl = (RelativeLayout) findViewById(R.id.idbirthday_rl);
        idbirthday_rl.setOnClickListener(this);
        idnation_rl = (RelativeLayout) findViewById(R.id.idnation_rl);
        idnation_rl.setOnClickListener(this);
        idsex_rl = (RelativeLayout) findViewById(R.id.idsex_rl);
        idsex_rl.setOnClickListener(this);

        idissuing_et = (EditText) findViewById(R.id.idissuing_et);
        idnumber_et = (EditText) findViewById(R.id.idnumber_et);
        idnation_et = (EditText) findViewById(R.id.idnation_et);
        idsex_et = (EditText) findViewById(R.id.idsex_et);
        address_et = (EditText) findViewById(R.id.address_et);
        idusername_et = (EditText) findViewById(R.id.idusername_et);
        contactphone_et = (EditText) findViewById(R.id.contactphone_et);

        idother_iv = (ImageView) findViewById(R.id.idother_iv);
        idother_iv.setOnClickListener(this);
        idmain_iv = (ImageView) findViewById(R.id.idmain_iv);
        idmain_iv.setOnClickListener(this);
        idhold_iv = (ImageView) findViewById(R.id.idhold_iv);
        idhold_iv.setOnClickListener(this);

        uploadidmain_btn = (Button) findViewById(R.id.uploadidmain_btn);
        uploadidmain_btn.setOnClickListener(this);
        uploadidother_btn = (Button) findViewById(R.id.uploadidother_btn);
        uploadidother_btn.setOnClickListener(this);
        uploadidhold_btn = (Button) findViewById(R.id.uploadidhold_btn);
        uploadidhold_btn.setOnClickListener(this);
    }

    private RelativeLayout idissuing_rl;

    /**
     * Public and taking a View so it can serve as a layout onClick handler. Like the back key, it
     * asks for confirmation before leaving.
     */
    public void navi_left_btn(View view) {
        showTip();
    }

    /**
     * A new ysReader bound to this activity is created on every press, so no reader object
     * survives from one read to the next.
     */
    public void navi_right_btn(View view ) {
        ys = new ysReader(this);
        ys.ysRead();
    }

    /**
     * 显示时间选择dialog，并显示对应时间
     * @param view
     * @param defaultDate
     */
    private void choosetime(final View view, String defaultDate)  {
        // Dates filled by the card reader are fixed, so no picker opens.
        if(fechType==2){        //自动填入的不允许修改
            return;
        }
        ChooseDateDialog chooseDate  = new ChooseDateDialog();//创建对象

        String hint = ((TextView) view).getText().toString();
        String[] permitList = new String[3];
        // Only an 8-character text is taken as yyyyMMdd; for example, 20180305 gives year 2018,
        // month 03 and day 05. Anything else, such as an empty field or the long-term word, falls
        // back to defaultDate, which must itself have at least 8 characters.
        if(hint.length() == 8) {
            permitList[0] = hint.substring(0, 4);  //year
            permitList[1] = hint.substring(4, 6);  //month
            permitList[2] = hint.substring(6, 8);  //day
        }else{
            permitList[0] = defaultDate.substring(0, 4);  //year
            permitList[1] = defaultDate.substring(4, 6);  //month
            permitList[2] = defaultDate.substring(6, 8);  //day
        }

        // The picker opens on permitList, and the confirm callback writes the chosen date back
        // into the same view that was tapped.
        chooseDate.createDialog(IdInformationOrderActivity.this, permitList, new ChooseDateInterface() {
            @Override
            public void sure(int[] datePick) {
                // Month and day are zero-padded so the text stays 8 digits. Picking 2021, 7, 9
                // writes 20210709, which the next call can parse again and OpenUser can compare as
                // a number.
                String year = String.valueOf(datePick[0]);
                String month = datePick[1] < 10 ? "0" + String.valueOf(datePick[1]) : String.valueOf(datePick[1]);
                String day = datePick[2] < 10 ? "0" + String.valueOf(datePick[2]) : String.valueOf(datePick[2]);
                ((TextView) view).setText(year+month+day);
            }
        });

    }

    // 控件点击事件
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(final View v) {
        switch (v.getId()) {
            // Submits the form; all validation happens inside OpenUser.
            case R.id.account_next2_btn:
                OpenUser();
                break;
            // Tapping a row focuses its edit text. SetFocus does nothing for card-reader data.
            case R.id.idusername_rl:
                SetFocus(idusername_et);
                break;
            case R.id.idnumber_rl:
                SetFocus(idnumber_et);
                break;
            case R.id.idnation_rl:
                SetFocus(idnation_et);
                break;
            case R.id.idsex_rl:
                SetFocus(idsex_et);
                break;
            case R.id.address_ll:
                SetFocus(address_et);
                break;
            case R.id.idissuing_rl:
                SetFocus(idissuing_et);
                break;
            // When empty, the start date opens at 20000101, the expiry at
            // TimeUtil.getStringDateShort3 and the birthday at 19900101. The birthday row and its
            // text share one case.
            case R.id.starttime_tv:
                choosetime(starttime_tv, "20000101");
                break;
            case R.id.endtime_tv:
                choosetime(endtime_tv, TimeUtil.getStringDateShort3());
                break;
            case R.id.idbirthday_rl :
            case R.id.idbirthday_tv:
                choosetime(idbirthday_tv, "19900101");
                break;
            case R.id.idother_iv:
                // Tapping an image only previews the local photo file, whose path is built the
                // same way as the capture path. Without both camera and storage permission it
                // requests them instead. The tap must then be repeated, because
                // onRequestPermissionsResult starts nothing.
                if(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Nothing happens when this side has no picture yet.
                    if(mOtherPhotoExist) {
                        PhotoPopWindow pop = new PhotoPopWindow(this);
                        pop.show(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                File.separator + "hx/account/image/" + mOtherPhotoName + ".jpg");
                    }
                } else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.idmain_iv:
                if(ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if(mMainPhotoExist) {
                        PhotoPopWindow pop = new PhotoPopWindow(this);
                        pop.show(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                File.separator + "hx/account/image/" + mMainPhotoName + ".jpg");
                    }
                } else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.idhold_iv:
                if(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if(mHoldPhotoExist) {
                        PhotoPopWindow pop = new PhotoPopWindow(this);
                        pop.show(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                File.separator + "hx/account/image/" + mHoldPhotoName + ".jpg");
                    }
                } else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.uploadidmain_btn:
                // Each upload button records which side is being captured and a fresh file name,
                // then launches the camera. onActivityResult relies on mPhotoType and filePath
                // still holding these values when the camera returns.
                if (FileUtil.isSDCardEnable()) {
                    mPhotoType = 1;//正面
                    // The new name replaces the previous front name, so the image tap and the
                    // cleanup in onFinished now refer to the new file only.
                    mMainPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
                    FileUtil file = new FileUtil("hx/account/image", mMainPhotoName + ".jpg");
                    filePath = file.getFilePath();
                    Intent intent = new Intent(IdInformationOrderActivity.this, CameraActivity.class);
                    intent.putExtra("outputFilePath", filePath);
                    // contentType tells the camera screen which card side it is capturing.
                    // onActivityResult only accepts a result that carries a non-empty contentType.
                    intent.putExtra("contentType", "IDCardFront");
                    intent.putExtra("canuploadLocal",Constant.CANLOCALUPLOADFLAG);
                    intent.putExtra("ChnlCode",GetUser.getChnlCode(IdInformationOrderActivity.this));
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    showToast("请检查SD卡");
                }
                break;
            case R.id.uploadidother_btn:
                if (FileUtil.isSDCardEnable()) {
                    // Same sequence as the front, with type 2 and the back-side content type.
                    mPhotoType = 2;//反面
                    mOtherPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
                    FileUtil file = new FileUtil("hx/account/image", mOtherPhotoName + ".jpg");
                    filePath = file.getFilePath();
                    Intent intent = new Intent(IdInformationOrderActivity.this, CameraActivity.class);
                    intent.putExtra("outputFilePath", filePath);
                    intent.putExtra("contentType", "IDCardBack");
                    intent.putExtra("canuploadLocal", Constant.CANLOCALUPLOADFLAG);
                    intent.putExtra("ChnlCode", GetUser.getChnlCode(IdInformationOrderActivity.this));
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    showToast("请检查SD卡");
                }
                break;
            case R.id.uploadidhold_btn:
                if (FileUtil.isSDCardEnable()) {
                    // Same sequence again, with type 3 for the held photo; any type other than 1
                    // or 2 is handled as held later on.
                    mPhotoType = 3;//手持
                    mHoldPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
                    FileUtil file = new FileUtil("hx/account/image", mHoldPhotoName + ".jpg");
                    filePath = file.getFilePath();
                    Intent intent = new Intent(IdInformationOrderActivity.this, CameraActivity.class);
                    intent.putExtra("outputFilePath", filePath);
                    intent.putExtra("contentType", "IDCardBody");
                    intent.putExtra("canuploadLocal", Constant.CANLOCALUPLOADFLAG);
                    intent.putExtra("ChnlCode", GetUser.getChnlCode(IdInformationOrderActivity.this));
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    showToast("请检查SD卡");
                }
                break;
            default:
                break;
        }
    }

    /**
     * EditText 获取焦点
     * @param edittext
     */
    private void SetFocus(EditText edittext){
        // Card-reader data must not be edited, so focus requests are ignored when fechType is 2.
        if(fechType==2){      //自动填入的不允许修改
            return;
        }
        edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard's current visibility rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 相机返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 2 only sends the SCANBLUETOOTH_BROADCAST broadcast.
        if (requestCode == 2 && resultCode == RESULT_OK ) {
            sendBroadcast(new Intent("SCANBLUETOOTH_BROADCAST"));
        }

        // Cancelling the camera, or a result without a contentType, leaves the previous picture,
        // name and flag untouched.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("contentType"))) {
                // The branch follows mPhotoType: 1 is the front, 2 is the back and anything else
                // is the held photo. The thumbnail is decoded at the image view's current size and
                // passed through Bitmap2Small with factor 2 before it is shown.
                if (mPhotoType == 1) {//正面
                    Log.d("filePath Width", filePath + " " + idmain_iv.getWidth());
                    mBitmap = PhotoUtil.getImageThumbnail(filePath, idmain_iv.getWidth(), idmain_iv.getHeight());
                    idmain_iv.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                    // The upload starts right after the picture is shown, and the exists flag is
                    // set without waiting for the server. OpenUser still needs the picture name
                    // that only a successful upload provides.
                    upLoadFile(mMainPhotoName);
                    mMainPhotoExist = true;
                } else if(mPhotoType == 2) {
                    Log.d("filePath Width", filePath + " " + idother_iv.getWidth());
                    mBitmap = PhotoUtil.getImageThumbnail(filePath, idother_iv.getWidth(), idother_iv.getHeight());
                    idother_iv.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                    upLoadFile(mOtherPhotoName);
                    mOtherPhotoExist = true;
                }else{
                    Log.d("filePath Width", filePath + " " + idhold_iv.getWidth());
                    mBitmap = PhotoUtil.getImageThumbnail(filePath, idhold_iv.getWidth(), idhold_iv.getHeight());
                    idhold_iv.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                    upLoadFile(mHoldPhotoName);
                    mHoldPhotoExist = true;
                }
            }
        }

    }

    //获取身份证结果
    public void SetYsReaderResult(final IDCardBean bean) {
        // A null bean is ignored. Otherwise all updates run on the UI thread, because the caller
        // may be on another thread.
        if (bean != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Switching to 2 makes SetFocus and choosetime refuse edits. It also means
                    // later uploads read only picture names from the response, not recognised
                    // text.
                    fechType = 2;
                    idusername_et.setText(bean.getName());
                    idnumber_et.setText(bean.getNumber());
                    idnation_et.setText(bean.getNation());
                    idsex_et.setText(bean.getSex());
                    address_et.setText(bean.getAddress());
                    idissuing_et.setText(bean.getIssuing());
                    starttime_tv.setText(bean.getStarttime());
                    endtime_tv.setText(bean.getEndtime());

                    // Removes the year, month and day characters, so a birthday such as
                    // 1990年01月05日 becomes 19900105.
                    String birthday = bean.getBirthday().replace("年", "");
                    birthday = birthday.replace("月", "");
                    birthday = birthday.replace("日", "");
                    idbirthday_tv.setText(birthday);

                    //设置输入框不可修改
                    setEditTextUnable();
                }
            });
        }
    }

    // 释放资源
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the latest camera thumbnail is recycled; downloaded bitmaps are not kept in a
        // field.
        if(mBitmap != null) {
            mBitmap.recycle();
            System.gc();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the leave confirmation. Every key, not only back, returns true, so all key
        // events are consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTip();
            return true;
        }
        return true;
    }

    private void showTip() {

        // The cancel action only hides the dialog. The red confirm action hides it and finishes
        // the activity without submitting anything.
        LemonHello.getWarningHello(getResources().getString(R.string.giveuptip), "")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                    }
                })).addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
            @Override
            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                helloView.hide();
                finish();
            }
        })).show(IdInformationOrderActivity.this);
    }

    // 上传图片
    public void upLoadFile(final String fileName) {
        // Registers this call and its file name through setMethod, the same pattern used by
        // OpenUser and getdata. onFinished skips closing the wait dialog when getIfAction reports
        // true.
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "upLoadFile", new Class[]{String.class}, new Object[]{fileName});
        setMethod(method);
        showWaiteWithText(getResources().getString(R.string.showwait));
        // The request is built on a worker thread. It reads mPhotoType, fechType, orderid and
        // filePath at the moment it runs, not when upLoadFile was called.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Clears the success flag so an earlier upload's result cannot stop this one's
                // wait dialog from being dismissed.
                ifsuccess = false;
                RequestParams params = new RequestParams("https://agent-api.example/api/uploadFile");
                // Connect and read timeouts are 30 seconds each, and one retry is allowed.
                params.setConnectTimeout(30000);
                params.setReadTimeout(30000);
                params.setMaxRetryCount(1);

                // Multipart form: the file name goes in the query string, and fechType, type,
                // orderId and the photo go in the body. clientFile is added with a null content
                // type.
                params.setMultipart(true);
                params.addQueryStringParameter("fileName", fileName);
                params.addBodyParameter("fechType", String.valueOf(fechType));
                params.addBodyParameter("type", String.valueOf(mPhotoType));
                params.addBodyParameter("orderId", orderid);
                String token = GetToken(IdInformationOrderActivity.this);
                RequestAddHeader.addHeader(token,"",params);
                File file = new File(filePath);
                String path = filePath;
                params.addBodyParameter("clientFile", file, null);
                LogUtils.d("path",path);
                x.http().post(params,
                        new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.d("onSuccess",result);
                                RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                                // CheckCode decides whether the response counts as a success. On
                                // failure nothing is parsed, and onFinished closes the wait dialog
                                // because ifsuccess stays false.
                                if(CheckCode(resultBean)) {
                                    ifsuccess = true;
                                    // Clears any highlight on the three photo frames, the same
                                    // frames OpenUser marks with normal_bg4.
                                    idmain_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg3));
                                    idother_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg3));
                                    idhold_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg3));
                                    successWaitDialog("上传成功");
                                    try {
                                        // datas is a JSON object whose cardInfo is itself a JSON
                                        // string. Each recognised field inside it is again a JSON
                                        // string with a words entry, so every value needs two
                                        // parses.
                                        JSONObject jsonObject = new JSONObject(resultBean.getDatas());
                                        // For camera recognition the front fills name, sex,
                                        // address, ID number, birthday and nation; the back fills
                                        // issuing authority and both dates; the held photo yields
                                        // only its picture name.
                                        if(fechType == 1) {
                                            if(mPhotoType == 1){//正面
                                                String cardInfo = jsonObject.getString("cardInfo");
                                                JSONObject jsonObject1 = new JSONObject(cardInfo);
                                                String name = jsonObject1.getString("姓名");
                                                JSONObject jsonName = new JSONObject(name);
                                                final String username = jsonName.getString("words");
                                                String gender = jsonObject1.getString("性别");
                                                JSONObject jsonGender = new JSONObject(gender);
                                                final String sex = jsonGender.getString("words");
                                                String address = jsonObject1.getString("住址");
                                                JSONObject jsonaddress = new JSONObject(address);
                                                final String addressvalues = jsonaddress.getString("words");
                                                String id = jsonObject1.getString("公民身份号码");
                                                JSONObject jsonid = new JSONObject(id);
                                                final String IDnumber = jsonid.getString("words");
                                                String birthday = jsonObject1.getString("出生");
                                                JSONObject jsonbirthday = new JSONObject(birthday);
                                                final String IDbirthday = jsonbirthday.getString("words");
                                                String ethnicity = jsonObject1.getString("民族");
                                                JSONObject jsonethnicity = new JSONObject(ethnicity);
                                                final String nation = jsonethnicity.getString("words");

                                                // picnamez is read after all six fields. A missing
                                                // field therefore throws before it is set, and
                                                // OpenUser keeps rejecting the form until the front
                                                // is uploaded again.
                                                picnamez = jsonObject.getString("picnamez");

                                                // The UI update is posted only after every getString
                                                // has succeeded, so a partial response changes no
                                                // field.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        idusername_et.setText(username);
                                                        idnumber_et.setText(IDnumber);
                                                        idnation_et.setText(nation);
                                                        idsex_et.setText(sex);
                                                        address_et.setText(addressvalues);
                                                        idbirthday_tv.setText(IDbirthday);
                                                    }
                                                });
                                            }else if(mPhotoType == 2){//反面
                                                // Dates are written exactly as returned. choosetime
                                                // parses them later only if they are 8 characters
                                                // long.
                                                String cardInfo = jsonObject.getString("cardInfo");
                                                JSONObject jsonObject2 = new JSONObject(cardInfo);
                                                String issue_authority = jsonObject2.getString("签发机关");
                                                JSONObject jsonissue_authority = new JSONObject(issue_authority);
                                                final String issue_authorityname = jsonissue_authority.getString("words");
                                                String validDate = jsonObject2.getString("签发日期");
                                                JSONObject jsonvalid_date = new JSONObject(validDate);
                                                final String validDatevalues = jsonvalid_date.getString("words");
                                                String expiryDate = jsonObject2.getString("失效日期");
                                                JSONObject jsonexpiry_date = new JSONObject(expiryDate);
                                                final String expiryDatevalues = jsonexpiry_date.getString("words");

                                                picnamef = jsonObject.getString("picnamef");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        idissuing_et.setText(issue_authorityname);
                                                        starttime_tv.setText(validDatevalues);
                                                        endtime_tv.setText(expiryDatevalues);
                                                    }
                                                });
                                            }else {//手持
                                                picnamehand = jsonObject.getString("picnamehand");
                                            }
                                        }else {
                                            // The card reader has already filled the fields, so
                                            // only the server's picture name is kept.
                                            if(mPhotoType == 1){//正面
                                                picnamez = jsonObject.getString("picnamez");
                                            }else if(mPhotoType == 2){//反面
                                                picnamef = jsonObject.getString("picnamef");
                                            }else{ //手持
                                                picnamehand = jsonObject.getString("picnamehand");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // The exception is only printed; the upload still counts
                                        // as successful for ifsuccess.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // The error is shown as a toast. ifsuccess stays false, so
                                // onFinished closes the wait dialog.
                                LogUtils.e("onError",ex.toString());
                                showToast("上传失败");
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                // Runs however the request ends. It deletes the local files for
                                // all three photos, not just the one uploaded, and leaves filePath
                                // pointing at the held photo's path.
                                FileUtil file = new FileUtil("hx/account/image", mMainPhotoName + ".jpg");
                                filePath = file.getFilePath();
                                FileUtil.deleteFile(filePath);

                                file = new FileUtil("hx/account/image", mOtherPhotoName + ".jpg");
                                filePath = file.getFilePath();
                                FileUtil.deleteFile(filePath);

                                file = new FileUtil("hx/account/image", mHoldPhotoName + ".jpg");
                                filePath = file.getFilePath();
                                FileUtil.deleteFile(filePath);
                                // The deletion above happens even when getIfAction is true; only
                                // the dialog handling is skipped.
                                if (method.getIfAction())
                                    return;
                                LogUtils.d("onFinished","onFinished");
                                // After a success, successWaitDialog was already called in
                                // onSuccess, so the wait dialog is dismissed here only when
                                // ifsuccess is false.
                                if(!ifsuccess)
                                    dismissWaitDialog();
                            }
                        });
            }
        };
        thread.start();
    }

    // 提交身份录开户
    public void OpenUser() {
        // Reads every field trimmed.
        String idissuingname = idissuing_et.getText().toString().trim();
        String idusernamevalue = idusername_et.getText().toString().trim();
        String idnumbervalues = idnumber_et.getText().toString().trim();
        String idnationvalues = idnation_et.getText().toString().trim();
        String idsexvalues = idsex_et.getText().toString().trim();
        String addressvalues = address_et.getText().toString().trim();
        String phonevalues = contactphone_et.getText().toString().trim();
        final String starttimevalues = starttime_tv.getText().toString().trim();
        // An expiry shown as 长期 is sent as 20991231, the same value that getdata turns back into
        // 长期.
        final String Endtimevalues = (endtime_tv.getText().toString().trim().equals("长期"))?"20991231":endtime_tv.getText().toString().trim();
        final String idbirthdayvalues = idbirthday_tv.getText().toString().trim();

        // Resets every highlight before validating, so only the first failing field of this
        // attempt is marked.
        idmain_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg3));
        idother_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg3));
        idhold_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg3));
        idissuing_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));
        idusername_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));
        idnumber_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));
        idnation_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));
        idsex_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));
        address_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));
        contactphone_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));
        idbirthday_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));
        endtime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));
        starttime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg2));

        // Empty checks stop at the first failure, in this order: contact phone, name, sex, nation,
        // birthday, ID number, address, issuing authority, start date, expiry. Birthday and the
        // two dates are only highlighted because they have no edit text to focus.
        if(phonevalues.equals("")){
            contactphone_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(contactphone_et);
            showToast("请完善信息");return;
        }
        if(idusernamevalue.equals("")){
            idusername_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idusername_et);
            showToast("请完善信息");return;
        }
        if(idsexvalues.equals("")){
            idsex_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idsex_et);
            showToast("请完善信息");return;
        }
        if(idnationvalues.equals("")){
            idnation_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idnation_et);
            showToast("请完善信息");return;
        }
        if(idbirthdayvalues.equals("")){
            idbirthday_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            showToast("请完善信息");return;
        }
        if(idnumbervalues.equals("")){
            idnumber_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idnumber_et);
            showToast("请完善信息");return;
        }
        if(addressvalues.equals("")){
            address_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(address_et);
            showToast("请完善信息");return;
        }
        if(idissuingname.equals("")){
            idissuing_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idissuing_et);
            showToast("请完善信息");return;
        }
        if(starttimevalues.equals("")){
            starttime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            showToast("请完善信息");return;
        }
        if(Endtimevalues.equals("")){
            endtime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            showToast("请完善信息");return;
        }

        // Format checks run only after every field is non-empty: the phone number through
        // MachesUtil.IsPhone and the expiry through MachesUtil.IsTime.
        if(!MachesUtil.IsPhone(phonevalues)) {
            contactphone_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(contactphone_et);
            showToast("手机号码格式错误");return;
        }
        if(!MachesUtil.IsTime(Endtimevalues)){
            endtime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            showToast("请检查身份证有效期");return;
        }
        // Both dates are yyyyMMdd strings compared as integers. With today at 20240601 and an
        // expiry of 20231231 the card counts as expired, while an expiry equal to today still
        // passes.
        int nowTime = Integer.valueOf(TimeUtil.getStringDateShort3());
        int endTime = Integer.valueOf(Endtimevalues);
        if(nowTime > endTime) {
            showToast("身份证已过期");
            return;
        }
        // Each photo needs both a server picture name and a shown image. Either one alone fails;
        // for example, a capture whose upload failed has the flag but no name.
        if(picnamez.equals("") || !mMainPhotoExist){
            idmain_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg4));
            showToast("请重新上传反面照片");return;
        }
        if(picnamef.equals("") || !mOtherPhotoExist){
            idother_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg4));
            showToast("请重新上传正面照片");return;
        }

        if(picnamehand.equals("") || !mHoldPhotoExist){
            idhold_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg4));
            showToast("请重新上传免冠照片照片");return;
        }

        // Final copies let the anonymous thread below read the validated values.
        final String finalIdusernamevalue = idusernamevalue;
        final String finalIdnumbervalues = idnumbervalues;
        final String finalIdsexvalues = idsexvalues;
        final String finalIdnationvalues = idnationvalues;
        final String finalAddressvalues = addressvalues;
        final String finalIdissuingname = idissuingname;
        final String finalphonevalues = phonevalues;
        // Registers OpenUser with no arguments through setMethod, as upLoadFile does with its file
        // name.
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "OpenUser", null, null);
        setMethod(method);
        showWaiteWithText(getResources().getString(R.string.showwait));
        Thread thread = new Thread() {
            @Override
            public void run() {

                // The JSON body is built on the worker thread. phonenumber, iccidnumber, fechType,
                // orderid and the picture names are read from the fields at that point.
                RequestParams params = new RequestParams("https://agent-api.example/api/user/openUserReservation");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject() ;
                try {
                    json.put("orderId",orderid);
                    json.put("svcNumber",phonenumber);
                    json.put("fechType", fechType);
                    // orderSubType is always sent as the fixed value 43.
                    json.put("orderSubType", 43);
                    json.put("linkPhone",finalphonevalues);
                    json.put("iccid",iccidnumber);

                    json.put("picnamez",picnamez);
                    json.put("picnamef", picnamef);
                    json.put("picnamehand", picnamehand);

                    json.put("custcertno", finalIdnumbervalues);
                    json.put("custname", finalIdusernamevalue);
                    json.put("gender", finalIdsexvalues);
                    json.put("nation", finalIdnationvalues);
                    json.put("birthdayDate", idbirthdayvalues);
                    json.put("address", finalAddressvalues);

                    json.put("issuingauthority", finalIdissuingname);
                    json.put("certvalidDate", starttimevalues);
                    json.put("certexpDate", Endtimevalues);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtils.d("json.toString()",json.toString());
                params.setBodyContent(json.toString());
                String token = GetToken(IdInformationOrderActivity.this);
                // RequestAddHeader receives the token together with the exact body string that is
                // sent.
                RequestAddHeader.addHeader(token,json.toString(),params);
                x.http().post(params,
                        new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.d("result------",result);
                                RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                                if(CheckCode(resultBean)) {
                                    Intent intent1 = new Intent(IdInformationOrderActivity.this, IdReviewOrderActivity.class);
                                    intent1.putExtra("EXTRA_ORDERID", orderid);
                                    // A success with code 205 opens the review screen with
                                    // APPOINTMENT true and no broadcast. Any other success sends
                                    // REVIEW_BROADCAST and passes APPOINTMENT false.
                                    if(resultBean.getCode()==205) {
                                        intent1.putExtra("APPOINTMENT", true);
                                    }else{
                                        intent1.putExtra("APPOINTMENT", false);
                                        sendBroadcast(new Intent("REVIEW_BROADCAST"));
                                    }
                                    // The review screen gets the same order id; for a new order
                                    // that is an empty string.
                                    turnActivity(intent1);
                                }

                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // Errors are only logged, with no toast. onFinished still closes
                                // the wait dialog.
                                LogUtils.d("ex------",ex.toString());
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                // Leaves the wait dialog open when getIfAction reports true.
                                if (method.getIfAction())
                                    return;
                                dismissWaitDialog();
                            }

                        });
            }
        };
        thread.start();


    }

    //查询预提交用户信息
    public void getdata(final String orderid) {
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "getdata", new Class[]{String.class}, new Object[]{orderid});
        setMethod(method);
        // Resets the download counter so that the three Finish callbacks from this load are the
        // ones that close the dialog.
        showWaiteWithText(getResources().getString(R.string.showwait));
        tryGetPhotoNum = 0;
        Thread thread = new Thread() {

            @Override
            public void run() {

                RequestParams params = new RequestParams("https://agent-api.example/api/user/getOrderInfo");
                // Set once the downloads start; Finish then closes the wait dialog.
                final boolean[] photosRequested = {false};
                params.setCharset("UTF-8");
                // The request body carries only the order id.
                JSONObject json = new JSONObject() ;
                try {
                    json.put("orderId",orderid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtils.d("json.toString()",json.toString());
                params.setBodyContent(json.toString());
                String token = GetToken(IdInformationOrderActivity.this);
                RequestAddHeader.addHeader(token,json.toString(),params);
                x.http().post(params,
                        new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.d("result------",result);
                                final RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                                // Parsing and filling happen on the UI thread, because they touch
                                // views and start the downloads.
                                if(CheckCode(resultBean)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject jsonObject = new JSONObject(resultBean.getDatas());
                                                // The order's phone number and ICCID replace any
                                                // intent values. From here on they feed the file
                                                // names and the submission.
                                                phonenumber = jsonObject.getString("svcNumber");
                                                iccidnumber = jsonObject.getString("iccid");
                                                idusername_et.setText(jsonObject.getString("custname"));
                                                idnumber_et.setText(jsonObject.getString("custcertno"));
                                                idnation_et.setText(jsonObject.getString("nation"));
                                                idsex_et.setText(jsonObject.getString("gender"));
                                                address_et.setText(jsonObject.getString("address"));
                                                idbirthday_tv.setText(jsonObject.getString("birthdayDate"));
                                                idissuing_et.setText(jsonObject.getString("issuingauthority"));
                                                starttime_tv.setText(jsonObject.getString("certvalidDate"));

                                                // 20991231 is shown as 长期, the reverse of the
                                                // mapping in OpenUser.
                                                String certExpDatevalues = (jsonObject.getString("certexpDate").equals("20991231"))?"长期":jsonObject.getString("certexpDate");
                                                endtime_tv.setText(certExpDatevalues);

                                                contactphone_et.setText(jsonObject.getString("linkPhone"));

                                                // fechType comes from the order as a string. A value
                                                // of 2 makes SetFocus and choosetime refuse edits
                                                // and changes how later uploads are read.
                                                fechType = Integer.valueOf(jsonObject.getString("fechType"));

                                                // Each picture name is stored before its download
                                                // starts, and a new local name with an h_, m_ or o_
                                                // infix is created. The last getPicture argument (2
                                                // held, 0 front, 1 back) selects which exists flag
                                                // Success sets.
                                                picnamehand = jsonObject.getString("picnamehand");
                                                mHoldPhotoName = TimeUtil.getStringDateShort2() + "h_" + phonenumber;
                                                // Set before the first download, so onFinished
                                                // leaves the dialog to the download count. A missing
                                                // key above jumps to the catch before this line, so
                                                // no download starts and the flag stays false.
                                                photosRequested[0] = true;
                                                getPicture(picnamehand, mHoldPhotoName, idhold_iv, 2);

                                                picnamez = jsonObject.getString("picnamez");
                                                mMainPhotoName = TimeUtil.getStringDateShort2() + "m_" + phonenumber;
                                                getPicture(picnamez, mMainPhotoName, idmain_iv,0);

                                                picnamef = jsonObject.getString("picnamef");
                                                mOtherPhotoName = TimeUtil.getStringDateShort2() + "o_" + phonenumber;
                                                getPicture(picnamef, mOtherPhotoName, idother_iv, 1);

                                            } catch (JSONException e) {
                                                // Fields set before the failing key keep their new
                                                // values; later fields and downloads are skipped.
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                LogUtils.d("ex------",ex.toString());
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                if (method.getIfAction())
                                    return;
                                // The dialog is closed here only when no download was started by
                                // the time onFinished runs.
                                if (!photosRequested[0])
                                    dismissWaitDialog();
                            }

                        });
            }
        };
        thread.start();


    }

    /**
     * 从网络下载图片
     * @param pictureid 照片在服务器上的id
     * @param filename 保存在本地的文件名
     * @param imageView 显示的位置
     * @param witchPhotoType 照片类型 0表示正面，1表示反面，2表示手持照
     */
    private void getPicture(final String pictureid, final String filename, final ImageView imageView, final int witchPhotoType) {
        // Each download starts from its own thread. The three calls from getdata therefore overlap
        // and share tryGetPhotoNum and the exists flags.
        new Thread(){
            @Override
            public void run() {
                DownLoadPhoto downloadphoto = new DownLoadPhoto();
                downloadphoto.setToken(GetToken(IdInformationOrderActivity.this));
                downloadphoto.setFileName(filename);
                downloadphoto.setWitchPhotoType(witchPhotoType);
                // The download URL is the fixed downloadFile path with the server picture id
                // appended.
                downloadphoto.setUrlPath("https://agent-api.example/api/downloadFile/" + pictureid);
                downloadphoto.down(imageView, new downLoadInterface() {
                    @Override
                    public void Success(final ImageView imageView, int photoType, final Bitmap bitmap) {
                        // The bitmap is shown on the UI thread. The exists flag below is set on
                        // the callback's own thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(PhotoUtil.Bitmap2Small(bitmap, 2));
                            }
                        });
                        // photoType 0 marks the front, 1 the back and any other value the held
                        // photo, matching the numbers getdata passes in.
                        if(photoType == 0) {
                            mMainPhotoExist = true;
                        }else if(photoType == 1){
                            mOtherPhotoExist = true;
                        }else{
                            mHoldPhotoExist = true;
                        }
                    }

                    @Override
                    public void Finish() {
                        // Every Finish counts, whatever the outcome. With the three calls from
                        // getdata, two successes and one error still reach 3 and close the dialog.
                        tryGetPhotoNum++;
                        if(tryGetPhotoNum >= 3)
                            dismissWaitDialog();
                    }

                    @Override
                    public void Error(String error, int photoType) {
                        // The error text is prefixed with a label chosen by photo type, using the
                        // same 0, 1 and other mapping as Success.
                        if(photoType == 0)
                            showToast("身份证反面" + error);
                        else if(photoType == 1)
                            showToast("身份证正面" + error);
                        else
                            showToast("手持照片" + error);
                    }
                });
            }
        }.start();
    }

    /**
     * 设置姓名、号码、民族、性别、地址、签发机关输入框不可编辑
     */
    private void setEditTextUnable() {
        // Turning off both focus modes stops taps from focusing these six fields. Contact phone
        // stays editable, and the date texts are guarded by choosetime instead.
        idusername_et.setFocusable(false);
        idusername_et.setFocusableInTouchMode(false);
        idnumber_et.setFocusable(false);
        idnumber_et.setFocusableInTouchMode(false);
        idnation_et.setFocusable(false);
        idnation_et.setFocusableInTouchMode(false);
        idsex_et.setFocusable(false);
        idsex_et.setFocusableInTouchMode(false);
        address_et.setFocusable(false);
        address_et.setFocusableInTouchMode(false);
        idissuing_et.setFocusable(false);
        idissuing_et.setFocusableInTouchMode(false);
    }

    /**
     * 检查是否获得相机和读写文件权限
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, which is the camera permission, is checked. A grant does nothing
        // further, so the user has to tap the image again.
        if (requestCode == NEED_CAMERA) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            } else {
                showToast("该功能需要相机和读写文件权限");
            }
        }
    }

}

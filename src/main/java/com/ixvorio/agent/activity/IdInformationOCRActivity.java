/*
 * Runs the identity-card entry screen. The agent takes the front, back and handheld card photos,
 * and each photo is uploaded as soon as it is captured. The form is then filled from the OCR text
 * the server returns (fechType 1) or from a card reader through SetYsReaderResult (fechType 2).
 * When the screen is started with an order id, getdata loads the saved order and showIdCardData
 * refills the form and downloads its three images. OpenUser checks every field and the three
 * server-side picture names, posts the full record and opens the review screen. The UI thread,
 * worker threads and network callbacks all read and write the same fields: filePath, mPhotoType,
 * fechType, the picname strings and the photo-exist flags, so each result is read against whatever
 * those fields hold when the callback runs.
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
import com.ixvorio.agent.common.CommNavigation;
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
 * Acts as its own View.OnClickListener, so one switch in onClick handles every view registered in
 * findviewbyid.
 */
public class IdInformationOCRActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar. Its right button is hidden in findviewbyid and hidden again when prefilled JSON
     * arrives in onCreate.
     */
    private CommNavigation commnavigation;
    private LinearLayout idmain_ll, idother_ll, idhold_ll;
    private ImageView idmain_iv, idother_iv, idhold_iv;
    /**
     * Holds only the thumbnail of the latest capture. Each new capture replaces the reference, and
     * onDestroy recycles whatever it holds at that time.
     */
    private Bitmap mBitmap;
    private EditText idissuing_et,idsex_et,idnation_et,address_et,idnumber_et,idusername_et,contactphone_et;
    private TextView idbirthday_tv;
    private RelativeLayout idissuing_rl,idusername_rl,idnumber_rl,idnation_rl,idsex_rl,idbirthday_rl;
    private Button uploadidmain_btn, uploadidother_btn, uploadidhold_btn,account_next2_btn;
    /**
     * Request code for the capture screen. onActivityResult acts on it only together with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_CAMERA =102;
    private LinearLayout endtime_ll, starttime_ll, address_ll,contactphone_ll;
    private TextView endtime_tv,starttime_tv;
    /**
     * Base names, without .jpg, of the three local image files under hx/account/image. A fresh
     * capture names a file with the date string, "_" and the phone number; a reloaded order puts
     * "m_", "o_" or "h_" before the phone number.
     */
    private String mMainPhotoName = "", mOtherPhotoName = "", mHoldPhotoName = "";
    /**
     * Says which image the current capture or upload belongs to: 1 card front (main), 2 card back
     * (other), 3 handheld. It is also sent as the upload "type" field and chooses how the upload
     * response is parsed; getPicture uses its own 0/1/2 numbering.
     */
    private int mPhotoType;
    /**
     * Set once an image is shown in its view, after either a capture or a download. OpenUser needs
     * each flag together with the matching server picture name.
     */
    private boolean mMainPhotoExist = false, mOtherPhotoExist = false, mHoldPhotoExist = false;
    /**
     * filePath is the single local path shared by capture, thumbnail and upload. The phone number
     * and ICCID come from the launching intent or the reloaded order. picnamez, picnamef and
     * picnamehand hold the server-side names of the front, back and handheld images and stay empty
     * until an upload or reload sets them.
     */
    private String filePath = "",phonenumber = "",iccidnumber ="",picnamez = "",picnamef="",picnamehand="",orderid = "";
    private int fechType = 1;//传输身份证信息形式（1，后台ocr识别2 ，客户端ocr识别）
    private int tryGetPhotoNum;//加载三张身份证图片时已结束的数量
    private ysReader ys;
    /**
     * Request code for the runtime camera and storage permission request made when an image is
     * tapped.
     */
    private final int NEED_CAMERA = 200;

    /**
     * An EXTRA_ORDERID extra switches to reload mode and starts getdata; without it, the phone
     * number and ICCID extras describe a new record. An EXTRA_IDCARDJSON extra fills the form
     * straight from JSON.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idinformatiionocr);
        //EditText完全自主管理软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();
        if(intent!=null){
            String orderidstr =  intent.getStringExtra("EXTRA_ORDERID");
            if(orderidstr!=null){
                orderid = orderidstr;
                // getdata shows the wait dialog and starts a worker thread; its network callback
                // reaches the form only through showIdCardData.
                getdata(orderid);
            }else{
                // Either extra may be absent, in which case the field holds null instead of its
                // empty-string start value.
                phonenumber = intent.getStringExtra("EXTRA_PHONENUMBER");
                iccidnumber = intent.getStringExtra("EXTRA_ICCIDNUMBER");
            }
        }
        // The views must be bound before showIdCardData, two steps below, writes into them.
        findviewbyid();
        String jsondata =  intent.getStringExtra("EXTRA_IDCARDJSON");
        if(jsondata!=null){
            commnavigation.setRightBtnShow(false);
            showWaiteWithText(getResources().getString(R.string.showwait));
            // The wait dialog shown just above is closed only by the Finish callbacks of the three
            // downloads that showIdCardData starts.
            showIdCardData(jsondata);
        }
    }
    /**
     * Binds every view and registers this activity as click listener for rows, photos, date views
     * and buttons. Most EditTexts get no listener of their own; their rows forward taps to them
     * through SetFocus.
     */
    private void findviewbyid(){
        commnavigation = (CommNavigation)findViewById(R.id.commnavigation);
        commnavigation.setRightBtnShow(false);
        idhold_ll = (LinearLayout)findViewById(R.id.idhold_ll);
        idmain_ll = (LinearLayout)findViewById(R.id.idmain_ll);
        idother_ll = (LinearLayout)findViewById(R.id.idother_ll);
        endtime_ll = (LinearLayout)findViewById(R.id.endtime_ll);
        starttime_ll = (LinearLayout)findViewById(R.id.starttime_ll);
        contactphone_ll = (LinearLayout)findViewById(R.id.contactphone_ll);
        account_next2_btn = (Button)findViewById(R.id.account_next2_btn);
        account_next2_btn.setOnClickListener(this);
        endtime_tv = (TextView)findViewById(R.id.endtime_tv);
        endtime_tv.setOnClickListener(this);
        starttime_tv = (TextView)findViewById(R.id.starttime_tv);
        starttime_tv.setOnClickListener(this);
        address_ll = (LinearLayout)findViewById(R.id.address_ll);
        address_ll.setOnClickListener(this);
        idbirthday_tv = (TextView)findViewById(R.id.idbirthday_tv);
        idbirthday_tv.setOnClickListener(this);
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

        idissuing_et = (EditText)findViewById(R.id.idissuing_et);
        idnumber_et = (EditText)findViewById(R.id.idnumber_et);
        idnation_et = (EditText)findViewById(R.id.idnation_et);
        idsex_et = (EditText)findViewById(R.id.idsex_et);
        address_et = (EditText)findViewById(R.id.address_et);
        idusername_et = (EditText)findViewById(R.id.idusername_et);
        contactphone_et = (EditText)findViewById(R.id.contactphone_et);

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
    /**
     * The title-bar back action asks for confirmation through showTip instead of closing at once.
     */
    public void navi_left_btn(View view){
        showTip();
    }
    /**
     * Opens IdInformationActivity with the same phone number and ICCID and finishes this screen,
     * so going back does not return here.
     */
    public void navi_right_btn(View view){
        Intent intent = new Intent(this, IdInformationActivity.class);
        intent.putExtra("EXTRA_PHONENUMBER", phonenumber);
        intent.putExtra("EXTRA_ICCIDNUMBER", iccidnumber);
        startActivity(intent);
        this.finish();
    }
    /**
     * Opens a date picker seeded from the view's current text when it is exactly 8 characters, and
     * from deafultdata otherwise. For example, "20991231" seeds year 2099, month 12, day 31, while
     * the 2-character "长期" falls back to the default. Nothing happens when fechType is 2, because
     * the dates then come from the card reader.
     */
    private void choosetime(final  View view,String deafultdata){
        if(fechType==2)return;
        final ChooseDateDialog dialog = new ChooseDateDialog();
        String DateStr = ((TextView)view).getText().toString();
        String[] DateStrs = new String[3];
        if(DateStr.length()==8){
            DateStrs[0] = DateStr.substring(0,4);
            DateStrs[1] = DateStr.substring(4,6);
            DateStrs[2] = DateStr.substring(6,8);
        }else{
            DateStrs[0] = deafultdata.substring(0,4);
            DateStrs[1] = deafultdata.substring(4,6);
            DateStrs[2] = deafultdata.substring(6,8);
        }
        // The picker returns year, month and day as ints. Month and day are zero-padded, so {1990,
        // 1, 1} becomes "19900101", the same 8-character form read by the length check above and
        // by OpenUser.
        dialog.createDialog(this, DateStrs, new ChooseDateInterface() {
            @Override
            public void sure(int[] dateints) {
                String year = String.valueOf(dateints[0]);
                String month = dateints[1]<10?"0"+String.valueOf(dateints[1]):String.valueOf(dateints[1]);
                String day = dateints[2]<10?"0"+String.valueOf(dateints[2]):String.valueOf(dateints[2]);
                ((TextView)view).setText(year+month+day);
            }
        });
    }
    /**
     * requestPermissions needs API 23, so the annotation covers the whole handler.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.starttime_tv:
                choosetime(starttime_tv,"20000101");
                break;
            case R.id.endtime_tv:
                // The end-date default is the string TimeUtil.getStringDateShort3 returns, the
                // same value OpenUser compares expiry against.
                choosetime(endtime_tv,TimeUtil.getStringDateShort3());
                break;
            case R.id.address_ll:
                SetFocus(address_et);
                break;
            // Both the birthday text and its row open the picker, seeded with 19900101 when the
            // field is empty.
            case R.id.idbirthday_tv:
            case R.id.idbirthday_rl:
                choosetime(idbirthday_tv,"19900101");
                break;
            case R.id.idissuing_rl:
                SetFocus(idissuing_et);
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
            case R.id.idusername_rl:
                SetFocus(idusername_et);
                break;
            // Tapping an image previews the local file only when both camera and storage
            // permission are held and that image exists. Otherwise both permissions are requested,
            // and nothing is shown until the user taps again.
            case R.id.idmain_iv:
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                    if(mMainPhotoExist){
                        PhotoPopWindow phopup = new PhotoPopWindow(this);
                        // The preview path is rebuilt from the same directory and base name that
                        // the capture or download used.
                        phopup.show(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"hx/account/image"+File.separator+mMainPhotoName+".jpg");
                    }
                }else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},NEED_CAMERA);
                }
                break;
            case R.id.idother_iv:
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                    if(mOtherPhotoExist){
                        PhotoPopWindow phopup = new PhotoPopWindow(this);
                        phopup.show(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"hx/account/image"+File.separator+mOtherPhotoName+".jpg");
                    }
                }else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},NEED_CAMERA);
                }
                break;
            case R.id.idhold_iv:
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                    if(mHoldPhotoExist){
                        PhotoPopWindow phopup = new PhotoPopWindow(this);
                        phopup.show(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"hx/account/image"+File.separator+mHoldPhotoName+".jpg");
                    }
                }else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},NEED_CAMERA);
                }
                break;
            // Each capture button sets mPhotoType, picks a new base name, resolves filePath and
            // opens the capture screen. The contentType extra tells that screen which side is
            // expected. The back (2) and handheld (3) cases below repeat the same steps.
            case R.id.uploadidmain_btn:
                // Capture needs external storage. Without it only a toast appears and no field
                // changes.
                if (FileUtil.isSDCardEnable()) {
                    mPhotoType = 1;
                    mMainPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
                    FileUtil fu = new FileUtil("hx/account/image", mMainPhotoName + ".jpg");
                    filePath = fu.getFilePath();
                    Intent intent = new Intent(this, CameraActivity.class);
                    // canuploadLocal passes Constant.CANLOCALUPLOADFLAG through to the capture
                    // screen; ChnlCode comes from GetUser.
                    intent.putExtra("canuploadLocal",Constant.CANLOCALUPLOADFLAG);
                    intent.putExtra("outputFilePath", filePath);
                    intent.putExtra("contentType", "IDCardFront");
                    intent.putExtra("ChnlCode", GetUser.getChnlCode(this));
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }else{
                    showToast("请检查SD卡");
                }
                break;
            case R.id.uploadidother_btn:
                if(FileUtil.isSDCardEnable()){
                mPhotoType = 2;
                mOtherPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
                FileUtil fu = new FileUtil("hx/account/image",mOtherPhotoName+".jpg");
                filePath =  fu.getFilePath();
                Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("outputFilePath",filePath);
                    intent.putExtra("canuploadLocal",Constant.CANLOCALUPLOADFLAG);
                intent.putExtra("contentType", "IDCardBack");
                intent.putExtra("ChnlCode",GetUser.getChnlCode(this));
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }else{
                showToast("请检查SD卡");
                }
                break;
            case R.id.uploadidhold_btn:
                if(FileUtil.isSDCardEnable()){
                mPhotoType = 3;
                    mHoldPhotoName = TimeUtil.getStringDateShort2()+"_"+phonenumber;
                    FileUtil fu = new FileUtil("hx/account/image",mHoldPhotoName+".jpg");
                      filePath =  fu.getFilePath();
                Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("outputFilePath",filePath);
                    intent.putExtra("canuploadLocal",Constant.CANLOCALUPLOADFLAG);
                intent.putExtra("contentType", "IDCardBody");
                intent.putExtra("ChnlCode", GetUser.getChnlCode(this));
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }else{
                showToast("请检查SD卡");
                }
                break;
            case R.id.account_next2_btn://下一页
                OpenUser();
                break;
        }
    }
    /**
     * Moves focus to a field and toggles the soft keyboard, which the window otherwise keeps
     * hidden. It is ignored when fechType is 2, since the reader-filled fields are locked. Because
     * toggleSoftInput flips the current state, a second call while the keyboard is open closes it.
     */
    private void SetFocus(EditText et){
        if(fechType==2)return;
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 only relays a successful result as the SCANBLUETOOTH_BROADCAST broadcast
        // and does not affect the camera branch below.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent("SCANBLUETOOTH_BROADCAST");
                sendBroadcast(intent);
            }
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // A result without a contentType extra is ignored; the image view, exist flag and
            // upload are left untouched.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("contentType"))) {
                // The branch follows the mPhotoType set when the capture button was tapped. Any
                // value other than 1 or 2 is treated as the handheld image.
                if (mPhotoType == 1) {
                    Log.d("filePath Width", filePath + " " + idmain_iv.getWidth());
                    // The thumbnail is decoded at the view's current size and then reduced again
                    // by Bitmap2Small with factor 2 before display.
                    mBitmap = PhotoUtil.getImageThumbnail(filePath, idmain_iv.getWidth(), idmain_iv.getHeight());
                    idmain_iv.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                    // The upload reads filePath when its worker thread runs, so filePath must
                    // still name this capture at that point.
                    upLoadFile(mMainPhotoName);
                    // The exist flag is set as soon as the upload starts, not when it succeeds.
                    // That is why OpenUser also checks the server picture name.
                    mMainPhotoExist = true;
                } else if (mPhotoType == 2) {
                    Log.d("filePath Width", filePath + " " + idother_iv.getWidth());
                    mBitmap = PhotoUtil.getImageThumbnail(filePath, idother_iv.getWidth(), idother_iv.getHeight());
                    idother_iv.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                    upLoadFile(mOtherPhotoName);
                    mOtherPhotoExist = true;
                } else {
                    // Handheld branch, same steps as the two above, against idhold_iv and
                    // mHoldPhotoName.
                    Log.d("filePath Width", filePath + " " + idhold_iv.getWidth());
                    mBitmap = PhotoUtil.getImageThumbnail(filePath, idhold_iv.getWidth(), idhold_iv.getHeight());
                    idhold_iv.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                    upLoadFile(mHoldPhotoName);
                    mHoldPhotoExist = true;
                }
            }
        }
    }
    /**
     * Entry point for card reader results, which may arrive off the UI thread, so all view work is
     * posted to the UI thread. A null bean is ignored.
     */
    public void SetYsReaderResult(final IDCardBean bean){
        if(bean!=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Switching to fechType 2 turns SetFocus and choosetime into no-ops and
                    // changes what later uploads send and how their responses are parsed.
                    fechType = 2;
                    idusername_et.setText(bean.getName());
                    idnumber_et.setText(bean.getNumber());
                    idnation_et.setText(bean.getNation());
                    idsex_et.setText(bean.getSex());
                    address_et.setText(bean.getAddress());
                    idissuing_et.setText(bean.getIssuing());
                    starttime_tv.setText(bean.getStarttime());
                    endtime_tv.setText(bean.getEndtime());
                    // Strips the year, month and day markers; for example, "1990年01月01日" becomes
                    // "19900101".
                    String birthday = bean.getBirthday().replace("年","").replace("月","").replace("日","");
                    idbirthday_tv.setText(birthday);
                    // Locks the six text fields read from the card. The contact phone and the date
                    // views stay as they were.
                    setEditTextUnable();
                }
            });
        }
    }

    /**
     * Only the last capture's bitmap is recycled. Downloaded images never land in this field,
     * because the download callback's parameter of the same name shadows it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap != null) {
            mBitmap.recycle();
            System.gc();
        }
    }
    /**
     * Consumes every key by returning true. Only back has an action, the confirmation dialog from
     * showTip.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            showTip();
        }
        return true;
    }
    /**
     * Cancel only hides the dialog. The red confirm action hides it and finishes the activity,
     * dropping any input not yet submitted.
     */
    private void showTip(){
        LemonHello.getWarningHello(getResources().getString(R.string.giveuptip), "")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                        view.hide();
                    }
                }))
                .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                        view.hide();
                        finish();
                    }
                }))
                .show(this);
    }
    /**
     * 上传文件
     */
    public void upLoadFile(final String fileName){
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "upLoadFile", new Class[]{String.class},new Object[]{fileName});
        setMethod(method);
        showWaiteWithText(getResources().getString(R.string.showwait));
        new Thread(){
            @Override
            public void run() {
                // ifsuccess is shared activity state. It is cleared for each upload and decides in
                // onFinished whether the wait dialog still needs closing, since the success path
                // shows successWaitDialog instead.
                ifsuccess = false;
                RequestParams params = new RequestParams("https://agent-api.example/api/uploadFile");
                params.setConnectTimeout(30000);
                params.setReadTimeout(30000);
                // Connect and read timeouts are 30000 ms each, with at most one retry.
                params.setMaxRetryCount(1);
                params.setMultipart(true);
                params.addQueryStringParameter("fileName",fileName);
                params.addBodyParameter("fechType",String.valueOf(fechType));
                params.addBodyParameter("type",String.valueOf(mPhotoType));
                params.addBodyParameter("orderId",orderid);
                // The header is built from the token with an empty string as the body argument.
                RequestAddHeader.addHeader(GetToken(IdInformationOCRActivity.this),"",params);
                // Takes a snapshot of filePath when the thread runs; onFinished later overwrites
                // filePath with the handheld image path.
                String file_path = filePath;
                params.addBodyParameter("clientFile", new File(file_path), null);
                LogUtils.d("path",file_path);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("onSuccess",result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        // CheckCode judges the parsed result bean. On success every photo row
                        // loses its error highlight.
                        if(CheckCode(bean)){
                            ifsuccess = true;
                            idmain_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg3));
                            idother_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg3));
                            idhold_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg3));
                            successWaitDialog("上传成功");
                            JSONObject jsonObject = null;
                            try {
                                // datas is a JSON string. With server OCR (fechType 1) it also
                                // carries cardInfo, whose values are themselves JSON strings, each
                                // holding the recognised text under "words".
                                jsonObject = new JSONObject(bean.getDatas());
                                if(fechType==1){
                                    // Front side: reads name, sex, address, ID number, birth date
                                    // and nation, and only then picnamez. Any missing key throws
                                    // JSONException before picnamez is set, so OpenUser later asks
                                    // for this image again.
                                    if(mPhotoType==1){
                                        //提取人像面数据
                                        String cardinfostr = jsonObject.getString("cardInfo");
                                        JSONObject cardinfojson = new JSONObject(cardinfostr);
                                        JSONObject namejson = new JSONObject(cardinfojson.getString("姓名"));
                                        final String name = namejson.getString("words");
                                        JSONObject sexjson = new JSONObject(cardinfojson.getString("性别"));
                                        final String sex = sexjson.getString("words");
                                        JSONObject addressjson = new JSONObject(cardinfojson.getString("住址"));
                                        final String address = addressjson.getString("words");
                                        JSONObject numberjson = new JSONObject(cardinfojson.getString("公民身份号码"));
                                        final String number = numberjson.getString("words");
                                        JSONObject birthdayjson = new JSONObject(cardinfojson.getString("出生"));
                                        final String birthday = birthdayjson.getString("words");
                                        JSONObject nationjson = new JSONObject(cardinfojson.getString("民族"));
                                        final String nation = nationjson.getString("words");
                                        picnamez = jsonObject.getString("picnamez");
                                        // Form writes are posted to the UI thread. The parsed
                                        // strings are final locals so the Runnable can capture
                                        // them.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                idusername_et.setText(name);
                                                idnumber_et.setText(number);
                                                idnation_et.setText(nation);
                                                idsex_et.setText(sex);
                                                address_et.setText(address);
                                                idbirthday_tv.setText(birthday);
                                            }
                                        });
                                    }else if(mPhotoType==2){
                                        String cardinfostr = jsonObject.getString("cardInfo");
                                        JSONObject cardinfojson = new JSONObject(cardinfostr);
                                        JSONObject issuingjson = new JSONObject(cardinfojson.getString("签发机关"));
                                        final String  issuing = issuingjson.getString("words");
                                        JSONObject starttimejson =  new JSONObject(cardinfojson.getString("签发日期"));
                                        final String starttime = starttimejson.getString("words");
                                        JSONObject endtimejson =  new JSONObject(cardinfojson.getString("失效日期"));
                                        final String endtime = endtimejson.getString("words");
                                        picnamef = jsonObject.getString("picnamef");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                idissuing_et.setText(issuing);
                                                starttime_tv.setText(starttime);
                                                endtime_tv.setText(endtime);
                                            }
                                        });
                                    }else{
                                        picnamehand = jsonObject.getString("picnamehand");
                                    }
                                }else{
                                    if(mPhotoType==1){
                                        picnamez = jsonObject.getString("picnamez");
                                    }else if(mPhotoType==2){
                                        picnamef = jsonObject.getString("picnamef");
                                    }else{
                                        picnamehand = jsonObject.getString("picnamehand");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A failure only logs and shows a toast; the picture name and exist flag
                        // for this capture stay as they are.
                        LogUtils.e("onError", ex.toString());
                        showToast("上传失败");
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {
                    }
                    // Runs after success, error or cancel. It deletes all three local image files,
                    // rebuilding each path from its base name, which leaves filePath holding the
                    // handheld path.
                    @Override
                    public void onFinished() {
                        FileUtil fu = new FileUtil("hx/account/image", mMainPhotoName + ".jpg");
                        filePath = fu.getFilePath();
                        FileUtil.deleteFile(filePath);
                        fu = new FileUtil("hx/account/image", mOtherPhotoName + ".jpg");
                        filePath = fu.getFilePath();
                        FileUtil.deleteFile(filePath);
                        fu = new FileUtil("hx/account/image", mHoldPhotoName + ".jpg");
                        filePath = fu.getFilePath();
                        FileUtil.deleteFile(filePath);
                        // When the registered method reports getIfAction, the wait dialog is left
                        // alone here. Otherwise it is closed only if the upload did not succeed.
                        if(method.getIfAction()){return;}
                        LogUtils.d("onFinished","onFinished");
                        if(!ifsuccess)
                        dismissWaitDialog();
                    }
                });
            }
        }.start();
    }
    /**
     * Written on the upload path and read in onFinished. Overlapping uploads share this one flag.
     */
    boolean ifsuccess = false;
    /**
     * Checks the form, then posts the full record. Every highlight is reset first, so only the
     * first failing check gets a red stroke. Checks run in a fixed order: contact phone, name,
     * sex, nation, birthday, ID number, address, issuing authority, start date, end date. After
     * those come the phone and end-date formats, expiry, and the three images.
     */
    public void  OpenUser(){
        String address =  address_et.getText().toString().trim();
        String idbirthday =  idbirthday_tv.getText().toString().trim();
        String idnation =  idnation_et.getText().toString().trim();
        String idissuing =  idissuing_et.getText().toString().trim();
        String idnumber =  idnumber_et.getText().toString().trim();
        String idusername =  idusername_et.getText().toString().trim();
        String idsex =  idsex_et.getText().toString().trim();
        String contactphone = contactphone_et.getText().toString().trim();
        String starttime =  starttime_tv.getText().toString().trim();
        String endtimestr =  endtime_tv.getText().toString().trim();
        // The long-term label is sent as 20991231, the inverse of the mapping in showIdCardData.
        String endtime = endtimestr.equals("长期") ? "20991231" : endtimestr;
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

        if(contactphone.equals("")) {
            contactphone_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(contactphone_et);
            showToast("请完善信息");
            return;
        }
        if(idusername.equals("")){
            idusername_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idusername_et);
            showToast("请完善信息");
            return;
        }
        if(idsex.equals("")) {
            idsex_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idsex_et);
            showToast("请完善信息");
            return;
        }
        if(idnation.equals("")){
            idnation_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idnation_et);
            showToast("请完善信息");
            return;
        }
        // The date fields are TextViews filled by the picker, so a failing date gets a highlight
        // but no focus.
        if(idbirthday.equals("")) {
            idbirthday_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            showToast("请完善信息");
            return;
        }
        if(idnumber.equals("")){
            idnumber_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idnumber_et);
            showToast("请完善信息");
            return;
        }
        if(address.equals("")){
            address_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(address_et);
            showToast("请完善信息");
            return;
        }
        if(idissuing.equals("")) {
            idissuing_rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(idissuing_et);
            showToast("请完善信息");
            return;
        }
        if(starttime.equals("")) {
            starttime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            showToast("请完善信息");
            return;
        }
        if(endtime.equals("")){
            endtime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            showToast("请完善信息");
            return;
        }
        if(!MachesUtil.IsPhone(contactphone))
        {
            contactphone_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            SetFocus(contactphone_et);
            showToast("手机号码格式错误");
            return;
        }
        // IsTime must accept endtime before the integer comparison below, because Integer.valueOf
        // throws on text that is not a number.
        if(!MachesUtil.IsTime(endtime)){
            endtime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            showToast("请检查身份证有效期");
            return;
        }
        // Both sides are compared as integers of 8-digit date text, so numeric order matches date
        // order. For example, an end date of 20000101 is below any later day string and is
        // refused.
        if(Integer.valueOf(TimeUtil.getStringDateShort3())>Integer.valueOf(endtime)){
            showToast("身份证已过期");
            return;
        }
        // Each image needs both a server name from an upload or reload and its local exist flag. A
        // failing photo row gets normal_bg4 instead of the red stroke.
        if(picnamez.equals("")||!mMainPhotoExist){
            idmain_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg4));
            showToast("请重新上传反面照片");
            return;
        }
        if(picnamef.equals("")||!mOtherPhotoExist){
            idother_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg4));
            showToast("请重新上传正面照片");
            return;
        }
        if(picnamehand.equals("")||!mHoldPhotoExist){
            idhold_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg4));
            showToast("请重新上传手持身份证照片");
            return;
        }
        //提交走流程
        final ReActionMethod method = new ReActionMethod();
        // Registered with null parameter types and arguments, since OpenUser takes none.
        method.setActionMethod(this, "OpenUser", null,null);
        setMethod(method);
        showWaiteWithText(getResources().getString(R.string.showwait));
        new Thread(){
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://agent-api.example/api/user/openUser");
                params.setCharset("UTF-8");
                // The locals validated above are captured by the thread, so the posted record is
                // the form exactly as checked.
                JSONObject json = new JSONObject();
                try {
                    json.put("orderId",orderid);
                    json.put("svcNumber", phonenumber);
                    json.put("fechType",fechType);
                    json.put("linkPhone", contactphone);
                    json.put("iccid",iccidnumber);
                    json.put("picnamez", picnamez);
                    json.put("picnamef", picnamef);
                    json.put("picnamehand", picnamehand);
                    json.put("custcertno", idnumber);
                    json.put("custname", idusername);
                    json.put("gender", idsex);
                    json.put("nation", idnation);
                    json.put("birthdayDate", idbirthday);
                    json.put("address", address);
                    json.put("issuingauthority", idissuing);
                    // certvalidDate is the validity start and certexpDate the end, already mapped
                    // from the long-term label to 20991231.
                    json.put("certvalidDate", starttime);
                    json.put("certexpDate", endtime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()",json.toString());
                params.setBodyContent(json.toString());
                // The header is built from the same JSON text that is set as the body.
                RequestAddHeader.addHeader(GetToken(IdInformationOCRActivity.this),json.toString(),params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------",result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        if(CheckCode(bean)){
                            // On success the REVIEW_BROADCAST broadcast goes out and turnActivity
                            // opens the review screen with the same order id. On failure nothing
                            // navigates.
                            sendBroadcast(new Intent("REVIEW_BROADCAST"));
                            Intent intent = new Intent(IdInformationOCRActivity.this, IdReviewOCRActivity.class);
                            intent.putExtra("EXTRA_ORDERID",orderid);
                            turnActivity(intent);
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network error is only logged. onFinished closes the wait dialog unless
                        // getIfAction is set.
                        LogUtils.d("ex------",ex.toString());
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {
                    }
                    @Override
                    public void onFinished() {
                        if(method.getIfAction()){return;}
                        dismissWaitDialog();
                    }
                });
            }
        }.start();
    }
    /**
     * Loads a saved order by id and passes its datas JSON to showIdCardData. tryGetPhotoNum is
     * reset here because the three downloads started there count up to 3 before the wait dialog
     * closes. On a failed check or a network error the dialog closes at once instead, unless
     * getIfAction is set.
     */
    public void getdata(final String orderid) {
        final ReActionMethod method = new ReActionMethod();
            method.setActionMethod(this, "getdata", new Class[]{String.class},new Object[]{orderid});
        setMethod(method);
        showWaiteWithText(getResources().getString(R.string.showwait));
        tryGetPhotoNum = 0;
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://agent-api.example/api/user/getOrderInfo");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", orderid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()",json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(IdInformationOCRActivity.this),json.toString(),params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        if (CheckCode(bean)) {
                            // showIdCardData posts its work to the UI thread itself, so calling it
                            // from this callback is enough.
                            showIdCardData(bean.getDatas());
                        } else if (!method.getIfAction()) {
                            dismissWaitDialog();
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                        if (!method.getIfAction()) {
                            dismissWaitDialog();
                        }
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {
                    }
                    // Left empty, because on success the dialog has to stay up until the image
                    // downloads finish.
                    @Override
                    public void onFinished() {
                    }
                });
            }
        }.start();
    }
    /**
     * Downloads one stored image by its server id on a worker thread through DownLoadPhoto, saves
     * it under filename and shows it in pimageView. witchPhotoType counts 0 main, 1 other, 2
     * handheld, unlike mPhotoType's 1 to 3.
     */
    private  void   getPicture(final String pictureid,final String filename, final ImageView pimageView,final int witchPhotoType){
        new Thread(){
            @Override
            public void run() {
                DownLoadPhoto downloadPhotos = new DownLoadPhoto();
                downloadPhotos.setToken(GetToken(IdInformationOCRActivity.this));
                downloadPhotos.setFileName(filename);
                downloadPhotos.setWitchPhotoType(witchPhotoType);
                downloadPhotos.setUrlPath("https://agent-api.example/api/downloadFile/"+pictureid);
                downloadPhotos.down(pimageView, new downLoadInterface() {
                    @Override
                    public void Success(final ImageView imageView,int pp,final Bitmap mBitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The image is reduced by Bitmap2Small with factor 2, like a fresh
                                // capture.
                                imageView.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                            }
                        });
                    // Sets the exist flag from the callback's own thread right after the display
                    // is posted: pp 0 is main, 1 is other, anything else is handheld.
                    if(pp==0){
                        mMainPhotoExist = true;
                    }else if (pp==1)
                    {
                        mOtherPhotoExist = true;
                    }else{
                        mHoldPhotoExist = true;
                    }
                    }
                    @Override
                    public void Finish() {
                        // Counts finished downloads whatever their outcome; the third one closes
                        // the wait dialog. Only getdata resets the counter.
                        tryGetPhotoNum++;
                        if(tryGetPhotoNum>=3)
                        dismissWaitDialog();
                    }
                    @Override
                    public void Error(String str,int pp) {
                        if(pp==0){
                            showToast("身份证反面"+str);
                        }else if(pp==1){
                            showToast("身份证正面"+str);
                        }else{
                            showToast("手持照片"+str);
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * Makes the six card fields non-focusable, so neither touch nor SetFocus can edit them.
     * Nothing in this class turns them back on.
     */
    private void setEditTextUnable(){
        //fechType2 额外方法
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
     * Fills the form from a saved order's JSON on the UI thread and starts the three image
     * downloads. Each value is read with getString, so a missing key throws and skips every field
     * and download after it.
     */
    private void showIdCardData(final String jsondata){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject  = null;
                try {
                    jsonObject = new JSONObject(jsondata);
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
                    String certexpDate = jsonObject.getString("certexpDate");
                    // 20991231 is shown as the long-term label 长期, the reverse of OpenUser's
                    // mapping, so a reloaded record submits the same value again.
                    certexpDate =  certexpDate.equals("20991231")?"长期":certexpDate;
                    endtime_tv.setText(certexpDate);
                    contactphone_et.setText(jsonObject.getString("linkPhone"));
                    // fechType comes from the saved order, so a record made with the card reader
                    // keeps SetFocus and choosetime disabled.
                    fechType =Integer.valueOf(jsonObject.getString("fechType"));
                    picnamehand =  jsonObject.getString("picnamehand");
                    // Reloaded images get "h_", "m_" or "o_" before the phone number, which keeps
                    // their local names apart when they share the same date string.
                    mHoldPhotoName = TimeUtil.getStringDateShort2()+"h_"+phonenumber;
                    // Each download starts right after its picture name is read; the order here is
                    // handheld, main, other.
                    getPicture(picnamehand,mHoldPhotoName,idhold_iv,2);
                    picnamez =  jsonObject.getString("picnamez");
                    mMainPhotoName = TimeUtil.getStringDateShort2()+"m_"+phonenumber;
                    getPicture(picnamez,mMainPhotoName,idmain_iv,0);
                    picnamef = jsonObject.getString("picnamef");
                    mOtherPhotoName = TimeUtil.getStringDateShort2()+"o_"+phonenumber;
                    getPicture(picnamef,mOtherPhotoName,idother_iv,1);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Only the first grant result is checked. On a grant nothing runs and the user taps the image
     * again; on a refusal a toast says camera and file access are needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                showToast("该功能需要相机和读写文件权限");
            }
        }
    }

}

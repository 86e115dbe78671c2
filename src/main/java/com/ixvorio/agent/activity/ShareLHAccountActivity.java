/*
 * Collects ID-card data and delivery details for a shared-number order. The agent takes three
 * photos: the card's portrait side, its emblem side and a third photo. Each photo is uploaded, and
 * the server's OCR reply fills the customer fields; then the agent picks a region and types the
 * contact fields. A capture runs openCamera, then onActivityResult, then upLoadFile, and all three
 * read the shared mPhotoType and filePath, which only describe the latest capture. On submit,
 * onClick checks the fields in a fixed order, and nextTransferInfo hands them to
 * ShareOrderActivity as extras. OpenUserForReal instead posts the same fields as JSON, and
 * getAppConfig, started from onCreate, loads a flag that openCamera later passes to the camera
 * screen.
 */
package com.ixvorio.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.GetUser;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.FileUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.MachesUtil;
import com.ixvorio.agent.utils.PhotoUtil;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.TimeUtil;
import com.ixvorio.agent.widget.addressSelector.PopupU;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is itself the click listener for the area row, the three photo views and the submit
 * button, and onClick dispatches on the view id.
 */
public class ShareLHAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Service number from the launching intent's "phone" extra. When it is empty, later code falls
     * back to Constant.NUMNER_ORDER, or to Constant.PRE_OCCUPY_NUMBER in the submit check. It is
     * also appended to every photo file name.
     */
    private String phonenumber="";
    /**
     * Order id from the intent's "orderid" extra; Constant.ID_ORDER is used wherever this is
     * empty.
     */
    private String orderid="";

    /**
     * 拍照图片的文件名
     */
    private String mMainPhotoName = "";
    /**
     * Base names without .jpg for the emblem-side and type-3 photos. Each is rebuilt on every
     * openCamera call for its type and reused after any upload to delete the local file.
     */
    private String mOtherPhotoName = "";
    private String mHoldPhotoName = "";
    /**
     * Full path of the file the camera writes. openCamera sets it, and onActivityResult and the
     * upload thread read it. The upload's onFinished then overwrites it with each deleted path in
     * turn, so after an upload it holds the type-3 photo path.
     */
    private String filePath = "";
    // 各照片是否已拍摄
    private boolean mMainPhotoExist = false;
    private boolean mOtherPhotoExist = false;
    private boolean mHoldPhotoExist = false;
    /**
     * Thumbnail of the latest capture, shared by all three photo types and replaced on every
     * camera result.
     */
    private Bitmap mBitmap;

    // 相机的请求码
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Static reference to the newest instance, set in onCreate; nothing in this class clears it.
     */
    public static ShareLHAccountActivity Instance;
    /**
     * Nothing in the class reassigns this, so upload replies are always parsed as OCR results, and
     * the same value is sent as "fechType" on upload and submit.
     */
    private int fechType = 1;//信息录入方式，1为OCR
    /**
     * openCamera sets this before the camera starts. onActivityResult and the upload thread read
     * it afterwards to choose the image view, the reply fields and the "type" parameter.
     */
    private int mPhotoType;//上传的文件类型，1为人像面，2为国徽面，3为手持面
    private String custname;//姓名
    private String gender;//性别
    private String nation;//民族
    private String birthdayDate;//出生年月
    private String address;//住址
    private String custcertno;//身份证号码
    private String certexpDate;//证件失效日期
    private String issuingauthority;//签发机关
    private String certvalidDate;//签发日期
    /**
     * Server-side picture names taken from the upload replies. Each stays null until its reply
     * parses, and submit refuses to continue while any of the three is empty.
     */
    private String picnamez;//正面文件名
    private String picnamef;//背面文件名
    private String picnamehand;//手拿文件名

    /**
     * Preview views for photo types 1, 2 and 3; their current width and height size the decoded
     * thumbnail.
     */
    private ImageView tx_iamge,gh_iamge,mg_iamge;

    private RelativeLayout chosearea_realy;
    /**
     * Contact fields. Their trimmed text is passed on at submit, and the phone field must also
     * pass MachesUtil.IsPhone.
     */
    private EditText recieveaddress_edt,recievename_edt,recievephone_edt;
    private TextView recievearea_tv;
    // 是否上传成功
    private boolean ifsuccess;
    private Button submit_btn;
    private TextView xieyi_tv;
    private CheckBox agree_box;

    /**
     * These show the OCR name and ID number from the portrait side and the issue-to-expiry range
     * from the emblem side.
     */
    private TextView cardname_tv,cardnum_tv,cardtime_tv;
    //地区码
    private String provinceCode, cityCode, areaCode, countyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_lhaccount);
        Instance = this;
        HidenKeyBoard();
        // Starts the config request on a background thread. openCamera passes
        // Constant.CANLOCALUPLOADFLAG, so a camera opened before the reply arrives gets whatever
        // value the global held before.
        getAppConfig();
        findviewbyid();
        // A missing extra leaves the field null, which the TextUtils.isEmpty fallbacks treat the
        // same as empty.
        phonenumber=getIntent().getStringExtra("phone");
        orderid=getIntent().getStringExtra("orderid");
        List orderfeebeans=(List) getIntent().getSerializableExtra("feeDetailList");
    }

    /**
     * Binds views and listeners, and makes only the agreement title inside xieyi_tv clickable.
     */
    private void findviewbyid(){
        cardname_tv=(TextView)findViewById(R.id.cardname_tv);
        cardnum_tv=(TextView)findViewById(R.id.cardnum_tv);
        cardtime_tv=(TextView)findViewById(R.id.cardtime_tv);

        chosearea_realy=(RelativeLayout)findViewById(R.id.chosearea_realy);
        chosearea_realy.setOnClickListener(this);
        recievename_edt=(EditText)findViewById(R.id.recievename_edt);
        recievephone_edt=(EditText)findViewById(R.id.recievephone_edt);
        recievearea_tv =(TextView)findViewById(R.id.recievearea_tv);
        xieyi_tv=(TextView)findViewById(R.id.xieyi_tv);
        SpannableString spanTips = new SpannableString("已阅读并同意"+"《示例通信入网协议》");
        // The span covers just the bracketed title: the prefix has 6 characters, so index is 6 and
        // the span ends at 6 + 10 = 16.
        int index =spanTips.toString().indexOf("《示例通信入网协议》");
        spanTips.setSpan(new ClickSpanOpen(this), index, index + "《示例通信入网协议》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xieyi_tv.setText(spanTips);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        xieyi_tv.setMovementMethod(LinkMovementMethod.getInstance());
        recieveaddress_edt=(EditText)findViewById(R.id.recieveaddress_edt);

        tx_iamge=(ImageView)findViewById(R.id.tx_iamge);
        tx_iamge.setOnClickListener(this);
        gh_iamge=(ImageView)findViewById(R.id.gh_iamge);
        gh_iamge.setOnClickListener(this);
        mg_iamge=(ImageView)findViewById(R.id.mg_iamge);
        mg_iamge.setOnClickListener(this);
        submit_btn=(Button)findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }
    /**
     * Submit stops at the first failed check, with a toast. The checks run in this order: number,
     * region codes, detailed address, recipient, contact phone presence and then format,
     * portrait-side fields with picnamez, emblem-side fields with picnamef, and finally
     * picnamehand.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_btn:
                if(TextUtils.isEmpty(phonenumber)&&TextUtils.isEmpty(Constant.PRE_OCCUPY_NUMBER)){
                    showToast("号码为空");
                    return;
                }else if(TextUtils.isEmpty(provinceCode)||TextUtils.isEmpty(cityCode)||TextUtils.isEmpty(areaCode)){
                    showToast("请选择所在地区");
                    return;
                }else if(TextUtils.isEmpty(recieveaddress_edt.getText().toString())){
                    showToast("请输入详细地址");
                    return;
                }else if(TextUtils.isEmpty(recievename_edt.getText().toString())){
                    showToast("请输入收件人");
                    return;
                }else if(TextUtils.isEmpty(recievephone_edt.getText().toString())){
                    showToast("请输入联系电话");
                    return;
                }else if(!MachesUtil.IsPhone(recievephone_edt.getText().toString())){
                    showToast("请检查联系电话");
                    return;
                }else if(TextUtils.isEmpty(custname)||TextUtils.isEmpty(gender)||TextUtils.isEmpty(address)||TextUtils.isEmpty(custcertno)
                        ||TextUtils.isEmpty(birthdayDate)||TextUtils.isEmpty(nation)||TextUtils.isEmpty(picnamez)){
                    showToast("请重新上传身份证头像面");
                    return;
                }else if(TextUtils.isEmpty(issuingauthority)||TextUtils.isEmpty(certvalidDate)||TextUtils.isEmpty(certexpDate)
                        ||TextUtils.isEmpty(picnamef)){
                    showToast("请重新上传身份证国徽面");
                    return;
                } else if (TextUtils.isEmpty(picnamehand)) {
                    showToast("请上传正面免冠照");
                    return;
                }
                // Reached only when every check passed. It opens the next screen and finishes this
                // one; OpenUserForReal is not called on this path.
                nextTransferInfo();
                break;

            case R.id.chosearea_realy:
                showAddressPickerPop();
                break;
            // The three image ids map to photo types 1 (portrait side), 2 (emblem side) and 3.
            case R.id.tx_iamge:
                openCamera(1);
                break;
            case R.id.gh_iamge:
                openCamera(2);
                break;
            case R.id.mg_iamge:
                openCamera(3);
                break;
        }
    }

    /**
     * 打开照相
     * mPhotoType（1:人像面,2:国徽面,3:手持面）
     *
     * @param photoType
     */
    private void openCamera(int photoType) {
        // Stored before the storage check, so it changes even when the camera does not start. Each
        // branch builds a date-plus-number file name under hx/account/image, keeps its path in
        // filePath and starts the camera for REQUEST_CODE_CAMERA with that type's contentType.
        // Without external storage a branch only shows a toast.
        mPhotoType = photoType;
        // 正面
        if (mPhotoType == 1) {
            // 获取SD卡是否存在
            if (FileUtil.isSDCardEnable()) {
                // 获取当前年月日时分秒
                mMainPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
                // For example, for type 1 the name is the date string, an underscore and
                // phonenumber, and filePath becomes that name plus .jpg in the hx/account/image
                // folder as FileUtil resolves it.
                filePath = new FileUtil("hx/account/image", mMainPhotoName + ".jpg").getFilePath();
                Intent intent2 = new Intent(this,CameraActivity.class);
                // Passes the flag loaded by getAppConfig, which the camera screen receives as
                // canuploadLocal.
                intent2.putExtra("canuploadLocal",Constant.CANLOCALUPLOADFLAG);
                intent2.putExtra("fan_zhuan_flag","");
                intent2.putExtra("outputFilePath",filePath);
                intent2.putExtra("contentType", "IDCardFront");
                intent2.putExtra("ChnlCode",GetUser.getChnlCode(ShareLHAccountActivity.this));
                startActivityForResult(intent2, REQUEST_CODE_CAMERA);
            } else {
                showToast("请检查SD卡");
            }
        } else if (mPhotoType == 2) {
            // 国徽面
            // 获取SD卡是否存在
            if (FileUtil.isSDCardEnable()) {
                // 获取当前年月日时分秒
                mOtherPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
                filePath = new FileUtil("hx/account/image", mOtherPhotoName + ".jpg").getFilePath();
                Intent intent2 = new Intent(this,CameraActivity.class);
                intent2.putExtra("canuploadLocal",Constant.CANLOCALUPLOADFLAG);
                intent2.putExtra("fan_zhuan_flag","");
                intent2.putExtra("outputFilePath",filePath);
                intent2.putExtra("contentType", "IDCardBack");
                intent2.putExtra("ChnlCode",GetUser.getChnlCode(ShareLHAccountActivity.this));
                startActivityForResult(intent2, REQUEST_CODE_CAMERA);
            } else {
                showToast("请检查SD卡");
            }
        } else {
            // 手持面
            // 获取SD卡是否存在
            if (FileUtil.isSDCardEnable()) {
                // 获取当前年月日时分秒
                mHoldPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
                filePath = new FileUtil("hx/account/image", mHoldPhotoName + ".jpg").getFilePath();
                Intent intent2 = new Intent(this,CameraActivity.class);
                intent2.putExtra("canuploadLocal",Constant.CANLOCALUPLOADFLAG);
                // Only the type-3 capture sends a non-empty fan_zhuan_flag; the two card sides
                // send an empty string.
                intent2.putExtra("fan_zhuan_flag","FAN_ZHUAN_FLAG");
                intent2.putExtra("outputFilePath",filePath);
                intent2.putExtra("contentType", "IDCardBody");
                intent2.putExtra("ChnlCode",GetUser.getChnlCode(ShareLHAccountActivity.this));
                startActivityForResult(intent2, REQUEST_CODE_CAMERA);
            } else {
                showToast("请检查SD卡");
            }
        }
    }
    /**
     * 地址选择
     */
    private void showAddressPickerPop() {
        // Sets a global marker before opening the region popup. The callback receives the display
        // text plus the province, city and area codes.
        Constant.CHOSEAREA_REALY = "CHOSEAREA_REALY";
        PopupU.showRegionView(this, new PopupU.OnRegionListener() {
            @Override
            public void onRegionListener(String address, String p, String c, String a) {
                recievearea_tv.setText(address);
                // The chosen text is also published process-wide through
                // Constant.SELECT_RECEIVE_AREA.
                Constant.SELECT_RECEIVE_AREA = address;
                provinceCode = p;
                cityCode = c;
                areaCode = a;
                // The popup returns no separate county code, so the area code is stored in both
                // fields.
                countyCode = a;
            }
        });
    }

    /**
     * 背景不透明度
     *
     * @param alpha
     */
    public void backgroundAlpha(float alpha) {
        // Sets the alpha of the whole window, where 1f is fully opaque; popupDismissListener calls
        // this with 1f when a popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 当popupWindow消失时背景不透明度的改变
     */
    public class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful camera results that carry a non-empty contentType are handled; anything
        // else is ignored and no upload starts.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            if(TextUtils.isEmpty(data.getStringExtra("contentType"))){
                return;
            }
            // 身份证正面图像 根据图片宽高设置imageview
            if (mPhotoType == 1) {
                // Decodes filePath scaled to the view's current size and halves it again with
                // Bitmap2Small before showing it. Each branch follows the same steps for its own
                // view and name.
                mBitmap = PhotoUtil.getImageThumbnail(filePath, tx_iamge.getWidth(), tx_iamge.getHeight());
                tx_iamge.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                // The name only becomes the upload's fileName parameter; the file itself is read
                // from filePath, and the type from mPhotoType, when the upload thread runs.
                upLoadFile(mMainPhotoName);
                mMainPhotoExist = true;
            } else if (mPhotoType == 2) {
                // 国徽面
                mBitmap = PhotoUtil.getImageThumbnail(filePath, gh_iamge.getWidth(), gh_iamge.getHeight());
                gh_iamge.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                upLoadFile(mOtherPhotoName);
                mOtherPhotoExist = true;
            } else {
                // 手持面
                mBitmap = PhotoUtil.getImageThumbnail(filePath, mg_iamge.getWidth(), mg_iamge.getHeight());
                mg_iamge.setImageBitmap(PhotoUtil.Bitmap2Small(mBitmap, 2));
                upLoadFile(mHoldPhotoName);
                mHoldPhotoExist = true;
            }
        }
    }

    /**
     * Registers itself and its argument with setMethod as a ReActionMethod, shows the wait dialog,
     * then sends a multipart POST from a new thread. An accepted reply is parsed by photo type
     * into the customer fields and a server picture name. Afterwards onFinished deletes all three
     * local photo files.
     */
    public void upLoadFile(final String fileName){
        final ReActionMethod method=new ReActionMethod();
        method.setActionMethod(this,"upLoadFile",new Class[]{String.class},new Object[]{fileName});
        setMethod(method);
        showWaiteWithText(getResources().getString(R.string.showwait));
        new Thread(){
            @Override
            public void run() {
                // Reset for each upload so that onFinished can tell whether this particular
                // request was accepted.
                ifsuccess=false;
                RequestParams params=new RequestParams("https://agent-api.example/api/uploadFile");
                // Connect and read timeouts are 30 * 1000 = 30000 ms each, and the request is
                // retried at most once.
                params.setConnectTimeout(30*1000);
                params.setReadTimeout(30*1000);
                params.setMaxRetryCount(1);
                params.setMultipart(true);
                params.addQueryStringParameter("fileName", fileName);
                params.addBodyParameter("fechType", String.valueOf(fechType));
                params.addBodyParameter("type", String.valueOf(mPhotoType));
                params.addBodyParameter("orderId", "");
                RequestAddHeader.addHeader(GetToken(ShareLHAccountActivity.this),"",params);
                // The file sent is whatever filePath holds when this line runs on the worker
                // thread.
                String path=filePath;
                params.addBodyParameter("clientFile", new File(path), null);
                LogUtils.d("path",path);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String s) {
                        LogUtils.d("onSuccess",s);
                        RequestResultBean requestResultBean= ResultUtils.GetResultBean(s);
                        // Only a reply that CheckCode accepts fills any field; otherwise the
                        // earlier values stay as they were.
                        if(CheckCode(requestResultBean)){
                            ifsuccess=true;
                            successWaitDialog("上传成功");
                            try {
                                // Each card entry is read as a string and parsed again to reach
                                // its "words" member, which holds the recognised text.
                                JSONObject jsonobject=new JSONObject(requestResultBean.getDatas());
                                if(fechType ==1){//OCR
                                    if(mPhotoType==1){//正面
                                        // A missing key throws JSONException, which is only
                                        // printed. Fields assigned before the failure keep their
                                        // new values and the rest keep their old ones.
                                        String cardInfo=jsonobject.getString("cardInfo");
                                        JSONObject jsonobjectcardInfo=new JSONObject(cardInfo);
                                        custname=new JSONObject(jsonobjectcardInfo.getString("姓名")).getString("words");
                                        gender =new JSONObject(jsonobjectcardInfo.getString("性别")).getString("words");
                                        address=new JSONObject(jsonobjectcardInfo.getString("住址")).getString("words");
                                        custcertno=new JSONObject(jsonobjectcardInfo.getString("公民身份号码")).getString("words");
                                        birthdayDate=new JSONObject(jsonobjectcardInfo.getString("出生")).getString("words");
                                        nation=new JSONObject(jsonobjectcardInfo.getString("民族")).getString("words");

                                        picnamez=jsonobject.getString("picnamez");
                                        // The fields are written directly in the callback, but the
                                        // text views are updated through runOnUiThread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                cardname_tv.setText(custname);
                                                cardnum_tv.setText(custcertno);
                                            }
                                        });

                                    }else if(mPhotoType==2){//反面
                                        String cardInfo=jsonobject.getString("cardInfo");
                                        JSONObject jsonobjectcardInfo=new JSONObject(cardInfo);
                                        issuingauthority=new JSONObject(jsonobjectcardInfo.getString("签发机关")).getString("words");
                                        certvalidDate=new JSONObject(jsonobjectcardInfo.getString("签发日期")).getString("words");
                                        certexpDate=new JSONObject(jsonobjectcardInfo.getString("失效日期")).getString("words");
                                        picnamef=jsonobject.getString("picnamef");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The expiry is shown exactly as OCR returned it;
                                                // the long-term replacement happens only at submit.
                                                cardtime_tv.setText(certvalidDate+"-"+certexpDate);
                                            }
                                        });
                                    }else{//手持
                                        // The type-3 reply is read only for its server picture
                                        // name, with no OCR card fields.
                                        picnamehand=jsonobject.getString("picnamehand");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        LogUtils.e("onError",throwable.toString());
                        // The wait dialog is not closed here; onFinished closes it because
                        // ifsuccess is still false.
                        showToast("上传失败");
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {
                        // All three local photos are deleted after every upload, whichever photo
                        // was sent, and filePath is reassigned at each step.
                        FileUtil fileUtil = new FileUtil("hx/account/image", mMainPhotoName + ".jpg");
                        filePath = fileUtil.getFilePath();
                        // 上传结束后，删除拍照图片文件
                        FileUtil.deleteFile(filePath);

                        FileUtil fileUtil1 = new FileUtil("hx/account/image", mOtherPhotoName + ".jpg");
                        filePath = fileUtil1.getFilePath();
                        // 上传结束后，删除拍照图片文件
                        FileUtil.deleteFile(filePath);

                        FileUtil fileUtil2 = new FileUtil("hx/account/image", mHoldPhotoName + ".jpg");
                        filePath = fileUtil2.getFilePath();
                        // 上传结束后，删除拍照图片文件
                        FileUtil.deleteFile(filePath);
                        // When the registered ReActionMethod reports getIfAction, this returns
                        // before logging and leaves the dialog as it is.
                        if(method.getIfAction()){
                            return;
                        }
                        LogUtils.d("onFinished","onFinished");
                        // After an accepted reply the dialog was already switched by
                        // successWaitDialog, so it is dismissed here only after a failure.
                        if(!ifsuccess){
                            dismissWaitDialog();
                        }
                    }
                });
            }

        }.start();
    }
    /**
     * Keeps the soft keyboard hidden when the window opens; onCreate calls this before the views
     * are bound.
     */
    @Override
    public void HidenKeyBoard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 办理开户并传递信息
     */
    public void OpenUserForReal(){
        // Registers itself without arguments as a ReActionMethod, then posts every collected field
        // as one UTF-8 JSON body from a new thread.
        final ReActionMethod method=new ReActionMethod();
        method.setActionMethod(this,"OpenUserForReal",null,null);
        setMethod(method);
        new Thread(){
            @Override
            public void run() {
                RequestParams params=new RequestParams("https://agent-api.example/api/order/appSharedNumOpenUser");
                params.setCharset("UTF-8");
                JSONObject json=new JSONObject();
                try {
                    // Order id and number prefer the intent values and fall back to the Constant
                    // order globals; when both are empty the key is left out.
                    if(!TextUtils.isEmpty(orderid)){
                        json.put("orderId", orderid);
                    }else if(!TextUtils.isEmpty(Constant.ID_ORDER)){
                        json.put("orderId", Constant.ID_ORDER);
                    }
                    if(!TextUtils.isEmpty(phonenumber)){
                        json.put("svcNumber", phonenumber);
                    }else if(!TextUtils.isEmpty(Constant.NUMNER_ORDER)){
                        json.put("svcNumber", Constant.NUMNER_ORDER);
                    }
                    json.put("fechType", fechType);//信息录入方式，1为OCR
                    json.put("picnamez", picnamez);
                    json.put("picnamef", picnamef);
                    json.put("picnamehand", picnamehand);
                    json.put("custcertno", custcertno);
                    json.put("custname", custname);
                    json.put("gender", gender);
                    json.put("nation", nation);
                    json.put("birthdayDate", birthdayDate);
                    json.put("address", address);
                    json.put("issuingauthority", issuingauthority);
                    json.put("certvalidDate", certvalidDate);
                    // A long-term card carries the literal expiry 长期, which is replaced by a fixed
                    // eight-digit value. The field itself is overwritten, so later reads see the
                    // replacement.
                    if(certexpDate.equals("长期")){
                        certexpDate="20991231";
                    }
                    json.put("certexpDate", certexpDate);
                    json.put("provinceCode", provinceCode);
                    json.put("cityCode", cityCode);
                    json.put("countyCode",countyCode);
                    json.put("areaCode", areaCode);

                    json.put("contactAddress", recieveaddress_edt.getText().toString().trim());
                    json.put("contactName", recievename_edt.getText().toString().trim());
                    json.put("contactTel", recievephone_edt.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()",json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(ShareLHAccountActivity.this),json.toString(),params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        LogUtils.d("result------",result);
                        RequestResultBean requestResultBean= ResultUtils.GetResultBean(result);
                        // On an accepted reply it sends REVIEW_BROADCAST, opens ShareOrderActivity
                        // with the number and contact fields, and finishes this screen. A rejected
                        // reply or an error leaves the screen open.
                        if(CheckCode(requestResultBean)){
                            sendBroadcast(new Intent("REVIEW_BROADCAST"));
                            Intent intent = new Intent(ShareLHAccountActivity.this, ShareOrderActivity.class);
                            if(!TextUtils.isEmpty(phonenumber)){
                                intent.putExtra("phone", phonenumber);
                            }else if(!TextUtils.isEmpty(Constant.NUMNER_ORDER)){
                                intent.putExtra("phone", Constant.NUMNER_ORDER);
                            }
                            intent.putExtra("contactAddress", recieveaddress_edt.getText().toString().trim());
                            intent.putExtra("contactName", recievename_edt.getText().toString().trim());
                            intent.putExtra("contactTel", recievephone_edt.getText().toString().trim());
                            startActivity(intent);
                            ShareLHAccountActivity.this.finish();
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
                        // Same early return as in the other requests when the registered method
                        // reports getIfAction.
                        if(method.getIfAction()){
                            return;
                        }
                        dismissWaitDialog();
                    }
                });
            }
        }.start();
    }

    /**
     * 直接传递信息下一步
     */
    public void nextTransferInfo(){
            // Puts every collected field into extras for ShareOrderActivity and finishes. The
            // number goes in under both "phone" and "svcNumber" with the same fallback, and
            // fechType is sent as a string. certexpDate is non-empty here because onClick checked
            // it first.
            Intent intent = new Intent(ShareLHAccountActivity.this, ShareOrderActivity.class);
            if(!TextUtils.isEmpty(phonenumber)){
                intent.putExtra("phone", phonenumber);
            }else if(!TextUtils.isEmpty(Constant.NUMNER_ORDER)){
                intent.putExtra("phone", Constant.NUMNER_ORDER);
            }
            if(!TextUtils.isEmpty(orderid)){
                intent.putExtra("orderId", orderid);
            }else if(!TextUtils.isEmpty(Constant.ID_ORDER)){
                intent.putExtra("orderId", Constant.ID_ORDER);
            }
            if(!TextUtils.isEmpty(phonenumber)){
                intent.putExtra("svcNumber", phonenumber);
            }else if(!TextUtils.isEmpty(Constant.NUMNER_ORDER)){
                intent.putExtra("svcNumber", Constant.NUMNER_ORDER);
            }
            intent.putExtra("fechType", String.valueOf(fechType));//信息录入方式，1为OCR
            intent.putExtra("picnamez", picnamez);
            intent.putExtra("picnamef", picnamef);
            intent.putExtra("picnamehand", picnamehand);
            intent.putExtra("custcertno", custcertno);
            intent.putExtra("custname", custname);
            intent.putExtra("gender", gender);
            intent.putExtra("nation", nation);
            intent.putExtra("birthdayDate", birthdayDate);
            intent.putExtra("address", address);
            intent.putExtra("issuingauthority", issuingauthority);
            intent.putExtra("certvalidDate", certvalidDate);
            // Same long-term replacement as in OpenUserForReal, applied before the value is put
            // into the intent.
            if(certexpDate.equals("长期")){
                certexpDate="20991231";
            }
            intent.putExtra("certexpDate", certexpDate);
            intent.putExtra("provinceCode", provinceCode);
            intent.putExtra("cityCode", cityCode);
            intent.putExtra("countyCode",countyCode);
            intent.putExtra("areaCode", areaCode);
            intent.putExtra("contactAddress", recieveaddress_edt.getText().toString().trim());
            intent.putExtra("contactName", recievename_edt.getText().toString().trim());
            intent.putExtra("contactTel", recievephone_edt.getText().toString().trim());
            startActivity(intent);
            ShareLHAccountActivity.this.finish();
    }
    /**
     * 入网协议链接
     */
    public class ClickSpanOpen extends ClickableSpan {
        /**
         * Used only to look up the link colour in updateDrawState.
         */
        private Context context;

        public ClickSpanOpen(Context context) {
            this.context = context;
        }
        @Override
        public void onClick(View widget) {
            // Opens WebViewActivity with the agreement page address under "path2" and a title
            // under "title".
            Intent intent = new Intent();
            intent.putExtra("path2", "https://mp.weixin.qq.com/s/D43GY1a7oTH8yGQo4Aq-_A");
            intent.putExtra("title","入网协议书");
            intent.setClass(ShareLHAccountActivity.this,
                    WebViewActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the title in R.color.text_red2 without an underline instead of the default
            // link style.
            ds.setColor(context.getResources().getColor(R.color.text_red2));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Loads APP_IMG_CAN_LOCAL_UPLOAD into a global at startup; openCamera passes it to the camera.
     */
    public void getAppConfig(){
        // Registers itself like the other requests, then sends a GET with an empty JSON object as
        // body content and the headers from RequestAddHeader.
        final ReActionMethod method=new ReActionMethod();
        method.setActionMethod(this,"getAppConfig", new Class[0],new Object[0]);
        setMethod(method);
        new Thread(){

            @Override
            public void run() {
                RequestParams params=new RequestParams("https://agent-api.example/api/user/appCFG");
                params.setCharset("UTF-8");
                JSONObject json=new JSONObject();
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(ShareLHAccountActivity.this),json.toString(),params);
                LogUtils.d("json.toString()------",json.toString());
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        LogUtils.d("result------",result);
                        RequestResultBean requestResultBean= ResultUtils.GetResultBean(result);
                        if(CheckCode(requestResultBean)){
                            try {
                                JSONObject jsonobject=new JSONObject(requestResultBean.getDatas());
                                // Writes a process-wide value. If the key is missing or not an
                                // int, the JSONException is printed and the previous value
                                // remains.
                                Constant.CANLOCALUPLOADFLAG = jsonobject.getInt("APP_IMG_CAN_LOCAL_UPLOAD");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
                        // Returns early when the registered method reports getIfAction; otherwise
                        // it only logs.
                        if(method.getIfAction()){
                            return;
                        }
                        LogUtils.d("onFinished","onFinished");
                    }
                });
            }
        }.start();

    }
}

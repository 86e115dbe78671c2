/*
 * Drives the identity-document step of a phone-number order. An agent reads a card with a
 * Bluetooth or NFC reader, or loads an existing order; the fields are shown read-only, the card
 * portrait is uploaded, face recognition runs, and the data is sent on. Without an order id, card
 * JSON from ReadCardWaiteActivity is parsed in setCardData, its avatar is saved and sent through
 * uploadHeadImage and upLoadFile, and nextNotification hands everything to SignInformActivity.
 * With an order id, getdata fills the screen from the server and OpenUser posts the record before
 * opening IdReviewActivity. Shared fields such as picnamez, filePath, fechType and mPhotoType, and
 * the static flags Constant.IDCARDTYPE and Constant.isDiscern, make the order of reading,
 * uploading and recognition matter.
 */
package com.ixvorio.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.Id2CardBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.common.CommNavigation;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.interfaces.downLoadInterface;
import com.ixvorio.agent.methods.DownLoadPhoto;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.DES3.Base64;
import com.ixvorio.agent.utils.DensityUtil;
import com.ixvorio.agent.utils.FileUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.MachesUtil;
import com.ixvorio.agent.utils.PhotoUtil;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.TimeUtil;
import com.ixvorio.agent.widget.dialog.HXDialogConfirm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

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

import sunrise.IDImageUtil;

public class IdInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult for a camera result. Only when mPhotoType is 3 does
     * that result lead to a thumbnail and an upload of mHoldPhotoName.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    private LinearLayout nfc_lay,sfsby_lay,chosereadtype,cardmessage,address_ll,endtime_ll;
    private CommNavigation commnavigation;
    private TextView cardtypetv,sfzhm_tv,idbirthday_tv,mz_tv,xm_tv,dz_tv,endtime_tv,starttime_tv,shuoming_tv;
    private RelativeLayout idnumber_rl,idusername_rl,idnation_rl,idbirthday_rl,idissuing_rl,idsex_rl,passcardno_rl;
    private EditText idusername_et,idnumber_et,idnation_et,idsex_et,address_et,idissuing_et,passcardno_et;
    private Button account_next2_btn, reoperation;
    private CheckBox checkbox;
    private Bitmap mBitmap;
    private int mPhotoType,tryGetPhotoNum;                      //标记图片类型以及尝试获取次数
    private String mMainPhotoName = "" ;                        //正面照命名
    private String mHoldPhotoName = "" ;
    private boolean mMainPhotoExist = false ;
    private boolean mOtherPhotoExist = false ;
    private boolean mHoldPhotoExist = false ;
    /**
     * Path of the local image last prepared for upload. upLoadFile sends the file at this path
     * whatever name it is given, so it must point at the right file before each upload starts.
     */
    private String filePath = "";
    private String phonenumber="";
    private String iccidnumber="";
    private String picnamez="";
    private String picnamef="";                                 //反面照
    private String picnamehand="";
    /**
     * Stays empty unless the starting intent carried EXTRA_ORDERID. upLoadFile, getdata and
     * OpenUser send it as orderId, and nextNotification passes it on.
     */
    private String orderid="";
    /**
     * Holds either a reader key set in onClick or the code the server returned in getdata.
     * getFechTypeCode turns the two reader keys into "3" and "4" and passes any other value
     * through unchanged.
     */
    private String fechType = "";
    private final int NEED_CAMERA = 200;
    /**
     * Request code for ReadCardWaiteActivity. onActivityResult treats only result code 1 as a
     * finished read with card JSON in the "result" extra.
     */
    private final int SRREADCARD = 11;
    /**
     * Collects every image path written by uploadHeadImage so that onDestroy can broadcast the
     * whole list for deletion.
     */
    private ArrayList<String> localPhotoList =  new ArrayList<>();
    private Id2CardBean idcardbean = new Id2CardBean();
    private ImageView real_img;
    private TextView tv_discern_type;
    private RelativeLayout rl_discern;
    private LinearLayout starttime_ll;
    /**
     * Null when the intent has no EXTRA_ORDERID. onClick uses that null to choose nextNotification
     * over OpenUser, so this field works as the mode switch between opening and activation.
     */
    String porderid="";
    /**
     * Written by the upload callbacks and read in onFinished. It is reset to false at the start of
     * each upload thread, so an earlier success never marks a new attempt as done.
     */
    boolean ifsuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idinformatiion);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();
        if (intent != null) {
            porderid = intent.getStringExtra("EXTRA_ORDERID");
            if (porderid != null) {
                orderid = porderid;
                getdata(orderid);
            }else{
                // In opening mode the phone number and ICCID come from the intent; in activation
                // mode getdata later takes them from the order instead.
                phonenumber = intent.getStringExtra("EXTRA_PHONENUMBER");
                iccidnumber = intent.getStringExtra("EXTRA_ICCIDNUMBER");
            }
        }
        findviewbyid();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(Constant.isDiscern.equals("1")){
            // On "1" the text in Constant.DiscernMsg is kept as picnamehand, which OpenUser sends
            // later. Removing the rl_discern listener stops a finished recognition from being
            // started again until reoperation restores it.
            picnamehand = Constant.DiscernMsg;
            tv_discern_type.setTextColor(getResources().getColor(R.color.normal_00b));
            tv_discern_type.setText("识别成功");
            rl_discern.setOnClickListener(null);
        }else if(Constant.isDiscern.equals("2")){
            // On "2" the message is shown as it is and the listener stays in place, so the agent
            // can tap to try again.
            tv_discern_type.setTextColor(getResources().getColor(R.color.normal_ff0));
            tv_discern_type.setText(Constant.DiscernMsg);
        }
    }

    /**
     * Binds views and listeners and resets the face-recognition state. It also picks the progress
     * image from Constant.NUMBERFEE and, for any value other than "0", asks the agent to confirm
     * the pre-paid fee.
     */
    private void findviewbyid() {
        commnavigation = (CommNavigation) findViewById(R.id.commnavigation);
        commnavigation.setRightBtnShow(false);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        endtime_ll = (LinearLayout) findViewById(R.id.endtime_ll);
        starttime_ll = (LinearLayout) findViewById(R.id.starttime_ll);
        tv_discern_type = (TextView) findViewById(R.id.tv_discern_type);
        rl_discern = (RelativeLayout) findViewById(R.id.rl_discern);
        rl_discern.setOnClickListener(this);
        // Clears any face-recognition result left in the static flag by an earlier session, so
        // nextNotification and OpenUser require a new recognition.
        Constant.isDiscern = "0";
        account_next2_btn = (Button) findViewById(R.id.account_next2_btn);
        account_next2_btn.setOnClickListener(this);
        reoperation = (Button) findViewById(R.id.reoperation);
        reoperation.setOnClickListener(this);
        chosereadtype = (LinearLayout) findViewById(R.id.chosereadtype);
        nfc_lay = (LinearLayout) findViewById(R.id.nfc_lay);
        nfc_lay.setOnClickListener(this);
        sfsby_lay = (LinearLayout) findViewById(R.id.sfsby_lay);
        sfsby_lay.setOnClickListener(this);
        cardmessage = (LinearLayout) findViewById(R.id.cardmessage);
        cardtypetv = (TextView) findViewById(R.id.cardtypetv);
        sfzhm_tv = (TextView) findViewById(R.id.sfzhm_tv);
        mz_tv = (TextView) findViewById(R.id.mz_tv);
        xm_tv = (TextView) findViewById(R.id.xm_tv);
        dz_tv = (TextView) findViewById(R.id.dz_tv);
        passcardno_rl = (RelativeLayout) findViewById(R.id.passcardno_rl);
        passcardno_et = (EditText) findViewById(R.id.passcardno_et);
        endtime_tv = (TextView) findViewById(R.id.endtime_tv);
        starttime_tv = (TextView) findViewById(R.id.starttime_tv);
        address_ll = (LinearLayout) findViewById(R.id.address_ll);
        address_ll.setOnClickListener(this);
        idbirthday_tv = (TextView) findViewById(R.id.idbirthday_tv);
        idissuing_rl = (RelativeLayout) findViewById(R.id.idissuing_rl);
        idissuing_rl.setOnClickListener(this);
        idusername_rl = (RelativeLayout) findViewById(R.id.idusername_rl);
        idusername_rl.setOnClickListener(this);
        idnumber_rl = (RelativeLayout) findViewById(R.id.idnumber_rl);
        idnumber_rl.setOnClickListener(this);
        idbirthday_rl = (RelativeLayout) findViewById(R.id.idbirthday_rl);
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
        shuoming_tv = (TextView) findViewById(R.id.shuoming_tv);
        // Builds the agreement sentence with its clickable title; setEditTextUnable then locks
        // every card field against typing.
        settext1(shuoming_tv);
        setEditTextUnable();
        real_img = (ImageView)findViewById(R.id.real_img);
        if("0".equals(Constant.NUMBERFEE)){
            real_img.setImageResource(R.drawable.progress8);
        }else{
            real_img.setImageResource(R.drawable.progress5);
            // The positive button finishes this activity. The negative callback does nothing, so
            // choosing activation simply leaves the agent on this page.
            HXDialogConfirm hxDialogConfirm = new HXDialogConfirm(this);
            hxDialogConfirm.setTitle("温馨提示");
            hxDialogConfirm.setContent("本套餐需支付预存款"+ Constant.NUMBERFEE+"元方可正常激活使用,确认继续？");
            hxDialogConfirm.setPositiveButton("返回首页");
            hxDialogConfirm.setNegativeButton("确认激活");
            hxDialogConfirm.show(new HXDialogConfirm.dialogSureClickCallback() {
                @Override
                public void sureClick() {
                    finish();
                }
            }, new HXDialogConfirm.dialogSureClickCallback() {
                @Override
                public void sureClick() {

                }
            });
        }
    }

    /**
     * The navigation back button asks for confirmation through showTip instead of closing at once.
     */
    public void navi_left_btn(View v) {
        showTip();
    }

    /**
     * Switches to the OCR variant of this step, handing over phone number and ICCID, and finishes
     * so back does not return here. findviewbyid hides the right button.
     */
    public void navi_right_btn(View v) {
        Intent intent = new Intent(this, IdInformationOCRActivity.class);
        intent.putExtra("EXTRA_PHONENUMBER",phonenumber);
        intent.putExtra("EXTRA_ICCIDNUMBER",iccidnumber);
        startActivity(intent);
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_next2_btn:                    //进入下一步按钮选择
                    if (porderid!=null){                          //判断订单号存不存在，存在为激活
                        OpenUser();
                    }else {
                        nextNotification();                    //开户
                    }
                break;
            case R.id.sfsby_lay: {              //识别身份证按钮选择
                // Type 1 marks the coming upload as the card portrait. upLoadFile sends it as
                // "type" and reads picnamez from the reply only for type 1.
                mPhotoType = 1;
                Intent intent = new Intent(IdInformationActivity.this, ReadCardWaiteActivity.class);
                intent.putExtra("type", "sr_bluetooth_reader");
                // Remembered so later requests can send the reader code; getFechTypeCode turns
                // this key into "3".
                fechType  = "sr_bluetooth_reader";
                startActivityForResult(intent, SRREADCARD);
                break;
            }
            case R.id.rl_discern:
                Discern();
                break;
            case R.id.nfc_lay:          //nfc识别身份证按钮
                // Below API level 19 the NFC path only shows a toast and starts no reader.
                if (Build.VERSION.SDK_INT < 19) {
                    showToast("系统版本过低，无法使用NFC功能！");
                } else {
                    // hasNfc shows its own toast when NFC is missing or switched off, so nothing
                    // more is done when it returns false.
                    if (hasNfc(IdInformationActivity.this)) {
                        mPhotoType = 1;
                        Intent intent = new Intent(IdInformationActivity.this, ReadCardWaiteActivity.class);
                        intent.putExtra("type", "sr_nfc_card_reader");
                        // getFechTypeCode turns this key into "4".
                        fechType  = "sr_nfc_card_reader";
                        startActivityForResult(intent, SRREADCARD);
                    }
                }
                break;
            case R.id.reoperation:
                // Returns the screen to the reader choice and clears the face result and
                // picnamehand, so a new card read needs a new recognition. rl_discern gets back
                // the listener that onRestart may have removed.
                chosereadtype.setVisibility(View.VISIBLE);
                cardmessage.setVisibility(View.GONE);
                Constant.isDiscern = "0";
                picnamehand = "";
                rl_discern.setOnClickListener(this);
                tv_discern_type.setTextColor(getResources().getColor(R.color.linkblue));
                tv_discern_type.setText("点击进行人脸识别");
                break;
        }
    }
    private void uploadHeadImage(byte[] bytes) {        // 上传身份证头像
        // The name joins TimeUtil.getStringDateShort2() and phonenumber with "_". It is kept in
        // mMainPhotoName so the retry dialog and the cleanup in onFinished can rebuild the same
        // path.
        mMainPhotoName = TimeUtil.getStringDateShort2() + "_" + phonenumber;
        FileUtil mMainPhotoUtil = new FileUtil("hx/account/image", mMainPhotoName + ".png");
        // Setting filePath here is what makes the following upLoadFile call send this portrait.
        filePath = mMainPhotoUtil.getFilePath();
        localPhotoList.add(filePath);

        File file = new File(filePath);
        // IDImageUtil.dealIDImage turns the decoded avatar bytes into a Bitmap, which is written
        // as PNG. Quality 100 has no effect for PNG, because that format is lossless.
        Bitmap bitmap = IDImageUtil.dealIDImage(bytes);
        try {
            FileOutputStream fs = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
            fs.flush();
            fs.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        upLoadFile(mMainPhotoName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with RESULT_OK only sends a SCANBLUETOOTH_BROADCAST.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("SCANBLUETOOTH_BROADCAST"));
        }
        // Result code 1, not RESULT_OK, marks a finished card read. setCardData parses the JSON
        // and also starts the portrait upload and the log call.
        if (requestCode == SRREADCARD && resultCode == 1) {
            String result = data.getStringExtra("result");
            setCardData(result);
            LogUtils.d("result",result);
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (null != data) {
                String photoType = data.getStringExtra("contentType");
                if (!TextUtils.isEmpty(photoType)) {
                    if (mPhotoType == 3) {         // 免冠照片
                        // The 125 by 95 dp target is converted to pixels for the thumbnail. That
                        // thumbnail stays in mBitmap until onDestroy recycles it.
                        int tw = DensityUtil.dip2px(IdInformationActivity.this, 125);
                        int th = DensityUtil.dip2px(IdInformationActivity.this, 95);

                        mBitmap = PhotoUtil.getImageThumbnail(filePath, tw, th);  // 按指定尺寸压缩本地图片
                        upLoadFile(mHoldPhotoName);                                         // 上传照片到后台存储起来
                        mHoldPhotoExist = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the thumbnail's pixel memory at once instead of waiting for the bitmap
        // object to be collected.
        if (mBitmap != null) {     // 释放照相时压缩的位图
            mBitmap.recycle();
            System.gc();
        }
        // ArrayList is Serializable, so the whole list of written image paths travels in the
        // "path" extra of a DELLOCALPHOTO_BROADCAST.
        Intent intent = new Intent("DELLOCALPHOTO_BROADCAST");
        intent.putExtra("path", localPhotoList);
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTip();
        }
        return true;
    }

    private void showTip() {
        // Shows a warning with the give-up text. Cancel only hides it; the red confirm button
        // hides it and finishes the activity.
        LemonHello.getWarningHello(getResources().getString(R.string.giveuptip), "")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                    }
                }))
                .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                        IdInformationActivity.this.finish();
                    }
                })).show(IdInformationActivity.this);
    }
    /**
     * Registers the call with setMethod through a ReActionMethod holding this method's name and
     * its fileName argument; onFinished returns early when that object's getIfAction is true. The
     * request sends fileName only as a query parameter and the file content from filePath, so both
     * must describe the same image.
     */
    public void upLoadFile(final String fileName) {
        final ReActionMethod reActionMethod = new ReActionMethod();
        reActionMethod.setActionMethod(this,"upLoadFile",new Class[]{String.class},new Object[]{fileName});
        setMethod(reActionMethod);
        showWaiteWithText(getResources().getString(R.string.showwait));
        new Thread() {
            @Override
            public void run() {
                String uploadFilePath;
                ifsuccess=false;
                RequestParams requestParams;
                requestParams = new RequestParams("https://agent.example/api/uploadFile");
                // Connect and read timeouts are 30 seconds each, with one retry. Multipart is
                // needed because the file goes in the clientFile part next to plain text fields.
                requestParams.setConnectTimeout(30 * 1000);
                requestParams.setReadTimeout(30 * 1000);
                requestParams.setMaxRetryCount(1);
                requestParams.setMultipart(true);
                requestParams.addQueryStringParameter("fileName",fileName);
                // Reader keys go out as "3" or "4"; orderId is empty in opening mode.
                requestParams.addBodyParameter("fechType", getFechTypeCode(fechType));
                requestParams.addBodyParameter("type", String.valueOf(mPhotoType));
                requestParams.addBodyParameter("orderId",orderid);


                String token = GetToken(IdInformationActivity.this);
                // An empty string is passed where the JSON requests pass their body text, because
                // this request has no JSON body.
                RequestAddHeader.addHeader(token, "", requestParams);

                uploadFilePath = filePath;
                requestParams.addBodyParameter("clientFile", new File(uploadFilePath), null);
                LogUtils.d("path",uploadFilePath);
                x.http().post(requestParams, new Callback.CommonCallback<String>() {                    // 提交上传

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("onSuccess",result);
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        // Only a reply that CheckCode accepts counts as success. Anything else
                        // leaves ifsuccess false, and onFinished then offers a retry.
                        if(CheckCode(requestResultBean)) {
                            ifsuccess = true;
                            successWaitDialog("上传成功");
                            try {
                                JSONObject b = new JSONObject(requestResultBean.getDatas());
                                // picnamez is kept only for the card portrait, type 1. Discern,
                                // nextNotification and OpenUser all stop with a toast while it is
                                // empty.
                                if (mPhotoType==1){
                                    picnamez = b.getString("picnamez");
                                }
                            } catch (JSONException e) {
                                // If the reply data cannot be parsed, ifsuccess is already true,
                                // so no retry is offered and picnamez keeps its earlier value.
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.e("onError",ex.toString());
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {

                    }
                    @Override
                    public void onFinished() {
                        // Local copies named after both photo names are deleted once the upload
                        // succeeded. On failure they are kept so that a retry can send filePath again.
                        if (ifsuccess) {
                            FileUtil mMainPhotoUtil = new FileUtil("hx/account/image", mMainPhotoName + ".png");
                            FileUtil.deleteFile(mMainPhotoUtil.getFilePath());
                            FileUtil mHoldPhotoUtil = new FileUtil("hx/account/image", mHoldPhotoName + ".jpg");
                            FileUtil.deleteFile(mHoldPhotoUtil.getFilePath());
                        }
                        // A true getIfAction ends the callback after the file cleanup but before
                        // the wait dialog is closed or the failure prompt appears.
                        if(reActionMethod.getIfAction()){
                            return;
                        }
                        LogUtils.d("onFinished","onFinished");
                        if(ifsuccess==false){
                            dismissWaitDialog();
                            // On confirm, the retry re-sends by mPhotoType: type 1 reuses
                            // mMainPhotoName and type 3 reuses mHoldPhotoName. For any other type,
                            // confirming only hides the dialog. Each retry sends the file at
                            // filePath again.
                            LemonHello.getWarningHello("信息上传失败，是否重新上传？", "")
                                    .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    }))
                                    .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                            if (mPhotoType==1){
                                                upLoadFile(mMainPhotoName);
                                            }else if (mPhotoType==3){
                                                upLoadFile(mHoldPhotoName);
                                            }
                                        }
                                    })).show(IdInformationActivity.this);
                        }
                    }
                });
            }
        }.start();
    }

    // 报文解析
    private void setCardData(String idcardjson){
        // Hides the reader choice, shows the card panel, then fills the fields by
        // Constant.IDCARDTYPE, which must already match the card because the JSON keys differ per
        // type. For any other value, only these visibility changes happen.
        reoperation.setVisibility(View.VISIBLE);
        chosereadtype.setVisibility(View.GONE);
        cardmessage.setVisibility(View.VISIBLE);
        try {
            // A missing key makes getString throw. The catch below then leaves earlier fields
            // filled and skips everything after that key, including the upload and the log call.
            JSONObject b = new JSONObject(idcardjson);

            if (Constant.IDCARDTYPE==0){
                cardtypetv.setText("大陆二代居民身份证");
                passcardno_rl.setVisibility(View.GONE);
                idnation_rl.setVisibility(View.VISIBLE);
                mz_tv.setText(R.string.nation);                 //民族
                sfzhm_tv.setText(R.string.idnumber);            //身份证号码
                xm_tv.setText(R.string.username);               //姓名
                dz_tv.setText("地址");
                idusername_et.setText(b.getString("name"));
                idnumber_et.setText(b.getString("cardNo"));
                idnation_et.setText(b.getString("ethnicity"));

                idsex_et.setText(b.getString("sex"));
                address_et.setText(b.getString("address"));
                idbirthday_tv.setText(b.getString("birth"));
                idissuing_et.setText(b.getString("authority"));
                String period = b.getString("period");
                // "period" holds start and end joined by "-", so "A-B" gives "A" as start and "B"
                // as end. The end may be the text 长期, which the check methods turn into 20991231.
                String[] arr = period.split("-");
                starttime_tv.setText(arr[0]);
                endtime_tv.setText(arr[1]);
                String avatar = b.getString("avatar");                                 //取得照片信息
                // The avatar arrives Base64-encoded. Its bytes become the portrait image saved and
                // uploaded by uploadHeadImage.
                byte[] buffer = Base64.decode(avatar);
                uploadHeadImage(buffer);
                // The avatar is removed before the JSON goes to toLogging, so the log carries text
                // fields only. Code "01" is the same cert type OpenUser sends for type 0.
                b.remove("avatar");
                toLogging(b.toString(),b.getString("cardNo"),b.getString("name"),"01");
            }else if (Constant.IDCARDTYPE==1){
                cardtypetv.setText("外国人永久居留居住证");
                passcardno_rl.setVisibility(View.GONE);
                xm_tv.setText("中文名");                 //姓名
                idnation_rl.setVisibility(View.GONE);
                sfzhm_tv.setText("居民居住证号码");
                dz_tv.setText("国籍");
                idusername_et.setText(b.getString("chineseName"));
                idnumber_et.setText(b.getString("cardNo"));
                // For this type, the English name goes into the nation field and the nationality
                // into the address field. OpenUser sends that address field as "nationality" for
                // type 1.
                idnation_et.setText(b.getString("englishName"));
                idsex_et.setText(b.getString("sex"));
                address_et.setText(b.getString("nationality"));
                idbirthday_tv.setText(b.getString("birth"));
                idissuing_et.setText(b.getString("authorityCode"));
                starttime_tv.setText(b.getString("issuanceDate"));
                endtime_tv.setText(b.getString("expiryDate"));
                String avatar = b.getString("avatar");                                 //取得照片信息
                byte[] buffer = Base64.decode(avatar);
                uploadHeadImage(buffer);
                b.remove("avatar");
                toLogging(b.toString(),b.getString("cardNo"),b.getString("chineseName"),"21");
            }else if (Constant.IDCARDTYPE==2){              //港澳台
                cardtypetv.setText("港澳台居民居住证");
                passcardno_rl.setVisibility(View.VISIBLE);
                idnation_rl.setVisibility(View.VISIBLE);
                mz_tv.setText("签发次数");
                sfzhm_tv.setText("居民居住证号码");
                xm_tv.setText(R.string.username);               //姓名
                dz_tv.setText("地址");
                idusername_et.setText(b.getString("name"));
                idnumber_et.setText(b.getString("cardNo"));
                // For this type, the nation field carries PassNu, which OpenUser sends back as
                // "passnu" alongside the pass card number.
                idnation_et.setText(b.getString("PassNu"));

                idsex_et.setText(b.getString("sex"));
                address_et.setText(b.getString("address"));
                idbirthday_tv.setText(b.getString("birth"));
                idissuing_et.setText(b.getString("authority"));
                String period = b.getString("period");
                String[] arr = period.split("-");
                starttime_tv.setText(arr[0]);
                endtime_tv.setText(arr[1]);
                passcardno_et.setText(b.getString("PassCardNo"));
                String avatar = b.getString("avatar");                                 //取得照片信息
                byte[] buffer = Base64.decode(avatar);
                uploadHeadImage(buffer);
                b.remove("avatar");
                // Code "22" is the cert type OpenUser also sends for type 2.
                toLogging(b.toString(),b.getString("cardNo"),b.getString("name"),"22");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the checks needed before face recognition: a name is present, MachesUtil.IsTime accepts
     * the end date, the card has not expired, and picnamez is set. Unlike nextNotification and
     * OpenUser, it does not check the agreement box or an earlier recognition.
     */
    public void Discern() {
        String idissuing ,idusername,idnumber,idnation ,gender ,address ,startime,endtime,idbirthday;
        idissuing = idissuing_et.getText().toString().trim();
        idusername = idusername_et.getText().toString().trim();
        idnumber = idnumber_et.getText().toString().trim();
        idnation = idnation_et.getText().toString().trim();
        gender = idsex_et.getText().toString().trim();
        address = address_et.getText().toString().trim();
        startime = starttime_tv.getText().toString().trim();
        endtime = endtime_tv.getText().toString().trim();
        // 长期 is turned into 20991231 so that IsTime and the numeric comparison below accept it.
        if (endtime.equals("长期")){
            endtime = "20991231";
        }
        idbirthday = idbirthday_tv.getText().toString().trim();
        if (idusername.equals("")) {                                       //判断是否已获取到用户信息
            showToast("请先获取证件信息");
            return;
        }
        boolean isTime = MachesUtil.IsTime(endtime);
        if (isTime == true) {                                           //判断身份证是否有效期
            // Both dates are compared as integers, so the check is only meaningful while
            // TimeUtil.getStringDateShort3() and the card date share the same digit layout. A
            // current value larger than the card value counts as expired.
            int end_time_int = Integer.valueOf(TimeUtil.getStringDateShort3());
            int end_time_card = Integer.valueOf(endtime);
            if (end_time_int > end_time_card) {
                showToast("证件已过期");
                return;
            }
            if (picnamez.equals("")){
                showToast("请重新重新获取证件信息");
                return;
            }
            // The bean carries the card fields to FaceLivenessExpActivity, with picnamez sent as
            // "picnamert". The outcome comes back through Constant.isDiscern, which onRestart
            // reads.
            idcardbean.setCustname(idusername);
            idcardbean.setGender(gender);
            idcardbean.setAddress(address);
            idcardbean.setCustcertno(idnumber);
            idcardbean.setBirthdayDate(idbirthday);
            idcardbean.setNation(idnation);
            idcardbean.setIssuingauthority(idissuing);
            idcardbean.setCertvalidDate(startime);
            idcardbean.setCertexpDate(endtime);
            Intent intent = new Intent(this, FaceLivenessExpActivity.class);
            intent.putExtra("phone",phonenumber);
            intent.putExtra("iccid",iccidnumber);
            intent.putExtra("idcardbean",idcardbean);
            intent.putExtra("picnamert",picnamez);
            intent.putExtra("firststart",true);
            startActivity(intent);
        }else {
            // When IsTime rejects the end date, the end-date row is outlined in red as well as a
            // toast being shown.
            endtime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
            showToast("请检查身份证有效期");
            return;
        }
    }
    /**
     * Opening-mode path to SignInformActivity. On top of the Discern checks, it needs the
     * agreement box ticked and Constant.isDiscern equal to "1". The checks run in order, so the
     * first failing rule decides the toast.
     */
    public void nextNotification() {                    // 进入下一步 判断
        String idissuing ,idusername,idnumber,idnation ,gender ,address ,passcardno,startime,endtime,idbirthday;
        idissuing = idissuing_et.getText().toString().trim();
        idusername = idusername_et.getText().toString().trim();
        idnumber = idnumber_et.getText().toString().trim();
        idnation = idnation_et.getText().toString().trim();
        gender = idsex_et.getText().toString().trim();
        address = address_et.getText().toString().trim();
        startime = starttime_tv.getText().toString().trim();
        endtime = endtime_tv.getText().toString().trim();
        passcardno = passcardno_et.getText().toString().trim();

        if (endtime.equals("长期")){
            // Same mapping as in Discern, so a card valid for 长期 passes IsTime and the expiry
            // comparison.
            endtime = "20991231";
        }
        idbirthday = idbirthday_tv.getText().toString().trim();
                if (idusername.equals("")){                                       //判断是否已获取到用户信息
                    showToast("请先获取证件信息");
                    return;
                }
                boolean isTime = MachesUtil.IsTime(endtime);
                if (isTime==true){                                           //判断身份证是否有效期
                    int end_time_int=  Integer.valueOf(TimeUtil.getStringDateShort3());
                    int end_time_card = Integer.valueOf(endtime);
                    if (end_time_int>end_time_card){
                        showToast("证件已过期");
                        return;
                    }
                    if (picnamez.equals("")){
                        showToast("请重新重新获取证件信息");
                        return;
                    }
                    if (!checkbox.isChecked()){
                        showToast("请先确认《云帆通讯入网协议书》");
                        return;
                    }
                    if(!Constant.isDiscern.equals("1")){
                        showToast("请先进行人脸识别！");
                        return;
                    }
                    // Stores the user name in the static Constant.OLD_USER_NAME before leaving
                    // this screen.
                    Constant.OLD_USER_NAME = idusername;
                    Intent intent = new Intent(this, SignInformActivity.class);
                    // orderid is always empty on this path, since it runs only when no order id
                    // arrived. fechType goes out already converted by getFechTypeCode.
                    intent.putExtra("EXTRA_ORDERID", orderid);
                    intent.putExtra("phonenumber", phonenumber);
                    intent.putExtra("fechType", getFechTypeCode(fechType));
                    intent.putExtra("iccidnumber", iccidnumber);
                    intent.putExtra("idnation",idnation);
                    intent.putExtra("address",address);
                    intent.putExtra("passcardno",passcardno);
                    intent.putExtra("picnamez", picnamez);
                    intent.putExtra("idnumber", idnumber);
                    intent.putExtra("idusername", idusername);
                    intent.putExtra("idsex", gender);
                    intent.putExtra("idbirthday", idbirthday);
                    intent.putExtra("idissuing", idissuing);
                    intent.putExtra("starttime", startime);
                    intent.putExtra("endtime", endtime);
                    turnActivity(intent);
                }else {
                    endtime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
                    showToast("请检查身份证有效期");
                    return;
                }
    }
    /**
     * Activation-mode path. It runs the same checks as nextNotification, then posts the record to
     * the openUser service. On success it broadcasts REVIEW_BROADCAST and opens IdReviewActivity
     * with the order id.
     */
    public void OpenUser() {                    // 进入下一步 判断
        final String idissuing ,idusername,idnumber,idnation ,gender ,address ,startime,idbirthday;
        idissuing = idissuing_et.getText().toString().trim();
        idusername = idusername_et.getText().toString().trim();
        idnumber = idnumber_et.getText().toString().trim();
        idnation = idnation_et.getText().toString().trim();
        gender = idsex_et.getText().toString().trim();
        address = address_et.getText().toString().trim();
        startime = starttime_tv.getText().toString().trim();
        String cardEndtime = endtime_tv.getText().toString().trim();
        // endtime is captured by the anonymous thread below, so it must be final. The ternary does
        // in one assignment what the other check methods do by reassigning.
        final String endtime = cardEndtime.equals("长期") ? "20991231" : cardEndtime;
        idbirthday = idbirthday_tv.getText().toString().trim();
                if (idusername.equals("")){                                       //判断是否已获取到用户信息
                    showToast("请先获取证件信息");
                    return;
                }
                boolean isTime = MachesUtil.IsTime(endtime);
                if (isTime==true){                                           //判断身份证是否有效期
                    int end_time_int=  Integer.valueOf(TimeUtil.getStringDateShort3());
                    int end_time_card = Integer.valueOf(endtime);
                    if (end_time_int>end_time_card){
                        showToast("证件已过期");
                        return;
                    }
                    if (picnamez.equals("")){
                        showToast("请重新重新获取证件信息");
                        return;
                    }
                    if (!checkbox.isChecked()){
                        showToast("请先确认《云帆通讯入网协议书》");
                        return;
                    }
                    LogUtils.d("json------","orderid："+orderid+",phonenumber"+phonenumber+",fechType"+getFechTypeCode(fechType)+",iccid"+ iccidnumber);
                    if(!Constant.isDiscern.equals("1")){
                        showToast("请先进行人脸识别！");
                        return;
                    }
                    final ReActionMethod reActionMethod = new ReActionMethod();
                    // Registered with no argument types or values, matching this method's empty
                    // parameter list.
                    reActionMethod.setActionMethod(IdInformationActivity.this,"OpenUser",null,null);
                    setMethod(reActionMethod);
                    showWaiteWithText(getResources().getString(R.string.showwait));
                        new Thread() {
                            @Override
                            public void run() {
                                    RequestParams requestParams;
                                    requestParams = new RequestParams("https://agent.example/api/user/openUser");
                                    requestParams.setCharset("UTF-8");
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("orderId",orderid);
                                        jsonObject.put("svcNumber",phonenumber);
                                        jsonObject.put("fechType", getFechTypeCode(fechType));
                                        jsonObject.put("iccid", iccidnumber);
                                        // The body depends on Constant.IDCARDTYPE, which getdata
                                        // sets from certType. Type 0 sends nation and address,
                                        // type 1 sends the address field as nationality, and type
                                        // 2 adds passnu from the nation field plus the pass card
                                        // number. Any other value is sent like type 0 with code
                                        // "01".
                                        if(Constant.IDCARDTYPE==0){  //大陆
                                            jsonObject.put("certType","01");
                                            jsonObject.put("nation",idnation);
                                            jsonObject.put("address",address);
                                        }else if(Constant.IDCARDTYPE==1){
                                            jsonObject.put("certType","21");
                                            jsonObject.put("nationality",address);
                                        }else if(Constant.IDCARDTYPE==2){   //港澳台
                                            jsonObject.put("certType","22");
                                            jsonObject.put("address",address);
                                            jsonObject.put("passnu",idnation);
                                            jsonObject.put("passcardno",passcardno_et.getText().toString().trim());
                                        }else {
                                            jsonObject.put("certType","01");
                                            jsonObject.put("nation",idnation);
                                            jsonObject.put("address",address);
                                        }
                                        jsonObject.put("picnamez",picnamez);
                                        // picnamehand holds the message onRestart stored after a
                                        // successful recognition. The isDiscern check above
                                        // ensures that success happened.
                                        jsonObject.put("picnamehand",picnamehand);
                                        jsonObject.put("custcertno",idnumber);
                                        jsonObject.put("custname",idusername);
                                        jsonObject.put("gender",gender);
                                        jsonObject.put("birthdayDate",idbirthday);
                                        jsonObject.put("issuingauthority",idissuing);
                                        jsonObject.put("certvalidDate",startime);
                                        jsonObject.put("certexpDate",endtime);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    LogUtils.d("json.toString()",jsonObject.toString());
                                    requestParams.setBodyContent(jsonObject.toString());
                                    String token = GetToken(IdInformationActivity.this);
                                    // The JSON text is handed to addHeader as well as being set as
                                    // the body, so both use the same string.
                                    RequestAddHeader.addHeader(token, jsonObject.toString(), requestParams);
                                    x.http().post(requestParams, new Callback.CommonCallback<String>() {                    // 提交上传

                                        @Override
                                        public void onSuccess(String result) {
                                            LogUtils.d("result------",result);
                                            RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                                            if(CheckCode(requestResultBean)) {
                                                    // Only a reply accepted by CheckCode sends the
                                                    // broadcast and moves on to the review screen.
                                                    sendBroadcast(new Intent("REVIEW_BROADCAST"));
                                                    Intent intent = new Intent(IdInformationActivity.this, IdReviewActivity.class);
                                                    intent.putExtra("EXTRA_ORDERID", orderid);
                                                    turnActivity(intent);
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
                                            // Unless getIfAction is true, the wait dialog is
                                            // closed whether the request succeeded or failed.
                                            if(reActionMethod.getIfAction()){
                                                return;
                                            }
                                            dismissWaitDialog();
                                        }
                                    });
                            }
                        }.start();
                }else {
                    endtime_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.redstroke));
                    showToast("请检查身份证有效期");
                    return;
                 }
    }
    /**
     * Loads an existing order. A fechType of "1" or "2" sends the whole order JSON to
     * IdInformationOCRActivity; any other value fills this screen from the order's fields.
     */
    public  void getdata(final String orderid){
        final ReActionMethod reActionMethod = new ReActionMethod();
        reActionMethod.setActionMethod(this,"getdata",new Class[]{String.class},new Object[]{orderid});
        setMethod(reActionMethod);
        showWaiteWithText(getResources().getString(R.string.showwait));
        tryGetPhotoNum = 0 ;
        new Thread(){
            @Override
            public void run() {
                RequestParams requestParams = new RequestParams("https://agent.example/api/user/getOrderInfo");
                requestParams.setCharset("UTF-8");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("orderId",orderid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()",jsonObject.toString());
                requestParams.setBodyContent(jsonObject.toString());
                String token = GetToken(IdInformationActivity.this);
                RequestAddHeader.addHeader(token, jsonObject.toString(), requestParams);
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        final RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        if (CheckCode(requestResultBean)) {
                            // The reply is handled inside runOnUiThread because it changes views
                            // and may start an activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject b = new JSONObject(requestResultBean.getDatas());
                                        fechType  = b.getString("fechType");
                                        if(fechType.equals("1")||fechType.equals("2")){
                                            dismissWaitDialog();
                                            Intent intent = new Intent(IdInformationActivity.this, IdInformationOCRActivity.class);
                                            intent.putExtra("EXTRA_IDCARDJSON",requestResultBean.getDatas());
                                            turnActivity(intent);
                                        }else {
                                            reoperation.setVisibility(View.VISIBLE);
                                            chosereadtype.setVisibility(View.GONE);
                                            cardmessage.setVisibility(View.VISIBLE);
                                            // certType chooses the labels and sets
                                            // Constant.IDCARDTYPE so OpenUser builds the matching
                                            // body. An unknown certType leaves both unchanged but
                                            // still fills the common fields below.
                                            String certType = b.getString("certType");
                                            if(certType.equals("01")){                          //大陆二代身份证
                                                cardtypetv.setText("大陆二代居民身份证");
                                                passcardno_rl.setVisibility(View.GONE);
                                                idnation_rl.setVisibility(View.VISIBLE);
                                                mz_tv.setText(R.string.nation);                 //民族
                                                sfzhm_tv.setText(R.string.idnumber);            //身份证号码
                                                xm_tv.setText(R.string.username);               //姓名
                                                dz_tv.setText("地址");
                                                Constant.IDCARDTYPE=0;
                                                idnation_et.setText(b.getString("nation"));
                                                address_et.setText(b.getString("address"));
                                            }else if(certType.equals("21")){
                                                cardtypetv.setText("外国人永久居留居住证");
                                                passcardno_rl.setVisibility(View.GONE);
                                                xm_tv.setText("中文名");                 //姓名
                                                idnation_rl.setVisibility(View.GONE);
                                                sfzhm_tv.setText("居民居住证号码");
                                                dz_tv.setText("国籍");
                                                Constant.IDCARDTYPE=1;
                                                address_et.setText(b.getString("nationality"));
                                            }else if(certType.equals("22")){            //港澳台
                                                cardtypetv.setText("港澳台居民居住证");
                                                passcardno_rl.setVisibility(View.VISIBLE);
                                                idnation_rl.setVisibility(View.VISIBLE);
                                                mz_tv.setText("签发次数");
                                                sfzhm_tv.setText("居民居住证号码");
                                                xm_tv.setText(R.string.username);               //姓名
                                                dz_tv.setText("地址");
                                                Constant.IDCARDTYPE=2;
                                                address_et.setText(b.getString("address"));
                                                idnation_et.setText(b.getString("passnu"));
                                                passcardno_et.setText(b.getString("passcardno"));
                                            }
                                            // In this mode the intent carries only the order id,
                                            // so the phone number and ICCID come from the order.
                                            phonenumber = b.getString("svcNumber");
                                            iccidnumber = b.getString("iccid");
                                            idusername_et.setText(b.getString("custname"));
                                            idnumber_et.setText(b.getString("custcertno"));
                                            idsex_et.setText(b.getString("gender"));
                                            idbirthday_tv.setText(b.getString("birthdayDate"));
                                            idissuing_et.setText(b.getString("issuingauthority"));
                                            starttime_tv.setText(b.getString("certvalidDate"));
                                            String endtime = b.getString("certexpDate");
                                            // Reverses the mapping in the check methods: 20991231
                                            // is shown as 长期, which those methods turn back into
                                            // 20991231 before checking and sending.
                                            if (endtime.equals("20991231")){
                                                endtime = "长期";
                                            }
                                            endtime_tv.setText(endtime);
                                            // The raw server code is stored. getFechTypeCode
                                            // passes such codes through unchanged, so OpenUser
                                            // sends them back as they came.
                                            fechType  = b.getString("fechType");
                                            // The hold-photo name joins
                                            // TimeUtil.getStringDateShort2(), "h_" and the phone
                                            // number, unlike the "_" used in uploadHeadImage.
                                            mHoldPhotoName = TimeUtil.getStringDateShort2()+"h_"+ phonenumber;//手持照片名称
                                            // Taking picnamez from the order lets the picnamez
                                            // checks pass without reading the card again.
                                            picnamez = b.getString("picnamez");
                                            dismissWaitDialog();
                                        }
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network error, the wait dialog is closed and nothing else changes.
                        LogUtils.d("ex------",ex.toString());
                        dismissWaitDialog();
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {}
                    @Override
                    public void onFinished() {
                    }
                });
            }
        }.start();
    }
    /**
     * Downloads the image with id pictureid on a new thread and shows it on the UI thread through
     * PhotoUtil.Bitmap2Small with argument 2. A download of type 0 marks mMainPhotoExist and type
     * 2 marks mHoldPhotoExist; Finish closes the wait dialog and Error shows a toast labelled by
     * type.
     */
    private void getPicture(final String pictureid, final String name, final ImageView img, final int photoType){
        new Thread(){
            @Override
            public void run() {
                DownLoadPhoto downLoadPhoto = new DownLoadPhoto();
                downLoadPhoto.setToken(GetToken(IdInformationActivity.this));
                downLoadPhoto.setFileName(name);
                downLoadPhoto.setWitchPhotoType(photoType);
                downLoadPhoto.setUrlPath("https://agent.example/api/downloadFile/"+pictureid);
                downLoadPhoto.down(img, new downLoadInterface() {
                    @Override
                    public void Success(final ImageView imageView, final int type, final Bitmap bitmap) {
                        IdInformationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(imageView!=null){
                                    imageView.setImageBitmap(PhotoUtil.Bitmap2Small(bitmap, 2));
                                }
                            }
                        });
                        // The existence flags are set on the download thread; only the image
                        // update is posted to the UI thread.
                        if (type == 0){
                            mMainPhotoExist = true;
                        }else if (type == 2){
                            mHoldPhotoExist = true;
                        }
                    }
                    @Override
                    public void Finish() {
                        dismissWaitDialog();
                    }
                    @Override
                    public void Error(String string,int type) {
                        if (type  == 0){
                            showToast("身份证反面"+string);
                        }else if(type  == 2){
                            showToast("免冠照片"+string);
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * Removes focus from all seven EditText fields, so the agent sees the values from the card or
     * the order and cannot type over them before they are checked and sent.
     */
    private void setEditTextUnable(){
        //姓名使EditText不可编辑
        idusername_et.setFocusable(false);
        idusername_et.setFocusableInTouchMode(false);
        //身份证号码使EditText不可编辑
        idnumber_et.setFocusable(false);
        idnumber_et.setFocusableInTouchMode(false);
        //民族使EditText不可编辑
        idnation_et.setFocusable(false);
        idnation_et.setFocusableInTouchMode(false);
        //性别使EditText不可编辑
        idsex_et.setFocusable(false);
        idsex_et.setFocusableInTouchMode(false);
        //地址使EditText不可编辑
        address_et.setFocusable(false);
        address_et.setFocusableInTouchMode(false);
        //签发机关使EditText不可编辑
        idissuing_et.setFocusable(false);
        idissuing_et.setFocusableInTouchMode(false);
        //通行证号码使EditText不可编辑
        passcardno_et.setFocusable(false);
        passcardno_et.setFocusableInTouchMode(false);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    showToast("该功能需要相机和读写文件权限");
                }
                break;
            default:
                break;
        }
    }

    private void settext1(TextView t){
        // The prefix 我已阅读并同意 has seven characters, so indexOf returns 7 and the span covers index
        // 7 up to 7 plus the title's length.
        SpannableString spStr = new SpannableString("我已阅读并同意"+"《云帆通讯入网协议书》");
        int end1 = spStr.toString().indexOf("《云帆通讯入网协议书》");
        spStr.setSpan(new ClickSpanOpen(IdInformationActivity.this),end1,end1+"《云帆通讯入网协议书》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        t.setText(spStr);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        t.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Span over the agreement title. A tap opens WebViewActivity with the page address in "path2"
     * and a title; drawing uses the text_red2 color without underline, and the stored context is
     * used only for that color.
     */
    public class ClickSpanOpen extends ClickableSpan {
        private Context context;
        public ClickSpanOpen(Context context) {
            this.context = context;
        }
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.putExtra("path2","https://mp.weixin.qq.com/s/D43GY1a7oTH8yGQo4Aq-_A");
            intent.putExtra("title", "入网协议书");
            intent.setClass(IdInformationActivity.this,WebViewActivity.class);
            startActivity(intent);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.text_red2));
            ds.setUnderlineText(false);
        }
    }
    /**
     * Posts a record of a card read. apiKey is the raw fechType field, not the getFechTypeCode
     * result; the fourth argument goes out as certType, and json, with the avatar already removed,
     * as rspBody. No wait dialog is shown or closed, and the reply only passes through CheckCode.
     */
    private void toLogging(final String json,final String cardno,final String cardname,final String fechtype) {
        final ReActionMethod reActionMethod = new ReActionMethod();
        reActionMethod.setActionMethod(this, "toLogging", new Class[]{String.class, String.class, String.class, String.class}, new Object[]{json, cardno, cardname, fechtype});
        setMethod(reActionMethod);
        new Thread() {
            @Override
            public void run() {
                RequestParams requestParams;
                requestParams = new RequestParams("https://agent.example/api/user/toLogging");
                requestParams.setCharset("UTF-8");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("apiKey", fechType);
                    jsonObject.put("custcertno", cardno);
                    jsonObject.put("custname", cardname);
                    jsonObject.put("certType", fechtype);
                    jsonObject.put("rspBody", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", jsonObject.toString());
                requestParams.setBodyContent(jsonObject.toString());
                String token = GetToken(IdInformationActivity.this);
                RequestAddHeader.addHeader(token, jsonObject.toString(), requestParams);
                x.http().post(requestParams, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        CheckCode(requestResultBean);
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
                    }
                });
            }
        }.start();
    }
    /**
     * Returns true only when the device has a default NFC adapter and it is enabled. Each false
     * case except a null context shows its own toast.
     */
    public boolean hasNfc(Context context) {
        if (context == null) {
            return false;
        }
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter == null) {
            showToast("该设备不支持NFC功能");
            return false;
        } else if (!adapter.isEnabled()) {
            showToast("请开启设备的NFC功能");
            return false;
        }
        return true;
    }
    /**
     * Maps the reader keys set in onClick to codes: "sr_nfc_card_reader" becomes "4" and
     * "sr_bluetooth_reader" becomes "3". Any other value, such as "1" stored by getdata, is
     * returned unchanged.
     */
    private String getFechTypeCode(String fechType){
        if (fechType.equals("sr_bluetooth_reader")){
            return "3";
        }else if (fechType.equals("sr_nfc_card_reader")){
            return "4";
        }
        else return fechType;
    }
}

/*
 * Runs a face liveness check, saves a watermarked photo of the best frame, uploads it, and then
 * asks the server to compare it with an earlier ID picture. onCreate sets up the detection SDK and
 * reads the caller's extras, and detection starts once any first-run tip dialog closes.
 * onLivenessCompletion hands the best frame to saveImage, which calls upLoadFile. When that upload
 * succeeds it calls Anticipation, and when the comparison succeeds it calls smileTimer, so each
 * network step runs only after the previous one succeeded. The outcome is left in the static
 * fields Constant.isDiscern and Constant.DiscernMsg, and any failure ends in ErrorTipDialog, which
 * lets the user retry or give up.
 */
package com.ixvorio.agent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;
import com.baidu.idl.facesdk.FaceTracker;
import com.baidu.ocr.ui.util.ShuiYinImageUtil;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.Id2CardBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.FaceCropper;
import com.ixvorio.agent.utils.FileUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.SharedPreferencesUtils;
import com.ixvorio.agent.utils.TimeUtil;
import com.ixvorio.agent.widget.TipActivationDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lemonsoft.lemonbubble.LemonBubble;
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

public class FaceLivenessExpActivity extends FaceLivenessActivity {
    private final static int PERMISSIONS_REQUEST_CAMERA = 800;
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 801;
    private int state;
    /**
     * Overwritten in onCreate by getStringExtra, which returns null when the extra is absent, so
     * the empty default only holds when the activity has no intent.
     */
    private String iccid = "";
    private String phone = "";
    private AlertDialog.Builder alertDialog;
    private Toast mToast;
    private Id2CardBean bean;
    private String bestImagePath;
    /**
     * Base name of the saved photo in the form "<short date>_<phone>", without extension; it names
     * the local .jpg and is also sent as the fileName query parameter.
     */
    private String mHtPhotoName = "";
    /**
     * Server-side name of the uploaded hand-held photo, taken from the upload response and read by
     * Anticipation; it stays empty until an upload succeeds.
     */
    private String picnamehand = "";
    /**
     * Picture name from the earlier ID-card step, passed in by the caller and forwarded as
     * "picnamez" in the comparison request.
     */
    private String picnamert = "";
    /**
     * True on a first launch; ErrorTipDialog restarts with false, so the tip dialog appears only
     * once per chain of retries.
     */
    private boolean firststart = true;
    /**
     * Flag shared by the upload and comparison callbacks; each request resets it to false and its
     * onFinished branches on it.
     */
    private boolean ifsuccess = false;
    /**
     * Prompt used when the comparison fails; the default covers the onError path, and a non-200
     * reply replaces it with the server message plus the retry question.
     */
    private String anticimessage = "人脸识别失败,是否要重新识别？";

    private final int NEED_CAMERA = 200;//需要相机
    private static final int REQUEST_CODE_PICK_IMAGE = 100; //打开相册的请求码
    /**
     * App Indexing API 客户端
     */
    private GoogleApiClient client;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The SDK is set up before the permission check and before activationStart, so detection
        // runs with the thresholds from setFaceConfig. requestPermissions does not block, so the
        // rest of onCreate continues while the request is pending. Camera and storage are asked
        // for together under one request code whenever either one is missing.
        initFaceSDK();
        // 6.0 系统申请摄像头权限
        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            // 未开启权限
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CAMERA);
        }

        alertDialog = new AlertDialog.Builder(this);
        // App Indexing API
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Reads the same extras that ErrorTipDialog puts on its restart intent, so a retried
        // instance keeps the phone, iccid, ID-card bean and ID picture name.
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            iccid = intent.getStringExtra("iccid");
            bean = (Id2CardBean) intent.getSerializableExtra("idcardbean");
            picnamert = intent.getStringExtra("picnamert");
            firststart = intent.getBooleanExtra("firststart",true);
        }
        //检测是否第一次进行
        if (firststart) {
            // On a first run the liveness actions start only after this tip dialog is dismissed;
            // on retries activationStart runs at once.
            TipActivationDialog dialog = new TipActivationDialog(this);
            dialog.show();
            dialog.setOnListener(new TipActivationDialog.dialogInterface() {
                @Override
                public void dialogIsDismiss() {
                    // activationStart comes from the parent FaceLivenessActivity and begins the
                    // action sequence.
                    activationStart();
                }
            });
        } else {
            activationStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 活体检测 初始化
     */
    private void initFaceSDK() {
        // 应用上下文
        // 申请License取得的APPID
        // assets目录下License文件名
        FaceSDKManager.getInstance().initialize(this, Constant.licenseID,
                Constant.licenseFileName);
        setFaceConfig();
    }


    /**
     * Takes the SDK's current FaceConfig, changes it in place, and writes it back at the end.
     */
    private void setFaceConfig() {
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();

        // 张嘴、眨眼两个动作进行活体检测
        List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
        // With random order turned off below, the actions run in list order: open the mouth first,
        // then blink.
        livenessList.add(LivenessTypeEnum.Mouth); // 张嘴活体检测
        livenessList.add(LivenessTypeEnum.Eye);
        faceConfig.setLivenessTypeList(livenessList);

        faceConfig.setLivenessRandom(false); // 是否开启动作顺序随机，配置为false，并且LivenessTypeList配置多个动作，为顺序动作活体

        // Two matches the two-entry list, so the count stays within the number of configured
        // actions if random order is ever turned on.
        faceConfig.setLivenessRandomCount(2); // 设置随机动作活体检测动作个数(1-5)，不能超过动作活体总数

        /**
         * 设置可检测的最小人脸阈值<br>
         * 主要用于屏蔽对过于远处的人脸的检测<br>
         * 该值设置越大，距离摄像头越近
         */
        faceConfig.setMinFaceSize(200); // 设置最小检测人脸

        // 设置光照阈值（范围0-255），小于阈值提示光照不足
        faceConfig.setBrightnessValue(40);

        // 设置人脸边缘遮挡阈值（范围0-1）, 大于阈值提示人脸有遮挡
        faceConfig.setOcclusionValue(0.5f);

        // 模糊度阈值（范围0-1），大于阈值提示请保持不动
        faceConfig.setBlurnessValue(0.5f);

        // 人脸姿态角阈值（范围0-45），大于阈值提示人脸pitch,roll角度过大
        faceConfig.setHeadPitchValue(10);
        // Pitch, roll and yaw all share a limit of 10 out of the 0–45 range, so the face must be
        // held nearly straight toward the camera.
        faceConfig.setHeadRollValue(10);

        // 人脸姿态角阈值（范围0-45），大于阈值提示人脸姿态角度过大
        faceConfig.setHeadYawValue(10);

        // 人脸置信度阈值（范围0-1）, 小于阈值提示人脸不存在
        faceConfig.setNotFaceValue(0.6f);

        // 设置是否进行质量检测，true，SDK会进行人脸质量检测
        faceConfig.setCheckFaceQuality(true);

        // 设置图片缩放大小
        faceConfig.setCropFaceValue(400);

        /**
         * 解码过程中使用的线程数
         */
        faceConfig.setFaceDecodeNumberOfThreads(2);

        // 开启或关闭提示音
        faceConfig.setSound(true);

        // Writing the changed config back makes the SDK use it for the run that activationStart
        // begins.
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
    }


    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        // mIsCompletion is a field of the parent class; images are saved only when the status is
        // OK and that flag is set. The three timeout statuses offer a retry, and any other status
        // is ignored here.
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            saveImage(base64ImageMap);
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            // Records the failure reason in the shared static field before the dialog lets the
            // user choose.
            Constant.DiscernMsg = "人脸识别采集超时";
            ErrorTipDialog("人脸识别采集超时,是否要重新识别？");
        }
    }

    /**
     * Posts to the UI thread because it is called from network callbacks and the completion
     * callback. "取消" marks the result as "2" and closes the screen. "确定" starts a new instance
     * with the same extras and closes this one, so every retry begins a fresh liveness run.
     */
    private void ErrorTipDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    LemonHello.getWarningHello("", msg)
                            .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide();
                                    Constant.isDiscern = "2";
                                    finish();
                                }
                })).addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                        Intent intent = new Intent(FaceLivenessExpActivity.this, FaceLivenessExpActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("iccid", iccid);
                        intent.putExtra("idcardbean", bean);
                        intent.putExtra("picnamert", picnamert);
                        // False skips the first-run tip dialog on the restarted instance.
                        intent.putExtra("firststart", false);
                        startActivity(intent);
                        finish();
                    }
                })).show(FaceLivenessExpActivity.this);
            }
        });
    }



    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 保存图片
     *
     * @param base64ImageMap
     */
    private void saveImage(HashMap<String, String> base64ImageMap) {
        // "bestImage0" is the key this code reads from the map supplied by onLivenessCompletion,
        // and base64ToBitmap is inherited from the parent. HashMap.get returns null for a missing
        // key.
        Bitmap bestImage = base64ToBitmap(base64ImageMap.get("bestImage0"));
        String message = "仅用于星河通讯实名认证";
        // Stamps the notice text, the current watermark date and Constant.chnlCode in the
        // lower-left corner at size 14, in white with 0x9A alpha, which is about 60% opacity.
        bestImage = ShuiYinImageUtil.drawTextToLeftBottom(FaceLivenessExpActivity.this, bestImage, message + " " + TimeUtil.getShuiYinNowDate() + " " + Constant.chnlCode, 14, Color.parseColor("#9AFFFFFF"), 10, 5);

        FileOutputStream fileOutputStream;
        try {
            // Because the name combines the short date with the phone number, two captures for the
            // same phone in the same date unit overwrite the same file.
            mHtPhotoName = TimeUtil.getStringDateShort2() + "_" + phone;
            FileUtil fileUtil = new FileUtil("hx/account/image", mHtPhotoName + ".jpg");
            File file = new File(fileUtil.getFilePath());
            fileOutputStream = new FileOutputStream(file);
            // JPEG quality 80 keeps the upload small. The stream is closed before uploading so the
            // whole file is on disk.
            bestImage.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
            // Upload starts only after a successful write. If an IOException is thrown, the stack
            // trace is printed and no upload or prompt follows.
            upLoadFile(mHtPhotoName, fileUtil.getFilePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测人脸并按人脸框从原图裁剪人脸区域，未检测到人脸时返回原图
     *
     * @param source 原图
     * @return
     */
    private Bitmap detect(Bitmap source) {
        FaceSDKManager.getInstance().getFaceTracker().clearTrackedFaces();

        int[] argb = new int[source.getWidth() * source.getHeight()];

        // 拿到图片的所有像素点存入argb一维数组
        source.getPixels(argb, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

        int detectionResult = FaceSDKManager.getInstance().getFaceTracker()
                .prepare_data_for_verify(argb, source.getHeight(),
                        source.getWidth(), FaceSDK.ImgType.ARGB.ordinal(),
                        FaceTracker.ActionType.RECOGNIZE.ordinal());

        FaceInfo[] faces = FaceSDKManager.getInstance().getFaceTracker()
                .get_TrackedFaceInfo();
        Log.i("detect", detectionResult + " faces->" + faces);

        if (faces != null) {
            FaceInfo faceInfo = faces[0];
            int width = faceInfo.mWidth;
            int centerX = faceInfo.mCenter_x;
            int centerY = faceInfo.mCenter_y;

            int radius = width / 2;

            Rect rect = new Rect(centerX - radius, centerY - radius, centerX
                    + radius, centerY + radius);
            // 原图按照检测结果裁剪人脸区域
            int x = rect.left;
            if (rect.left < 0) {
                x = 0;
            }
            int y = rect.top;
            if (rect.top < 0) {
                y = 0;
            }

            int right = rect.right;
            if (rect.right > source.getWidth()) {
                right = source.getWidth();
            }
            int bottom = rect.bottom;
            if (rect.bottom > source.getHeight()) {
                bottom = source.getHeight();
            }

            Rect newRect = new Rect(x, y, right, bottom);

            int[] cropped = FaceCropper.crop(argb, source.getWidth(), newRect);
            Bitmap bitmap = Bitmap.createBitmap(cropped, 0, newRect.width(),
                    newRect.width(), newRect.height(), Bitmap.Config.ARGB_8888);
            FaceSDKManager.getInstance().getFaceTracker()
                    .clearTrackedFaces();
            return bitmap;

        }

        return source;
    }

    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("FaceLivenessExp Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // App Indexing API
        client.connect();
        // The client connects before the view action starts, and onStop reverses the order, ending
        // the action before disconnecting.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // App Indexing API
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * 上传照片（upload）
     *
     * @param fileName 文件名
     * @param path     文件路径
     */
    public void upLoadFile(final String fileName, final String path) {
        // The progress bubble stays up for the whole upload and is removed in onFinished on both
        // the success and failure paths.
        showWaiteWithText(getResources().getString(R.string.showwait));
        new Thread() {
            @Override
            public void run() {
                // Reset so that a true value left by an earlier request cannot mark this upload as
                // successful.
                ifsuccess = false;
                RequestParams params = new RequestParams("https://api.sample-carrier.example/api/uploadFile");
                // Each connect and read may take up to 60 seconds, with up to 3 retries, so a
                // failing upload can keep the spinner up for several minutes.
                params.setConnectTimeout(60 * 1000);
                params.setReadTimeout(60 * 1000);
                params.setMaxRetryCount(3);
                params.setMultipart(true);
                params.addQueryStringParameter("fileName", fileName);
                params.addBodyParameter("fechType", "1");
                params.addBodyParameter("type", String.valueOf(3));
                // The token comes from shared preferences, and an empty string is sent when none
                // is stored.
                RequestAddHeader.addHeader(GetToken(FaceLivenessExpActivity.this), "", params);
                // The photo goes in the multipart field "clientFile"; fileName, fechType=1 and
                // type=3 travel alongside it.
                params.addBodyParameter("clientFile", new File(path), null);
                LogUtils.d("path", path);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String json) {
                        LogUtils.d("onSuccess", json);
                        RequestResultBean bean = ResultUtils.GetResultBean(json);
                        // Only code 200 counts as success. Any other code shows the server message
                        // as a toast, and a null bean fails without a toast.
                        if (CheckCode(bean)) {
                            // The flag is set before parsing, so a reply without "picnamehand"
                            // still counts as success and leaves picnamehand unchanged.
                            ifsuccess = true;
                            try {
                                JSONObject jsonObject = new JSONObject(bean.getDatas());
                                picnamehand = jsonObject.getString("picnamehand");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        LogUtils.e("onError", throwable.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {
                        // onFinished follows success, error or cancel, so the local photo is
                        // deleted in every case before branching on the result.
                        FileUtil.deleteFile(path);
                        LogUtils.d("onFinished", "onFinished");
                        if (!ifsuccess) {
                            dismissWaitDialog();
                            Constant.DiscernMsg = "人脸识别失败";
                            ErrorTipDialog("人脸识别失败,是否要重新识别？");
                        } else {
                            dismissWaitDialog();
                            // The comparison is chained here because it needs picnamehand from
                            // this response.
                            Anticipation();
                        }
                    }
                });
            }
        }.start();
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
                LemonBubble.showRoundProgress(FaceLivenessExpActivity.this, showWord);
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
                LemonBubble.showRight(FaceLivenessExpActivity.this, showWord, 2000);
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
                LemonBubble.showError(FaceLivenessExpActivity.this, showWord, 2000);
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
     * code验证
     *
     * @param bean
     * @return
     */
    public boolean CheckCode(RequestResultBean bean) {
        // A null bean, for example an unparseable reply, returns false without showing a toast.
        if (bean != null) {
            if (bean.getCode() == 200) {
                return true;
            } else {
                showToast(bean.getMsg());
                return false;
            }
        }
        return false;
    }

    /**
     * 提示框
     *
     * @param text
     */
    public void showToast(final CharSequence text) {
        // Skipped once the activity is finishing. Messages that are null or empty are also
        // dropped.
        if (isFinishing()) return;
        if (text != null && !text.equals("")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A single Toast is reused, so a new message replaces the text of the one on
                    // screen instead of queuing behind it.
                    if (mToast == null) {
                        mToast = Toast.makeText(FaceLivenessExpActivity.this, text, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(text);
                    }
                    mToast.show();
                }
            });
        }
    }

    /**
     * 人脸比对
     */
    private void Anticipation() {
        new Thread() {
            @Override
            public void run() {
                // DiscernMsg is preset to the failure text, so it stays a failure message unless a
                // 200 reply arrives.
                ifsuccess = false;
                Constant.DiscernMsg = "人脸识别失败";
                RequestParams params = new RequestParams("https://api.sample-carrier.example/api/faceComparisonSas");
                params.setCharset("UTF-8");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("picnamez", picnamert);//照片证件识别返回
                    jsonObject.put("picnamehand", picnamehand);//客户点击手机摄像头返回
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.setBodyContent(jsonObject.toString());
                //增加请求头和 json串
                RequestAddHeader.addHeader("", jsonObject.toString(), params);
                LogUtils.d("json.toString()------", jsonObject.toString());
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        // On success isDiscern becomes "1" and DiscernMsg carries the uploaded
                        // picture name, so whoever reads these fields gets the server-side photo
                        // name.
                        if (requestResultBean.getCode() == 200) {
                            Constant.isDiscern = "1";
                            Constant.DiscernMsg = picnamehand;
                            ifsuccess = true;
                        } else {
                            ifsuccess = false;
                            Constant.DiscernMsg = requestResultBean.getMsg();
                            // For example, a reply message "比对不通过" becomes the prompt
                            // "比对不通过,是否要重新识别？".
                            anticimessage = requestResultBean.getMsg() + ",是否要重新识别？";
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
                        // After onError, ifsuccess is still false, so the dialog shows
                        // anticimessage as the last non-200 reply left it, or its default.
                        if (!ifsuccess) {
                            dismissWaitDialog();
                            ErrorTipDialog(anticimessage);
                        } else {
                            dismissWaitDialog();
                            smileTimer();
                        }
                    }
                });
            }

        }.start();

    }

    /**
     * 微笑定时器
     */
    private void smileTimer() {
        // showDialog and dismissDialog come from the parent. The dialog is dismissed at 1700 ms
        // and the activity finishes at 2000 ms, which leaves a 300 ms gap between them.
        showDialog();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 1700);
        Timer timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so finish is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, 2000);
    }

    /**
     * Returns "" when the context is null or no "SHARETOKEN" entry exists.
     */
    public String GetToken(Context context) {
        String token = "";
        if (context != null) {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getPreferences(context);
            token = sharedPreferences.getString("SHARETOKEN", "");
        }
        return token;
    }
}

// Stand-in for the Baidu face liveness SDK, written from this app's calls. Camera and face
// checks are a device and an engine that are not rebuilt here.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.widget.TipActivationSmile;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * The SDK's liveness screen: a camera preview with a round face frame and a tip line. A run starts
 * with activationStart() and ends in onLivenessCompletion with its status, its message and, on
 * success, the best face picture as Base64 JPEG under "bestImage0".
 * The licence comes first: while FaceSDKManager refuses it (always, here) a run ends at once with
 * Error_LicenseRefused. Past it, the camera sees the face a run puts in cameraFace; with none in
 * view the run ends with Error_DetectTimeout after DETECT_TIMEOUT_MILLIS.
 */
public class FaceLivenessActivity extends Activity {
    /** How long a run waits for a face. */
    public static final int DETECT_TIMEOUT_MILLIS = 20000;

    /** The face the camera sees; a run puts a picture here, null is no face in view. */
    public static Bitmap cameraFace;

    /** Set when a run has ended, whatever its status. */
    protected boolean mIsCompletion = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTipsView;
    private TipActivationSmile mSmile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        if (cameraFace != null) {
            ImageView preview = new ImageView(this);
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            preview.setImageBitmap(cameraFace);
            root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        root.addView(new FaceFrame(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mTipsView = new TextView(this);
        mTipsView.setTextColor(Color.WHITE);
        mTipsView.setTextSize(18);
        mTipsView.setGravity(Gravity.CENTER);
        mTipsView.setPadding(0, Math.round(48 * getResources().getDisplayMetrics().density), 0, 0);
        root.addView(mTipsView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
    }

    /**
     * Starts a liveness run; its end comes to onLivenessCompletion on the main thread.
     */
    protected void activationStart() {
        mIsCompletion = false;
        if (!FaceSDKManager.getInstance().isLicenseValid()) {
            complete(FaceStatusEnum.Error_LicenseRefused, "人脸识别授权验证失败", 0);
        } else if (cameraFace == null) {
            mTipsView.setText("请将脸移入取景框");
            complete(FaceStatusEnum.Error_DetectTimeout, "人脸检测超时", DETECT_TIMEOUT_MILLIS);
        } else {
            complete(FaceStatusEnum.OK, "活体检测成功", 0);
        }
    }

    private void complete(final FaceStatusEnum status, final String message, int delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> images = new HashMap<>();
                if (status == FaceStatusEnum.OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    cameraFace.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    images.put("bestImage0", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                }
                mIsCompletion = true;
                onLivenessCompletion(status, message, images);
            }
        }, delayMillis);
    }

    /**
     * The end of a run; the screen shows its message.
     */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mTipsView.setText(message);
    }

    /** Decodes a Base64 picture of the image map. */
    protected Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Shows the smile tip over the screen. */
    protected void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSmile = new TipActivationSmile(FaceLivenessActivity.this);
                mSmile.show();
            }
        });
    }

    /** Closes the smile tip; may be called from any thread. */
    protected void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSmile != null && mSmile.isShowing()) {
                    mSmile.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The round frame the face is to fill, over the preview. */
    private static class FaceFrame extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FaceFrame(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = Math.min(getWidth(), getHeight()) * 0.35f;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
    }
}

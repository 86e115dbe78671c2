package com.ixvorio.agent.scan.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixvorio.agent.R;
import com.ixvorio.agent.common.CommBarNavigation;
import com.ixvorio.agent.scan.camera.CameraManager;
import com.ixvorio.agent.utils.LogUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描条码或二维码。识别成功返回结果码 1001，文字放在 EXTRA_SCANRESULT；
 * 标题栏的“关闭”返回 1002（带 Intent），打开扫描的页面随之关闭；返回键只退出扫描。
 * 传入 tre_device_series = "imei" 时提示扫描 IMEI，否则提示扫描 ICCID。
 */
public class CaptureActivity extends Activity {

    public static final int RESULT_SCAN = 1001;
    public static final int RESULT_CLOSE = 1002;
    /** 每隔多久取一帧来识别 */
    private static final long FRAME_INTERVAL = 200;

    /**
     * Frames are fetched and decoded on the main thread, one per FRAME_INTERVAL. A slow decode
     * pushes the next frame back rather than overlapping it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private CameraManager cameraManager;
    private ImageView preview_iv;
    private boolean scanning = false;

    private final Runnable decodeFrame = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once scanning is off, either after a result or after onPause.
            if (!scanning) {
                return;
            }
            Bitmap frame = cameraManager.requestPreviewFrame();
            if (frame != null) {
                preview_iv.setImageBitmap(frame);
                String text = decode(frame);
                if (text != null) {
                    LogUtils.d("scanresult------", text);
                    // Cleared before finish so no further frame is decoded while the activity
                    // closes.
                    scanning = false;
                    Intent data = new Intent();
                    data.putExtra("EXTRA_SCANRESULT", text);
                    setResult(RESULT_SCAN, data);
                    finish();
                    return;
                }
            }
            // Reposted only when nothing was decoded, which includes when no frame was available
            // yet.
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_capture);
        preview_iv = (ImageView) findViewById(R.id.capture_preview_iv);
        TextView hint_tv = (TextView) findViewById(R.id.capture_hint_tv);
        if ("imei".equals(getIntent().getStringExtra("tre_device_series"))) {
            CommBarNavigation.setTitle(this, R.string.capture_title_imei);
            hint_tv.setText(R.string.capture_hint_imei);
        } else {
            CommBarNavigation.setTitle(this, R.string.capture_title_iccid);
            hint_tv.setText(R.string.capture_hint_iccid);
        }

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        cameraManager = new CameraManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the camera cannot open, the activity closes without setResult, so the caller gets
        // RESULT_CANCELED rather than 1001 or 1002.
        if (!cameraManager.openDriver()) {
            Toast.makeText(this, R.string.capture_camera_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        scanning = true;
        handler.post(decodeFrame);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the loop before closeDriver keeps decodeFrame from asking a closed camera for a
        // frame.
        scanning = false;
        handler.removeCallbacks(decodeFrame);
        cameraManager.closeDriver();
    }

    /**
     * 标题栏右边的“关闭”：结束扫描，并让打开扫描的页面也关闭
     */
    public void closeClick(View view) {
        setResult(RESULT_CLOSE, new Intent());
        finish();
    }

    /**
     * 识别一帧中的条码或二维码，没有找到返回 null
     */
    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // Allocated on every attempt: a 1280x720 frame needs 921,600 ints, about 3.7 MB.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = reader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after every attempt, found or not, so reader state from decodeWithState does
            // not carry into the next frame.
            reader.reset();
        }
    }
}

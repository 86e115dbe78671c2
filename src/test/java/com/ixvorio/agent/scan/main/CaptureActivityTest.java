package com.ixvorio.agent.scan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.TreminalSalesActivity;
import com.ixvorio.agent.scan.camera.CameraManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The terminal-sales screen scans a handset's IMEI through CaptureActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    private TreminalSalesActivity sales;
    private Intent scanIntent;

    @Before
    public void openScanner() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the scan button opens the scanner at once instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sales = Robolectric.buildActivity(TreminalSalesActivity.class).setup().get();
        // The scan button's click handler, called directly with no view.
        sales.navi_right_btn(null);
        // The scanner intent is kept to start CaptureActivity and to hand its result back.
        scanIntent = shadowOf(sales).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());
    }

    @After
    public void clearPicture() {
        // The property is global to the JVM; left set, the next test's camera would still see this
        // barcode.
        System.clearProperty(CameraManager.PICTURE_PROPERTY);
    }

    /** A barcode in front of the camera comes back as 1001 with EXTRA_SCANRESULT and fills the IMEI box. */
    @Test
    public void scannedBarcodeFillsImeiBox() throws Exception {
        String imei = "356938035643809";
        System.setProperty(CameraManager.PICTURE_PROPERTY, picture(BarcodeFormat.CODE_128, imei, 400, 120));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        // One second of looper time for the camera to read the picture and decode it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(capture.isFinishing());
        assertEquals(1001, shadowOf(capture).getResultCode());
        Intent data = shadowOf(capture).getResultIntent();
        assertEquals(imei, data.getStringExtra("EXTRA_SCANRESULT"));
        // Robolectric does not deliver the result by itself, so it is passed to the sales screen
        // with the same intent.
        shadowOf(sales).receiveResult(scanIntent, CaptureActivity.RESULT_SCAN, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(imei, ((EditText) sales.findViewById(R.id.sales_text_et)).getText().toString());
    }

    /** With no code in view nothing is found; the scanner's close button answers 1002 and the sales screen closes. */
    @Test
    public void closeWithoutCodeAnswers1002() {
        // No picture property is set, so the camera has no code to see.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without a code the scanner stays open and keeps looking.
        assertFalse(capture.isFinishing());

        capture.closeClick(null);
        assertEquals(1002, shadowOf(capture).getResultCode());
        shadowOf(sales).receiveResult(scanIntent, CaptureActivity.RESULT_CLOSE, shadowOf(capture).getResultIntent());
        // RESULT_CLOSE makes the sales screen finish as well.
        assertTrue(sales.isFinishing());
    }

    /** Writes the code as a black-on-white PNG, as the camera would see it. */
    public static String picture(BarcodeFormat format, String text, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        // The bitmap takes the matrix's own size, which can differ from the width and height asked
        // for.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Set bits are bars: black on white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("scan", ".png");
        // Removed only when the JVM exits, not at the end of the test.
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the bars keep sharp edges; the quality value does not apply to
            // it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}

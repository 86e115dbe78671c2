package com.ixvorio.agent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.LoginActivity;
import com.ixvorio.agent.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login screen's picture code: it is drawn, compared case-blind, and a new picture retires the old code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeUtilsTest {

    @Test
    public void loginComparesTheDrawnCode() {
        // CHECKSMS on is what sends a right picture code on to the SMS-code toast asserted below.
        // These fields are set before the activity is built, so setup already sees them.
        Constant.locateProvince = "广东省";
        Constant.locateCity = "广州市";
        Constant.locateArea = "天河区";
        Constant.CHECKSMS = true;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.jobnumber_edt)).setText("agent01");
        ((EditText) activity.findViewById(R.id.password_edt)).setText("abc123");
        EditText message = (EditText) activity.findViewById(R.id.message_edt);

        // The first bitmap is kept so it can be compared once the picture is changed.
        Bitmap picture = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.code_iv)).getDrawable()).getBitmap();
        assertTrue("the code is drawn", hasInk(picture));
        String code = CodeUtils.getInstance().getCode();

        // The right letters in lower case plus one extra character must still be refused. A
        // case-blind match alone is not enough.
        message.setText(code.toLowerCase() + "x");
        activity.findViewById(R.id.login_btn).performClick();
        // Runs whatever the click posted to the main thread before the latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());

        // Right code in other case: it passes on to the SMS check, which wants the SMS code.
        message.setText(code.toUpperCase());
        activity.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.changecode_tv).performClick();
        // This compares the Bitmap objects themselves, so the change must set a fresh bitmap on
        // the view.
        assertNotEquals(picture, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.code_iv)).getDrawable()).getBitmap());
        String next = CodeUtils.getInstance().getCode();
        // A new code can equal the old one by chance, ignoring case. Only when it differs must the
        // old code fail.
        if (!next.equalsIgnoreCase(code)) {
            message.setText(code);
            activity.findViewById(R.id.login_btn).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The top-left pixel is taken as the background colour.
     */
    private static boolean hasInk(Bitmap bitmap) {
        int background = bitmap.getPixel(0, 0);
        int ink = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != background) {
                    ink++;
                }
            }
        }
        // More than 2% of the pixels must differ from it. For example, 200 x 60 = 12000 pixels
        // needs over 240.
        return ink > bitmap.getWidth() * bitmap.getHeight() / 50;
    }
}

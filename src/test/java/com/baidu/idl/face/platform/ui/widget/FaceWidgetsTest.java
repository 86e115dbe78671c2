package com.baidu.idl.face.platform.ui.widget;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: the liveness screen's step dots draw with the current step bright, and the smile tip
 * pops up and goes away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceWidgetsTest {

    @Test
    public void dotsShowTheSelectedStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DotView dots = new DotView(activity, null);
        dots.setDotSize(3);
        dots.setWitchSelect(1);
        dots.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        // The view is never attached to a window, so it is measured and laid out by hand at 300 x
        // 30.
        dots.layout(0, 0, 300, 30);
        Bitmap shot = Bitmap.createBitmap(300, 30, Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(shot));

        // Three dots, 50 apart, in drawing order centre, left, right; the second one is selected.
        assertEquals(255, Color.alpha(shot.getPixel(100, 15)));
        assertEquals(50, Color.alpha(shot.getPixel(150, 15)));
        assertEquals(50, Color.alpha(shot.getPixel(200, 15)));
        // x 20 is left of every dot, so nothing is drawn there.
        assertEquals(0, Color.alpha(shot.getPixel(20, 15)));
    }

    @Test
    public void smileTipShowsAndGoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipActivationSmile tip = new TipActivationSmile(activity);
        tip.show();
        // Runs pending main-looper work before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isShowing());
        tip.dismiss();
        assertFalse(tip.isShowing());
        // A delta of 0 demands the window alpha be back at exactly 1 after dismiss.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }
}

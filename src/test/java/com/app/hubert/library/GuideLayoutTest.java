package com.app.hubert.library;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: the guide overlay laid over a screen dims it and leaves a hole of each highlight's shape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideLayoutTest {

    @Test
    public void dimsAllButTheHighlights() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        View circled = new View(activity);
        // The circled view fills the top-left 100 x 100 square of the root.
        root.addView(circled, new FrameLayout.LayoutParams(100, 100));
        View boxed = new View(activity);
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(200, 60);
        at.leftMargin = 100;
        // The boxed view spans x 100 to 300 and y 250 to 310 within the root.
        at.topMargin = 250;
        root.addView(boxed, at);
        activity.setContentView(root);

        GuideLayout guide = new GuideLayout(activity);
        // The first view gets a circle and the second a rounded box; only their centres and one
        // corner are checked.
        guide.setHighLights(Arrays.asList(new HighLight(circled, HighLight.Type.CIRCLE, 0, 0),
                new HighLight(boxed, HighLight.Type.ROUND_RECTANGLE, 8, 0)));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs the pending layout and drawing before the shot is taken.
        shadowOf(Looper.getMainLooper()).idle();

        // Drawing the decor puts the content and the guide above it into one bitmap.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        int[] c = new int[2];
        // These are window coordinates, so the pixel checks hold whatever offset the decor adds.
        circled.getLocationInWindow(c);
        int[] b = new int[2];
        boxed.getLocationInWindow(b);

        // The centres of both highlights must stay pure white.
        assertEquals(Color.WHITE, shot.getPixel(c[0] + 50, c[1] + 50));
        assertEquals(Color.WHITE, shot.getPixel(b[0] + 100, b[1] + 30));
        // Outside the holes white shows through the 70% black: about 0x4D grey.
        int dimmed = shot.getPixel(c[0] + 50, c[1] + 180);
        // c[1] + 180 lies below the circle and above the box, which starts 250 down. White under
        // 70% black is 255 * 0.3 = 76.5, so the tolerance of 2 covers rounding.
        assertTrue(Integer.toHexString(dimmed), Math.abs(Color.red(dimmed) - 0x4D) <= 2);
        // The circle is cut, not the square around it.
        assertEquals(dimmed, shot.getPixel(c[0] + 3, c[1] + 3));
    }
}

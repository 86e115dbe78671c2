package com.ixvorio.agent.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixvorio.agent.interfaces.signatureActionInterface;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics, so the drawn strokes land in real pixels that the saved JPEG can show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Blank before any stroke, the stroke in the saved picture after, blank again after clear. */
    @Test
    public void savesStrokesFingerMakes() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignatureView view = new SignatureView(activity, null);
        // A one-element array lets the anonymous listener record that a down action came.
        final boolean[] down = new boolean[1];
        view.setInterface(new signatureActionInterface() {
            @Override
            public void getFingureAction(int action) {
                // 0 is MotionEvent.ACTION_DOWN.
                if (action == 0) down[0] = true;
            }
        });
        // Measured and laid out to 200 by 100; a view never laid out has no size to draw into or
        // save.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);

        assertFalse(hasInk(save(view, "before.jpg")));

        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_MOVE, 100, 50);
        touch(view, MotionEvent.ACTION_UP, 180, 80);
        assertTrue(down[0]);
        assertTrue(hasInk(save(view, "after.jpg")));

        view.clear();
        assertFalse(hasInk(save(view, "cleared.jpg")));
    }

    private String save(SignatureView view, String name) {
        // The sign folder does not exist under the new temporary root, so the first save has to
        // create it.
        String path = folder.getRoot() + "/sign/" + name;
        view.saveJPG_After(path);
        return path;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static boolean hasInk(String path) throws IOException {
        Bitmap bitmap;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            // A missing file throws here, and an undecodable one gives a null bitmap that fails
            // below, so neither passes as a blank page.
            bitmap = BitmapFactory.decodeStream(in);
        }
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A pixel with red below 100 counts as ink; a light background stays above that
                // even after JPEG compression.
                if (Color.red(bitmap.getPixel(x, y)) < 100) return true;
            }
        }
        return false;
    }
}

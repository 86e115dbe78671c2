package com.ixvorio.agent.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ixvorio.agent.interfaces.signatureActionInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：手指划过的笔画画在白底上，可清空，可存成 JPG。
 * 每次触摸都把动作（MotionEvent 的 action，0 为按下）交给 signatureActionInterface。
 */
public class SignatureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private float lastX, lastY;
    private signatureActionInterface actionInterface;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp, for example 9 px on a screen with density 3.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
    }

    public void setInterface(signatureActionInterface actionInterface) {
        this.actionInterface = actionInterface;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because Bitmap.createBitmap rejects a zero width or height.
        if (w > 0 && h > 0) {
            Bitmap old = cacheBitmap;
            newCache(w, h);
            if (old != null) {
                // Old strokes are copied to the top-left of the new white bitmap. Growing the view
                // keeps them all; shrinking it crops them.
                cacheCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    private void newCache(int w, int h) {
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // The path is drawn after the bitmap so the stroke in progress shows on top until
        // ACTION_UP commits it.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point, and the curve ends at the midpoint. For
                // example, a last point of (10,10) and a new point of (20,30) end at (15,20),
                // which smooths the stroke.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // No cache exists if the view is touched before it had a non-zero size. Creating
                // the cache here keeps the finished stroke.
                if (cacheCanvas == null && getWidth() > 0 && getHeight() > 0) {
                    newCache(getWidth(), getHeight());
                }
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
            default:
                break;
        }
        // These are updated after the switch so ACTION_MOVE reads the previous point.
        lastX = x;
        lastY = y;
        if (actionInterface != null) {
            // The listener gets every masked action, not only ACTION_DOWN (0).
            actionInterface.getFingureAction(event.getActionMasked());
        }
        invalidate();
        // Returning true keeps the following MOVE and UP events coming to this view.
        return true;
    }

    /**
     * 清空签名
     */
    public void clear() {
        path.reset();
        if (cacheCanvas != null) {
            // Repainted white instead of recreated, so the bitmap keeps its size.
            cacheCanvas.drawColor(Color.WHITE);
        }
        invalidate();
    }

    /**
     * 把当前签名（白底黑字）存成 JPG；还没有笔画时存的是一张空白图
     */
    public void saveJPG_After(String filePath) {
        // With no cache and a size of zero, no file is written at all.
        if (cacheBitmap == null) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            newCache(getWidth(), getHeight());
        }
        writeJpg(cacheBitmap, filePath);
    }

    /**
     * 把 saveJPG_After 存下的图缩成一半大小，另存到 newFilePath，用于上传
     */
    public void bFactory(String filePath, String newFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side. For example, 800x400 becomes 400x200, a quarter of
        // the pixels.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A missing or undecodable file gives null, and then nothing is written.
        if (bitmap != null) {
            writeJpg(bitmap, newFilePath);
        }
    }

    private static void writeJpg(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG drops alpha. No transparency is lost because the cache is filled opaque white
            // first.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // Write errors are only printed, so callers get no signal of failure.
            e.printStackTrace();
        }
    }
}

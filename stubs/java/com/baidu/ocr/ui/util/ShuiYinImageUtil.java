// Stand-in for the watermark helper of the Baidu OCR UI module, written from this app's calls.
package com.baidu.ocr.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Writes a watermark text onto pictures.
 */
public class ShuiYinImageUtil {

    /**
     * Returns a copy of the bitmap with the text in the given colour written in its bottom-left
     * corner; the text size and the distances from the left and bottom edges are in dp.
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int sizeDp,
                                              int color, int paddingLeftDp, int paddingBottomDp) {
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap copy = bitmap.copy(config, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(sizeDp * density);
        Canvas canvas = new Canvas(copy);
        canvas.drawText(text, paddingLeftDp * density,
                copy.getHeight() - paddingBottomDp * density - paint.descent(), paint);
        return copy;
    }
}

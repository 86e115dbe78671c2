/*
 * Draws a row of dotSize white circles centered horizontally, with the one at index witchSelect
 * opaque and the rest faint. Dots are placed alternately on either side of the center, so indices
 * do not run left to right; onLayout supplies the width used for centering.
 */
package com.baidu.idl.face.platform.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {

    private Paint mDotPaint;
    private int dotSize = 2;
    private int radius = 15;
    private float canvasWidth;
    private int witchSelect = 0;
    private int absoluteDistance = 20; //绝对距离

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint = new Paint();
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.WHITE);
        mDotPaint.setAlpha(50);
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public void setWitchSelect(int witchSelect) {
        this.witchSelect = witchSelect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Odd count: index 0 sits at the center and later pairs step out by one diameter plus the
        // gap, 50 px with defaults; for 3 dots x is w/2, w/2-50, w/2+50.
        if (dotSize % 2 != 0) {

            float temStart = radius * 2 + absoluteDistance;

            for (int i = 0; i < dotSize; i++) {

                // The paint is shared, so alpha is reset each pass before the selected dot raises
                // it.
                mDotPaint.setAlpha(50);
                float arg1 = canvasWidth / 2f + (i + 1) / 2 * temStart;
                temStart *= -1;
                if (i == witchSelect) {
                    mDotPaint.setAlpha(255);
                }
                canvas.drawCircle(arg1, radius, radius, mDotPaint);
            }

        } else {
            // Even count: no dot at the center; with defaults the offsets are +25, -25, +75, -75
            // from the middle, so neighbors stay 50 apart.
            float temStart = radius;
            int temPosition = absoluteDistance / 2;       //绝对距离转化为相对距离，相邻两个圆相对画布中心点的距离

            for (int i = 0; i < dotSize; i++) {

                mDotPaint.setAlpha(50);
                float arg1 = canvasWidth / 2f + (temStart + temPosition) + i / 2 * ((temStart + temPosition) * 2);
                temPosition *= -1;
                temStart *= -1;

                if (i == witchSelect) {
                    mDotPaint.setAlpha(255);
                }
                canvas.drawCircle(arg1, radius, radius, mDotPaint);
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        canvasWidth = right - left;
    }
}

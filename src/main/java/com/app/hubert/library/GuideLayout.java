/*
 * Draws a dimming overlay in one color and erases soft-edged holes in it, one per HighLight given
 * to setHighLights, each shaped by its type. The holes come from a shared paint whose CLEAR mode
 * wipes overlay pixels, set up once by init through the constructor chain. Child views are drawn
 * by the layout after onDraw, so they sit above the overlay.
 */
package com.app.hubert.library;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class GuideLayout extends RelativeLayout {

    private int mBackgroundColor = 0xB2000000;
    private Paint mPaint;
    private List<HighLight> highLights;

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint.setXfermode(mXfermode);

        mPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.INNER));
        // Blur mask filters are not supported by hardware acceleration, and a separate software
        // layer keeps CLEAR erasing only this view's pixels instead of what lies beneath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Being clickable makes the overlay consume touches so views under it do not receive them;
        // a ViewGroup skips onDraw unless willNotDraw is cleared.
        setClickable(true);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        if(highLights != null){
            for (HighLight highLight : highLights) {
                RectF rectF = highLight.getRectF();
                // Any type other than the three listed falls back to a plain rectangle.
                switch (highLight.getType()){
                    case CIRCLE:
                        canvas.drawCircle(rectF.centerX(),rectF.centerY(),highLight.getRadius(),mPaint);
                        break;
                    case OVAL:
                        canvas.drawOval(rectF,mPaint);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(rectF,highLight.getRound(),highLight.getRound(),mPaint);
                        break;
                    default:
                        canvas.drawRect(rectF,mPaint);
                        break;
                }
            }
        }

    }

    /**
     * The list is kept by reference and only read on the next onDraw.
     */
    public void setHighLights(List<HighLight> highLights) {
        this.highLights = highLights;
    }

    @Override
    public void setBackgroundColor(int colorId) {
        mBackgroundColor = colorId;
    }

}

// Stand-in for the MPAndroidChart line chart (served by no registry here), written from this app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;
import java.util.Locale;

/**
 * A view that draws its LineData: each data set as a polyline in its colour over one y range, the
 * y labels (and grid lines) of each enabled y axis, the x labels under the plot, the legend at the
 * top right and, with no data, the no-data text. The touch, drag, zoom and grid-background
 * settings are held only: this view doesn't pan, zoom or highlight.
 */
public class LineChart extends View {
    private static final int Y_LABEL_COUNT = 6;
    private static final int GRID_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    /**
     * Never drawn in this stub, unlike MPAndroidChart, which draws the description text at the
     * bottom right while it is enabled.
     */
    private final ComponentBase mDescription = new ComponentBase();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private LineData mData;
    private String mNoDataText = "No chart data available.";
    /**
     * Touch, drag, scale, pinch zoom, highlight per drag and drag friction are only stored here;
     * MPAndroidChart pans, zooms and highlights by them.
     */
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mHighlightPerDragEnabled = true;
    /**
     * Only stored here: this stub never fills the grid background, unlike MPAndroidChart.
     */
    private boolean mDrawGridBackground;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mExtraLeftOffset;
    private float mExtraRightOffset;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /** Call after the data's values changed; the chart is drawn again from them. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** Extra room left of the plot, in dp. */
    public void setExtraLeftOffset(float offsetDp) {
        mExtraLeftOffset = offsetDp;
    }

    /** Extra room right of the plot, in dp. */
    public void setExtraRightOffset(float offsetDp) {
        mExtraRightOffset = offsetDp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = mDensity;
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setTypeface(null);
            mTextPaint.setTextSize(12 * d);
            mTextPaint.setColor(Color.rgb(0x88, 0x88, 0x88));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }

        // The y range: whole "nice" steps around the data (steps of at least 1 with granularity).
        YAxis labelAxis = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;
        float yRange = mData.getYMax() - mData.getYMin();
        if (yRange <= 0) {
            yRange = Math.max(1f, Math.abs(mData.getYMax()));
        }
        float yStep = niceStep(yRange / (Y_LABEL_COUNT - 1));
        if (labelAxis.isGranularityEnabled()) {
            yStep = Math.max(1f, yStep);
        }
        float yMin = (float) Math.floor(mData.getYMin() / yStep) * yStep;
        float yMax = (float) Math.ceil(mData.getYMax() / yStep) * yStep;
        if (yMax <= yMin) {
            yMax = yMin + yStep;
        }
        int yDecimals = Math.max(0, (int) -Math.floor(Math.log10(yStep)));

        // The plot area, inside room for the labels, the legend and the extra offsets.
        float pad = 5 * d;
        float yLabelWidth = 0;
        applyText(labelAxis);
        for (float v = yMin; v <= yMax + yStep / 2; v += yStep) {
            yLabelWidth = Math.max(yLabelWidth, mTextPaint.measureText(format(v, yDecimals)));
        }
        float left = pad + mExtraLeftOffset * d + (mAxisLeft.isEnabled() ? yLabelWidth + 6 * d : 0);
        float right = getWidth() - pad - mExtraRightOffset * d - (mAxisRight.isEnabled() ? yLabelWidth + 6 * d : 0);
        float top = pad + textHeight() / 2;
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled()) {
            applyText(mLegend);
            top += textHeight() + 8 * d;
        }
        float bottom = getHeight() - pad;
        if (mXAxis.isEnabled()) {
            applyText(mXAxis);
            bottom -= textHeight() + 6 * d;
        }

        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        float xFrom = xMin == xMax ? xMin - 0.5f : xMin;
        float xTo = xMin == xMax ? xMax + 0.5f : xMax;

        drawYAxes(canvas, yMin, yMax, yStep, yDecimals, left, top, right, bottom);
        drawXAxis(canvas, xMin, xMax, xFrom, xTo, left, top, right, bottom);

        // Each set is drawn against the one shared y range, whatever its axis dependency;
        // MPAndroidChart scales each set by its own axis.
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, xFrom, xTo, yMin, yMax, left, top, right, bottom);
        }
        if (mLegend.isEnabled()) {
            drawLegend(canvas, right, mLegend.isDrawInsideEnabled() ? top : pad);
        }
    }

    private void drawYAxes(Canvas canvas, float yMin, float yMax, float yStep, int decimals,
                           float left, float top, float right, float bottom) {
        YAxis[] axes = {mAxisLeft, mAxisRight};
        for (YAxis axis : axes) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean isLeft = axis == mAxisLeft;
            applyText(axis);
            mTextPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(1);
            mLinePaint.setColor(GRID_COLOR);
            for (float v = yMin; v <= yMax + yStep / 2; v += yStep) {
                float y = bottom - (v - yMin) / (yMax - yMin) * (bottom - top);
                if (axis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(left, y, right, y, mLinePaint);
                }
                float x = isLeft ? left - 6 * mDensity : right + 6 * mDensity;
                canvas.drawText(format(v, decimals), x, y + textHeight() / 2 - mTextPaint.descent(), mTextPaint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                mLinePaint.setColor(axis.getTextColor());
                float x = isLeft ? left : right;
                canvas.drawLine(x, top, x, bottom, mLinePaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, float xMin, float xMax, float xFrom, float xTo,
                           float left, float top, float right, float bottom) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        applyText(mXAxis);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1);
        int count = mXAxis.getLabelCount();
        float step;
        float first;
        if (mXAxis.isForceLabelsEnabled()) {
            step = count > 1 ? (xMax - xMin) / (count - 1) : 0;
            first = xMin;
        } else {
            count = Integer.MAX_VALUE;
            step = Math.max(1f, niceStep((xMax - xMin) / Math.max(1, mXAxis.getLabelCount() - 1)));
            first = (float) Math.ceil(xMin / step) * step;
        }
        for (int i = 0; i < count; i++) {
            float value = first + i * step;
            if (value > xMax + 0.001f || (i > 0 && step == 0)) {
                break;
            }
            float x = left + (value - xFrom) / (xTo - xFrom) * (right - left);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(GRID_COLOR);
                canvas.drawLine(x, top, x, bottom, mLinePaint);
            }
            String label = mXAxis.getFormattedLabel(value);
            float half = mTextPaint.measureText(label) / 2;
            float textX = Math.max(half, Math.min(getWidth() - half, x));
            canvas.drawText(label, textX, bottom + 4 * mDensity - mTextPaint.ascent(), mTextPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getTextColor());
            canvas.drawLine(left, bottom, right, bottom, mLinePaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float xFrom, float xTo, float yMin, float yMax,
                             float left, float top, float right, float bottom) {
        List<Entry> values = set.getValues();
        if (values.isEmpty()) {
            return;
        }
        float[] px = new float[values.size()];
        float[] py = new float[values.size()];
        Path path = new Path();
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            px[i] = left + (e.getX() - xFrom) / (xTo - xFrom) * (right - left);
            py[i] = bottom - (e.getY() - yMin) / (yMax - yMin) * (bottom - top);
            if (i == 0) {
                path.moveTo(px[i], py[i]);
            } else {
                path.lineTo(px[i], py[i]);
            }
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeWidth(set.getLineWidth() * mDensity);
        mLinePaint.setColor(set.getColor());
        canvas.drawPath(path, mLinePaint);

        if (set.isDrawCirclesEnabled()) {
            float radius = set.getCircleRadius() * mDensity;
            mLinePaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < px.length; i++) {
                mLinePaint.setColor(set.getCircleColor());
                canvas.drawCircle(px[i], py[i], radius, mLinePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mLinePaint.setColor(Color.WHITE);
                    canvas.drawCircle(px[i], py[i], radius / 2, mLinePaint);
                }
            }
        }
        if (set.isDrawValuesEnabled()) {
            mTextPaint.setTypeface(null);
            mTextPaint.setTextSize(9 * mDensity);
            mTextPaint.setColor(set.getColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < px.length; i++) {
                canvas.drawText(format(values.get(i).getY(), 2), px[i], py[i] - 5 * mDensity, mTextPaint);
            }
        }
    }

    /** One circle and label per data set, in a row that ends at the given right edge. */
    private void drawLegend(Canvas canvas, float right, float top) {
        applyText(mLegend);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = 8 * mDensity;
        float gap = 4 * mDensity;
        float width = 0;
        for (LineDataSet set : mData.getDataSets()) {
            width += form + gap + mTextPaint.measureText(set.getLabel()) + 3 * gap;
        }
        float x = right - width + 3 * gap;
        float centerY = top + textHeight() / 2;
        mLinePaint.setStyle(Paint.Style.FILL);
        for (LineDataSet set : mData.getDataSets()) {
            mLinePaint.setColor(set.getColor());
            canvas.drawCircle(x + form / 2, centerY, form / 2, mLinePaint);
            x += form + gap;
            canvas.drawText(set.getLabel(), x, centerY + textHeight() / 2 - mTextPaint.descent(), mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + 3 * gap;
        }
    }

    private void applyText(ComponentBase component) {
        mTextPaint.setTypeface(component.getTypeface());
        mTextPaint.setTextSize(component.getTextSize() * mDensity);
        mTextPaint.setColor(component.getTextColor());
    }

    private float textHeight() {
        return mTextPaint.descent() - mTextPaint.ascent();
    }

    /** 1, 2 or 5 times a power of ten, at least the given step. */
    private static float niceStep(float raw) {
        if (raw <= 0) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double nice = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    private static String format(float value, int decimals) {
        if (decimals == 0 || value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}

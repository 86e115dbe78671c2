// Stand-in for the MPAndroidChart line chart (served by no registry here), written from this app's calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/**
 * The x axis, drawn under the plot. Its labels come from the formatter (else the x value); with a
 * forced count exactly that many labels are spread evenly from the first x to the last, else at
 * most that many at whole steps.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private int mLabelCount = 6;
    private boolean mForceLabels;
    /**
     * Only stored; labels always go below the plot. MPAndroidChart's default position is TOP.
     */
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private IndexAxisValueFormatter mValueFormatter;

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(1, count);
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The label at x: the formatter's, else the number. */
    public String getFormattedLabel(float x) {
        if (mValueFormatter != null) {
            return mValueFormatter.getFormattedValue(x);
        }
        return x == (int) x ? String.valueOf((int) x) : String.valueOf(x);
    }
}

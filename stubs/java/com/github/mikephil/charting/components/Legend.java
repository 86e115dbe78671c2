// Stand-in for the MPAndroidChart line chart (served by no registry here), written from this app's calls.
package com.github.mikephil.charting.components;

/**
 * The legend: one coloured mark and label per data set, in a row at the top right, above the
 * plot unless drawn inside it.
 */
public class Legend extends ComponentBase {
    public enum LegendForm { CIRCLE }
    public enum LegendVerticalAlignment { TOP }
    public enum LegendHorizontalAlignment { RIGHT }
    public enum LegendOrientation { HORIZONTAL }

    /**
     * Only stored: the chart always draws circles in one row at the top right.
     */
    private LegendForm mForm = LegendForm.CIRCLE;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.TOP;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.RIGHT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }
}

// Stand-in for the MPAndroidChart line chart (served by no registry here), written from this app's calls.
package com.github.mikephil.charting.components;

/**
 * An axis: whether its grid lines and its own line are drawn.
 */
public class AxisBase extends ComponentBase {
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;

    public void setDrawGridLines(boolean draw) {
        mDrawGridLines = draw;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean draw) {
        mDrawAxisLine = draw;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }
}

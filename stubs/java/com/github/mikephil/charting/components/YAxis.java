// Stand-in for the MPAndroidChart line chart (served by no registry here), written from this app's calls.
package com.github.mikephil.charting.components;

/**
 * A y axis, left or right of the plot. With granularity on, its labels are at least 1 apart, so
 * small whole counts don't get fractional labels.
 */
public class YAxis extends AxisBase {
    /** Which y axis a data set is drawn against. */
    public enum AxisDependency { RIGHT }

    private boolean mGranularityEnabled;

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }
}

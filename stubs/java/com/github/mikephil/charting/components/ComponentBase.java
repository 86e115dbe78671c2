// Stand-in for the MPAndroidChart line chart (served by no registry here), written from this app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * What every part of a chart that shows text holds: whether it is drawn, its typeface, its text
 * size in dp and its text colour.
 */
public class ComponentBase {
    private boolean mEnabled = true;
    private Typeface mTypeface = Typeface.DEFAULT;
    private float mTextSize = 10f;
    /**
     * Dark grey here; MPAndroidChart's default text colour is black.
     */
    private int mTextColor = Color.DKGRAY;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTextSize(float sizeDp) {
        mTextSize = sizeDp;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}

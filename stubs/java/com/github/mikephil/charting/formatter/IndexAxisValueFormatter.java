// Stand-in for the MPAndroidChart line chart (served by no registry here), written from this app's calls.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels x = i with the i-th string (x rounded); an x outside the list gets an empty label.
 */
public class IndexAxisValueFormatter {
    private final List<String> mValues;

    public IndexAxisValueFormatter(List<String> values) {
        mValues = new ArrayList<>(values);
    }

    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < mValues.size() ? mValues.get(index) : "";
    }
}

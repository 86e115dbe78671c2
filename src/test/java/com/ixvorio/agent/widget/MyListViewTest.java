package com.ixvorio.agent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyListViewTest {

    /** Inside a scrolling parent the list is as tall as all its rows, not cut to the space offered. */
    @Test
    public void measuresEveryRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyListView list = new MyListView(activity);
        String[] rows = new String[30];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);

        // A plain ListView measured with an UNSPECIFIED height sizes itself to about one row. The
        // 100 is ignored in that mode.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.UNSPECIFIED));
        // The row is measured the way the list measures its rows: exact width, free height.
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int divider = list.getDividerHeight();
        // Dividers sit only between rows. For example, 30 rows of 48 px with 1 px dividers give 30
        // * 48 + 29 = 1469, with no padding counted.
        assertEquals(rows.length * row.getMeasuredHeight() + (rows.length - 1) * divider,
                list.getMeasuredHeight());
    }
}

package com.ixvorio.agent.widget.timepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.ixvorio.agent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseDateDialogTest {

    /** Opens on the given date; "确定" hands back the picked date, the day held to the month's length. */
    @Test
    public void handsBackPickedDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[][] picked = new int[1][];
        // The opening date is given as zero-padded strings and read back from the pickers as
        // numbers.
        new ChooseDateDialog().createDialog(activity, new String[]{"2020", "03", "31"}, new ChooseDateInterface() {
            @Override
            public void sure(int[] dates) {
                picked[0] = dates;
            }
        });
        // createDialog shows the dialog itself, so it is fetched as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) dialog.findViewById(R.id.np_year);
        NumberPicker month = (NumberPicker) dialog.findViewById(R.id.np_month);
        NumberPicker day = (NumberPicker) dialog.findViewById(R.id.np_day);
        assertEquals(2020, year.getValue());
        assertEquals(3, month.getValue());
        assertEquals(31, day.getValue());

        // Only year and month move, and the day picker stays at 31. 2024 is a leap year, so
        // February must come back as 29.
        year.setValue(2024);
        month.setValue(2);
        dialog.findViewById(R.id.btn_date_sure).performClick();

        assertArrayEquals(new int[]{2024, 2, 29}, picked[0]);
        // "确定" also closes the dialog.
        assertEquals(false, dialog.isShowing());
    }
}

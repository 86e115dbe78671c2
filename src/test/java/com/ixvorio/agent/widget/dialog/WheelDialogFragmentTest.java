package com.ixvorio.agent.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.NumberPicker;

import com.ixvorio.agent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelDialogFragmentTest {

    /** As the account screens call it: the value on the wheel is handed back on "确定". */
    @Test
    public void handsBackPickedValue() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The keys are given as the account screens give them. dialog_wheel lists the choices in
        // wheel order.
        Bundle bundle = new Bundle();
        bundle.putBoolean("dialog_back", true);
        bundle.putBoolean("dialog_cancelable", false);
        bundle.putBoolean("dialog_cancelable_touch_out_side", true);
        bundle.putStringArray("dialog_wheel", new String[]{"设备识别", "上传照片读取", "开户预约"});
        WheelDialogFragment dialog = (WheelDialogFragment) WheelDialogFragment.newInstance(WheelDialogFragment.class, bundle);
        final String[] picked = new String[1];
        dialog.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
            @Override
            public void onClickRight(DialogFragment d, String value) {
                // The dialog is dismissed here, in the listener.
                picked[0] = value;
                d.dismiss();
            }

            @Override
            public void onValueChanged(DialogFragment d, String value) {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        // show() only queues the transaction. Running it builds getDialog() before the wheel is
        // looked up.
        activity.getSupportFragmentManager().executePendingTransactions();

        ((NumberPicker) dialog.getDialog().findViewById(R.id.np_wheel)).setValue(2);
        // The wheel value is the index into dialog_wheel, so 2 is the third choice. The listener
        // receives the text, not the index.
        dialog.getDialog().findViewById(R.id.btn_wheel_right).performClick();
        assertEquals("开户预约", picked[0]);
    }
}

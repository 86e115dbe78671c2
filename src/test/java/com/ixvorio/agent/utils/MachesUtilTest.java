package com.ixvorio.agent.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.ChangePhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The phone rule as the change-phone screen runs it before it asks for an SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MachesUtilTest {

    @Test
    public void changePhoneChecksTheNumber() {
        // The old number goes in the extra. The last case enters it again to reach the "same as
        // old" check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity.class)
                .putExtra("EXTRA_PREPHONE", "13912345678");
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class, intent).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.prephone_et);

        // Too short, too long, a number starting 12, and one with a letter: each is refused before
        // any SMS code is asked for.
        for (String bad : new String[]{"1391234567", "139123456789", "12912345678", "1391234567a"}) {
            phone.setText(bad);
            activity.findViewById(R.id.getsmscode_bt).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(bad, "请检查手机号码", ShadowToast.getTextOfLatestToast());
        }
        // A well-formed number passes the rule and reaches the next check (same as the old one).
        phone.setText(" 13912345678 ");
        // The spaces around the number must not make it fail the rule. The expected toast ends in
        // a space, which is part of the message.
        activity.findViewById(R.id.getsmscode_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请更换手机号码 ", ShadowToast.getTextOfLatestToast());
    }
}

package com.ixvorio.agent.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.ChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The new-password rule as the change-password screen runs it before it calls the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PwdCheckUtilTest {

    @Test
    public void newPasswordMustMixLettersAndDigitsOnly() {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Letters only and digits only are refused. Any other character, a space included, counts
        // as special.
        String[][] cases = {
                {"abcdefg", "新密码不能是纯数字或纯字母"},
                {"1234567", "新密码不能是纯数字或纯字母"},
                {"abc123!", "新密码不能包含特殊字符"},
                {"abc 123", "新密码不能包含特殊字符"},
                // passes the rule and reaches the next check
                {"abc1234", "新密码不一致"},
        };
        // The confirmation "other99" never matches a new password, so one that passes the rule
        // always ends at the mismatch toast.
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.oldpassword_et)).setText("old123");
            ((EditText) activity.findViewById(R.id.newpassword_et)).setText(c[0]);
            ((EditText) activity.findViewById(R.id.ensurepassword_et)).setText("other99");
            activity.findViewById(R.id.ensurechange_btn).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}

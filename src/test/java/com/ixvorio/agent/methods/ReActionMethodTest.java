package com.ixvorio.agent.methods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.ChangePasswordActivity;
import com.ixvorio.agent.activity.LoginActivity;
import com.ixvorio.agent.utils.SharedPreferencesUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A call answered "token expired" logs in again with the saved login and repeats the remembered
 * call (ChangePasswordActivity.changebtn, on the server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ReActionMethodTest {

    /**
     * Started once for the whole class, which has a single test.
     */
    @BeforeClass
    public static void start() throws Exception {
        Phone.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        Phone.stopServer();
    }

    @Test
    public void anExpiredTokenLogsInAgainAndRepeatsTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = SharedPreferencesUtils.getPreferences(app);
        // A saved login with a token that is already expired: the first call fails and has to
        // bring about a new login.
        prefs.edit().putString("SHARELOGINNAME", "10001").putString("SHARELOGINPWD", "agent1a")
                .putString("SHARETOKEN", "expired").commit();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).create().start().get();
        ((EditText) activity.findViewById(R.id.oldpassword_et)).setText("agent1a");
        ((EditText) activity.findViewById(R.id.newpassword_et)).setText("agent1b");
        ((EditText) activity.findViewById(R.id.ensurepassword_et)).setText("agent1b");
        activity.findViewById(R.id.ensurechange_btn).performClick();

        // Polls up to 200 times 50 ms, about 10 s. The calls finish off the main thread, and each
        // round runs the work they posted to the main looper.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the repeated call did not finish", next);
        // A successful change ends on the login screen.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The new login stored a fresh token.
        assertNotEquals("expired", prefs.getString("SHARETOKEN", ""));
        // the repeated change went through: the screen drops the saved password only on success
        assertFalse(prefs.contains("SHARELOGINPWD"));
    }
}

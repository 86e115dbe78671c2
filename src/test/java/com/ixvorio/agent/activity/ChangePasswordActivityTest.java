package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.widget.dialog.ShareDialogConfirm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class ChangePasswordActivityTest {
    /**
     * Each test builds its own phone, so no screen or toast from one test is seen by another.
     */
    private final Phone phone = new Phone(false);

    @Before
    public void setUp() throws Exception {
        // The server is started for every test and stopped after it, so a password changed in one
        // test does not carry over to the other.
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** Logged in with the initial password, the user is sent to change it. */
    private ChangePasswordActivity toChange() throws Exception {
        Screens.logIn(phone, Screens.toLogin(phone), "10007", "123456");
        // User 10007 still has the initial password, so a ShareDialogConfirm is shown first; its
        // knownButton leads to the change screen.
        phone.dialog(ShareDialogConfirm.class).findViewById(R.id.knownButton).performClick();
        return phone.waitFor(ChangePasswordActivity.class);
    }

    private void change(ChangePasswordActivity screen, String old, String pwd, String again) throws Exception {
        Screens.type(screen, R.id.oldpassword_et, old);
        Screens.type(screen, R.id.newpassword_et, pwd);
        Screens.type(screen, R.id.ensurepassword_et, again);
        screen.findViewById(R.id.ensurechange_btn).performClick();
        // The wait lets the screen's check or the server's answer arrive before the caller reads
        // the toast.
        phone.pass(1000);
    }

    /** Old and new password change it on the server; the login screen opens and the new one logs in. */
    @Test
    public void changesThePassword() throws Exception {
        ChangePasswordActivity screen = toChange();
        change(screen, "123456", "zhou77x", "zhou77x");
        // After a successful change the app goes back to the login screen rather than home.
        LoginActivity login = phone.waitFor(LoginActivity.class);
        Screens.logIn(phone, login, "10007", "zhou77x");
        assertNotNull(phone.waitFor(MainActivity.class));
    }

    /** A short, one-kind or mismatched new password is refused by the screen's own check, a wrong
     *  old password by the server. */
    @Test
    public void refusesBadPasswords() throws Exception {
        ChangePasswordActivity screen = toChange();
        // The refusals run on the same screen, which stays open after each one. Only the last
        // attempt passes every local check (6 or more characters, letters and digits, both entries
        // equal), so the wrong old password can only be caught by the server.
        change(screen, "123456", "ab12", "ab12");
        assertEquals("新密码不能少于6位", phone.latestToast());
        change(screen, "123456", "abcdefg", "abcdefg");
        assertEquals("新密码不能是纯数字或纯字母", phone.latestToast());
        change(screen, "123456", "zhou77x", "zhou77y");
        assertEquals("新密码不一致", phone.latestToast());
        change(screen, "654321", "zhou77x", "zhou77x");
        assertEquals("原密码错误", phone.latestToast());
        assertSame(screen, phone.current());
    }
}

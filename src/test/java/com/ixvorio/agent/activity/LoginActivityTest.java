package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.db.MyDbManager;
import com.ixvorio.agent.db.sms_db;
import com.ixvorio.agent.methods.AgreeDialog;
import com.ixvorio.agent.utils.CodeUtils;
import com.ixvorio.agent.utils.SharedPreferencesUtils;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xutils.http.RequestParams;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class LoginActivityTest {
    private final Phone phone = new Phone(false);

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** Job number, password and picture code: the user's fields and role are kept, the home screen opens. */
    @Test
    public void logsInWithJobNumber() throws Exception {
        LoginActivity login = Screens.toLogin(phone);
        Screens.logIn(phone, login, "10002", "agent2a");
        assertNotNull(phone.waitFor(MainActivity.class));
        SharedPreferences saved = SharedPreferencesUtils.getPreferences(login);
        assertEquals("李二", saved.getString("SHARENAME", ""));
        assertEquals("城东营业厅", saved.getString("SHARECHNLNAME", ""));
        assertEquals(2, saved.getInt("SHAREROLEPERSSION", -1));
        // The token kept at login is 32 characters long.
        assertEquals(32, saved.getString("SHARETOKEN", "").length());
    }

    /** An empty job number, a wrong picture code and a wrong password each get their message. */
    @Test
    public void refusesWrongInput() throws Exception {
        LoginActivity login = Screens.toLogin(phone);
        // With nothing typed, the empty job number is the first check to fail.
        login.findViewById(R.id.login_btn).performClick();
        phone.pass(500);
        assertEquals("请输入用户名", phone.latestToast());

        Screens.type(login, R.id.jobnumber_edt, "10002");
        Screens.type(login, R.id.password_edt, "agent2a");
        // "!" can never match the picture code, so the code is refused before the password reaches
        // the server.
        Screens.type(login, R.id.message_edt, "!");
        login.findViewById(R.id.login_btn).performClick();
        phone.pass(500);
        assertEquals("验证码错误！", phone.latestToast());

        Screens.type(login, R.id.password_edt, "wrong22");
        // The current picture code is entered, so the only thing left wrong is the password.
        Screens.type(login, R.id.message_edt, CodeUtils.getInstance().getCode());
        login.findViewById(R.id.login_btn).performClick();
        phone.pass(2000);
        assertEquals("用户名或密码错误", phone.latestToast());
        assertSame(login, phone.current());
    }

    /** Phone number and the SMS code the server sent log in. */
    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        LoginActivity login = Screens.toLogin(phone);
        // This switches the form to phone number and SMS code. The phone number goes into the same
        // job number field.
        login.findViewById(R.id.service_tv).performClick();
        Screens.type(login, R.id.jobnumber_edt, "13900000004");
        login.findViewById(R.id.getverificationcode_tev).performClick();
        phone.pass(2000);
        // The code the server sent is read from the app's own SMS table.
        String sms = MyDbManager.getDbManager().selector(sms_db.class).findFirst().getSms_code();
        Screens.type(login, R.id.verificationcode_edt, sms);
        login.findViewById(R.id.login_two).performClick(); // the first tap waits for the location
        phone.pass(1000);
        login.findViewById(R.id.login_two).performClick();
        assertNotNull(phone.waitFor(MainActivity.class));
        // The phone number belongs to a user with role 3, unlike the role 2 of job number 10002.
        assertEquals(3, SharedPreferencesUtils.getPreferences(login).getInt("SHAREROLEPERSSION", -1));
    }

    /** The agreement's two links open the service and the privacy page, which the server serves. */
    @Test
    public void agreementOpensServiceAndPrivacyPages() throws Throwable {
        // On a fresh start the login screen shows the agreement dialog.
        phone.launch();
        phone.waitFor(LoginActivity.class);
        TextView content = phone.dialog(AgreeDialog.class).findViewById(R.id.content_tv);
        // Each link in the dialog is clicked. The pages open outside the app and are collected in
        // phone.outside.
        for (ClickableSpan link : ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)) {
            link.onClick(content);
        }
        phone.pass(100);
        Set<String> pages = new HashSet<>();
        for (android.content.Intent page : phone.outside) {
            String html = x.http().getSync(new RequestParams(page.getDataString()), String.class);
            // The (?s) flag lets the pattern span line breaks, so only the page title is kept.
            pages.add(html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("服务协议", "隐私政策")), pages);
    }
}

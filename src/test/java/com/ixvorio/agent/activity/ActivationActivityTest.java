package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class ActivationActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** A first login opens activation: channel and user names are fetched, the new password is set,
     *  the home screen opens, and from then on that password logs in. */
    @Test
    public void activatesANewUser() throws Exception {
        Phone phone = new Phone(false);
        LoginActivity login = Screens.toLogin(phone);
        Screens.logIn(phone, login, "10006", "123456");
        ActivationActivity screen = phone.waitFor(ActivationActivity.class);
        // Focus moves from field to field as a user would. The names are asserted only after focus
        // has left both code fields and 2 s have passed.
        screen.findViewById(R.id.chnlcode_et).requestFocus();
        Screens.type(screen, R.id.chnlcode_et, "C003");
        screen.findViewById(R.id.usercode2_et).requestFocus();
        Screens.type(screen, R.id.usercode2_et, "10006");
        screen.findViewById(R.id.oldpassword_et).requestFocus();
        phone.pass(2000);
        assertEquals("城南营业厅", ((TextView) screen.findViewById(R.id.chnlName2_tv)).getText().toString());
        assertEquals("孙六", ((TextView) screen.findViewById(R.id.username_tv)).getText().toString());
        Screens.type(screen, R.id.oldpassword_et, "sun66new");
        Screens.type(screen, R.id.prephone_et, "13900000006");
        screen.findViewById(R.id.activation_btn).performClick();
        assertNotNull(phone.waitFor(MainActivity.class));
        // The preferred phone is kept under SHAREPHONE.
        assertEquals("13900000006", SharedPreferencesUtils.getPreferences(screen).getString("SHAREPHONE", ""));

        // A fresh process and a new Phone, so the second login works only from the saved password.
        Screens.freshProcess();
        Phone again = new Phone(false);
        Screens.logIn(again, Screens.toLogin(again), "10006", "sun66new");
        assertNotNull(again.waitFor(MainActivity.class));
    }
}

package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.constant.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins from a fresh process state, with its own server started after it.
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** The first start asks for the phone state, makes the device id and opens the login screen;
     *  once a login is saved, the next start logs in on the server and opens the home screen,
     *  which gets its data from the server. */
    @Test
    public void startsAtLoginThenWithTheSavedLogin() throws Exception {
        Phone phone = new Phone(false);
        LoginActivity login = Screens.toLogin(phone);
        // The first start makes the device id; it must be 32 characters long.
        assertEquals(32, Constant.DEVICEID.length());
        Screens.logIn(phone, login, "10002", "agent2a");
        assertNotNull(phone.waitFor(MainActivity.class));

        // A second process start: the login saved above has to carry over for the start screen to
        // skip the login screen.
        Screens.freshProcess();
        Phone again = new Phone(false);
        // launch() returns the first screen shown; with a saved login it is still StartActivity,
        // not the home screen.
        assertTrue(again.launch() instanceof StartActivity);
        MainActivity main = again.waitFor(MainActivity.class);
        again.pass(1500); // the home screen's calls: the channel account's balance shows
        assertEquals("8888.50", ((TextView) main.findViewById(R.id.fee_account_tv)).getText().toString());
    }

    /** Refusing the phone-state permission closes the start screen. */
    @Test
    public void refusedPermissionCloses() throws Exception {
        Phone phone = new Phone(false);
        // The phone-state permission request comes back refused.
        phone.refuse = true;
        phone.launch();
        phone.pass(3000);
        // No screen in front after 3000 ms means the start screen finished itself.
        assertNull(phone.current());
    }
}

package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvorio.agent.Phone;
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
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** The first start asks for the phone state, makes the device id and opens the login screen;
     *  once a login is saved, the next start logs in on the server and opens the home screen. */
    @Test
    public void startsAtLoginThenWithTheSavedLogin() throws Exception {
        Phone phone = new Phone(false);
        LoginActivity login = Screens.toLogin(phone);
        assertEquals(32, Constant.DEVICEID.length());
        Screens.logIn(phone, login, "10002", "agent2a");
        assertNotNull(phone.waitFor(MainActivity.class));

        Screens.freshProcess();
        Phone again = new Phone(false);
        assertTrue(again.launch() instanceof StartActivity);
        assertNotNull(again.waitFor(MainActivity.class));
    }

    /** Refusing the phone-state permission closes the start screen. */
    @Test
    public void refusedPermissionCloses() throws Exception {
        Phone phone = new Phone(false);
        phone.refuse = true;
        phone.launch();
        phone.pass(3000);
        assertNull(phone.current());
    }
}

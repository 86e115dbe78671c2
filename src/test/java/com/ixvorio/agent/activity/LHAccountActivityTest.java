package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class LHAccountActivityTest {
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

    /** The receiving address picker lists provinces from the area service, then the chosen
     *  province's cities and the chosen city's districts; the choice fills the address. */
    @Test
    public void picksProvinceCityAndDistrict() throws Exception {
        Screens.logIn(phone, Screens.toLogin(phone), "10002", "agent2a");
        MainActivity main = phone.waitFor(MainActivity.class);
        LHAccountActivity account = (LHAccountActivity) phone.start(
                new Intent(main, LHAccountActivity.class).putExtra("phonenumber", "17000000009"));
        account.findViewById(R.id.chosearea_realy).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_region);
        pick(list, "广东省");
        pick(list, "广州市");
        pick(list, "天河区");
        assertEquals("广东省广州市天河区", ((TextView) account.findViewById(R.id.recievearea_tv)).getText().toString());
    }

    private void pick(ListView list, String name) throws InterruptedException {
        phone.pass(1000);
        for (int i = 0; i < list.getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.tv);
            if (name.equals(row.getText().toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail(name + " is not offered");
    }
}

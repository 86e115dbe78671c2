package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.fragment.BeautifulOrderAllFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class BeautifulOrderActivityTest {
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

    /** Each tab lists the agent's orders in its state; a preempted order's button goes on to the opening. */
    @Test
    public void listsOrdersByStateAndContinuesAPreemptedOne() throws Exception {
        Screens.tapGrid(phone, Screens.home(phone, "10002", "agent2a"), "靓号订单");
        BeautifulOrderActivity orders = phone.waitFor(BeautifulOrderActivity.class);
        assertEquals(Arrays.asList("17077770000", "17012345678", "17055556666"), tab(phone, orders, "全部"));
        assertEquals(Arrays.asList("17055556666"), tab(phone, orders, "激活成功"));
        assertEquals(Arrays.asList("17012345678"), tab(phone, orders, "订单取消"));
        // A state with no orders gives an empty tab.
        assertEquals(Arrays.asList(), tab(phone, orders, "待激活"));
        assertEquals(Arrays.asList("17077770000"), tab(phone, orders, "预占"));

        Screens.row(list(orders, "预占"), R.id.tv_beautiful_number, "17077770000")
                .findViewById(R.id.but_open_account).performClick();
        LHAccountActivity account = phone.waitFor(LHAccountActivity.class);
        // The opening gets the order and number through its intent extras.
        assertEquals("NO20240110003", account.getIntent().getStringExtra("orderid"));
        assertEquals("17077770000", account.getIntent().getStringExtra("phonenumber"));
    }

    /** Taps the tab of that title and gives the numbers it lists. */
    static List<String> tab(Phone phone, BeautifulOrderActivity orders, String title) throws InterruptedException {
        TabLayout tabs = orders.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by their custom TextView's title; the click goes to its parent, the
            // tab's own view.
            if (title.equals(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString())) {
                ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
            }
        }
        // This gives the tab's fragment time to load its list.
        phone.pass(1500);
        ListView list = list(orders, title);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so rows off screen are
            // read too.
            numbers.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_beautiful_number)).getText().toString());
        }
        return numbers;
    }

    private static ListView list(BeautifulOrderActivity orders, String title) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Fragments are told apart by the title in their arguments, not by tab position.
            if (title.equals(f.getArguments().getString(BeautifulOrderAllFragment.TITLE_TAG))) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        // No fragment has that title, so the tab has not been created.
        throw new AssertionError(title + " is not shown");
    }
}

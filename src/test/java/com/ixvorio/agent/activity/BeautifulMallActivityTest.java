package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class BeautifulMallActivityTest {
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

    /** The mall lists the free numbers; carrier and grade, then typed digits, narrow the list. */
    @Test
    public void browsesAndFilters() throws Exception {
        Screens.tapGrid(phone, Screens.home(phone, "10003", "agent3a"), "靓号抢购");
        BeautifulMallActivity mall = phone.waitFor(BeautifulMallActivity.class);
        phone.pass(1000);
        GridView grid = mall.findViewById(R.id.beautiful_gv);
        // The server's free numbers, in the order it sends them.
        assertEquals(Arrays.asList("17088888888", "17066660001", "17012345678", "17099900012", "17023456777"), Screens.rows(grid, R.id.tv_phone));

        mall.findViewById(R.id.ll_screening).performClick();
        // The filter is a popup window, so it is taken as the application's latest popup.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.rb_mobile).performClick();
        GridView grades = filter.findViewById(R.id.gride_gv);
        for (String grade : new String[]{"AAAA", "ABCD", "AAAA"}) {   // a change of mind: AAAA in the end
            Screens.row(grades, R.id.but_type, grade).findViewById(R.id.but_type).performClick();
        }
        filter.findViewById(R.id.screening_btn).performClick();
        phone.pass(1500);
        // Only the mobile numbers graded AAAA remain.
        assertEquals(Arrays.asList("17088888888", "17066660001"), Screens.rows(grid, R.id.tv_phone));

        Screens.type(mall, R.id.et_mall_phone, "6666");
        phone.pass(1000);
        // Typed digits narrow the already filtered list: 6666 leaves only 17066660001.
        assertEquals(Arrays.asList("17066660001"), Screens.rows(grid, R.id.tv_phone));
    }

    /** A number preempted from its details reaches the result screen, leaves the mall and shows
     *  under preempted orders; preempting it again is refused with the server's message. */
    @Test
    public void preemptsANumberOnce() throws Exception {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        Screens.tapGrid(phone, main, "靓号抢购");
        BeautifulMallActivity mall = phone.waitFor(BeautifulMallActivity.class);
        phone.pass(1000);
        preempt(phone, mall, "17023456777");
        BeautifulPreemptedResultActivity result = phone.waitFor(BeautifulPreemptedResultActivity.class);
        assertTrue(((TextView) result.findViewById(R.id.tv_preempted_details)).getText().toString()
                .startsWith("您预占的手机号码为17023456777,请在"));

        // Finishing the result screen goes back to the same mall, whose list is not reloaded.
        result.finish();
        phone.pass(100);
        preempt(phone, mall, "17023456777"); // the list still shows it
        assertEquals("该号码已被预占", phone.latestToast());

        // The details screen left by the refused preempt is closed first.
        phone.current().finish();
        mall.finish();
        phone.pass(100);
        // The mall is opened anew so its list is fetched again.
        Screens.tapGrid(phone, main, "靓号抢购");
        phone.pass(1000);
        assertFalse(Screens.rows(phone.waitFor(BeautifulMallActivity.class).findViewById(R.id.beautiful_gv), R.id.tv_phone).contains("17023456777"));
        phone.current().finish();
        phone.pass(100);
        Screens.tapGrid(phone, main, "靓号订单");
        BeautifulOrderActivity orders = phone.waitFor(BeautifulOrderActivity.class);
        // The new preempt comes first, before the agent's earlier 17077770000.
        assertEquals(Arrays.asList("17023456777", "17077770000"), BeautifulOrderActivityTest.tab(phone, orders, "预占"));
    }

    /** Taps the number in the mall, then 预占 on its details, and confirms. */
    static void preempt(Phone phone, BeautifulMallActivity mall, String number) throws InterruptedException {
        // Shared with other tests; the 1.5 s pass at the end leaves time for the server's reply.
        Screens.row(mall.findViewById(R.id.beautiful_gv), R.id.tv_phone, number).findViewById(R.id.ll_beautiful).performClick();
        phone.waitFor(BeautifulDetailsActivity.class).findViewById(R.id.but_preempted_number).performClick();
        Screens.tap(phone, "确定");
        phone.pass(1500);
    }
}

package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class CardReceiveActivityTest {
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

    /** The badge marks waiting allots; one is received from its details (its card range shown), the
     *  other from its row; both leave the list and the badge, and show in the card history. */
    @Test
    public void receivesFromDetailsAndFromTheList() throws Exception {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        assertTrue(badge(main));
        Screens.tapGrid(phone, main, "卡资源确认");
        CardReceiveActivity receive = phone.waitFor(CardReceiveActivity.class);
        phone.pass(1000);
        ListView allots = receive.findViewById(R.id.receivecard_listview);
        assertEquals(2, allots.getCount());

        allots.performItemClick(null, 0, 0);
        CardReceiveDetailsActivity details = phone.waitFor(CardReceiveDetailsActivity.class);
        phone.pass(1000);
        ListView ranges = details.findViewById(R.id.receivedetailslistview);
        assertEquals("89860024010500000001 89860024010500000002 2", text(ranges, 0, R.id.mincardid_tv)
                + " " + text(ranges, 0, R.id.maxcardid_tv) + " " + text(ranges, 0, R.id.count_tv));
        details.findViewById(R.id.receive_btn).performClick();
        choose("确定");
        phone.waitFor(CardReceiveActivity.class);
        phone.pass(1000);
        assertEquals(1, allots.getCount());
        assertEquals("DB20240112002", text(allots, 0, R.id.allotid_tv));

        allots.getAdapter().getView(0, null, allots).findViewById(R.id.receive_btn).performClick();
        choose("确定");
        phone.pass(5000);
        assertEquals(0, allots.getCount());
        receive.finish();
        phone.pass(1500);
        assertFalse(badge(main));

        main.findViewById(R.id.rbtn_four).performClick();
        phone.pass(300);
        Screens.pick(phone, main.findViewById(R.id.my_item_gv), R.id.item_tv, main.getString(R.string.historycard));
        ListView history = phone.waitFor(HistoryCardActivity.class).findViewById(R.id.historycard_listview);
        phone.pass(1000);
        assertEquals("DB20240112002 DB20240105001 DB20231220003", text(history, 0, R.id.allotid_tv)
                + " " + text(history, 1, R.id.allotid_tv) + " " + text(history, 2, R.id.allotid_tv));
    }

    /** The badge on the home grid's 卡资源确认 item shows. */
    private static boolean badge(MainActivity main) {
        GridView grid = main.findViewById(R.id.item_gv);
        ArrayList<View> found = new ArrayList<>();
        grid.getAdapter().getView(2, null, grid).findViewsWithText(found, "1", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Taps the dialog's button of exactly that text (the dialog's title holds it too). */
    private void choose(String action) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        phone.dialog(Dialog.class).getWindow().getDecorView().findViewsWithText(found, action, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (action.equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        phone.pass(500);
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}

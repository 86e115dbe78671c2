package com.ixvorio.agent.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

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
        assertEquals(asList("DB20240105001", "DB20240112002"), Screens.rows(allots, R.id.allotid_tv));

        // Clicks item 0 with no view and id 0; this opens the first allot.
        allots.performItemClick(null, 0, 0);
        CardReceiveDetailsActivity details = phone.waitFor(CardReceiveDetailsActivity.class);
        phone.pass(1000);
        ListView ranges = details.findViewById(R.id.receivedetailslistview);
        assertEquals(asList("89860024010500000001"), Screens.rows(ranges, R.id.mincardid_tv));
        assertEquals(asList("89860024010500000002"), Screens.rows(ranges, R.id.maxcardid_tv));
        details.findViewById(R.id.receive_btn).performClick();
        Screens.tap(phone, "确定");
        phone.waitFor(CardReceiveActivity.class);
        phone.pass(1000);
        assertEquals(asList("DB20240112002"), Screens.rows(allots, R.id.allotid_tv));

        // The row is built from the adapter, and its own receive button is clicked, without
        // opening the details.
        allots.getAdapter().getView(0, null, allots).findViewById(R.id.receive_btn).performClick();
        Screens.tap(phone, "确定");
        // The longer pass covers the receipt and the list's reload.
        phone.pass(5000);
        assertEquals(0, allots.getCount());
        receive.finish();
        phone.pass(1500);
        assertFalse(badge(main));

        // The fourth bottom button opens the "my" grid.
        main.findViewById(R.id.rbtn_four).performClick();
        phone.pass(300);
        Screens.pick(phone, main.findViewById(R.id.my_item_gv), R.id.item_tv, main.getString(R.string.historycard));
        ListView history = phone.waitFor(HistoryCardActivity.class).findViewById(R.id.historycard_listview);
        phone.pass(1000);
        // The newest receipt is listed first; only the first two rows are compared, because the
        // history also holds older allots.
        assertEquals(asList("DB20240112002", "DB20240105001"), Screens.rows(history, R.id.allotid_tv).subList(0, 2));
    }

    /** The badge on the home grid's 卡资源确认 item shows. */
    private static boolean badge(MainActivity main) {
        GridView grid = main.findViewById(R.id.item_gv);
        ArrayList<View> found = new ArrayList<>();
        // The badge is the cell at position 2 holding any view whose text contains "1".
        grid.getAdapter().getView(2, null, grid).findViewsWithText(found, "1", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}

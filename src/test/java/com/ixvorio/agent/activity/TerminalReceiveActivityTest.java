package com.ixvorio.agent.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class TerminalReceiveActivityTest {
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

    /** The waiting batch is received: it moves to the received tab, and its terminals join the stock. */
    @Test
    public void receivesABatchIntoStock() throws Exception {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        Screens.tapGrid(phone, main, "终端接收");
        TerminalReceiveActivity receive = phone.waitFor(TerminalReceiveActivity.class);
        phone.pass(1000);
        ListView batches = receive.findViewById(R.id.receive_lv);
        // Only this one batch is waiting for this login at the start.
        assertEquals(asList("批次：ZD20240110001"), Screens.rows(batches, R.id.batch_tv));
        batches.getAdapter().getView(0, null, batches).findViewById(R.id.receive_bt).performClick();
        // Receiving asks for confirmation before the call is made.
        Screens.tap(phone, "确定");
        phone.pass(5000);
        // After the 5000 ms for the call, the received batch is gone from the waiting list.
        assertEquals(0, batches.getCount());

        // yes_but switches the same list to the received tab, whose rows show the receiving
        // location.
        receive.findViewById(R.id.yes_but).performClick();
        phone.pass(1000);
        assertEquals(asList("入库方"), Screens.rows(batches, R.id.location));
        assertEquals(asList("城东营业厅"), Screens.rows(batches, R.id.location_tv));
        // Finished so the home screen is in front again to reach the stock list.
        receive.finish();
        phone.pass(500);
        main.findViewById(R.id.rbtn_four).performClick();
        phone.pass(300);
        Screens.pick(phone, main.findViewById(R.id.my_item_gv), R.id.item_tv, main.getString(R.string.terminalresources));
        ListView stock = phone.waitFor(TerminalResourcestActivity.class).findViewById(R.id.resourcest_listview);
        phone.pass(1000);
        // containsAll, not equality: the stock can hold other terminals too; these two IMEIs are
        // the ones this batch brought.
        assertTrue(Screens.rows(stock, R.id.imei_tv).containsAll(asList("860000000000045", "860000000000052")));
    }

}

package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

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
        assertEquals("批次：ZD20240110001 2", text(batches, 0, R.id.batch_tv) + " " + text(batches, 0, R.id.terminals_tv));
        batches.getAdapter().getView(0, null, batches).findViewById(R.id.receive_bt).performClick();
        Screens.tap(phone, "确定");
        phone.pass(5000);
        assertEquals(0, batches.getCount());

        receive.findViewById(R.id.yes_but).performClick();
        phone.pass(1000);
        batches = receive.findViewById(R.id.receive_lv);
        assertEquals("入库方 城东营业厅", text(batches, 0, R.id.location) + " " + text(batches, 0, R.id.location_tv));
        receive.finish();
        phone.pass(500);
        main.findViewById(R.id.rbtn_four).performClick();
        phone.pass(300);
        Screens.pick(phone, main.findViewById(R.id.my_item_gv), R.id.item_tv, main.getString(R.string.terminalresources));
        ListView stock = phone.waitFor(TerminalResourcestActivity.class).findViewById(R.id.resourcest_listview);
        phone.pass(1000);
        String imeis = "";
        for (int i = 0; i < stock.getCount(); i++) {
            imeis += text(stock, i, R.id.imei_tv) + " ";
        }
        assertEquals("860000000000011 860000000000029 860000000000037 860000000000045 860000000000052 ", imeis);
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}

package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.scan.camera.CameraManager;
import com.ixvorio.agent.scan.main.CaptureActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreminalSalesActivityTest {
    private final Phone phone = new Phone(false);

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The property is global to the JVM; left set, a later test's camera would see this test's
        // barcode.
        System.clearProperty(CameraManager.PICTURE_PROPERTY);
        Phone.stopServer();
    }

    /** Typed, an unknown IMEI and a sold one get the server's message; a scanned one in stock is
     *  sold, to its result and current order, and the sale shows in the sales orders. */
    @Test
    public void sellsAScannedTerminal() throws Exception {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        Screens.tapGrid(phone, main, "终端销售");
        TreminalSalesActivity sales = phone.waitFor(TreminalSalesActivity.class);
        Screens.type(sales, R.id.sales_text_et, "860000000000999");
        sales.findViewById(R.id.sales_query_but).performClick();
        phone.pass(1000);
        // Unknown IMEI: the toast carries the server's text, and the no-information panel is
        // shown.
        assertEquals("未查询到该终端", phone.latestToast());
        assertEquals(View.VISIBLE, sales.findViewById(R.id.not_information_ll).getVisibility());
        // This IMEI is known but already sold, so the query finds it and only the sale is refused.
        Screens.type(sales, R.id.sales_text_et, "860000000000037");
        sales.findViewById(R.id.sales_query_but).performClick();
        phone.pass(1000);
        sales.findViewById(R.id.terminal_sales_but).performClick();
        Screens.tap(phone, "确定");
        phone.pass(1000);
        assertEquals("该终端不在库存，不能销售", phone.latestToast());

        // The camera reads the picture this property names; the barcode holds an IMEI that is in
        // stock.
        System.setProperty(CameraManager.PICTURE_PROPERTY, CaptureActivityTest.picture(BarcodeFormat.CODE_128, "860000000000011", 400, 120));
        sales.findViewById(R.id.navi_btn_right).performClick();   // the first tap asks for the camera
        phone.pass(300);
        // With the camera granted, this tap opens the scanner; the 1500 ms lets it decode and put
        // the IMEI in the box.
        sales.findViewById(R.id.navi_btn_right).performClick();
        phone.pass(1500);
        // A scan only fills the box; the query still needs its own click.
        sales.findViewById(R.id.sales_query_but).performClick();
        phone.pass(1000);
        assertEquals("示例手机 X1", text(sales, R.id.information_name));
        sales.findViewById(R.id.terminal_sales_but).performClick();
        Screens.tap(phone, "确定");
        phone.waitFor(ResultsActivity.class).findViewById(R.id.view_order_but).performClick();
        CurrentorderActivity order = phone.waitFor(CurrentorderActivity.class);
        // Kept so the same order can be found in the sales orders list afterwards.
        String orderId = text(order, R.id.order_id_tv);
        // The price shows with the yuan sign and two decimals.
        assertEquals("860000000000011 ￥1999.00", text(order, R.id.order_imei_tv) + " " + text(order, R.id.order_price_tv));

        order.finish();
        phone.pass(500);
        main.findViewById(R.id.rbtn_four).performClick();
        phone.pass(300);
        Screens.pick(phone, main.findViewById(R.id.my_item_gv), R.id.item_tv, main.getString(R.string.salesorder));
        ListView orders = phone.waitFor(SalesorderActivity.class).findViewById(R.id.order_listview);
        phone.pass(1000);
        // The newest sale is the first row of the sales orders.
        assertEquals(orderId, Screens.rows(orders, R.id.order_id_tv).get(0));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

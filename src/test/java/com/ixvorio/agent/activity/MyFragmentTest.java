package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.db.MyDbManager;
import com.ixvorio.agent.db.sms_db;
import com.ixvorio.agent.methods.RequestAddHeader;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** The screens the my tab's grid opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class MyFragmentTest {
    /**
     * Each test logs in again from a fresh process, so the order of the tests does not matter.
     */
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

    /** 个人资料 shows the user; a new phone is refused before its code is fetched, then changed with the code:
     *  the profile shows it and a phone login knows it. */
    @Test
    public void changesPhone() throws Throwable {
        UserActivity user = open("个人资料", UserActivity.class);
        assertEquals("13900000002", text(user, R.id.userprephone_tv));
        user.findViewById(R.id.prephone_relayout).performClick();
        ChangePhoneActivity change = phone.waitFor(ChangePhoneActivity.class);
        // No code has been fetched for this number yet, so the first confirm must be refused with
        // a toast and must not change the phone.
        Screens.type(change, R.id.prephone_et, "13900000012");
        change.findViewById(R.id.navi_btn_right).performClick();
        phone.pass(1500);
        assertEquals("请先获取该号码的验证码", phone.latestToast());

        change.findViewById(R.id.getsmscode_bt).performClick();
        phone.pass(1500);
        // The code is read from the first row of the local SMS table, which the code request just
        // filled.
        Screens.type(change, R.id.inputsmscode_et, MyDbManager.getDbManager().selector(sms_db.class).findFirst().getSms_code());
        change.findViewById(R.id.navi_btn_right).performClick();
        // The change has to return to the same UserActivity instance, not a new one, because its
        // field is checked next.
        assertEquals(user, phone.waitFor(UserActivity.class));
        assertEquals("13900000012", text(user, R.id.userprephone_tv));
        // The change is also checked on the server: a login-message request for the new number,
        // sent with the header the app adds over the same body, answers code 200.
        String body = "{\"loginname\":\"13900000012\"}";
        RequestParams sms = new RequestParams("http://agent.example/api/user/loginMessage");
        sms.setBodyContent(body);
        RequestAddHeader.addHeader("", body, sms);
        assertTrue(x.http().postSync(sms, String.class).contains("\"code\":200"));
    }

    /** 卡资源管理 lists the channel's cards; the filter for sold cards leaves the sold one. */
    @Test
    public void myCardsFilter() throws Exception {
        MyCardActivity cards = open("卡资源管理", MyCardActivity.class);
        AdapterView<?> list = cards.findViewById(R.id.mycardresource_lv);
        // containsAll checks that each state is present but not the row order or any extra rows.
        assertTrue(Screens.rows(list, R.id.state_tv).containsAll(Arrays.asList("在途", "可售", "已售")));
        cards.findViewById(R.id.navi_btn_right).performClick();
        View filter = popup();
        // This radio button is the filter for sold cards, so only the card shown as 已售 remains.
        filter.findViewById(R.id.pop_unsale_rb).performClick();
        filter.findViewById(R.id.popsearch_btn).performClick();
        // The filtered list comes from a server request, so the list is read only after the pass.
        phone.pass(1500);
        assertEquals(Arrays.asList("89860023122000000002"), Screens.rows(list, R.id.iccid_tv));
    }

    /** 号码管理 lists the channel's numbers; a typed number offers its numbers' products, and a product with a
     *  prepaid range narrows the list. */
    @Test
    public void myPhonesFilter() throws Exception {
        MyPhoneActivity phones = open("号码管理", MyPhoneActivity.class);
        AdapterView<?> list = phones.findViewById(R.id.myphoneresource_lv);
        assertTrue(Screens.rows(list, R.id.phone_tv).containsAll(Arrays.asList("17100000101", "17100000168")));
        phones.findViewById(R.id.navi_btn_right).performClick();
        View filter = popup();
        ((EditText) filter.findViewById(R.id.popphone_et)).setText("171000001");
        Screens.pick(phone, filter.findViewById(R.id.product_lv), R.id.productitem_tv, "冰激凌套餐99元");
        assertEquals(Arrays.asList("畅享套餐38元", "畅享套餐58元", "冰激凌套餐99元"),
                Screens.rows(filter.findViewById(R.id.product_lv), R.id.productitem_tv));
        // Only 17100000168 has a prepaid amount of 500 or more (600), so it is the only row left.
        Screens.pick(phone, filter.findViewById(R.id.presave_gv), R.id.presaveitem_tv, "500元以上");
        filter.findViewById(R.id.popsearch_btn).performClick();
        phone.pass(1500);
        assertEquals(Arrays.asList("17100000168"), Screens.rows(list, R.id.phone_tv));
        assertEquals(Arrays.asList("600"), Screens.rows(list, R.id.presave_tv));
    }

    /** 销售订单 shows how many terminals the channel sold and each sale. */
    @Test
    public void salesOrders() throws Exception {
        SalesorderActivity orders = open("销售订单", SalesorderActivity.class);
        // A total of 1 matches the single row below.
        assertEquals("订单总量:1", text(orders, R.id.order_num));
        AdapterView<?> list = orders.findViewById(R.id.order_listview);
        assertEquals(Arrays.asList("XS20240108001"), Screens.rows(list, R.id.order_id_tv));
        assertEquals(Arrays.asList("860000000000037"), Screens.rows(list, R.id.order_imei_tv));
    }

    /** 历史领卡 lists the received allots; an allot's details show who received it and its cards by number runs. */
    @Test
    public void cardHistory() throws Exception {
        HistoryCardActivity history = open("历史领卡", HistoryCardActivity.class);
        AdapterView<?> list = history.findViewById(R.id.historycard_listview);
        assertEquals(Arrays.asList("DB20231220003"), Screens.rows(list, R.id.allotid_tv));
        Screens.pick(phone, list, R.id.allotid_tv, "DB20231220003");
        HistoryCardDetailsActivity details = phone.waitFor(HistoryCardDetailsActivity.class);
        phone.pass(1500);
        assertEquals("李二", text(details, R.id.receiver_tv));
        AdapterView<?> runs = details.findViewById(R.id.receivedetailslistview);
        // Rows pair up by position. The first run is ...01 to ...02 with count 2. The second is
        // ...05 alone with count 1.
        assertEquals(Arrays.asList("89860023122000000001", "89860023122000000005"), Screens.rows(runs, R.id.mincardid_tv));
        assertEquals(Arrays.asList("89860023122000000002", "89860023122000000005"), Screens.rows(runs, R.id.maxcardid_tv));
        assertEquals(Arrays.asList("2", "1"), Screens.rows(runs, R.id.count_tv));
    }

    /** 终端资源 lists the channel's received terminals; the filter for sold ones leaves the sold one, whose details
     *  show the number and card it was sold with. */
    @Test
    public void terminalStock() throws Exception {
        TerminalResourcestActivity stock = open("终端资源", TerminalResourcestActivity.class);
        AdapterView<?> list = stock.findViewById(R.id.resourcest_listview);
        assertEquals(Arrays.asList("860000000000011", "860000000000029", "860000000000037"), Screens.rows(list, R.id.imei_tv));
        stock.findViewById(R.id.navi_btn_right).performClick();
        View filter = popup();
        // This is the filter for sold terminals. The one left has the same ICCID as the sold card
        // in myCardsFilter.
        filter.findViewById(R.id.dl_unsale_rb).performClick();
        filter.findViewById(R.id.ss_but).performClick();
        phone.pass(1500);
        Screens.pick(phone, list, R.id.imei_tv, "860000000000037");
        // The count is checked after the tap, so the tap must not reload the list.
        assertEquals(1, list.getCount());
        TerminalResourcestDetailsActivity details = phone.waitFor(TerminalResourcestDetailsActivity.class);
        phone.pass(1500);
        assertEquals("17000000001", text(details, R.id.number_tv));
        assertEquals("89860023122000000002", text(details, R.id.iccid_tv));
        assertEquals("已售", text(details, R.id.start_tv));
    }

    /** From a login, the my tab's grid item of that name opens its screen, which gets its data. */
    private <T extends Activity> T open(String item, Class<T> screen) throws InterruptedException {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        // The 300 ms lets the my tab's fragment and grid show before the pick searches the grid.
        main.findViewById(R.id.rbtn_four).performClick();
        phone.pass(300);
        Screens.pick(phone, main.findViewById(R.id.my_item_gv), R.id.item_tv, item);
        T opened = phone.waitFor(screen);
        // 1500 ms for the opened screen's first request, so its data is there when the test reads
        // it.
        phone.pass(1500);
        return opened;
    }

    private static View popup() {
        // This returns the application's latest popup window. Call it right after the tap that
        // opens the popup, or an older popup's view comes back.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

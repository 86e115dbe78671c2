/*
 * Drives the shared-number screens end to end under Robolectric, as agent 10004 signed in with its
 * password, against a local server started before each test and stopped after it. Each test clicks
 * through grids, popup windows and dialogs. It calls phone.pass to give server replies time to
 * arrive before it checks rows, toasts, dialog texts or intent extras. The helpers pool, preempt
 * and orders hold the steps the tests repeat. Orders 18685100006 and 18685100007 and favourite 186
 * 8510 0006 are never created here, so they come from the server's starting data.
 */
package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.constant.Constant;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Shared numbers: the pool, favourites, preemption, the opening and the orders, as agent 10004 goes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class ShareMallActivityTest {
    /**
     * Each test reaches the screens through this one Phone: pass to wait, waitFor and current to
     * get screens, texts and latestToast to read what is shown.
     */
    private final Phone phone = new Phone(false);

    /**
     * Runs before every test, so each test gets a newly started server; opensTheAccount stops that
     * server and starts another on a changed seed.
     */
    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    /**
     * CameraActivity.picture is static, so clearing it keeps the bitmap set in opensTheAccount out
     * of later tests in the same run; the server stopped here is whichever one the test left
     * running.
     */
    @After
    public void tearDown() throws Exception {
        CameraActivity.picture = null;
        Phone.stopServer();
    }

    /** The pool lists the free numbers; a search, then carrier and grade, narrow it. */
    @Test
    public void browsesAndFilters() throws Exception {
        // With no filter, the pool shows these four numbers in this order.
        ShareMallActivity pool = pool();
        AdapterView<?> grid = pool.findViewById(R.id.share_gv);
        assertEquals(Arrays.asList("186 8510 0001", "186 8510 8888", "139 8510 0002", "138 0250 0003"), Screens.rows(grid, R.id.tv_phone));

        // The search for 8510 drops 138 0250 0003, the only listed number without that digit run.
        Screens.type(pool, R.id.et_mall_phone_share, "8510");
        pool.findViewById(R.id.tv_search).performClick();
        phone.pass(1000);
        assertEquals(Arrays.asList("186 8510 0001", "186 8510 8888", "139 8510 0002"), Screens.rows(grid, R.id.tv_phone));

        // The filter controls live in a popup window, so they are found through the latest popup's
        // content view rather than the activity.
        pool.findViewById(R.id.ll_screening_share).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.rb_unicom_share).performClick();
        Screens.row(filter.findViewById(R.id.gride_gv_share), R.id.but_type, "尾号AAAA").findViewById(R.id.but_type).performClick();
        filter.findViewById(R.id.screening_btn).performClick();
        phone.pass(1500);
        // The carrier and grade apply on top of the search: of the three numbers left, only 186
        // 8510 8888 ends in four equal digits.
        assertEquals(Arrays.asList("186 8510 8888"), Screens.rows(grid, R.id.tv_phone));
    }

    /** Stars set in the pool (and one taken back) show on the favourites screen, whose edit mode removes several. */
    @Test
    public void starsAndRemovesFavourites() throws Exception {
        ShareMallActivity pool = pool();
        AdapterView<?> grid = pool.findViewById(R.id.share_gv);
        // Each number is starred through its empty-star icon, with a pause after each click for
        // the server's reply.
        for (String number : new String[]{"186 8510 0001", "139 8510 0002", "138 0250 0003"}) {
            Screens.row(grid, R.id.tv_phone, number).findViewById(R.id.iv_phone_no_store).performClick();
            phone.pass(500);
        }
        // The filled star on the third number takes its star back, so that number is missing from
        // the favourites below.
        Screens.row(grid, R.id.tv_phone, "138 0250 0003").findViewById(R.id.iv_phone_store).performClick();
        phone.pass(500);
        assertEquals("取消收藏", phone.latestToast());

        pool.findViewById(R.id.tv_store).performClick();
        ShareMallStoreActivity store = phone.waitFor(ShareMallStoreActivity.class);
        phone.pass(1000);
        grid = store.findViewById(R.id.share_gv_store);
        // 186 8510 0006, not starred in this test, comes first; the two numbers starred here
        // follow in the order they were starred.
        assertEquals(Arrays.asList("186 8510 0006", "186 8510 0001", "139 8510 0002"), Screens.rows(grid, R.id.tv_phone));

        // In edit mode, tapping a row marks it for the delete button; two of the three rows are
        // marked here.
        store.findViewById(R.id.tv_edit_store).performClick();
        Screens.row(grid, R.id.tv_phone, "186 8510 0006").findViewById(R.id.ll_beautiful_share).performClick();
        Screens.row(grid, R.id.tv_phone, "139 8510 0002").findViewById(R.id.ll_beautiful_share).performClick();
        store.findViewById(R.id.bu_delete).performClick();
        phone.pass(1500);
        assertEquals("已删除所选收藏号码~", phone.latestToast());
        // After the deletion the favourites screen is waited for and reloaded; only the unmarked
        // number is left.
        store = phone.waitFor(ShareMallStoreActivity.class);
        phone.pass(1000);
        assertEquals(Arrays.asList("186 8510 0001"), Screens.rows(store.findViewById(R.id.share_gv_store), R.id.tv_phone));
    }

    /** A preempted number leaves the pool; preempting it again (a second screen of the same row) is refused with the
     *  server's message, and past the agent's limit of preemptions the refusal leads to the orders. */
    @Test
    public void preemptsOnce() throws Exception {
        // Both clicks open a details screen for the same number, and the test uses both: the top
        // one preempts the number, then the one left behind it tries again.
        View row = Screens.row(pool().findViewById(R.id.share_gv), R.id.tv_phone, "186 8510 0001");
        row.findViewById(R.id.ll_beautiful_share).performClick();
        row.findViewById(R.id.ll_beautiful_share).performClick(); // a double tap opens the details twice
        phone.pass(500);
        preempt((ShareBeautifulDetailsActivity) phone.current());
        assertTrue(phone.texts().toString().contains("您已成功预占号码18685100001"));
        Screens.tap(phone, "返回");
        phone.pass(500);

        // The second screen still offers the number it opened with, so its preemption reaches the
        // server and is refused.
        preempt((ShareBeautifulDetailsActivity) phone.current());
        assertTrue(phone.texts().contains("该号码已被预占，请选择其他号码"));
        Screens.tap(phone, "确定");
        // Finishing the last details screen returns to the pool, which after reloading no longer
        // lists 186 8510 0001.
        phone.current().finish();
        AdapterView<?> grid = phone.waitFor(ShareMallActivity.class).findViewById(R.id.share_gv);
        phone.pass(1000);
        assertEquals(Arrays.asList("186 8510 8888", "139 8510 0002", "138 0250 0003"), Screens.rows(grid, R.id.tv_phone));

        // 139 8510 0002 was free in the pool just before, so this refusal comes from the limit,
        // and its dialog offers the way to the orders.
        Screens.row(grid, R.id.tv_phone, "139 8510 0002").findViewById(R.id.ll_beautiful_share).performClick();
        preempt(phone.waitFor(ShareBeautifulDetailsActivity.class));
        Screens.tap(phone, "去我的订单");
        phone.waitFor(ShareBeautifulOrderActivity.class);
    }

    /** A preempted number is opened for a customer: ID photos read by OCR, the agreement, the receiving address, the
     *  order submitted; the result leads to the orders, where it waits as reserved. Here the server's settings
     *  allow no upload of a picture from the phone, and the camera is told so. */
    @Test
    public void opensTheAccount() throws Exception {
        // The copy of the seed only changes if it holds the key with exactly this spacing and
        // value; otherwise the server keeps allowing uploads and the camera check below fails.
        Phone.stopServer();
        Path seed = Files.createTempFile("seed", ".json");
        seed.toFile().deleteOnExit();
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("\"APP_IMG_CAN_LOCAL_UPLOAD\": 1", "\"APP_IMG_CAN_LOCAL_UPLOAD\": 0").getBytes(StandardCharsets.UTF_8));
        Phone.startServer(seed.toString());
        Screens.row(pool().findViewById(R.id.share_gv), R.id.tv_phone, "186 8510 0001").findViewById(R.id.ll_beautiful_share).performClick();
        preempt(phone.waitFor(ShareBeautifulDetailsActivity.class));
        Screens.tap(phone, "去预约");
        ShareLHAccountActivity account = phone.waitFor(ShareLHAccountActivity.class);

        // The agreement text holds clickable spans. The first one opens a WebViewActivity, which
        // is closed at once so the account screen is back on top.
        TextView agreement = account.findViewById(R.id.xieyi_tv);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        phone.waitFor(WebViewActivity.class).finish();
        phone.pass(500);
        CameraActivity.picture = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        CameraActivity.picture.eraseColor(0xff3c78b4); // the seeded ID card's colour, which the OCR stand-in reads
        // The three image views each open the camera. The default of -1 tells a missing extra
        // apart from the 0 that the changed seed should give. After 拍照, two seconds are left for
        // the reading.
        for (int side : new int[]{R.id.tx_iamge, R.id.gh_iamge, R.id.mg_iamge}) {
            account.findViewById(side).performClick();
            assertEquals(0, phone.waitFor(CameraActivity.class).getIntent().getIntExtra("canuploadLocal", -1));
            Screens.tap(phone, "拍照");
            phone.pass(2000);
        }
        // The name read from the card photos fills the card-name field.
        assertEquals("刘洋", ((TextView) account.findViewById(R.id.cardname_tv)).getText().toString());
        account.findViewById(R.id.chosearea_realy).performClick();
        // The region list sits in a popup; each pick narrows province, then city, then district
        // within the same list view.
        AdapterView<?> regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_region);
        for (String name : new String[]{"贵州省", "贵阳市", "南明区"}) {
            Screens.pick(phone, regions, R.id.tv, name);
        }
        Screens.type(account, R.id.recievename_edt, "刘洋");
        Screens.type(account, R.id.recievephone_edt, "13800000000");
        Screens.type(account, R.id.recieveaddress_edt, "中华北路1号");
        account.findViewById(R.id.submit_btn).performClick();

        // The order screen receives the picked district's code as an intent extra.
        ShareOrderActivity order = phone.waitFor(ShareOrderActivity.class);
        assertEquals("520102", order.getIntent().getStringExtra("areaCode")); // 南明区's code
        // Submitting the order and confirming it leads to the result screen, whose button opens
        // the orders.
        order.findViewById(R.id.but_preempted_number).performClick();
        Screens.tap(phone, "确定");
        phone.waitFor(ShareLHAccountResultActivity.class).findViewById(R.id.orderdetail_btn).performClick();
        ListView orders = orders(phone.waitFor(ShareBeautifulOrderActivity.class));
        // 18685100001 is now reserved, listed beside the two orders from the starting data, one
        // preempted and one reserved.
        assertEquals(Arrays.asList("18685100001", "18685100006", "18685100007"), Screens.rows(orders, R.id.tv_beautiful_number));
        assertEquals(Arrays.asList("已预约", "预占", "已预约"), Screens.rows(orders, R.id.tv_order_status));
    }

    /** From the orders: a preempted number's opening goes on; cancelling the preemption and the reserved opening
     *  drops both orders and frees their numbers. */
    @Test
    public void continuesAndCancelsOrders() throws Exception {
        // Signs in directly instead of using pool(), since this test starts from the orders.
        MainActivity main = Screens.home(phone, "10004", "agent4a");
        Screens.tapGrid(phone, main, "共享号码订单");
        ListView orders = orders(phone.waitFor(ShareBeautifulOrderActivity.class));
        assertEquals(Arrays.asList("18685100006", "18685100007"), Screens.rows(orders, R.id.tv_beautiful_number));
        // Continuing a preempted order opens the account screen and sets the static
        // PRE_OCCUPY_NUMBER and ID_ORDER to that number and its order id; the screen is closed and
        // only those fields are checked.
        Screens.row(orders, R.id.tv_beautiful_number, "18685100006").findViewById(R.id.bu_subscribe).performClick();
        phone.waitFor(ShareLHAccountActivity.class).finish();
        assertEquals("18685100006", Constant.PRE_OCCUPY_NUMBER);
        assertEquals("SO20240111002", Constant.ID_ORDER);

        phone.pass(500);
        Screens.tapGrid(phone, main, "共享号码订单");
        orders = orders(phone.waitFor(ShareBeautifulOrderActivity.class));
        // On a preempted order, the button with id but_open_account cancels the preemption after a
        // confirmation dialog.
        Screens.row(orders, R.id.tv_beautiful_number, "18685100006").findViewById(R.id.but_open_account).performClick();
        Screens.tap(phone, "确定");
        phone.pass(1000);
        assertEquals("取消该预占订单成功~", phone.latestToast());
        Screens.row(orders, R.id.tv_beautiful_number, "18685100007").findViewById(R.id.bu_out_subscribe).performClick();
        Screens.tap(phone, "确定");
        phone.pass(1000);
        assertEquals("取消该预约订单成功~", phone.latestToast());
        // With both orders cancelled, the list is empty.
        assertEquals(0, orders.getCount());

        phone.current().finish();
        phone.pass(500);
        Screens.tapGrid(phone, main, "共享号码池");
        phone.pass(1000);
        // The pool now holds six numbers: the four seen at the start and the two freed by the
        // cancellations.
        assertEquals(6, ((AdapterView<?>) phone.waitFor(ShareMallActivity.class).findViewById(R.id.share_gv)).getCount());
    }

    /**
     * Signs in, opens the pool from the home grid and waits a second for it to load; every test
     * but continuesAndCancelsOrders starts here.
     */
    private ShareMallActivity pool() throws InterruptedException {
        Screens.tapGrid(phone, Screens.home(phone, "10004", "agent4a"), "共享号码池");
        ShareMallActivity pool = phone.waitFor(ShareMallActivity.class);
        phone.pass(1000);
        return pool;
    }

    /**
     * Taps preempt, confirms the dialog and waits for the reply; callers then read the result
     * dialog's text or tap one of its buttons.
     */
    private void preempt(ShareBeautifulDetailsActivity details) throws InterruptedException {
        details.findViewById(R.id.but_preempted_number).performClick();
        Screens.tap(phone, "确定");
        phone.pass(1500);
    }

    /** The list of all orders, once loaded. */
    private ListView orders(ShareBeautifulOrderActivity screen) throws InterruptedException {
        // Waits for the orders to load, then takes the list from the screen's first fragment,
        // which holds all orders.
        phone.pass(1500);
        return screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view_share);
    }
}

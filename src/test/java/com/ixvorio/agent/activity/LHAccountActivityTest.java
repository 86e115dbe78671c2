package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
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
import org.robolectric.shadows.ShadowWebView;
import org.xutils.http.RequestParams;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.Place.class, Phone.Page.class})
public class LHAccountActivityTest {
    private final Phone phone = new Phone(false);

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // CameraActivity.picture is static, so it is cleared to keep this test's photo out of
        // later tests.
        CameraActivity.picture = null;
        Phone.stopServer();
    }

    /** The receiving address picker lists provinces from the area service, then the chosen
     *  province's cities and the chosen city's districts; the choice fills the address. */
    @Test
    public void picksProvinceCityAndDistrict() throws Exception {
        Screens.logIn(phone, Screens.toLogin(phone), "10002", "agent2a");
        MainActivity main = phone.waitFor(MainActivity.class);
        // The account screen is started directly with a number, without going through a
        // preemption.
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

    /** A preempted number opened: the ID's two sides and the photo through the OCR camera, the
     *  address, the notice signed; the order then waits for activation. */
    @Test
    public void opensAPreemptedNumber() throws Throwable {
        Screens.tapGrid(phone, Screens.home(phone, "10002", "agent2a"), "靓号抢购");
        BeautifulMallActivity mall = phone.waitFor(BeautifulMallActivity.class);
        phone.pass(1000);
        BeautifulMallActivityTest.preempt(phone, mall, "17023456777");
        phone.waitFor(BeautifulPreemptedResultActivity.class).findViewById(R.id.but_beautiful_open).performClick();
        LHAccountActivity account = phone.waitFor(LHAccountActivity.class);
        TextView agreement = account.findViewById(R.id.xieyi_tv);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        // The agreement link opens a web page. It is closed right away so the account screen is on
        // top again.
        phone.waitFor(WebViewActivity.class).finish();

        // The camera hands this same picture back for every photo.
        CameraActivity.picture = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        CameraActivity.picture.eraseColor(0xff3c78b4); // the seed's ID card
        // Both sides of the ID card and the photo, in this order. Each one goes to the camera and
        // back, and the wait lets the recognition answer arrive.
        for (int photo : new int[]{R.id.tx_iamge, R.id.gh_iamge, R.id.mg_iamge}) {
            account.findViewById(photo).performClick();
            phone.waitFor(CameraActivity.class);
            Screens.tap(phone, "拍照");
            phone.waitFor(LHAccountActivity.class);
            phone.pass(1500);
        }
        // The ID number comes from the recognition of the pictures, not from typing.
        assertEquals("440106199208150027", ((TextView) account.findViewById(R.id.cardnum_tv)).getText().toString());
        account.findViewById(R.id.chosearea_realy).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_region);
        pick(list, "广东省");
        pick(list, "广州市");
        pick(list, "天河区");
        Screens.type(account, R.id.recieveaddress_edt, "体育西路1号");
        Screens.type(account, R.id.recievename_edt, "刘洋");
        Screens.type(account, R.id.recievephone_edt, "13800000001");
        account.findViewById(R.id.agree_box).performClick();
        account.findViewById(R.id.submit_btn).performClick();

        SignInformTwoActivity sign = phone.waitFor(SignInformTwoActivity.class);
        // Signing passes through the signature pad and comes back to the notice screen, which then
        // loads the signed notice.
        sign.sign("1"); // the notice page's sign button
        Screens.signOnPad(phone);
        phone.waitFor(SignInformTwoActivity.class);
        ShadowWebView page = shadowOf((WebView) sign.findViewById(R.id.webview));
        // The notice is fetched again with the WebView's own headers, to check that the signature
        // image is embedded in the page.
        RequestParams notice = new RequestParams(page.getLastLoadedUrl().replace(" ", "%20")); // as the WebView asks for it
        page.getLastAdditionalHttpHeaders().forEach(notice::addHeader);
        assertTrue(x.http().getSync(notice, String.class).contains("客户签名：<img"));
        sign.findViewById(R.id.ll_seen_agreement).performClick();
        sign.findViewById(R.id.but_submit).performClick();
        LHAccountResultActivity result = phone.waitFor(LHAccountResultActivity.class);
        assertEquals("您已为17023456777成功开户，工作人员会在近期将卡寄到您的收货地址，请注意查收。",
                ((TextView) result.findViewById(R.id.tv_lhaccount_details)).getText().toString());

        result.findViewById(R.id.orderdetail_btn).performClick();
        BeautifulOrderActivity orders = phone.waitFor(BeautifulOrderActivity.class);
        // The opened number now waits in the 待激活 tab of the orders.
        assertEquals(Arrays.asList("17023456777"), BeautifulOrderActivityTest.tab(phone, orders, "待激活"));
    }

    // Waits for the area service to fill the list, then clicks the row by position. The test fails
    // if the name is not among the rows.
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

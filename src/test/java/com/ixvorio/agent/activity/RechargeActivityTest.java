package com.ixvorio.agent.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.utils.X5WebView;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class RechargeActivityTest {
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

    /** Past the notice, an amount is cut to two decimals and one below 10 is refused; 30 opens the
     *  server's pay page for it, whose Alipay link goes to Alipay and ends unpaid: the page stays and
     *  so does the balance. */
    @Test
    public void refusesBelowTenAndPaymentEndsUnpaid() throws Exception {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        Screens.tapGrid(phone, main, "账户充值");
        Screens.tap(phone, "去充值");
        RechargeActivity recharge = phone.waitFor(RechargeActivity.class);
        Screens.type(recharge, R.id.amount_et, "12.3456");
        // The amount is cut, not rounded: 12.3456 becomes 12.34, not 12.35.
        assertEquals("12.34", ((TextView) recharge.findViewById(R.id.amount_et)).getText().toString());
        Screens.type(recharge, R.id.amount_et, "5");
        recharge.findViewById(R.id.pay_but).performClick();
        // The refusal comes before any dialog or request, so the test taps on without waiting.
        assertEquals("充值金额不能小于10元", phone.latestToast());

        recharge.findViewById(R.id.amount30_ll).performClick();
        recharge.findViewById(R.id.pay_but).performClick();
        // The confirm dialog's right button starts the payment.
        phone.dialog(Dialog.class).findViewById(R.id.dialog_default_right_btn).performClick();
        WebView2Activity pay = phone.waitFor(WebView2Activity.class);
        WebView web = (WebView) ((X5WebView) pay.findViewById(R.id.web_filechooser)).getView();
        String page = shadowOf(web).getLastLoadedUrl();
        // The WebView shadow only records the URL, so the page is fetched here to read its text
        // and link.
        String html = new String(new URL(page).openStream().readAllBytes(), UTF_8);   // the web engine loads it
        assertTrue(html.contains("城东营业厅 账户充值 30 元"));
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        assertTrue(link.find());
        // The &amp; in the href is unescaped to the URL a browser would pass. The client must
        // claim the Alipay link itself and return true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
        phone.pass(1000);
        // An unpaid end leaves the WebView on the pay page.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        pay.finish();
        recharge.finish();
        phone.pass(1500);
        // After both screens close, the home screen shows the balance again, unchanged at 8888.50.
        assertEquals("8888.50", ((TextView) main.findViewById(R.id.fee_account_tv)).getText().toString());
    }
}

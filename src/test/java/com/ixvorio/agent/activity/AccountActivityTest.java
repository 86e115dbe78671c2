package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.utils.X5WebView;
import com.ixvorio.agent.widget.TipActivationDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Opening an account (开户): number and card, the customer's ID, face, notice and signature, review, order state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.Place.class, Phone.Page.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountActivityTest {
    private final Phone phone = new Phone(false);

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The camera's picture is static, so it is cleared here; otherwise a later test's camera
        // would return this test's card.
        CameraActivity.picture = null;
        Phone.stopServer();
    }

    /** Number and card, the ID card on the Bluetooth reader, the face (past the SDK's licence check),
     *  the notice signed, submitted to review; the order then waits for review in the order state list. */
    @Test
    public void opensWithTheIdCardFromTheReader() throws Exception {
        AccountActivity account = lookUp("17100000103", "00001");
        // The ICCID and product are filled in from the lookup by number and ICCID tail.
        assertEquals("898600231220000", text(account, R.id.iccid_tv));
        assertEquals("畅享套餐38元", text(account, R.id.productname_tv));
        pick("设备识别");
        IdInformationActivity info = phone.waitFor(IdInformationActivity.class);
        readCardAndFace(info);

        ((CheckBox) info.findViewById(R.id.checkbox)).setChecked(true);
        info.findViewById(R.id.account_next2_btn).performClick();
        SignInformActivity sign = phone.waitFor(SignInformActivity.class);
        sign.sign("1"); // the notice page's sign button
        // Signing happens on the pad screen, which then returns to the notice page.
        Screens.signOnPad(phone);
        phone.waitFor(SignInformActivity.class);
        sign.findViewById(R.id.ll_seen_agreement).performClick();
        sign.findViewById(R.id.but_submit).performClick();
        phone.waitFor(IdReviewActivity.class).findViewById(R.id.stataquery_btn).performClick();
        phone.waitFor(AccountStateActivity.class);
        phone.pass(1000);
        String texts = String.join(" ", phone.texts());
        assertTrue(texts, texts.contains("17100000103 待审核 姓名：张三"));
    }

    /** The ID card's photos read by the server (OCR), the hand-held photo, submitted to review. */
    @Test
    public void opensFromPhotosOfTheIdCard() throws Exception {
        lookUp("17100000103", "00001");
        pick("上传照片读取");
        IdInformationOCRActivity ocr = phone.waitFor(IdInformationOCRActivity.class);
        photograph();
        assertEquals("刘洋", text(ocr, R.id.idusername_et));
        assertEquals("440106199208150027", text(ocr, R.id.idnumber_et));
        assertEquals("20360310", text(ocr, R.id.endtime_tv));
        Screens.type(ocr, R.id.contactphone_et, "13800000006");
        ocr.findViewById(R.id.account_next2_btn).performClick();
        phone.waitFor(IdReviewOCRActivity.class);
    }

    /** A reservation: the card's photos and the customer's phone, then it waits for the customer (待用户激活). */
    @Test
    public void reservesAnOpening() throws Exception {
        lookUp("17100000103", "00001");
        pick("开户预约");
        IdInformationOrderActivity order = phone.waitFor(IdInformationOrderActivity.class);
        photograph();
        Screens.type(order, R.id.contactphone_et, "13800000006");
        order.findViewById(R.id.account_next2_btn).performClick();
        phone.waitFor(IdReviewOrderActivity.class).findViewById(R.id.stataquery_btn).performClick();
        phone.waitFor(AccountStateActivity.class);
        phone.pass(1000);
        String texts = String.join(" ", phone.texts());
        assertTrue(texts, texts.contains("17100000103 待用户激活 姓名：刘洋 取消预约"));
    }

    /** An order that waits for its prepaid fee (待支付) goes to payment: the order's pay page, Alipay, and it stays unpaid. */
    @Test
    public void paysForAnOrderWaitingForItsFee() throws Exception {
        lookUp("17100000102", "00005");
        pick("设备识别");
        PayInformationActivity pay = phone.waitFor(PayInformationActivity.class);
        assertEquals("KH20240107003", text(pay, R.id.payinfo_orderid_tv));
        pay.findViewById(R.id.payinfo_pay_btn).performClick();
        WebView2Activity web = phone.waitFor(WebView2Activity.class);
        android.webkit.WebView page = (android.webkit.WebView) ((X5WebView) web.findViewById(R.id.web_filechooser)).getView();
        String url = shadowOf(page).getLastLoadedUrl();
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8); // the page the WebView shows
        assertTrue(html, html.contains("开户订单 17100000102 预存款 100 元"));
        // The first href on the pay page is the Alipay link.
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        assertTrue(link.find());
        // fromHtml turns entities such as &amp; in the attribute back into the real URL. True
        // means the app's client handles the link itself instead of the WebView loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Html.fromHtml(link.group(1)).toString()));
        phone.pass(1000);
        assertEquals(url, shadowOf(page).getLastLoadedUrl()); // unpaid: Alipay hands back no page
        web.backClick(null);
        phone.waitFor(PayInformationActivity.class).finish();
        AccountActivity account = phone.waitFor(AccountActivity.class);
        phone.pass(1000);
        Screens.type(account, R.id.phone_number_et, "17100000102");   // the form was cleared: the card is not given again
        account.findViewById(R.id.account_next_btn).performClick();
        // The number alone is refused because clearing the form also emptied the ICCID tail.
        assertEquals("请完善信息", phone.latestToast());
        enter(account, "17100000102", "00005");
        pick("设备识别");
        assertEquals("KH20240107003", text(phone.waitFor(PayInformationActivity.class), R.id.payinfo_orderid_tv));
    }

    /** The order state list: a reservation cancelled, a failed order's details and cancel, a refused order continued
     *  (its data back in the form) and resubmitted to review. */
    @Test
    public void followsOrdersByState() throws Exception {
        Screens.tapGrid(phone, Screens.home(phone, "10002", "agent2a"), "开户状态查询");
        AccountStateActivity state = phone.waitFor(AccountStateActivity.class);
        phone.pass(1000);
        ListView list = state.findViewById(R.id.accountstate_lv);
        // On a reservation's row resubmit_btn is 取消预约; on a refused order's row the same id is
        // 重新提交.
        Screens.row(list, R.id.phone_tv, "17100000168").findViewById(R.id.resubmit_btn).performClick(); // 取消预约
        phone.pass(1000);
        assertEquals("订单取消", text(Screens.row(list, R.id.phone_tv, "17100000168"), R.id.state_tv));

        Screens.pick(phone, list, R.id.phone_tv, "17100000101");
        AccountStateDetailsActivity details = phone.waitFor(AccountStateDetailsActivity.class);
        phone.pass(1000);
        assertEquals("号码激活失败", text(details, R.id.reason_tv));
        details.findViewById(R.id.cancel_tv).performClick();
        Screens.tap(phone, "确定");
        phone.waitFor(AccountStateActivity.class);
        assertEquals("订单取消", text(Screens.row(list, R.id.phone_tv, "17100000101"), R.id.state_tv));

        Screens.row(list, R.id.phone_tv, "17000000001").findViewById(R.id.resubmit_btn).performClick(); // 重新提交
        Screens.tap(phone, "确定");
        IdInformationActivity info = phone.waitFor(IdInformationActivity.class);
        phone.pass(1000);
        assertEquals("11010119900307123X", text(info, R.id.idnumber_et));
        // reoperation clears the earlier reading, so the card and face are taken again.
        info.findViewById(R.id.reoperation).performClick();
        readCardAndFace(info);
        ((CheckBox) info.findViewById(R.id.checkbox)).setChecked(true);
        info.findViewById(R.id.account_next2_btn).performClick();
        phone.waitFor(IdReviewActivity.class).findViewById(R.id.stataquery_btn).performClick();
        phone.waitFor(AccountStateActivity.class);
        phone.pass(1000);
        String texts = String.join(" ", phone.texts());
        assertTrue(texts, texts.contains("17000000001 待审核 姓名：张三"));
    }

    /** Next with no card given, and a card the channel does not have. */
    @Test
    public void refusesAMissingOrUnknownCard() throws Exception {
        // An empty tail leaves the card unknown, so 下一步 is refused before any lookup by card.
        AccountActivity account = lookUp("17100000103", "");
        account.findViewById(R.id.account_next_btn).performClick();
        assertEquals("请完善信息", phone.latestToast());
        Screens.type(account, R.id.iccid_et, "99999");
        phone.pass(1000);
        // Five digits trigger the lookup; 99999 matches no card of the channel.
        assertEquals("卡号不存在", phone.latestToast());
    }

    /** From the login to 开户, the number and the ICCID's last five typed: the number and card's order is looked up. */
    private AccountActivity lookUp(String number, String iccidTail) throws InterruptedException {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        Screens.tapGrid(phone, main, "开户");
        return enter(phone.waitFor(AccountActivity.class), number, iccidTail);
    }

    private AccountActivity enter(AccountActivity account, String number, String iccidTail) throws InterruptedException {
        Screens.type(account, R.id.phone_number_et, number);
        Screens.type(account, R.id.iccid_et, iccidTail);
        phone.pass(1000);
        return account;
    }

    /** 下一步, then the way of taking the ID chosen on the wheel. */
    private void pick(String way) throws InterruptedException {
        phone.current().findViewById(R.id.account_next_btn).performClick();
        phone.pass(1000);
        NumberPicker wheel = ShadowDialog.getLatestDialog().findViewById(R.id.np_wheel);
        // The way is chosen by its label, so the test follows the wheel's labels, not their order.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(way));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wheel_right).performClick();
    }

    /** The ID card's front and back (the card the server's OCR knows), then the customer holding it, each through the camera. */
    private void photograph() throws InterruptedException {
        // 856 × 540 keeps the ID-1 card shape (85.6 × 54 mm). The single colour is the picture the
        // server's OCR reads.
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.parseColor("#3c78b4"));
        CameraActivity.picture = card;
        for (int button : new int[]{R.id.uploadidmain_btn, R.id.uploadidother_btn, R.id.uploadidhold_btn}) {
            // The screen is kept before the click so the test can wait for that same class after
            // the camera closes.
            android.app.Activity screen = phone.current();
            phone.pass(500);
            screen.findViewById(button).performClick();
            phone.waitFor(CameraActivity.class);
            Screens.tap(phone, "拍照");
            phone.waitFor(screen.getClass());
            // This leaves time for the upload before the next button is pressed.
            phone.pass(1500);
        }
    }

    /** The ID card read on the Bluetooth reader, then the face (past the SDK's licence check) found alike. */
    private void readCardAndFace(IdInformationActivity info) throws Exception {
        // The card photo is 1024 bytes of 140. The face handed over at 318 is grey rgb(140, 140,
        // 140), so the two match.
        byte[] photo = new byte[1024];
        Arrays.fill(photo, (byte) 140);
        Screens.readOnBluetoothReader(phone, info, photo);
        phone.pass(2000);
        assertEquals("张三", text(info, R.id.idusername_et));

        info.findViewById(R.id.rl_discern).performClick();
        FaceLivenessExpActivity face = phone.waitFor(FaceLivenessExpActivity.class);
        // The licence tip is dismissed first; the SDK then shows its failure text, which is
        // asserted below.
        phone.dialog(TipActivationDialog.class).findViewById(R.id.know).performClick();
        phone.pass(500);
        assertTrue(phone.texts().contains("人脸识别授权验证失败"));
        livenessPassed(face, Color.rgb(140, 140, 140)); // the face looks like the card's photo
        phone.waitFor(IdInformationActivity.class);
        assertEquals("识别成功", text(info, R.id.tv_discern_type));
    }

    /** The liveness SDK's result after its checks: the best face picture (here its licence check refuses, so the test hands it over). */
    private void livenessPassed(FaceLivenessExpActivity face, int colour) throws Exception {
        // A 400 × 400 picture as JPEG at quality 90, in Base64 with NO_WRAP so the string has no
        // line breaks.
        Bitmap seen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        seen.eraseColor(colour);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        seen.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        // The SDK's private completion flag is set as its own checks would set it, then its
        // completion callback is called.
        Field done = FaceLivenessActivity.class.getDeclaredField("mIsCompletion");
        done.setAccessible(true);
        done.set(face, true);
        face.onLivenessCompletion(FaceStatusEnum.OK, "活体检测成功", images);
    }

    private static String text(android.app.Activity screen, int id) {
        // Searches the whole window, including views outside the content view.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

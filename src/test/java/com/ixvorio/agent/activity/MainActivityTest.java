package com.ixvorio.agent.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.scan.camera.CameraManager;
import com.ixvorio.agent.scan.main.CaptureActivityTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.xutils.http.RequestParams;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.Place.class, Phone.Archives.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Phone phone = new Phone(false);

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The scan picture is passed through a system property, so it is cleared to keep it out of
        // later tests.
        System.clearProperty(CameraManager.PICTURE_PROPERTY);
        Phone.stopServer();
    }

    /** The four tabs show their pages; the home grid's 代缴费 switches to the pay tab. */
    @Test
    public void tabsAndPayShortcut() throws Exception {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        // The tabs are visited in this order and end on home, so the grid is showing for the 代缴费
        // tap.
        int[] tabs = {R.id.rbtn_two, R.id.rbtn_three, R.id.rbtn_four, R.id.rbtn_one};
        String[] pages = {"account", "pay", "my", "home"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            phone.pass(300);
            assertEquals(pages[i], shownTab(main));
        }
        Screens.tapGrid(phone, main, "代缴费");
        assertEquals("pay", shownTab(main));
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_three)).isChecked());
    }

    /** A newer version on the server is offered at the start; accepting downloads it into the update folder and
     *  asks for the right to install apps; once it is given, the package, signed as the app, goes to the installer. */
    @Test
    public void offersAndDownloadsNewerVersion() throws Exception {
        Screens.home(phone, "10002", "agent2a");
        phone.pass(1000);
        assertTrue(phone.texts().contains("发现新版本，是否下载更新？"));
        Screens.tap(phone, "确定");
        phone.pass(2000);
        // The file name comes from the seed's newer version number.
        File apk = new File(Constant.FILEAPPPATH + "11.apk");
        assertTrue(apk.length() > 0);
        // The first outside intent asks for the right to install apps, since that right was not
        // yet given.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, phone.outside.get(0).getAction());
        assertTrue(phone.texts().contains("下载成功，请点击安装。"));

        // Once the right is granted, 立即安装 sends the install intent as the second outside intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Screens.tap(phone, "立即安装");
        phone.pass(500);
        Intent install = phone.outside.get(1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's file provider, not as a file path.
        assertEquals("content://com.ixvorio.agent.fileprovider/hx_apk/11.apk", install.getDataString());
    }

    /** With the app's own version on the server nothing is offered at the start, and 关于我们's check says so. */
    @Test
    public void sameVersionIsNotOffered() throws Exception {
        Phone.stopServer();
        Path seed = Files.createTempFile("seed", ".json");
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)
                .replaceFirst("\"versionCode\": \\d+", "\"versionCode\": 1").getBytes(UTF_8));
        Phone.startServer(seed.toString());
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        phone.pass(1000);
        // No dialog of any kind may be open after the start.
        assertNull(phone.dialog(Dialog.class));
        main.findViewById(R.id.rbtn_four).performClick();
        phone.pass(300);
        Screens.pick(phone, main.findViewById(R.id.my_item_gv), R.id.item_tv, "关于我们");
        phone.waitFor(AboutMeActivity.class).findViewById(R.id.navi_btn_right).performClick();
        phone.pass(1500);
        assertEquals("当前已是最新版本", phone.latestToast());
    }

    /** The account tab's 扫一扫 asks for the camera at the first tap; then it scans an ICCID's QR code into the
     *  ICCID fields. */
    @Test
    public void scansIccidIntoAccountTab() throws Exception {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        main.findViewById(R.id.rbtn_two).performClick();
        phone.pass(300);
        // The picture must be set before the scan starts, because the camera takes its frame from
        // this property.
        System.setProperty(CameraManager.PICTURE_PROPERTY,
                CaptureActivityTest.picture(BarcodeFormat.QR_CODE, "89860023122000000001", 300, 300));
        Fragment account = main.getSupportFragmentManager().findFragmentById(R.id.activity_main)
                .getChildFragmentManager().findFragmentByTag("account");
        // The first tap only asks for the camera permission. The second tap actually scans.
        account.getView().findViewById(R.id.navi_btn_right).performClick();
        phone.pass(300);
        account.getView().findViewById(R.id.navi_btn_right).performClick();
        phone.pass(1500);
        assertEquals(main, phone.current());
        // The 20-digit ICCID 89860023122000000001 is split: the first 15 digits, 898600231220000,
        // go to the label and the last 5, 00001, to the field.
        assertEquals("898600231220000", ((TextView) main.findViewById(R.id.iccid_tv)).getText().toString());
        assertEquals("00001", ((TextView) main.findViewById(R.id.iccid_et)).getText().toString());
    }

    /** The my tab's two links open outside the app; logout ends the token and opens the login screen, and after
     *  leaving the app the next start asks for a login. */
    @Test
    public void linksAndLogout() throws Throwable {
        MainActivity main = Screens.home(phone, "10002", "agent2a");
        // The token is taken before logout so the test can check afterwards that the server
        // refuses it.
        String token = main.GetToken(main);
        main.findViewById(R.id.rbtn_four).performClick();
        phone.pass(300);
        main.findViewById(R.id.server).performClick();
        main.findViewById(R.id.privacy).performClick();
        phone.pass(100);
        assertEquals(2, phone.outside.size());
        main.findViewById(R.id.finish).performClick();
        Screens.tap(phone, "确定");
        assertNotNull(phone.waitFor(LoginActivity.class));

        // Any call signed with the ended token gets 401. The version call is just a convenient one
        // to make.
        RequestParams call = new RequestParams("http://update.example/api/user/version");
        call.setBodyContent("{}");
        RequestAddHeader.addHeader(token, "{}", call);
        assertTrue(x.http().postSync(call, String.class).contains("\"code\":401"));
        phone.current().finish();   // the user leaves the app
        phone.pass(100);
        // A fresh process and a new phone show that no login outlives leaving the app.
        Screens.freshProcess();
        Phone again = new Phone(false);
        again.launch();
        assertNotNull(again.waitFor(LoginActivity.class));
    }

    private static String shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.activity_main)
                .getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getTag();
            }
        }
        // null when no tab's fragment is visible.
        return null;
    }
}

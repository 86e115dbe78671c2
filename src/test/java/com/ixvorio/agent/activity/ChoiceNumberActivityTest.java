package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.home.cuccwrite.activity.ChoiceNumOnLineActivity;
import com.ixvorio.agent.home.cuccwrite.activity.ChoiceNumberActivity;
import com.ixvorio.agent.home.cuccwrite.activity.ChoiceSuccessActivity;
import com.ixvorio.agent.widget.dialog.NewHXDialogConfirm;
import com.ixvorio.agent.widget.dialog.searchDevice.DeviceSearchDialog;
import com.renletro.standin.SimCard;
import com.renletro.standin.SimWriterDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sunrise.bluetooth.SRBtPosReader;

/** 联通写卡: a number of an area, the Bluetooth writer, preemption, the card written. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class ChoiceNumberActivityTest {
    /**
     * The writer's Bluetooth address. writer() pairs it under the name SR-BT-W07, which is the row
     * pickWriter looks for.
     */
    private static final String WRITER = "20:19:03:AA:00:07";
    /**
     * The 20-digit ICCID of the blank card. The online screen shows its first 19 digits,
     * 8986011800000000001.
     */
    private static final String BLANK = "89860118000000000011";

    private final Phone phone = new Phone(false);
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothDevice device;

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** Guangzhou's numbers, the writer picked, a product and the user: the card gets the IMSI and
     *  SMS centre the server gave, and the number is gone from the list. */
    @Test
    public void writesAChosenNumberOnABlankCard() throws Exception {
        // The writer must exist, paired and linked, before the grid tap, because entering the
        // number screen opens the device search at once.
        writer(new SimCard(BLANK));
        Screens.tapGrid(phone, Screens.home(phone, "10005", "agent5a"), "联通写卡");
        ChoiceNumberActivity choose = phone.waitFor(ChoiceNumberActivity.class);
        pickWriter(true);
        choose.findViewById(R.id.tv_choice_city).performClick();
        // The area list lives in the application's latest popup window. The same list is filled
        // first with provinces, then with the chosen province's cities.
        ListView areas = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choice_area_listView);
        Screens.pick(phone, areas, R.id.tv, "广东省");
        Screens.pick(phone, areas, R.id.tv, "广州市");
        // The wait lets the server's numbers for Guangzhou arrive before the grid is read.
        phone.pass(1000);
        assertEquals(Arrays.asList("18620000001", "18620000002"), Screens.rows(choose.findViewById(R.id.myGridView), R.id.tv_phoneNum));
        Screens.pick(phone, choose.findViewById(R.id.myGridView), R.id.tv_phoneNum, "18620000002");

        ChoiceNumOnLineActivity online = phone.waitFor(ChoiceNumOnLineActivity.class);
        assertEquals("ICCID：8986011800000000001", ((TextView) online.findViewById(R.id.tv_choice_iccid)).getText().toString());
        commit(online);
        phone.waitFor(ChoiceSuccessActivity.class);
        // The card is read back through the same reader library at the writer's address, so the
        // assertions check what actually landed on the card.
        SRBtPosReader reader = new SRBtPosReader(app);
        reader.registerBlueCard(WRITER);
        JSONObject card = new JSONObject(reader.readMobileCardAllInfo());
        assertEquals("460019000000001", card.getString("imsi"));
        assertEquals("13010200500", card.getString("smsc"));

        phone.current().findViewById(R.id.tv_continue_card).performClick();
        phone.pass(1500);
        // After continuing, the written number 18620000002 is gone from Guangzhou's list and
        // another number has taken its place.
        assertEquals(Arrays.asList("18620000001", "18675500001"), Screens.rows(phone.waitFor(ChoiceNumberActivity.class).findViewById(R.id.myGridView), R.id.tv_phoneNum));
    }

    /** No writer found, then a finished card (成卡) in it, then the card changed while the number is
     *  being preempted: each is refused with the app's message. */
    @Test
    public void refusesWithoutWriterAWrittenCardAndAChangedCard() throws Exception {
        // The writer is kept so the card in it can be swapped later in the test.
        SimWriterDevice writer = writer(SimCard.finished("89860118000000000037"));
        Screens.tapGrid(phone, Screens.home(phone, "10005", "agent5a"), "联通写卡");
        ChoiceNumberActivity choose = phone.waitFor(ChoiceNumberActivity.class);
        pickWriter(false);
        assertEquals("连接写卡器失败，请检查蓝牙设备后重试！", phone.latestToast());
        // A number tapped while no writer is connected brings the device search back, and this
        // time it finds the writer.
        Screens.pick(phone, choose.findViewById(R.id.myGridView), R.id.tv_phoneNum, "18620000001");
        pickWriter(true);

        Screens.pick(phone, choose.findViewById(R.id.myGridView), R.id.tv_phoneNum, "18620000001");
        phone.pass(1500);
        assertEquals("您插入的是成卡，无法进行写卡，请插入一张白卡！", phone.latestToast());

        SimCard blank = new SimCard(BLANK);
        // The card is swapped in the same writer and link; no new pairing is needed.
        writer.insert(blank);
        Screens.pick(phone, choose.findViewById(R.id.myGridView), R.id.tv_phoneNum, "18620000001");
        ChoiceNumOnLineActivity online = phone.waitFor(ChoiceNumOnLineActivity.class);
        commit(online);
        // The swap has to wait until the app's background read of the blank card is done, so the
        // mismatch is met at the preemption check and not at the first read.
        do {
            Thread.sleep(100); // the app reads the card in the background; the preemption waits for the looper
        } while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0);
        writer.insert(new SimCard("89860118000000000029"));
        phone.pass(3000);
        // The message names the preempted card by its ICCID, which is BLANK.
        assertEquals("您插入的白卡与预占的卡不一致，请插入 ICCID 为 " + BLANK + " 的白卡！", phone.latestToast());

        // The same online screen is committed again; the server's repeated answer lets the write
        // finish.
        writer.insert(blank); // the preempted card back: the server answers the same order again
        commit(online);
        phone.waitFor(ChoiceSuccessActivity.class);
    }

    /** The writer, paired before, with the card in it; its link is the one the app opens. */
    private SimWriterDevice writer(SimCard card) throws Exception {
        // Without these runtime permissions the app's Bluetooth calls on newer Android versions
        // are refused.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(WRITER);
        shadowOf(device).setName("SR-BT-W07");
        // Bonding the device makes it a paired device for the adapter.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // 00001101-0000-1000-8000-00805F9B34FB is the standard Serial Port Profile UUID. The
        // SimWriterDevice is wired to the streams of the socket made with it.
        BluetoothSocket link = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The simulated writer reads whatever the app sends on the socket and feeds its answers
        // back, acting on the card given here.
        return new SimWriterDevice(shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder(), card).start();
    }

    /** In the device search the discovery finds the writer (or nothing); the user takes the first row. */
    private void pickWriter(boolean found) throws InterruptedException {
        DeviceSearchDialog search = phone.dialog(DeviceSearchDialog.class);
        assertNotNull(search);
        // ACTION_FOUND adds the writer as a row. A finished discovery with nothing found leaves
        // only the 无可用设备 row.
        app.sendBroadcast(found ? new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                : new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Screens.pick(phone, search.findViewById(R.id.mListView), R.id.tv, found ? "SR-BT-W07" : "无可用设备");
        search.findViewById(R.id.search_sure).performClick();
        // The wait lets the connection attempt finish, successfully or with its toast.
        phone.pass(1500);
    }

    /** A product, the user's name, ID number and phone, then 确定写卡. */
    private void commit(ChoiceNumOnLineActivity online) throws InterruptedException {
        Screens.pick(phone, online.findViewById(R.id.myListView), R.id.tv_product_name, "联通畅爽冰激凌59元");
        Screens.type(online, R.id.et_name, "张三");
        Screens.type(online, R.id.et_card_number, "11010519491231002X");
        Screens.type(online, R.id.et_phone, "13912345678");
        online.findViewById(R.id.btn_commit).performClick();
        phone.pass(1000);
        phone.dialog(NewHXDialogConfirm.class).findViewById(R.id.negativeButton).performClick(); // 确定写卡, under the connecting bubble
    }
}

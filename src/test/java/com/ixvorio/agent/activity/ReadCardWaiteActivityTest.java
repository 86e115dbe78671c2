package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.ShadowCardIsoDep;
import com.renletro.apdu.ApduCommand;
import com.renletro.reader.IdCardFieldsTest;
import com.renletro.standin.IdReaderDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * ShadowCardIsoDep replaces the platform class so that the NFC test can answer the card exchanges
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCardIsoDep.class, Phone.Place.class})
public class ReadCardWaiteActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** The ID information screen reads an ID card on the Bluetooth reader the user picks, through
     *  the reader auth server and the decode server, and shows its fields. */
    @Test
    public void readsAnIdCardOnABluetoothReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone phone = new Phone(false);
        Screens.home(phone, "10002", "agent2a"); // the screen's calls need a login
        IdInformationActivity info = (IdInformationActivity) phone.start(
                new Intent(app, IdInformationActivity.class).putExtra("EXTRA_PHONENUMBER", "17000000009"));
        // The photo is 1024 zero bytes. Only the text fields are checked below.
        Screens.readOnBluetoothReader(phone, info, new byte[1024]);

        assertEquals("大陆二代居民身份证", text(info, R.id.cardtypetv));
        assertEquals("张三", text(info, R.id.idusername_et));
        assertEquals("11010119900307123X", text(info, R.id.idnumber_et));
        assertEquals("回", text(info, R.id.idnation_et));
        assertEquals("20350101", text(info, R.id.endtime_tv));
    }

    /** The same read with the card held to the phone's NFC, each reader packet one exchange. */
    @Test
    public void readsAnIdCardOverNfc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NfcAdapter.getDefaultAdapter returns null without the NFC feature, so the hardware flag
        // and the system feature are set before it is called, and the adapter is enabled after.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        final NfcAdapter nfc = NfcAdapter.getDefaultAdapter(app);
        shadowOf(nfc).setEnabled(true);
        // This is the same reader serial and the same mainland card as the Bluetooth read, so both
        // tests expect the same fields.
        final IdReaderDevice card = new IdReaderDevice("SRT2018V10001")
                .putIdCard(IdCardFieldsTest.mainland(), new byte[1024], new byte[16]);

        Phone phone = new Phone(false);
        Screens.home(phone, "10002", "agent2a"); // the screen's calls need a login
        IdInformationActivity info = (IdInformationActivity) phone.start(
                new Intent(app, IdInformationActivity.class).putExtra("EXTRA_PHONENUMBER", "17000000009"));
        info.findViewById(R.id.nfc_lay).performClick();
        phone.waitFor(ReadCardWaiteActivity.class);
        final Tag tag = ShadowCardIsoDep.hold(b -> card.answer(new ApduCommand().setRaw(b)).toBytes());
        new Thread(() -> shadowOf(nfc).dispatchTagDiscovered(tag)).start(); // the NFC service's thread
        // IdInformationActivity being current again means the read finished and the wait screen
        // closed.
        phone.waitFor(IdInformationActivity.class);

        assertEquals("张三", text(info, R.id.idusername_et));
        assertEquals("11010119900307123X", text(info, R.id.idnumber_et));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

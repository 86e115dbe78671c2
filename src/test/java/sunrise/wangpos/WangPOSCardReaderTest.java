/*
 * Tests WangPOSCardReader under Robolectric with the device model set to WPOS-3, checking its
 * results against the reader SDK singleton's printer and magnetic reader. One test prints once
 * before and once after attaching a print status listener, then reads the bank card before and
 * after a swipe. The other turns on NFC, lets the reader callback register the discovered tag, and
 * reads and writes a SIM answering through ShadowCardIsoDep.
 */
package sunrise.wangpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.util.Base64;

import com.ixvorio.agent.ShadowCardIsoDep;
import com.renletro.icardreader.model.ICCardInfo;
import com.renletro.sdk.ReaderSdkManager;
import com.renletro.standin.SimCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Job: print a title and a picture on the POS terminal's printer, read a swiped bank card, and
 * read and write a SIM held to the terminal's NFC.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowCardIsoDep.class)
public class WangPOSCardReaderTest {

    @Test
    public void printsOnTheTerminalPrinter() {
        ShadowBuild.setModel("WPOS-3");
        WangPOSCardReader pos = new WangPOSCardReader(RuntimeEnvironment.getApplication());
        // Printing with no listener set still prints the title and raises nothing.
        pos.printInfo("回执", null); // before any status listener is set
        assertEquals(Arrays.asList("回执"), ReaderSdkManager.getInstance().getLatticePrinter().getPrinted());
        final List<Integer> events = new ArrayList<>();
        pos.setPrintStatusListener(new IPrintStatusListener() {
            @Override
            public void printerCallback(int status) {
                events.add(status);
            }
        });
        // The four bytes go in as Base64; the printer records them as one image entry after the
        // title.
        pos.printInfo("入网协议", Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP));

        // This one print reports exactly two statuses, 5 then 3; the first print reported none,
        // since no listener existed yet.
        assertEquals(Arrays.asList(5, 3), events);
        assertEquals(Arrays.asList("回执", "入网协议", "[image 4 bytes]"),
                ReaderSdkManager.getInstance().getLatticePrinter().getPrinted());
        assertEquals("SR20200001", pos.getPosEN());
        // Before any swipe the card read gives -2; after the swipe it gives the swiped track text
        // unchanged.
        assertEquals("-2", pos.getBankCardInfo());
        ReaderSdkManager.getInstance().getMagneticReader().swipe("6222020200112233445=2512");
        assertEquals("6222020200112233445=2512", pos.getBankCardInfo());
    }

    @Test
    public void readsAndWritesASimOnTheTerminalNfc() {
        ShadowBuild.setModel("WPOS-3");
        // NFC needs both the hardware flag and the package feature turned on, and a built Activity
        // is passed because the reader works through that screen.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final WangPOSCardReader pos = new WangPOSCardReader(screen);
        final boolean[] ready = {false};
        pos.setRegisterICCardLister(new IRegisterICCardLister() {
            @Override
            public void ready() {
                ready[0] = true;
            }
        });
        assertTrue(pos.startCheckCard(new NfcAdapter.ReaderCallback() {
            @Override
            public void onTagDiscovered(Tag tag) {
                pos.registerSimCard(tag);
            }
        }));
        // The discovered tag is handed to registerSimCard inside the callback, and ready is set
        // before dispatch returns, as the next assertion shows.
        shadowOf(NfcAdapter.getDefaultAdapter(screen)).dispatchTagDiscovered(
                ShadowCardIsoDep.hold(new SimCard("89860117750012345678")::transmit));
        assertTrue(ready[0]);

        ICCardInfo info = pos.readCardInfo();
        assertEquals(ICCardInfo.RES_CARD_SUCCESS, info.retCode);
        assertEquals("89860117750012345678", info.ICCID);
        // The IMSI and message number written to the card come back unchanged from the matching
        // reads.
        assertTrue(pos.writeSimCard("460011234567890", "+8613010112500"));
        assertEquals("460011234567890", pos.readCardIMSI());
        assertEquals("+8613010112500", pos.readCardMSGNumber());
    }
}

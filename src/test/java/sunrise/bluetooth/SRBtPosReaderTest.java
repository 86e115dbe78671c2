package sunrise.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.renletro.standin.SimCard;
import com.renletro.standin.SimWriterDevice;

import java.util.Collections;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: write a blank SIM card on the Bluetooth writer the way the card-writing screens do
 * (register the writer, read the ICCID, register again, write IMSI and SMS centre).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SRBtPosReaderTest {

    private static final String WRITER = "00:11:22:AA:BB:CC";

    @Test
    public void writesImsiAndSmsCentreOnABlankCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without these permissions, Bluetooth calls on newer Android are refused.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice writer = adapter.getRemoteDevice(WRITER);
        // The writer is listed as paired.
        shadowOf(adapter).setBondedDevices(Collections.singleton(writer));
        // 00001101-0000-1000-8000-00805F9B34FB is the standard Serial Port Profile UUID. This
        // socket's streams are wired to the writer device below.
        BluetoothSocket link = writer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        new SimWriterDevice(shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder(),
                new SimCard("89860112345678901234")).start();

        SRBtPosReader reader = new SRBtPosReader(app);
        assertTrue(reader.registerBlueCard(WRITER));
        byte[] iccid = new byte[20];
        // 0 means the read worked. The ICCID fills the 20 bytes and is trimmed of padding.
        assertEquals(0, reader.readSimICCID(iccid));
        assertEquals("89860112345678901234", new String(iccid).trim());

        // Registered again before writing, in the order the class comment gives.
        assertTrue(reader.registerBlueCard(WRITER));
        // The SMS centre goes in without "+" and is read back the same way.
        assertTrue(reader.writeSimCard("460011234567890", "13800100500"));
        reader.unRegisterBlueCard();

        // These values are read after unRegisterBlueCard. A direct IMSI query at that point
        // answers "-4" instead of a value.
        JSONObject card = new JSONObject(reader.readMobileCardAllInfo());
        assertEquals("460011234567890", card.getString("imsi"));
        assertEquals("13800100500", card.getString("smsc"));
        assertEquals("-4", reader.queryImsi());
    }
}

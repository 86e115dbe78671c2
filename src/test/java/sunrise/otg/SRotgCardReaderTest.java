package sunrise.otg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.IdCardFieldsTest;
import com.renletro.reader.OtgReader;
import com.renletro.standin.IdReaderDevice;
import com.renletro.standin.SimCard;
import sunrise.IDImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: read an ID card and a SIM card on the USB OTG reader (a reader whose firmware decodes
 * the card itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SRotgCardReaderTest {

    @Test
    public void readsIdCardAndSimOverOtg() {
        byte[] photo = new byte[1024];
        byte[] dn = new byte[16];
        for (int i = 0; i < 16; i++) {
            dn[i] = (byte) (0xA0 + i);
        }
        OtgReader.plugIn(new IdReaderDevice("SRT2020V50001")
                .putIdCard(IdCardFieldsTest.mainland(), photo, dn)
                .putSim(new SimCard("89860112345678901234")));
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        SRotgCardReader reader = new SRotgCardReader(handler, RuntimeEnvironment.getApplication());
        assertTrue(reader.registerOTGCard());

        IdentityCardZ card = reader.readCardSync();
        assertEquals(0, card.resCode);
        assertEquals("张三", card.name);
        assertEquals("11010119900307123X", card.cardNo);
        assertEquals("回", card.ethnicity);
        assertEquals("1990.03.07", card.birthPrim);
        assertEquals("20150101-20350101", card.period);
        assertEquals("A0A1A2A3A4A5A6A7A8A9AAABACADAEAF", card.dn);
        assertEquals(IDImageUtil.WIDTH * IDImageUtil.HEIGHT * 3, card.avatar.length);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, messages.get(0).what);
        assertTrue(reader.getMsgIDInfo().contains("\"cardNo\":\"11010119900307123X\""));

        byte[] iccid = new byte[20];
        assertEquals(0, reader.readSimICCID(iccid));
        assertEquals("89860112345678901234", new String(iccid).trim());
        assertTrue(reader.registerOTGCard());
        assertNotNull(reader.getSN());
    }
}

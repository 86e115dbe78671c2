package sunrise.wangpos;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import android.util.Base64;

import com.renletro.sdk.ReaderSdkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Job: print a title and a picture on the POS terminal's printer, and read a swiped bank card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WangPOSCardReaderTest {

    @Test
    public void printsOnTheTerminalPrinter() {
        ShadowBuild.setModel("WPOS-3");
        WangPOSCardReader pos = new WangPOSCardReader(RuntimeEnvironment.getApplication());
        final List<Integer> events = new ArrayList<>();
        pos.setPrintStatusListener(new IPrintStatusListener() {
            @Override
            public void printerCallback(int status) {
                events.add(status);
            }
        });
        pos.printInfo("入网协议", Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP));

        assertEquals(Arrays.asList(5, 3), events);
        assertEquals(Arrays.asList("入网协议", "[image 4 bytes]"),
                ReaderSdkManager.getInstance().getLatticePrinter().getPrinted());
        assertEquals("SR20200001", pos.getPosEN());
        assertEquals("-2", pos.getBankCardInfo());
        ReaderSdkManager.getInstance().getMagneticReader().swipe("6222020200112233445=2512");
        assertEquals("6222020200112233445=2512", pos.getBankCardInfo());
    }
}

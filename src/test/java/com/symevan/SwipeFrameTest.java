package com.symevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job: a card swipe heard on the audio jack at 44100 Hz, captured and decoded into its frame.
 * The signal is built as the reader sends it: a 0 bit is two long half-waves, a 1 bit four short
 * ones, bytes go least significant bit first after the start byte 0x25.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeFrameTest {

    /**
     * At 44100 Hz, a 0 bit is 2 x 10 = 20 samples and a 1 bit is 4 x 4 = 16.
     */
    private static final int LONG = 10;
    private static final int SHORT = 4;

    private final List<Integer> widths = new ArrayList<>();

    private void bits(String msbFirst) {
        // Walking the string from its end sends the least significant bit first.
        for (int i = msbFirst.length() - 1; i >= 0; i--) {
            int w = msbFirst.charAt(i) == '1' ? SHORT : LONG;
            for (int k = 0; k < (msbFirst.charAt(i) == '1' ? 4 : 2); k++) {
                widths.add(w);
            }
        }
    }

    private void bytes(int... values) {
        for (int v : values) {
            // OR-ing 0x100 and dropping the first digit pads to eight: 4 gives "100000100", then
            // "00000100".
            String s = Integer.toBinaryString(v | 0x100).substring(1);
            bits(s);
        }
    }

    private short[] samples() {
        List<Short> out = new ArrayList<>();
        // 200 silent samples on each side frame the swipe.
        for (int i = 0; i < 200; i++) {
            out.add((short) 0);
        }
        // The level flips sign after every half-wave, and each flip is an edge.
        short level = 8000;
        for (int w : widths) {
            for (int i = 0; i < w; i++) {
                out.add(level);
            }
            level = (short) -level;
        }
        for (int i = 0; i < 200; i++) {
            out.add((short) 0);
        }
        short[] s = new short[out.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = out.get(i);
        }
        return s;
    }

    @Test
    public void swipeFrameIsDecoded() throws Exception {
        final CountDownLatch decoded = new CountDownLatch(1);
        final String[] frame = new String[1];
        SwipeHandler handler = new SwipeHandler() {
            // Kept so the parser can set and read back the flag.
            boolean writable;

            @Override public boolean isDebug() { return false; }
            @Override public void onReadData(String bits) { }
            @Override public void setReadable(boolean readable) { }
            @Override public boolean isWritable() { return writable; }
            @Override public void setWritable(boolean w) { writable = w; }
            @Override public void setReaderVersion(String version) { }
            @Override public void setNewVersion(boolean newVersion) { }

            @Override
            public void onDecodeResult(String hexData) {
                frame[0] = hexData;
                decoded.countDown();
            }
        };
        AudioCapture capture = new AudioCapture(handler, 44100, (short) 600, "", 1, true);

        // Eight long half-waves are four 0 bits of lead-in before the start byte.
        for (int i = 0; i < 8; i++) {
            widths.add(LONG);
        }
        // Data bytes go out XORed with the mask, so 0x1F ^ 15 = 0x10 must decode back to 0x1F.
        bytes(0x25);
        // Length 4: five bytes follow. Bytes 1 and 3 (3 * 5 = 15) make the mask, the others are data.
        bytes(4, 3, 0x1F ^ 15, 5, 0x7E ^ 15, 0x40 ^ 15);
        // Trailing 0 bits end the frame.
        for (int i = 0; i < 12; i++) {
            widths.add(LONG);
        }
        // The parser is started before samples are fed.
        capture.highRateParser.start();
        capture.highRateParser.feed(samples());

        // Decoding is reported from another thread, so the test waits on the latch.
        assertTrue(decoded.await(5, TimeUnit.SECONDS));
        // Only three data bytes were sent, and the rest of the eleven-byte frame reads 00.
        assertEquals("1f 7e 40 00 00 00 00 00 00 00 00", frame[0]);
        capture.highRateParser.release();
    }
}

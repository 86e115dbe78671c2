package com.tormerix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pos.sdk.printer.PosPrinter;
import com.renletro.callback.PrintCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: print a receipt from its JSON through the print service, and hear when it is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterServiceTest {

    @Test
    public void printsAReceipt() throws Exception {
        PrinterService service = new PrinterService(RuntimeEnvironment.getApplication());
        final List<String> progress = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // Each "spos" entry is one line. Type 1 is the type both text lines use, and align and
        // bold are optional.
        service.print("{\"spos\":[{\"type\":1,\"content\":\"缴费凭证\",\"align\":6,\"bold\":true},"
                + "{\"type\":1,\"content\":\"金额: 50.00\"}]}", null, new PrintCallback() {
            @Override
            public void onStart() {
                progress.add("start");
            }

            @Override
            public void onError(int errorCode, String message) {
                progress.add("error " + errorCode);
                done.countDown();
            }

            @Override
            public void onFinish() {
                progress.add("finish");
                done.countDown();
            }
        });
        // onError and onFinish both count down, so an error ends the wait and the progress check
        // shows it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("start", "finish"), progress);
        List<String> printed = PosPrinter.getPrinted();
        // Only the tail is checked: the two lines, then three line feeds after the receipt.
        assertEquals(Arrays.asList("缴费凭证", "金额: 50.00", "\n\n\n"), printed.subList(printed.size() - 3, printed.size()));
    }
}

package com.renletro.reader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the serial number of each read: the time it started to the millisecond.
 */
class SerialGenerator {
    private static final SerialGenerator INSTANCE = new SerialGenerator();
    private String current = "";

    static SerialGenerator getInstance() {
        return INSTANCE;
    }

    synchronized void reset() {
        current = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    synchronized String current() {
        return current;
    }
}

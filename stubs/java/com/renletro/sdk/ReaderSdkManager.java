/*
 * Stand-in for the POS terminal SDK's entry: init answers onInitOk at once, and the terminal's
 * printer and stripe reader are stand-ins. getPosInfo holds the terminal's EN number.
 */
package com.renletro.sdk;

import android.content.Context;

import com.renletro.pos.LatticePrinter;
import com.renletro.pos.MagneticReader;
import com.renletro.pos.ReaderSdk;

public class ReaderSdkManager {
    private static final ReaderSdkManager INSTANCE = new ReaderSdkManager();
    private final LatticePrinter printer = new LatticePrinter();
    private final MagneticReader magneticReader = new MagneticReader();

    public static ReaderSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ReaderSdk.SdkCallback callback) {
        callback.onInitOk();
    }

    public String getPosInfo() {
        return "{\"en\":\"SR 2020 0001\"}";
    }

    public MagneticReader getMagneticReader() {
        return magneticReader;
    }

    public LatticePrinter getLatticePrinter() {
        return printer;
    }
}

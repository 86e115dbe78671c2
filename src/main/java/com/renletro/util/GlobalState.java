package com.renletro.util;

import com.tormerix.verify.VerifyData;

/**
 * State shared by the print service and its callers.
 */
public class GlobalState {
    private static final GlobalState INSTANCE = new GlobalState();
    public final VerifyData verifyData = new VerifyData();

    public static GlobalState getInstance() {
        return INSTANCE;
    }
}

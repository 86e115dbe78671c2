package com.renletro.logging;

import com.renletro.reader.DebugLog;

/**
 * The reader log switch the auth server turns on or off (its READER_LOG answer).
 */
public enum LogSwitch {
    INSTANCSE;

    /**
     * enable and disable leave this field as it is; only DebugLog's setting changes.
     */
    public boolean enabled = false;

    public void enable() {
        DebugLog.setLogEnabled(true);
    }

    public void disable() {
        DebugLog.setLogEnabled(false);
    }
}

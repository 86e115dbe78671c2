package com.renletro.reader;

/**
 * How to open the RFCOMM socket on this phone. No phone here needs the fixed channel, and all
 * use a secure (paired) socket.
 */
class DeviceCompat {
    static boolean shouldUseFixChannel() {
        return false;
    }

    static boolean shouldUseSecure() {
        return true;
    }
}

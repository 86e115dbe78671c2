package com.renletro.reader;

import java.util.UUID;

class SppUuids {
    /** The Bluetooth serial port profile. */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}

/*
 * Stand-in for the serial-port ID card reader built into some pads (TPS580M, HDX056): the serial
 * line is a DirectLink to whatever IdReaderDevice stand-in is plugged in with plugIn.
 */
package com.renletro.reader.serialport;

import com.renletro.reader.CardReader;
import com.renletro.standin.DirectLink;
import com.renletro.standin.IdReaderDevice;

public class SerialPortReader extends CardReader {

    private static IdReaderDevice plugged;

    public static void plugIn(IdReaderDevice device) {
        plugged = device;
    }

    public SerialPortReader() {
        super(new DirectLink(plugged), "/dev/ttyS1");
    }
}

/*
 * Stand-in for a USB or serial cable to a reader device: packets go straight to an
 * IdReaderDevice stand-in (none plugged in means no answer).
 */
package com.renletro.standin;

import com.renletro.apdu.ApduCommand;
import com.renletro.device.ReaderInterface;

public class DirectLink implements ReaderInterface {

    private final IdReaderDevice device;
    private int state;

    public DirectLink(IdReaderDevice device) {
        this.device = device;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int connect(String deviceAddr) {
        if (device == null) {
            return -10101;
        }
        state = 3;
        return 0;
    }

    @Override
    public ApduCommand sendAndReceive(ApduCommand cmd) {
        return state == 3 ? device.answer(new ApduCommand().setRaw(cmd.toBytes())) : null;
    }

    @Override
    public void disconnect() {
        state = 0;
    }
}

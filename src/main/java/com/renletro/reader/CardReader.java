package com.renletro.reader;

import com.renletro.apdu.ApduCommand;
import com.renletro.device.ReaderInterface;

/**
 * An ID card and SIM reader device reached over a link (Bluetooth, serial or USB). Its commands:
 * 0x90 find the card, 0x91 select it (the answer goes to the decode server), 0x92 release it,
 * 0x11 power the SIM on; the server's packets (auth 0xA4, read 0xA5) are passed through.
 */
public class CardReader {

    private final ReaderInterface link;
    private final String address;
    private ReaderStateListener stateListener;

    public CardReader(ReaderInterface link, String address) {
        this.link = link;
        this.address = address;
    }

    public void setStateAdapter(ReaderStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * 0 once the link is up, else its error code.
     */
    public int open() {
        // The listener hears state 3 only on success, so set it before open.
        int result = link.connect(address);
        if (stateListener != null && result == 0) {
            stateListener.stateChanged(3);
        }
        return result;
    }

    public void close() {
        link.disconnect();
    }

    /**
     * The link state; 3 is connected.
     */
    public int state() {
        return link.getState();
    }

    /**
     * Finds and selects the card; the reply to the select, or the failed find.
     */
    public ApduCommand openId() {
        // When the find fails, its reply or null is returned, so callers check the status of
        // whichever reply came back.
        ApduCommand found = link.sendAndReceive(new ApduCommand().setIns((byte) 0x90).setP1((byte) 0));
        if (found == null || found.getStatus() != 0) {
            return found;
        }
        return link.sendAndReceive(new ApduCommand().setIns((byte) 0x91).setP1((byte) 0));
    }

    public void closeId() {
        // Release is sent only over a connected link; otherwise nothing is sent.
        if (link.getState() == 3) {
            link.sendAndReceive(new ApduCommand().setIns((byte) 0x92).setP1((byte) 0));
        }
    }

    public ApduCommand cardPowerOn() {
        return link.sendAndReceive(new ApduCommand().setIns((byte) 0x11).setP1((byte) 0));
    }

    public ApduCommand transmitAPDU(ApduCommand cmd) {
        // These four pass the packet on unchanged and give null when no reply came.
        return link.sendAndReceive(cmd);
    }

    public ApduCommand transCmd(ApduCommand cmd) {
        return link.sendAndReceive(cmd);
    }

    public ApduCommand authId(ApduCommand serverPkg) {
        return link.sendAndReceive(serverPkg);
    }

    public ApduCommand readInfo(ApduCommand serverPkg) {
        return link.sendAndReceive(serverPkg);
    }
}

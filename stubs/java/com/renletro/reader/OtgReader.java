/*
 * Stand-in for the USB OTG ID card and SIM reader and its SDK: the USB cable is a DirectLink to
 * the IdReaderDevice stand-in plugged in with plugIn; the ID read itself runs through the
 * project's CardReadDriver.
 */
package com.renletro.reader;

import android.content.Context;

import com.renletro.apdu.ApduCommand;
import com.renletro.standin.DirectLink;
import com.renletro.standin.IdReaderDevice;

import java.io.IOException;

public class OtgReader {

    private static IdReaderDevice plugged;

    public int retryLimit = 3;
    private final DirectLink link;
    private final CardReadDriver driver;
    private final ReaderConfig config;
    private String msgInfo = "";
    private IDecodeIDServerListener decodeServerListener;

    public static void plugIn(IdReaderDevice device) {
        plugged = device;
    }

    public OtgReader(Context context, CardReaderListener listener, ReaderStateListener stateListener,
                     RetryCallback retryCallback, ReaderConfig config) {
        this.config = config;
        this.link = new DirectLink(plugged);
        this.driver = new CardReadDriver(listener, stateListener, retryCallback, config, new CardReader(link, "usb"));
    }

    /**
     * 0 once the reader answers; its firmware version goes into the config.
     */
    public int openReader() {
        int result = driver.restartReader();
        if (result == 0) {
            ApduCommand version = link.sendAndReceive(new ApduCommand().setIns((byte) 0x01));
            if (version != null && version.getData() != null) {
                config.setFirmwareVersion(new String(version.getData()));
            }
        }
        return result;
    }

    public void closeReader() {
        driver.cancel();
    }

    public int readCard(long timeout) throws IOException {
        driver.failureThreshold = retryLimit;
        return driver.readCard(timeout);
    }

    public ApduCommand sendApdu(ApduCommand cmd) {
        return link.sendAndReceive(cmd);
    }

    public byte[] powerOn() throws IOException {
        return driver.powerOnSim();
    }

    public void powerOff() throws IOException {
        driver.resetCard();
    }

    public byte[] transmitCard(byte[] apdu) throws IOException {
        return driver.transmitCard(apdu);
    }

    public String getSN() throws IOException {
        return driver.readSerialNumber();
    }

    public String getSerialNumber() throws IOException {
        return driver.readSerialNumber();
    }

    /**
     * Battery voltage in volts, from the reader's millivolt reading.
     */
    public double getPowerValue() throws IOException {
        ApduCommand reply = link.sendAndReceive(new ApduCommand().setIns((byte) 0x2A));
        if (reply == null || reply.getData() == null || reply.getData().length < 2) {
            throw new IOException("no battery reading");
        }
        return (((reply.getData()[0] & 0xFF) << 8) | (reply.getData()[1] & 0xFF)) / 1000.0;
    }

    public void writeMsgInfo(String info) {
        msgInfo = info;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setDecodeServerListener(IDecodeIDServerListener listener) {
        decodeServerListener = listener;
    }
}

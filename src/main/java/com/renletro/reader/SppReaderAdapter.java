/*
 * Adapts the SppHandler, Settings and BTReceiver library classes into a reader that connects by
 * Bluetooth address, resets a card and exchanges hex APDU strings. The constructor registers this
 * object as listener on SppHandler and on a started BTReceiver, whose callbacks collect discovered
 * devices and update the connected and card-inserted flags. connectBluetooth can only find devices
 * already reported through onFindReader.
 */
package com.renletro.reader;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.symevan.Settings;
import com.symevan.enums.CardDetected;
import com.symevan.enums.PinPadEvent;
import com.symevan.spp.BTReceiver;
import com.symevan.spp.SppHandler;
import com.symevan.spp.SppListener;

import java.util.ArrayList;
import java.util.List;

public class SppReaderAdapter implements SppListener {
    private SppHandler sppHandler;
    private Settings settings;
    private BTReceiver btReceiver;
    /**
     * Filled by onFindReader with no duplicate check; findDevice searches it.
     */
    private List<BluetoothDevice> foundDevices;
    private String TAG = this.getClass().getName();
    private boolean connected = false;

    private boolean cardInserted = false;

    public SppReaderAdapter(Context context) {
        this.foundDevices = new ArrayList();
        this.sppHandler = new SppHandler(context);
        this.sppHandler.setShowAPDU(true);
        this.sppHandler.setBlueTooth(true);
        this.sppHandler.addSppListener(this);
        this.settings = new Settings(this.sppHandler);
        this.btReceiver = new BTReceiver(context);
        this.btReceiver.addSppListener(this);
        this.btReceiver.registerReceiver();
        this.btReceiver.setNeedsPin(true);
        this.btReceiver.start();
    }

    private BluetoothDevice findDevice(String address) {
        if(this.foundDevices != null && this.foundDevices.size() > 0) {
            for (BluetoothDevice item : this.foundDevices) {
                // Device addresses are upper-cased but the argument is not, so the address must be
                // passed in upper case to match.
                if(item.getAddress().toUpperCase().equals(address)) {
                    return item;
                }
            }
        }

        return null;
    }

    public boolean resetCard() {
        // The reset result becomes the card flag; onCardDetected may overwrite it later.
        this.cardInserted = this.settings.writeICReset();

        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the flag after the 500 ms pause even when the
            // sleep is interrupted.
            return this.cardInserted;
        }
    }

    public boolean connectBluetooth(String address) {
        BluetoothDevice device = this.findDevice(address);
        // If discovery has not reported this address, device is null here.
        this.connected = this.sppHandler.connect(device);
        Log2.info(this.TAG, "连接蓝牙POS:" + this.connected);
        return this.connected;
    }

    public String transmitApdu(String apdu) {
        String response = "";
        StringBuffer result = new StringBuffer();

        try {
            // 每两个十六进制字符之后插入空格
            for(int i = 0; i < apdu.length(); ++i) {
                result.append(apdu.charAt(i));
                if(i > 0 && (i - 1) % 2 == 0) {
                    result.append(" ");
                }
            }

            String hexstring = result.toString();
            response = this.settings.getDataWithAPDU(hexstring);
            // status + 2 equals response.length(), so the result is the response minus its first
            // two characters; a response shorter than two characters throws and is caught.
            int status = response.length() - 2;
            return response.substring(2, status + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; returns whatever response held then, which is "" if the
        // call itself failed.
        return response;
    }

    public void clearSession() {
    }

    public void releaseResources() {
    }

    @Override
    public void onConnected() {
        this.connected = true;
    }

    @Override
    public void onParseData(String text) {
    }

    @Override
    public void onPinPad(PinPadEvent status) {
    }

    @Override
    public void onDisconnect() {
        this.connected = false;
    }

    @Override
    public boolean onFindReader(BluetoothDevice device) {
        this.foundDevices.add(device);
        // Returns false for every device found.
        return false;
    }

    @Override
    public void onStartedDiscovery() {
    }

    @Override
    public void onFinishedDiscovery() {
    }

    @Override
    public void onCardDetected(CardDetected status) {
        // Any status other than INSERTED clears the flag.
        this.cardInserted = status == CardDetected.INSERTED;
    }
}

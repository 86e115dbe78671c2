package com.symevan.spp;

import android.bluetooth.BluetoothDevice;

import com.symevan.enums.CardDetected;
import com.symevan.enums.PinPadEvent;

/**
 * Events of a Bluetooth (SPP) card writer and of the search for one.
 */
public interface SppListener {
    void onConnected();

    void onDisconnect();

    /**
     * For SppHandler this is each answer payload, as hex without spaces.
     */
    void onParseData(String text);

    void onPinPad(PinPadEvent status);

    /**
     * A writer was found; the return value is not used.
     */
    boolean onFindReader(BluetoothDevice device);

    void onStartedDiscovery();

    void onFinishedDiscovery();

    void onCardDetected(CardDetected status);
}

package com.symevan.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds card writers: start() reports the paired ones, then searches for others and reports each
 * one found.
 */
public class BTReceiver extends BroadcastReceiver {

    private final Context context;
    private final List<SppListener> listeners = new ArrayList<SppListener>();
    private boolean needsPin;

    public BTReceiver(Context context) {
        this.context = context;
    }

    public void addSppListener(SppListener listener) {
        listeners.add(listener);
    }

    /**
     * When set, a writer found unpaired is asked to pair (the user then enters its PIN).
     */
    public void setNeedsPin(boolean needsPin) {
        this.needsPin = needsPin;
    }

    /**
     * Must run before start(), or the found devices and the discovery start and finish events are
     * never heard.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(this, filter);
    }

    public void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without Bluetooth hardware nothing is reported, not even discovery events.
        if (adapter == null) {
            return;
        }
        try {
            // Paired writers are reported first, and one in range may be reported again when
            // discovery finds it.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                found(device);
            }
            adapter.startDiscovery();
        } catch (SecurityException e) {
            // Bluetooth permission not granted: nothing can be found
        }
    }

    private void found(BluetoothDevice device) {
        for (SppListener listener : listeners) {
            listener.onFindReader(device);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            // Only unpaired writers are asked to pair, and the device is reported at once, before
            // pairing completes.
            if (needsPin && device.getBondState() == BluetoothDevice.BOND_NONE) {
                device.createBond();
            }
            found(device);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            for (SppListener listener : listeners) {
                listener.onStartedDiscovery();
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            for (SppListener listener : listeners) {
                listener.onFinishedDiscovery();
            }
        }
    }
}

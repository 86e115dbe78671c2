package com.symevan.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The serial (SPP) link to a Bluetooth card writer. A frame is 0x02, command, payload length
 * (two bytes), payload, the XOR of command, length and payload bytes, 0x03; the writer answers
 * each frame with one of the same command whose payload starts with a status byte (0 = done).
 */
public class SppHandler {

    /**
     * The well-known Serial Port Profile UUID, which the writer must offer.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = "SppHandler";

    private final List<SppListener> listeners = new ArrayList<SppListener>();
    private BluetoothSocket socket;
    private BluetoothDevice device;
    private DataInputStream in;
    private OutputStream out;
    private boolean showAPDU;
    private boolean blueTooth;

    public SppHandler(Context context) {
    }

    public void setShowAPDU(boolean showAPDU) {
        this.showAPDU = showAPDU;
    }

    public void setBlueTooth(boolean blueTooth) {
        this.blueTooth = blueTooth;
    }

    public void addSppListener(SppListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns true while a link to this device is up, and false for a null device or before
     * setBlueTooth(true).
     */
    public synchronized boolean connect(BluetoothDevice device) {
        if (device == null || !blueTooth) {
            return false;
        }
        // Already linked to this device: the link is kept and onConnected is not sent again.
        if (socket != null && socket.isConnected() && device.equals(this.device)) {
            return true;
        }
        // A link to another device is dropped first, which reports onDisconnect.
        close();
        try {
            this.device = device;
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        } catch (IOException e) {
            Log.e(TAG, "connect " + device.getAddress() + ": " + e.getMessage());
            // The socket is already set at this point, so this close also reports onDisconnect.
            close();
            return false;
        }
        for (SppListener listener : listeners) {
            listener.onConnected();
        }
        return true;
    }

    public synchronized void close() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
        // in, out and device keep their old values; exchange checks only socket.
        socket = null;
        for (SppListener listener : listeners) {
            listener.onDisconnect();
        }
    }

    /**
     * Sends one command and returns the payload of the writer's answer (status byte first).
     */
    public synchronized byte[] exchange(int command, byte[] payload) throws IOException {
        // connect, close and exchange all lock this object, so answers never interleave and close
        // waits for a running exchange.
        if (socket == null) {
            throw new IOException("not connected");
        }
        // A 2-byte payload gives an 8-byte frame; the length field keeps only the low 16 bits, so
        // payloads must stay at or below 65535 bytes.
        byte[] frame = new byte[payload.length + 6];
        frame[0] = 0x02;
        frame[1] = (byte) command;
        frame[2] = (byte) (payload.length >> 8);
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        // The checksum skips the 0x02 start byte. For command 0x10 with payload {0x01} it is 0x10
        // ^ 0x00 ^ 0x01 ^ 0x01 = 0x10.
        frame[frame.length - 2] = xor(frame, 1, frame.length - 2);
        frame[frame.length - 1] = 0x03;
        if (showAPDU) {
            Log.d(TAG, "send " + toHex(frame));
        }
        out.write(frame);
        out.flush();

        // Bytes before the start byte are dropped, and end of stream here throws EOFException.
        while (in.readUnsignedByte() != 0x02) {
            // skip to the start of the answer
        }
        // head holds the command, then the length's high byte and low byte.
        byte[] head = new byte[3];
        in.readFully(head);
        byte[] answer = new byte[((head[1] & 0xFF) << 8) | (head[2] & 0xFF)];
        in.readFully(answer);
        byte check = (byte) in.readUnsignedByte();
        // The closing byte is consumed but not compared with 0x03.
        in.readUnsignedByte();
        // Rebuilds command, length and payload in the order the send side checksummed them.
        byte[] all = new byte[answer.length + 3];
        System.arraycopy(head, 0, all, 0, 3);
        System.arraycopy(answer, 0, all, 3, answer.length);
        // Throws after the whole bad answer has been consumed, so the next exchange starts clean.
        if (head[0] != (byte) command || check != xor(all, 0, all.length)) {
            throw new IOException("bad answer to command " + command);
        }
        // Listeners get the payload only, status byte first, as hex without spaces.
        for (SppListener listener : listeners) {
            listener.onParseData(toHex(answer));
        }
        return answer;
    }

    /**
     * XOR of data[from] up to but not including data[to]; an empty range gives 0.
     */
    static byte xor(byte[] data, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= data[i];
        }
        return x;
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // The mask keeps negative bytes at two digits, so (byte) 0xAB gives "AB", not
            // "FFFFFFAB".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}

package com.renletro.channel;

import com.renletro.apdu.ApduCommand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Carries packets over a stream (a Bluetooth socket, a serial line or a server connection). Each
 * packet goes out as a 0x02 start byte, its length in two bytes, then the packet.
 */
public class ReaderChannel {

    private static final int START = 0x02;

    private final DataInputStream in;
    private final DataOutputStream out;
    /**
     * Volatile, so setActive from another thread stops the next send or receive. A read already
     * blocked is not woken.
     */
    private volatile boolean active = true;

    private ReaderChannel(DataInputStream in, DataOutputStream out) {
        this.in = in;
        this.out = out;
    }

    public static ReaderChannel create(DataInputStream in, DataOutputStream out) {
        return new ReaderChannel(in, out);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void send(ApduCommand cmd) throws IOException {
        if (!active) {
            throw new IOException("channel closed");
        }
        byte[] raw = cmd.toBytes();
        // Locked so that concurrent senders cannot interleave the start byte, length and body of
        // two packets.
        synchronized (out) {
            out.writeByte(START);
            // Only the low 16 bits are kept, so a packet must stay within 65535 bytes.
            out.writeShort(raw.length);
            out.write(raw);
            out.flush();
        }
    }

    /**
     * Blocks until a whole packet has arrived; bytes before a start byte are skipped.
     */
    public ApduCommand receive() throws IOException {
        return receive(null);
    }

    /**
     * Reads the next packet into reuse when one is given, or into a new packet.
     */
    public ApduCommand receive(ApduCommand reuse) throws IOException {
        if (!active) {
            throw new IOException("channel closed");
        }
        int b;
        // A stray 0x02 in noise is taken as a start byte.
        do {
            b = in.read();
            if (b < 0) {
                throw new IOException("end of stream");
            }
        } while (b != START);
        // Big-endian length. readFully throws if the stream ends mid-packet.
        byte[] raw = new byte[in.readUnsignedShort()];
        in.readFully(raw);
        return (reuse == null ? new ApduCommand() : reuse).setRaw(raw);
    }
}

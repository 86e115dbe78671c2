/*
 * Stand-in for the Bluetooth SIM card writer at the far end of the SPP link: it reads the frames
 * SppHandler sends from one stream and answers on the other (0x31 powers the card and answers
 * its ATR, 0x32 passes an APDU to the card and answers its reply; status byte 0 = done, 1 = no
 * card). The card in it is a SimCard stand-in.
 */
package com.renletro.standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SimWriterDevice implements Runnable {

    private final DataInputStream in;
    private final OutputStream out;
    private volatile SimCard card;

    public SimWriterDevice(InputStream fromPhone, OutputStream toPhone, SimCard card) {
        this.in = new DataInputStream(fromPhone);
        this.out = toPhone;
        this.card = card;
    }

    /** The user takes the card out and puts this one in (null: none). */
    public void insert(SimCard card) {
        this.card = card;
    }

    public SimWriterDevice start() {
        Thread t = new Thread(this, "sim-writer");
        t.setDaemon(true);
        t.start();
        return this;
    }

    @Override
    public void run() {
        while (true) {
            try {
                while (in.readUnsignedByte() != 0x02) {
                    // wait for a frame
                }
                int command = in.readUnsignedByte();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                in.readUnsignedByte();
                in.readUnsignedByte();
                byte[] answer;
                if (card == null) {
                    answer = new byte[]{1};
                } else if (command == 0x31) {
                    answer = prefix(SimCard.ATR);
                } else if (command == 0x32) {
                    answer = prefix(card.transmit(payload));
                } else {
                    answer = new byte[]{2};
                }
                reply(command, answer);
            } catch (EOFException e) {
                return; // the phone closed the link
            } catch (IOException e) {
                // A pipe refuses to wait on a phone thread that has ended; the next one sends the next frame.
            }
        }
    }

    private static byte[] prefix(byte[] data) {
        byte[] out = new byte[data.length + 1];
        System.arraycopy(data, 0, out, 1, data.length);
        return out;
    }

    private void reply(int command, byte[] payload) throws IOException {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = 0x02;
        frame[1] = (byte) command;
        frame[2] = (byte) (payload.length >> 8);
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        byte x = 0;
        for (byte b : Arrays.copyOfRange(frame, 1, frame.length - 2)) {
            x ^= b;
        }
        frame[frame.length - 2] = x;
        frame[frame.length - 1] = 0x03;
        for (int tries = 0; ; tries++) {
            try {
                out.write(frame);
                out.flush();
                return;
            } catch (IOException e) {
                if (tries == 100) {
                    throw e;
                }
                // the phone thread that read the last answer has ended; the one that sent this frame reads next
                pause();
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

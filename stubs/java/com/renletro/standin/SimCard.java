/*
 * Stand-in for a SIM card in a reader or writer: a GSM 11.11 file system (MF 3F00, EF ICCID
 * 2FE2, DF GSM 7F20 with EF IMSI 6F07, DF TELECOM 7F10 with EF SMSP 6F42 and EF MSISDN 6F40)
 * answering SELECT, READ/UPDATE BINARY, READ/UPDATE RECORD and GET RESPONSE, in class A0 or 00.
 * A new card is a blank card (白卡): its IMSI, SMS centre and number files hold FF. A finished card
 * (成卡, as sold) keeps its IMSI file behind the PIN, so a reader without it can't read or write it.
 */
package com.renletro.standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SimCard {

    public static final byte[] ATR = {0x3B, (byte) 0x9F, (byte) 0x95, (byte) 0x80, 0x1F, (byte) 0xC7};

    private static class EF {
        final int fid;
        final int parent;
        final int recordLength;
        final byte[] data;

        EF(int fid, int parent, int size, int recordLength) {
            this.fid = fid;
            this.parent = parent;
            this.recordLength = recordLength;
            this.data = new byte[size];
            Arrays.fill(data, (byte) 0xFF);
        }
    }

    private final Map<Integer, EF> files = new HashMap<Integer, EF>();
    private int currentDf = 0x3F00;
    private EF current;
    private byte[] response = new byte[0];
    private boolean finished;

    public static SimCard finished(String iccid) {
        SimCard card = new SimCard(iccid);
        card.finished = true;
        return card;
    }

    public SimCard(String iccid) {
        add(new EF(0x2FE2, 0x3F00, 10, 0));
        add(new EF(0x6F07, 0x7F20, 9, 0));
        add(new EF(0x6F42, 0x7F10, 80, 40));
        add(new EF(0x6F40, 0x7F10, 28, 28));
        byte[] id = files.get(0x2FE2).data;
        for (int i = 0; i < iccid.length(); i++) {
            int d = Character.digit(iccid.charAt(i), 16);
            id[i / 2] = (byte) (i % 2 == 0 ? (id[i / 2] & 0xF0) | d : (id[i / 2] & 0x0F) | (d << 4));
        }
    }

    private void add(EF ef) {
        files.put(ef.fid, ef);
    }

    public synchronized byte[] transmit(byte[] apdu) {
        if (apdu == null || apdu.length < 5) {
            return sw(0x6700);
        }
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        int lc = apdu[4] & 0xFF;
        if (finished && current != null && current.fid == 0x6F07 && (ins == 0xB0 || ins == 0xD6)) {
            return sw(0x9804); // access condition (PIN) not fulfilled
        }
        switch (ins) {
            case 0xA4:
                if (p1 == 0x04 || lc != 2) {
                    return sw(0x6A82);
                }
                return select(((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF));
            case 0xC0:
                return withSw(Arrays.copyOf(response, Math.min(lc, response.length)), 0x9000);
            case 0xB0:
                if (current == null || current.recordLength != 0) {
                    return sw(0x9400);
                }
                int off = (p1 << 8) | p2;
                return withSw(Arrays.copyOfRange(current.data, off, Math.min(off + lc, current.data.length)), 0x9000);
            case 0xD6:
                if (current == null || current.recordLength != 0 || 5 + lc > apdu.length) {
                    return sw(0x9400);
                }
                System.arraycopy(apdu, 5, current.data, (p1 << 8) | p2, lc);
                return sw(0x9000);
            case 0xB2:
            case 0xDC:
                if (current == null || current.recordLength == 0 || p2 != 0x04) {
                    return sw(0x9400);
                }
                int at = (p1 - 1) * current.recordLength;
                if (p1 < 1 || at >= current.data.length || lc != current.recordLength) {
                    return sw(0x9402);
                }
                if (ins == 0xB2) {
                    return withSw(Arrays.copyOfRange(current.data, at, at + lc), 0x9000);
                }
                System.arraycopy(apdu, 5, current.data, at, lc);
                return sw(0x9000);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] select(int fid) {
        if (fid == 0x3F00 || fid == 0x7F20 || fid == 0x7F10) {
            currentDf = fid;
            current = null;
            response = new byte[22];
            response[4] = (byte) (fid >> 8);
            response[5] = (byte) fid;
            response[6] = (byte) (fid == 0x3F00 ? 0x01 : 0x02);
            return sw(0x9F00 | response.length);
        }
        EF ef = files.get(fid);
        if (ef == null || ef.parent != currentDf) {
            return sw(0x6A82);
        }
        current = ef;
        response = new byte[15];
        response[2] = (byte) (ef.data.length >> 8);
        response[3] = (byte) ef.data.length;
        response[4] = (byte) (fid >> 8);
        response[5] = (byte) fid;
        response[6] = 0x04;
        response[13] = (byte) (ef.recordLength == 0 ? 0x00 : 0x01);
        response[14] = (byte) ef.recordLength;
        return sw(0x9F00 | response.length);
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] withSw(byte[] data, int sw) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) (sw >> 8);
        out[data.length + 1] = (byte) sw;
        return out;
    }
}

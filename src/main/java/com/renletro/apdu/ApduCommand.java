package com.renletro.apdu;

import java.util.Arrays;

/**
 * One packet between the app, a card reader and the decode server, used both for a command and
 * for its reply. On the wire it is a 7-byte header (type, ins, p1, status, le, data length high
 * and low) followed by the data.
 */
public class ApduCommand {

    /**
     * type, ins, p1, status, le, then a two-byte big-endian data length.
     */
    public static final int HEADER_LENGTH = 7;

    private byte type;
    private byte ins;
    private byte p1;
    private byte status;
    private byte le;
    private byte[] data;

    public ApduCommand setType(byte type) {
        this.type = type;
        return this;
    }

    public byte getType() {
        return type;
    }

    public ApduCommand setIns(byte ins) {
        this.ins = ins;
        return this;
    }

    public byte getIns() {
        return ins;
    }

    public ApduCommand setP1(byte p1) {
        this.p1 = p1;
        return this;
    }

    public byte getP1() {
        return p1;
    }

    public ApduCommand setLe(byte le) {
        this.le = le;
        return this;
    }

    public ApduCommand setStatus(int status) {
        // Keeps only the low 8 bits, and getStatus reads them back as 0 to 255. For example, 0x1FF
        // is returned as 255.
        this.status = (byte) status;
        return this;
    }

    /**
     * 0 means the reader or server carried the command out.
     */
    public int getStatus() {
        return status & 0xFF;
    }

    public ApduCommand setData(byte[] data) {
        this.data = data;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public ApduCommand setPayload(byte[] payload) {
        // Payload and data are the same field.
        return setData(payload);
    }

    public byte[] getPayload() {
        return data;
    }

    public byte[] toBytes() {
        int length = data == null ? 0 : data.length;
        byte[] raw = new byte[HEADER_LENGTH + length];
        raw[0] = type;
        raw[1] = ins;
        raw[2] = p1;
        raw[3] = status;
        raw[4] = le;
        // Only the low 16 bits of the length are written, big-endian. For example, 300 bytes gives
        // 0x01, 0x2C.
        raw[5] = (byte) (length >> 8);
        raw[6] = (byte) length;
        if (length > 0) {
            System.arraycopy(data, 0, raw, HEADER_LENGTH, length);
        }
        return raw;
    }

    public byte[] getRaw() {
        return toBytes();
    }

    /**
     * The whole packet as received, header included.
     */
    public byte[] getResponse() {
        return toBytes();
    }

    /**
     * Fills every field from a packet; a packet shorter than its header leaves the fields as
     * they were.
     */
    public ApduCommand setRaw(byte[] raw) {
        if (raw == null || raw.length < HEADER_LENGTH) {
            return this;
        }
        type = raw[0];
        ins = raw[1];
        p1 = raw[2];
        status = raw[3];
        le = raw[4];
        int length = ((raw[5] & 0xFF) << 8) | (raw[6] & 0xFF);
        // A packet shorter than its declared length keeps only the bytes present. Bytes beyond the
        // declared length are dropped.
        data = Arrays.copyOfRange(raw, HEADER_LENGTH, Math.min(raw.length, HEADER_LENGTH + length));
        return this;
    }
}

/*
 * Stand-in for an ID card and SIM reader device (reached over Bluetooth, USB OTG or a serial
 * port) with the cards in it. It answers the reader packets the code sends, as the device would:
 * 0x01 firmware version, 0x90 find the ID card, 0x91 select it (answers its serial), 0x92
 * release it, 0xA4 the decode server's authentication (answered as 0xA5), 0xA5 read (answered
 * as 0xF2 with the text block, the photo and the DN), 0x93 integrated read, 0x95 DN, 0x11 SIM
 * power on, 0x12 SIM APDU, 0x13 SIM reset, 0x28 reader serial, 0x2A battery. Status 1 means no
 * card.
 */
package com.renletro.standin;

import com.renletro.apdu.ApduCommand;
import com.renletro.channel.ReaderChannel;
import com.zkteco.android.IDReader.WLTService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class IdReaderDevice {

    private final String firmware;
    private final byte[] serial = {0x53, 0x52, 0x30, 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36};
    private byte[] idText;
    private byte[] idPhoto;
    private byte[] idDn;
    private SimCard sim;
    private boolean selected;

    /**
     * firmware as the reader reports it, such as "SRT2020V50001".
     */
    public IdReaderDevice(String firmware) {
        this.firmware = firmware;
    }

    /**
     * Puts an ID card on the reader: its 256-byte text block, 1024-byte photo and 16-byte DN.
     */
    public IdReaderDevice putIdCard(byte[] text, byte[] photo, byte[] dn) {
        this.idText = text;
        this.idPhoto = photo;
        this.idDn = dn;
        return this;
    }

    public IdReaderDevice putSim(SimCard sim) {
        this.sim = sim;
        return this;
    }

    public synchronized ApduCommand answer(ApduCommand cmd) {
        int ins = cmd.getIns() & 0xFF;
        ApduCommand reply = new ApduCommand().setType(cmd.getType()).setIns(cmd.getIns()).setStatus(0);
        switch (ins) {
            case 0x01:
                return reply.setData(firmware.getBytes());
            case 0x90:
                return idText == null ? reply.setStatus(1) : reply.setData(new byte[]{1});
            case 0x91:
                selected = idText != null;
                return selected ? reply.setData(Arrays.copyOf(serial, 8)) : reply.setStatus(1);
            case 0x92:
                selected = false;
                return reply;
            case 0xA4:
                if (!selected) {
                    return reply.setStatus(1);
                }
                return reply.setIns((byte) 0xA5).setData(cmd.getData());
            case 0xA5:
                return selected ? reply.setIns((byte) 0xF2).setData(infoBlock()) : reply.setStatus(1);
            case 0x93:
                if (idText == null) {
                    return reply.setStatus(1);
                }
                byte[] raw = new byte[14 + 256 + 1024];
                System.arraycopy(idText, 0, raw, 14, 256);
                System.arraycopy(idPhoto, 0, raw, 270, 1024);
                return reply.setData(raw);
            case 0x95:
                return idDn == null ? reply.setStatus(1) : reply.setData(Arrays.copyOf(idDn, 18));
            case 0x11:
                return sim == null ? reply.setStatus(1) : reply.setData(SimCard.ATR);
            case 0x12:
                return sim == null ? reply.setStatus(1) : reply.setData(sim.transmit(cmd.getData()));
            case 0x13:
                return reply;
            case 0x28:
                return reply.setData(serial);
            case 0x2A:
                return reply.setData(new byte[]{0x0F, (byte) 0xA0});
            default:
                return reply.setStatus(2);
        }
    }

    /**
     * 3 header bytes, the text block, a spare byte, the photo length (low byte first), the
     * decoded photo, 3 spare bytes and the DN.
     */
    private byte[] infoBlock() {
        byte[] photo = new byte[102 * 126 * 3];
        WLTService.wlt2Bmp(idPhoto, photo);
        byte[] block = new byte[3 + 256 + 3 + photo.length + 3 + 16];
        System.arraycopy(idText, 0, block, 3, 256);
        block[260] = (byte) photo.length;
        block[261] = (byte) (photo.length >> 8);
        System.arraycopy(photo, 0, block, 262, photo.length);
        System.arraycopy(idDn, 0, block, 262 + photo.length + 3, 16);
        return block;
    }

    /**
     * Serves packets arriving on a stream (a Bluetooth or serial link) until it closes.
     */
    public void serve(InputStream fromPhone, OutputStream toPhone) {
        final ReaderChannel channel = ReaderChannel.create(new DataInputStream(fromPhone), new DataOutputStream(toPhone));
        Thread t = new Thread("id-reader") {
            @Override
            public void run() {
                try {
                    while (true) {
                        channel.send(answer(channel.receive()));
                    }
                } catch (IOException e) {
                    // link closed
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}

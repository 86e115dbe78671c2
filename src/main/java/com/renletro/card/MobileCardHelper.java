package com.renletro.card;

import com.renletro.util.HexUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes a SIM card through a CardTransceiver with GSM 11.11 commands: ICCID in EF 2FE2,
 * IMSI in DF 7F20 / EF 6F07, the SMS centre in DF 7F10 / EF 6F42 (SMSP) and the own number in
 * EF 6F40 (MSISDN). Reads give "-1" on failure; writes give 1 on success and 0 on failure.
 */
public class MobileCardHelper {

    /**
     * Every status check compares against this or against the 9F and 61 first bytes in ok().
     */
    private static final int SW_OK = 0x9000;
    private final CardTransceiver transceiver;
    /** Class byte of the commands: A0 for SIM commands, 00 for USIM ones. */
    private String cla = "A0";

    public MobileCardHelper(CardTransceiver transceiver) {
        this.transceiver = transceiver;
    }

    /**
     * Every command built here gets the current class byte in front. Scripts sent by
     * writeMobileCard go out exactly as given.
     */
    private byte[] send(String hex) {
        return transceiver.transmitCard(HexUtil.hexToBytes(cla + hex));
    }

    /**
     * Status word from the last two bytes, so a reply ending 90 00 gives 0x9000. Gives -1 when
     * fewer than two bytes came back.
     */
    static int sw(byte[] reply) {
        if (reply == null || reply.length < 2) {
            return -1;
        }
        return ((reply[reply.length - 2] & 0xFF) << 8) | (reply[reply.length - 1] & 0xFF);
    }

    /**
     * 9000, and 9Fxx / 61xx (answer waiting to be fetched) after a SELECT, mean success.
     */
    static boolean ok(byte[] reply) {
        int sw = sw(reply);
        // -1 shifted right stays -1, so a missing reply never counts as success.
        return sw == SW_OK || (sw >> 8) == 0x9F || (sw >> 8) == 0x61;
    }

    /**
     * Needs at least two bytes. Callers only reach it after a 9000 status.
     */
    static byte[] body(byte[] reply) {
        byte[] data = new byte[reply.length - 2];
        System.arraycopy(reply, 0, data, 0, data.length);
        return data;
    }

    /**
     * Selects each FID in turn from the first, with P1 = P2 = 00 and a two-byte Lc. Returns the
     * last SELECT's reply, or null when any step fails or the path is empty.
     */
    private byte[] select(String... path) {
        byte[] reply = null;
        for (String fid : path) {
            reply = send("A4000002" + fid);
            if (!ok(reply)) {
                return null;
            }
        }
        return reply;
    }

    private byte[] readBinary(int length) {
        // Reads from offset 0. length must fit in one byte.
        byte[] reply = send("B00000" + hex(length));
        return sw(reply) == SW_OK ? body(reply) : null;
    }

    private byte[] readRecord(int record, int length) {
        // P2 04 reads the record by its absolute number.
        byte[] reply = send("B2" + hex(record) + "04" + hex(length));
        return sw(reply) == SW_OK ? body(reply) : null;
    }

    /**
     * Record length of the selected linear file, from byte 15 of its GET RESPONSE answer.
     */
    private int recordLength(byte[] selectReply) {
        // The last byte of the SELECT status (xx in 9Fxx) is how many response bytes are waiting.
        // reply[14] needs 15 data bytes plus the two status bytes.
        byte[] reply = send("C00000" + hex(selectReply[selectReply.length - 1] & 0xFF));
        if (sw(reply) != SW_OK || reply.length < 17) {
            return -1;
        }
        return reply[14] & 0xFF;
    }

    private static String hex(int b) {
        // Two hex digits of the low byte, so 256 gives "00".
        return HexUtil.toHex(new byte[]{(byte) b}, 0, 0, 1);
    }

    /**
     * Digits stored two to a byte, low nibble first; F pads an odd count.
     */
    static String swappedBcd(byte[] data, int offset, int length) {
        // Bytes 21 F3 give "123".
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            int lo = data[i] & 0x0F;
            int hi = (data[i] >> 4) & 0x0F;
            // Stops at the first nibble above 9, so the F padding and everything after it are
            // dropped.
            if (lo > 9) {
                break;
            }
            sb.append(lo);
            if (hi > 9) {
                break;
            }
            sb.append(hi);
        }
        return sb.toString();
    }

    static byte[] toSwappedBcd(String digits, int length) {
        byte[] out = new byte[length];
        // Unused positions stay FF and read back as padding.
        java.util.Arrays.fill(out, (byte) 0xFF);
        // digits may hold at most 2 * length characters, or the index runs past out.
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            // With length 2, "123" becomes 21 F3.
            if (i % 2 == 0) {
                out[i / 2] = (byte) (0xF0 | d);
            } else {
                out[i / 2] = (byte) ((out[i / 2] & 0x0F) | (d << 4));
            }
        }
        return out;
    }

    public String queryUsimNo() {
        if (select("3F00", "2FE2") == null) {
            return "-1";
        }
        byte[] data = readBinary(10);
        // Reading stops at the first F nibble, so a 19-digit ICCID gives 19 digits.
        return data == null ? "-1" : swappedBcd(data, 0, data.length).toUpperCase();
    }

    /**
     * The IMSI file holds a length byte, then the first digit in the high nibble of the next byte
     * (its low nibble is the parity), then the other digits. A blank card reads as "".
     */
    public String queryImsi() {
        if (select("3F00", "7F20", "6F07") == null) {
            return "-1";
        }
        byte[] data = readBinary(9);
        if (data == null || data.length < 2) {
            return "-1";
        }
        int length = data[0] & 0xFF;
        // FF marks an unwritten file. Over 8 would run past the 9 bytes read.
        if (length == 0xFF || length == 0 || length > 8) {
            return "";
        }
        String digits = swappedBcd(data, 1, length);
        // Drops the parity nibble, which swappedBcd reads first.
        return digits.length() > 1 ? digits.substring(1) : "";
    }

    public int writeImsi(String imsi) {
        // At most 15 digits, so that parity plus digits fit in 8 bytes.
        if (imsi == null || imsi.isEmpty() || imsi.length() > 15 || select("3F00", "7F20", "6F07") == null) {
            return 0;
        }
        // The first nibble is the parity: 9 for an odd number of digits, 1 for an even one.
        String digits = (imsi.length() % 2 == 1 ? "9" : "1") + imsi;
        byte[] bcd = toSwappedBcd(digits, 8);
        byte[] file = new byte[9];
        // "12345" becomes "912345", length byte 3, then bytes 19 32 54 followed by five FF.
        file[0] = (byte) ((digits.length() + 1) / 2);
        System.arraycopy(bcd, 0, file, 1, 8);
        // UPDATE BINARY of all 9 bytes from offset 0, so old digits past the new ones become FF.
        byte[] reply = send("D6000009" + HexUtil.toHex(file, 0, 0, file.length));
        return sw(reply) == SW_OK ? 1 : 0;
    }

    /**
     * Writes the SMS centre into SMSP record area + 1 (0 for the first record). The record ends
     * with 28 bytes: parameter indicators, destination (12), centre address (12), PID, DCS and
     * validity; only the centre is marked present. A leading "+" makes the number international.
     */
    public int writeMsgNumber(String smsNo, byte area) {
        if (smsNo == null || smsNo.isEmpty()) {
            return 0;
        }
        byte[] selected = select("3F00", "7F10", "6F42");
        if (selected == null) {
            return 0;
        }
        int length = recordLength(selected);
        // The fixed 28-byte tail must fit in the record.
        if (length < 28) {
            return 0;
        }
        boolean international = smsNo.startsWith("+");
        String digits = international ? smsNo.substring(1) : smsNo;
        byte[] record = new byte[length];
        java.util.Arrays.fill(record, (byte) 0xFF);
        int base = length - 28;
        // 0xFD clears only bit 1 (0x02), which marks the centre address as present.
        record[base] = (byte) 0xFD;
        // The centre address follows 1 indicator byte and the 12-byte destination.
        int sca = base + 13;
        // The length counts the type byte plus the digit bytes: "+12345" gives 1 + 3 = 4. More
        // than 20 digits overflow the 10-byte field.
        record[sca] = (byte) (1 + (digits.length() + 1) / 2);
        record[sca + 1] = (byte) (international ? 0x91 : 0x81);
        System.arraycopy(toSwappedBcd(digits, 10), 0, record, sca + 2, 10);
        // Records count from 1. P2 04 writes by absolute number. The whole record is rewritten, so
        // its alpha part becomes FF.
        byte[] reply = send("DC" + hex(area + 1) + "04" + hex(length) + HexUtil.toHex(record, 0, 0, length));
        return sw(reply) == SW_OK ? 1 : 0;
    }

    public String readMsgNumber() {
        byte[] selected = select("3F00", "7F10", "6F42");
        if (selected == null) {
            return "-1";
        }
        int length = recordLength(selected);
        // Only record 1 is read, whatever area writeMsgNumber wrote.
        byte[] record = length < 28 ? null : readRecord(1, length);
        if (record == null) {
            return "-1";
        }
        int sca = length - 28 + 13;
        int count = record[sca] & 0xFF;
        // Under 2 means a type byte and no digits.
        if (count == 0xFF || count < 2) {
            return "";
        }
        String digits = swappedBcd(record, sca + 2, count - 1);
        return ((record[sca + 1] & 0xFF) == 0x91 ? "+" : "") + digits;
    }

    /**
     * The own number is the first MSISDN record: alpha tag, then a 14-byte number field laid out
     * like the SMS centre.
     */
    public String queryPhoneNumber() {
        byte[] selected = select("3F00", "7F10", "6F40");
        if (selected == null) {
            return "-1";
        }
        int length = recordLength(selected);
        byte[] record = length < 14 ? null : readRecord(1, length);
        if (record == null) {
            return "-1";
        }
        // The type byte at at + 1 is not read, so no "+" is added.
        int at = length - 14;
        int count = record[at] & 0xFF;
        if (count == 0xFF || count < 2) {
            return "";
        }
        return swappedBcd(record, at + 2, count - 1);
    }

    /**
     * The bank card number (EMV tag 5A) of a UnionPay application on the card, read from record
     * 1 of its first file.
     */
    public String readBankCardNum() {
        // SELECT by name (P1 04). 9Fxx or 61xx also count as selected.
        byte[] reply = transceiver.transmitCard(HexUtil.hexToBytes("00A4040008A000000333010101"));
        if (!ok(reply)) {
            return "-1";
        }
        // P2 0C is SFI 1 with P1 as the record number. Le 00 asks for the whole record.
        reply = transceiver.transmitCard(HexUtil.hexToBytes("00B2010C00"));
        if (sw(reply) != SW_OK) {
            return "-1";
        }
        byte[] data = body(reply);
        // The first 0x5A byte whose length fits is taken as the tag. The TLV nesting is not
        // walked.
        for (int i = 0; i + 1 < data.length; i++) {
            if ((data[i] & 0xFF) == 0x5A) {
                int len = data[i + 1] & 0xFF;
                if (i + 2 + len <= data.length) {
                    String pan = HexUtil.toHex(data, 0, i + 2, len);
                    // An odd-length PAN ends with an F pad, which is cut off here.
                    int f = pan.indexOf('F');
                    return f >= 0 ? pan.substring(0, f) : pan;
                }
            }
        }
        return "-1";
    }

    private String info(boolean full) {
        String iccid = queryUsimNo();
        String imsi = queryImsi();
        if ("-1".equals(iccid) || "-1".equals(imsi)) {
            return "-1";
        }
        try {
            JSONObject json = new JSONObject().put("iccid", iccid).put("imsi", imsi);
            if (full) {
                // SMS centre and number may be "-1" or "" inside the JSON. Only ICCID or IMSI fail
                // the whole read.
                json.put("smsc", readMsgNumber()).put("msisdn", queryPhoneNumber());
            }
            return json.toString();
        } catch (JSONException e) {
            return "-1";
        }
    }

    /**
     * ICCID, IMSI, SMS centre and own number as JSON, read with SIM commands; "-1" on failure.
     */
    public String readCardInfoImsi() {
        cla = "A0";
        return info(true);
    }

    /**
     * The same read with USIM commands, for cards that refuse the SIM class.
     */
    public String readCardInfoAlt() {
        cla = "00";
        String result = info(true);
        // Put back, so later reads default to SIM commands.
        cla = "A0";
        return result;
    }

    /**
     * ICCID and IMSI alone.
     */
    public String readCardInfoFallback() {
        // Uses the current class byte, which is A0 outside readCardInfoAlt.
        return info(false);
    }

    public String readMobileCardInfo() {
        return info(false);
    }

    /**
     * Runs a write script: APDUs in hex separated by ",". Stops at the first reply that is not a
     * success and returns "-1"; otherwise returns the last reply in hex.
     */
    public String writeMobileCard(String script) {
        if (script == null || script.trim().isEmpty()) {
            return "-1";
        }
        String last = "";
        // Blank entries are skipped, so a script of only commas returns "". 9Fxx and 61xx replies
        // also pass.
        for (String apdu : script.split(",")) {
            if (apdu.trim().isEmpty()) {
                continue;
            }
            byte[] reply = transceiver.transmitCard(HexUtil.hexToBytes(apdu.trim()));
            if (!ok(reply)) {
                return "-1";
            }
            last = HexUtil.toHex(reply, 0, 0, reply.length);
        }
        return last;
    }

    /**
     * Writes IMSI and SMS centre (area as the SMSP record) and then runs the script. "0" means
     * all went through, otherwise "-1||" and the step that failed.
     */
    public String writeScaleCard(String imsi, String smsNo, String area, String script) {
        // Steps run in order and stop at the first failure. Steps already written stay on the
        // card.
        if (writeImsi(imsi) != 1) {
            return "-1||imsi";
        }
        byte record;
        try {
            // An area that is not a number in -128..127 falls back to the first record.
            record = Byte.parseByte(area);
        } catch (NumberFormatException e) {
            record = 0;
        }
        if (writeMsgNumber(smsNo, record) != 1) {
            return "-1||smsc";
        }
        // Only "-1" fails. Any other reply counts as success.
        if (script != null && !script.isEmpty() && "-1".equals(writeMobileCard(script))) {
            return "-1||script";
        }
        return "0";
    }
}

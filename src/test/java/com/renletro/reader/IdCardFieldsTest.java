package com.renletro.reader;

import static org.junit.Assert.assertEquals;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.util.IdCardParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/**
 * The text block of each kind of card, laid out as the card holds it, read into its fields.
 */
public class IdCardFieldsTest {

    /** Writes fields as UCS-2 at their places; the rest of the 256 bytes are spaces. */
    public static byte[] block(Object... placeAndText) {
        // In UTF-16LE a space is 0x20 0x00, so only even bytes are set and odd bytes stay 0.
        byte[] b = new byte[256];
        for (int i = 0; i < 256; i += 2) {
            b[i] = ' ';
        }
        for (int i = 0; i < placeAndText.length; i += 2) {
            byte[] t = ((String) placeAndText[i + 1]).getBytes(StandardCharsets.UTF_16LE);
            // Arguments come in pairs: an even byte offset, then text. Text running past byte 256
            // makes arraycopy throw.
            System.arraycopy(t, 0, b, (Integer) placeAndText[i], t.length);
        }
        return b;
    }

    public static byte[] mainland() {
        // Field widths follow from the offsets. The name has 30 bytes (15 chars), the birthday
        // runs 36 to 52 (8 chars), the address 52 to 122 (35 chars), and the number 122 to 158 (18
        // chars).
        return block(0, "张三", 30, "1", 32, "03", 36, "19900307", 52, "北京市东城区景山前街4号",
                122, "11010119900307123X", 158, "北京市公安局东城分局", 188, "20150101", 204, "20350101");
    }

    @Test
    public void mainlandCardFields() {
        Map<String, String> f = IdCardParser.parse(mainland(), null);
        assertEquals("张三", f.get("ID_NAME"));
        // Gender code 1 and nation code 03 are turned into names.
        assertEquals("男", f.get("ID_GENDER_NAME"));
        assertEquals("回", f.get("ID_NATION_NAME"));
        assertEquals("19900307", f.get("ID_BIRTHDAY"));
        assertEquals("北京市东城区景山前街4号", f.get("ID_ADDRESS"));
        assertEquals("11010119900307123X", f.get("ID_NUMBER"));
        assertEquals("北京市公安局东城分局", f.get("ID_ASSIGN_ORG"));
        assertEquals("20150101", f.get("ID_VALID_FROM"));
        assertEquals("20350101", f.get("ID_VALID_TO"));
        // Offset 248 (0xF8) holds the card kind, two bytes, one character. A mainland block leaves
        // it blank, so it reads as empty.
        assertEquals("", IdentityCardZ.extract(mainland(), 248, 2));
    }

    @Test
    public void foreignResidentAndResidencePermitCards() {
        // On this layout gender sits at 120, the Chinese name at 158, and 240 holds what is
        // returned as ID_ASSIGN_ORG.
        byte[] foreign = block(0, "SMITH JOHN", 120, "2", 122, "USA110085030102", 152, "USA", 158, "史密斯",
                188, "20180101", 204, "20280101", 220, "19850301", 236, "01", 240, "1100", 248, "I");
        assertEquals("I", IdentityCardZ.extract(foreign, 0xF8, 2));
        Map<String, String> f = IdentityCardZ.extractFPRIDInfo(foreign, null);
        assertEquals("SMITH JOHN", f.get("ID_NAME"));
        assertEquals("史密斯", f.get("ID_CHINESE_NAME"));
        assertEquals("女", f.get("ID_GENDER_NAME"));
        assertEquals("USA110085030102", f.get("ID_NUMBER"));
        assertEquals("USA", f.get("ID_NATION_NAME"));
        assertEquals("19850301", f.get("ID_BIRTHDAY"));
        assertEquals("1100", f.get("ID_ASSIGN_ORG"));
        assertEquals("20280101", f.get("ID_VALID_TO"));

        byte[] permit = block(0, "陈大文", 30, "1", 36, "19800101", 52, "广东省深圳市福田区", 122, "810000198001010018",
                158, "深圳市公安局", 188, "20190101", 204, "20240101", 220, "H12345678", 238, "01", 248, "J");
        assertEquals("J", IdentityCardZ.extract(permit, 0xF8, 2));
        Map<String, String> j = IdentityCardZ.extractGATIDInfo(permit, null);
        assertEquals("陈大文", j.get("ID_NAME"));
        assertEquals("810000198001010018", j.get("ID_NUMBER"));
        assertEquals("H12345678", j.get("ID_ACESSNUM"));
        assertEquals("01", j.get("ID_SIGNNUM"));
    }

    @Test
    public void datesAndCodes() {
        IdentityCardZ card = new IdentityCardZ();
        assertEquals("1990.03.07", card.formatBirth("19900307"));
        assertEquals("2015.01.01-长期", card.formatPeriod("20150101", "长期"));
        assertEquals(2, card.formatPeriod("20150101", "20350101").split("-").length);
        // Code 97 has a name. An unknown code comes back unchanged, not empty.
        assertEquals("其他", IdCardParser.nationName("97"));
        assertEquals("未说明", IdCardParser.genderName("9"));
        assertEquals("xx", IdCardParser.nationName("xx"));
    }
}

package com.renletro.icardreader.model;

import com.renletro.text.TextDecoder;
import com.renletro.util.IdCardParser;

import java.util.HashMap;
import java.util.Map;

/**
 * One identity document as read from a card: a mainland ID card, a foreign permanent resident
 * card (idType "I") or a Hong Kong, Macao and Taiwan residence permit (idType "J"). resCode 0
 * means the read succeeded.
 */
public class IdentityCardZ {
    public int resCode;
    public String idType = "";
    public String CertType = "";

    public String name;
    public String gender;
    public String ethnicity;
    public String birth;
    public String birthPrim;
    public String address;
    public String cardNo;
    public String authority;
    public String period;
    public String periodPrim;
    public String periodStart;
    public String periodEnd;

    public String chineseName;
    public String englishName;
    public String nationality;
    public String authorityCode;
    public String issuanceDate;
    public String expiryDate;
    public String idCardVersion;

    public String PassCardNo;
    public String PassNu;

    public byte[] avatar;
    public String dn;
    public String UUID;
    public String nfcSignature;
    public String timeTag;

    public String originalString;
    public byte[] originalBytes;
    public String originalStringNotDecode;
    public byte[] originalBytesNotDecode;

    /**
     * "19900307" becomes "1990.03.07"; anything not of 8 characters is returned as it is.
     */
    public String formatBirth(String date) {
        // null comes back as null.
        if (date == null || date.length() != 8) {
            return date;
        }
        return date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8);
    }

    /**
     * Two dates joined by "-", each in the formatBirth form; a non-date end such as "长期" stays.
     */
    public String formatPeriod(String from, String to) {
        // A null date shows as "null" in the result.
        return formatBirth(from) + "-" + formatBirth(to);
    }

    /**
     * UCS-2 text of length bytes from offset, trimmed.
     */
    public static String extract(byte[] text, int offset, int length) {
        // Offsets are in bytes; UCS-2 uses two per character, so 120 bytes hold 60 characters.
        // Text too short for the field gives null rather than part of it.
        if (text == null || offset + length > text.length) {
            return null;
        }
        return TextDecoder.decode(text, offset, length);
    }

    /**
     * Foreign permanent resident card: English name 0-120, gender 120-122, card number 122-152,
     * nationality code 152-158, Chinese name 158-188, valid from 188-204, valid to 204-220, birth
     * 220-236, card version 236-240, issuing authority code 240-248.
     */
    public static Map<String, String> extractFPRIDInfo(byte[] text, Map<String, String> into) {
        // A given map is filled in place, so earlier keys stay unless overwritten.
        Map<String, String> map = into == null ? new HashMap<String, String>() : into;
        map.put("ID_NAME", extract(text, 0, 120));
        // Gender is stored as the name from IdCardParser.genderName, not the raw code.
        map.put("ID_GENDER_NAME", IdCardParser.genderName(extract(text, 120, 2)));
        map.put("ID_NUMBER", extract(text, 122, 30));
        // This key holds the 3-character nationality code here.
        map.put("ID_NATION_NAME", extract(text, 152, 6));
        map.put("ID_CHINESE_NAME", extract(text, 158, 30));
        map.put("ID_VALID_FROM", extract(text, 188, 16));
        map.put("ID_VALID_TO", extract(text, 204, 16));
        map.put("ID_BIRTHDAY", extract(text, 220, 16));
        map.put("ID_VERSION", extract(text, 236, 4));
        map.put("ID_ASSIGN_ORG", extract(text, 240, 8));
        return map;
    }

    /**
     * Hong Kong, Macao and Taiwan residence permit: the mainland layout, plus the travel permit
     * number at 220-238 and the issue count at 238-242.
     */
    public static Map<String, String> extractGATIDInfo(byte[] text, Map<String, String> into) {
        Map<String, String> map = IdCardParser.parse(text, into);
        // ID_NATION_NAME is dropped; the other mainland fields stay.
        map.remove("ID_NATION_NAME");
        // 18 bytes, that is 9 characters.
        map.put("ID_ACESSNUM", extract(text, 220, 18));
        map.put("ID_SIGNNUM", extract(text, 238, 4));
        return map;
    }
}

package com.renletro.text;

import java.nio.charset.StandardCharsets;

/**
 * ID card text is UCS-2, low byte first; padding spaces and NULs are trimmed.
 */
public class TextDecoder {

    public static String decode(byte[] data) {
        return decode(data, 0, data.length);
    }

    public static String decode(byte[] data, int offset, int length) {
        String s = new String(data, offset, length & ~1, StandardCharsets.UTF_16LE);
        int end = s.length();
        while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == '\0')) {
            end--;
        }
        return s.substring(0, end).trim();
    }
}

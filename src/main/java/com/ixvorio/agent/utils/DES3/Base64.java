package com.ixvorio.agent.utils.DES3;

/**
 * Base64 编解码
 */
public class Base64 {

    public static String encode(byte[] data) {
        // NO_WRAP output contains no line breaks.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}

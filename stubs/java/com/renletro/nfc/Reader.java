/*
 * Stand-in for the reader SDK's native NFC part, which holds the key of the reader auth server.
 * Here that key is a setting the stand-ins share: authServerKey in stubs/reader.properties (or the
 * file the system property reader.properties names), read by the auth server stand-in too.
 */
package com.renletro.nfc;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class Reader {

    /**
     * The key as bytes; empty when the setting is missing, and then every auth call fails.
     */
    public byte[] getAuthServerKey() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("reader.properties", "stubs/reader.properties"))) {
            p.load(in);
        } catch (Exception e) {
            return new byte[0];
        }
        String hex = p.getProperty("authServerKey", "");
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return key;
    }
}

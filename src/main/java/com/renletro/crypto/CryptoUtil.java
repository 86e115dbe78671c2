package com.renletro.crypto;

import android.util.Base64;

import com.renletro.util.HexUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the auth requests and answers: AES/ECB/PKCS5Padding under a key given as hex text,
 * the cipher text carried as Base64.
 */
public class CryptoUtil {

    public static String encrypt(String text, String hexKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // hexKey must decode to 16, 24 or 32 bytes. Exceptions reach the caller.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexUtil.hexToBytes(hexKey), "AES"));
        // NO_WRAP keeps the Base64 on one line.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String base64, String hexKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexUtil.hexToBytes(hexKey), "AES"));
        // Trimmed and decoded with DEFAULT, so line breaks in the input are accepted.
        return new String(cipher.doFinal(Base64.decode(base64.trim(), Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}

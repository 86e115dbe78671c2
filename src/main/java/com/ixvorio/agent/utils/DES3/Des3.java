package com.ixvorio.agent.utils.DES3;

import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.xutils.x;

/**
 * 3DES 加密(DESede/CBC/PKCS5Padding, 结果为 Base64)，密钥和向量在 assets/protocol.properties
 */
public class Des3 {
    private final static String encoding = "utf-8";

    public static String encode(String plainText) throws Exception {
        Properties p = new Properties();
        // The properties file is read again on every call, and x.app() must already be
        // initialised.
        InputStream in = x.app().getAssets().open("protocol.properties");
        try {
            p.load(in);
        } finally {
            in.close();
        }
        // DESedeKeySpec needs at least 24 key bytes and CBC needs an 8-byte IV, both counted in
        // UTF-8 bytes.
        DESedeKeySpec spec = new DESedeKeySpec(p.getProperty("des3.key").getBytes(encoding));
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(spec),
                new IvParameterSpec(p.getProperty("des3.iv").getBytes(encoding)));
        return Base64.encode(cipher.doFinal(plainText.getBytes(encoding)));
    }
}

package com.zalredor.plant.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short texts such as the device id sent at login.
 */
public class AesUtils {

    private static final String ALGORITHM = "AES";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Encrypts the UTF-8 bytes of content with AES/ECB/PKCS5Padding and returns them Base64
     * encoded on one line. The key's UTF-8 bytes are the AES key, so it must be 16, 24 or 32
     * bytes long. Returns null when the text cannot be encrypted.
     */
    public static String encryptAES(String key, String content) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("encryptAES failed", e);
            return null;
        }
    }
}

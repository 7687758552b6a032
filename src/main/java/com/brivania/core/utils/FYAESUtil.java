/*
 * Encrypts and decrypts strings for storage and for server fields, turning every failure into an
 * empty result.
 */
package com.brivania.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the app key. The AES-128 key is the first 16 bytes of the app key in
 * UTF-8 (zero-padded when shorter), and the IV is the same 16 bytes. Cipher text is Base64
 * without line breaks. The server encrypts the *_encrypted fields the same way.
 */
public class FYAESUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * A new Cipher is made on each call, since a Cipher keeps state between init and doFinal.
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        // Bytes, not characters, are counted: a 20-character ASCII key uses its first 16, and each
        // 3-byte UTF-8 character takes 3 of the 16.
        byte[] keyBytes = Arrays.copyOf(FYStringUtils.clearNull(key).getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher;
    }

    /**
     * Returns "" when the input is empty or cannot be encrypted.
     */
    public static String aesCBCEncrypt(String plain, String key) {
        if (FYStringUtils.isEmpty(plain)) {
            return "";
        }
        try {
            // With 16-byte blocks, a 5-byte plain text pads to 16 bytes, which is 24 Base64
            // characters; a 16-byte one gets a full extra block, giving 32 bytes and 44
            // characters.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            FYLog.d(e.toString());
            return "";
        }
    }

    /**
     * Returns "" when the input is empty or does not decrypt with the key.
     */
    public static String aesCBCEDecrypt(String cipherText, String key) {
        if (FYStringUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            // A wrong key or altered text usually fails the padding check and lands in the catch.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            FYLog.d(e.toString());
            return "";
        }
    }
}

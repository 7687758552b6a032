/*
 * Hashes strings to hex MD5, which FYSignUtils uses for signatures.
 */
package com.brivania.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FYMD5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null counts as "".
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(FYStringUtils.clearNull(str).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives a value from 0 to 255, so each of the 16 bytes prints as two
                // digits and the result has 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            FYLog.d(e.toString());
            return "";
        }
    }
}

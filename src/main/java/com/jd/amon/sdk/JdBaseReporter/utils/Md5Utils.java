/*
 * Hashes UTF-8 text with MD5 into lowercase hex.
 */
package com.jd.amon.sdk.JdBaseReporter.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * 小写十六进制 MD5；失败时返回空串
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned and %02x pads it to two digits, so
                // byte -1 gives ff and 5 gives 05.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

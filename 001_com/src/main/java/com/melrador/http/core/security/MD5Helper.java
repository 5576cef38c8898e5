/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lower-case hex chars.
 */
package com.melrador.http.core.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description: MD5摘要, 小写十六进制
 */
public class MD5Helper {

    public static String encode(String content) {
        try {
            // Fixed UTF-8, so the same text hashes the same whatever the device charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned and %02x pads it, so -1 becomes "ff" and 10
                // becomes "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each digest byte as two hex digits.
 */
package com.zenmero.library.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 32位小写MD5，例如 "a" 得到 0cc175b9c0f1b6a831c399e269772661
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff" and not as a
                // sign-extended value.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this branch is not expected to run; it
            // rethrows the exception unchecked.
            throw new IllegalStateException(e);
        }
    }
}

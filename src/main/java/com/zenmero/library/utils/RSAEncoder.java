/*
 * Encrypts one string per call under a public key given as Base64 text, holding no state between
 * calls. Any failure, null data included, ends in the catch and yields null rather than an
 * exception.
 */
package com.zenmero.library.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncoder {

    /**
     * Encrypts with a Base64 X.509 RSA public key (PKCS#1 padding) and returns Base64 text, or null
     * when the key or data can't be used.
     */
    public static String encryptByPublic(String data, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding uses 11 bytes of each block, so a 2048-bit key takes at most 256 - 11
            // = 245 bytes of UTF-8 data; longer input makes doFinal throw and the method return
            // null.
            byte[] encrypted = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
            // NO_WRAP keeps the result on one line, where DEFAULT would insert line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Hashes text with SHA-512 over its UTF-8 bytes and writes the digest as lowercase hex. Leading
 * zero digits are dropped, so a result can be shorter than 128 characters. hashMatches compares
 * against that same form. sha512 returns null when the algorithm is unavailable, which makes
 * hashMatches false, and a null hash argument throws NullPointerException.
 */
package com.dravevo.isolutions.cablenotes.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String sha512(String txt) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            byte[] digest = md.digest(txt.getBytes(Charset.forName("UTF-8")));
            BigInteger bi = new BigInteger(1, digest);

            return bi.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.getStackTrace();
            return null;
        }
    }

    public static boolean hashMatches(String hash, String text) {
        String hashText = sha512(text);
        if (hash.equals(hashText))
            return true;
        else
            return false;
    }
}

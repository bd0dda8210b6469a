/*
 * Produces lowercase hex MD5 digests of files and strings. Both methods feed one static
 * MessageDigest and end with digest(), which also resets it for the next call. If MD5 is
 * unavailable the field stays null.
 */
package com.example.ecrbtb.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static MessageDigest messageDigest = null;

    static {
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String getMd5ByFile(String path) {
        // Stays null when the file cannot be opened or read.
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                MD5Util.messageDigest.update(buffer, 0, length);
            }
            // BigInteger with signum 1 reads the digest as non-negative, and %032x pads leading
            // zeros, so the result is always 32 hex characters.
            value = String.format("%032x", new BigInteger(1, MD5Util.messageDigest.digest()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return value;
    }

    public static boolean checkPassword(String text, String md5) {
        String checkText = getMD5String(text);
        // The comparison ignores case, so uppercase stored hashes also match. Empty text gives "",
        // which matches only an empty md5.
        return checkText.equalsIgnoreCase(md5);
    }

    public static String getMD5String(String text) {
        String checkText = "";
        // Null or empty text returns "" without touching the digest.
        if (TextUtils.isEmpty(text)) {
            return checkText;
        }

        MD5Util.messageDigest.update(text.getBytes());
        checkText = String.format("%032x", new BigInteger(1, MD5Util.messageDigest.digest()));
        return checkText;
    }
}

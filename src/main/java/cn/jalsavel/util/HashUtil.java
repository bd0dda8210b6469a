/*
 * Produces a lowercase hex MD5 digest of a string's UTF-8 bytes.
 */
package cn.jalsavel.util;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class HashUtil {

    /**
     * MD5 摘要，32 位小写十六进制；null 按 "null" 计算
     */
    public static String hash(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(String.valueOf(value).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes negative bytes print as two digits, so -1 gives ff, not
                // ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Hashes the text's bytes in the given charset with MD5 and writes the 16-byte digest as 32
 * lowercase hex digits. Any exception, such as an unknown charset or null text, is printed and the
 * result is null.
 */
package cn.selvolia.com.friend.utils;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5 {

    /**
     * @param origin      原文
     * @param charsetName 原文的编码，例如 "UTF-8"
     * @return 32 位小写十六进制摘要，编码不支持时为 null
     */
    public static String MD5Encode(String origin, String charsetName) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(origin.getBytes(charsetName));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // OR-ing with 0x100 forces three hex digits, and substring(1) keeps the last two,
                // so the leading zero is kept: byte 0x0A → "10a" → "0a".
                builder.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

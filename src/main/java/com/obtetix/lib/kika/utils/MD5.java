/*
 * Turns a string into the lowercase hexadecimal MD5 digest of its bytes: getMD5 hashes and
 * md5ToHex formats, and null input, empty input or a missing MD5 provider all yield an empty
 * string.
 */
package com.obtetix.lib.kika.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String getMD5(final String source) {
        String md5 = "";

        // Null and empty input skip hashing and return the initial empty string.
        if (source != null && !source.isEmpty()) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so digests of non-ASCII text
                // depend on that setting.
                md.update(source.getBytes());
                md5 = md5ToHex(md.digest());
            } catch (NoSuchAlgorithmException e) {

            }
        }

        return md5;
    }

    private static String md5ToHex(final byte[] md5Bytes) {
        String md5Hex = "";

        if (md5Bytes != null && md5Bytes.length != 0) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Pads values below 16 to two digits, so byte 0x0A becomes "0a", not "a", and a
                // 16-byte digest always gives 32 characters.
                if ((md5Bytes[i] & 0xFF) < 0x10) {
                    buf.append("0");
                }
                // Masking with 0xFF drops sign extension; without it, byte -1 would print as
                // "ffffffff" instead of "ff".
                buf.append(Integer.toHexString(md5Bytes[i] & 0xFF));
            }
            md5Hex = buf.toString();
        }

        return md5Hex;
    }

}

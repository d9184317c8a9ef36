/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, two digits per
 * byte. If the digest or encoding cannot be obtained, it prints the trace and returns an empty
 * string.
 */
package com.pelrelin.app.connection;

import java.security.MessageDigest;

public final class Md5Util {
    public static String md5Hex(String text) {
        MessageDigest digest;
        byte[] bytes;
        try {
            digest = MessageDigest.getInstance("MD5");
            bytes = text.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] hash = digest.digest(bytes);
        StringBuffer hex = new StringBuffer();
        int byteIndex = 0;
        while (true) {
            if (byteIndex >= hash.length) {
                return hex.toString();
            } else if ((hash[byteIndex] & 255) < 16) {
                hex.append("0");
                hex.append(Integer.toHexString(hash[byteIndex] & 255));
                ++byteIndex;
            } else {
                hex.append(Integer.toHexString(hash[byteIndex] & 255));
                ++byteIndex;
            }
        }
    }
}

/*
 * Computes a lowercase hexadecimal MD5 digest of a string in one static call. Each char is
 * narrowed to a byte before hashing, and each digest byte becomes two hex digits. If the MD5
 * algorithm cannot be obtained, it returns an empty string.
 */
package com.pelrelin.account.store;

import java.security.MessageDigest;

/**
 * MD5
 * 
 */
public final class Md5Util {
	public static String md5(String str) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		// The cast keeps only the low 8 bits of each char, so ASCII text hashes exactly as its
		// ASCII bytes would.
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];

		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking makes the byte unsigned: -1 becomes 255, so it prints as "ff" rather than a
			// sign-extended value.
			int val = md5Bytes[i] & 0xff;
			// Pads single-digit values, so 10 becomes "0a"; every byte then gives two characters
			// and the 16-byte digest gives 32.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}

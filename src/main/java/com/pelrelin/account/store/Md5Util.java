/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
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
		byte[] byteArray;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byteArray = str.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure here, including a null input, yields an empty string.
			return "";
		}

		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking turns the signed byte into 0–255.
			int val = md5Bytes[i] & 0xff;
			// Pads single digits, so 10 becomes "0a".
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}

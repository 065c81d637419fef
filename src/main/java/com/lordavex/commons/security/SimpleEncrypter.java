/*
 * Hashes UTF-8 text with the named MessageDigest algorithm and returns the digest as lowercase
 * hex, two characters per byte, so MD5 yields 32 characters.
 */
package com.lordavex.commons.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要加密,支持MD5和SHA-1,结果为小写十六进制字符串
 */
public class SimpleEncrypter {

	public static String encrypt(String plainText, String algorithm) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(plainText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			// Masking after the shift handles negative bytes: byte 0xAB gives the digits a and b.
			for (byte b : digest)
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

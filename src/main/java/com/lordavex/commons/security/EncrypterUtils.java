/*
 * Static entry points that forward to the encrypter classes. They fix the digest name (MD5 or
 * SHA-1) or the charset, so callers need not pass it.
 */
package com.lordavex.commons.security;

import java.security.NoSuchAlgorithmException;

public final class EncrypterUtils {
	
	/**
	 * Only decryption of the BoncEncrypter format is offered here, always with UTF-8.
	 */
	public static final String decryptBONC(String s) {
		return BoncEncrypter.decrypt(s, "UTF-8");
	}
	
	
	public static final String encryptMD5(String plainText) throws NoSuchAlgorithmException {
		return SimpleEncrypter.encrypt(plainText, "MD5");
	}
	
	public static final String encryptSHA1(String plainText) throws NoSuchAlgorithmException {
		return SimpleEncrypter.encrypt(plainText, "SHA-1");
	}
	
	public static final String encryptDES(String plainText, String key) {
		return DESEncrypter.encrypt(plainText, key);
	}
	
	public static final String decryptDES(String plainText, String key) {
		return DESEncrypter.decrypt(plainText, key);
	}
	
	public static String decodeBase64(String source) {
		return Base64.decode(source);
	}
	
	public static String encodeBase64(String source) {
		return Base64.encode(source);
	}
	
}

/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode with PKCS5 padding, building a fresh
 * cipher on each call; any failure, including a wrong key or malformed Base64, surfaces as
 * IllegalArgumentException.
 */
package com.lordavex.commons.security;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密解密,密文为Base64字符串,密钥取其UTF-8字节的前8位(不足补0)
 */
public class DESEncrypter {

	public static String encrypt(String plainText, String key) {
		try {
			byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes("UTF-8"));
			return java.util.Base64.getEncoder().encodeToString(bytes);
		} catch (Exception e) {
			throw new IllegalArgumentException("DES encrypt error", e);
		}
	}

	public static String decrypt(String cipherText, String key) {
		try {
			byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(java.util.Base64.getDecoder().decode(cipherText));
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException("DES decrypt error", e);
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// Arrays.copyOf cuts a longer key to its first 8 bytes and pads a shorter one, so a 3-byte
		// key gets five zero bytes added.
		DESKeySpec spec = new DESKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}

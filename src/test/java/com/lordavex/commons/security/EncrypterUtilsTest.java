/*
 * Checks the string helpers of EncrypterUtils against fixed expected outputs and round trips, and
 * checks that the SecurityUtils entry points give the same results as their EncrypterUtils
 * counterparts. It also checks that ValidateCode makes the requested number of characters and
 * writes an image of the requested size.
 */
package com.lordavex.commons.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

public class EncrypterUtilsTest {

	@Test
	public void digests() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncrypterUtils.encryptMD5("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncrypterUtils.encryptSHA1("abc"));
		// The SecurityUtils methods must match EncrypterUtils for the same input, including
		// non-ASCII text and an algorithm passed by name.
		assertEquals(EncrypterUtils.encryptMD5("口令"), SecurityUtils.encryptToMD5("口令"));
		assertEquals(EncrypterUtils.encryptSHA1("abc"), SecurityUtils.encode("abc", "SHA-1"));
	}

	@Test
	public void desAndBase64RoundTrips() {
		// The ciphertext must differ from the mixed Chinese and ASCII text and decrypt back to it
		// with the same key.
		String cipher = EncrypterUtils.encryptDES("用户 user", "secret-key");
		assertNotEquals("用户 user", cipher);
		assertEquals("用户 user", EncrypterUtils.decryptDES(cipher, "secret-key"));
		assertEquals("YWJj", EncrypterUtils.encodeBase64("abc"));
		assertEquals("中文", EncrypterUtils.decodeBase64(EncrypterUtils.encodeBase64("中文")));
	}

	/**
	 * Decrypting with a different key is expected to end in IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void desWithAnotherKeyFails() {
		EncrypterUtils.decryptDES(EncrypterUtils.encryptDES("text", "key-one1"), "key-two2");
	}

	@Test
	public void boncDecryptTakesBackEncrypt() {
		// Both decrypt methods must reverse BoncEncrypter.encrypt.
		assertEquals("pass", SecurityUtils.Decrypt(BoncEncrypter.encrypt("pass")));
		assertEquals("pass", EncrypterUtils.decryptBONC(BoncEncrypter.encrypt("pass")));
	}

	@Test
	public void validateCodeWritesAPngOfTheAskedSize() throws Exception {
		ValidateCode code = new ValidateCode();
		char[] chars = code.nextCodes(4);
		assertEquals(4, chars.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		code.write2Image(chars, out, "png", 100, 30, "Arial");
		// The written bytes are read back with ImageIO so the width and height can be compared
		// with the 100 and 30 passed in.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(100, image.getWidth());
		assertEquals(30, image.getHeight());
	}
}

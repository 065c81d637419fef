/*
 * Checks that Encrypter round-trips both ASCII and Chinese text and that the encrypted form
 * differs from the input.
 */
package com.lordavex.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EncrypterTest {

	@Test
	public void encryptThenDecryptGivesBackTheText() {
		for (String text : new String[] { "hello world 123", "数据仓库 用户" }) {
			String encrypted = Encrypter.Encrypt(text);
			assertNotEquals(text, encrypted);
			assertEquals(text, Encrypter.Decrypt(encrypted));
		}
	}
}

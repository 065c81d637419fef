/*
 * Converts text to and from Base64 with the JDK codec on UTF-8 bytes; decoding input that is not
 * valid Base64 throws IllegalArgumentException.
 */
package com.lordavex.commons.security;

import java.nio.charset.Charset;

/**
 * Base64编码解码,文本按UTF-8处理
 */
public class Base64 {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String source) {
		return java.util.Base64.getEncoder().encodeToString(source.getBytes(UTF8));
	}

	public static String decode(String source) {
		return new String(java.util.Base64.getDecoder().decode(source), UTF8);
	}
}

/*
 * Thin static wrapper over the commons encrypter: Encrypt and Decrypt forward to it with a
 * charset, defaulting to utf-8, and main prints the encrypted form of a command-line argument.
 */
package com.lordavex.base.util;

import com.lordavex.commons.security.BoncEncrypter;

import java.util.Arrays;

/**
 * 简单加密算法<br>
 * 支持指定字符集<br>
 * 用main方法加密<br>
 * 用Encrypt方法, Decrypt方法编码解码<br>
 * 
 *
 */
public class Encrypter {
	// 默认字符集
	private static String CHARSET = "utf-8";

	// Usage: java Encrypter boncjiami [string]
	public static void main(String[] args) {
		// Needs two arguments, and nothing is printed unless the first equals the literal keyword
		// checked below.
		if (args == null || args.length < 2)
			return;

		if ("boncjiami".equals(args[0]))
			pt(Encrypt(args[1]));

	}

	public static String Encrypt(String s) {
		return Encrypt(s, CHARSET);
	}

	public static String Encrypt(String s, String charset) {
		return BoncEncrypter.encrypt(s, charset);
	}

	public static String Decrypt(String s) {
		return Decrypt(s, CHARSET);
	}

	public static String Decrypt(String s, String charset) {
		return BoncEncrypter.decrypt(s, charset);
	}

	private static void pt(Object o) {
		if (o instanceof byte[]) {
			byte[] bs = (byte[]) o;
			System.out.println(Arrays.toString(bs));
		} else
			System.out.println(o);
	}
}

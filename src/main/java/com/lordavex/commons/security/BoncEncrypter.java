/*
 * Reversibly scrambles text with a five-digit key taken from the clock. encrypt URL-encodes the
 * input, shifts each byte by a key digit and interleaves an offset-encoded copy of the key through
 * union. decrypt splits the key back out with deUnion, restores it and reverses the shift. Because
 * the key changes with time, the same input usually encrypts differently on each call.
 */
package com.lordavex.commons.security;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;

public class BoncEncrypter {
	public final static String encrypt(String s) {
		return encrypt(s, "UTF-8");
	}

	/**
	 * 对象码
	 */
	public final static String encrypt(String s, String charset) {
		String key = Long.toString(Calendar.getInstance().getTimeInMillis());
		// Takes the last five digits of the millisecond time. Each is a character '0'..'9' whose
		// byte value minus 48 is the shift.
		key = key.substring(key.length() - 5);
		byte[] sBts = null;
		byte[] keyBts = null;
		try {
			s = URLEncoder.encode(s, charset);
			sBts = s.getBytes(charset);
			keyBts = key.getBytes(charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String r = "", ss = "";
		int isrc, icha, inew;
		for (int i = 0; i < sBts.length; i++) {
			isrc = sBts[i];
			icha = keyBts[i % keyBts.length];
			// Example: 'z' (122) with key digit '7' (55) gives 129, which wraps to 37. Since inew
			// stays at most 125, the cipher part never contains '~', the separator used by union.
			inew = isrc + icha - 48;
			if (inew > 125)
				inew = inew - 92;
			ss = (char) inew + "";
			r = r + ss;
		}
		return union(r, encodeKey(key, charset));
	}

	public final static String decrypt(String s) {
		return decrypt(s, "UTF-8");
	}

	/**
	 * 还原
	 */
	public final static String decrypt(String s, String charset) {
		if (s == null || s.trim().length() == 0)
			return "";
		// Encrypting an empty string yields only '~' followed by the encoded key, so s1 is empty
		// here and the result is empty.
		String[] ss = deUnion(s);
		String s1 = ss[0], s2 = ss[1];
		String stemp = "";
		try {
			byte[] bs2 = s2.getBytes(charset);
			byte[] bs1 = s1.getBytes(charset);
			for (int i = 0; i < bs2.length; i++) {
				bs2[i] = (byte) (bs2[i] - (byte) 9);
			}
			for (int i = 0; i < bs1.length; i++) {
				int icha = bs2[i % bs2.length];
				// Reverses the shift: 37 - 55 + 48 = 30, which is below 33, so adding 92 gives
				// back 122.
				int temp = bs1[i] - icha + 48;
				if (temp < 33) {
					temp = temp + 92;
				}
				stemp = stemp + (char) temp;
			}
			stemp = URLDecoder.decode(stemp, charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stemp;
	}

	/**
	 * 将key加入
	 * 原码.之间
	 */
	private final static String union(String s1, String s2) {
		String s = "";
		for (int i = 0; i < s1.length(); i++) {
			if (s2.length() <= i) {
				s = s + s1.substring(i);
				break;
			} else {
				s = s + s1.substring(i, i + 1) + s2.substring(i, i + 1);
			}
		}
		if (s1.length() < s2.length()) {
			s = s + "~" + s2.substring(s1.length());
		}
		return s;
	}

	/**
	 * deCode
	 */
	private final static String[] deUnion(String s) {
		int idx = s.indexOf("~");
		String s1 = "", s2 = "";
		if (idx > -1) {
			String stemp = s.substring(0, idx);
			for (int i = 0; i < stemp.length(); i++) {
				if (i % 2 == 0)
					s1 = s1 + stemp.substring(i, i + 1);
				else
					s2 = s2 + stemp.substring(i, i + 1);
			}
			s2 = s2 + s.substring(idx + 1);
		} else {
			// Without '~' the cipher part was at least as long as the five-character key, so the
			// first ten characters alternate between cipher and key.
			for (int i = 0; i < 10; i++) {
				if (i % 2 == 0)
					s1 = s1 + s.substring(i, i + 1);
				else
					s2 = s2 + s.substring(i, i + 1);
			}
			s1 = s1 + s.substring(10);
		}
		return new String[] { s1, s2 };
	}

	/**
	 * 将key串进行加密
	 */
	private final static String encodeKey(String s, String charset) {
		String r = "";
		try {
			s = URLEncoder.encode(s, charset);
			byte[] bs = s.getBytes(charset);
			for (int i = 0; i < bs.length; i++) {
				r = r + (char) (bs[i] + 9);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public final static void pt(Object o) {
		if (o instanceof byte[]) {
			byte[] bs = (byte[]) o;
			System.out.println(Arrays.toString(bs));
		} else {
			System.out.println(o);
		}
	}
}

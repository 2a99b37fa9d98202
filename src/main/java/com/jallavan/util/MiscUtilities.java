package com.jallavan.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Static helpers shared by the PDF library.
 */
public class MiscUtilities {

	private MiscUtilities() {
		super();
	}

	public static String getProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	/**
	 * @return a new MD5 digest, or null where the platform has none
	 */
	public static MessageDigest createMD5Digester() {
		return createDigester("MD5");
	}

	public static MessageDigest createSHA256Digester() {
		return createDigester("SHA-256");
	}

	private static MessageDigest createDigester(String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * @return the index of the first occurrence of the first wlen bytes of word in the first len
	 *         bytes of buf, or -1
	 */
	public static int findWord(byte[] word, int wlen, byte[] buf, int len) {
		for (int i = 0; i <= len - wlen; i++) {
			if (matchesAt(word, wlen, buf, i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the index of the last occurrence of the first wlen bytes of word in the first len
	 *         bytes of buf, or -1
	 */
	public static int findWordBackwards(byte[] word, int wlen, byte[] buf, int len) {
		for (int i = len - wlen; i >= 0; i--) {
			if (matchesAt(word, wlen, buf, i)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean matchesAt(byte[] word, int wlen, byte[] buf, int offset) {
		for (int j = 0; j < wlen; j++) {
			if (buf[offset + j] != word[j]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The bytes of a PDF string, whose chars each hold one byte.
	 */
	public static byte[] getStringBytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16)).append(Character.forDigit(bytes[i] & 0xf, 16));
		}
		return sb.toString();
	}

	public static String replace(String src, String token, String value) {
		return src.replace(token, value);
	}

	/**
	 * Compares two Lists or Object arrays as sets.
	 */
	public static boolean setsEqual(Object a, Object b) {
		return new HashSet(asList(a)).equals(new HashSet(asList(b)));
	}

	private static List asList(Object o) {
		return o instanceof List ? (List) o : Arrays.asList((Object[]) o);
	}

	/**
	 * Inserts o after the elements of the sorted list that do not order after it.
	 */
	public static void addSorted(ArrayList list, Object o, Comparator c) {
		int i = Collections.binarySearch(list, o, c);
		if (i < 0) {
			i = -i - 1;
		} else {
			while (i < list.size() && c.compare(list.get(i), o) <= 0) {
				i++;
			}
		}
		list.add(i, o);
	}
}

/*
 * Decodes text that was encoded with JavaScript escape(). A percent sign followed by u and four
 * hex digits gives one char, and a percent sign followed by two hex digits gives one char.
 * Anything else, including a lone or malformed percent sign, is copied unchanged.
 */
package com.obbetor.cly.microgramlifes.utils;

/**
 * 解码JavaScript escape()编码的文本(%XX和%uXXXX)
 */
public class Escape {
	public static String unescape(String src) {
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			int v;
			// For %u0041 this appends char 0x41 and skips the u and four digits: i += 5 plus the
			// loop's increment passes all six characters.
			if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && (v = hex(src, i + 2, 4)) >= 0) {
				sb.append((char) v);
				i += 5;
			} else if (c == '%' && (v = hex(src, i + 1, 2)) >= 0) {
				sb.append((char) v);
				i += 2;
			} else {
				// A percent sign without valid hex, as in %zz, is kept as a literal character.
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// len位十六进制数的值, 不是十六进制时为-1
	private static int hex(String s, int start, int len) {
		// Running past the end counts as not hex, so a trailing %4 or %u12 stays literal.
		if (start + len > s.length()) {
			return -1;
		}
		int v = 0;
		for (int i = start; i < start + len; i++) {
			int d = Character.digit(s.charAt(i), 16);
			if (d < 0) {
				return -1;
			}
			v = v * 16 + d;
		}
		return v;
	}
}

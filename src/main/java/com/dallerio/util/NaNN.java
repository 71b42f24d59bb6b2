/*
 * Treats null, blank text and the word "null" in any case, ignoring surrounding spaces, as empty;
 * " NULL " counts as empty.
 */
package com.dallerio.util;

/** 字符串空值判断（null、空串或"null"都算空）。 */
public class NaNN {

	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isNotNull(String s) {
		return !isNull(s);
	}
}

/*
 * Blank-string checks and pinyin conversion through pinyin4j. A shared output format gives
 * lowercase pinyin without tones. A character with no pinyin reading, or one whose lookup fails,
 * is kept as it is.
 */
package com.dallerio.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class StringUtil {

	/**
	 * Lowercase, no tone marks: 中 becomes "zhong".
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Same result as isEmpty.
	 */
	public static boolean empty(String s) {
		return isEmpty(s);
	}

	/** 字符串首字的拼音首字母（非汉字取其本身），空串返回""。 */
	public static String getPinYinHeadChar(String s) {
		if (isEmpty(s)) {
			return "";
		}
		// Uses the first character after trimming. "张三" gives "zhang" and then "z". "Abc" keeps
		// its case and gives "A".
		String pinyin = pinyinOf(s.trim().charAt(0));
		return pinyin.substring(0, 1);
	}

	/** 汉字转为不带声调的拼音（非汉字原样保留）。 */
	public static String hanziToPinyin(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			// Characters are converted one by one with no separator, so "北京" becomes "beijing" and
			// "a1" stays "a1".
			sb.append(pinyinOf(s.charAt(i)));
		}
		return sb.toString();
	}

	private static String pinyinOf(char c) {
		try {
			// pinyin4j returns null for non-Han characters and one entry per reading otherwise;
			// only the first reading is used.
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (py != null && py.length > 0) {
				return py[0];
			}
		} catch (Exception e) {
			LogUtils.e("StringUtil", e.toString());
		}
		return String.valueOf(c);
	}
}

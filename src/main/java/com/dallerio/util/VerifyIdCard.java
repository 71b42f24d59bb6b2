/*
 * Checks an 18-character resident ID number. The first 17 characters must be digits and the last a
 * digit or X in either case. The birth date in characters 7 to 14 must be a real, non-future date.
 * The last character must equal the check character chosen by the weighted digit sum mod 11. The
 * age and birth-date helpers check only the date part.
 */
package com.dallerio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 18位居民身份证号校验（出生日期与校验码）。 */
public class VerifyIdCard {

	/**
	 * One weight for each of the first 17 digits, in order.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/**
	 * Indexed by the weighted sum mod 11: a sum of 189 gives 189 % 11 = 2, so the last character
	 * must be 'X'.
	 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean verify(String idNo) {
		// The pattern allows a lowercase x; the comparison at the end upper-cases it.
		if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		if (birthDate(idNo) == null) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11] == Character.toUpperCase(idNo.charAt(17));
	}

	/** 出生日期 yyyy-MM-dd。 */
	public static String getBirthDateFromCard(String idNo) {
		Date d = birthDate(idNo);
		// An invalid date gives ""; the check character is not examined here.
		return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
	}

	/** 周岁年龄；号码无效时返回0。 */
	public static int getAgeFromCard(String idNo) {
		Date d = birthDate(idNo);
		if (d == null) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(d);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts a year when today's month*100+day falls before the birthday's. Birth month 5
		// day 20 gives 520 and today month 5 day 10 gives 510, so the age drops by one. Both
		// months count from 0, so the comparison is consistent.
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
				< birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}

	private static Date birthDate(String idNo) {
		if (idNo == null || idNo.length() != 18) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects impossible dates such as month 13 or the 30th of February
		// instead of rolling them over.
		sdf.setLenient(false);
		try {
			Date d = sdf.parse(idNo.substring(6, 14));
			// A birth date after the current moment counts as invalid.
			return d.after(new Date()) ? null : d;
		} catch (ParseException e) {
			return null;
		}
	}
}

/*
 * Each method builds a date range around the current moment in the default time zone and returns
 * it as a map with start and end dates. Calendar.MONTH counts from 0, which the quarter arithmetic
 * relies on.
 */
package com.dallerio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** 查询用的日期区间，键为 visitDateStart、visitDateEnd（yyyy-MM-dd）。 */
public class TimeFormatUtil {

	/** 当月：本月第一天至本月最后一天。 */
	public static Map<String, String> getCurrentMonth() {
		Calendar start = Calendar.getInstance();
		// Moves to the 1st of this month. Adding one month and subtracting one day gives the last
		// day; starting in February of a leap year ends on the 29th.
		start.set(Calendar.DAY_OF_MONTH, 1);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MONTH, 1);
		end.add(Calendar.DAY_OF_MONTH, -1);
		return range(start, end);
	}

	/** 当季：本季度第一天至本季度最后一天。 */
	public static Map<String, String> getFirstAndLastDateOfSeason() {
		Calendar start = Calendar.getInstance();
		// Rounds the 0-based month down to its quarter: August is 7, and 7 / 3 * 3 = 6, which is
		// July.
		start.set(Calendar.MONTH, start.get(Calendar.MONTH) / 3 * 3);
		start.set(Calendar.DAY_OF_MONTH, 1);
		Calendar end = (Calendar) start.clone();
		// From the 1st of July, adding three months gives the 1st of October, and subtracting a
		// day gives the 30th of September.
		end.add(Calendar.MONTH, 3);
		end.add(Calendar.DAY_OF_MONTH, -1);
		return range(start, end);
	}

	/** 当年：今年1月1日至12月31日。 */
	public static Map<String, String> getCurrAndLastYearFirst() {
		Calendar start = Calendar.getInstance();
		// Day 1 of the year is the 1st of January. The end moves to the 31st of December of the
		// same year.
		start.set(Calendar.DAY_OF_YEAR, 1);
		Calendar end = (Calendar) start.clone();
		end.set(Calendar.MONTH, Calendar.DECEMBER);
		end.set(Calendar.DAY_OF_MONTH, 31);
		return range(start, end);
	}

	private static Map<String, String> range(Calendar start, Calendar end) {
		// Only the date is formatted, so the time of day copied from now doesn't appear.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Map<String, String> map = new HashMap<String, String>();
		map.put("visitDateStart", sdf.format(start.getTime()));
		map.put("visitDateEnd", sdf.format(end.getTime()));
		return map;
	}
}

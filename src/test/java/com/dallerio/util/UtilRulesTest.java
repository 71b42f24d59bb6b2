/*
 * Checks VerifyIdCard on 18-character ID numbers, including the birth date and age it reads from
 * them, and the date ranges TimeFormatUtil returns for the current month, quarter and year. Every
 * expectation is computed from today's date, so the tests hold on any day they run. They run under
 * Robolectric.
 */
package com.dallerio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void idCardCheck() {
		assertTrue(VerifyIdCard.verify("110101199003071233"));
		assertTrue("check digit X, lower case", VerifyIdCard.verify("11010119800101103x"));
		// The same first 17 digits as the valid number above, so only the final check character
		// differs.
		assertFalse("wrong check digit", VerifyIdCard.verify("110101199003071234"));
		assertFalse("wrong length", VerifyIdCard.verify("11010119900307123"));
		// The 30th of February does not exist, so the embedded birth date must be rejected.
		assertFalse("no such date", VerifyIdCard.verify("110101199002301235"));
		assertEquals("1990-03-07", VerifyIdCard.getBirthDateFromCard("110101199003071233"));
		Calendar c = Calendar.getInstance();
		// The age is the number of years since 1990, minus one before 7 March. Calendar.MONTH
		// counts from 0, so 7 March encodes as 2*100+7 = 207. On 2 March it gives 202, which is
		// below 207, so one is subtracted; on 7 March it gives 207 and nothing is subtracted.
		int age = c.get(Calendar.YEAR) - 1990 - (c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH) < 207 ? 1 : 0);
		assertEquals(age, VerifyIdCard.getAgeFromCard("110101199003071233"));
	}

	@Test
	public void dateRangesCoverTheCurrentMonthQuarterAndYear() {
		// yyyy-MM-dd is zero-padded, so the compareTo checks below order these strings as dates.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String today = f.format(Calendar.getInstance().getTime());
		String year = today.substring(0, 4);
		Map<String, String> month = TimeFormatUtil.getCurrentMonth();
		// substring(0, 8) keeps "yyyy-MM-", so the expected start is the first day of the current
		// month.
		assertEquals(today.substring(0, 8) + "01", month.get("visitDateStart"));
		assertTrue(month.get("visitDateEnd").compareTo(today) >= 0);
		Map<String, String> season = TimeFormatUtil.getFirstAndLastDateOfSeason();
		// First month of the quarter, counted from 1. For August, MONTH is 7, and 7/3*3+1 = 7,
		// which is July.
		int m = Calendar.getInstance().get(Calendar.MONTH) / 3 * 3 + 1;
		assertEquals(String.format("%s-%02d-01", year, m), season.get("visitDateStart"));
		assertTrue(season.get("visitDateEnd").compareTo(today) >= 0);
		Map<String, String> wholeYear = TimeFormatUtil.getCurrAndLastYearFirst();
		assertEquals(year + "-01-01", wholeYear.get("visitDateStart"));
		assertEquals(year + "-12-31", wholeYear.get("visitDateEnd"));
	}
}

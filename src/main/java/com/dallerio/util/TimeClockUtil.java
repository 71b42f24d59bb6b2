/*
 * Turns a count of seconds into a zero-padded clock string: mm:ss below one hour and hh:mm:ss from
 * one hour up.
 */
package com.dallerio.util;

public class TimeClockUtil {
	/*****
	 * 
	 * @param time
	 * 
	 *            单位：秒
	 */
	public static String getClockTime(int time) {
		String clock = "";
		int ten = 10;
		if (time < 60) {
			clock = "00" + ":" + ((time < ten) ? ("0" + time) : time);
		} else if (time < 3600) {
			int sen = time % 60;
			int min = time / 60;
			clock = ((min < ten) ? ("0" + min) : min) + ":"
					+ ((sen < ten) ? ("0" + sen) : sen);
		} else {
			// Example: 3725 gives hour 1, min 2 and sen 5, so "01:02:05"; 75 takes the branch
			// above and gives "01:15".
			int hour = time / 3600;
			int min = (time - (hour * 3600)) / 60;
			int sen = time - (hour * 3600) - (min * 60);
			clock = ((hour < ten) ? ("0" + hour) : hour) + ":"
					+ ((min < ten) ? ("0" + min) : min) + ":"
					+ ((sen < ten) ? ("0" + sen) : sen);
		}
		return clock;
	}
}

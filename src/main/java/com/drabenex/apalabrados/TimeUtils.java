/*
 * Turns timestamps and second counts into short localized text: parsing a fixed date format,
 * naming elapsed time by its largest unit, and splitting a duration into a largest-unit value and
 * its matching unit word.
 */
package com.drabenex.apalabrados;

import android.content.res.Resources;

import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;

public class TimeUtils {
	
	/**
	 * Parse date from a String.
	 * @param date String representation of a date.
	 * @return parsed Date, or the current date if parsing fails.
	 */
	public static Date parseDate(String date) {
		try {
			// The trailing z takes a time-zone name; any exception, not only a format mismatch,
			// lands in the fallback.
			return DateUtils.parseDate(date, new String[] { "MM/dd/yyyy HH:mm:ss z" });
		} catch (Exception e) {
			return new Date();
		}
	}
	
	
	/**
	 * Describes the time between two timestamps (in milliseconds) using the largest fitting unit.
	 */
	public static String toElapsedTime(Resources resources, long from, long to){
		// Milliseconds are truncated to whole seconds; minute is the remainder within the hour,
		// while hours and days are totals. E.g. 3,725,000 ms gives 3725 s, hours 1 and minute 2,
		// so the hours text for 1 is returned and the minutes are dropped; 45,000 ms gives minute
		// 0 and the "moment" string.
		int second = (int)((to - from)/1000);
		int minute = (second / 60) % 60;
		int hours = (second / 3600);
		int days = (second / 86400);
		
		String elapsedTime = resources.getQuantityString(com.drabenex.chatxmpp.R.plurals.minutes, minute, minute);
		if (days > 0){
			elapsedTime = resources.getQuantityString(com.drabenex.chatxmpp.R.plurals.days, days, days);
		}else{
			if (hours > 0){
				elapsedTime = resources.getQuantityString(com.drabenex.chatxmpp.R.plurals.hours, hours, hours);
			}else{
				if (minute <= 0){
					elapsedTime = resources.getString(com.drabenex.tools.R.string.moment);
				}
			}
		}
		
		return elapsedTime;
	}

	/**
	 * Singular only when the chosen unit's count is exactly 1; below a minute, 0 and 1 seconds
	 * both get the singular. E.g. 7200 gives the plural hour word.
	 */
	public static String getLargestTimeUnit(long seconds, Resources res) {
		long secondsInAMinute = 60;
		long secondsInAnHour = secondsInAMinute * 60;
		long secondsInADay = secondsInAnHour * 24;

		long days = seconds / secondsInADay;
		if (days > 0) {
			if (days > 1) return res.getString(com.drabenex.apalabrados.lite.R.string.time_unit_day_plural);
			return res.getString(com.drabenex.apalabrados.lite.R.string.time_unit_day);
		} else {
			long hours = seconds / secondsInAnHour;
			if (hours > 0) {
				if (hours > 1) return res.getString(com.drabenex.apalabrados.lite.R.string.time_unit_hour_plural);
				return res.getString(com.drabenex.apalabrados.lite.R.string.time_unit_hour);
			} else {
				long minutes = seconds / secondsInAMinute;
				if (minutes > 0) {
					if (minutes > 1) return res.getString(com.drabenex.apalabrados.lite.R.string.time_unit_minute_plural);
					return res.getString(com.drabenex.apalabrados.lite.R.string.time_unit_minute);
				} else {
					if (seconds > 1) return res.getString(com.drabenex.apalabrados.lite.R.string.time_unit_second_plural);
					return res.getString(com.drabenex.apalabrados.lite.R.string.time_unit_second);
				}
			}
		}
	}

	/**
	 * Same thresholds as getLargestTimeUnit, so the two pair up: 90 gives "1" with the singular
	 * minute word.
	 */
	public static String getLargestTimeValue(long seconds) {
		long secondsInAMinute = 60;
		long secondsInAnHour = secondsInAMinute * 60;
		long secondsInADay = secondsInAnHour * 24;

		long days = seconds / secondsInADay;
		if (days > 0) {
			return String.valueOf((int)days);
		} else {
			long hours = seconds / secondsInAnHour;
			if (hours > 0) {
				return String.valueOf((int)hours);
			} else {
				long minutes = seconds / secondsInAMinute;
				if (minutes > 0) {
					return String.valueOf((int)minutes);
				} else {
					return String.valueOf((int)seconds);
				}
			}
		}
	}
	
}

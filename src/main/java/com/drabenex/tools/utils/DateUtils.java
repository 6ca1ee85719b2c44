/*
 * Parses date-time strings in one fixed pattern and computes whole years elapsed since a date.
 * Both use the default time zone through SimpleDateFormat and Calendar.
 */
package com.drabenex.tools.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	

	public static Date toDate(String strDate, Locale locale) {
		Date result = null;
		try {
			// Input must read month/day/year, 24-hour time and zone, such as "03/14/2020 18:05:00
			// GMT". Any exception while parsing ends in the empty catch, so the method returns
			// null.
			DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z", locale);
			result = df.parse(strDate);
		} catch (Exception ex){
		}
		return result;
	}
	
	public static int getAge(Date birthDate) {

		Calendar bcal = Calendar.getInstance();
		Calendar tcal = Calendar.getInstance();
		int i;

		bcal.setTime(birthDate);
		// This starts from the plain difference of years. For example, born 2000-09-20 and today
		// 2024-05-10 gives 24, which drops to 23 below because May comes before September.
		i = tcal.get(Calendar.YEAR) - bcal.get(Calendar.YEAR);
		// One year less until today's month and day reach the birth ones.
		if (tcal.get(Calendar.MONTH) < bcal.get(Calendar.MONTH)
				|| (tcal.get(Calendar.MONTH) == bcal.get(Calendar.MONTH)
					&& tcal.get(Calendar.DAY_OF_MONTH) < bcal.get(Calendar.DAY_OF_MONTH)))
			i--;

		return i;
	}
}

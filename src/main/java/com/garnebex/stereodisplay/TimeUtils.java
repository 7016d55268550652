/*
 * Converts between date-time text and epoch seconds, and between epoch seconds and date text,
 * using SimpleDateFormat in the default time zone. getCanUse compares a fixed moment, parsed
 * through the same helper, with the current clock.
 */
package com.garnebex.stereodisplay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	/**
	 * Changes the supplied time string to seconds
	 */
	public static long getSecondsFromDate(String str_date) {
        long second=0;
        // Null or blank input returns 0, and a parse failure also returns 0 after printing the
        // stack trace.
        if (str_date == null || str_date.trim().equals("")) {
            return 0;
        }
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
       
        Date date;
		try {
			date = sdf.parse(str_date);
	        second = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return second;
    }
	
	/**
	 * Converts seconds to a date
	 */
	public static String getDateFromSeconds(String second) {
        if (second == null) {
            return " ";
        }
        // A new Date starts at the current time, so non-numeric input yields today's date.
        Date date = new Date();
        try {
            long secondL = Long.parseLong(second);
            date.setTime(secondL * 1000);
        } catch (NumberFormatException e) {

        }
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
	
	public static boolean getCanUse() {
        boolean canUse;
        String testDate = "2017-1-1 00:00:00";
        // If parsing fails this is 0, and the result is then false.
        long testMills = getSecondsFromDate(testDate) * 1000;
        long cuMills = System.currentTimeMillis();
        if (testMills > cuMills) {
            canUse = true;
        } else {
            canUse = false;
        }
        return canUse;
    }
}

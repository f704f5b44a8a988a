/*
 * Wraps an epoch millisecond value together with a Calendar in the device's default time zone, set
 * once in the constructor; the date and time getters read from that Calendar, and the arithmetic
 * methods return new instances.
 */
package com.norsazo.common;

import java.util.Calendar;

/**
 * A point in time in local time; getMonth is 1-based.
 */
public class DateTime {
	private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;
	private final long millis;
	private final Calendar calendar = Calendar.getInstance();

	public DateTime(long millis) {
		this.millis = millis;
		calendar.setTimeInMillis(millis);
	}

	public static long currentMillis() {
		return System.currentTimeMillis();
	}

	public static DateTime now() {
		return new DateTime(currentMillis());
	}

	public long getMillis() {
		return millis;
	}

	public DateTime addDays(int days) {
		// Adds fixed 24-hour spans, so across a daylight-saving change the local clock time can
		// shift by an hour; the product is computed in long.
		return new DateTime(millis + days * ONE_DAY_MS);
	}

	public DateTime getDayStart() {
		// A clone is used so this instance's calendar stays unchanged; the result is midnight at
		// the start of the same local day.
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return new DateTime(day.getTimeInMillis());
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	public int getSecond() {
		return calendar.get(Calendar.SECOND);
	}

	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", getYear(), getMonth(), getDay(), getHour(),
				getMinute(), getSecond());
	}
}

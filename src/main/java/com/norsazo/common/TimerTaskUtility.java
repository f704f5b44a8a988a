/*
 * Holds only a private constant of one minute in milliseconds, 60000, and no methods.
 */
package com.norsazo.common;

public class TimerTaskUtility {
	private final static Long ONE_MINUTE_MS = 60 * 1000l;

}

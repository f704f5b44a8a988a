package com.norsazo.common;

/**
 * One entry of Trace's in-memory log.
 */
public class Log {
	public long time;
	public int threadId;
	public String message;

	public Log(long time, int threadId, String message) {
		this.time = time;
		this.threadId = threadId;
		this.message = message;
	}
}

package com.norsazo.tech.http;

import com.norsazo.common.DateTime;

/**
 * Starts running as soon as it is constructed.
 */
public final class StopWatch 
{
	private boolean running;
	private long startTime = 0;

	public StopWatch() 
	{
		startTime = DateTime.now().getMillis();
		running = true;
	}
	
	public final boolean isRunning() 
	{
		return running;
	}

	/**
	 * Restarts the clock, running again, so a retry after stop is waited for.
	 */
	public final void reset() 
	{
		startTime = DateTime.now().getMillis();
		running = true;
	}
	
	/**
	 * elapsed keeps growing after stop; only the running flag changes.
	 */
	public final void stop()
	{
		running = false;
	}
	
	public final long elapsed() 
	{
		return DateTime.now().getMillis() - startTime;
	}
}

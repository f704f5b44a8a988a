/*
 * Runs owner.postWithResources on its own thread and keeps the returned string for getResult,
 * which returns null until run has finished. cancel only stops the shared StopWatch and ignores
 * any exception from it.
 */
package com.norsazo.tech.http;

import com.norsazo.common.Map;

import java.net.HttpURLConnection;

final class PageRequestThread extends Thread
{
	private HttpRequester owner;
	private HttpURLConnection connection = null;
	private String url;
	private Map params;
	private String data;
	private String result = null;
	private StopWatch timer;

	public PageRequestThread(HttpRequester owner, String url, String data, Map params, StopWatch timer) 
	{
		super();
		this.owner = owner;
		this.url = url;
		this.data = data;
		this.params = params;
		this.timer = timer;
	}

	@Override
	public final void run() 
	{
		result = owner.postWithResources(url, data, params, timer);
	}
	
	public final void cancel()
	{
		try {
			timer.stop();
		} catch (Exception e) {
		
		}
	}

	public final String getResult() {
		return result;
	}
}

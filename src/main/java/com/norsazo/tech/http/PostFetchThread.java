/*
 * Calls a ByteFetcher for one URL at most twice, timing each attempt on the shared StopWatch, and
 * keeps the first non-null body in result. If both attempts return null, a RequestEventArgs of
 * kind -1 is raised on the owner's progressEvent.
 */
package com.norsazo.tech.http;

import com.norsazo.common.Trace;

import java.net.HttpURLConnection;

final class PostFetchThread extends Thread
{
	private HttpRequester owner;
	private HttpURLConnection connection = null;
	private String url;
	byte[] result = null;
	StopWatch timer;
	private ByteFetcher fetcher;

	public PostFetchThread(HttpRequester owner, String url, StopWatch timer, ByteFetcher fetcher) 
	{
		super();
		this.owner = owner;
		this.url = url;
		this.timer = timer;
		this.fetcher = fetcher;
	}

	@Override
	public final void run() 
	{
		int retryCount = 0;
		while(retryCount<2)
		{
			timer.reset();
			result = fetcher.fetch(url);
			timer.stop();
			if (result != null) 
			{
				break;
			}
			else
			{
				Trace.writeLog("second times Post ");
			}
			retryCount++;
		}
		if(retryCount>=2)
		{
			RequestEventArgs args = new RequestEventArgs(url,-1);
			owner.progressEvent.raise(args);
		}
	}
	


}

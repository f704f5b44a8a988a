/*
 * Runs a GET in the background with at most two attempts, each timed on the shared StopWatch. The
 * first response whose text does not begin with "<?xml" is raised on the owner's startEvent. Null
 * or XML responses are retried, and after two failures nothing is raised.
 */
package com.norsazo.tech.http;

import com.norsazo.common.Trace;

import java.net.HttpURLConnection;

final class GetRetryThread extends Thread
{
	private HttpRequester owner;
	private HttpURLConnection connection = null;
	private String url;
	String response="";
	private StopWatch timer;

	public GetRetryThread(HttpRequester owner2, String url, StopWatch timer) 
	{
		super();
		this.owner = owner2;
		this.url = url;
		this.timer = timer;
	}

	@Override
	public final void run() 
	{
		int retryCount = 0;
		while(retryCount<2)
		{
			timer.reset();
			HttpResponse res = owner.doGet(connection, url);
			timer.stop();
			if (res != null) 
			{
				response = res.getText();
				if(!response.startsWith("<?xml"))
				{
					ResponseEventArgs eventArgs = new ResponseEventArgs(res);
					owner.startEvent.raise(eventArgs);
					break;
				}
				else
				{
					Trace.writeLog("china mobile page ,request again");
				}
			}
			else
			{
				Trace.writeLog("second times GET ");
			}
			retryCount++;
		}
	}
}

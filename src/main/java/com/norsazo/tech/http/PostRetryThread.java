/*
 * Posts data in the background with at most two attempts, each timed on the shared StopWatch. A
 * non-null response whose text does not begin with "<?xml" is raised on the owner's startEvent and
 * ends the loop. Null or XML responses are retried.
 */
package com.norsazo.tech.http;

import com.norsazo.common.Trace;

import java.net.HttpURLConnection;

final class PostRetryThread extends Thread
{
	private HttpRequester owner;
	private HttpURLConnection connection = null;
	private String url;
	private String postData;
	String response="";
	private StopWatch timer;

	public PostRetryThread(HttpRequester owner2, String url, String postData, StopWatch timer) 
	{
		super();
		this.owner = owner2;
		this.url = url;
		this.postData = postData;
		this.timer = timer;
	}

	@Override
	public final void run() 
	{
		int retryCount = 0;
		while(retryCount<2)
		{
			timer.reset();
			HttpResponse res = owner.doPost(connection, url, postData);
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
				Trace.writeLog("second times Post ");
			}
			retryCount++;
		}
		// Reached only with retryCount 2, when neither attempt was accepted; a break leaves it at
		// 0 or 1, so a success raises no failure event.
		if(retryCount>=2)
		{
			RequestEventArgs args = new RequestEventArgs(url,-1);
			owner.progressEvent.raise(args);
		}
	}
}

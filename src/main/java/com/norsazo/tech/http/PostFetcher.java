/*
 * Posts a form-encoded string to a URL over a connection from the owner and returns the response
 * bytes when the status is 200. Any other status or any exception raises a kind-3 RequestEventArgs
 * on the owner's progressEvent and returns null. The connection and stream are closed in every
 * case.
 */
package com.norsazo.tech.http;

import com.norsazo.common.Environment;
import com.norsazo.common.Trace;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

final class PostFetcher implements ByteFetcher 
{	
	private HttpRequester owner;
	private String postData;
	
	public PostFetcher(HttpRequester owner, String postData)
	{
		this.owner = owner;
		this.postData = postData;
	}
	
	@Override
	public final byte[] fetch(String url)
	{
		HttpResponse response = new HttpResponse();
		Trace.writeLog("Post url: " + url);
		Trace.writeLog("post data: " + postData);
		
		if(postData.length()<256)
			Trace.writeLog("post data: " + postData);
		
		HttpURLConnection connection = null;
		InputStream is = null;
		byte body[]=null;
		try
		{
			// Encoded with the platform default charset; Content-Length uses this byte count,
			// which differs from postData.length() once a character takes more than one byte.
			byte[] postDataBytes = postData.getBytes();
			int postDataLength = postDataBytes.length;
			connection = owner.openConnection(url);
			Trace.writeLog("openConnection success ");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent", Environment.getOsName());
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length",Integer.toString(postDataLength));
			connection.connect();
			Trace.writeLog("connect success");
			
			OutputStream os = connection.getOutputStream();
			Trace.writeLog("getOutputStream success");
			os.write(postDataBytes);
			os.flush();
			// The body must be fully written before getResponseCode reads the reply.
			os.close();
			
			int code = connection.getResponseCode();
			response.setStatusCode(code);
			Trace.writeLog("Get response code " + code);
			if (code == 200) 
			{    	
				is = connection.getInputStream();
				body = owner.readAll(is);
				// Decoded with the default charset and trimmed; this text only feeds the local
				// response and the log.
				String src = new String(body).trim();
				response.setText(src);
				
				Trace.writeLog("source: " + src);
				// The finally block still runs and closes the connection before the caller
				// receives body.
				return body;
			}
			else
			{
				owner.progressEvent.raise(new RequestEventArgs(url, 3));
			}
		}
		catch(Exception error)
		{
			owner.progressEvent.raise(new RequestEventArgs(url, 3));
		}
		finally
		{
			HttpRequester.closeQuietly(connection, is);
		}
		return null;
	}
}

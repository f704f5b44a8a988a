/*
 * Downloads a URL and returns its body after passing it through HttpRequester.ungzip, or null on
 * any failure. The URL is first extended by HttpRequester's location and gzip helpers. The
 * connection comes from the shared HttpRequester, and progress events are raised on that requester
 * at the start, on success and on failure. Connect, response-code and body times are written to a
 * batched trace in the finally block, so they are logged even after an error.
 */
package com.norsazo.tech.http;

import android.util.Log;

import com.norsazo.common.Environment;
import com.norsazo.common.Trace;
import com.dorrefen.app.NetworkCheck;

import java.io.InputStream;
import java.net.HttpURLConnection;

final class DownloadFetcher implements ByteFetcher 
{
	private HttpRequester requester;

	DownloadFetcher(HttpRequester httpRequester) 
	{
		this.requester = httpRequester;
	}

	@Override
	public final byte[] fetch(String url) 
	{
		byte[] body = null;
		Log.v("http", url);
		long now = System.currentTimeMillis();
		long connTime = 0, decodingTime = 0, responseTime = 0;
		url = HttpRequester.appendGzipFlag(HttpRequester.appendLocationInfo(url));
		HttpResponse response = new HttpResponse();
		// Opened outside the try, so an exception here reaches the caller and no failure event is
		// raised.
		HttpURLConnection connection = requester.openConnection(url);
		Trace.writeLog("download Url: " + url);
		InputStream is = null;
		int code = 0;
		try {

			requester.getProgressEvent().raise(new com.norsazo.tech.http.RequestEventArgs(url, 0));
			connection.setDoInput(true);
			connection.setRequestProperty("User-Agent", Environment.getOsName());
			connection.setRequestProperty("Accept", "application/vnd.wap.mms-message,text/plain,*/*");

			Trace.writeLog("Download connect start");
			connection.connect();
			connTime = System.currentTimeMillis() - now;
			now = System.currentTimeMillis();
			code = connection.getResponseCode();
			response.setStatusCode(code);
			if (code == 200) 
			{
				// Written to the shared requester; getHeaderFieldInt gives 0 when the header is
				// missing or not a number.
				requester.expectedLength = connection.getHeaderFieldInt("content-length", 0);
				is = connection.getInputStream();
				responseTime = System.currentTimeMillis() - now;
				now = System.currentTimeMillis();
				body = requester.readAll(is);
				connection.getHeaderField("Content-Encoding");
				body = HttpRequester.ungzip(body);
				// now is reset after each stage, so decodingTime covers both reading the stream
				// and ungzip.
				decodingTime = System.currentTimeMillis()- now;
			} 
			else 
			{
				Trace.writeLog("Download response code " + code);
				// Throwing sends every non-200 code through the catch below, which nulls the body
				// and raises a failure event carrying that code.
				throw new Exception("Code : " + code);
			}

			requester.progressEvent.raise(new RequestEventArgs(url, 2));

		} catch (Exception error) 
		{
			body = null;
			Trace.writeLog("HttpRequester download exception:" + error.toString() + " " + url);
			requester.progressEvent.raise(new RequestEventArgs(code, url));
		}finally 
		{
			HttpRequester.closeQuietly(connection, is);
			// URLs containing png, gif, bmp, jpg or jpeg are left out of the timing log.
			if((url.indexOf("png")==-1)&&(url.indexOf("gif")==-1)&&(url.indexOf("bmp")==-1)&&(url.indexOf("jpg")==-1)&&(url.indexOf("jpeg")==-1))
			Trace.writeBatchedLog("[RequestPage] ConnTime: "+connTime+" RespCodeTime: "+responseTime+" BodyTime: "+decodingTime+" TotalTime: "+(connTime+responseTime+decodingTime)+" RespCode: 200 IsCMPage: false  ContLen: "+requester.contentLength+" Url: "+url+" IsWifi: "+String.valueOf(NetworkCheck.wifiConnected));
		}
		return body;
	}
}

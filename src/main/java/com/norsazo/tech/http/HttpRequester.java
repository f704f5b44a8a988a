/*
 * Sends HTTP requests over HttpURLConnection: URL-encoded form posts, multipart uploads of byte
 * arrays, and GETs, with responses read into bytes or text. The blocking entry points start a
 * worker thread that shares a StopWatch with the caller. They then poll that StopWatch every 500
 * ms until it stops, or until its elapsed time passes the timeout, in which case errorEvent is
 * raised. The request methods reset the StopWatch as they make progress and stop it when done.
 * Every connection comes from openConnection, which applies the static proxy flag, optional Basic
 * credentials and a connect timeout. Progress goes out through progressEvent, and readResponse
 * stores contentLength for reportProgress to use.
 */
package com.norsazo.tech.http;

import android.util.Base64;
import com.norsazo.common.Environment;
import com.norsazo.common.Event;
import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.Map.Enumerator;
import com.norsazo.common.Map.Item;
import com.norsazo.common.StringProcessor;
import com.norsazo.common.Trace;
import com.norsazo.tech.resource.Resource;
import com.norsazo.variables.VariableManagers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public final class HttpRequester {
	/**
	 * Gates every progress event raised by reportProgress and readAll.
	 */
	private boolean progressEnabled = true;

	/**
	 * Milliseconds the polling loops wait without a StopWatch reset before giving up; the default
	 * is 90 seconds.
	 */
	private int timeout = 90000;
	private String requestName;
	/**
	 * Static, so one call to setUseProxy affects every instance's later openConnection calls.
	 */
	private static boolean useProxy = false;

	Event startEvent = new Event(this);
	Event progressEvent = new Event(this);
	private Event errorEvent = new Event(this);

	/**
	 * When non-null, sent as a Basic Authorization header holding the Base64 of these bytes, with
	 * no line wrapping.
	 */
	private String credentials = null;

	/**
	 * values and names are parallel lists: file i has bytes values.get(i) and filename
	 * names.get(i), and its part is named FILE0, FILE1 and so on in list order. At least one file
	 * is required, because the last part is built at index r - 1. postWithResources only calls
	 * this method when it has a file. Returns the UTF-8 response text, or "" on any failure.
	 */
	private String postMultipart(String url, String data, List values,
			List names, StopWatch stopWatch) {
		final String prefix = "--";
		final String boundary = "----------YrVCInGlLK6trntXaL9C58";

		HttpURLConnection connection = null;

		InputStream is = null;

		long curTime = System.currentTimeMillis();

		// Both arrays are filled in one loop over the values count, so names must hold at least as
		// many entries as values.
		byte[][] bytes = new byte[values.items.size()][];
		String[] fileNames = new String[names.items.size()];
		for (int i = 0; i < values.items.size(); i++) {
			bytes[i] = (byte[]) values.get(i);
			fileNames[i] = (String) names.get(i);
		}

		String result = "";
		try {
			// data is split as key=value pairs on "&", and empty segments are skipped, so
			// "a=1&&b=2" yields two text parts. Values are written as given, without URL decoding.
			// A segment with no "=" makes substring throw, which sends control to the catch block.
			String[] pairList = StringProcessor.split(data, "&");
			String postData = "";
			for (int i = 0; i < pairList.length; i++) {
				if (!pairList[i].equals("")) {
					int index = pairList[i].indexOf("=");
					String key = pairList[i].substring(0, index);
					String value = pairList[i].substring(index + 1);
					StringBuffer sb = new StringBuffer();
					sb.append(prefix).append(boundary).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"")
							.append(key).append("\"\r\n\r\n");
					sb.append(value);
					sb.append("\r\n");
					postData += sb.toString();
				}
			}
			int r = bytes.length;
			byte[][] byteFiles = new byte[r][];
			byte[] rn = "\r\n".getBytes();
			// Only the final part ends with this closing delimiter: CRLF, then the boundary
			// wrapped in "--" on both sides, then CRLF.
			byte[] rn2 = ("\r\n" + prefix + boundary + prefix + "\r\n")
					.getBytes();
			byte[] fileContent;
			byte[] endBlock;
			// Each file except the last becomes header bytes, file bytes and a CRLF, copied into
			// one array. For example, a 120-byte header and a 1000-byte file give a 1122-byte
			// part.
			for (int i = 0; i < r - 1; i++) {
				StringBuffer sb = new StringBuffer();
				sb.append(prefix).append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(
						"FILE").append(i).append("\"; filename=\"").append(
						fileNames[i]).append("\"\r\n");
				sb
						.append("Content-Type: application/octet-stream\r\n\r\n");

				endBlock = rn;
				fileContent = sb.toString().getBytes();
				byteFiles[i] = new byte[fileContent.length
						+ bytes[i].length + endBlock.length];

				System.arraycopy(fileContent, 0, byteFiles[i], 0, fileContent.length);
				System.arraycopy(bytes[i], 0, byteFiles[i], fileContent.length,
						bytes[i].length);
				System.arraycopy(endBlock, 0, byteFiles[i], fileContent.length
						+ bytes[i].length, endBlock.length);
			}

			// the last file part carries the closing boundary
			StringBuffer sb;
			sb = new StringBuffer();
			sb.append(prefix).append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append("FILE")
					.append(r - 1).append("\"; filename=\"").append(
							fileNames[r - 1]).append("\"\r\n");
			sb.append("Content-Type: application/octet-stream\r\n\r\n");

			endBlock = rn2;
			fileContent = sb.toString().getBytes();
			byteFiles[r - 1] = new byte[fileContent.length
					+ bytes[r - 1].length + endBlock.length];

			System.arraycopy(fileContent, 0, byteFiles[r - 1], 0,
					fileContent.length);
			System.arraycopy(bytes[r - 1], 0, byteFiles[r - 1],
					fileContent.length, bytes[r - 1].length);
			System.arraycopy(endBlock, 0, byteFiles[r - 1], fileContent.length
					+ bytes[r - 1].length, endBlock.length);

			// Counts only the file parts, not the text fields, because the progress percentage
			// below is measured only while file bytes are written.
			int totalByteLength = 0;
			for (int i = 0; i < byteFiles.length; i++) {
				totalByteLength += byteFiles[i].length;
			}

			// Each reset restarts the elapsed time the caller's polling loop checks, so every
			// stage gets its own full timeout window.
			stopWatch.reset();

			connection = openConnection(url);

			stopWatch.reset();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("User-Agent", Environment
					.getOsName());
			connection.setRequestProperty("Charset", "UTF-8");

			// This boundary must match the one written into every part, or the server cannot split
			// the body.
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			connection.connect();
			DataOutputStream output = new DataOutputStream(connection
					.getOutputStream());

			if (!postData.equals("")) {
				output.write(postData.getBytes());
			}

			// Writes one byte at a time. After every 500 bytes it resets the StopWatch, raises
			// progress and yields the CPU. With 2000 total bytes, the event at byte 500 carries
			// 500 * 100 / 2000 = 25.
			int index = 0;
			for (int i = 0; i < byteFiles.length; i++) {
				for (int j = 0; j < byteFiles[i].length; j++) {
					output.write(byteFiles[i][j]);
					index++;
					if (index >= 500) {
						if (index % 500 == 0) {
							stopWatch.reset();
							int per = index * 100 / totalByteLength;
							
							progressEvent.raise(new RequestEventArgs(url, 0,
									per));							
							com.norsazo.common.Thread.yieldCpu();
						}
					}
				}
			}
			Trace.writeLog("POST数据大小：" + (totalByteLength));
			int fail = 0;
			Trace.writeLog("写入失败次数：" + fail);

			output.flush();
			output.close();
			boolean isUTF8 = "UTF_8".equals(extractCharset(connection
					.getHeaderField("Content-Type")));

			stopWatch.reset();

			is = connection.getInputStream();

			Trace.writeLog("openInputStream完成");
			// The tip "接收" matches none of the branches in reportProgress, so the response is
			// reported on the halved scale described there.
			byte[] source = readResponse(connection, is, "接收", stopWatch,
					url);

			// Decoded as UTF-8 whatever charset the response header names.
			result = new String(source, "UTF-8");

			this.progressEvent.raise(new RequestEventArgs(url, 2));
		} catch (Exception e) {
			Trace.logException("HttpRequesterImp.Upload", e);
			Trace.writeLog(url);

			this.progressEvent.raise(new RequestEventArgs(url, 3));
		} finally {
			closeQuietly(connection, is);
		}
		// Stopping the StopWatch is what ends the caller's polling loop, on success and on failure
		// alike.
		stopWatch.stop();
		return result;
	}

	/**
	 * Sends data as an application/x-www-form-urlencoded body and returns the trimmed UTF-8
	 * response, or null on any failure. Data is logged only when shorter than 256 characters.
	 */
	private String postForm(String url, String data, StopWatch stopWatch) {
		long curTime = System.currentTimeMillis();

		Trace.writeLog("Post url: " + url);
		if (data.length() < 256)
			Trace.writeLog("post data: " + data);

		InputStream inputStream = null;
		HttpURLConnection connection = null;
		String result = null;

		try {
			// Content-Length is the byte count of the platform-default encoding, which can differ
			// from data.length() when the text holds multi-byte characters.
			final byte[] body = data.getBytes();
			final int bodyLength = body.length;

			stopWatch.reset();

			connection = openConnection(url);

			connection.setDoInput(true);
			connection.setDoOutput(true);

			stopWatch.reset();

			connection.setRequestMethod("POST");

			connection.setRequestProperty("User-Agent", Environment
					.getOsName());
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			connection.setRequestProperty("Content-Length", Integer
					.toString(bodyLength));

			connection.connect();

			OutputStream out = connection.getOutputStream();

			Trace.writeLog("HttpRequester.Post getOutputStream success");

			out.write(body);

			out.flush();
			out.close();
			stopWatch.reset();
			// The status is only logged. For an error status, getInputStream throws IOException,
			// so the catch block raises status 3 and null is returned.
			int responseCode = connection.getResponseCode();
			Trace.writeLog("Get response code " + responseCode);
			
			boolean isUTF8 = "UTF_8".equals(extractCharset(connection
					.getHeaderField("Content-Type")));
			inputStream = connection.getInputStream();

			byte[] source = readAll(inputStream);
			// This default-charset copy is used only for the log; the returned value is decoded
			// separately as UTF-8.
			String sourceString= new String(source);
			sourceString = sourceString.trim();
			Trace.writeLog("source: " + sourceString);

			result = new String(source, "UTF-8").trim();
			this.progressEvent.raise(new RequestEventArgs(url, 2));
		} catch (Exception ex) {
			Trace.logException("HttpRequester post exception：", ex);
			Trace.writeLog(url);

			this.progressEvent.raise(new RequestEventArgs(url, 3));
		}

		finally {
			closeQuietly(connection, inputStream);
		}
		stopWatch.stop();

		return result;
	}

	/**
	 * Chooses a report from the tip. "下载" with a known length reports 0–100. The completion tips
	 * and the upload tips report nothing. Any other tip reports on a half scale, or -1 when
	 * contentLength is unknown. contentLength must have been set by readResponse first.
	 */
	private void reportProgress(String tip, String url, int current) {
		if (progressEnabled) {
			String temp = "";
			if (tip.equals("下载完毕")) {
				return;
			} else if (tip.equals("下载") && contentLength > 0) {
				// For example, 3000 of 6000 bytes gives 50.
				int per = current * 100 / contentLength;
				progressEvent.raise(new RequestEventArgs(url, 1, per));
				com.norsazo.common.Thread.yieldCpu();
				return;
			} else if (tip.equals("上传完毕") || tip.equals("上传")) {
				return;
			} else {
				if (current < 102) {
					temp += current + "B";
				} else {
					temp += (current / 1024) + "."
							+ ((current % 1024) / 102) + "KB";
				}
			}

			int per = -1;
			if (contentLength > 0) {
				// The extra division by 2 halves the scale, so 3000 of 6000 bytes gives 25.
				per = current * 100 / 2 / contentLength;
			}
			progressEvent.raise(new RequestEventArgs(url, 1, per));
			com.norsazo.common.Thread.yieldCpu();
		}
	}

	public final Event getProgressEvent() {
		return progressEvent;
	}

	/**
	 * The connection argument is replaced by a fresh one from openConnection. Returns null for any
	 * status other than 200 and for any exception. Only the exception path raises status 3.
	 */
	public final HttpResponse doGet(HttpURLConnection connection, String url) {
		InputStream inputStream = null;
		HttpURLConnection urlConnection = connection;
		HttpResponse response = new HttpResponse();
		try {
			urlConnection = openConnection(url);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("User-Agent",Environment.getOsName());
			urlConnection.setRequestProperty("Accept",
					"application/vnd.wap.mms-message,text/plain,*/*");
			if (credentials != null) {
				urlConnection.setRequestProperty("Authorization", "Basic "
						+ new String(Base64.encode(credentials.getBytes(), Base64.NO_WRAP)));
			}
			urlConnection.connect();
			int responseCode =  urlConnection.getResponseCode();
			response.setStatusCode(responseCode);
			if (responseCode != 200) {
				Trace.writeLog("Get response code " + responseCode);
				return null;
			}
			inputStream = urlConnection.getInputStream();
			// readText concatenates lines without their line breaks, so multi-line bodies come
			// back joined.
			String str = readText(inputStream);
			str = str.trim();
			response.setText(str);
			inputStream.close();
			Trace.writeLog("source: " + str);
			return response;
		} catch (Exception exception) {
			Trace.writeLog("HttpRequester Get exception: "
					+ exception.toString());
			progressEvent.raise(new RequestEventArgs(url, 3));
			return null;
		} finally {
			closeQuietly(urlConnection, inputStream);
		}
	}

	/**
	 * Same form post as postForm, but it returns an HttpResponse holding the status and trimmed
	 * default-charset text. It returns null for any status other than 200 and for exceptions, and
	 * raises no progress events.
	 */
	public final HttpResponse doPost(HttpURLConnection connection,
			String url, String data) {
		Trace.writeLog("Post url: " + url);
		if (data.length() < 256)
			Trace.writeLog("post data: " + data);
		InputStream inputStream = null;
		HttpURLConnection urlConnection = connection;
		HttpResponse response = new HttpResponse();
		try {
			final byte[] body = data.getBytes();
			final int bodyLength = body.length;
			urlConnection = openConnection(url);
			Trace.writeLog("openConnection success ");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("User-Agent", Environment
					.getOsName());
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("Content-Length", Integer
					.toString(bodyLength));
			urlConnection.connect();
			Trace.writeLog("connect success");
			OutputStream out = urlConnection.getOutputStream();
			Trace.writeLog("getOutputStream success");
			out.write(body);
			out.flush();
			out.close();
			int responseCode = urlConnection.getResponseCode();
			response.setStatusCode(responseCode);
			Trace.writeLog("Get response code " + responseCode);
			if (responseCode == 200) {

				inputStream = urlConnection.getInputStream();
				byte[] source = readAll(inputStream);
				String str = new String(source);
				str = str.trim();
				response.setText(str);
				Trace.writeLog("source: " + str);
			} else {
				return null;
			}
		} catch (Exception ex) {
			Trace.writeLog("HttpRequester post exception：" + ex.toString());
			return null;
		} finally {
			closeQuietly(urlConnection, inputStream);
		}
		return response;
	}

	/**
	 * On timeout the loop only stops waiting. It returns whatever worker.response holds at that
	 * moment, and the worker thread keeps running.
	 */
	public final String postAsync(String url, String data) {
		StopWatch stopWatch = new StopWatch();
		PostRetryThread worker = new PostRetryThread(this, url, data, stopWatch);
		worker.start();

		while (stopWatch.isRunning()) {
			if (stopWatch.elapsed() > timeout) {
				Trace.writeLog("HTTP Post处理超时...");
				errorEvent.raise(new ErrorEventArgs(url));
				break;
			}
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}
		}

		return worker.response;
	}

	/**
	 * Unlike postAsync, a timeout here also raises progress -1 and cancels the worker before its
	 * result is read.
	 */
	public final String uploadFiles(String url, String name, Map infoMap) {
		StopWatch stopWatch = new StopWatch();
		PageRequestThread worker = new PageRequestThread(this, url, name,
				infoMap, stopWatch);
		worker.start();

		while (stopWatch.isRunning()) {
			if (stopWatch.elapsed() > timeout) {
				Trace.writeLog("HTTP Upload处理超时...");
				errorEvent.raise(new ErrorEventArgs(url));

				progressEvent.raise(new RequestEventArgs(url, -1));
				worker.cancel();
				break;
			}
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}
		}
		return worker.getResult();
	}

	/**
	 * Collects every resource with non-null data, using the map key as its filename, and logs and
	 * skips resources with null data. Any file at all selects the multipart path; none selects a
	 * plain form post.
	 */
	public final String postWithResources(String url, String data,
			Map resourceMap, StopWatch stopWatch) {
		String result = null;
		List values = new List();
		List names = new List();
		Resource resource;
		byte[] byteData;

		Enumerator it = resourceMap.enumerator();
		while (it.hasNext()) {
			Item pair = it.next();
			String name = (String) pair.getKey();
			resource = (Resource) pair.getValue();
			byteData = resource.getData();
			if (byteData == null) {
				Trace.writeLog("Resource数据为空：" + name);
			} else {
				names.add(name);
				values.add(byteData);
			}
		}

		if (names.items.size() > 0) {
			result = postMultipart(url, data, values, names, stopWatch);
		} else {
			result = postForm(url, data, stopWatch);
		}

		return result;
	}

	/**
	 * Converts minutes to milliseconds; for example, 2 becomes 120000.
	 */
	public final void setTimeout(int timeoutMinute) {
		this.timeout = timeoutMinute * 60 * 1000;
	}

	/**
	 * expectedLength scales readAll's progress, and 0 disables it. contentLength is written by
	 * readResponse and read by reportProgress, so both are per-instance state shared across
	 * requests.
	 */
	int expectedLength;
	int contentLength;

	/**
	 * Copies the stream in 2048-byte chunks until end of stream. The stream is left open for the
	 * caller to close.
	 */
	public final byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream baos = null;
		byte[] temp;

		try {
			int value = 0;
			int loaded = 0;
			baos = new ByteArrayOutputStream();

			byte[] b = new byte[2048];
			while ((value = is.read(b)) != -1) {
				baos.write(b, 0, value);

				loaded += value;
				if (progressEnabled) {
					if (expectedLength != 0) {
						int per = loaded * 100 / expectedLength;
						progressEvent.raise(new RequestEventArgs(requestName,
								1, per));
					}
				}
			}
			temp = baos.toByteArray();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				Trace.logException("HttpRequesterImp.GetResponseData", e);
			}
		}
		return temp;
	}

	/**
	 * Runs a DownloadFetcher directly on the calling thread, with no StopWatch or timeout loop.
	 */
	public final byte[] fetchBytes(String url) {
		DownloadFetcher fetcher = new DownloadFetcher(this);
		return fetcher.fetch(url);
	}

	/**
	 * isPost picks a PostFetcher carrying data, or a DownloadFetcher otherwise. The chosen fetcher
	 * then runs inside a PostFetchThread watched by the usual polling loop.
	 */
	public final byte[] downloadBytes(String url, String data, boolean isPost) {
		StopWatch stopWatch = new StopWatch();
		ByteFetcher fetcher;
		if (isPost) {
			 fetcher= new PostFetcher(this, data);
		} else {
			fetcher= new DownloadFetcher(this);
		}

		PostFetchThread worker = new PostFetchThread(this, url, stopWatch,
				fetcher);
		worker.start();

		while (stopWatch.isRunning()) {
			if (stopWatch.elapsed() > timeout) {
				Trace.writeLog("HTTP Get处理超时...");
				errorEvent.raise(new ErrorEventArgs(url));

				progressEvent.raise(new RequestEventArgs(url, -1));
				// Stops the worker's own timer on timeout, ignoring any exception; the value
				// returned is whatever worker.result holds.
				try { worker.timer.stop(); } catch (Exception ex) { }
				break;
			}

			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}

		}

		return worker.result;

	}

	public final Event getErrorEvent() {
		return errorEvent;
	}

	/**
	 * A proxy is used only when useProxy is set and the platform reports a default host. A
	 * malformed URL is logged and leaves connection null, so the next call on it throws
	 * NullPointerException out of this method. Only the connect timeout (30 s) is set here.
	 */
	public final HttpURLConnection openConnection(String url) {
		HttpURLConnection connection;
		Proxy proxy = null;

		if (useProxy) {
			String proxyIp = android.net.Proxy.getDefaultHost();
			int proxyPort = android.net.Proxy.getDefaultPort();
			if (proxyIp != null) {
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						proxyIp, proxyPort));
			}
		}

		try {
			URL address = new URL(url);
			if (proxy != null) {
				connection = (HttpURLConnection) address.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) address.openConnection();
			}

		} catch (IOException e) {
			Trace.logException("HttpRequester InitConnection", e);
			connection = null;
		}

		if (credentials != null) {
			connection.setRequestProperty("Authorization", "Basic "
					+ new String(Base64.encode(credentials.getBytes(), Base64.NO_WRAP)));
		}

		connection.setConnectTimeout(30000);

		return connection;
	}

	public final Event getStartEvent() {
		return startEvent;
	}

	/**
	 * Each close runs in its own try block, so a null or failing connection does not stop the
	 * stream from being closed. A null stream only triggers a caught exception.
	 */
	static void closeQuietly(HttpURLConnection urlConnection,
			InputStream is) {
		try {
			urlConnection.disconnect();
		} catch (Exception exx) {
			Trace.writeLog("HttpURLConnection close exception："
					+ exx.getMessage());
		}
		try {
			is.close();
		} catch (Exception e) {
		}
	}

	/**
	 * On timeout it stops waiting and returns whatever fetcher.response holds at that moment.
	 */
	public final String fetchText(String url) {
		StopWatch stopWatch = new StopWatch();
		GetRetryThread fetcher = new GetRetryThread(this, url, stopWatch);
		fetcher.start();

		while (stopWatch.isRunning()) {
			if (stopWatch.elapsed() > timeout) {
				Trace.writeLog("HTTP Get处理超时...");
				errorEvent.raise(new ErrorEventArgs(url));
				break;
			}

			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}

		}

		return fetcher.response;

	}

	// data prefixed with "GZipLeku" is compressed
	static byte[] ungzip(byte[] content) {
		// Only content longer than the 8-byte marker is checked, so exactly 8 bytes are returned
		// unchanged. A 100-byte marked array passes 92 bytes to the decoder. If decoding throws,
		// the bytes with the marker removed are returned.
		if (content == null) {
			return null;
		}
		byte[] source = content;
		boolean needExctract = false;
		long curTime = System.currentTimeMillis();
		try {
			if (content.length > 8) {
				byte[] buf = new byte[8];
				System.arraycopy(content, 0, buf, 0, 8);
				if ("GZipLeku".equals(new String(buf))) {
					needExctract = true;
					source = new byte[content.length - 8];
					System.arraycopy(content, 8, source, 0, content.length - 8);
				}
			}
			if (needExctract) {
				GzipDecoder decoder = new GzipDecoder();
				return decoder.decompress(source);
			}

			return source;
		} catch (Exception ioe) {
			Trace.writeLog("extractGZip error:" + ioe.toString());
			Trace.dumpRecentLog("Gzipdatanotstartform0");
		} finally {
			long span = System.currentTimeMillis() - curTime;
		}
		return source;
	}

	/**
	 * "/p" becomes "/p?AcceptEncoding=gzip", while "/p?a=1" gets "&AcceptEncoding=gzip" because a
	 * query is already present.
	 */
	static String appendGzipFlag(String url) {
		StringBuffer sb = new StringBuffer();
		if (url == null) {
			return null;
		}
		sb.append(url);
		if (url.indexOf("?") >= 0) {
			sb.append("&AcceptEncoding=gzip");
		} else {
			sb.append("?AcceptEncoding=gzip");
		}
		return sb.toString();
	}

	// appends the location info when the page id (aid) is listed in #System.LocationInfoPages
	static String appendLocationInfo(String url) {
		// The page id runs from after "aid=" to the next "&" or the end, so "aid=12&x=1" gives
		// "12". contains is a substring test, so "12" also matches a list such as "112". The
		// location value is appended without encoding.
		int index = url.indexOf("aid=");
		if (index != -1) {
			int start = "aid=".length() + index;
			int end = url.indexOf("&", start);
			String pageId = url.substring(start, end == -1 ? url.length() : end);
			String pages = VariableManagers.getInstance().getVariable("#System.LocationInfoPages");
			boolean needLocation;
			if (!pages.equals("")) {
				needLocation = pages.contains(pageId);
			} else {
				Trace.writeLog("#System.LocationInfoPages 变量为空\"\"");
				needLocation = false;
			}
			if (needLocation) {
				VariableManagers.getInstance().refreshLocationInfo();
				String locationInfo = VariableManagers.getInstance().getVariable(":LI");
				StringBuilder builder = new StringBuilder();
				builder.append(url);
				builder.append("&LI=").append(locationInfo);
				return builder.toString();
			}
		}
		return url;
	}

	public static void setUseProxy(boolean use) {
		useProxy = use;
	}

	/**
	 * Resets the StopWatch after each 2048-byte chunk, so a slow but live transfer does not time
	 * out. If Content-Length is present and differs from the bytes received, it throws, and
	 * postMultipart's catch turns that into status 3.
	 */
	private byte[] readResponse(HttpURLConnection connection,
			InputStream is, String tip, StopWatch stopWatch, String url)
			throws IOException {
		ByteArrayOutputStream baos = null;
		byte[] target;

		try {
			int transferred = 0;
			stopWatch.reset();
			contentLength = -1;
			String contentLengthString = connection.getHeaderField("Content-Length");
			if (contentLengthString != null && !contentLengthString.equals("")) {
				contentLength = Integer.parseInt(contentLengthString);
			}
			stopWatch.reset();
			int value;
			baos = new ByteArrayOutputStream();

			byte[] b = new byte[2048];
			while ((value = is.read(b)) != -1) {
				baos.write(b, 0, value);
				transferred += value;
				stopWatch.reset();

				reportProgress(tip, url, transferred);
			}
			reportProgress(tip + "完毕", url, transferred);
			if (contentLength != -1) {
				if (transferred != contentLength) {
					Trace.writeLog("所接收数据长度与ContentLength不等  Url:" + url);
					Trace.dumpRecentLog("ContentLengthNotCorrect");
					throw new NullPointerException("所接收数据长度与ContentLength不等");
				}
			}
			target = baos.toByteArray();

			return target;
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				Trace.logException("HttpRequesterImp.GetResponseData", e);
			}

		}
	}

	/**
	 * Decodes with the platform default charset.
	 */
	private static String readText(InputStream inputStream) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String source = "";
		while ((source = reader.readLine()) != null) {
			sb.append(source);
		}
		return sb.toString();

	}

	/**
	 * Returns everything after "charset" plus one character. For example, "text/html;
	 * charset=UTF-8" gives "UTF-8", and any later parameters stay attached. The match is
	 * case-sensitive.
	 */
	private static String extractCharset(String contentType) {
		String contentTypeString = contentType;
		if (contentTypeString == null) {
			return null;
		}

		final String key = new String("charset");
		String charset = null;

		int index = contentTypeString.indexOf(key);
		if (index != -1) {
			charset = contentTypeString.substring(index + key.length() + 1);
		}

		return charset;
	}
}

/*
 * Tests HttpRequester against a LocalServer that each test builds in the server field. Covers text
 * fetch and form post, multipart upload with one part per file, gzip download, a single retry
 * after a failed answer, and the error event on timeout. The @After method stops the server
 * unconditionally, so each test must assign it. Requests are checked through the server's "METHOD
 * uri\nbody" records.
 */
package com.norsazo.tech.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrefen.app.Application;
import com.norsazo.common.Environment;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Map;
import com.norsazo.tech.resource.Resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
	private LocalServer server;

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void getsTextAndPostsForm() throws Exception {
		// The answer pads the echoed body with spaces and a newline; the expected "got:" shows
		// fetchText trims the reply.
		server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, " got:" + body + " \n"));
		HttpRequester requester = new HttpRequester();

		assertEquals("got:", requester.fetchText(server.url("/page?a=1")));
		// postAsync returns the trimmed reply and sends the body as given, with %20 not
		// re-encoded.
		assertEquals("got:a=1&b=x%20y", requester.postAsync(server.url("/form"), "a=1&b=x%20y"));
		// A GET is recorded with an empty body after the newline.
		assertEquals("GET /page?a=1\n", server.requests.get(0));
		assertEquals("POST /form\na=1&b=x%20y", server.requests.get(1));
	}

	@Test
	public void uploadsFieldsAndEachFileAsItsOwnPart() throws Exception {
		Environment.setContext(Robolectric.buildActivity(Application.class).get());
		// Answers with the request's Content-Type, so the value uploadFiles returns shows the
		// header the requester sent.
		server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, exchange.getRequestHeaders().getFirst("Content-Type")));
		Map files = new Map();
		// Files are keyed by name. The parts are named FILE0, FILE1 in that order, and the
		// expected body shows a.jpg as FILE0.
		files.put("a.jpg", photo("a.jpg", "AAAA"));
		files.put("b.jpg", photo("b.jpg", "BBBB"));

		assertEquals("multipart/form-data; boundary=----------YrVCInGlLK6trntXaL9C58",
				new HttpRequester().uploadFiles(server.url("/up"), "Text=hi", files));
		String body = server.requests.get(0);
		// Under the multipart standard each delimiter is "--" plus the boundary from the header,
		// hence two more dashes here. The last delimiter ends with an extra "--".
		String boundary = "------------YrVCInGlLK6trntXaL9C58";
		// The form string "Text=hi" becomes its own part named Text ahead of the files.
		assertTrue(body.contains(boundary + "\r\nContent-Disposition: form-data; name=\"Text\"\r\n\r\nhi\r\n"));
		assertTrue(body.contains("name=\"FILE0\"; filename=\"a.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\nAAAA\r\n" + boundary + "\r\n"));
		assertTrue(body.endsWith("filename=\"b.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\nBBBB\r\n" + boundary + "--\r\n"));
	}

	private static Resource photo(String name, String text) {
		// The part's filename is the name after "Photo~", e.g. "a.jpg".
		Resource resource = new Resource("Photo~" + name);
		resource.setData(text.getBytes());
		return resource;
	}

	@Test
	public void downloadsAskForGzipAndUnpackTheMarkedBody() throws Exception {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// The reply body is a fixed text prefix followed by a gzip stream; downloadBytes must
		// return the original page bytes.
		zipped.write("GZipLeku".getBytes());
		GZIPOutputStream gzip = new GZIPOutputStream(zipped);
		byte[] page = "<Page><UI><Label Text=\"packed page\"/></UI></Page>".getBytes();
		gzip.write(page);
		gzip.close();
		server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, 200, zipped.toByteArray()));

		assertArrayEquals(page, new HttpRequester().downloadBytes(server.url("/p?x=1"), "", false));
		// Gzip is requested through an AcceptEncoding=gzip query parameter appended to the url.
		assertEquals("GET /p?x=1&AcceptEncoding=gzip\n", server.requests.get(0));

		// "abba" in a dynamic block whose one zero run covers literal/length codes 257-259 and
		// distance codes 0-1.
		byte[] crossing = Base64.getDecoder().decode("H4sIAAAAAAAA/x3DIQEAAACAoK36fwQJ+gDfCPOEBAAAAA==");
		// The JDK's GZIPInputStream sets the expected output, and GzipDecoder must match it.
		assertArrayEquals("abba".getBytes(), new GZIPInputStream(new ByteArrayInputStream(crossing)).readAllBytes());
		assertArrayEquals("abba".getBytes(), new GzipDecoder().decompress(crossing));
	}

	@Test
	public void retriesAFailedDownloadOnce() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		server = new LocalServer((exchange, body) -> {
			// The first call gets 500 with no body and later calls get "second"; two recorded
			// requests show exactly one retry.
			if (calls.incrementAndGet() == 1) {
				LocalServer.reply(exchange, 500, new byte[0]);
			} else {
				LocalServer.reply(exchange, "second");
			}
		});

		assertArrayEquals("second".getBytes(), new HttpRequester().downloadBytes(server.url("/r"), "", false));
		assertEquals(2, server.requests.size());
	}

	@Test
	public void raisesTheErrorEventWhenTheAnswerIsLate() throws Exception {
		server = new LocalServer((exchange, body) -> {
			// The answer takes 3 s. With the timeout at 0, postAsync must return within 2 s and
			// raise the error event before it returns.
			Thread.sleep(3000);
			LocalServer.reply(exchange, "late");
		});
		HttpRequester requester = new HttpRequester();
		requester.setTimeout(0);
		// A one-element array lets the anonymous listener hand the event back to the test.
		final EventArgs[] seen = new EventArgs[1];
		requester.getErrorEvent().addListener(new EventListener() {
			public void onEvent(Object sender, EventArgs e) {
				seen[0] = e;
			}
		});

		long start = System.currentTimeMillis();
		requester.postAsync(server.url("/slow"), "a=1");
		assertTrue(seen[0] instanceof ErrorEventArgs);
		assertTrue(System.currentTimeMillis() - start < 2000);
	}
}

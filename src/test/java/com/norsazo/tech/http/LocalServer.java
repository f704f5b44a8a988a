package com.norsazo.tech.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * An HTTP server on 127.0.0.1 for tests: records each request as "METHOD uri\nbody" and answers
 * through the handler the test gives.
 */
public final class LocalServer {
	public interface Answer {
		void answer(HttpExchange exchange, String body) throws Exception;
	}

	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public LocalServer(final Answer answer) throws IOException {
		// Port 0 makes the system pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				// Recorded before the Answer runs, so a test sees the request even while the
				// Answer is blocked.
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body);
				try {
					answer.answer(exchange, body);
				} catch (Exception e) {
					reply(exchange, 500, new byte[0]);
				}
				exchange.close();
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		// For HttpExchange, -1 means no response body, while 0 would mean a chunked body of
		// unknown length.
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	public static void reply(HttpExchange exchange, String text) throws IOException {
		reply(exchange, 200, text.getBytes("UTF-8"));
	}

	/**
	 * Waits up to fifteen seconds until the server has seen count requests.
	 */
	public void awaitRequests(int count) throws InterruptedException {
		// Returns without failing if the count is not reached, so the caller must check the list
		// itself.
		for (int i = 0; i < 600 && requests.size() < count; i++) {
			Thread.sleep(50);
		}
	}
}

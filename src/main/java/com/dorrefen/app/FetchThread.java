/*
 * Thread that fetches text from one URL and stores it under the given key in the response
 * handler's variables.
 */
package com.dorrefen.app;

import com.norsazo.tech.http.HttpRequester;

final class FetchThread extends Thread {
	private ResponseHandler storage;

	private String url;

	private String key;

	public FetchThread(ResponseHandler storage, String url, String key) {
		super();
		this.storage = storage;
		this.url = url;
		this.key = key;
	}

	@Override
	public final void run() {
		HttpRequester hr = new HttpRequester();
		String result = hr.fetchText(url);
		// Null or empty replies leave the variable untouched. Keys starting with ":" go to system
		// variables with the colon kept.
		if (result != null && !"".equals(result)) {
			if (this.key.startsWith(":")) {
				this.storage.variables.setSystemVariable(key, result);
			} else {
				this.storage.variables.setVariable(this.key, result);
			}
		}
	}
}

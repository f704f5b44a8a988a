package com.norsazo.common;

import com.norsazo.tech.http.HttpRequester;

/**
 * Posts a form body and waits for the answer.
 */
public class HttpSender {
	public String post(String url, String body) {
		return new HttpRequester().postAsync(url, body);
	}
}

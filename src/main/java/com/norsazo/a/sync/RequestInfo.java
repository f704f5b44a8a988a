/*
 * Holds one outgoing request (URL, post body and optional upload resources) and estimates its size
 * so SendTask can pick a timeout.
 */
package com.norsazo.a.sync;

import com.norsazo.common.Map;
import com.norsazo.tech.resource.Resource;

public final class RequestInfo {
	private String url;
	private String postData;
	private Map params;
	private int sizeKb = 0;
	public RequestInfo(String url, String postData, Map params) {
		this.url = url;
		this.postData = postData;
		this.params = params;
	}
	
	/**
	 * Adds the post-body character count to the byte length of every params value, each of which
	 * must be a Resource, then integer-divides by 1000; 1,500 characters plus a 250,000-byte
	 * resource gives 251.
	 */
	public final int getSizeKb() {
		int size = postData.length();
		if (params != null) {
			Map.Enumerator enumerator = params.enumerator();
			while (enumerator.hasNext()) {
				size += ((Resource) enumerator.next().getValue()).getData().length;
			}
		}
		return size / 1000;
	}
	
	public final String getPostData() {
		return postData;
	}
	public final Map getParams() {
		return params;
	}
	public final String getUrl() {
		return url;
	}
}

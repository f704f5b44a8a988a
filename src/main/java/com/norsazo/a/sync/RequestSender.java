/*
 * Sends one request given its URL, post body and upload params; SyncManager implements it and
 * SendQueue calls it.
 */
package com.norsazo.a.sync;

import com.norsazo.common.Map;

public interface RequestSender {
	public abstract void send(String url, String postData, Map params);
}

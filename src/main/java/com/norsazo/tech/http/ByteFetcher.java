/*
 * Fetches a URL's body as bytes; PostFetchThread retries whenever it gets null.
 */
package com.norsazo.tech.http;

interface ByteFetcher {
	byte[] fetch(String url);
}

/*
 * Event payload wrapping an HttpResponse; body and errorText are never set here.
 */
package com.norsazo.tech.http;

import com.norsazo.common.EventArgs;

public final class ResponseEventArgs extends EventArgs
{
	private HttpResponse response = null;
	private String body = null;
	private String errorText = null;
	
	public ResponseEventArgs(HttpResponse response)
	{
		this.response = response;
	}

}

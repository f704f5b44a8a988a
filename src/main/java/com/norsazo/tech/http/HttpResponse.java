/*
 * Holds one HTTP result. Only the status code and text have accessors here, and the status stays
 * -1 until it is set.
 */
package com.norsazo.tech.http;

import com.norsazo.common.Map;

public final class HttpResponse
{
	private int statusCode = -1;
	private String contentType = "";
	private String charset = "utf-8";
	private Map headers = new Map();
	private byte body[] = null;
	private String text = null;
	
	public final String getText()
	{
		return text;
	}

	public final void setStatusCode(int status) 
	{
		this.statusCode = status;
	}

	public final void setText(String src) 
	{
		this.text = src;
	}
}

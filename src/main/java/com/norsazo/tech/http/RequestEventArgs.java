/*
 * Progress or failure payload for one URL; status defaults to -1, and code stays 0 except with the
 * codeFlag constructor.
 */
package com.norsazo.tech.http;

import com.norsazo.common.EventArgs;

public final class RequestEventArgs extends EventArgs
{
	public String url;
	public int status;
	public int kind;
	public int code;

	/**
	 * Always kind 3, with the HTTP code attached.
	 */
	public RequestEventArgs(int codeFlag, String url)
	{
		this.url = url;
		status = -1;
		kind = 3;
		code = codeFlag;
	}

	public RequestEventArgs(String url, int evtKind)
	{
		this.url = url;
		status = -1;
		kind = evtKind;
	}

	public RequestEventArgs(String url, int evtKind, int status)
	{
		this.url = url;
		this.status = status;
		kind = evtKind;
	}

}

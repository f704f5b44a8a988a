/*
 * Event payload holding an error message, with no accessor for it.
 */
package com.norsazo.tech.http;

import com.norsazo.common.EventArgs;

public final class ErrorEventArgs extends EventArgs
{
	private String message;
	
	public ErrorEventArgs(String msg)
	{
		message = msg;
	}
}

package com.norsazo.tech.http;

import com.norsazo.common.EventArgs;

public final class MessageEventArgs extends EventArgs
{
	/**
	 * Set once by the constructor and read directly.
	 */
	public String message;
	
	public MessageEventArgs(String message)
	{
		this.message = message;
	}
	

}

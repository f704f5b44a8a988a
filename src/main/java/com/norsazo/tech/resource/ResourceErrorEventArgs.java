package com.norsazo.tech.resource;

import com.norsazo.common.EventArgs;

public final class ResourceErrorEventArgs extends EventArgs
{
	public int percent;
	public String key;
	public int kind;
	public int errorCode;
	
    /**
     * Stores the request's error code and kind, and always sets percent to -1.
     */
    public ResourceErrorEventArgs(int httpCode, String url, int requestKind) 
    {
        key = url;
        percent = -1;
        kind = requestKind;
        errorCode = httpCode;
    }
    
	/**
	 * errorCode stays 0 with this overload.
	 */
	public ResourceErrorEventArgs(String key, int kind, int percent)
	{
		this.key = key;
		this.percent = percent;
		this.kind = kind;
	}
}

package com.norsazo.tech.resource;

import com.norsazo.common.EventArgs;

public final class ResourceErrorEventArgs extends EventArgs
{
	public int code;
	public String key;
	public int size;
	public int type;
	
    /**
     * Stores kind in type and response in size, and always sets code to -1.
     */
    public ResourceErrorEventArgs(int kind, String url, int response) 
    {
        key = url;
        code = -1;
        size = response;
        type = kind;
    }
    
	/**
	 * type stays 0 with this overload.
	 */
	public ResourceErrorEventArgs(String key, int size, int code)
	{
		this.key = key;
		this.code = code;
		this.size = size;
	}
}

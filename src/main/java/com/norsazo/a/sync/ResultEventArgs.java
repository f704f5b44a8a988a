/*
 * Describes a request outcome for the result event: either an error code with a retry count, or,
 * when a SendTask got no response, the data type and info with errorCode -1 and retryCount 3.
 */
package com.norsazo.a.sync;

import com.norsazo.common.EventArgs;

public final class ResultEventArgs extends EventArgs{
	public String url;
	public int errorCode;
	public int retryCount;
	public String dataType="";
	public String info="";
	public ResultEventArgs(String url, int retryCount, int errorCode) {
		this.url = url;
		this.errorCode = errorCode;
		this.retryCount = retryCount;
	}
	
	public ResultEventArgs(String url, String dataType, String info) {
		this.dataType = dataType;
		this.info = info;
		this.url = url;
		errorCode = -1;
		retryCount = 3;
	}
}

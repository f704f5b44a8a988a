/*
 * Holds a data type and info string; SendTask raises it on the failed event when a request yields
 * no response or its client reports an empty result.
 */
package com.norsazo.a.sync;

import com.norsazo.client.http.RequestExceptionEventArgs;

public final class DataEventArgs extends RequestExceptionEventArgs {
	private String dataType;
	private String info;
	public DataEventArgs() {
		
	}
	public DataEventArgs(String dataType, String info) {
		this.dataType = dataType;
		this.info = info;
	}

}

package com.norsazo.a.sync;

import com.norsazo.client.http.RequestExceptionEventArgs;

public final class DataEventArgs extends RequestExceptionEventArgs {
	private String dataType;
	private String info;
	public DataEventArgs() {
		
	}
	public DataEventArgs(String t, String i) {
		dataType = t;
		info = i;
	}

}

package com.norsazo.a.sync;

import com.norsazo.client.http.NetErrorEventArgs;

public final class NameValueEventArgs extends NetErrorEventArgs {
	private String name;
	private String value;
	public NameValueEventArgs() {
		
	}
	public NameValueEventArgs(String n, String v) {
		name = n;
		value = v;
	}

}

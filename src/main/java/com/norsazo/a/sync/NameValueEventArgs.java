package com.norsazo.a.sync;

import com.norsazo.common.EventArgs;

public final class NameValueEventArgs extends EventArgs {
	private String name;
	private String value;
	public NameValueEventArgs() {
		
	}
	public NameValueEventArgs(String n, String v) {
		name = n;
		value = v;
	}

}

package com.norsazo.a.sync;

import com.norsazo.common.EventArgs;

public final class DataEventArgs extends EventArgs {
	private String dataType;
	private String info;
	public DataEventArgs() {
		
	}
	public DataEventArgs(String t, String i) {
		dataType = t;
		info = i;
	}

}

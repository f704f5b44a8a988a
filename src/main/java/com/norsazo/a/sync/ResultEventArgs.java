package com.norsazo.a.sync;

import com.norsazo.common.EventArgs;

public final class ResultEventArgs extends EventArgs{
	public String url;
	public int errorCode;
	public int retryCount;
	public String dataType="";
	public String info="";
	public ResultEventArgs(String u, int rt, int ret) {
		url = u;
		errorCode = ret;
		retryCount = rt;
	}
	
	public ResultEventArgs(String u, String dt, String i) {
		dataType = dt;
		info = i;
		url = u;
		errorCode = -1;
		retryCount = 3;
	}
}

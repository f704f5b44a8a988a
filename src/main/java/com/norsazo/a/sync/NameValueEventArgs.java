/*
 * Name and value pair that SendTask fills with its data type and info when raising the error
 * event.
 */
package com.norsazo.a.sync;

import com.norsazo.client.http.NetErrorEventArgs;

public final class NameValueEventArgs extends NetErrorEventArgs {
	private String name;
	private String value;
	public NameValueEventArgs() {
		
	}
	public NameValueEventArgs(String name, String value) {
		this.name = name;
		this.value = value;
	}

}

/*
 * Carries a single public string message for DataManager's change events.
 */
package com.norsazo.data.sync;

import com.norsazo.common.EventArgs;

public final class MessageEventArgs extends EventArgs {
	public MessageEventArgs(String message) {
		this.message = message;
	}
	
	public String message;

}

/*
 * Carries a trimmed response body to response-event listeners, with a flag set only for requests
 * started by the sync timer.
 */
package com.norsazo.a.sync;

import com.norsazo.common.EventArgs;

public final class ContentEventArgs extends EventArgs{
	public String content;
	public boolean isSync;
	public ContentEventArgs(String content, boolean isSync) {
		this.content = content;
		this.isSync = isSync;
	}
}

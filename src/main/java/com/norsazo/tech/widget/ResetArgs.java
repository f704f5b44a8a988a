/*
 * Event argument type that carries no data; its class alone identifies the event.
 */
package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

public final class ResetArgs extends EventArgs {
	public ResetArgs() {
	}
}

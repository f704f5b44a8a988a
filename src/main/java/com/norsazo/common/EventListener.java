/*
 * Callback that receives an event's sender and its arguments.
 */
package com.norsazo.common;

public interface EventListener {
	void onEvent(Object sender, EventArgs e);
}

/*
 * Keeps an ordered set of listeners for one sender and calls each with that sender when an event
 * is raised; raise, fire and post all make the same synchronous call.
 */
package com.norsazo.common;

import java.util.Vector;

/**
 * Listeners are called on the raising thread, in the order they were added.
 */
public class Event {
	private static final Event defaultEvent = new Event(null);

	public Vector listeners = new Vector();
	private Object sender;

	public Event(Object sender) {
		this.sender = sender;
	}

	public static Event getDefault() {
		return defaultEvent;
	}

	public void addListener(EventListener listener) {
		// Null and a listener already present are ignored, so each listener runs once per raise.
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removeListener(EventListener listener) {
		listeners.removeElement(listener);
	}

	public void removeAllListeners() {
		listeners.removeAllElements();
	}

	public void resetListeners() {
		listeners.removeAllElements();
	}

	public boolean hasListeners() {
		return !listeners.isEmpty();
	}

	public void raise(EventArgs e) {
		// Walks a snapshot, so a listener may add or remove listeners during the call; those
		// changes apply from the next raise.
		Object[] copy = listeners.toArray();
		for (int i = 0; i < copy.length; i++) {
			((EventListener) copy[i]).onEvent(sender, e);
		}
	}

	public void fire(EventArgs e) {
		raise(e);
	}

	public void post(EventArgs e) {
		raise(e);
	}

	public static class OutOfMemoryEventArgs extends EventArgs {
	}
}

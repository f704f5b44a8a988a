/*
 * Menu item that turns D-pad presses into events. A center press always notifies listeners on this
 * item's own event bus. Left, right and center raise their configured string value on the shared
 * RenderView render event.
 */
package com.norsazo.tech.widget;

import android.view.KeyEvent;

import com.norsazo.common.Event;

public class KeyScreen extends MenuItem {
	private Event eventBus = new Event(this);

	public final Event getEventBus() {
		return eventBus;
	}

	@Override
	boolean handleKey(int keyCode) {
		// The center key notifies this item's listeners before the switch runs, even when no value
		// is set for it.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			eventBus.raise(new ContentEventArgs());
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!keyLeft.equals("")) { 
				RenderView.getInstance().getRenderEvent()
						.raise(new ValueEventArgs(keyLeft));
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!keyRight.equals("")) { 
				RenderView.getInstance().getRenderEvent()
						.raise(new ValueEventArgs(keyRight));
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (!keyCenter.equals("")) {
				RenderView.getInstance().getRenderEvent()
						.raise(new ValueEventArgs(keyCenter));
				return true;
			} else if (!keyCenterAlt.equals("")) {
				RenderView.getInstance().getRenderEvent()
						.raise(new ValueEventArgs(keyCenterAlt));
				return true;
			}
			break;
		default:
			break;
		}
		
		return false;
	}
}

/*
 * Toggles help mode: a click while HELP1 is active returns to NONE. From any other mode it
 * switches to HELP1.
 */
package com.dorrefen.app;

import android.view.View;
import android.view.View.OnClickListener;

final class HelpToggleListener implements OnClickListener {
	private PhotoEdition owner;

	HelpToggleListener(PhotoEdition host) {
		owner = host;
	}

	@Override
	public final void onClick(View v) {
		if (owner.editMode == EditMode.HELP1) {
			owner.setEditMode(EditMode.NONE);
		} else {
			owner.setEditMode(EditMode.HELP1);
		}
	}
}

/*
 * Toggles filter mode: a click while FILTER is active returns to NONE. From any other mode,
 * including FRAME or HELP1, it switches to FILTER.
 */
package com.dorrefen.app;

import android.view.View;
import android.view.View.OnClickListener;

final class FilterToggleListener implements OnClickListener {
	private PhotoEdition owner;

	FilterToggleListener(PhotoEdition host) {
		owner = host;
	}

	@Override
	public final void onClick(View v) {
		if (owner.editMode == EditMode.FILTER) {
			owner.setEditMode(EditMode.NONE);
		} else {
			owner.setEditMode(EditMode.FILTER);
		}
	}
}

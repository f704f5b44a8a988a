/*
 * Toggles frame mode: a click while FRAME is active returns to NONE. From any other mode,
 * including FILTER or HELP1, it switches to FRAME.
 */
package com.dorrefen.app;

import android.view.View;
import android.view.View.OnClickListener;

final class FrameToggleListener implements OnClickListener {
	private PhotoEdition owner;

	FrameToggleListener(PhotoEdition host) {
		owner = host;
	}

	@Override
	public final void onClick(View v) {
		if (owner.editMode == EditMode.FRAME) {
			owner.setEditMode(EditMode.NONE);
		} else {
			owner.setEditMode(EditMode.FRAME);
		}
	}
}

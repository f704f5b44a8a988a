/*
 * Moves from photo editing to the template page. It hands the current photo and frame to the
 * template view, sets the slide animations, flips to the next child and resets the edit mode.
 */
package com.dorrefen.app;

import android.view.View;
import android.view.View.OnClickListener;

final class NextPageListener implements OnClickListener {
	private PhotoEdition owner;

	NextPageListener(PhotoEdition host) {
		owner = host;
	}

	@Override
	public final void onClick(View v) {
		owner.templateView.setPhoto(owner.photoView.getPhoto(), owner.photoView.getFrame());
		owner.viewFlipper.setInAnimation(owner.inAnimation);
		owner.viewFlipper.setOutAnimation(owner.outAnimation);
		owner.viewFlipper.showNext();
		owner.setEditMode(EditMode.NONE);
	}
}

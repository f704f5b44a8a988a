/*
 * Applies the tapped frame: marks it selected, sets its value on the photo view, redraws, then
 * closes the edit panel by returning to mode NONE.
 */
package com.dorrefen.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class FrameItemClickListener implements OnItemClickListener {
	private PhotoEdition owner;

	FrameItemClickListener(PhotoEdition host) {
		owner = host;
	}

	@Override
	public final void onItemClick(AdapterView<?> a, View v, int i, long l) {
		owner.frameAdapter.setSelectedIndex(i);
		owner.photoView.setFrame(owner.frameAdapter.getItemValue(i));
		// Runs after setFrame, so the redraw shows the new frame.
		owner.photoView.refresh();
		owner.setEditMode(EditMode.NONE);
	}
}

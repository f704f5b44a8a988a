/*
 * Applies the tapped filter: marks it selected, sets its value on the photo view, redraws, then
 * closes the edit panel by returning to mode NONE.
 */
package com.dorrefen.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class FilterItemClickListener implements OnItemClickListener {
	private PhotoEdition owner;

	FilterItemClickListener(PhotoEdition host) {
		owner = host;
	}

	@Override
	public final void onItemClick(AdapterView<?> a, View v, int i, long l) {
		owner.filterAdapter.setSelectedIndex(i);
		owner.photoView.setFilter(owner.filterAdapter.getItemValue(i));
		// Runs after setFilter, so the redraw shows the new filter.
		owner.photoView.refresh();
		owner.setEditMode(EditMode.NONE);
	}
}

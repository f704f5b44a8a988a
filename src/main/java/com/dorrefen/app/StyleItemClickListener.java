/*
 * Applies the tapped style to the template view and marks it selected. It then stops playback and
 * closes the panel.
 */
package com.dorrefen.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class StyleItemClickListener implements OnItemClickListener {
	private PhotoEdition owner;

	StyleItemClickListener(PhotoEdition host) {
		owner = host;
	}

	@Override
	public final void onItemClick(AdapterView<?> a, View v, int i, long l) {
		owner.styleAdapter.setSelectedIndex(i);
		// The adapter's item value, not the position, names the style that is applied.
		String styleName = owner.styleAdapter.getItemValue(i);
		owner.templateView.applyStyle(styleName);
		owner.setPlayState(PlayState.STOP);
		owner.setPanelMode(PanelMode.NONE);
	}
}

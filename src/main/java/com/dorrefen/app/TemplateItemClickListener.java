/*
 * Applies the tapped template to the template view after marking it selected, then closes the
 * panel. Unlike a style pick, it leaves the play state unchanged.
 */
package com.dorrefen.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class TemplateItemClickListener implements OnItemClickListener {
	private PhotoEdition owner;

	TemplateItemClickListener(PhotoEdition host) {
		owner = host;
	}

	@Override
	public final void onItemClick(AdapterView<?> a, View v, int i, long l) {
		owner.templateAdapter.setSelectedIndex(i);
		String templateName = owner.templateAdapter.getItemValue(i);
		owner.templateView.applyTemplate(templateName);
		owner.setPanelMode(PanelMode.NONE);
	}
}

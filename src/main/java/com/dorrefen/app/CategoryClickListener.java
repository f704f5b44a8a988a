/*
 * Opens the theme page whose index is in the clicked view's tag, turning &amp; into & in its URL
 * first.
 */
package com.dorrefen.app;

import android.view.View;
import android.view.View.OnClickListener;

final class CategoryClickListener implements OnClickListener {
	private FirstActivity activity;

	CategoryClickListener(FirstActivity host) {
		activity = host;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be a numeric string: a missing tag throws NullPointerException, and
		// non-digits throw NumberFormatException.
		int tag = Integer.valueOf(v.getTag().toString());
		System.out.println("---------------onClick:-----------------------"
				+ tag);

		String url = ThemeManager.getInstance().getUrl(tag)
				.replaceAll("&amp;", "&");
		activity.openPage(url);
	}
}

/*
 * Starts PagePrettify with the current image URL in the imageUrl extra, then finishes the photo
 * editor, so it is not left in the back stack.
 */
package com.dorrefen.app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class OpenPrettifyListener implements OnClickListener {
	private PhotoEdition owner;

	OpenPrettifyListener(PhotoEdition host) {
		owner = host;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner, PagePrettify.class);
		intent.putExtra("imageUrl", owner.imageUrl);
		owner.startActivity(intent);
		owner.finish();
	}
}

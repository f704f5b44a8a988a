package com.dorrefen.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.norsazo.common.Trace;
import com.norsazo.tech.image.ImageUtils;

/**
 * Preview of a captured or picked photo (extra imageUrl): Edit opens PhotoEdition, Use hands the
 * path to the camera callback page, Share opens the share page.
 */
public class PagePrettify extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_prettify);
		String url = getIntent().getStringExtra("imageUrl");
		Trace.writeLog("PagePrettify.onCreate imageUrl:" + url);
		((ImageView) findViewById(R.id.prettify_image)).setImageBitmap(ImageUtils.decodeScaledBitmap(url));
		findViewById(R.id.prettify_edit).setOnClickListener(new OpenEditorListener(this, url));
		findViewById(R.id.prettify_use).setOnClickListener(new ConfirmListener(this, url));
		findViewById(R.id.prettify_share).setOnClickListener(new ShareClickListener(this));
	}
}

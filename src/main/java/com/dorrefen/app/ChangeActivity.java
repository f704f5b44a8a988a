/*
 * Theme picker screen: it tags two ImageViews with their indexes and attaches a SkinChangeListener
 * to each. The home icon and the back key both return to FirstActivity.
 */
package com.dorrefen.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

public class ChangeActivity extends Activity {
	/**
	 * Each view's tag is its index here, which lines up with themeNames: 0 is "earth" and 1 is
	 * "pink".
	 */
	private int[] themeViewIds = new int[] { R.id.earth, R.id.pink };

	SharedPreferences prefs;

	public final void returnToFirst() {
		Intent intent = new Intent();
		intent.setClass(this, FirstActivity.class);
		// Starts FirstActivity and then finishes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);		
		this.startActivity(intent);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change);

		// Opens the same "FirstActivity" preferences that Application.redirectToFirst writes.
		prefs = this.getSharedPreferences("FirstActivity", MODE_PRIVATE);
		for (int i = 0,length = this.themeViewIds.length; i < length; ++i) {
			final ImageView themeIcon = (ImageView)findViewById(this.themeViewIds[i]);
			themeIcon.setTag(i);
			themeIcon.setOnClickListener(new SkinChangeListener(this));
		}
		final ImageView changeBack = (ImageView)findViewById(R.id.home);
		changeBack.setOnClickListener(new ChangeBackListener(this));
	}
	
	String[] themeNames = new String[]{"earth", "pink"};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToFirst();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}

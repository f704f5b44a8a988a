/*
 * Starts ChangeActivity from the first activity with an explicit class intent and no extras. The
 * first activity is not finished, so it stays underneath.
 */
package com.dorrefen.app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ChangeAccountClickListener implements OnClickListener {
	private FirstActivity activity;

	ChangeAccountClickListener(FirstActivity host) {
		activity = host;
	}

	// 切换帐号按钮事件 打开切换帐号界面
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, ChangeActivity.class);
		activity.startActivity(intent);
	}
}

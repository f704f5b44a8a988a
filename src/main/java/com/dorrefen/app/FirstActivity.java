package com.dorrefen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsazo.common.Map;
import com.norsazo.common.UrlUtility;
import com.norsazo.tech.http.HttpRequester;

/**
 * The home dashboard: the user's info and head icon, the tiles that open server pages in
 * Application, and the skin chosen in ChangeActivity (prefs "FirstActivity": change_skin,
 * need_change). The user info is a query string: UserName, HeadIcon (the icon's URL),
 * MessageNum, NewFanNum, Digus, Foots and Fans.
 */
public class FirstActivity extends Activity {
	ProgressBar progressBar;
	Handler handler = new FirstActivityHandler(this);
	ProgressTask progressTask = new ProgressTask(this);
	private UserInfoTask userInfoTask = new UserInfoTask(this);
	private HeadIconTask headIconTask = new HeadIconTask(this);
	SharedPreferences preferences;
	String headIconUrl;
	String loginUrl = "Server?aid=clientLogin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		preferences = getSharedPreferences("FirstActivity", MODE_PRIVATE);
		loadSkin();

		int[] buttonIds = ThemeManager.getInstance().getButtonIds();
		for (int i = 0; i < buttonIds.length; i++) {
			View button = findViewById(buttonIds[i]);
			button.setTag(i);
			button.setOnClickListener(new CategoryClickListener(this));
		}
		findViewById(R.id.change).setOnClickListener(new ChangeAccountClickListener(this));
		findViewById(R.id.message).setOnClickListener(new MailCaptureClickListener(this));
		findViewById(R.id.middle).setOnClickListener(new SubmitClickListener(this));

		// The last saved user info shows until the new one arrives.
		String userInfo = preferences.getString("userInfo", "");
		if (userInfo.length() > 0) {
			showUserInfo(userInfo);
		}
		autoLogin();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		autoLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (preferences.getBoolean("need_change", false)) {
			loadSkin();
		}
	}

	private void loadSkin() {
		preferences.edit().putBoolean("need_change", false).commit();
		ThemeManager.getInstance().load(this, preferences.getString("change_skin", "earth"));
	}

	/**
	 * Logs in with the saved session unless #AutoLogin is "false".
	 */
	private void autoLogin() {
		if (!"false".equals(CoreController.getVariables().getVariable("#AutoLogin"))) {
			login();
		}
	}

	/**
	 * Fetches the user info of the session (UserInfoTask), with the progress bar.
	 */
	final void login() {
		userInfoTask.start();
	}

	final void setAutoLogin(String value) {
		CoreController.getVariables().setVariable("#AutoLogin", value);
	}

	/**
	 * Opens an app page in Application, as a notification does.
	 */
	final void openPage(String url) {
		Intent intent = new Intent(this, Application.class);
		intent.putExtra("StartFormNotify", true);
		intent.putExtra("Url", url);
		startActivity(intent);
	}

	/**
	 * Shows the user info and fetches its head icon; without info, offers to retry.
	 */
	final void showUserInfo(String userInfo) {
		if (userInfo == null || userInfo.length() == 0) {
			new AlertDialog.Builder(this).setTitle(R.string.home_info_failed)
					.setPositiveButton(R.string.home_retry, new LoginDialogListener(this))
					.setNegativeButton(R.string.home_cancel, new HomeCancelDialogListener(this))
					.show();
			return;
		}
		Map info = UrlUtility.parseParams("?" + userInfo);
		showText(R.id.username, "", info.get("UserName"));
		showText(R.id.messagenum, "", info.get("MessageNum"));
		showText(R.id.newfannum, "", info.get("NewFanNum"));
		showText(R.id.digus, getString(R.string.home_digus) + " ", info.get("Digus"));
		showText(R.id.foots, getString(R.string.home_foots) + " ", info.get("Foots"));
		showText(R.id.fans, getString(R.string.home_fans) + " ", info.get("Fans"));
		headIconUrl = (String) info.get("HeadIcon");
		if (headIconUrl != null && headIconUrl.length() > 0) {
			headIconTask.start();
		}
	}

	private void showText(int viewId, String label, Object value) {
		if (value != null) {
			((TextView) findViewById(viewId)).setText(label + value);
		}
	}

	final void showHeadIcon(byte[] headIcon) {
		Bitmap bitmap = headIcon == null ? null : BitmapFactory.decodeByteArray(headIcon, 0, headIcon.length);
		if (bitmap != null) {
			((ImageView) findViewById(R.id.personphoto)).setImageBitmap(bitmap);
		}
	}

	final byte[] downloadHeadIcon(String url) {
		return new HttpRequester().fetchBytes(url);
	}
}

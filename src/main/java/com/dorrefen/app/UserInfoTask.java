/*
 * Fetches the user's info from the server while the progress bar runs. It starts the progress task
 * and builds the query URL from variables. It then downloads the reply, saves it in preferences,
 * stops the progress task and sends the text to the activity's handler as code 3.
 */
package com.dorrefen.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.norsazo.tech.http.HttpRequester;

final class UserInfoTask extends ThreadHolder {
	private FirstActivity activity;

	UserInfoTask(FirstActivity host) {
		super(host);
		activity = host;
	}
	// 获取用户信息

	@Override
	public final void runTask() {
		activity.progressTask.start();
		System.out
				.println("--------------------------------------progressThread-------start");
		// The template separates parameters with &amp;, which becomes a plain & after expansion.
		String url = CoreController
				.getVariables()
				.expandTemplate(
						"[=^System.Server]?li=[=:LI]&amp;l=[=:LAC]&amp;c=[=:CellId]&amp;sw=[=:ScreenWidth]&amp;dv=[=:Device]&amp;platform=[=:Platform]&amp;fromClient=[=:FromClient]&amp;sid=[=#SessionId]&amp;aid=androidAndSumbian&amp;",
						2).replaceAll("&amp;", "&");
		// 不输出查询参数，其中含有会话标识
		System.out.println("-------------------url: " + url.split("\\?")[0]);
		// Null means no reply. It is still forwarded below, so code 3 hides the bar either way and
		// shows whatever arrived.
		byte[] userInfo_bytes = new HttpRequester().fetchBytes(url);
		if (userInfo_bytes != null) {
			System.out.println("=====================" + userInfo_bytes.length);
		}
		// The bytes are decoded with the platform's default charset.
		String userInfo = userInfo_bytes != null ? new String(userInfo_bytes)
				: null;
		// Only a non-null reply is saved; the preferences are opened lazily in private mode.
		if (userInfo != null) {
			if (this.activity.preferences == null) {
				this.activity.preferences = this.activity
						.getSharedPreferences("FirstActivity", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = this.activity.preferences
					.edit();
			editor.putString("userInfo", userInfo);
			editor.commit();
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("userInfo", userInfo);
		message.setData(bundle);
		message.what = 3;
		// Cancelled before code 3 is sent, so the progress loop stops at its next check instead of
		// running on.
		activity.progressTask.cancel();
		System.out
				.println("--------------------------------------progressThread-------end");
		activity.handler.sendMessage(message);
	}
}

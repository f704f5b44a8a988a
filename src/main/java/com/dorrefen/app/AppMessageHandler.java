package com.dorrefen.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AppMessageHandler extends Handler{
	private Application application;
	
	AppMessageHandler(Application host) {
		application = host;
	};

	// 处理消息
	@Override
	public final void handleMessage(Message msg) {
		Intent intent = new Intent();
		Bundle bundle;
		// Code 3 calls exitApp before finishing; code 0 sends latitudeE6, longitudeE6 and accuracy to
		// MapUI as CenterX, CenterY and Zoom. Other codes are ignored.
		switch (msg.what) {
		case 2:
			application.redirectToFirst();
			break;
		case 3:
			Application.exitApp();
			application.finish();
			break;
		case 0:
			bundle = new Bundle();
			bundle.putInt("CenterX", application.latitudeE6);
			bundle.putInt("CenterY", application.longitudeE6);
			bundle.putInt("Zoom", application.accuracy);
			intent.putExtras(bundle);
			intent.setClass(application, MapUI.class);
			application.startActivity(intent);
			break;
		}
	}
}

/*
 * Handler that turns message code 0 into CameraChoice.startIntent(owner, 0); it ignores every
 * other code.
 */
package com.dorrefen.app;

import android.os.Handler;
import android.os.Message;

final class CameraHandler extends Handler {
	private CameraChoice owner;

	CameraHandler(CameraChoice host) {
		owner = host;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			CameraChoice.startIntent(owner, 0);
			break;
		}
	}
}

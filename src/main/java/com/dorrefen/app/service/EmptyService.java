/*
 * A service with no behaviour beyond refusing binds, since onBind returns null.
 */
package com.dorrefen.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EmptyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}

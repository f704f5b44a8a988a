/*
 * A broadcast receiver that passes the context of every broadcast it receives to
 * NetworkCheck.updateNetworkState, whatever the intent.
 */
package com.dorrefen.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrefen.app.NetworkCheck;

public class NetChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkCheck.updateNetworkState(context);
	}

}

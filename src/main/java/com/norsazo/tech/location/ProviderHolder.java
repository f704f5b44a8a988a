package com.norsazo.tech.location;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norsazo.common.Environment;

/**
 * The subscriber (SIM) identity of the device, read again on refresh. Empty when it cannot be read.
 */
public final class ProviderHolder {
	private static ProviderHolder instance = null;
	private String imsi = "";

	public static synchronized ProviderHolder getInstance() {
		if (instance == null) {
			instance = new ProviderHolder();
			instance.refresh();
		}
		return instance;
	}

	public String getImsi() {
		return imsi;
	}

	public void refresh() {
		try {
			TelephonyManager telephony = (TelephonyManager) Environment.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String id = telephony.getSubscriberId();
			imsi = id == null ? "" : id;
		} catch (Exception e) {
			imsi = "";
		}
	}
}

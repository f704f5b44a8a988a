package com.norsazo.tech.cell;

import android.os.Build;
import android.util.Log;

/**
 * Utility methods around Android's SDK version number
 */
public final class SdkVersion {

	/**
	 * Returns the running SDK version number.
	 * 
	 * @return SDK version number.
	 */
	public static int getSdkVersion() {
		Log.d("SdkVersionUtils",
				"Sdk version is " + Integer.parseInt(Build.VERSION.SDK));
		return Integer.parseInt(Build.VERSION.SDK);
	}
}

/*
 * Reads facts about the device, the build, telephony, storage and location through a static
 * Context that setContext must supply first. The context-dependent lookups catch their failures
 * and return an empty string, -1, 0 or null instead of throwing.
 */
package com.norsazo.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The device and the running application, as the rest of the code sees them.
 */
public class Environment {
	private static Context context;

	public static void setContext(Context value) {
		context = value;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Returns the same stored context as getContext; no separate application context is kept.
	 */
	public static Context getApplication() {
		return context;
	}

	public static String getOsName() {
		return "Android";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getAppVersion() {
		try {
			// A missing context or an unknown package ends in the catch and yields an empty
			// string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager getTelephony() {
		// Null when no context was set; the callers' catch blocks then take the
		// NullPointerException that follows.
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Empty when the device id cannot be read.
	 */
	public static String getImei() {
		try {
			String id = getTelephony().getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isEmulator() {
		// Judges only by two build strings; an emulator with other values is reported as a device.
		return Build.FINGERPRINT.startsWith("generic") || "sdk".equals(Build.PRODUCT);
	}

	private static GsmCellLocation getCell() {
		try {
			Object cell = getTelephony().getCellLocation();
			// Non-GSM networks report another CellLocation type or null, which maps to null here
			// and so to -1 in getCid and getLac.
			return cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The GSM cell id, or -1 when unknown.
	 */
	public static int getCid() {
		GsmCellLocation cell = getCell();
		return cell == null ? -1 : cell.getCid();
	}

	/**
	 * The GSM location area code, or -1 when unknown.
	 */
	public static int getLac() {
		GsmCellLocation cell = getCell();
		return cell == null ? -1 : cell.getLac();
	}

	public static String getExternalStoragePath() {
		// The paths here end with a slash, so callers can append file names directly.
		return android.os.Environment.getExternalStorageDirectory().getPath() + "/";
	}

	public static String getImageDirectory() {
		return getExternalStoragePath() + android.os.Environment.DIRECTORY_DCIM + "/";
	}

	public static String getAudioDirectory() {
		return getExternalStoragePath() + android.os.Environment.DIRECTORY_MUSIC + "/";
	}

	public static String getVideoDirectory() {
		return getExternalStoragePath() + android.os.Environment.DIRECTORY_MOVIES + "/";
	}

	/**
	 * The photo sizes offered, widest first, as width*height separated by commas.
	 */
	public static String getResolutionOptions() {
		int width = GlobalParams.getPicWidth();
		// With the 800 pixel width from GlobalParams this gives "800*600,400*300": a 4:3 size
		// followed by its half.
		return width + "*" + width * 3 / 4 + "," + width / 2 + "*" + width * 3 / 8;
	}

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public static long getUsedMemory() {
		// Heap in use by this VM, which is the allocated heap minus its free part, not the
		// device's memory.
		return getTotalMemory() - getFreeMemory();
	}

	/**
	 * The last known network location, 0 when none is known.
	 */
	public static class DiguLocation {
		private static Location getLocation() {
			try {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// Only the network provider's cached fix is read and no location request is
				// started, so the value may be old or absent.
				return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (Exception e) {
				return null;
			}
		}

		public static double getLatitude() {
			Location location = getLocation();
			return location == null ? 0 : location.getLatitude();
		}

		public static double getLongitude() {
			Location location = getLocation();
			return location == null ? 0 : location.getLongitude();
		}
	}
}

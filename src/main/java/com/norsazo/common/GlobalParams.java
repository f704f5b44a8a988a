package com.norsazo.common;

/**
 * Where the app keeps its files on the external storage.
 */
public class GlobalParams {
	public static boolean sdCardAvailable = android.os.Environment.MEDIA_MOUNTED
			.equals(android.os.Environment.getExternalStorageState());
	public static String rootDir = Environment.getExternalStoragePath() + "Sampleco/";
	public static String photoDir = rootDir + "photo/";
	private static final int PIC_WIDTH = 800;

	/**
	 * The longer side of a resized photo.
	 */
	public static int getPicWidth() {
		return PIC_WIDTH;
	}
}

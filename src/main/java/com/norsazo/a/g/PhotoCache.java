package com.norsazo.a.g;

/**
 * Holds the one photo prefetch tracker of the app.
 */
public final class PhotoCache {
	private static ResourceManager instance = null;

	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * Drops every photo that pages have prefetched.
	 */
	public static void clear() {
		getInstance().clearAll();
	}
}

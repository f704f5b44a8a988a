package com.norsazo.a.g;

import com.norsazo.common.List;
import com.norsazo.tech.resource.Resource;
import com.norsazo.tech.resource.ResourceCache;

/**
 * Remembers which resources the pages prefetch into the shared ResourceCache, page by page, so
 * that they are unloaded again once two pages have passed.
 */
public final class ResourceManager {
	private List lastPage = new List();
	private List currentPage = new List();

	public synchronized void prefetch(String url) {
		if (!currentPage.contains(url)) {
			currentPage.add(url);
		}
	}

	/**
	 * Called when a new page opens: the prefetches of the page before the last one are unloaded,
	 * those of the last page stay.
	 */
	public synchronized void keepLastPage() {
		unload(lastPage);
		lastPage = currentPage;
		currentPage = new List();
	}

	/**
	 * Unloads the prefetches of the page being opened.
	 */
	public synchronized void clear() {
		unload(currentPage);
	}

	public synchronized void clearAll() {
		unload(lastPage);
		unload(currentPage);
	}

	/**
	 * Stops the image loads that are running, so that a new page gets the threads.
	 */
	public void cancel() {
		Resource.networkPool.cancelAll();
	}

	/**
	 * Unloads the photos ("Photo~" resources) held in memory after they were sent.
	 */
	public static void clearWapPhotos() {
		ResourceCache cache = com.norsazo.tech.resource.ResourceManager.getInstance();
		List keys = cache.getCache().keys();
		for (int i = 0; i < keys.items.size(); i++) {
			String key = (String) keys.get(i);
			if (key.startsWith("Photo~")) {
				cache.unloadResource(key);
			}
		}
	}

	private static void unload(List urls) {
		ResourceCache cache = com.norsazo.tech.resource.ResourceManager.getInstance();
		for (int i = 0; i < urls.items.size(); i++) {
			cache.unloadResource((String) urls.get(i));
		}
		urls.items.removeAllElements();
	}
}

/*
 * Maps resource URLs or names to Resource objects and deletes their files under Resource.cacheDir.
 * fetchResource returns the cached entry or creates one, caching it only under the rules it
 * checks. storeResource replaces an entry with the given bytes. clearCacheFiles and
 * removeCachedResource drop entries together with their files, while unloadResource calls release
 * on an entry and drops it.
 */
package com.norsazo.tech.resource;

import com.norsazo.common.Map;
import com.norsazo.common.Trace;
import com.norsazo.tech.file.FileStore;
import com.norsazo.tech.widget.RenderView;
import com.dorrefen.app.CoreController;

import java.io.File;

/**资源缓存管理*/
public final class ResourceCache {
	private static ResourceCache instance =null;
	//true 表示缓存网络文件
	private boolean cacheNetwork = true;
	//用于缩放资源的倍率
	private float scale = 1f;
	//缓存资源的名字和路径 作为健值 资源 作为数据
	private Map cache = new Map();
	private int count = 10;

	/**
	 * The scale is screen width relative to 480 pixels, so 720 gives 1.5.
	 */
	ResourceCache() {
		//资源系统初始化
		this.scale = RenderView.getInstance().getScreenWidth() * 1f / 480f;
	}

	public Map getCache() {
		return this.cache;
	}

	public Resource getResource(final String sUrl) {
		return this.fetchResource(sUrl, false);
	}
	/**
	 * data must be a byte[]. The new Resource replaces any entry under sUrl, and non-images also
	 * keep the bytes as content.
	 */
	public Resource storeResource(final String sUrl,final Object data) {
		byte[] bytes = (byte[]) data;
		Resource resource = new Resource(sUrl);
		resource.resetEvents();
		resource.setData(bytes);
		if (!resource.isImage()) {
			resource.setContent(data);
		}
		this.cache.put(sUrl, resource);
		return resource;
	}
	/**试图获取资源 不在缓存里面的话 则新建一个资源*/
	public Resource fetchResource(final String sUrl,
			final boolean forceCache) {
		Resource resource = null;
		if (sUrl == null) {
			Trace.writeLog("com.norsazo.tech.res.resourceSystemImp.GetResource sUrl null");
		} else if (sUrl.equals("")) {
			Trace.writeLog("com.norsazo.tech.res.resourceSystemImp.GetResource sUrl null");
		} else if (!this.cache.containsKey(sUrl)) {
			resource = new Resource(sUrl);
			if (forceCache == true
					|| this.cacheNetwork == true
					&& (!sUrl.startsWith("http://")
							|| resource.isImage() == true)) {
				this.cache.put(sUrl, resource);
			}
		} else {
			resource = (Resource) this.cache.get(sUrl);
			// A key mapped to null is refilled with a fresh Resource.
			if (resource == null) {
				resource = new Resource(sUrl);
				this.cache.put(sUrl, resource);
			}
		}
		return resource;
	}

	public void clearCacheFiles(final String sUrl, final String sArg) {
		// Does nothing unless sUrl has the cacheFile_ prefix. With sArg "*" it drops every such
		// entry, then deletes every such file when sUrl ends with "*", or else only the file named
		// sUrl.
		if (sUrl.startsWith("cacheFile_")) {
			if (sArg.equals("*")) {
				Map.Enumerator iterator = this.cache.enumerator();
				for (; iterator.hasNext();) {
					final String sFileName = (String) iterator.next().getKey();
					if (sFileName.startsWith("cacheFile_")) {
						removeCachedResource(sFileName);
					}
				}
				CoreController.getInstance().onCacheFilesCleared();
				if (sUrl.startsWith("cacheFile_")) {
					if (sUrl.endsWith("*")) {
						File dir;
						File[] filelist;
						dir = new File(Resource.cacheDir);
						filelist = dir.listFiles();
						final int size = filelist.length;
						for (int i = 0; i < size; ++i) {
							if (filelist[i].getName().startsWith(
									"cacheFile_")) {
								FileStore.deleteFile(Resource.cacheDir+filelist[i].getName());
							}
						}
					} else {
						FileStore.deleteFile(Resource.cacheDir+sUrl);
					}
				}
			} else {
				removeCachedResource(sUrl);
				// Strips the ten-character cacheFile_ prefix before passing the name to the
				// listener.
				final String UrlName = sUrl.substring(10);
				CoreController.getInstance().onCacheFileRemoved(UrlName);
			}
		}
	}

	public void clear() {
		this.cache.clear();
	}

	public void removeCachedResource(final String sUrl) {
		String sFileName = sUrl;
		// Image URLs starting with http are stored on disk under Resource.toCacheName; any other
		// key is its own file name.
		if (sUrl != null && sUrl.startsWith("http")) {
			Resource resource = this.fetchResource(sUrl, false);
			if (resource.isImage()) {
				sFileName = Resource.toCacheName(sUrl);
			}
		}
		FileStore.deleteFile(Resource.cacheDir+sFileName);
		this.cache.remove(sUrl);
	}

	public void unloadResource(final String sUrl) {
		if (this.cache.containsKey(sUrl)) {
			Resource resource = this.fetchResource(sUrl, false);
			Trace.writeLog("Unload Specific Cached Resource：" + sUrl);
			resource.release();
			this.cache.remove(sUrl);
		}
	}

}

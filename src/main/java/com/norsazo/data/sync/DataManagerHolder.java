/*
 * Lazily creates one shared DataManager on the first getInstance call and returns it afterwards.
 */
package com.norsazo.data.sync;

/**
 * 数据同步管理: 单例类.
 */
public final class DataManagerHolder {
	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}
	
	private static DataManager instance = null;

}

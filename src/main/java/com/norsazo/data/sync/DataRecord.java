/*
 * Pairs a record id, returned as name, with its field map, which is never null since a null map
 * becomes an empty one.
 */
package com.norsazo.data.sync;

import com.norsazo.common.Map;

/**
 * 数据库记录类
 */
public final class DataRecord {
	public DataRecord(String id, Map values) {
		this.name = id;
		if (values == null) {
			this.values = new Map();
		} else {
			this.values = values;
		}
	}
	
	/**
	 * The name stays null.
	 */
	public DataRecord() {
		this.values = new Map();
	}
	
	public final String getName() {
		return name;
	}
	
	public final void putValue(String name, String value) {
		this.values.put(name, value);
	}
	
	public final Map getValues() {
		return values;
	}
	
	private Map values;
	
	private String name;	
}

/*
 * Lazily creates one Database from the app context on the first getInstance call, then returns
 * that same instance.
 */
package com.norsazo.tech.database;

import com.norsazo.common.Environment;

/**
 * 数据库容器
 */
public final class DatabaseHolder {

    private static Database instance = null;

    /**
     * 获取数据库对象
     * 
     * @return 数据库对象
     */
    public static Database getInstance() {
    	if (instance == null)
    	{
    		instance = new Database(Environment.getContext());
    	}
    	return instance;
    }
}

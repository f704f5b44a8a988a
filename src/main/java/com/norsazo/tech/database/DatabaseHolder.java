package com.norsazo.tech.database;

import android.content.Context;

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
    		instance = new Database((Context)Environment.getContext());
    	}
    	return instance;
    }
}

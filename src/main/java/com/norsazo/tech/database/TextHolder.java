/*
 * Holds one string value, null until setValue is called, returned as stored.
 */
package com.norsazo.tech.database;

/**
 * 为各个键的值定义统一的接口
 */
public class TextHolder
{
	private String value = null;

	public final String getValue()
    {
        return value;
    }     
	
	public final void setValue(String value)
	{
		this.value = value;
	}   
}

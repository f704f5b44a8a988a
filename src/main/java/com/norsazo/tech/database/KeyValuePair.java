/*
 * Holds a key and value string, separate from the inherited TextHolder value.
 */
package com.norsazo.tech.database;

/**
 * 键值对
 */
public final class KeyValuePair extends TextHolder
{
	public String key;
	public String value;
	
	public KeyValuePair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}

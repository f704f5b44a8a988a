/*
 * Holds a changed flag plus a map and a list, both created empty.
 */
package com.norsazo.menu;

import com.norsazo.common.List;
import com.norsazo.common.Map;

public final class ItemStore
{
	boolean changed;
	
	Map lookup;
	List entries;
	
	public ItemStore()
	{
		lookup=new Map();
		entries=new List();
	}
}

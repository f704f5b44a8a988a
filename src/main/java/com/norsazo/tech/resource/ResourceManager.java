/*
 * Creates one shared ResourceCache on the first call and returns the same instance afterwards.
 */
package com.norsazo.tech.resource;

public final class ResourceManager 
{	
	private static ResourceCache instance = null;
	public static ResourceCache getInstance()
	{
		if(instance == null)
		{
			instance = new ResourceCache();
		}
		
		return instance;
	}
}

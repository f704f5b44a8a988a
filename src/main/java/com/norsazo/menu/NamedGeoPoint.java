/*
 * Pairs a name with a point stored as truncated millionths of a degree, so 31.2345678 becomes
 * 31234567.
 */
package com.norsazo.menu;

public final class NamedGeoPoint
{
	public int latitudeE6;
	public int longitudeE6;
	public String name;
	
	public NamedGeoPoint(String name,double latitude,double longitude)
	{
		this.name=name;
		this.latitudeE6=(int)(latitude*1e6);
		this.longitudeE6=(int)(longitude*1e6);
	}
}

/*
 * Carries a point as latitude and longitude in millionths of a degree; accuracy starts at zero.
 */
package com.norsazo.menu;

import com.norsazo.common.EventArgs;

public final class GeoPointEventArgs extends EventArgs
{
	public int latitudeE6;
	public int longitudeE6;
	public int accuracy;
	
	public GeoPointEventArgs(double latitude,double longitude)
	{
		latitudeE6=(int)(latitude*1e6);
		longitudeE6=(int)(longitude*1e6);
		accuracy=0;
	}
}

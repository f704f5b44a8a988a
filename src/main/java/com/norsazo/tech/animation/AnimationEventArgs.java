/*
 * Event data holding an integer type; AnimationSet uses 0 for start and 1 for end.
 */
package com.norsazo.tech.animation;

import com.norsazo.common.EventArgs;

public final class AnimationEventArgs extends EventArgs
{		
	private int type;
	  	
	public AnimationEventArgs() 
	{
	    super();
	}
	
	public AnimationEventArgs(int type) 
	{
	    super();
	    this.type = type;
	}
	
	public final int getType()
	{
		return type;
	}
}

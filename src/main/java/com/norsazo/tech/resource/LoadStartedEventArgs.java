/*
 * Empty event data; it adds nothing beyond EventArgs.
 */
package com.norsazo.tech.resource;

import com.norsazo.common.EventArgs;

public final class LoadStartedEventArgs extends EventArgs
{		
	public LoadStartedEventArgs()
	{
		super();
	}
}

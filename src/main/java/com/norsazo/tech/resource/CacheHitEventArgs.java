/*
 * Empty event data; Resource raises it on loadedEvent when a task ends with bytes.
 */
package com.norsazo.tech.resource;

import com.norsazo.common.EventArgs;

public final class CacheHitEventArgs extends EventArgs
{
	public CacheHitEventArgs()
	{
		super();
	}
}

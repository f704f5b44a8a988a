/*
 * Carries one string through an event, such as MenuItem's event tag, url or action. The enabled
 * flag starts out true.
 */
package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

public final class ValueEventArgs extends EventArgs
{
	/** 事件获取或设置的值。*/
	public String value;

	/** 事件是否有效，创建时为true。*/
	public boolean enabled;
	
	public ValueEventArgs(String value)
	{
		this.value = value;
		this.enabled = true;
	}
}

/*
 * Event data pairing a text value with a boolean flag, both set by the constructor.
 */
package com.norsazo.menu;

import com.norsazo.common.EventArgs;

public final class StringFlagEventArgs extends EventArgs
{
	public String text;
	public boolean flag;
	
	public StringFlagEventArgs(String text,boolean flag)
	{
		this.text=text;
		this.flag=flag;
	}
}

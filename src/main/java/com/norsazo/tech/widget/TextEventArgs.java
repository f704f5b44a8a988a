/*
 * Event data that carries a single public text string for its handlers.
 */
package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

/** 文本事件数据 */
public final class TextEventArgs extends EventArgs
{
	public TextEventArgs(String text)
	{
		this.text = text;
	}
	
	/** 事件相关的文本 */
	public String text;
}

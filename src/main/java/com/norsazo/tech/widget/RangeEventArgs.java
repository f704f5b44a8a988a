package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

/**
 * 范围事件参数
 */
public final class RangeEventArgs extends EventArgs {
	/**
	 * The screen point of the tap; x and y are package-visible.
	 */
	int x = 0;
	int y = 0;

	public RangeEventArgs(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
}

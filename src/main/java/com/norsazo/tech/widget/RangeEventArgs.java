package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

/**
 * 范围事件参数
 */
public final class RangeEventArgs extends EventArgs {
	/**
	 * start and end are package-visible. No order between them is enforced.
	 */
	int start = 0;
	int end = 0;

	public RangeEventArgs(int start, int end) {
		super();
		this.start = start;
		this.end = end;
	}
}

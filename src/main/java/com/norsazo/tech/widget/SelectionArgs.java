/*
 * Event argument carrying one selection index, which RenderView.onEvent checks against the current
 * page.
 */
package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

public final class SelectionArgs extends EventArgs {
	public int index;

	public SelectionArgs(int index) {
		this.index = index;
	}
}

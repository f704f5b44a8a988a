package com.norsazo.tech.widget;

/**
 * A &lt;br/&gt; in a RichEdit: ends the current line.
 */
final class LineBreakElement extends Renderable {
	LineBreakElement(RichEdit owner) {
		super(owner);
	}

	@Override
	public final void layout(RichEdit newOwner) {
		this.owner = newOwner;
		int top = newOwner.lineTop;
		newOwner.endLine(top);
		// An empty line still takes one font line.
		if (newOwner.lineTop == top) {
			newOwner.lineTop += RenderView.getInstance().getFontHeight();
		}
	}
}

package com.norsazo.tech.widget;

/**
 * An inline element of a RichEdit that lays out its widget at the RichEdit's current position.
 * Its position is that of its content widget.
 */
public abstract class Renderable implements Element {

	/** The RichEdit that laid this element out last. */
	RichEdit owner;

	/** The RichEdit this element was bound to. */
	RichEdit host;

	/** The widget that shows this element. */
	Widget content;

	Renderable(RichEdit owner) {
		this.owner = owner;
	}

	/**
	 * Places the element at the owner's current position.
	 */
	public void layout(RichEdit newOwner) {
		this.owner = newOwner;
		bind(newOwner);
	}

	/**
	 * Adds the content to the host's current line. Does nothing by default.
	 */
	public void bind(RichEdit host) {
		this.host = host;
	}

	final void setLeft(int x) {
		content.setLeft(x);
	}

	final void setTop(int y) {
		content.setTop(y);
	}

	final int getTop() {
		return content.getTop();
	}

	final int getWidth() {
		return content.getWidth();
	}
}

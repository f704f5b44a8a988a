package com.norsazo.tech.widget;

/**
 * An &lt;a&gt; in a RichEdit: underlined text that raises its url when clicked.
 */
final class LinkElement extends Renderable {
	String text = "";
	String url = "";

	LinkElement(RichEdit owner) {
		super(owner);
	}

	@Override
	public final void layout(RichEdit newOwner) {
		this.owner = newOwner;
		TextLabel label = new TextLabel();
		label.setText(text);
		label.setUnderlined(true);
		label.setUrl(url);
		content = label;
		// A link that does not fit on the current line starts the next one.
		if (newOwner.lineX > 0 && newOwner.lineX + label.getWidth() > newOwner.getWidth()) {
			newOwner.endLine(newOwner.lineTop);
		}
		setLeft(newOwner.lineX);
		setTop(newOwner.lineTop);
		label.setParent(newOwner.contentPanel);
		newOwner.addLine(label);
		newOwner.advanceLineX(label.getWidth());
	}
}

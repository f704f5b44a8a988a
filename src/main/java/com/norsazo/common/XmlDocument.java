/*
 * Builds an XmlElement tree from a string with Android's pull parser, keeping a stack of open
 * elements so each start tag becomes a child of the innermost open one.
 */
package com.norsazo.common;

import android.util.Xml;
import java.io.StringReader;
import java.util.Stack;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses XML text into XmlElements. Text between elements is not kept.
 */
public class XmlDocument {
	private XmlElement root;

	/**
	 * On malformed text the elements read before the fault are kept.
	 */
	public void load(String text) {
		// Reset first, so that a null text, or a parse that fails before the first tag, leaves
		// getRoot returning null.
		root = null;
		if (text == null) {
			return;
		}
		Stack open = new Stack();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(text));
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					XmlElement element = new XmlElement(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						// Attributes are stored in the order the parser reports them.
						element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					if (open.isEmpty()) {
						root = element;
					} else {
						((XmlElement) open.peek()).addChild(element);
					}
					open.push(element);
				} else if (type == XmlPullParser.END_TAG) {
					// Each end tag pops the element its start tag pushed, because the parser
					// reports tags well nested.
					open.pop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadXml(String text) {
		load(text);
	}

	public XmlElement getRoot() {
		return root;
	}

	public XmlElement getRootElement() {
		return root;
	}
}

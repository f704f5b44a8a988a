package com.norsazo.common;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * An element of an XmlDocument: its name, attributes and child elements.
 */
public class XmlElement {
	private String name;
	private LinkedHashMap attributes = new LinkedHashMap();
	private Vector children = new Vector();

	public XmlElement(String name) {
		this.name = name;
	}

	void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	void addChild(XmlElement child) {
		children.addElement(child);
	}

	public String GetName() {
		return name;
	}

	/**
	 * Null when the attribute is absent.
	 */
	public String GetAttributeValue(String key) {
		return (String) attributes.get(key);
	}

	public String GetAttributeValue(String key, String defaultValue) {
		String value = GetAttributeValue(key);
		return value == null ? defaultValue : value;
	}

	public int GetChildCount() {
		return children.size();
	}

	public XmlElement GetChild(int index) {
		return (XmlElement) children.elementAt(index);
	}

	/**
	 * The first child of that name, or null.
	 */
	public XmlElement GetElement(String childName) {
		for (int i = 0; i < children.size(); i++) {
			if (GetChild(i).GetName().equals(childName)) {
				return GetChild(i);
			}
		}
		return null;
	}
}

/*
 * Thin wrapper over a Vector whose items field is public and indexed directly by callers.
 */
package com.norsazo.common;

import java.io.Serializable;
import java.util.Vector;

public class List implements Serializable {
	public Vector items;

	public List() {
		items = new Vector();
	}

	public List(int capacity) {
		items = new Vector(capacity);
	}

	public Object get(int index) {
		// An index out of range throws ArrayIndexOutOfBoundsException from the Vector.
		return items.elementAt(index);
	}

	public void add(Object item) {
		items.addElement(item);
	}

	public void set(int index, Object item) {
		items.setElementAt(item, index);
	}

	public void removeAt(int index) {
		items.removeElementAt(index);
	}

	public boolean remove(Object item) {
		return items.removeElement(item);
	}

	public int indexOf(Object item) {
		return items.indexOf(item);
	}

	public boolean contains(Object item) {
		return items.contains(item);
	}

	public List copy() {
		// Shallow copy: the new list shares the same element objects and is sized to the current
		// count.
		List list = new List(items.size());
		list.items.addAll(items);
		return list;
	}
}

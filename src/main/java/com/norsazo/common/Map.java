/*
 * Wraps a LinkedHashMap so keys, enumeration and queries keep insertion order. The whole table can
 * be stored as a Java-serialized object in an app-private file, and read back from it, through the
 * Context held by Environment.
 */
package com.norsazo.common;

import android.content.Context;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A map that keeps its keys in insertion order.
 */
public class Map {
	private LinkedHashMap table = new LinkedHashMap();

	public void put(Object key, Object value) {
		// Putting an existing key replaces its value but keeps the key's original position.
		table.put(key, value);
	}

	public Object get(Object key) {
		return table.get(key);
	}

	public Object remove(Object key) {
		return table.remove(key);
	}

	public boolean containsKey(Object key) {
		return table.containsKey(key);
	}

	public int size() {
		return table.size();
	}

	public void clear() {
		table.clear();
	}

	public List keys() {
		// Returns a new list of the keys, so callers may change the map while walking that list.
		List list = new List(table.size());
		list.items.addAll(table.keySet());
		return list;
	}

	public void putAll(Map map) {
		table.putAll(map.table);
	}

	public Enumerator enumerator() {
		// Iterates a copy of the table, so the map can change during enumeration without a
		// ConcurrentModificationException.
		return new Enumerator(new LinkedHashMap(table).entrySet().iterator());
	}

	/**
	 * Writes the entries to the application's private file of that name.
	 */
	public void saveToPrefs(String name) {
		Context context = Environment.getContext();
		if (context == null) {
			return;
		}
		try {
			// Every key and value must be serializable; otherwise writeObject throws, the error is
			// only printed and the file may be left partly written.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			try {
				out.writeObject(table);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the entries saved under that name; a missing file adds none.
	 */
	public void loadFromPrefs(String name) {
		Context context = Environment.getContext();
		if (context == null || !context.getFileStreamPath(name).exists()) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			try {
				// Merges into the current entries instead of replacing them, and saved keys
				// overwrite equal keys already present.
				table.putAll((LinkedHashMap) in.readObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class Enumerator {
		private Iterator iterator;

		Enumerator(Iterator iterator) {
			this.iterator = iterator;
		}

		public boolean hasNext() {
			return iterator.hasNext();
		}

		public Item next() {
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			return new Item(entry.getKey(), entry.getValue());
		}
	}

	public static class Item {
		private Object key;
		private Object value;

		Item(Object key, Object value) {
			this.key = key;
			this.value = value;
		}

		public Object getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}
	}
}

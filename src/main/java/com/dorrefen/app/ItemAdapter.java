package com.dorrefen.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * A list of PhotoEdition's filters, frames, templates or styles by name; the selected one is
 * highlighted.
 */
final class ItemAdapter extends ArrayAdapter<String> {
	private final String prefix;
	private int selectedIndex = -1;

	ItemAdapter(Context context, String prefix, String[] items) {
		super(context, android.R.layout.simple_list_item_1, items);
		this.prefix = prefix;
	}

	final void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	/**
	 * The name with the prefix, e.g. the asset folder of a frame.
	 */
	final String getItemValue(int index) {
		return prefix + getItem(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setBackgroundColor(position == selectedIndex ? 0xFF3366CC : 0);
		return view;
	}
}

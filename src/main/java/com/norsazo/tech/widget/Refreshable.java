package com.norsazo.tech.widget;

/**
 * A widget that arranges its children again once a child's layout attributes changed.
 */
public interface Refreshable
{
	void refresh();
}

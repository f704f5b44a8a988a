package com.norsazo.tech.widget;

/**
 * An inline element of a RichEdit.
 */
public interface Element
{
}

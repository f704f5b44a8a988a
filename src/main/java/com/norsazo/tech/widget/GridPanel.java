package com.norsazo.tech.widget;

/**
 * A container that ends the upward re-layout of Widget.relayoutUpward.
 */
public class GridPanel extends Container
{
}

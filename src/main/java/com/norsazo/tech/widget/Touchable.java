package com.norsazo.tech.widget;

/**
 * An element that can be touched or clicked.
 */
public interface Touchable extends Element {
}

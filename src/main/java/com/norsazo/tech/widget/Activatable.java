/*
 * Lets a caller ask whether an object is currently active.
 */
package com.norsazo.tech.widget;

abstract interface Activatable {
	boolean isActive();
}

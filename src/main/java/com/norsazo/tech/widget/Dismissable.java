/*
 * Lets a caller ask whether an object reports itself ready.
 */
package com.norsazo.tech.widget;

abstract interface Dismissable {
	boolean isReady();
}

package com.norsazo.tech.widget;

/**
 * Handles a touch that went down, moved or was released on a widget.
 */
abstract interface KeyHandler {
	boolean onTouchDown();

	boolean onTouchMove(int deltaY);

	boolean onTouchRelease(int speed);
}

package com.norsazo.tech.widget;

/**
 * Queries for busy state, per-key acceptance, and per-key repeat.
 */
abstract interface KeyHandler {
	boolean isBusy();

	boolean isKeyAccepted(int keyCode);

	boolean isKeyRepeating(int keyCode);
}

/*
 * Key code constants, mapped onto Android's KeyEvent codes.
 */
package com.norsazo.common;

import android.view.KeyEvent;

public class Key {
	public static final int CLEAR = KeyEvent.KEYCODE_CLEAR;
}

package com.norsazo.tech.http;

/**
 * Has no members; implementing it only tags a type.
 */
public interface Marker {
	
}

/*
 * Declares no members, so implementing it only tags a type.
 */
package com.dorrefen.app;

public interface Marker {
}

/*
 * Declares an empty interface with no methods or constants.
 */
package com.norsazo.a.sync;

public interface Marker {
}

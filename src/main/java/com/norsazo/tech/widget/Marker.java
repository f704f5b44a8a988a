/*
 * Declares an empty interface with no methods or constants.
 */
package com.norsazo.tech.widget;

public abstract interface Marker
{
}

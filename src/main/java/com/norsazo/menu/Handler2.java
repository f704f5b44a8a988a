/*
 * Declares Handler2 as an empty interface with no methods.
 */
package com.norsazo.menu;

public interface Handler2
{
}

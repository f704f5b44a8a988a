/*
 * Marker interface that declares no methods.
 */
package com.norsazo.tech.resource;

public interface ResourceListener 
{
}

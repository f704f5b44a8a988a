package com.norsazo.tech.animation;

/**
 * Marker interface with no methods; Animation holds one field of this type.
 */
public interface AnimationListener 
{
}

/*
 * Passes progress through unchanged, which gives constant speed.
 */
package com.norsazo.tech.animation.interpolator;

public final class LinearInterpolator implements Interpolator 
{
    @Override
    public final float getInterpolation(float input) 
    {
        return input;
    }
}

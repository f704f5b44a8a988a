/*
 * A cosine ease that is slow at both ends: 0 gives 0, 0.5 gives 0.5, 1 gives 1.
 */
package com.norsazo.tech.animation.interpolator;

public final class AccelerateDecelerateInterpolator implements Interpolator 
{

    @Override
    public final float getInterpolation(float input) 
    {
        return (float)(Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}

/*
 * Eases out by mirroring a square. With factor 1, 0.5 maps to 1 - 0.25 = 0.75, so motion starts
 * fast and slows.
 */
package com.norsazo.tech.animation.interpolator;

public final class DecelerateInterpolator implements Interpolator 
{
	private float factor = 1.0f;
    

    @Override
    public final float getInterpolation(float input) 
    {
        float result;
        if (factor == 1.0f) 
        {
            result = 1.0f - (1.0f - input) * (1.0f - input);
        } 
        else 
        {
            result = (float)(1.0f - Math.pow((1.0f - input), 2 * factor));
        }
        return result;
    }
}

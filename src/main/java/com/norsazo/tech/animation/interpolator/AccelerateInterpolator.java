/*
 * Eases in. This constructor fixes factor at 1, so progress is squared: 0.5 maps to 0.25.
 */
package com.norsazo.tech.animation.interpolator;

public final class AccelerateInterpolator implements Interpolator 
{
	private final float factor;
    private final double power;
   
    public AccelerateInterpolator() 
    {
        factor = 1.0f;
        // The exponent used by the pow branch, which runs only when factor differs from 1.
        power = factor * 2;
    }

    @Override
    public final float getInterpolation(float input) 
    {
        if (factor == 1.0f) 
        {
            return input * input;
        } 
        else 
        {
            return (float)Math.pow(input, power);
        }
    }
}

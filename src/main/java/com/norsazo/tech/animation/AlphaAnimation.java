/*
 * Fades between two opacities; the base class's frame timing calls applyTransformation, which
 * blends them into the given Transformation.
 */
package com.norsazo.tech.animation;

public final class AlphaAnimation extends Animation
{      
    private float mFromAlpha;
    private float mToAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) 
    {
        mFromAlpha = fromAlpha;
        mToAlpha = toAlpha;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) 
    {
        final float alpha = mFromAlpha;
        // Linear blend by eased time: from 1 to 0 at time 0.25 gives alpha 0.75.
        t.setAlpha(alpha + ((mToAlpha - alpha) * interpolatedTime));
    }
    
    @Override
    public final boolean hasEnd()
    {
        return false;
    }
}

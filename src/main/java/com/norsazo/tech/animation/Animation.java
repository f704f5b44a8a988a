/*
 * Per-frame timing for one animation. getTransformation turns a clock time into 0..1 progress,
 * applies the fill and reverse rules, eases the value through the interpolator and hands it to the
 * subclass hook applyTransformation. Subclasses resolve their endpoints in initialize, so it must
 * run before frames are drawn. Repeats re-anchor the clock by setting startTime back to -1.
 * restart and initialize reset the per-run flags.
 */
package com.norsazo.tech.animation;

import android.graphics.RectF;

import com.norsazo.tech.animation.interpolator.AccelerateDecelerateInterpolator;
import com.norsazo.tech.animation.interpolator.Interpolator;

public class Animation implements Cloneable
{
	/**
	 * Size modes read by resolveSize: a value taken as given, or taken as a fraction of the view's
	 * own size or of its parent's size.
	 */
	protected final static int ABSOLUTE    = 0;
    protected final static int RELATIVE_TO_SELF   = 1;
    protected final static int RELATIVE_TO_PARENT = 2;
	
    /**
     * AnimationSet reads these two flags directly to decide whether the set has started and
     * whether it has ended.
     */
    boolean ended = false;
    boolean started = false;
    
    private boolean cycleFlip = false;
    private boolean initialized = false;
    private boolean fillBefore = true;
    private boolean fillAfter = false;
    private boolean fillEnabled = false;

    private long startOffset;
    private long duration;
    
    /**
     * -1 means the clock is not anchored yet; the next getTransformation call takes its time as
     * the start.
     */
    private long startTime = -1;
    private int repeatCount = 0;
    private int repeatCounter = 0;
    /**
     * A value of 2 makes each repeat run in the opposite direction to the previous run, by
     * toggling cycleFlip.
     */
    private int repeatMode = 1;
    
    private Interpolator mInterpolator;
    private AnimationListener mListener;
    private boolean more = true;
    private boolean invalidated = false;
    /**
     * Lets getTransformation return true one more time on the first frame after expiry.
     */
    private boolean ActionExist = true;
    RectF invalidRect = new RectF();
    RectF tempRect = new RectF();
    
    Transformation transformation = 
    	new Transformation();
    Transformation tempTransformation = 
    	new Transformation();
    
    public Animation() 
    {
        // No initializer sets mInterpolator, so it is null here and the ease-in-out curve becomes
        // the default; setInterpolator replaces it.
        if (mInterpolator == null) 
        {
            mInterpolator = new AccelerateDecelerateInterpolator();
        }
    }
    
    /**
     * Hook for subclasses; this version leaves the transformation untouched.
     */
    protected void applyTransformation(float interpolatedTime, Transformation t) 
    {
    	
    }
    
    /**
     * Example: RELATIVE_TO_SELF with value 0.5 and size 200 gives 100. Unknown types fall back to
     * the raw value.
     */
    protected static float resolveSize(int type, float value, int size, int parentSize) 
    {
        switch (type) 
        {
            case ABSOLUTE:
                return value;

            case RELATIVE_TO_SELF:
                return size * value;

            case RELATIVE_TO_PARENT:
                return parentSize * value;

            default:
                return value;
        }
    } 

    /**
     * Does not touch startTime, started or ended; restart resets those. Subclasses call this first
     * and then resolve their sizes.
     */
    public void initialize(int width, int height, int parentWidth, int parentHeight) 
    {
        invalidRect.setEmpty();
        tempTransformation.clear();
        initialized = false;
        cycleFlip = false;
        repeatCounter = 0;
        ActionExist = true;
        more = true;
        initialized = true;
    }
    
    /**
     * Zero is allowed and makes the animation jump straight to its end state.
     */
    public final void setDuration(long durationMillis) 
    {
        if (durationMillis < 0) 
        {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        }
        duration = durationMillis;
    }
    
    public final void setInterpolator(Interpolator i) 
    {
        mInterpolator = i;
    }
    
    public boolean hasEnd() 
    {
        return true;
    }
    
    /**
     * Returns true while more frames are wanted.
     */
    public final boolean getTransformation(long currentTime, Transformation outTransformation) 
    {
    	// The first call anchors the clock, so progress counts from that call plus startOffset.
    	if(startTime == -1)
    	{
    		startTime = currentTime;
    	}
    	
        float normalizedTime;
        
        if (duration != 0) 
        {
            // Example: startTime 1000, offset 0, duration 400 and time 1100 give 0.25. The value
            // is negative until the offset has passed.
            normalizedTime = ((float) (currentTime - (startOffset + startTime))) / (float) duration;
        } 
        else if (currentTime < startTime) 
        {
            normalizedTime = 0.0f;
        } 
        else 
        {
            normalizedTime = 1.0f;
        }

        // Expiry is judged on the raw value, before any clamping.
        boolean expired = normalizedTime >= 1.0f;
        more = !expired;

        if (!fillEnabled) 
        {
            // With fill off, clamping keeps progress inside 0..1, so the condition below always
            // holds and a frame is always applied.
            normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
        }

        // With fill on, out-of-range progress is applied only when fillBefore or fillAfter allows
        // it.
        if ((normalizedTime >= 0.0f || fillBefore) && (normalizedTime <= 1.0f || fillAfter)) 
        {
            if (!started) 
            {
                started = true;
            }

            if (fillEnabled) 
            {
                normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
            }

            if (cycleFlip) 
            {
                // Reverse-mode repeats run backwards: 0.25 becomes 0.75.
                normalizedTime = 1.0f - normalizedTime;
            }

            float interpolatedTime = mInterpolator.getInterpolation(normalizedTime);
            applyTransformation(interpolatedTime, outTransformation);
        }

        if (expired) 
        {
            // When every repeat is used, the animation is marked ended once. A negative
            // repeatCount never matches the counter, which stays 0, so the animation repeats
            // indefinitely.
            if (repeatCount == repeatCounter) 
            {
                if (!ended) 
                {
                    ended = true;
                    if (mListener != null) 
                    {
                        
                    }
                }
            } 
            else 
            {
                if (repeatCount > 0) 
                {
                    repeatCounter++;
                }

                if (repeatMode == 2) 
                {
                    cycleFlip = !cycleFlip;
                }

                startTime = -1;

                more = true;
            }
        }

        // The first expired frame still returns true; later frames return false.
        if (!more && ActionExist) 
        {
            ActionExist = false;
            return true;
        }

        return more;
    }

	@Override
	protected final Animation clone() throws CloneNotSupportedException
	{
		// The copy gets its own scratch rectangles and transformations, so the two never share
		// frame state; the interpolator reference is shared.
		final Animation copy = (Animation) super.clone();
		copy.invalidRect = new RectF();
		copy.tempRect = new RectF();
		copy.transformation = new Transformation();
		copy.tempTransformation = new Transformation();
		
		return copy;
	}
	
    /**
     * AnimationSet passes -1 here, which leaves the next getTransformation call to pick the start
     * time.
     */
    public final void restart(long currentTime) 
    {
        startTime = currentTime;
        ended = false;
        started = false;
        cycleFlip = false;
        repeatCounter = 0;
        more = true;
    }
}

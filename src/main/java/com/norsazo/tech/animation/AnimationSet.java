/*
 * initialize must run before frames so each child can resolve its sizes. startFired and finished
 * carry state between frames, so each event is raised only on a change. start clears both flags
 * and rewinds every child.
 */
package com.norsazo.tech.animation;

import com.norsazo.common.Event;

import java.util.ArrayList;

/**
 * Runs a list of Animation together, composing their transformations each frame and raising start
 * and end events through one Event.
 */
public final class AnimationSet implements Cloneable
{
    /**
     * Bits kept in flags; addAnimation sets the two fill bits once a child whose hasEnd is true is
     * added.
     */
    private static final int FLAG_START_FIRED = 0x10;
    
    private static final int FLAG_FILL_AFTER = 0x40;
    
    private static final int FLAG_FILL_BEFORE_SET = 0x80;
    
    private int flags = 0;
    /**
     * A raw list; every element is cast back to Animation when used.
     */
    private ArrayList animations;
    private Transformation transformation;
    private boolean startFired;
    private Event animationEvent;
    private boolean finished;
    
    public AnimationSet()
    {
        flags &= ~FLAG_START_FIRED; 
        animations = new ArrayList();
        transformation = new Transformation();
        startFired = false;
        animationEvent = new Event(this);
        finished = false;
    }
    
    public final Event getEvent()
    {
    	return animationEvent;
    }

    public final void initialize(int width, int height) 
    {
    	ArrayList value = animations;
        int length = value.size();

        for (int i = 0; i < length; i++) 
        {
            Animation a = (Animation) value.get(i);
            // The parent size is fixed at 320 by 480, so any parent-relative value resolves
            // against it.
            a.initialize(width, height, 320, 480);
        }
    }
    
    public final void addAnimation(Animation a) 
    {
        animations.add(a);
        
        boolean noFillAfter = (flags & FLAG_FILL_AFTER) == 0;
        // AlphaAnimation reports no end, so it never sets these bits; the other animations do.
        if (noFillAfter && a.hasEnd()) 
        {
            flags |= FLAG_FILL_AFTER;
        }

        boolean noFillBefore = (flags & FLAG_FILL_BEFORE_SET) == 0;
        if (noFillBefore && a.hasEnd()) 
        {
            flags |= FLAG_FILL_BEFORE_SET;
        }
    }
    
    public final boolean getTransformation(long currentTime, Transformation t) 
    {
        final ArrayList value = animations;
        final int count = value.size();
        final Transformation temp = transformation;

        boolean more = false;
        boolean started = false;
        boolean ended = true;

        // Starts from identity, so the result holds only this frame's composition.
        t.clear();

        // Walking backwards while pre-concatenating gives T_last x ... x T_first, so the
        // first-added child's matrix acts on points first. Alphas multiply: 0.5 and 0.5 give 0.25.
        for (int i = count - 1; i >= 0; --i) 
        {
            final Animation a = (Animation) value.get(i);

            // The shared scratch transformation is cleared for each child, so no child inherits
            // the previous child's matrix.
            temp.clear();
            // The child is called before the OR, so every child still advances after more is
            // already true.
            more = a.getTransformation(currentTime, temp) || more;
            t.compose(temp);

            started = started || a.started;
            // The set has ended only if every child has; an empty set counts as ended and raises
            // type 1 on its first frame.
            ended = a.ended && ended;
        }
        
        // Raised on the first frame where any child has started, and not again until start clears
        // startFired.
        if (started && !startFired) 
        {
        	if(animationEvent != null)
        	{
        		// type 0: the set has started
	        	AnimationEventArgs args = new AnimationEventArgs(0);
	        	animationEvent.raise(args);
        	}
            startFired = true;
        }

        // Raised on every flip of the all-ended state, including a flip back to not ended after a
        // child restarts.
        if (ended != finished) 
        {
        	if(animationEvent != null)
        	{
        		// type 1: the ended state has changed
	        	AnimationEventArgs args = new AnimationEventArgs(1);
	        	animationEvent.raise(args);
        	}
            finished = ended;
        }

        return more;
    }
    
    /**
     * Each child re-anchors its clock on its next frame; the event flags are left unchanged.
     */
    public final void restart() 
    {
        final ArrayList value = animations;
        final int count = value.size();

        for (int i = 0; i < count; i++) 
        {
            ((Animation) value.get(i)).restart(-1);
        }
    }
    
    /**
     * Runs the set again from its first frame; the start and end events are raised anew.
     */
    public final void start() 
    {
        startFired = false;
        finished = false;
        restart();
    }
    
    /**
     * Stops the set: it counts as ended and the type 1 event is raised.
     */
    public final void cancel() 
    {
        // finished is already true, so another end event comes from getTransformation only if
        // ended turns false.
        finished = true;
        fireEvent();
    }
    
    /**
     * Raises type 1 without changing finished.
     */
    public final void fireEvent() 
    {
    	if(animationEvent != null)
    	{
	    	AnimationEventArgs args = new AnimationEventArgs(1);
	    	animationEvent.raise(args);
    	}
    }
    
	@Override
	protected final Object clone() throws CloneNotSupportedException 
	{
		// The copy gets a fresh scratch transformation and a clone of each child; the Event
		// reference is shared with the original.
		final AnimationSet copy = (AnimationSet) super.clone();
		copy.transformation = new Transformation();
		copy.animations = new ArrayList();
		
		final int count = animations.size();
		final ArrayList animations = this.animations;
		
        for (int i = 0; i < count; i++) 
        {
            copy.animations.add(((Animation) animations.get(i)).clone());
        }
		
		return copy;
	}
}

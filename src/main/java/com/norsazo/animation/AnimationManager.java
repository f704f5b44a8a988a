package com.norsazo.animation;

import com.norsazo.tech.animation.AlphaAnimation;
import com.norsazo.tech.animation.Animation;
import com.norsazo.tech.animation.AnimationSet;
import com.norsazo.tech.animation.ScaleAnimation;
import com.norsazo.tech.animation.TranslateAnimation;
import com.norsazo.tech.animation.interpolator.DecelerateInterpolator;
import com.norsazo.tech.widget.RenderView;

/**
 * Makes the page transitions by name. Each call gives a new AnimationSet, so a page's set and its
 * listeners are its own.
 */
public final class AnimationManager
{
	/** Length of a transition in milliseconds. */
	private static final long DURATION = 300;

	private static AnimationManager instance;

	public static synchronized AnimationManager getInstance()
	{
		if (instance == null)
		{
			instance = new AnimationManager();
		}
		return instance;
	}

	/**
	 * Gets the transition of the given name: System_PageForwardEnter/Leave (the new page comes in
	 * from the right, the old one leaves to the left), System_PageBackEnter/Leave (the other way)
	 * and System_LayerEnter (a layer fades and grows in). Any other name gives an empty set.
	 */
	public final AnimationSet getAnimation(String name)
	{
		int w = RenderView.getInstance().getScreenWidth();
		int h = RenderView.getInstance().getScreenHeight();
		AnimationSet set = new AnimationSet();
		if ("System_PageForwardEnter".equals(name))
		{
			add(set, new TranslateAnimation(w, 0, 0, 0));
		}
		else if ("System_PageForwardLeave".equals(name))
		{
			add(set, new TranslateAnimation(0, -w, 0, 0));
		}
		else if ("System_PageBackEnter".equals(name))
		{
			add(set, new TranslateAnimation(-w, 0, 0, 0));
		}
		else if ("System_PageBackLeave".equals(name))
		{
			add(set, new TranslateAnimation(0, w, 0, 0));
		}
		else if ("System_LayerEnter".equals(name))
		{
			add(set, new AlphaAnimation(0.0f, 1.0f));
			add(set, new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, w / 2, h / 2));
		}
		return set;
	}

	private static void add(AnimationSet set, Animation animation)
	{
		animation.setDuration(DURATION);
		animation.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(animation);
	}
}

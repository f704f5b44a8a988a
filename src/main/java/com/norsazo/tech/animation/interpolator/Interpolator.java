/*
 * Maps progress, which is 0..1 unless fill is enabled, to eased progress.
 */
package com.norsazo.tech.animation.interpolator;

public interface Interpolator 
{
	float getInterpolation(float input);   
}

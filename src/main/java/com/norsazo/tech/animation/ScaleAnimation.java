/*
 * Scales between two factor pairs about a pivot. The constructor stores the raw pivot, initialize
 * resolves it through resolveSize, and each frame interpolates both factors into a scale on the
 * transformation's matrix.
 */
package com.norsazo.tech.animation;

public final class ScaleAnimation extends Animation 
{
	private float startX;
    
    private float endX;
    
    private float startY;
    
    private float endY;
    
    private float pivotX;
    
    private float pivotY;
    
    /**
     * The constructor always sets ABSOLUTE, so the pivot is used in pixels as given.
     */
    private int pivotXType  = ABSOLUTE;
    
    private int pivotYType  = ABSOLUTE;
  
    private float pivotXValue = 0.0f;
    
    private float pivotYValue = 0.0f;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) 
    {
        startX = fromX;
        endX = toX;
        startY = fromY;
        endY = toY;
        
        pivotXType = ABSOLUTE;
        pivotYType = ABSOLUTE;
        
        pivotXValue = pivotX;
        pivotYValue = pivotY;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) 
    {
        float sx = 1.0f;
        float sy = 1.0f;

        // An axis whose start and end are both 1 stays at 1. Example: 0.5 to 1.5 at time 0.5 gives
        // 1.0.
        if (startX != 1.0f || endX != 1.0f) 
        {
            sx = startX + ((endX - startX) * interpolatedTime);
        }
        
        if (startY != 1.0f || endY != 1.0f) 
        {
            sy = startY + ((endY - startY) * interpolatedTime);
        }

        // At the origin, a plain scale is used; otherwise the scale is taken about the pivot
        // point.
        if (pivotX == 0 && pivotY == 0) 
        {
            t.getMatrix().setScale(sx, sy);
        } 
        else 
        {
            t.getMatrix().setScale(sx, sy, pivotX, pivotY);
        }
    }
    
    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) 
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // Resolved here rather than in the constructor because the sizes are only known at this
        // point.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }
}

/*
 * Moves a view between two offsets. The constructor stores raw values marked ABSOLUTE, initialize
 * resolves them through resolveSize into pixel endpoints, and each frame applyTransformation
 * interpolates between the endpoints and sets a translation on the matrix.
 */
package com.norsazo.tech.animation;

public final class TranslateAnimation extends Animation 
{
	/**
	 * The resolved endpoints stay zero until initialize runs.
	 */
	private float xFrom;
    
    private float xTo;
    
    private float yFrom;
    
    private float yTo;
    
    private int xFromType  = ABSOLUTE;
    private int xToType    = ABSOLUTE;
    private int yFromType  = ABSOLUTE;
    private int yToType    = ABSOLUTE;

    private float xFromValue = 0;
    private float xToValue   = 0;
    private float yFromValue = 0;
    private float yToValue   = 0;

    public TranslateAnimation(float fromXValue, float toXValue, float fromYValue, float toYValue) 
    {
        xFromValue = fromXValue;
        xToValue = toXValue;
        yFromValue = fromYValue;
        yToValue = toYValue;

        xFromType = ABSOLUTE;
        xToType = ABSOLUTE;
        yFromType = ABSOLUTE;
        yToType = ABSOLUTE;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) 
    {
        float dx = xFrom;
        float dy = yFrom;
        
        // An axis with equal endpoints keeps its fixed offset. Example: 0 to 100 at time 0.3 gives
        // 30.
        if (xFrom != xTo) 
        {
            dx = xFrom + ((xTo - xFrom) * interpolatedTime);
        }
        if (yFrom != yTo) 
        {
            dy = yFrom + ((yTo - yFrom) * interpolatedTime);
        }
        // setTranslate replaces the matrix contents rather than adding to them.
        t.getMatrix().setTranslate(dx, dy);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) 
    {
        // The base reset runs first; then the endpoints are resolved against the view and parent
        // sizes.
        super.initialize(width, height, parentWidth, parentHeight);
        
        xFrom = resolveSize(xFromType, xFromValue, width, parentWidth);
        xTo = resolveSize(xToType, xToValue, width, parentWidth);
        yFrom = resolveSize(yFromType, yFromValue, height, parentHeight);
        yTo = resolveSize(yToType, yToValue, height, parentHeight);
    }    
}

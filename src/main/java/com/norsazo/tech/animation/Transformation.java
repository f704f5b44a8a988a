/*
 * Holds one frame's result: an alpha and a matrix. Animations write into it, AnimationSet clears
 * and composes several of them, and callers read the alpha and matrix back.
 */
package com.norsazo.tech.animation;

import android.graphics.Matrix;

public final class Transformation 
{
    private static int TYPE_IDENTITY = 0x0;
    
    private static int TYPE_ALPHA = 0x1;
    
    private static int TYPE_MATRIX = 0x2;
    
    private static int TYPE_ALL = 
            TYPE_ALPHA | TYPE_MATRIX;
    
    private float alpha;
    
    private Matrix matrix;
    
    private int type;

    public Transformation() 
    {
        clear();
    }

    /**
     * Reuses the existing matrix. Resetting to identity and full opacity makes a cleared
     * transformation compose as a no-op.
     */
    public final void clear() 
    {
        if (matrix == null) 
        {
            matrix = new Matrix();
        } 
        else 
        {
            matrix.reset();
        }
        
        alpha = 1.0f;
        type = TYPE_ALL;
    }
    
    public final void setAlpha(float alpha) 
    {
        this.alpha = alpha;
    }
    
    /**
     * The alpha multiplies and the other matrix is pre-concatenated, so this becomes this x t; the
     * argument is left unchanged.
     */
    public final void compose(Transformation t) 
    {
        alpha *= t.alpha;
        matrix.preConcat(t.matrix);
    }
    
    public final Matrix getMatrix() 
    {
        return matrix;
    }

    public final float getAlpha() 
    {
        return alpha;
    }

    @Override
    public final String toString() 
    {
        StringBuilder sb = new StringBuilder(64);
        sb.append("Transformation");
        sb.append("{alpha=").append(alpha);
        sb.append(" matrix=").append(matrix.toShortString());
        sb.append('}');
        
        return sb.toString();
    }
}

/*
 * A full-width overlay that paints a background, either a solid colour or a vertical gradient,
 * over child widgets that report loading. Its ProgressBar and its text child named "loadingText"
 * are looked up from the children once, at the first onDraw, setText or setProgress, and cached
 * after that. setText both sets the message and shows or hides the overlay.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public final class LoadingOverlay extends Widget
{
	/** 叠加的图片控件。 */
	private ImageWidget image = null;
	
	/** 图片序号。 */
	private int imageIndex = 0;
	
	/** 是否启用叠加控件。 */
	private boolean enabled = true;
	
	/** 是否已经绑定了子控件。 */
	private boolean hasBoundChildren;

	/** 偏移量。 */
	private int offset = 80;
	
	/** 叠加层填充的颜色模式，1代表纯色，2代表渐变。*/
	private int fillMode = 1;
	
	/** 渐变颜色的起始色。 */
	private int gradientStart = 0xff4d4d4d;
	
	/** 渐变颜色的终止色。 */
	private int gradientEnd = 0xff101010;
	
	private ProgressBar loadingIndicator;//叠加层的进度条。
	private EllipsizedText loadingText;//叠加层的文本框。
	
	/**
	 * Text colour starts as opaque white.
	 */
	public LoadingOverlay()
	{
		this.layoutWidth = -1;
		this.textColor = 0xffffffff;
	}
	
	/**
	 * 绑定子控件。
	 * */
	private void bindChildren()
    {
		// Binding happens only once, because hasBoundChildren is never reset; children added later
		// are not picked up. If there are several ProgressBar children, the last one wins.
		for(int i=0, size=this.children.items.size(); i<size; i++)
		{
			Widget child = (Widget)this.children.get(i);
			
			if (child instanceof ProgressBar)
            {
                this.loadingIndicator = (ProgressBar)child;
                
            }
			else if (child instanceof EllipsizedText && child.getName().equals("loadingText"))
            {
                this.loadingText = (EllipsizedText)child;
                
            }
        }

        this.hasBoundChildren = true;
    }

	/**
	 * 重置进度条。
	 * */
	public final void reset()
    {
		if (this.loadingIndicator != null)
        {
			this.loadingIndicator.reset();
        }
    }
	
	@Override
	public final void onDraw(Canvas canvas)
	{
		if(!this.visible)
			return;
		
		if (!this.hasBoundChildren)
        {
            this.bindChildren();
        }
		
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
		
		// fillMode 1 paints only when the background's alpha byte is nonzero. fillMode 2 shades
		// from gradientStart at the top to gradientEnd at the bottom, and the shader is cleared
		// afterwards so later uses of paint are not shaded. Any other mode paints nothing.
		if(this.fillMode == 1)
		{
			if((resolvedBackgroundColor & 0xFF000000) != 0)
			{
				paint.setColor(this.resolvedBackgroundColor);
				canvas.drawRect(0.0F, 0.0F, this.width, this.height, paint);
			}
		}
		else if(this.fillMode == 2)
		{
			 
			LinearGradient shader = null;
			shader =  new LinearGradient(0.0f,0.0f,0.0f,this.height,this.gradientStart, this.gradientEnd , Shader.TileMode.MIRROR);
			
			paint.setShader(shader);
			
			canvas.drawRect(0.0f, 0.0f, this.width, this.height, paint);
			paint.setShader(null);
		}
	}
	
	/**
	 * 设置显示文本信息。
	 * */
	public final void setText(String text)
    {
		if (!this.hasBoundChildren)
        {
            this.bindChildren();
        }
		
		if(this.loadingText != null)
		{
			this.loadingText.setText(text);
		}
		
		// An empty text hides the overlay and any other text shows it. Both paths go through
		// setVisible, which resets the indicator.
		if (!text.equals(""))
        {
            this.setVisible(true);
            
        }
        else
        {
        	this.setVisible(false);
            
        }
		
		this.invalidate();
    }
	
	/**
	 * 设置加载进度条的进度。
	 * */
	public final void setProgress(int progress)
	{
		if (!this.hasBoundChildren)
        {
            this.bindChildren();
        }
		
		if(this.loadingIndicator != null)
		{
			this.loadingIndicator.setProgress(progress);
		}
	}
	
	@Override
	public final void setVisible(boolean visible)
	{
		// Showing and hiding alike stop the indicator and set its progress back to 0.
		this.visible = visible;
		
		if(this.loadingIndicator != null)
		{
			this.loadingIndicator.stop();
			this.loadingIndicator.setProgress(0);
		}
	}
}
/*-------<!-- ACTION-SCRIPT-DOCUMENTATION -->
 *
 * LoadingOverlay控件。
 *
-------------------------------------------*/

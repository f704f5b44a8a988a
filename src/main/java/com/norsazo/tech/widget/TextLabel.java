/*
 * Draws a single-line text label that sizes itself to its text by default and ignores setWidth and
 * setHeight while auto-size is on. When focused, it paints a four-stop rounded gradient, the
 * selected text colour and the focus border; otherwise it paints the plain background, text colour
 * and border. A label set to scrolling instead wraps its text to its width while focused and
 * cycles through the lines, requesting a redraw every frame. Indentation shifts the text right,
 * and the underline applies only to unindented text.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;

import com.norsazo.common.List;

/** 文字标签 */

public final class TextLabel extends KeyScreen
{
	
	private boolean autoSize = true;	//是否自动调整尺寸

	/**
	 * With autoSize on the call is ignored, since the size comes from the text.
	 */
	@Override
	public final void setHeight(int value)
	{
		if(!autoSize)
		{
			super.setHeight(value);
			invalidate();
		}
	}
	
	/** 是否有下划线 */
	private boolean underlined = false;
	
	@Override
	public final void onDraw(Canvas canvas)
	{
		if(!isVisible())
			return;
		
		paint.setAntiAlias (true);

		paint.setTextSize(textSize);
		// A border of the previous frame leaves the paint in STROKE.
		paint.setStyle(Paint.Style.FILL);
	    if (isFocused())
	    {	    
	    	if((resolvedSelectedBackgroundColor & 0xFF000000) != 0)
	    	{
	    		// The stops 0, 0.5, 0.5 and 1 give a two-tone fill split at mid height, drawn as a
	    		// rounded rectangle with 6 px corners.
	    		LinearGradient gradient = new LinearGradient(0, 0,0, height,
	    				new int[] {gradientStartColor,gradientMidStartColor,gradientMidEndColor,gradientEndColor}, 
	    				new float[] {0, 0.5f,0.5f, 1},
	    				Shader.TileMode.MIRROR);
	    		
	    		gradientActive = true;
	    		paint.setShader(gradient);
	    		canvas.drawRoundRect(new RectF(0, 0, width, height), 6, 6, paint);
	    		paint.setShader(null);
	    	}
	    	paint.setColor(resolvedSelectedTextColor);
	    	if(!scrolling)
	    	{
	    		if(!indented)
	    		{
	    			// The baseline sits 2 px below the font's top extent. The underline is drawn
	    			// only for unindented text.
	    			canvas.drawText(getText(), 0, 0 - (paint.getFontMetrics()).top + 2, paint);
	    			
					if(underlined)
						canvas.drawLine(0, height-3, width, height-3, paint);
				}
				else
					canvas.drawText(getText(), indentWidth, 0 - (paint.getFontMetrics()).top + 2, paint); 
	    	}
	    	else
	    	{
	    		// 逐行滚动显示折行后的文字
	    		List lines = wrapText(text,width,0);
	    		scrollOffset++;
	    		final int spanCycle = 16;
	    		int index = scrollOffset / (spanCycle + RenderView.getInstance().getFontHeight() + 2) % lines.items.size();
	    		int nextIndex = (scrollOffset / (spanCycle + RenderView.getInstance().getFontHeight() + 2) + 1) % lines.items.size();
	    		int dy = 0;
	    		if((scrollOffset % (spanCycle + RenderView.getInstance().getFontHeight() + 2)) > spanCycle)
	    			dy = scrollOffset % (spanCycle + RenderView.getInstance().getFontHeight() + 2) - spanCycle;
	    		
	    		// The next line is drawn font height plus 2 px lower, so it slides into view as dy
	    		// grows.
	    		canvas.drawText((String)lines.get(index), 0, 0 - dy - paint.ascent() + 2,paint);
	    		// With a single line, nextIndex equals index and only one line is drawn.
	    		if(nextIndex != index)
	    			canvas.drawText((String)lines.get(nextIndex), 0, 0 - dy +  RenderView.getInstance().getFontHeight() + 4 - paint.ascent(),paint);
	    		// Requests another frame so the animation keeps running while the label is
	    		// focused.
	    		invalidate();
	    	}
	    	
    		if (hasFocusBorder())
	    	{
	    		paint.setColor (resolvedSelectedBorderColor);
	    		paint.setStyle(Paint.Style.STROKE);
	    		canvas.drawRect(0, 0, width - 1, height - 1, paint);
	    	}
	    }
	    else	//未被选中
	    {			    	
	    	if((resolvedBackgroundColor & 0xFF000000) != 0)
	    	{
	    		paint.setColor(resolvedBackgroundColor);
	    		paint.setStyle(Paint.Style.FILL);
	    		canvas.drawRect(0, 0, width, height, paint);
	    	}
	    	paint.setColor(resolvedTextColor);
	    	if(!indented)
	    	{
	    		// Unfocused text bases its baseline on the ascent instead of fontMetrics.top and
	    		// never scrolls.
	    		canvas.drawText(getText(), 0, 0 - paint.ascent() + 2, paint);
	    		if(underlined)
					canvas.drawLine(0, height - 3, width, height-3, paint);
			}
			else
				canvas.drawText(getText(), indentWidth, 0 - paint.ascent() + 2, paint); 
			
			if (hasBorder())
	    	{
	    		paint.setColor(resolvedBorderColor);
	    		paint.setStyle(Paint.Style.STROKE);
	    		canvas.drawRect(0, 0, width - 1, height - 1, paint);
	    	}
	     }
	}
	
	private int gradientStartColor	= 0xFF02ABDA;
	private int gradientMidStartColor =	0xFF0299CE;
	private int gradientMidEndColor	= 0xFF0299CE;
	private int gradientEndColor	= 0xFF0285C1;
	private int padding = 0;
	private boolean gradientActive = false;
	
	public TextLabel()
	{
		super();
		this.backgroundColor = 0x00000000;
		this.selectedBackgroundColor = 0xFFFFFFFF;
	}
	
	/// <summary>
	/// 设置文本
	/// </summary>
	private	String text = "";
	public final void setText(String value)
	{
		// Null becomes empty. With autoSize on, the size is remeasured through the superclass
		// setters, because this class's own setters ignore calls in that state.
		text = value==null?"":value;
		if(autoSize)
		{
			super.setWidth (measureWidth (getText(), textSize));
			super.setHeight (getTextHeight(textSize));
		}
		invalidate();
	}
	
	/** 是否自动换行滚行 */
	private boolean scrolling = false;
	
	/** 滚动偏移量 */
	private int scrollOffset = 0;
	
	@Override
	public final boolean isReady() 
	{
		// Sends a centre-key press to itself, then always reports ready.
		handleKey (KeyEvent.KEYCODE_DPAD_CENTER);
	  return true;
	}
	
	@Override
	public final void setSelected(boolean value)
	{
		super.setSelected(value);
		// Restarts scrolling text from its first line on every selection change.
		scrollOffset = 0;
	}

	public final void setUnderlined(boolean value)
	{
		this.underlined=value;
	}
	@Override
	public final void setWidth(int value)
	{
		if(!autoSize)
		{
			super.setWidth(value);
			invalidate();
		}
	}
	/**
	 * Left offset in pixels for indented text; indented labels are drawn without an underline.
	 */
	private final int indentWidth = 5;
	/** 缩进 */
	private boolean indented = false;
	public final void indent()
	{
		indented = true;
	}
	
	public final void setAutoSize(boolean value)
	{
		autoSize = value;
	   if (autoSize)
	   {
		   // Turning auto-size on remeasures with measureText and the font height, not the
		   // textSize-based measures that setText uses.
		   super.setWidth (measureText (getText()));
		   super.setHeight (RenderView.getInstance().getFontHeight());
	   }
	   invalidate();
	}
		
	public final String getText()
	{
		if(this.text==null)
			this.text="";
			return this.text;
	}
	
	public final void setScrolling(boolean value)
	{
		this.scrolling=value;
	}
}

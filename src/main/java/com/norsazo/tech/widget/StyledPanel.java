/*
 * Paints a panel whose background is a solid colour, a two-colour gradient or a four-stop vertical
 * gradient (gradientMode), drawn as a rectangle or one of three rounded shapes (shapeMode).
 * setStyleMode loads preset colours and a gradient mode, and its styleMode also selects separator
 * lines that onDraw adds. When focused, the panel uses the pressed colours and the focus border;
 * otherwise it uses the normal colours and border. With autoLayout on, layoutChildren and
 * relayoutFrom stack children vertically and grow the panel to fit them.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.norsazo.common.List;
import com.norsazo.common.Trace;

/**
 * 拥有离散收集功能和Style功能的InteractivePanel
 */
public final class StyledPanel extends KeyScreen
{
	private int cursorY;

	private int defaultTopColor = 0xFF33AAFF;
	private int defaultBottomColor= 0xFF016CFF;

	/**
	 * 控件对象自身的布尔标识，用于flag所有者控件对象的某些状态
	 */
	private boolean initialized = true;	
	
	// 1:纯色 2:两色渐变 3:四段渐变
	private int gradientMode = 1;
	// 1:矩形 2:圆角矩形 3:下部延伸的圆角矩形 4:上部延伸的圆角矩形
	private int shapeMode = 1;
	
	/**
	 * Gradient stops for the normal state. In gradient mode 3, the Mid pair forms the lower half.
	 */
	private int normalStartColor = 0xFFFFFFFF;
	private int normalEndColor = 0xFFFFFFFF;
	private int normalMidStartColor = 0xFFFFFFFF;
	private int normalMidEndColor = 0xFFFFFFFF;

	/**
	 * Matching gradient stops for the pressed (focused) state.
	 */
	private int pressedStartColor = 0xFF8AD8FF;
	private int pressedEndColor = 0xFF40C0FF;// EndColor

	private int pressedMidStartColor = 0xFF63CBFF;
	private int pressedMidEndColor	= 0xFF0CC0FF;
	  
	/**
	 * When set, layout stacks visible children and resizes the panel. When clear, layoutChildren
	 * only re-adds the children.
	 */
	private boolean autoLayout = false;

	//
	// 风格模式
	//
	private int separatorColor = 0x00000000;

	/**
	 * The top-edge line is drawn in this colour under style 4 while focused.
	 */
	private int dividerColor = 0x00000000;	//分割线颜色
	
	/**
	 * Chooses preset colours and which separator lines onDraw adds; see setStyleMode.
	 */
	private int styleMode = 0;		
	
	public StyledPanel()
	{
	    super();
		selectedBackgroundColor = 0xFFFFFFFF;
		/** 默认的背景色,即未被选中状态下的颜色 */
	    int defaultColor =  0xFF0489AE;
		setBackground(defaultColor);		
	}
	
	/** 绘制控件的背景 */
	private void drawBackground(Canvas canvas, boolean pressed)
	{
		paint.setAntiAlias(true);

		if(getHeight() <= 0)
			Trace.writeLog("InterActivePanel.GetHeight()=" + getHeight() + "\tsUrl=" + url);

		// Stays null in mode 1, where the paint colour alone fills the shape.
		Shader shader = null;
		switch (gradientMode)
		{
			case 1:
				if (pressed)
					paint.setColor(resolvedSelectedBackgroundColor);
				else
					paint.setColor(resolvedBackgroundColor);			
				break;
			case 2:
				if (pressed)
					shader = new LinearGradient(0, 0, 0, height, pressedStartColor, pressedEndColor, Shader.TileMode.MIRROR);
				else
					shader = new LinearGradient(0, 0, 0, height, normalStartColor, normalEndColor, Shader.TileMode.MIRROR);			
				break;		
			// Stops 0, 0.5, 0.5 and 1 make the top half run from the start colour to the end
			// colour and the bottom half from midStart to midEnd, with a hard change at the
			// middle.
			case 3:
				if (pressed)
					shader = new LinearGradient(0, 0, 0, height,new int[] {
						pressedStartColor,
						pressedEndColor, pressedMidStartColor,
						pressedMidEndColor}, new float[] { 0, 0.5f, 0.5f, 1} , Shader.TileMode.MIRROR);
				else
					shader = new LinearGradient(0, 0, 0, height,new int[] {
						normalStartColor,
						normalEndColor, normalMidStartColor,
						normalMidEndColor}, new float[] { 0, 0.5f, 0.5f, 1} , Shader.TileMode.MIRROR);
				break;
		}

		if (shader != null)
			paint.setShader(shader);

		switch (shapeMode)
		{
			case 1:
				canvas.drawRect(0, 0, width, height, paint);
				break;
			case 2:
				canvas.drawRoundRect(new RectF(0,0,width,height), 6, 6,paint);
				break;
			// Extends the shape 6 px below the panel height, so its lower rounded corners lie
			// outside it. Shape 4 does the same above the top.
			case 3:
				canvas.drawRoundRect(new RectF(0,0,width,height + 6), 6, 6,paint);
				break;
			case 4:
				canvas.drawRoundRect(new RectF(0,-6,width,height), 6, 6,paint);
				break;
			default:
				break;
		}

		// The paint is the shared field, so the shader is cleared before other drawing reuses it.
		paint.setShader(null);
	}
	
	/** 绘制控件的边框 */
	private void drawBorder(Canvas canvas, boolean pressed)
	{
		// Uses a fresh Paint, so border settings do not carry into the shared field.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if(pressed)
			paint.setColor(resolvedSelectedBorderColor);
		else
			paint.setColor(resolvedBorderColor);
		paint.setStyle(Paint.Style.STROKE);
		
		switch (shapeMode)
		{
			case 1:
				paint.setAntiAlias(false);
				canvas.drawRect(0, 0, width - 1, height - 1, paint);
				break;
			case 2:
				canvas.drawRoundRect(new RectF(0,0,width,height),6, 6,paint);
				break;
			case 3:
				canvas.drawRoundRect(new RectF(0,0,width,height + 6), 6, 6,paint);
				// Shapes 3 and 4 also draw a straight line along the edge where the rounded part
				// extends outside the panel.
				canvas.drawLine(0,height,width,height,paint);
				break;
			case 4:
				canvas.drawRoundRect(new RectF(0,-6,width,height), 6, 6,paint);
				canvas.drawLine(0,0,width,0,paint);
				break;
			default:
				break;
		}	
	}

	/** 设置正常背景色开始颜色 */
	private void setNormalStartColor(int value)
	{
		// Each colour setter also overwrites backgroundColor or selectedBackgroundColor. Setting
		// the start and then the end colour therefore leaves it at the end colour.
		normalStartColor=value;
		backgroundColor=value;
	}
	/** 设置正常背景色结束颜色 */
	private void setNormalEndColor(int value)
	{
		normalEndColor=value;
		backgroundColor = value;
	}
	/** 设置选中背景色开始颜色 */
	private void setPressedStartColor(int value)
	{
		pressedStartColor=value;
		selectedBackgroundColor=value;
	}
	/** 设置选中背景色结束颜色 */
	private void setPressedEndColor(int value)
	{
		pressedEndColor = value;
		selectedBackgroundColor=value;
	}
	
	/** 渲染面板的可见内容 */
  @Override
  public final void onDraw(Canvas canvas)
  {
  	if(!this.isVisible())
	{
		return;
	}

		Paint paint = new Paint();
		paint.setAntiAlias(true);

	    // A focused panel uses the pressed colours and the focus border. The background is skipped
	    // when the selected colour's alpha is zero.
	    if (isFocused())
	    {	    	
	    	if((resolvedSelectedBackgroundColor & 0xFF000000) != 0)
	    	{
	    		drawBackground(canvas, true);
	    	}	    	
	    	if(hasFocusBorder())
	    	{
	    		drawBorder(canvas, true);
        }

    	// When focused, style 4 adds a top line in dividerColor; styles 0 and 1 add nothing.
    	switch(styleMode)
    	{
	    	case 0:
	    	case 1:
	    		;
	    		break;
	    	case 4:
	    		paint.setColor(this.dividerColor);
	    		canvas.drawLine(1, 0, this.getWidth() - 2, 0, paint);
	    		break;
	    	default:
	    		;
	    		break;
    	}
    	
	    }
  	    else	//未被选中
	    {
	    	if((resolvedBackgroundColor & 0xFF000000) != 0)
	    	{
	    		drawBackground(canvas, false);
	    	}
	    	if(hasBorder())
	    	{
	    		drawBorder(canvas, false);
	    	}
	    	
	    	// 顶部分隔线
	    	switch(styleMode)
	    	{
	    		// When unfocused, styles 3 and 4 draw a top separator from x 1 to width minus 2.
	    		case 3:
		    	{
		    		paint.setColor(this.separatorColor);
		    		canvas.drawLine(1, 0, this.getWidth() - 2, 0, paint);
		    		break;
		    	}
	    		case 4:
		    	{
		    		paint.setColor(this.separatorColor);
		    		canvas.drawLine(1, 0, this.getWidth() - 2, 0, paint);
		    	}
	    	}
	    }
	  
	  	// 底部横线
	  	switch(styleMode)
	  	{
	    	// Style 2 draws a bottom line in either state, with anti-aliasing off on the shared
	    	// paint.
	    	case 2:
	    	{
	    		this.paint.setColor(0xFFFFFFFF);
	    		this.paint.setColor(0xFFB7B7B7);
	    		this.paint.setAntiAlias(false);
	    		canvas.drawLine(0,height - 1,width,height - 1,this.paint);
	    		break;
	    	}
	  	}
	}
	
	/**
	 * Under the draw lock, keeps children up to endChild and restacks the rest downward from 2 px
	 * below it. Nothing happens if endChild is not a child.
	 */
	public final void relayoutFrom(Widget endChild)
	{	
		synchronized(RenderView.getDrawLock())
		{
		    List tmpChildren = null;

		    int loop = children.indexOf(endChild);

		    if(loop >= 0)
			{
		    	tmpChildren = children.copy();

				int num = children.items.size();
				loop = num - 1;
				
				while(loop > children.indexOf(endChild))
				{
					children.removeAt(children.items.size() - 1);
					--loop;
			
				}
				cursorY = endChild.getTop() + endChild.getHeight() + 2;
				loop = children.indexOf(endChild) + 1;
				while(loop < num)
				{
					Widget control = (Widget)tmpChildren.get(loop);					
					children.add(control);

				    control.setTop(cursorY);

				    cursorY = cursorY + control.getHeight();
				    ++loop;

			    }
			    // The panel grows to cursorY plus 2 only when autoLayout is on.
			    if(autoLayout)
				    this.setHeight (cursorY + 2);
			}
		}
	}
	
	public final void setAutoLayout(boolean flag)
	{
		autoLayout = flag;
	}
	/**
	 * 重新排列所有的子控件
	 */
	public final void layoutChildren()
	{
	    // Rebuilds the child list. Only visible children, and only with autoLayout on, take part
	    // in stacking.
	    List list = this.getChildren().copy();

	    children.items.removeAllElements();

	    int num = list.items.size();
	    int loop = 0;
	    cursorY = 0;

	    while(loop < num)
		{
	      Widget control = (Widget)list.get(loop);
    	  children.add(control);
  	      if(autoLayout &&control.isVisible()) 
	      {
	        // A child still at top 0 is stacked at cursorY. A child with its own top only pushes
	        // cursorY past its bottom plus 2; top 50 and height 20 give at least 72.
	        if(control.getTop() == 0)
	        {
	          control.setTop(cursorY);
	          cursorY = cursorY + control.getHeight();
	        }
	        else
	        {
	          int bottom = control.getTop() + control.getHeight() + 2;
	          if(bottom > cursorY)
		          cursorY = bottom;
	        }	        	  
	        // The height is refreshed after every stacked child, to cursorY plus 2.
	        if(autoLayout)
		        this.setHeight (cursorY + 2);
	      }
	      ++loop;
	    }
	}
	  
	/**
	 * 是否自动调整子控件的布局
	 */
	public final boolean isAutoLayout()
	{
	  return autoLayout;
	}
	  
	/**
	 * 设置控件的外观模式
	 */
	public final void setShapeMode(int mode)
	{
		this.shapeMode = mode;
	}	
	  
	/**
	 * 面板控件风格的模式属性
	 */
	public final void setStyleMode(int mode)
	{
		this.styleMode = mode;

		// Modes 2 to 7 load preset colours. Modes 2 to 4, 6 and 7 use two-colour gradients and 5
		// uses the four-stop one; any other mode, including 0 and 1, falls back to a solid colour.
		switch(this.styleMode)
		{
			case 7:
	    	{
	    		gradientMode = 2;
	    		setNormalStartColor(0xFFFFFFFF);
				setNormalEndColor(0xFFFFFFFF);
	    		break;	
	    	}
			case 6:
	    	{
	    		gradientMode = 2;
	    		setNormalStartColor(0xFFFFF04B);
				setNormalEndColor(0xFFBCA003);
				// Style 6 also sets the text colour.
				setTextColor(0xFF524633);
	    		break;	
	    	}
	    	case 5:
	    	{
	    		gradientMode = 3;
	    		setNormalStartColor(0xFF7F7F7F);
				setNormalEndColor(0xFF666666);
				normalMidStartColor = 0xFF666666;
				// Each assignment overwrites the previous one. backgroundColor ends at the mid-end
				// colour, and selectedBackgroundColor at the pressed mid-end colour.
				backgroundColor = normalMidStartColor;
				normalMidEndColor = 0xFF4D4D4D;
				backgroundColor = normalMidEndColor;
				
				setPressedStartColor(0xFF02B3E5);
				setPressedEndColor(0xFF0298CD);
				pressedMidStartColor = 0xFF0298CD;
				selectedBackgroundColor = pressedMidStartColor;
				pressedMidEndColor = 0xFF017CB4;
				selectedBackgroundColor = pressedMidEndColor;
	    		break;
	    	}
	    	case 3:
	    	{
	    		gradientMode = 2;
				setNormalStartColor(0xFFF2F2F2);
				setNormalEndColor(0xFFE6E6E6);
				this.separatorColor = 0xFFFFFFFF;
	    		break;
	    	}
			case 4:
	    	{
	    		gradientMode = 2;
				setNormalStartColor(0xFFBEBEBE);
				setNormalEndColor(0xFF9A9A9A);
				setPressedStartColor(0xFF02ABDA);
				setPressedEndColor(0xFF0285C1);
				this.separatorColor = 0xFFD9D9D9;
				this.dividerColor = 0xFF00C7FF;
	    		break; 
	    	}
			case 2:
	    	{
	    		gradientMode = 2;
	    		setNormalStartColor(0xFFFFFFFF);
				setNormalEndColor(0xFFFFFFFF);
	    		break;
	    	}
	    	default:
			{
				this.gradientMode = 1;
			}
		}
	}  
	
	@Override
	public final void setBackground(int color)
	{
		super.setBackground(color);
		// Every background change clears initialized.
		this.initialized = false;
	}

}

/*
 * Arranges child widgets in one of three flows chosen by layoutMode: left-to-right with wrapping,
 * centred rows, or right-to-left rows. The panel's height grows with the laid-out content. Each
 * child is placed relative to the entry just before it in children, so arrangeChild expects the
 * child to be appended already; relayout rebuilds the list one child at a time for this reason. In
 * modes 0 and 2, an EllipsizedText that overflows is replaced by one new line control per wrapped
 * line. cursorY and contentHeight record the bottom of the layout and drive both the panel height
 * and the scroll thumb drawn by onDraw.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norsazo.common.List;
import com.norsazo.common.Trace;

/**
 * 一个将包含的控件依次排列的面板控件，可排列单行或多行，根据内容的宽度和高度动态调整面板的大小，类似于Html中的可换行的流式布局
 */
public final class StackPanel extends Panel
{	
	/**
	 * Layout offsets shared by every StackPanel. All are zero, so rows start at the left edge and
	 * at the top.
	 */
	private static int defaultX = 0;		
	private static int rightMargin = 0;
	private static int topMargin = 0;
	private static int defaultGap = 0;


	/**
	 * spacing is the horizontal gap between neighbours in a row, and verticalGap separates rows.
	 * layoutMode selects 0 wrapping, 1 centred or 2 right-to-left; any other value leaves children
	 * unplaced.
	 */
	private int spacing = 0;	
	private int verticalGap = 0;
	private int layoutMode = 0;

	/**
	 * Builds one wrapped line. It copies the source's background colour, turns off ellipsis and
	 * auto-size, and sets the height to one font height; callers set the width and position.
	 */
	private static EllipsizedText CreateLine(EllipsizedText control,String sText)
	{
		EllipsizedText result = new EllipsizedText();
		result.setBackgroundColor(control.getBackgroundColor());
		result.disableEllipsis();
		result.setAutoSize(false);
		result.setHeight (RenderView.getInstance().getFontHeight());
		result.setText(sText);
		return result;
	}

	 public StackPanel()
	 {
		  super();
		  initialized = true;
	 }

	/**
	 * Centres rows within the usable width, which excludes the scrollbar when the panel is
	 * scrollable. The first child is centred at the top, and a child after a break-after control
	 * starts a new centred row.
	 */
	private void arrangeCentered(Widget control)
	{
		int x,y;
		int width = scrollable?this.getWidth () - scrollbarWidth - rightMargin:this.getWidth() - rightMargin;
		x = (width - control.getWidth())>>1;
		y = topMargin;

		
	    int nNum = this.children.items.size();
		if(nNum > 1)
		{
			Widget preControl = (Widget)children.get(nNum - 2);
			Trace.writeLog("the control is " + control.getClass() + "  the childControls num : " +  nNum + "brakafer :" + preControl.isBreakAfter());
			if(preControl.isBreakAfter())
			{
				x = (width - control.getWidth())>>1;
				y =  + preControl.getTop() + preControl.getHeight() + verticalGap;  
			}
			else
			{
				// Walks back from the previous control while the top stays the same, adding each
				// width plus spacing to this control's width.
				int tmpWidth = control.getWidth();
				int tmpX = 0;
				for(int loop = nNum - 2; loop >= 0; -- loop)
				{
					Widget tmpCtrl = (Widget)children.get(loop);
					if(tmpCtrl.getTop() == preControl.getTop())
					{
						tmpWidth = tmpCtrl.getWidth() + spacing + tmpWidth;
					}
					else
					{
						break;
					}
				}
				
				// If the combined row would overflow, this control starts a new centred row below
				// instead.
				if(tmpWidth > width)
				{
					x = (width - control.getWidth())>>1;
					y =  preControl.getTop() + preControl.getHeight() + verticalGap;  
				}
				else
				{
					// 均分这些控件
					tmpWidth = (width - tmpWidth) >> 1;
					
					// Recentres every control on the previous control's row. The first starts at
					// half the free space, and each next one starts at the prior right edge plus
					// spacing. Example: width 200, two 40-wide controls, spacing 10: the total is
					// 90, so the lefts are 55 and 105.
					for(int loop =0; loop <= nNum - 2; ++ loop)
					{
						Widget tmpCtrl = (Widget)children.get(loop);
						if(tmpCtrl.getTop() == preControl.getTop())
						{
							tmpWidth = tmpWidth + tmpX;
							tmpCtrl.setLeft(tmpWidth);
							tmpX = spacing;
							tmpWidth = tmpCtrl.getLeft();
							tmpWidth = tmpWidth + tmpCtrl.getWidth();
						}
					}
					
					x = preControl.getLeft() + preControl.getWidth() + spacing;
					y =  preControl.getTop();  

				}
			
			}
		}
		
		// A TextLabel that still overruns the width is switched to scrolling display rather than
		// resized.
		if(control instanceof TextLabel)
		{
			if(control.getWidth () + x > width)
			{
				TextLabel labelControl = (TextLabel)control;
				labelControl.setScrolling (true);
			}
		}
		control.setLeft(x);
		control.setTop(y);
		// cursorY marks this control's bottom. Because the constructor sets initialized, the panel
		// height follows it.
		this.cursorY = y + control.getHeight();
		if(initialized)
			this.setHeight (this.cursorY);
	 	this.contentHeight = cursorY;
		invalidate();
	 	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		paint.setAntiAlias (true);

		// The background is filled only when the colour's alpha byte is non-zero.
		if((resolvedBackgroundColor & 0xff000000) != 0)
		{
		  		paint.setColor (resolvedBackgroundColor);
		  		paint.setStyle(Paint.Style.FILL);
		  		canvas.drawRect(0, 0, width, height, paint);
		  }

		  if( hasBorder())
	  	  {
	  		paint.setColor (resolvedBorderColor);
	  		paint.setStyle(Paint.Style.STROKE);
	  		canvas.drawRect(0, 0, width - 1, height - 1, paint);
	  	  }

	  	if(this.scrollable)	//滚动条在StackPanel中的绘制
	  	{
	  		paint.setColor (scrollTrackColor);
	  		paint.setStyle(Paint.Style.FILL);
	  		canvas.drawRect(width - scrollbarWidth, 0, width , height , paint);

	  		// The thumb length scales with the visible share of the content. Height 100 over
	  		// content 400 gives 25.
	  		int thumbHeight = height ;
			if(this.cursorY != 0)
				thumbHeight = this.getHeight () * this.getHeight () / contentHeight;
			int topY = 0;
			
			if(this.getChildren().items.size() > 0)
			{
				// The first child's top goes negative as the content scrolls up, so it serves as
				// the scroll offset.
				topY = ((Widget)this.getChildren().get(0)).getTop();
			}
			int thumbTop = 0;
			
			// Maps the offset onto the free track. A first child top of -150 with the figures
			// above gives 150*75/300 = 37.
			if(contentHeight > this.getHeight())
				thumbTop = -1 * topY * (this.getHeight () - thumbHeight)/ (contentHeight - this.getHeight ());
			
			paint.setColor(scrollThumbColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(width - scrollbarWidth, thumbTop , width , thumbTop + thumbHeight, paint);
			paint.setColor(scrollTrackColor);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(width - scrollbarWidth, thumbTop , width - 1, thumbTop + thumbHeight -1, paint);
		}
	}
	 
	/**
	 * 重新布局收集的子控件对象
	 * @param child 要进行布局的子控件对象
	 */
	@Override
	public final void arrangeChild(Widget child)
	{
		// Dispatches on layoutMode. Mode 2 is laid out inline here.
		switch(this.layoutMode)
		{
		case 0:
			//自左向右收集
			arrangeWrapping(child);
			break;
		case 1:
			//居中收集
			arrangeCentered(child);
			break;
		case 2:
			//布局控件，直接自右向左排列
			int x,y;
			// The usable width excludes the right margin and, when the panel is scrollable, the
			// scrollbar.
			int width = this.getWidth () - rightMargin - 0;
			if(scrollable)
			{
				width = this.getWidth() - scrollbarWidth - rightMargin - 0;
			}
			x = width - child.getWidth ();
			y = topMargin;

		  int nNum = children.items.size();
			  
			if(nNum > 1)
			{
				Widget preControl = (Widget)children.get(nNum - 2);
				Trace.writeLog("the control is " + child.getClass() + "  the childControls num : " +  nNum + "brakafer :" + preControl.isBreakAfter());
				if(preControl.isBreakAfter())
				{
					x = width - child.getWidth ();
					y =  preControl.getTop()+ preControl.getHeight() + verticalGap;  
				}
				else
				{
					Trace.writeLog("the @@control is " + child.getClass() + "  the childControls num : " +  nNum);
					// Places the child to the left of the previous one. When its right edge would
					// fall below 0, it starts a new right-aligned row instead.
					x = preControl.getLeft() - child.getWidth() - spacing;
					y = preControl.getTop();  
					if(x + child.getWidth() < 0)
					{
						x = width - child.getWidth ();
						y =  preControl.getTop()+ preControl.getHeight() + verticalGap;  
					}
				}
			  
			}
			
			boolean wrapped = false;
			if(child instanceof EllipsizedText)
			{
				EllipsizedText labelControl = (EllipsizedText)child;
				// A text child that crosses the left edge is detached from children and re-added
				// as wrapped lines.
				if(x <0)
				{	
					//显示一部分文字					
					labelControl.parent = null;
					this.children.remove(labelControl);
	
					// wrapText receives the panel width and the distance from the child's right
					// edge to the usable right edge.
					List wrappedLines = wrapText(labelControl.getText (), width, width - (child.getWidth () + x));
					
					int wrappedLinesSize = wrappedLines.items.size();
					
					for(int i = 0; i < wrappedLinesSize - 1; i ++)
					{
						EllipsizedText lineControl =  CreateLine(labelControl,(String) wrappedLines.get(i));
						// Lines before the last get the child's on-screen width, which is its
						// right edge. A width of 60 at x -20 gives 40.
						lineControl.setWidth (child.getWidth () + x);
						lineControl.setBreakAfter(child.isBreakAfter ());
						lineControl.setTop(y);
						lineControl.setParent(this);

						x = defaultX;
						y = lineControl.getTop() + lineControl.getHeight() + verticalGap;
					}
		  		
					// The last line auto-sizes and keeps the original child's breakAfter flag.
					EllipsizedText newControl = CreateLine(labelControl,(String) wrappedLines.get(wrappedLines.items.size() - 1));
					newControl.setAutoSize(true);
					newControl.setBreakAfter(child.isBreakAfter ());			
					Trace.writeLog("control.GetBreakAfter() : " +  child.isBreakAfter ());
					newControl.setLeft(x);
					newControl.setTop(y);
					newControl.setParent(this);
						
					x = defaultX;
					y = newControl.getTop() + newControl.getHeight() + verticalGap;
					
					cursorY = y + newControl.getHeight ();
					wrapped = true;
				}
			}
			else if(child instanceof TextLabel)
			{
				if(child.getWidth () + x > width)
				{
					TextLabel labelControl = (TextLabel)child;
					labelControl.setScrolling (true);
				}
			}
			 	
			// Unwrapped children are positioned directly. Wrapped ones were replaced by new lines,
			// so the original child is not placed.
			if(!wrapped)
			{
		  		child.setLeft(x);
		  		child.setTop(y);
		  		cursorY = y + child.getHeight ();
			}
		  	if(initialized)
			  this.setHeight (cursorY);
  			contentHeight = cursorY;
		  	invalidate();
		 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hidden children are skipped entirely, so they keep their old position and never change
	 * cursorY.
	 */
	private void arrangeWrapping(Widget child)
	{
		if (!child.isVisible())
			return;
		
		int x,y;
		int width = scrollable?this.getWidth () - scrollbarWidth - rightMargin:this.getWidth() - rightMargin;
		x = defaultX;
		y = topMargin;
		
		
	    int nNum = children.items.size();		
		// The previous control is the last visible one before this child.
		while(nNum > 1 && !((Widget)children.get(nNum - 2)).isVisible())
			--nNum;
		if(nNum > 1)
		{
			Widget preControl = (Widget)children.get(nNum - 2);
			
			if(preControl.isBreakAfter())
				{
					x = defaultX;
					y =  preControl.getTop() + preControl.getHeight () + verticalGap;  
				}
			else
				{
					x = preControl.getLeft() + preControl.getWidth() + spacing;
					y = preControl.getTop();  
					// A start at or past the usable width forces a new row at defaultX below the
					// previous control.
					if(x >= width)
					{
						x = defaultX;
						y =  preControl.getTop()+ preControl.getHeight() + verticalGap;  
					}
			
				}
		}
		
		
		boolean wrapped = false;
		if(child instanceof EllipsizedText)
		{
			EllipsizedText labelControl = (EllipsizedText)child;
			// An overrunning EllipsizedText is detached from children and re-added as the lines
			// returned by wrapText, which receives the start offset x.
			if(child.getWidth () + x > width)
			{
				labelControl.parent = null;
				children.remove(labelControl);

				List wrappedLines = wrapText(labelControl.getText (), width, x);
				int wrappedLinesSize = wrappedLines.items.size();
				for(int i = 0; i < wrappedLinesSize - 1; i ++)
				{
					EllipsizedText lineControl =  CreateLine(labelControl,(String) wrappedLines.get(i));
					lineControl.setWidth (width - x);
					lineControl.setLeft(x);
					lineControl.setTop(y);
					lineControl.setParent(this);
					x = defaultX;
					y = lineControl.getTop() + lineControl.getHeight() + verticalGap;
				}
		  		
				// The last line auto-sizes and keeps the original breakAfter flag, so a following
				// break still applies.
				EllipsizedText newControl = CreateLine(labelControl,(String) wrappedLines.get(wrappedLines.items.size()-1));
				newControl.setAutoSize(true);
				newControl.setBreakAfter(child.isBreakAfter ());	
					
				newControl.setLeft(x);
				newControl.setTop(y);
				newControl.setParent(this);
						
				x = defaultX;
				y = newControl.getTop() + newControl.getHeight() + verticalGap;
					
				cursorY = y + newControl.getHeight ();
				wrapped = true;
			}
		}
		
		else if(child instanceof TextLabel)
		{
			if(child.getWidth () + x > width)
			{
				TextLabel labelControl = (TextLabel)child;
				labelControl.setScrolling (true);
			}
		}
		
		if(!wrapped)
		{
	 		child.setLeft(x);
	  		child.setTop(y);
	  		cursorY = y + child.getHeight ();
		}
	  	if(initialized)
		  this.setHeight (cursorY);
			contentHeight = cursorY;
			// This second setHeight replaces the first, leaving the panel two pixels taller than
			// its content.
			if(initialized)
				this.setHeight (contentHeight + 2);
	  	this.invalidate(); 
	}
	
	/**
	 * 重新布局所有子控件
	 */
	@Override
	public final void relayout()
	{
		// Copies, clears and re-adds the children one at a time, so each arrangeChild call sees
		// only the earlier siblings as its layout context.
		List list = this.getChildren().copy();
		children.items.removeAllElements();
		cursorY = 0;
		int loop = 0;
		int num = list.items.size();
		while(loop < num)
		{
			Widget control = (Widget)list.get(loop);
			children.add(control);
			arrangeChild(control);
			++loop;
		}
		//for all child
		this.contentHeight = cursorY;
	 	this.invalidate();
	  }
	
	/**
	 * 指定父控件是否可以向上滚屏
	 * @param pixels 要滚屏的象素数量
	 * @return 如果滚屏元素允许向上滚屏则返回true,否则返回false
	 */
	@Override
	public final boolean canScrollUp (int pixels)
	{
	  // Scrolling is refused in both directions, and isScrollable reports false whatever pixels
	  // is.
	  return false;
	}  
	/**
	 * 指定元素是否可以向下滚屏
	 * @param pixels 要滚屏的象素数量
	 * @return 如果滚屏元素允许向下滚屏则返回true,否则返回false
	 */	  
	@Override
	public final boolean canScrollDown (int pixels)
	{
	  return false;
	}  
	
	  //! 默认当前不可滚动
	/**
	 * 指定字符层是否可滚动
	 * @return 如果滚屏元素允许滚屏则返回true,否则返回false
	 */
	@Override
	public final boolean isScrollable()
	{
	  return false;
	}
	
	public final void setSpacing(int value)
	{
		this.spacing = value;
	}
		
	 public final void setVerticalGap (int value)
	 {
		 verticalGap = value;
	 }
	 
	 public final void setLayoutMode(int mode)
	  {
		  layoutMode = mode;
	  }
	@Override
	public final void relayoutFrom(Widget endChild)
	{	
		// Runs under the RenderView draw lock while the list is truncated and refilled. Nothing
		// changes if endChild is not a child.
		synchronized(RenderView.getDrawLock())
		{
		    List tmpChildren = null;

		    int loop = children.indexOf(endChild);
		    
		    if(loop >= 0)
			{
		    	tmpChildren = children.copy();

				int num = children.items.size();
				loop = num - 1;
				
				// Removes every child after endChild; the copy keeps them for re-adding.
				while(loop > children.indexOf(endChild))
				{
					children.removeAt(children.items.size() - 1);
					--loop;
				}
				
				// Later children are restacked vertically, starting 2 px under endChild, ignoring
				// spacing, verticalGap and their left. An endChild with top 10 and height 20 puts
				// the next child at 32.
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
				if(initialized)
					this.setHeight (cursorY + 2);
			contentHeight = cursorY;
		  }
		}
    }
	  
	 @Override
	 public final void setWidth(int value)
	 {
		 // The new width is dropped only when the parent is a Panel whose layout width equals this
		 // panel's current width.
		 if(!(this.parent instanceof Panel) || ((Panel)this.parent).getLayoutWidth() != width)
		 {
			width = value ;
			invalidate();
		 }
	 } 
}

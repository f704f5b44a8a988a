/*
 * A text block that turns a string into a list of lines and draws them. With wrapping on, the text
 * is wrapped to the width and can be cut to a maximum height or line count; with wrapping off, the
 * text is split at newlines and the width becomes that of the widest line. With autoHeight on, the
 * height follows the number of lines. In scrolling mode each draw shows one group of lines and
 * then moves on to the next group.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norsazo.common.List;
import com.norsazo.common.StringProcessor;

/**
 * 显示文本的块。
 * */
public final class TextBlock extends Widget
{
	//类常量。
	static int lineSpacingFactor = -106;
	
	/** 显示的文本。 */
	private String text;

	/** 是否自动换行。 */
	private boolean wrapText;

	/** 行列表。 */
	private List lines = new List();

	/** 偏移量。 */
	private int scrollOffset;

	/** 是否支持翻转显示。 */
	private boolean scrolling = false;
	
	/** 是否自动改变控件高度。 */
	private boolean autoHeight = true; //是否自动调整高度 默认为true
	
	/** 当开启翻转效果时，当前显示项的位置。 */
	private int scrollIndex = 0;
	
	/** 当开启翻转效果时，翻转的步长，按行计数。 */
	private int scrollStep = 0;

	/**
	 * A value of 0 means no limit. Both limits are read only when wrapped text is set.
	 */
	private int maxHeight=0;
	private int maxLines=0;

	/**
	 * 初始化新的实例，并设置文本块的宽度为屏幕宽度。
	 * */
	public TextBlock()
	{
		//高度在计算后设置，而不是在这里。
		this.height = 0;
		this.width = RenderView.getInstance().getScreenWidth();

		this.wrapText = true;
	}

	/**
	 * This has an effect only when autoHeight is off. The height also sets how many lines each
	 * scroll moves: 60 px with a 20 px font gives a step of 3.
	 */
	@Override
	public final void setHeight(int value)
	{
		//修改高度起作用
		if (!this.autoHeight)
		{
			this.height = value;
			
			//当开启翻转效果时，设置步长。
			this.scrollStep = value / RenderView.getInstance().getFontHeight();
		}
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		if (!this.isVisible())
		{
			return;
		}

		this.paint.setTextSize(this.textSize);
		this.paint.setAntiAlias(true);

		float fontTop = this.paint.getFontMetrics().top;

		if ((this.resolvedBackgroundColor & 0xFF000000) != 0)
		{
			this.paint.setColor(this.resolvedBackgroundColor);
			this.paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0.0F, 0.0F, this.width, this.height, this.paint);
		}
		
		// The focus border of the previous frame leaves the paint in STROKE.
		this.paint.setStyle(Paint.Style.FILL);
		if(this.selected)
		{
			this.paint.setColor(this.resolvedSelectedTextColor);
		}
		else
		{
			this.paint.setColor(this.resolvedTextColor);
		}
		
		RenderView.getInstance();
		// Lines are drawn 2 px closer together than the font height, and scrollOffset shifts all
		// of them up.
		int lineHeight = RenderView.getInstance().getFontHeight() - 2;
		
		//支持翻转效果时，每次只显示一个区域。
		if(!scrolling)
		{
			for (int i = 0, size = this.lines.items.size(); i < size; i++)
			{
				int y = i * lineHeight - this.scrollOffset;
				// fontTop is negative, so y - fontTop moves the baseline down until the glyph tops sit at y.
				canvas.drawText((String)this.lines.get(i), 0, y - fontTop, this.paint);
			}
		}
		else
		{
			int size = this.lines.items.size();
			for (int i = this.scrollIndex;
				i < size && i <= this.scrollIndex + this.scrollStep; i++)
			{
				//用i减去scrollIndex，使第一项为0，其他项紧随其后。
				int y = (i - this.scrollIndex) * lineHeight - this.scrollOffset;
				canvas.drawText((String)this.lines.get(i), 0, y - fontTop, this.paint);
			}
			
			//索引位置后移一个步伐，直到最后一项。
			this.scrollIndex += this.scrollStep;
			
			//重新刷新。
			if(this.scrollIndex >= size)
			{
				this.scrollIndex = 0;
			}
		}
		// The focus border is drawn in STROKE style and leaves the paint that way, which is why
		// the next draw sets FILL again.
		if (this.isFocused())
		{
			this.paint.setColor(this.resolvedBorderColor);
			this.paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(0.0F, 0.0F, this.width - 1, this.height - 1, this.paint);
		}
	}

	/**
	 * 设置显示的文本。
	 * @param text 显示的文本。
	 * */
	public final void setText(String text)
	{
		// Null is stored as an empty string.
		if (text == null)
		{
			text = "";
		}
		
		this.text = text;
		
		if (this.wrapText)
		{
			this.lines = wrapText(text, this.width, 0);
			
			//最大绘制行数
			if(this.maxHeight != 0 || this.maxLines != 0)
			{
				int totalLines = this.lines.items.size();
				// The limit is the number of whole font heights in maxHeight, but at least 1, and
				// lowered to maxLines when both are set. A maxHeight of 50 with a 20 px font gives
				// 2; with maxLines of 1 it drops to 1.
				int max = Math.max(1, this.maxHeight / RenderView.getInstance().getFontHeight());
				if(this.maxHeight == 0)
				{
					max = this.maxLines;
				}
				else if(this.maxLines != 0)
				{
					if(max>this.maxLines)
					{
						max = this.maxLines;
					}
				}
				// Drop the lines past max, then cut 2 characters from the last kept line and
				// append "...". Example: "hello world" becomes "hello wor...". A cap below one
				// line keeps one line.
				if(totalLines > max)
				{
					//超过最大行。
					for(int j=max; j<totalLines; j++)
					{
						this.lines.removeAt(max);
					}
					String strPreLast = (String)this.lines.get(max - 1);
					strPreLast = 
						(strPreLast.length()>2) ? strPreLast.substring(0,strPreLast.length()-2) : strPreLast;
					strPreLast = strPreLast + "...";
					this.lines.removeAt(max - 1);
					this.lines.add(strPreLast);
				}
			}
		}
		else
		{
			//每个换行符分隔一行。
			this.lines.items.removeAllElements();
			
			// Without wrapping, the existing width is not used for breaking lines.
			String[] items = StringProcessor.split(this.text, "\n");
	
			for (int i = 0; i < items.length; i++)
			{
				this.lines.add(items[i]);
			}
			
			//多行。
			int w = 0;
			

			// The width is set to that of the widest line.
			for (int i = 0, s=this.lines.items.size(); i<s; i++)
			{
				int nw = measureText((String)lines.get(i));
				
				if (nw > w)
				{
					w = nw;
				}
			}
	
			//直接设置宽度。
			super.setWidth(w);
		}
	
		if (this.autoHeight)
		{
			// Each line adds one less than the font height: 3 lines with a 20 px font give 57 px.
			super.setHeight(this.lines.items.size() * (RenderView.getInstance().getFontHeight() - 1));
		}

		this.invalidate();
	}

	/**
	 * 获取或设置控件是否自动换行。
	 * @param wrapText 指示控件是否自动换行的标志。
	 * */
	public final void setWrapText(boolean wrapText)
	{
		// Only the flag changes; the lines are split again at the next setText, or at setWidth
		// when wrapping is on.
		this.wrapText = wrapText;
		this.invalidate();
	}
	
	@Override
	public final void setWidth(int value)
	{
		// Setting the same width does nothing. A new width re-wraps the current text when wrapping
		// is on.
		if (value != this.width)
		{
			this.width = value;
			
			if (this.wrapText)
			{
				this.setText(this.text);
			}
			
			this.invalidate();
		}
	}

	/**
	 * 设置或获取控件行内容是否开启翻转显示。
	 * @param scrolling 指示控件行内容是否开启翻转显示的标志。
	 * */
	public final void setScrolling(boolean scrolling)
	{
		// Takes effect at the next draw, which starts from the current scrollIndex.
		this.scrolling = scrolling;
	}
	
	/**
	 * 设置最大显示的文本行数。
	 * @param lines 控件最大显示的文本行数。
	 * */
	public final void setMaxLines(int lines)
	{
		this.maxLines = lines;
	}
	
	/**
	 * 设置自适应高度。
	 * @param autoHeight 指示控件是否自动计算高度的标识。
	 * */
	public final void setAutoHeight(boolean autoHeight)
	{
		// Must be false for setHeight to take effect.
		this.autoHeight = autoHeight;
	}
	
	/**
	 * 设置最大显示高度。
	 * @param pixels 控件最大的高度。
	 * */
	public final void setMaxHeight(int pixels)
	{
		this.maxHeight = pixels;
	}
	
	@Override
	public final int getWidth() {
		return this.width;
	}
	

	@Override
	public final int getHeight() {
		return this.height;
	}
}
/*--------------<!-- ACTION-SCRIPT-DOCUMENTATION -->
 *
 * TextBlock控件，显示一个文本块，用于显示普通文本。
 *
-----------------------------------------------------*/

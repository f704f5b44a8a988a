/*
 * A drop-down selector: it draws a rounded box with the current caption and a fixed icon, and
 * keeps its choices as TextLabels inside a MenuView that sits in a Popup page. A click or the
 * centre key opens the popup by pushing it onto RenderView's screen stack. The popup's events come
 * back to onEvent, where a picked item sets the caption and selectedValue, closes the popup and
 * raises clickEvent with that item's url. While enabled, the box sizes itself from the widest
 * label, and setWidth and setHeight are ignored; once disabled, they take effect and the labels no
 * longer resize it.
 */
package com.norsazo.tech.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.List;
import com.norsazo.tech.resource.ResourceManager;

/**
 * 浮动层显示。
 * 类说明：组合框控件，默认以下拉菜单的形式显示。
 *
 */
public final class ImageButton extends KeyScreen
{
	/** 要显示的内容图标。 */
	private static Bitmap icon = null;

	/**
	 * Loaded once for the class, so every instance draws the same icon bitmap.
	 */
	static
	{
		//加载下拉图标。
		icon = (Bitmap)ResourceManager.getInstance().getResource("Image~/ui_12.png").getContent();
	}

	/** 需要显示的文本内容。 */
	private String caption = "";

	public final String getCaption()
	{
		return this.caption;
	}

	public final void setCaption(String value)
	{
		this.caption = value;
		this.invalidate();
	}

	/** 选中的值。 */
	private Object selectedValue;

	public final Object getSelectedValue()
	{
		return this.selectedValue;
	}

	/**
	 * Clears the selection on every item, then selects the first item whose data equals the value
	 * and takes its text as the caption. A null value, or one that matches no item, leaves every
	 * item unselected and keeps the previous caption.
	 */
	public final void setSelectedValue(Object value)
	{
		this.selectedValue = value;

		//把所有选项设置为不选中状态
		for(int i=0, size=this.menu.getItems().items.size(); i<size; i++)
		{
			if(((MenuItem)this.menu.getItems().get(i)).isSelected())
			{
				((MenuItem)this.menu.getItems().get(i)).setSelected(false);
			}
		}

		this.invalidate();


		List items = this.menu.getItems();

		if(this.selectedValue != null)
		{
			for (int i = 0; i < items.items.size(); i++)
			{
				TextLabel menuItem = (TextLabel)items.get(i);

				if (this.selectedValue.equals(menuItem.getData()))
				{
					this.setCaption(menuItem.getText());
					menuItem.setSelected(true);
					break;
				}
			}
		}
	}

	/** 菜单区域。 */
	private MenuView menu = new MenuView();

	/** 弹出选择框的外框。 */
	private Page popup = new Popup();

	/** 是否启用组合框。 */
	private boolean enabled = true;

	/** 水平方向内容的最大宽度。 */
	private int maxLabelWidth = 0;

	//最大的可见数
	private final int maxVisible=5;

	//是否被点击。
	private boolean pressed = false;

	//按钮点击事件，外框关闭时触发此事件
	private Event clickEvent = new Event(this);
	public final Event getClickEvent()
	{
		return this.clickEvent;
	}

	/**
	 * 初始化的结构函数。
	 * */
	public ImageButton()
	{
		//默认点击
		this.setClickable(true);
		this.setFocusable(true);

		//将pop的属性设置好
		this.popup.setClickable(true);
		this.popup.setFocusable(true);

		this.menu.setLeft(2);
		this.menu.setTop(2);

		//将菜单绑定到pop中
		this.menu.setParent(this.popup);

		//pop的事件监听
		this.popup.eventBus.addListener(this);
	}

	/**
	 * Only a disabled selector accepts an outside height; while enabled, the height comes from the
	 * font size in addItem and setEnabled.
	 */
	@Override
	public final void setHeight(int value)
	{
		if (!this.enabled)
		{
			this.height = value;
			this.invalidate();
		}
	}

	/**
	 * The border depends on the selected field and the fill on isSelected(). The icon sits 5 px
	 * from the right edge and is centred vertically: a 24 px box with a 12 px icon puts it at (24
	 * - 12) >> 1 = 6. The caption starts at x = 7 with its baseline at 1 - fontTop, so the tops of
	 * the glyphs sit 1 px below the top edge.
	 */
	@Override
	public final void onDraw(Canvas canvas)
	{
		if(!this.isVisible())
		{
			return;
		}

		this.paint.setAntiAlias(true);

		canvas.getClipBounds();

		//获取绝对坐标。
		Matrix matrix = canvas.getMatrix();
		// Matrix entries 2 and 5 hold the x and y translation, which is the box's absolute
		// position on the canvas; the popup is moved to just under it.
		float[] values = new float[9];
		matrix.getValues(values);
		int absX = (int)values[2];
		int absY = (int)values[5];

		//选择框桌面位置重设。
		this.popup.setWidth(this.width);
		this.popup.setLeft(absX);
		this.popup.setTop(absY + this.height);

		if(this.selected)
		{
			//绘制边框。
			this.paint.setColor(0xff0f93b8);
			canvas.drawRoundRect(new RectF(0, 0, this.width, this.height), 3.0f, 3.0f, this.paint);
			this.paint.setColor(0xff6bbed6);
		}
		else
		{	//绘制边框。
			this.paint.setColor(0xff999999);
			this.drawBorder(canvas, this.width - 1, this.height);
			canvas.drawRoundRect(new RectF(0, 0, this.width, this.height), 3.0f, 3.0f, this.paint);
			this.paint.setColor(0xffcccccc);
		}

		if (this.isSelected())//被点击
		{
        	this.paint.setColor(0xff8ce0f7);
        	this.paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(new RectF(2, 2, this.width - 2, this.height - 2), 3.0f, 3.0f, this.paint);
		}
        else
        {
        	//绘制背景
    		this.paint.setColor(0xffffffff);
    		this.paint.setStyle(Paint.Style.FILL);
    		canvas.drawRoundRect(new RectF(2, 2, this.width - 2, this.height - 2), 3.0f, 3.0f, this.paint);
        }

		//画icon
		canvas.drawBitmap(icon, this.width - 5 - icon.getWidth(), (this.height - icon.getHeight()) >> 1, this.paint);

		this.paint.setColor(this.resolvedTextColor);
		this.paint.setTextSize(this.textSize);

		if(this.caption == null)
		{
			this.caption = "";
		}
		canvas.drawText(this.caption, 7.0F, 1.0f - this.paint.getFontMetrics().top, this.paint);
	}

	/**
	 * 动态的增加按钮Item。
	 *
	 * */
	public final void addItem(String label, Object value, String secondaryLabel)
	{
		// Each label's data holds the value and its url holds secondaryLabel, which is later sent
		// with clickEvent. The menu grows by each label's height. While enabled, the box becomes
		// the widest label plus 14 and 120% of the font height: labels 80 and 100 wide with a 20
		// px font give 114 x 24.
		TextLabel textLabel = new TextLabel();
		textLabel.setTextColor(0x00ffffff);
		textLabel.setText(label);
		textLabel.setAutoSize(false);
		// Each new item is as wide as the widest label measured so far, its own included; earlier
		// items keep their own width.
		int contentWidth = this.measureText(label);
		textLabel.setWidth(Math.max(this.maxLabelWidth, contentWidth));
		textLabel.setHeight(RenderView.getInstance().getFontHeight());
		textLabel.setVisible(true);
		textLabel.setData(value);
		textLabel.setTextColor(0xff000000);
		textLabel.setBackgroundColor(0xffffffff);

		//secondaryLabel参数非空时
		if(secondaryLabel != null)
		{
			textLabel.setUrl(secondaryLabel);
		}

		//监听选项的事件，并把选项加入菜单
		textLabel.getEventBus().addListener(this);
		textLabel.setParent(this.menu);
		this.menu.setHeight(this.menu.getHeight() + textLabel.getHeight());
		this.menu.addItem(textLabel);

		//对label进行measure 重新设定内容的最大宽度
		if(contentWidth > this.maxLabelWidth)
		{
			this.maxLabelWidth = contentWidth;
		}

		if(this.enabled)
		{
			this.width = this.maxLabelWidth + 14;
			this.height = 
				RenderView.getInstance().getFontHeight() * 120 / 100;
		}

		//重新绘制。
		this.invalidate();

		List items = this.menu.getItems();

		for(int i=0, size=items.items.size(); i<size; i++)
		{
			items.get(i);
		}
	}

	/**
	 * 设置组合框是否启用。
	 * @param value 指示组合框是否启用的标志。
	 * */
	public final void setEnabled(boolean value)
	{
		// The assignment inside the condition both stores the flag and tests it. Enabling resizes
		// the box from the labels; disabling keeps the current size and lets setWidth and
		// setHeight change it.
		if (this.enabled = value)
		{
			this.width = this.maxLabelWidth + 14;
			this.height = 
				RenderView.getInstance().getFontHeight() * 120 / 100;
		}

		this.invalidate();
	}

	/**
	 * 重设宽度。
	 * */
	@Override
	public final void setWidth(int value)
	{
		if (!this.enabled)
		{
			this.width = value;
			this.invalidate();
		}
	}

	/**
	 * EditMode arrives from a label, either directly or from the touch branch below. SelectionArgs
	 * with index -7 only closes the popup. TouchArgs carries the start and end points of a touch.
	 */
	@Override
	public final void onEvent(Object sender, EventArgs e)
	{
		//收到由内某个事件触发的消息
		if(e instanceof EditMode)
		{
			/*
			 * 用户在菜单控件中点中了某行，关闭浮动窗口。
			 * 取显示内容然后设置给外框的显示。
			 */

			TextLabel label = (TextLabel)sender;

			//选中，设置caption。
			this.setCaption(label.getText());

			//确定查看的值。
			this.selectedValue = label.getData();

			this.dismissPopup();

			//选项处于选中状态
			this.setSelected(true);

			//向外转发
			this.clickEvent.raise(new TextEventArgs(label.getUrl()));
		}
		else if(e instanceof SelectionArgs)
		{
			//收到-7键值时关闭选择框。
			if (((SelectionArgs)e).index == -7)
			{
				this.dismissPopup();
			}
		}
		else if(e instanceof TouchArgs)
		{
			//拖动移动
			int screenWidth = RenderView.getInstance().getScreenWidth();
			int screenHeight = RenderView.getInstance().getScreenHeight();

			TouchArgs touchArgs = (TouchArgs)e;
			int x1 = touchArgs.x1;
			int y1 = touchArgs.y1;
			int x2 = touchArgs.x2;
			int y2 = touchArgs.y2;

			// The item search runs unless both points fall in the bottom 22 px. On an 800 px
			// screen, a y of 778 or less at either point is enough.
			if((y2<=screenHeight - 22) || y1<=screenHeight - 22)
			{
				//不全在下部软键范围内，查找被点中的选项。
				List items = this.menu.getItems();

				Widget item = null;
				int i,size;

				for(i=0, size=items.items.size(); i<size; i++)
				{
					item = (Widget)items.get(i);

					int left = item.getX();
					int right = left + item.getWidth();
					int top = item.getY();
					int bottom = top + item.getHeight();

					// A hit needs both the start point and the end point strictly inside the same
					// item, so a drag from one item to another selects nothing.
					if(left < x1 && right > x1 && top < y1 && bottom > y1 && left < x2 && right > x2 && top < y2 && bottom > y2)
					{
						break;
					}
				}

				// i differs from size only when the loop broke on a hit. The chosen item takes
				// over the popup's selection and raises EditMode on its own bus, which brings
				// control back to this method.
				if(i != size)
				{
					//在选项内
					if(this.popup.getSelectedItem() != null)
					{
						this.popup.getSelectedItem().setSelected(false);
					}

					item.setSelected(true);
					((TextLabel)item).getEventBus().raise(new EditMode());
				}
				return;
			}
			// Both points between x = 1 and x = 49 count as the left soft key, and the touch is
			// ignored.
			if((x1>0 && x1<50) && (x2>0 && x2<50))
			{
				//点击在左部软键范围
				return;
			}
			// The popup closes only when both points lie in the right 50 px band. On a 480 px
			// screen that means x from 431 to 479; anything else returns here.
			if((x1>=screenWidth || x1<=screenWidth-50) || (x2>=screenWidth || x2<=screenWidth-50))
			{
				return;
			}

			//点击在右部软键范围时关闭。
			this.dismissPopup();
		}
	}

	/**
	 * 关闭选择框。
	 * */
	private void dismissPopup()
	{
		// Removes the popup from the screen stack and clears the pressed flag.
		RenderView.getInstance().popScreen(this.popup);
		this.pressed = false;
		this.invalidate();
	}

	@Override
	public final int getWidth() {
		return this.width;
	}

	@Override
	public final int getHeight() {
		return this.height;
	}

	/**
	 * The popup opens 1 px below the box, with the menu inset 2 px on each side. If its bottom
	 * would come within 140% of a font height of the screen bottom (28 px for a 20 px font), it is
	 * moved so that it ends 4 px below the box's bottom. Any other key returns false.
	 */
	@Override
	public final boolean handleKey(int keyCode)
	{
		// onClick routes here too.
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			//将要显示的item加入到控件
			this.menu.setWidth(this.width - 4);
			this.menu.setVisible(true);
			//设置位置
			//+1等于下拉框错开一个像素
			this.popup.setTop(this.height + this.getY() + 1);
			this.popup.setLeft(this.getX());
			this.popup.setWidth(this.width);
			this.popup.setHeight(menu.getHeight() + 4);
			int dy = 
				(RenderView.getInstance().getFontHeight()) * 140 /100;
			if(this.popup.getBottom()>RenderView.getInstance().getScreenHeight() - dy)
			{
				this.popup.setTop(this.getBottom() - this.popup.getHeight() + 4);
			}		
			this.popup.setBackgroundColor(0xff0f93b8);

			this.popup.setVisible(true);
			// The popup is pushed and also made the current screen, so it receives the following
			// input.
			RenderView.getInstance().pushScreen(this.popup);
			RenderView.getInstance().setCurrentScreen(this.popup);

			this.pressed = true;
			this.invalidate();

			return true;
		}

		return false;
	}

	/**
	 * 获取弹出选择框。
	 * */
	public final Page getPopup()
	{
		return this.popup;
	}

	@Override
	public final boolean onClick()
	{
		this.handleKey(KeyEvent.KEYCODE_DPAD_CENTER);
		return true;
	}
}

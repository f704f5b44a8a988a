/*
 * The base class for list nodes. It stores a node's texts, link, event tag, action and key urls. A
 * click first raises the event tag, or else the url, through RenderView's render event, or
 * navigates through CoreController when app navigation is on. Selecting a node makes it the page's
 * selected item, and a node with an icon also starts a 2-second timer whose tick comes back to
 * onEvent.
 */
package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Timer;
import com.dorrefen.app.CoreController;

/**
 * 原生态的列表节点类的基类，用于显示具有层次结构的菜单视图。
 * */
public class MenuItem extends Widget implements EventListener
{
	/** 单节点的最大宽度。 */
	private static int maxWidth = RenderView.getInstance().getScreenWidth() * 4 / 5;
	
	/** 节点对应的图标名称。 */
	private String iconName;
	
	/** 节点对应的文本。 */
	private String labelText;
	
	/** 节点对应的文本块，此文本块能自动换行。 */
	private TextBlock label;

	/** 任务键对应的事件。 */
	private String action = "";

	/** 节点的提示信息。 */
	protected String hint = "";
	
	/** 节点的子标题。 */
	protected String subtitle = "";
	
	/** 节点被选中后激活的事件。 */
	protected String eventTag = "";

	/** 节点对应的链接。 */
	protected String url = "";
	
	/** 节点序号。 */
	private int index = 0;

	/** 是否使用应用程序的内部导航，默认为不使用。 */
	private boolean useAppNavigation = false;

	/** 节点是否可显示按下效果。 */
	private boolean pressable = true;

	/** 指示节点是否可用。 */
	private boolean enabledFlag = true;
	
	/**
	 * 获取节点是否可显示按下效果。
	 * @return 节点是否可显示按下效果的标志。
	 * */
	public final boolean isPressable()
	{
		return this.pressable;
	}
	
	/**
	 * 获取或设置节点的可用状态。
	 * @return 节点的可用状态。
	 * */
	public final boolean isEnabledFlag()
	{
		return this.enabledFlag;
	}

	/** 中键、左键、右键和长按对应的链接，由KeyScreen在按键时触发。 */
	protected String keyCenter = "";
	protected String keyLeft = "";
	protected String keyRight = "";
	protected String keyCenterAlt = "";

	public final void setMiddleKeyUrl(String value)
	{
		this.keyCenter = value;
	}

	public final void setLeftKeyUrl(String value)
	{
		this.keyLeft = value;
	}

	public final void setRightKeyUrl(String value)
	{
		this.keyRight = value;
	}

	public final void setLongClickUrl(String value)
	{
		this.keyCenterAlt = value;
	}

	/**
	 * 节点能否获得焦点：可获得焦点并且可用。
	 * */
	public final boolean canFocus()
	{
		// A node can take focus only when it is both focusable and enabled.
		return this.focusable && this.enabledFlag;
	}
	
	/**
	 * The timer is stopped on its first tick, so the 2-second delay fires once per selection.
	 */
	@Override
	public void onEvent(Object sender, EventArgs e)
	{
		//tick消息，停止定时器。
		if (e instanceof Timer.ElapseEventArgs)
		{
			((Timer)sender).stop();
			
			Page page = this.getPage();//上级的容器。
			
			//查询页面是否在栈中。
			RenderView.getInstance().getScreenStack().contains(page);
		}
	}
	
	/** 声明并创建列表样式的节点。 */
	public MenuItem()
	{
	}
	
	/**
	 * The page is updated only when the node has one. Selecting makes this node the page's
	 * selected item; deselecting clears that item only if it is this node, so another node's
	 * selection is left alone.
	 */
	@Override
	public void setSelected(boolean value)
	{
		super.setSelected(value);
		
		Page page = this.getPage();//上级的容器。	
		
		if(page != null)
		{
			//对于被选中的节点，使用延迟处理。
			if (this.selected)
			{
				page.setSelectedItem(this);
				
				//设置了图标的节点才启动定时器。
				if (this.iconName != null)
				{
					Timer timer = new Timer();
					timer.setPeriod(2000);
					//向自己订阅超时消息。
					timer.getElapsed().addListener(this);
					
					//2秒钟为延迟时间。
					timer.start(2000L);
				}
			}
			else if (page.getSelectedItem() == this)
			{
				page.setSelectedItem(null);
			}

			this.invalidate();
		}
	}
	
	/**
	 * 设置节点是否使用应用程序的内部导航。
	 * @param value 指示节点是否使用应用程序的内部导航的标志。
	 * */
	public final void setUseAppNavigation(boolean value)
	{
		this.useAppNavigation = value;
	}

	/**
	 * 处理按键，默认不处理。
	 * @param keyCode 键值。
	 * @return 如果键盘事件被处理则返回true，否则返回false。
	 * */
	boolean handleKey(int keyCode)
	{
		return false;
	}

	/**
	 * 处理点击事件。
	 * */
	@Override
	public boolean onClick()
	{
		// A non-empty eventTag wins over url. With both empty, nothing is raised and false is
		// returned. The node is deselected in every case.
		boolean handled;
		
		//先处理事件tag再处理url
		if(!this.eventTag.equals(""))
		{
			RenderView.getInstance().getRenderEvent().raise(new ValueEventArgs(this.eventTag));
			handled = true;
		}
		else if(this.url.equals(""))
		{
			handled = false;
		}
		else
		{
			//内部导航，或者标签跳转。
			if (this.useAppNavigation)
			{
				CoreController.getInstance().navigate(this.url, true);
			}
			else
			{
				RenderView.getInstance().getRenderEvent().raise(new ValueEventArgs(this.url));
			}
			handled = true;
		}
		
		this.setSelected(false);
		this.invalidate();
		
		return handled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode)
	{
		// A key-down during a touch move drops the pressed look, and the event is never consumed.
		if (RenderView.getInstance().touchMoved)
		{
			this.setSelected(false);
		}

		return false;
	}
	
	/**
	 * 获取或设置节点的提示信息。
	 * @param text 提示信息。
	 * */
	public void setHint(String text)
	{
		 this.hint = text;
	}
	
	@Override
	public final boolean onAction()
	{
		boolean handled;
		
		// Only a non-empty action raises an event; otherwise the call reports that it was not
		// handled.
		if (!this.action.equals(""))
		{
			RenderView.getInstance().getRenderEvent().raise(new ValueEventArgs(this.action));
			handled = true;
		}
		else
		{
			handled = false;
		}
		
		return handled;
	}
	/**
	 * 设置节点的子标题。
	 * @param text 设置的子标题。
	 * */
	public final void setSubtitle(String text)
	{
		this.subtitle = text;
	}
	
	/**
	 * A pressable node is selected and held for 5 ms so the press shows. The method always returns
	 * false.
	 */
	@Override
	public boolean onTick()
	{		
		//不可按下的item不执行此方法
		if (this.pressable)
		{
			//设定为选中
			this.setSelected(true);
	
			//暂停一会以展现选中效果
			try 
			{
				Thread.sleep(5L);
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}

	public final String getUrl()
	{
		return this.url;
	}

	/**
	 * 获取或设置节点的事件id。
	 * @param value 事件id。
	 * */
	public final void setEventTag(String value)
	{
		this.eventTag = value;
	}
	
	/**
	 * 获取或设置节点的链接。
	 * @param value 链接。
	 * */
	public final void setUrl(String value)
	{
		this.url = value;
	}

	/**
	 * 获取或设置节点对应的事件。
	 * @param value 事件。
	 * */
	public final void setAction(String value)
	{
		this.action = value;
	}

	/**
	 * 设置节点是否可显示按下效果。
	 * @param value 节点是否可显示按下效果的标志。
	 * */
	public final void setPressable(boolean value)
	{
		this.pressable = value;
	}
	
	/**
	 * 使节点具有自动换行的文本块。
	 * @param value 节点对应的文本。
	 * */
	public final void setLabelText(String value)
	{
		// A null value removes the label. Otherwise the label is as wide as the text, up to 4/5 of
		// the screen: on a 480 px screen, texts wider than 384 px wrap at 384.
		this.labelText = value;

		if (this.labelText == null)
		{
			this.label = null;
		}
		else
		{
			this.label = new TextBlock();
			this.label.setTextColor(0xff000000);
			this.label.setBackgroundColor(0xffffffff);
			this.label.setClickable(true);
			
			int w =RenderView.getInstance().getFont().measure(value);
			if(w> MenuItem.maxWidth)//文本太长时
			{
				this.label.setWrapText(true);
				this.label.setWidth(MenuItem.maxWidth);	
			}
			else
			{
				this.label.setWrapText(false);
				this.label.setWidth(w);	
			}
			this.label.setText(value);
		}
		
		this.invalidate();
	}
	
	/**
	 * 获取或设置节点的可用状态。
	 * @param value 节点的可用状态。
	 * */
	public final void setEnabledFlag(boolean value)
	{
		this.enabledFlag = value;
	}
	
	/**
	 * 设置菜单节点的图标。
	 * @param value 菜单节点图标的名称。
	 * */
	public final void setIconName(String value)
	{
		this.iconName = value;
	}
}
/*---------------<!-- ACTION-SCRIPT-DOCUMENTATION -->
 *
 * MenuItem控件，列表节点控件。
 *
---------------------------------------------------*/

package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norsazo.common.Event;
import com.norsazo.common.List;
import com.norsazo.menu.MenuPage;

/**
 * A screen of widgets on RenderView's stack. It turns the input RenderView gives it into page
 * events on its event bus for its owner: SelectionArgs(keyCode) for a key the focused widget does
 * not use, TouchArgs for a tap, ProgressArgs for a drag that no panel scrolled.
 */
public class Page extends Widget
{
	/**
	 * The page events.
	 */
	public final Event eventBus = new Event(this);

	/** The menu page this page shows, if any. */
	private MenuPage owner;

	/** The item last selected on this page. */
	private MenuItem selectedItem;

	/** Whether the page may become the current screen. */
	private boolean active = true;

	/** Whether an item of the page has the focus. */
	private boolean ready = false;

	/** The url of the left soft key. */
	private String leftSoftKey = "";

	public Page()
	{
		this.width = RenderView.getInstance().getScreenWidth();
		this.height = RenderView.getInstance().getScreenHeight();
	}

	public final Event getInputEvent()
	{
		return eventBus;
	}

	/**
	 * Gets the object that keeps track of the page's focus: the page itself.
	 */
	public final Page getFocusManager()
	{
		return this;
	}

	/**
	 * Sets the menu page that listens to this page's events.
	 */
	public final void setOwner(MenuPage owner)
	{
		this.owner = owner;
		if (owner != null)
		{
			eventBus.addListener(owner);
		}
	}

	/**
	 * Gets the url of the menu page shown, or "".
	 */
	public final String getUrl()
	{
		return owner == null ? "" : owner.getUrl();
	}

	/**
	 * Called when the page is pushed on the screen stack or becomes current again.
	 */
	public void activate()
	{
		setVisible(true);
	}

	/**
	 * Called when the page leaves the screen stack.
	 */
	public void hide()
	{
		this.visible = false;
	}

	public final boolean canActivate()
	{
		return active;
	}

	public final void setActive(boolean value)
	{
		this.active = value;
	}

	public final void setReady(boolean value)
	{
		this.ready = value;
	}

	public final void setLeftSoftKey(String url)
	{
		this.leftSoftKey = url == null ? "" : url;
	}

	public final MenuItem getSelectedItem()
	{
		return selectedItem;
	}

	public final void setSelectedItem(MenuItem item)
	{
		this.selectedItem = item;
	}

	/**
	 * Takes the page off the screen stack.
	 */
	public final void close()
	{
		RenderView.getInstance().popScreen(this);
	}

	/**
	 * Drops the page's widgets and listeners.
	 */
	public final void dispose()
	{
		clearChildren();
		eventBus.removeAllListeners();
		owner = null;
		selectedItem = null;
	}

	/**
	 * A key: the focused widget uses it first, otherwise it becomes a SelectionArgs page event.
	 */
	public final void dispatchKey(int keyCode)
	{
		MenuItem focusedItem = getFocusedWidget();
		if (focusedItem != null && (focusedItem.onKeyDown(keyCode) || focusedItem.handleKey(keyCode)))
		{
			return;
		}
		eventBus.raise(new SelectionArgs(keyCode));
	}

	/**
	 * A tap at a screen point: the items under it are clicked, innermost first, until one handles
	 * it, and the page raises TouchArgs.
	 */
	public final void dispatchClick(int x, int y)
	{
		for (Widget w = widgetAt(this, x - offsetX, y - offsetY); w != null && w != this; w = w.getParent())
		{
			if (!(w instanceof MenuItem) || ((MenuItem) w).isEnabledFlag())
			{
				w.onTick();
				if (w.onClick())
				{
					break;
				}
			}
		}
		eventBus.raise(new TouchArgs(x, y, x, y));
	}

	/**
	 * A gesture at a screen point runs the action of the item under it.
	 * 
	 * @return true if an item handled it.
	 */
	public final boolean dispatchGesture(int x, int y)
	{
		for (Widget w = widgetAt(this, x - offsetX, y - offsetY); w != null && w != this; w = w.getParent())
		{
			if (w.onAction())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the focus for a key.
	 * 
	 * @return true if a widget took the focus.
	 */
	public final boolean isSelectionValid(int keyCode)
	{
		return moveFocus(keyCode);
	}

	/**
	 * A drag that no panel took: the owner scrolls the page.
	 */
	@Override
	public boolean onTouchMove(int dy)
	{
		ProgressArgs args = new ProgressArgs();
		args.progress = dy;
		eventBus.raise(args);
		return true;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if ((resolvedBackgroundColor & 0xFF000000) != 0)
		{
			paint.setColor(resolvedBackgroundColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, width, height, paint);
		}
	}

	/**
	 * Finds the innermost shown widget under a point given relative to the parent.
	 */
	private static Widget widgetAt(Widget parent, int x, int y)
	{
		List list = parent.getChildren();
		// Searched last to first, as the last drawn lies on top.
		for (int i = list.items.size() - 1; i >= 0; i--)
		{
			Widget child = (Widget) list.get(i);
			int cx = x - child.getLeft();
			int cy = y - child.getTop();
			if (child.isEnabled() && child.isVisible() && cx >= 0 && cy >= 0 && cx < child.getWidth()
					&& cy < child.getHeight())
			{
				Widget inner = widgetAt(child, cx, cy);
				return inner != null ? inner : child;
			}
		}
		return null;
	}
}

package com.norsazo.menu;

import android.view.KeyEvent;
import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Key;
import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.StringProcessor;
import com.norsazo.common.XmlElement;
import com.norsazo.a.c.select.ComponentStyler;
import com.norsazo.variables.VariableManagers;
import com.norsazo.tech.widget.CheckBox;
import com.norsazo.tech.widget.Container;
import com.norsazo.tech.widget.ImageButton;
import com.norsazo.tech.widget.LoadingOverlay;
import com.norsazo.tech.widget.MenuItem;
import com.norsazo.tech.widget.Page;
import com.norsazo.tech.widget.ProgressArgs;
import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.ResetArgs;
import com.norsazo.tech.widget.RichEdit;
import com.norsazo.tech.widget.Panel;
import com.norsazo.tech.widget.SelectionArgs;
import com.norsazo.tech.widget.SelectionEventArgs;
import com.norsazo.tech.widget.TextBox;
import com.norsazo.tech.widget.TextEventArgs;
import com.norsazo.tech.widget.TouchArgs;
import com.norsazo.tech.widget.Widget;

/**
 * Represents a single page in the menu navigation.
 * <p>
 * Handles key and touch input, focus navigation between the page's items,
 * hot key bindings and collection of the values entered on the page.
 */
public final class MenuPage implements EventListener
{
	/**
	 * Loads container properties into a Page.
	 */
	static void loadContainer(Page page, XmlElement containerXml)
	{
		ComponentStyler styler = new ComponentStyler();
		styler.applyCommonAttributes(containerXml, page, null);
	}

	/** Returns the caption, or an empty string if none is set. */
	public final String getCaption() { return caption == null ? "" : caption; }
	/**
	 * @param url page URL
	 */
	MenuPage(String url)
	{
		this.url = url;
		
		this.keyNames = CurrentPageState.getInstance().getSoftKeyNames();
		for (int i = 0; i < this.keyNames.length; i++)
		{
			// Each key name gets its own handler map up front, so loadFocusItem and clearListeners
			// can fetch it without a null check.
			this.keyHandlers.put(this.keyNames[i], new Map());
		}

		RenderView graphics = com.norsazo.tech.widget.RenderView.getInstance();
		page.getInputEvent().addListener(this);
		page.setWidth(graphics.getScreenWidth());
		page.setHeight(graphics.getScreenHeight());
		
		// The page stays not ready until commitFocus finds a focused item.
		page.setReady(false);
		this.config = com.norsazo.variables.VariableManagers.getInstance().getLocalVariables();
	}
	/** The page URL. */
	String url;
	/**
	 * Caption for the page.
	 */
	String caption = "";

	boolean singleton = false;
	boolean layer = false;
	boolean autoClose = false;
	private boolean hidden = false;

	/** The element defining this page. */
	XmlElement element;
	int offsetX;
	int offsetY;
	/** The widget page holding the menu content. */
	Page page = new Page();

	/** All focusable items on this page. */
	private List items = new List();
	/** Currently focused navigation node. */
	private TreeNode focused = null;
	/** Items indexed by name for lookup. */
	Map itemsByName = new Map();

	/** Mapping from key handler names to URLs. */
	private Map hotKeys = new Map();
	/** Mapping from key handler names to per-item URL maps. */
	private Map keyHandlers = new Map();
	/** Listeners registered per event name. */
	Map listeners = new Map();

	List horizontalGroups = new List();
	List verticalGroups = new List();

	/** Custom navigation mode (empty string or "FourDirections"). */
	String navMode = "";
	/** When true, the last item navigates to the first and vice versa. */
	boolean wrapNavigation = false;

	/** The page scroller for scrollable content. */
	private Panel scroller = null;

	/** Maps rich edits to their cursor position variable names. */
	Map cursorPositions = new Map();
	boolean closed = false;

	boolean hintEnabled = true;

	private Map cache = new Map();
	private String currentUrl = "";

	/** Fired when a reset event arrives. */
	private Event onReturn = new Event(this);
	/** Fired when a selection event arrives. */
	private Event onBack = new Event(this);

	/** Recent key codes. */
	private int[] keyHistory = new int[3];
	/** Timestamps of recent keys. */
	private long[] keyTimes = new long[3];
	/** Circular buffer index for key history. */
	private int keyIndex = 0;
	private boolean closeRequested = false;
	boolean locked = false;
	/** The input field showing typed text. */
	private LoadingOverlay loadingOverlay;
	/**
	 * Scrolls the page view by the given number of lines.
	 */
	private void scrollBy(int lineDir)
	{
		// The sign is inverted, so with a line height of 20, lineDir 1 scrolls by -20.
		int scrollY = com.norsazo.tech.widget.RenderView.getInstance().getFontHeight() * -lineDir;
		if (scroller != null)
		{
			scroller.scrollBy( scrollY);
		}
	}
	/**
	 * Focuses the item that contains both touch points and activates it like the middle key.
	 */
	private void focusItemInRect(int left, int top, int right, int bottom)
	{
		int count = this.items.items.size();
		int i = 0;
		while (i < count)
		{
			TreeNode node = (TreeNode)this.items.get(i);
			int nodeLeft = node.widget.getScreenX();
			int nodeRight = nodeLeft + node.widget.getWidth();
			int nodeTop = node.widget.getScreenY();
			int nodeBottom = nodeTop + node.widget.getHeight();
			// Both touch points must lie strictly inside the node's bounds. A point on an edge
			// does not count.
			if (nodeLeft < left && nodeRight > left && nodeTop < top && nodeBottom > top && nodeLeft < right && nodeRight > right && nodeTop < bottom && nodeBottom > bottom)
			{
				List children = node.widget.getChildren();
				int childCount = children.items.size();
				int j = 0;
				while (j < childCount)
				{
					Widget child = (Widget)children.get(j);
					// A MenuItem child containing both points takes focus instead of the whole
					// node. Its node is found by scanning all items.
					if (child instanceof MenuItem)
					{
						int childLeft = child.getScreenX();
						int childRight = childLeft + child.getWidth();
						int childTop = child.getScreenY();
						int childBottom = childTop + child.getHeight();
						if (childLeft < left && childRight > left && childTop < top && childBottom > top && childLeft < right && childRight > right && childTop < bottom && childBottom > bottom)
						{
							for (int k = 0; k < count; k++)
							{
								TreeNode searchNode = (TreeNode)this.items.get(k);
								if (searchNode.widget == child)
								{
									if (this.focused != null)
									{
										this.focused.widget.setFocused(false);
									}
									child.setFocused(true);
									this.focused = searchNode;
								}
							}
							// A child that is not one of the page's items is passed over, so the
							// node takes focus below.
							if (this.focused != null && this.focused.widget == child)
							{
								break;
							}
						}
					}
					j++;
				}
				// j reaches childCount only when no item child matched. In that case the node itself
				// takes focus, and both earlier focus holders are cleared.
				if (j == childCount)
				{
					if (this.page.getFocusedWidget() != null)
					{
						this.page.getFocusedWidget().setFocused(false);
					}
					if (this.focused != null)
					{
						this.focused.widget.setFocused(false);
					}
					node.widget.setFocused(true);
					this.focused = node;
				}
				break;
			}
			i++;
		}
		// i differs from count only when a node was hit. Code 23 is the code this class maps to
		// "MiddleKey". It goes straight to editable widgets, while other items fire their
		// OnMiddleKey URL.
		if (i != count)
		{
			Widget focusedWidget = this.focused.widget;
			if (focusedWidget instanceof TextBox)
			{
				((TextBox)focusedWidget).handleKey(KeyEvent.KEYCODE_DPAD_CENTER);
				return;
			}
			if (focusedWidget instanceof RichEdit)
			{
				((RichEdit)focusedWidget).onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER);
				return;
			}
			if (focusedWidget instanceof ImageButton)
			{
				((ImageButton)focusedWidget).handleKey(KeyEvent.KEYCODE_DPAD_CENTER);
				return;
			}
			// Any focused widget that is not one of the three types above is treated as a
			// MenuItem.
			MenuItem menuItem = (MenuItem)this.focused.widget;
			Map midKeyHandlers = (Map)this.keyHandlers.get("OnMiddleKey");
			if (midKeyHandlers != null && midKeyHandlers.containsKey(menuItem))
			{
				CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs((String)midKeyHandlers.get(menuItem), true));
			}
		}
	}
	/**
	 * Focuses the specified tree node and updates group bounds if needed.
	 */
	private void focusItem(TreeNode node)
	{
		if (node == null)
		{
			return;
		}
		if (this.focused != null)
		{
			((MenuItem)this.focused.widget).setFocused(false);
		}
		((MenuItem)node.widget).setFocused(true);
		if (!((MenuItem)node.widget).updateLayoutBounds())
		{
			MenuPage.adjustGroupBounds((MenuItem)node.widget);
		}
		this.focused = node;
	}
	/**
	 * Scrolls the enclosing scroll panels and the first scrollable container so the focused item is shown.
	 */
	private static void adjustGroupBounds(MenuItem focusedItem)
	{
		Widget parent = focusedItem.getParent();
		// Every unlocked Panel ancestor scrolls to the item. The walk stops at the first
		// scrollable Container, whether or not anything is shifted.
		while (parent != null)
		{
			if (parent instanceof Panel)
			{
				Panel groupScroller = (Panel)parent;
				if (!groupScroller.isScrollLocked())
				{
					groupScroller.scrollTo(focusedItem);
				}
			}
			else
			{
				if (parent instanceof Container && ((Container)parent).isScrollable())
				{
					Container container = (Container)parent;
					// Pinned items are never shifted into view, but the walk still ends at this
					// container.
					if (focusedItem != null && !focusedItem.isPinned())
					{
						if (focusedItem.getScreenY() >= container.getScreenY() && focusedItem.getScreenY() >= 0)
						{
							if (focusedItem.getScreenY() + focusedItem.getHeight() > container.getScreenY() + container.getHeight() || focusedItem.getScreenY() + focusedItem.getHeight() > RenderView.getInstance().getScreenHeight())
							{
								// Children move up by the overflow past the container bottom or the
								// screen bottom, whichever is higher, plus one. For a container at y
								// 100 that is 200 high, an item at y 280 and 40 high overflows by
								// 20, so each child moves up 21.
								int bottomOverflow = focusedItem.getScreenY() + focusedItem.getHeight() - Math.min(container.getScreenY() + container.getHeight(), RenderView.getInstance().getScreenHeight());
								for (int i = 0;i < container.getChildren().items.size();i++)
								{
									Widget child_1 = (Widget)container.getChildren().get(i);
									child_1.setTop(child_1.getTop() - bottomOverflow - 1);
								}
							}
						}
						else
						{
							// An item starting above the container, or above the screen top, moves
							// the children down by the gap to the lower of the two plus one. An
							// item at y 90 in a container at y 100 moves them down 11.
							int topOverflow = Math.max(container.getScreenY(), 0) - focusedItem.getScreenY();
							for (int j = 0;j < container.getChildren().items.size();j++)
							{
								Widget child_2 = (Widget)container.getChildren().get(j);
								child_2.setTop(child_2.getTop() + topOverflow + 1);
							}
						}

						if (focusedItem.getScreenX() >= container.getScreenX() && focusedItem.getScreenX() >= 0)
						{
							if (focusedItem.getScreenX() + focusedItem.getWidth() > container.getScreenX() + container.getWidth() || focusedItem.getScreenX() + focusedItem.getWidth() > RenderView.getInstance().getScreenWidth())
							{
								// The same rule applies horizontally, using the container's right
								// edge or the screen width, whichever is further left.
								int rightOverflow = focusedItem.getScreenX() + focusedItem.getWidth() - Math.min(container.getScreenX() + container.getWidth(), RenderView.getInstance().getScreenWidth());
								for (int k = 0;k < container.getChildren().items.size();k++)
								{
									Widget child_3 = (Widget)container.getChildren().get(k);
									child_3.setLeft(child_3.getLeft() - rightOverflow - 1);
								}
							}
						}
						else
						{
							int leftOverflow = Math.max(container.getScreenX(), 0) - focusedItem.getScreenX();
							for (int m = 0;m < container.getChildren().items.size();m++)
							{
								Widget child_4 = (Widget)container.getChildren().get(m);
								child_4.setLeft(child_4.getLeft() + leftOverflow + 1);
							}
						}
						container.relayout();
					}
					return;
				}

			}
			parent = parent.getParent();
		}
	}
	/**
	 * Returns the text value of an item on the page.
	 */
	private String itemText(Widget item)
	{
		String text;
		if (item.getData() != null)
		{
			if (item instanceof Container && item.getData() instanceof List)
			{
				// Options: delimiter, checked state to skip, optional variable for the count
				List options = (List)item.getData();
				String delimiter = (String)options.get(0);
				if (delimiter.equals(""))
				{
					delimiter = "`";
				}
				String checkedStr = (String)options.get(1);
				// Only "true" or "True" counts as true, and boxes whose checked state differs from
				// it are collected. For example, with "," and "true", unchecked boxes tagged "a"
				// and "b" give "a,b" and a count of 2.
				boolean checkedState = checkedStr.equals("true") || checkedStr.equals("True");
				List checkboxes = item.getDescendants();
				int cbCount = checkboxes.items.size();
				int checkedCount = 0;
				String result = "";
				for (int i = 0;i < cbCount;i++)
				{
					if (checkboxes.get(i) instanceof CheckBox)
					{
						CheckBox cb = (CheckBox)checkboxes.get(i);
						if (cb.isChecked() == !checkedState)
						{
							// Each box's text comes from this method, so a box without a tag
							// contributes "true" or "false".
							result = result + delimiter + this.itemText(cb);
							checkedCount++;
						}
					}
				}
				// Only the single leading delimiter is removed. An empty selection gives "".
				if (result.startsWith(delimiter))
				{
					result = result.substring(delimiter.length());
				}
				if (options.items.size() >= 3)
				{
					String countVarName = (String)options.get(2);
					if (countVarName != null && !countVarName.equals(""))
					{
						// The count is written even when it is zero, as a side effect of reading
						// the value.
						VariableManagers.getInstance().setVariable(countVarName, String.valueOf(checkedCount));
					}
				}
				return result;
			}
			text = (String)item.getData();
		}
		else if (item instanceof CheckBox)
		{
			boolean checked = ((CheckBox)item).isChecked();
			text = checked ? "true" : "false";
		}
		else if (item instanceof TextBox)
		{
			text = ((TextBox)item).getText();
		}
		else if (item instanceof ImageButton)
		{
			String val = (String)((ImageButton)item).getSelectedValue();
			text = val == null ? "" : val;
		}
		else if (item instanceof RichEdit)
		{
			text = ((RichEdit)item).getSource();
		}
		else
		{
			// A Panel reports the text of the focused item when that item lies inside it,
			// and "" otherwise.
			if (item instanceof Panel && this.focused != null)
			{
				MenuItem menuItem = (MenuItem)this.focused.widget;
				Widget child = menuItem.getParent();
				while (child != null)
				{
					if (child == item)
					{
						text = this.itemText(menuItem);
						return text;
					}
					child = child.getParent();
				}
			}
			text = "";
		}
		return text;
	}
	/**
	 * Scrolls the page view by one screen page.
	 */
	private void pageScroll(int dir)
	{
		int lineHeight = com.norsazo.tech.widget.RenderView.getInstance().getFontHeight();
		// This scrolls one line less than the number of lines that fit. With a line height of 20
		// and a scroller 210 high, 210 / 20 = 10 gives 9 lines, or -180 for dir 1.
		int scrollY = lineHeight * (this.scroller.getHeight() / lineHeight - 1) * -dir;
		if (this.scroller != null)
		{
			this.scroller.scrollBy( scrollY);
		}
	}
	/**
	 * Moves the focus for the left and right keys.
	 */
	private void moveSelection(int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				if (this.hasScroller())
				{
					if (this.isFocusOutOfView())
					{
						TreeNode oldFocus = this.focused;
						this.focusLeftNeighbor();
						if (this.focused == oldFocus)
						{
							this.pageScroll(-1);
							this.focusLeftNeighbor();
						}
					}
					else
					{
						this.pageScroll(-1);
						this.focusPrevVisible();
					}
				}
				else if (this.focused == null)
				{
					this.focusFirst();
				}
				else
				{
					this.focusItem(this.focused.left);
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				if (this.hasScroller())
				{
					if (this.isFocusOutOfView())
					{
						TreeNode oldFocus = this.focused;
						this.focusRightNeighbor();
						if (this.focused == oldFocus)
						{
							this.pageScroll(1);
							this.focusRightNeighbor();
						}
					}
					else
					{
						this.pageScroll(1);
						this.focusNextVisible();
					}
				}
				else if (this.focused == null)
				{
					this.focusFirst();
				}
				else
				{
					this.focusItem(this.focused.right);
				}
				break;
			}
		}
	}
	/**
	 * Focuses the first focusable item on the page.
	 */
	private void focusFirst()
	{
		if (this.items.items.size() != 0)
		{
			TreeNode first = (TreeNode)this.items.get(0);
			MenuItem item = (MenuItem)first.widget;
			// The first item is focused only if it can be seen, because it is not scrolled to.
			// Without a scroller, the enclosing containers are adjusted instead.
			if (!this.hasScroller() || item.overlapsVertically(this.scroller) || !this.scroller.isAncestorOf(item))
			{
				item.setFocused(true);
				if (!this.hasScroller())
				{
					MenuPage.adjustGroupBounds(item);
				}
				this.focused = first;
			}
		}
	}
	/**
	 * Returns true if any item is currently focused.
	 */
	private boolean hasFocus()
	{
		return this.focused != null;
	}
	/**
	 * Returns true if an item is focused and it is visible in the scroller or not inside it.
	 */
	private boolean isFocusOutOfView()
	{
		if (this.focused == null)
		{
			return false;
		}
		MenuItem item = (MenuItem)this.focused.widget;
		return item.overlapsVertically(this.scroller) || !this.scroller.isAncestorOf(item);
	}
	/**
	 * Focuses the first item visible in the scroller.
	 */
	private void focusNextVisible()
	{
		int count = this.items.items.size();
		int i = 0;
		while (i < count)
		{
			TreeNode node = (TreeNode)this.items.get(i);
			if (((MenuItem)node.widget).overlapsVertically(this.scroller))
			{
				this.focusItem(node);
				return;
			}
			i++;
		}
	}
	/**
	 * Focuses the last item visible in the scroller.
	 */
	private void focusPrevVisible()
	{
		int i = this.items.items.size() - 1;
		for (;i >= 0;i--)
		{
			TreeNode node = (TreeNode)this.items.get(i);
			if (((MenuItem)node.widget).overlapsVertically(this.scroller))
			{
				this.focusItem(node);
				return;
			}
		}
	}
	/**
	 * Moves focus to the next node for the down key if it exists and is visible.
	 */
	private void focusDownNeighbor()
	{
		TreeNode neighbor = this.focused.down;
		if (neighbor != null)
		{
			MenuItem item = (MenuItem)neighbor.widget;
			if (item.overlapsVertically(this.scroller) || !this.scroller.isAncestorOf(item))
			{
				this.focusItem(neighbor);
			}
		}
	}
	/**
	 * Moves focus to the next node for the up key if it exists and is visible.
	 */
	private void focusUpNeighbor()
	{
		TreeNode neighbor = this.focused.up;
		if (neighbor != null)
		{
			MenuItem item = (MenuItem)neighbor.widget;
			if (item.overlapsVertically(this.scroller) || !this.scroller.isAncestorOf(item))
			{
				this.focusItem(neighbor);
			}
		}
	}
	/**
	 * Moves focus to the next node for the right key if it exists and is visible.
	 */
	private void focusRightNeighbor()
	{
		TreeNode neighbor = this.focused.right;
		if (neighbor != null)
		{
			MenuItem item = (MenuItem)neighbor.widget;
			if (item.overlapsVertically(this.scroller) || !this.scroller.isAncestorOf(item))
			{
				this.focusItem(neighbor);
			}
		}
	}
	/**
	 * Moves focus to the next node for the left key if it exists and is visible.
	 */
	private void focusLeftNeighbor()
	{
		TreeNode neighbor = this.focused.left;
		if (neighbor != null)
		{
			MenuItem item = (MenuItem)neighbor.widget;
			if (item.overlapsVertically(this.scroller) || !this.scroller.isAncestorOf(item))
			{
				this.focusItem(neighbor);
			}
		}
	}
	/**
	 * Returns true if the page has a scroller for scrollable content.
	 */
	public final boolean hasScroller()
	{
		return this.scroller != null;
	}
	/**
	 * Reads the page-level key handler URLs from the element's attributes.
	 */
	public final void readAttributes(XmlElement xml)
	{
		for (int i = 0;i < this.keyNames.length;i++)
		{
			String keyName = this.keyNames[i];
			String val = xml.GetAttributeValue(keyName, "");
			if (!val.equals(""))
			{
				this.hotKeys.put(keyName, val);
				// Empty attributes are skipped. Only the left soft key URL is also handed to the
				// page widget.
				if (this.keyNames[i].equals("OnLeftSoftKey"))
				{
					this.page.setLeftSoftKey(val);
				}
			}
		}
	}
	/**
	 * Registers an item by its name, unless the name is already taken.
	 */
	public final void registerItem(Widget item)
	{
		String name = item.getName();
		// The first widget registered under a name wins, and later widgets with the same name are
		// never collected.
		if (!this.itemsByName.containsKey(name))
		{
			this.itemsByName.put(name, item);
		}
	}

	public final void loadItem(Widget widget, XmlElement xml)
	{
		PageManager state = CurrentPageState.getInstance();
		state.renderWithPage(widget, xml, null, this);
	}
	/** Sets the scroller; only the first one is kept. */
	public final void setScroller(Panel scroller)
	{
		// Later scrollers are ignored, so scrolling and visibility checks always use the first one
		// set.
		if (this.scroller == null)
		{
			this.scroller = scroller;
		}
	}
	/**
	 * Sets the input field that shows typed text.
	 */
	public final void setInputField(LoadingOverlay overlay)
	{
		this.loadingOverlay = overlay;
	}
	/**
	 * Reads the URLs and key handlers of a focusable item.
	 */
	public final void loadFocusItem(MenuItem item, XmlElement xml)
	{
		// Non-focusable items get no URL or handlers.
		if (!item.isFocusable())
		{
			return;
		}
		// The Url attribute is stored as the OnMiddleKey handler before the key attributes are
		// read. A key attribute named OnMiddleKey, read later, therefore replaces it.
		String urlStr = xml.GetAttributeValue("Url", "");
		urlStr = VariableManagers.getInstance().expandTemplate(urlStr, 2);
		if (!urlStr.equals(""))
		{
			((Map)this.keyHandlers.get("OnMiddleKey")).put(item, urlStr);
			item.setUrl(urlStr);
		}
		String lpUrl = xml.GetAttributeValue("OnLongClick", "");
		lpUrl = VariableManagers.getInstance().expandTemplate(lpUrl, 2);
		if (!lpUrl.equals(""))
		{
			item.setLongClickUrl(lpUrl);
		}
		for (int i = 0;i < this.keyNames.length;i++)
		{
			String keyName = this.keyNames[i];
			String val = xml.GetAttributeValue(keyName, "");
			val = VariableManagers.getInstance().expandTemplate(val, 2);
			if (!val.equals(""))
			{
				// Key names are matched by case-insensitive substring, so any name containing
				// "middlekey" also sets the item's middle key URL.
				if (keyName.toLowerCase().indexOf("middlekey") != -1)
				{
					item.setMiddleKeyUrl(val);
				}
				else if (keyName.toLowerCase().indexOf("leftkey") != -1)
				{
					item.setLeftKeyUrl(val);
				}
				else if (keyName.toLowerCase().indexOf("rightkey") != -1)
				{
					item.setRightKeyUrl(val);
				}
				((Map)this.keyHandlers.get(keyName)).put(item, val);
			}
		}
	}
	public final boolean isSingleton()
	{
		return this.singleton;
	}
	public final void addHorizontalGroup(Container group)
	{
		this.horizontalGroups.add(group);
	}
	/** Listens to the rich edit and records its cursor position variable. */
	public final void setupCursor(RichEdit richEdit, XmlElement xml)
	{
		richEdit.getChangedEvent().addListener(this);
		String varName = VariableManagers.getInstance().getAttributeOrDefault(xml, "CursorPositionVar", "", 0);
		if (!varName.equals(""))
		{
			this.cursorPositions.put(richEdit, varName);
		}
	}
	@Override
	public final void onEvent(Object source, EventArgs e)
	{
		EventArgs inputArgs = e;
		// The loop lets a touch in the bottom bar be sent again as a soft key event. A text event
		// breaks out and navigates to its text after the loop.
		while (true)
		{
			if (inputArgs instanceof SelectionArgs)
			{
				// While the page state is busy, key events are dropped entirely and are not
				// recorded.
				if (!CurrentPageState.getInstance().isBusy())
				{
					CurrentPageState.getInstance();
					// Every key that gets this far is recorded before any filtering, including
					// code 42 and unmapped codes. The three slots wrap, so the fourth key
					// overwrites the first.
					this.keyHistory[this.keyIndex] = ((SelectionArgs)inputArgs).index;
					this.keyTimes[this.keyIndex] = System.currentTimeMillis();
					this.keyIndex = (this.keyIndex + 1) % 3;
					// Code 42 is recorded but otherwise ignored.
					if (((SelectionArgs)inputArgs).index == 42)
					{
						return;
					}
					String keyName;
					switch (((SelectionArgs)inputArgs).index)
					{
						case -7:
						{
							keyName = "RightSoftKey";
							break;
						}
						case -6:
						{
							keyName = "LeftSoftKey";
							break;
						}
						case KeyEvent.KEYCODE_CALL:
						{
							keyName = "CallKey";
							break;
						}
						case KeyEvent.KEYCODE_0:
						{
							// When ":IsGameTime" is "false", this key first navigates to a fixed
							// page. The key name is still set, and normal handling continues
							// below.
							if ("false".equals(VariableManagers.getInstance().getVariable(":IsGameTime")))
							{
								CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs("Common/OpenWap", true));
							}
							keyName = "Num0Key";
							break;
						}
						case KeyEvent.KEYCODE_1:
						{
							if ("false".equals(VariableManagers.getInstance().getVariable(":IsGameTime")))
							{
								String cookie = VariableManagers.getInstance().getVariable("#SessionId");
								// Which fixed page is opened depends on whether "#SessionId" has a
								// value.
								if (cookie != null && cookie.length() > 0)
								{
									CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs("Server?aid=placeList", true));
								}
								else
								{
									CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs("MailRegister/Login?action=login&amp;hint=no", true));
								}
							}
							keyName = "Num1Key";
							break;
						}
						case KeyEvent.KEYCODE_2:
						{
							keyName = "Num2Key";
							break;
						}
						case KeyEvent.KEYCODE_3:
						{
							keyName = "Num3Key";
							break;
						}
						case KeyEvent.KEYCODE_4:
						{
							keyName = "Num4Key";
							break;
						}
						case KeyEvent.KEYCODE_5:
						{
							if ("false".equals(VariableManagers.getInstance().getVariable(":IsGameTime")))
							{
								CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs("Message/ShowMsgInfo", true));
							}
							keyName = "Num5Key";
							break;
						}
						case KeyEvent.KEYCODE_6:
						{
							keyName = "Num6Key";
							break;
						}
						case KeyEvent.KEYCODE_7:
						{
							keyName = "Num7Key";
							break;
						}
						case KeyEvent.KEYCODE_8:
						{
							keyName = "Num8Key";
							break;
						}
						case KeyEvent.KEYCODE_9:
						{
							keyName = "Num9Key";
							break;
						}
						case KeyEvent.KEYCODE_DPAD_UP:
						{
							keyName = "UpKey";
							TreeNode oldFocus;
							if (this.hasScroller())
							{
								// When the focused item is in view, focus tries the neighbor
								// first. If the neighbor is missing or out of view, the page
								// scrolls one line and tries once more.
								if (this.hasFocus() && this.isFocusOutOfView())
								{
									oldFocus = this.focused;
									this.focusUpNeighbor();
									if (this.focused == oldFocus)
									{
										this.scrollBy(-1);
										this.focusUpNeighbor();
									}
									break;
								}
								// Otherwise focus jumps to the last visible item. If that leaves
								// no focus in view, the page scrolls a line and picks again.
								this.focusPrevVisible();
								if (this.hasFocus() && this.isFocusOutOfView())
								{
									break;
								}
								this.scrollBy(-1);
								this.focusPrevVisible();
							}
							else if (this.focused == null)
							{
								this.focusFirst();
							}
							else
							{
								this.focusItem(this.focused.up);
							}
							break;
						}
						case KeyEvent.KEYCODE_DPAD_DOWN:
						{
							keyName = "DownKey";
							TreeNode oldFocus;
							if (this.hasScroller())
							{
								if (this.hasFocus() && this.isFocusOutOfView())
								{
									oldFocus = this.focused;
									this.focusDownNeighbor();
									if (this.focused == oldFocus)
									{
										this.scrollBy(1);
										this.focusDownNeighbor();
									}
									break;
								}
								this.focusNextVisible();
								if (this.hasFocus() && this.isFocusOutOfView())
								{
									break;
								}
								this.scrollBy(1);
								this.focusNextVisible();
							}
							else if (this.focused == null)
							{
								this.focusFirst();
							}
							else
							{
								this.focusItem(this.focused.down);
							}
							break;
						}
						case KeyEvent.KEYCODE_DPAD_LEFT:
						{
							keyName = "LeftKey";
							break;
						}
						case KeyEvent.KEYCODE_DPAD_RIGHT:
						{
							keyName = "RightKey";
							break;
						}
						case KeyEvent.KEYCODE_DPAD_CENTER:
						{
							keyName = "MiddleKey";
							break;
						}
						case 35:
						{
							keyName = "PoundKey";
							break;
						}

						default:
						{
							// After being recorded, any other code except Key.CLEAR is ignored.
							if (((SelectionArgs)inputArgs).index == Key.CLEAR)
							{
								keyName = "ClearKey";
								break;
							}
							return;
						}

					}
					// The up and down cases have already moved focus by this point, so for those
					// keys it is the newly focused item's handler that is looked up. A match
					// navigates and returns, skipping moveSelection and the page hot key.
					if (this.focused != null)
					{
						int keyCode = ((SelectionArgs)inputArgs).index;
						// Per-item handlers run when there is no scroller, when the focused item
						// is in view, or when the key is one of 19 to 22.
						boolean isVerticalNav = !this.hasScroller() || this.isFocusOutOfView() || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
						if (isVerticalNav)
						{
							MenuItem focusedItem = (MenuItem)this.focused.widget;
							Map keyMap = (Map)this.keyHandlers.get("On" + keyName);
							if (keyMap != null && keyMap.containsKey(focusedItem))
							{
								String url = (String)keyMap.get(focusedItem);
								CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs(url, true));
								return;
							}
						}
					}
					// Only codes 21 and 22 move focus here. The page hot key "On" + keyName fires
					// after any move.
					this.moveSelection(((SelectionArgs)inputArgs).index);
					String commandName = "On" + keyName;
					String hotKeyUrl = (String)this.hotKeys.get(commandName);
					if (hotKeyUrl != null)
					{
						CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs(hotKeyUrl, true));
					}
				}
				return;
			}
			if (inputArgs instanceof TextEventArgs)
			{
				break;
			}
			if (inputArgs instanceof TextEventArgs)
			{
				break;
			}
			if (inputArgs instanceof SelectionEventArgs)
			{
				this.onBack.fire(new ClickEventArgs());
				return;
			}
			if (inputArgs instanceof ResetArgs)
			{
				this.onReturn.fire(new CloseEventArgs());
				return;
			}
			if (inputArgs instanceof ProgressArgs)
			{
				if (this.scroller != null)
				{
					this.scroller.scrollBy( ((ProgressArgs)inputArgs).progress);
				}
				return;
			}
			if (!(inputArgs instanceof TouchArgs))
			{
				return;
			}
			int x1 = ((TouchArgs)inputArgs).x1;
			int y1 = ((TouchArgs)inputArgs).y1;
			int x2 = ((TouchArgs)inputArgs).x2;
			int y2 = ((TouchArgs)inputArgs).y2;
			// The page counts as local unless its URL starts with "http:" and does not start with
			// the value of "^System.Server". Only local pages have the bottom-bar soft key zones.
			boolean local = !this.url.startsWith(VariableManagers.getInstance().getVariable("^System.Server")) && this.url.startsWith("http:") ? false : true;
			int w = this.page.getWidth();
			int h = this.page.getHeight();
			if (local)
			{
				// Touches in the bottom bar act as soft keys
				int bh = com.norsazo.tech.widget.RenderView.getInstance().getFontHeight() * 16 / 10;
				int bw = com.norsazo.tech.widget.RenderView.getInstance().getFontWidth() * 2;
				// A touch in the bar that hits no zone does nothing. So does a center touch with
				// no OnPoundKey hot key.
				if (y2 > h - bh && y1 > h - bh)
				{
					if (x1 > 0 && x1 < bw && x2 > 0 && x2 < bw)
					{

						// The touch becomes a key press and the loop runs again, so it passes
						// through the same busy check, key history and handler lookup as a real
						// soft key.
						inputArgs = new SelectionArgs(-6);
						continue;
					}
					if (x1 < w && x1 > w - bw && x2 < w && x2 > w - bw)
					{
						inputArgs = new SelectionArgs(-7);
						continue;
					}
					// Both points must fall within 25 pixels either side of the middle. With a
					// width of 240, that is x strictly between 95 and 145.
					if (x1 < w / 2 + 25 && x1 > w / 2 - 25 && x2 < w / 2 + 25 && x2 > w / 2 - 25)
					{
						// On a page whose URL contains "NewUserIntro", the center zone always
						// fires the OnMiddleKey hot key.
						if (this.url.indexOf("NewUserIntro") != -1)
						{
							String handlerName = "OnMiddleKey";
							String url = (String)this.hotKeys.get(handlerName);
							CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs(url, true));
							return;
						}
						// A "#NewMsg" value of "true" takes precedence over the OnPoundKey hot
						// key.
						if (VariableManagers.getInstance().getVariableOrDefault("#NewMsg", "false").equals("true"))
						{
							CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs("Message/ShowMsgInfo", true));
							return;
						}
						String handlerName = "OnPoundKey";
						String url = (String)this.hotKeys.get(handlerName);
						if (url != null)
						{
							CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs(url, true));
							return;
						}
					}
				}
				else
				{
					this.focusItemInRect(x1, y1, x2, y2);
					return;
				}
			}
			else
			{
				this.focusItemInRect(x1, y1, x2, y2);
			}
			return;
		}
		String url = ((TextEventArgs)inputArgs).text;
		if (url == null || url.equals(""))
		{
			return;
		}
		CurrentPageState.getInstance().getNavigateEvent().fire(new StringFlagEventArgs(url, true));
	}
	/**
	 * Sets the current URL.
	 */
	public final void setCurrentUrl(String url)
	{
		this.currentUrl = url;
	}
	/**
	 * Sets the text of the input field; the overlay has no cursor, so cursorPos is not used.
	 */
	public final void setInputText(String text, int cursorPos)
	{
		if (this.loadingOverlay != null)
		{
			this.loadingOverlay.setText(text);
			// An empty text hides the field and resets it.
			if (text.equals(""))
			{
				this.loadingOverlay.setShown(false);
				this.loadingOverlay.reset();
			}
		}
	}
	/**
	 * Adds a listener for a named event.
	 */
	public final void addListener(String eventName, ParseContext ctx)
	{
		// A listener list is created the first time an event name is used.
		ItemStore list = (ItemStore)this.listeners.get(eventName);
		if (list == null)
		{
			list = new ItemStore();
			this.listeners.put(eventName, list);
		}
		list.entries.add(ctx);
	}
	public final void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	/**
	 * Marks the page as requested to close.
	 */
	public final void requestClose()
	{
		this.closeRequested = true;
	}
	/**
	 * Sets the text of the input field.
	 */
	public final void setInputValue(String value)
	{
		if (this.loadingOverlay != null)
		{
			this.loadingOverlay.setText(value);
			// An empty value hides the field and resets it.
			if (value.equals(""))
			{
				this.loadingOverlay.setShown(false);
				this.loadingOverlay.reset();
			}
		}
	}
	/**
	 * Loads hot key bindings ("key|url" pairs separated by ';') from the page XML.
	 */
	public final void loadHotKeyBindings(XmlElement keyXml)
	{
		String encoded = keyXml.GetAttributeValue("HotKey");
		if (encoded != null)
		{
			String[] pairs = StringProcessor.split(encoded, ";");
			for (int i = 0;i < pairs.length;i++)
			{
				String pair = pairs[i];
				String[] kv = StringProcessor.split(pair, "|");
				// A pair must split into exactly two parts with a non-empty URL. Keys are stored
				// as written, but key dispatch looks them up as "On" plus the key name.
				if (kv != null && kv.length == 2)
				{
					String hotKey = kv[0];
					String hotKeyUrl = kv[1];
					if (!hotKeyUrl.equals(""))
					{
						this.hotKeys.put(hotKey, hotKeyUrl);
					}
				}
			}
		}
	}
	public final void addVerticalGroup(Container group)
	{
		this.verticalGroups.add(group);
	}
	/**
	 * Returns true if the page was requested to close.
	 */
	public final boolean isCloseRequested()
	{
		return this.closeRequested;
	}

	public final String getUrl()
	{
		return this.url;
	}

	public final boolean isLayer()
	{
		return this.layer;
	}

	public final boolean isAutoClose()
	{
		return this.autoClose;
	}

	public final boolean isHintEnabled()
	{
		return this.hintEnabled;
	}
	/**
	 * Clears the page hot keys and all per-item key handlers.
	 */
	public final void clearListeners()
	{
		this.hotKeys.clear();
		for (int i = 0;i < this.keyNames.length;i++)
		{
			((Map)this.keyHandlers.get(this.keyNames[i])).clear();
		}
	}
	/**
	 * Scrolls the focused item into view and marks the page ready.
	 */
	final void commitFocus()
	{
		// A page with nothing focused is never marked ready here.
		if (this.focused != null)
		{
			if (this.scroller != null)
			{
				this.scroller.scrollTo((MenuItem)this.focused.widget);
			}
			this.page.setReady(true);
		}
	}
	/**
	 * Collects the values of all named items on the page.
	 */
	public final Map collectValues()
	{
		Map values = new Map();
		Map.Enumerator e = this.itemsByName.enumerator();
		while (e.hasNext())
		{
			Map.Item entry = e.next();
			// Reading each value can set count variables through itemText.
			values.put((String)entry.getKey(), this.itemText((Widget)entry.getValue()));
		}
		return values;
	}
	public final XmlElement getElement()
	{
		return this.element;
	}
	private String[] keyNames;
	Map config;
	/**
	 * Rebuilds the navigation nodes from the page's focusable items and links them
	 * either in a line or, in "FourDirections" mode, by their layout positions.
	 */
	final void rebuildItems()
	{
		// Focus is reset, then set to the first item that reports itself selected. Hidden or
		// non-focusable items get no node.
		this.focused = null;
		this.items.items.removeAllElements();
		List menuItems = this.page.getVisibleItems();
		int menuCount = menuItems.items.size();
		int i = 0;
		while (i < menuCount)
		{
			MenuItem item = (MenuItem)menuItems.get(i);
			if (item.isFocusable() && item.isVisible())
			{
				TreeNode node = new TreeNode(item);
				this.items.add(node);
				if (this.focused == null && item.isSelected())
				{
					this.focused = node;
				}
			}
			i++;
		}
		int nodeCount = this.items.items.size();
		if (this.navMode.equals(""))
		{
			// Items are chained in list order through up and down, which the up and down keys
			// follow. Left and right stay null here, so the left and right keys cannot move focus
			// without a scroller.
			TreeNode lastNode = null;
			i = 0;
			while (i < nodeCount)
			{
				TreeNode node = (TreeNode)this.items.get(i);
				if (lastNode != null)
				{
					lastNode.down = node;
				}
				node.up = lastNode;
				lastNode = node;
				i++;
			}
			// Wrapping needs at least two nodes, so a single item is never linked to itself.
			if (this.wrapNavigation && nodeCount > 1)
			{
				TreeNode firstNode = (TreeNode)this.items.get(0);
				TreeNode lastItem = (TreeNode)this.items.get(nodeCount - 1);
				firstNode.up = lastItem;
				lastItem.down = firstNode;
			}

		}
		else if (this.navMode.equals("FourDirections"))
		{
			TreeNode lastNode = null;
			i = 0;
			while (true)
			{
				if (i >= nodeCount)
				{
					break;
				}
				TreeNode node = (TreeNode)this.items.get(i);
				if (lastNode != null)
				{
					lastNode.right = node;
				}
				node.left = lastNode;
				lastNode = node;
				i++;
			}
			i = 0;
			while (i < nodeCount)
			{
				TreeNode current = (TreeNode)this.items.get(i);
				int curX = current.widget.getScreenX();
				int curY = current.widget.getScreenY();
				List sameRow = new List();
				List sameCol = new List();
				int j = 0;
				while (j < nodeCount)
				{
					if (j != i)
					{
						TreeNode candidate = (TreeNode)this.items.get(j);
						if (candidate.widget.getScreenY() == curY)
						{
							sameRow.add(candidate);
						}
						else
						{
							sameCol.add(candidate);
						}
					}
					j++;
				}
				// Nearest row above and below, ties broken by horizontal distance
				int bestUpDx = Integer.MAX_VALUE;
				int bestDownDx = Integer.MAX_VALUE;
				int bestUpY = Integer.MIN_VALUE;
				int bestDownY = Integer.MAX_VALUE;
				TreeNode upNeighbor = null;
				TreeNode downNeighbor = null;
				j = 0;
				while (j < sameCol.items.size())
				{
					TreeNode candidate = (TreeNode)sameCol.get(j);
					int candX = candidate.widget.getScreenX();
					int candY = candidate.widget.getScreenY();
					// Nodes on the current row were filtered out above, so each candidate is
					// strictly above or below. bestUpY holds the lowest row above seen so far,
					// and bestDownY the highest row below.
					if (candY < curY)
					{
						if (candY > bestUpY || candY == bestUpY && Math.abs(candX - curX) < bestUpDx)
						{
							bestUpDx = Math.abs(candX - curX);
							bestUpY = candY;
							upNeighbor = candidate;
						}
					}
					else if (candY < bestDownY || candY == bestDownY && Math.abs(candX - curX) < bestDownDx)
					{
						bestDownDx = Math.abs(candX - curX);
						bestDownY = candY;
						downNeighbor = candidate;
					}
					j++;
				}
				// In this mode, up and down hold the neighbors in the rows above and below, which
				// the up and down keys use. Left and right hold list order, which the left and
				// right keys use.
				current.up = upNeighbor;
				current.down = downNeighbor;
				i++;
			}
			// Wrapping replaces the geometric neighbors of the first and last nodes in all four
			// directions.
			if (this.wrapNavigation && nodeCount > 1)
			{
				TreeNode firstNode = (TreeNode)this.items.get(0);
				TreeNode lastItem = (TreeNode)this.items.get(nodeCount - 1);
				firstNode.left = lastItem;
				lastItem.right = firstNode;
				firstNode.up = lastItem;
				lastItem.down = firstNode;
			}
		}
	}

	public final void refresh()
	{
		this.page.getInputEvent().resetListeners();
	}

	public final boolean isLocked()
	{
		return this.locked;
	}
}

package com.norsazo.tech.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norsazo.common.List;
import com.norsazo.common.StringProcessor;
import com.norsazo.tech.animation.AnimationSet;
import com.norsazo.tech.animation.Transformation;

/**
 * Base widget: holds child widgets, draws them and dispatches touch and key
 * events to them.
 */
public class Widget implements com.norsazo.tech.widget.Activatable,
		com.norsazo.tech.widget.Dismissable, com.norsazo.tech.widget.KeyHandler {

	private static boolean pendingFlag = false;

	/**
	 * The current System time for use when calculating the animation frame.
	 */
	public static long currentTime;

	/**
	 * To cache the font height.
	 */
	private static int fontHeight = -1;

	private static int[] charWidthCache = new int[127];

	private static int[] priorities = { 3, 2, 1 };

	/**
	 * default font height to calculate relative widget size in the page
	 */
	protected static float defaultTextSize = 14.0f;

	/**
	 * default font height to calculate relative widget size in the page
	 */
	public static float textSize = 0f;

	/**
	 * Default small text size.
	 */
	public static float smallTextSize;

	/**
	 * Default large text size.
	 */
	public static float largeTextSize;

	/**
	 * A private constant indicating that a field paint operation should not have
	 * any transparency, i.e., that the field should be fully opaque.
	 */
	private static int fullAlpha = 255;

	static {
		// Runs on first use of Widget, so a RenderView instance must be obtainable by then. For
		// example, a text size of 15 gives small 12 and large 18.
		defaultTextSize = RenderView.getInstance().getTextSize();
		textSize = RenderView.getInstance().getTextSize();
		smallTextSize = textSize * 0.8f;
		largeTextSize = textSize * 1.2f;
	}

	public static float getDefaultTextSize() {
		return defaultTextSize;
	}

	public static int getDefaultTextHeight() {
		TextMetrics textMetrics = new TextMetrics(defaultTextSize);

		textMetrics.setTextSize(defaultTextSize);

		return textMetrics.getHeight();
	}

	/**
	 * Ensures the render view instance exists.
	 */
	public static void initMetrics() {
		RenderView.getInstance();
	}

	/**
	 * Gets the text height.
	 * 
	 * @param textSize
	 *            Size of the text.
	 */
	public static int getTextHeight(float textSize) {
		TextMetrics textMetrics = new TextMetrics(textSize);
		textMetrics.setTextSize(textSize);
		return textMetrics.getHeight();
	}

	/**
	 * Gets the width of a word.
	 * 
	 * @param text
	 *            The word/text to measure.
	 * @param textSize
	 *            Size of the text.
	 */
	protected static int measureWidth(String text, float textSize) {
		TextMetrics textMetrics = new TextMetrics(textSize);

		textMetrics.setTextSize(textSize);

		return textMetrics.measure(text);
	}

	/**
	 * Wraps lines of text by a given view width.
	 * 
	 * @param text
	 *            The text to be wrapped.
	 * @param viewWidth
	 *            The width of the view.
	 * @param indentWidth
	 *            The indent's width.
	 */
	static List wrapText(String text, int viewWidth, int indentWidth) {
		// Each "\n" starts a new line. Only the first segment loses indentWidth; every
		// continuation line gets the full viewWidth.
		List lines = new List();

		// split the text by \n
		String sentences[] = StringProcessor.split(text, "\n");

		for (int i = 0; i < sentences.length; i++) {
			String line = sentences[i];

			// The first line starts with some indent.
			if (i == 0) {
				line = cutToWidth(line, viewWidth - indentWidth);
			} else {
				line = cutToWidth(line, viewWidth);
			}

			lines.add(line);

			// saves the rest of the line.
			line = sentences[i].substring(line.length());

			while (line.length() > 0) {
				String nextLine = cutToWidth(line, viewWidth);

				// An empty cut means not even one character fits. Taking the whole remainder ends
				// the loop; an empty line would never shorten it.
				if (nextLine.equals("")) {
					nextLine = line;
				}

				lines.add(nextLine);

				// saves the rest of the line.
				line = line.substring(nextLine.length());
			}
		}

		return lines;
	}

	/**
	 * Trims a line of text according to the line's width.
	 * 
	 * @param text
	 *            The text to be trimmed.
	 * @param lineWidth
	 *            The width of the line.
	 */
	static String cutToWidth(String text, int lineWidth) {
		// A non-positive width means no wrapping, so the text comes back whole.
		if (lineWidth <= 0) {
			return text;
		}

		int length = text.length();

		// manually calculate the length that should be wrapped.
		int wordWidth = measureText(text);
		if (wordWidth <= lineWidth) {
			return text;
		}

		// Reached only with wordWidth > lineWidth > 0, so the division is safe. For example, 40
		// chars measuring 200 px into 120 px gives an estimate of 24 chars, which the measuring
		// below corrects.
		length = text.length() * lineWidth / wordWidth;

		if (measureText(text.substring(0, length)) <= lineWidth) {
			// Grow until one more character would overflow, then step back.
			while (true) {
				length++;

				if (length > text.length()) {
					break;
				}

				if (measureText(text.substring(0, length)) > lineWidth) {
					// manually decrease the length to fit the text.
					length--;
					break;
				}
			}
		} else {
			// manually decrease the length to fit the text.
			length--;

			// Shrinks until the prefix fits. The result may be empty when even the first character
			// is too wide.
			while (length > 0 && measureText(text.substring(0, length)) > lineWidth) {
				length--;
			}
		}

		// If the estimate reached the end of the text, or went below zero, the whole text is
		// returned.
		if (length < 0 || length >= text.length()) {
			return text;
		}

		text = text.substring(0, length);

		return text;
	}

	/**
	 * Child widgets.
	 */
	protected List children;

	/**
	 * Current height of this field.
	 */
	protected int height;

	/**
	 * Current width of this Widget.
	 */
	protected int width;

	/**
	 * Index of the child that currently receives key focus.
	 */
	protected int selectedIndex = 0;

	/**
	 * The x-offset of this Widget.
	 */
	protected int offsetX;

	/**
	 * The y-offset of this Widget.
	 */
	protected int offsetY;

	/**
	 * The x position of the visible layout area, clipped to the parent's.
	 */
	protected int layoutX;

	/**
	 * The y position of the visible layout area, clipped to the parent's.
	 */
	private int layoutY;

	/**
	 * The width of the visible layout area.
	 */
	protected int layoutWidth;

	/**
	 * The height of the visible layout area.
	 */
	private int layoutHeight;

	/**
	 * Parent widget, or null if there is no parent.
	 */
	protected Widget parent;

	/**
	 * Absolute location along the x-axis relative to the screen.
	 */
	protected int anchorX;

	/**
	 * Absolute location along the y-axis relative to the screen.
	 */
	protected int anchorY;

	/**
	 * Checks to see if this widget is currently dirty. A dirty Widget means that
	 * it needs to be redrawn.
	 */
	private boolean needsRender = true;

	/**
	 * Whether children have been attached and need to be drawn.
	 */
	private boolean childrendirty;

	/**
	 * Whether this widget is pinned.
	 */
	protected boolean pinned;

	/**
	 * Whether this widget has focus.
	 */
	protected boolean focused;

	/**
	 * User data attached to this widget.
	 */
	private Object data;

	/**
	 * Whether this widget is drawn and can be hit by touches.
	 */
	protected boolean enabled;

	/**
	 * Whether touches are passed on to the children.
	 */
	private boolean touchEnabled = true;

	/**
	 * Checks whether or not the current Widget is currently locked.
	 */
	private boolean inputLocked = false;

	/**
	 * Handler notified when a touch is released on this widget.
	 */
	private Dismissable dismissable;

	private boolean pendingCheck = false;

	/**
	 * Effective background color, inherited from the parent when unset.
	 */
	protected int resolvedBackgroundColor;

	/**
	 * Effective border color, inherited from the parent when unset.
	 */
	protected int resolvedBorderColor;

	/**
	 * Effective text color, inherited from the parent when unset.
	 */
	protected int resolvedTextColor;

	/**
	 * Effective selected text color, inherited from the parent when unset.
	 */
	protected int resolvedSelectedTextColor;

	/**
	 * Effective selected background color, inherited from the parent when unset.
	 */
	protected int resolvedSelectedBackgroundColor;

	/**
	 * Effective selected border color, inherited from the parent when unset.
	 */
	protected int resolvedSelectedBorderColor;

	/**
	 * The color of the background. 0xffffff means unset (inherit from parent).
	 */
	protected int backgroundColor = 0xffffff;

	/**
	 * Color of the Borders. 0xffffff means unset (inherit from parent).
	 */
	protected int borderColor = 0xffffff;

	/**
	 * Color of the text. 0xffffff means unset (inherit from parent).
	 */
	protected int textColor = 0xffffff;

	/**
	 * Checks whether this Widget can be clicked.
	 */
	protected boolean clickable = false;

	/**
	 * Color of the selected background.
	 */
	protected int selectedBackgroundColor = 0xffffff;

	/**
	 * The color for the border on a selected text.
	 */
	protected int selectedBorderColor = 0xffffff;

	/**
	 * The color of a selected text.
	 */
	protected int selectedTextColor = 0xffffff;

	/**
	 * The background image of this Widget. This background image is for the whole
	 * Widget.
	 */
	private ImageWidget background;

	/**
	 * Checks whether this Widget is shown.
	 */
	protected boolean visible = true;

	/**
	 * Whether this widget is selected (pressed).
	 */
	protected boolean selected = false;

	/**
	 * The Id given by the page, under which its value is collected.
	 */
	private String name = "";

	/**
	 * Whether a flow layout starts a new row after this widget.
	 */
	protected boolean breakAfter = false;

	/**
	 * Whether this widget is kept centred in its parent.
	 */
	protected boolean centerHorizontal = false;

	protected boolean centerVertical = false;

	/**
	 * Whether the border, and the border while focused, are drawn.
	 */
	private boolean border = false;

	private boolean focusBorder = false;

	/**
	 * Determines whether or not this Widget is highlighted.
	 */
	private boolean highlighted = false;

	/**
	 * Checks whether the item size is fixed.
	 */
	protected boolean fixedSize = false;

	/**
	 * Checks whether the Widget size is locked.
	 */
	protected boolean lockedSize = false;

	/**
	 * If the current Widget is focusable.
	 */
	protected boolean focusable = true;

	private String tooltip = "";

	/**
	 * Allows you to draw on the field gui during an onDraw call.
	 */
	protected Paint paint = new Paint();

	/**
	 * The type face is used to set a custom font.
	 */
	private Typeface typeface = null;

	/**
	 * Boolean check for if an animation is currently being executed.
	 */
	private boolean animating = false;

	/**
	 * The set of animations for this widget.
	 */
	private AnimationSet animation;

	/**
	 * Transformation object passed by animation to affect the location/ etc. of
	 * his view view by concatenation its canvas.
	 */
	private Transformation transformation;

	/**
	 * Off-screen bitmap the widget is rendered into.
	 */
	protected Bitmap bitmap;

	/**
	 * The canvas that is used to draw on the widget.
	 */
	protected Canvas canvas;

	/**
	 * The activatable interface for this widget.
	 */
	private Activatable activatable;

	/**
	 * The keyHandler interface for this widget.
	 */
	private KeyHandler keyHandler;

	/**
	 * Default constructor for an instance of this Widget.
	 */
	public Widget() {
		children = new List();

		enabled = true;
		clickable = false;
		visible = true;
		highlighted = false;
		fixedSize = false;
		lockedSize = false;
		focusable = true;

		paint.setTextSize(defaultTextSize);
		// fontHeight is static, so every new widget overwrites it with the current font's line
		// height.
		fontHeight = RenderView.getInstance().getFont().getLineHeight();
	}

	/**
	 * Finds the focused MenuItem in the tree below the given widget, descending
	 * into the first child whose subtree has one.
	 */
	private MenuItem findActiveItem(Widget root) {
		// Descends into the first child whose subtree holds a focused MenuItem. Among direct
		// children, a focused MenuItem counts only if no earlier child's subtree matched. root
		// itself is never returned; null means none was found.
		Widget current = root;
		int i = 0;
		outer: for (;;) {
			final int size = current.children.items.size();
			Widget child;
			for (i = 0; i < size; ++i) {
				child = (Widget) current.children.get(i);
				// If the child's subtree has a focused item, continue from there.
				if (findActiveItem(child) != null) {
					current = child;
					continue outer;
				}

				else if (child instanceof MenuItem) {
					final MenuItem activeItem = (MenuItem) current.children.get(i);
					if (activeItem.focused) {
						return activeItem;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Collects all visible MenuItems below this widget. Recursive, depth first.
	 * 
	 * @param list
	 *            The list of children to be collected.
	 */
	private void collectItems(List list) {
		// Pre-order: an item is listed before its descendants. This widget itself is not included;
		// getVisibleItems adds it. Non-MenuItem widgets are still searched through.
		final int size = children.items.size();
		for (int i = 0; i < size; ++i) {
			final Widget p = (Widget) children.get(i);

			if (p instanceof MenuItem) {
				if (p.isVisible()) {
					list.add(p);
				}
			}

			p.collectItems(list);
		}
	}

	/**
	 * Collects all the descendants of the widget into the given list. This is a
	 * depth first search.
	 * 
	 * @param parent
	 *            The parent of the widgets.
	 * @param list
	 *            The list to collect the descendants into.
	 */
	private void collectDescendants(Widget parent, List list) {
		// Pre-order, and the starting widget is not included.
		final int size = parent.children.items.size();
		// depth search
		for (int i = 0; i < size; ++i) {
			final Widget p = (Widget) parent.children.get(i);
			list.add(p);
			collectDescendants(p, list);
		}
	}

	/**
	 * Sets the state of focus of a widget and all its descendants.
	 * 
	 * @param focused
	 *            The focuse state of the widget.
	 */
	private void setFocusedRecursive(boolean focused) {
		// Unlike setFocused, this neither updates the background nor invalidates.
		final int size = children.items.size();

		this.focused = focused;

		// depth setFocused
		for (int i = 0; i < size; ++i) {
			((Widget) children.get(i)).setFocusedRecursive(focused);
		}
	}

	/**
	 * Finds a RichEdit or TextBox in the subtree of the given widget, or the
	 * widget itself if it is one.
	 * 
	 * @param widget
	 *            The widget to search.
	 */
	public static Widget findContainer(Widget widget) {
		Widget widgetContainer;

		// null comes back as null. A widget that is itself a RichEdit or TextBox is returned
		// without searching.
		if (widget == null || (widget instanceof RichEdit) || (widget instanceof TextBox)) {
			widgetContainer = widget;
		} else {
			// iterate widget's children to find the widget container.
			final List list = widget.children;
			final int size = list.items.size();
			widgetContainer = null;

			for (int i = 0; i < size; ++i) {
				final Widget p = (Widget) list.get(i);

				// A direct child match returns at once, before any deeper subtree is searched.
				if (p instanceof TextBox || p instanceof RichEdit) {
					return p;
				}

				// The first subtree that holds one is kept.
				if (widgetContainer == null && p.children.items.size() != 0) {
					widgetContainer = findContainer(p);
				}
			}
		}

		return widgetContainer;
	}

	/**
	 * Finds the topmost enabled child containing the given point.
	 */
	private Widget childAt(int x, int y) {
		final int size = children.items.size();

		// Searched last to first because drawChildren paints in list order, so the topmost child
		// wins an overlap. Edges are exclusive, so a point on a child's left or top edge misses
		// it. Disabled children are skipped.
		for (int i = size - 1; i >= 0; i--) {
			final Widget p = (Widget) children.get(i);

			if (p.offsetX < x && p.offsetY < y && ((p.offsetX + p.width) > x) && ((p.offsetY + p.height) > y)
					&& p.enabled) {

				return p;
			}
		}

		return null;
	}

	/**
	 * Updates the layout from the given point upward (toward the root layout, the
	 * ancestors).
	 * 
	 * @param widget
	 *            The widget to re-layout.
	 */
	public static void relayoutUpward(Widget widget) {
		Widget parentWidget;
		// Each layout container re-lays out around the child it was reached from.
		for (Widget child = widget; child.parent != null
				&& (child instanceof StackPanel || !(child instanceof GridPanel)); child = parentWidget) {
			parentWidget = child.parent;

			// The first matching type wins, so a class of several of these types is laid out as a
			// StyledPanel first.
			if (parentWidget instanceof StyledPanel) {
				((StyledPanel) parentWidget).relayoutFrom(child);
			} else if (parentWidget instanceof GridPanel) {
				((GridPanel) parentWidget).relayoutFrom(child);
			} else if (parentWidget instanceof Container) {
				((Container) parentWidget).relayoutFrom(child);
			} else if (parentWidget instanceof StackPanel) {
				((StackPanel) parentWidget).relayoutFrom(child);
			}
		}
	}

	/**
	 * Gets the width of the text in pixels as the Widget draws it.
	 * 
	 * @param text
	 *            The unicode text to measure, which use the default Font.
	 */
	public static int measureText(String text) {
		return RenderView.getInstance().getFont().measure(text);
	}

	/**
	 * Gets the width of a word.
	 * 
	 * @param text
	 *            The word/text to measure.
	 */
	protected static int getTextWidth(String text) {
		TextMetrics textMetrics = new TextMetrics(defaultTextSize);
		textMetrics.setTextSize(defaultTextSize);
		return textMetrics.measure(text);
	}

	/**
	 * Gets the x offset of a Widget relative to the top-left corner of its parent
	 * Widget.
	 */
	public final int getLeft() {
		return offsetX;
	}

	/**
	 * Gets the y offset of a Widget relative to the top-left corner of its parent
	 * Widget.
	 */
	public final int getTop() {
		return offsetY;
	}

	/**
	 * Gets the focused MenuItem in this widget's tree, or null.
	 */
	public MenuItem getFocusedWidget() {
		return findActiveItem(this);
	}

	/**
	 * Gets the nearest ancestor that is a Page.
	 * 
	 * @return the enclosing Page, or null if there is none.
	 */
	public final Page getPage() {
		// Starts at the parent, so a Page never returns itself.
		Widget p = this.parent;

		for (;;) {

			if (p == null) {
				return null;
			} else if (p instanceof Page) {
				return (Page) p;
			} else {
				p = p.parent;
			}
		}
	}

	/**
	 * Gets the parent of this Widget if any. null if there is no parent.
	 */
	public final Widget getParent() {
		return parent;
	}

	/**
	 * Gets the Data associated with the current Widget.
	 */
	public final Object getData() {
		return data;
	}

	/**
	 * This Widget is enabled if enabled is true, and disabled otherwise.
	 * 
	 * @return  true if enabled, false otherwise.
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Checks whether this Widget is currently visible.
	 * 
	 * @return  true if shown, false otherwise.
	 */
	public final boolean isShown() {
		return this.visible;
	}

	/**
	 * Computes the visible layout area by clipping this widget's bounds to the
	 * parent's layout area.
	 * 
	 * @return  true if the widget lies fully on the screen and is not clipped,
	 *          false otherwise.
	 */
	public final boolean updateLayoutBounds() {
		// Reads the parent's layout fields, so parents must be updated before their children. For
		// example, parent layout 0..100 and anchorX 80 with width 50 give layoutX 80 and
		// layoutWidth 20; the widget is clipped and false is returned.
		int actualWidth, actualHeight;
		int originX, originY;
		int parentX, parentY;
		int parentWidth;
		int parentHeight;

		// brings the absolute position up to date
		getScreenX();
		getScreenY();

		// intersection with parent's layout, if it is not the background
		if (this.parent != null) {

			parentX = this.parent.layoutX;
			parentY = this.parent.layoutY;
			parentWidth = this.parent.layoutWidth;
			parentHeight = this.parent.layoutHeight;

			originX = Math.max(anchorX, parentX);
			originY = Math.max(anchorY, parentY);

			// to make the layoutWidth/Height no less than zero
			actualWidth = Math.min(anchorX + getWidth(), parentX + parentWidth);
			// A widget entirely left of the parent gets width 0 rather than a negative one. For
			// example, anchorX -60 and width 50 against a parent at 0 give min(-10, 100) = -10,
			// then max(-10, 0) - 0 = 0.
			actualWidth = Math.max(actualWidth, originX) - originX;
			actualHeight = Math.min(anchorY + getHeight(), parentY + parentHeight);
			actualHeight = Math.max(actualHeight, originY) - originY;

			layoutX = originX;
			layoutY = originY;
			layoutWidth = actualWidth;
			layoutHeight = actualHeight;

		} else {

			layoutX = anchorX;
			layoutY = anchorY;
			layoutWidth = getWidth();
			layoutHeight = getHeight();
		}

		if (layoutX < 0 || (layoutX + layoutWidth > RenderView.getInstance().getScreenWidth()) || layoutY < 0
				|| (layoutY + layoutHeight > RenderView.getInstance().getScreenHeight())
				|| layoutWidth != getWidth() || layoutHeight != getHeight()) {
			return false;
		}

		return true;
	}

	/**
	 * Gets the absolute x position of this widget.
	 * 
	 * @return  The absolute x position.
	 */
	public final int getScreenX() {
		anchorX = (parent == null ? 0 : parent.getScreenX()) + offsetX;
		return anchorX;
	}

	/**
	 * Gets the absolute y position of this widget.
	 * 
	 * @return The absolute y position.
	 */
	public final int getScreenY() {
		anchorY = (parent == null ? 0 : parent.getScreenY()) + offsetY;
		return anchorY;
	}

	/**
	 * Checks whether the Widget fits screen.
	 * 
	 * @return true if the widget fits in screen, false otherwise.
	 */
	public final boolean fitsScreen() {
		// Checks size only; the position is ignored.
		if (width > RenderView.getInstance().getScreenWidth() || height > RenderView.getInstance().getScreenHeight()) {
			return false;
		}

		return true;
	}

	/**
	 * Obtains the currently active children as a List.
	 * 
	 * @return  The list of widget children.
	 */
	public final List getChildren() {
		return children;
	}

	/**
	 * Renders this widget and its children into an off-screen bitmap.
	 * 
	 * @return The bitmap the widget was rendered into.
	 */
	public Bitmap renderToBitmap() {
		// Created once at the size current at that moment and reused afterwards. Width and height
		// must be positive, since Bitmap.createBitmap rejects zero.
		if (bitmap == null) {
			// create the current bitmap for the view.
			bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			bitmap.setDensity(RenderView.getInstance().getDensityDpi());
		}

		if (canvas == null) {
			canvas = new Canvas(bitmap);
		}

		// Cleared to white every time, so the previous frame does not show through.
		bitmap.eraseColor(Color.WHITE);

		resolveColors();
		onDraw(canvas);

		drawChildren(canvas, true);

		return bitmap;
	}

	/**
	 * Starts the animation, rendering the widget into its bitmap first.
	 */
	public final void startAnimation() {
		// Set before rendering; draw uses the bitmap while animating is true.
		animating = true;

		if (animation != null) {
			animation.start();
		}

		needsRender = true;
		renderToBitmap();
		RenderView.getInstance().requestRedraw();
	}

	/**
	 * Stops a running animation.
	 */
	public final void stopAnimation() {
		// Only cancels a running animation. The rendered bitmap is kept.
		if (animating && animation != null) {
			animating = false;
			animation.cancel();
		}
	}

	/**
	 * Collects this widget and its descendants that are visible MenuItems.
	 * 
	 * @return the list of visible items.
	 */
	public final List getVisibleItems() {
		List list = new List();

		if (this instanceof MenuItem && isVisible()) {
			list.add(this);
		}

		collectItems(list);
		return list;
	}

	/**
	 * Sets the height of this Widget if it does not already have the same height
	 * value.
	 * 
	 * @param height
	 *            The height size.
	 */
	public void setHeight(int height) {
		if (height != this.height) {
			this.height = height;
		}
	}

	/**
	 * Sets the size and clip region.
	 * 
	 * @param width
	 *            The width of the Widget.
	 * @param height
	 *            The height of the Widget.
	 * @param canvas
	 *            The canvas to draw the widget.
	 */
	public final void setSizeAndClip(int width, int height, Canvas canvas) {
		// Writes the fields directly, bypassing subclass overrides of setWidth and setHeight and
		// whatever they keep in step.
		this.height = height;
		this.width = width;
		canvas.clipRect(0, 0, this.width, this.height);
	}

	/**
	 * Draws the widget's own content. The origin (0,0) of the Canvas starts at
	 * the top-left corner of this View and goes down and right. Does nothing by
	 * default.
	 * 
	 * @param canvas
	 *            The canvas to onDraw the widget to.
	 */
	public void onDraw(Canvas canvas) {
	}

	/**
	 * Draws the Widget border.
	 * 
	 * @param canvas
	 *            The canvas to onDraw the border to.
	 * @param width
	 *            The width of the border.
	 * @param height
	 *            The height of the border.
	 */
	public final void drawBorder(Canvas canvas, int width, int height) {
		int x = 0;
		int y = 0;

		// Corners are left out: horizontal lines span x+1 to width-1, and vertical lines span y+1
		// to height-2.
		canvas.drawLine(x + 1, y, x + width - 1, y, paint);
		canvas.drawLine(x, y + 1, x, y + height - 2, paint);
		canvas.drawLine(x + width, y + 1, x + width, y + height - 2, paint);
		canvas.drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1, paint);
	}

	/**
	 * Draws the view and its children on the canvas, applying a running
	 * animation if there is one.
	 * 
	 * @param canvas
	 *            The canvas the view is drawing on.
	 * @param isChildDirty
	 *            Captures if an update to the Widget is necessary.
	 */
	public final void draw(Canvas canvas, boolean isChildDirty) {
		// if not enabled dont draw
		if (!enabled) {
			// A disabled widget hides its whole subtree.
			return;
		}

		// Every return below restores this save.
		canvas.save();

		// if there is animation, use the transformation matrix matrix to move
		// this view
		if (animating && animation != null) {
			if (transformation == null) {
				transformation = new Transformation();
			}

			// if still animating, use the trajectory to draw.
			animating = animation.getTransformation(currentTime, transformation);

			// move and change alpha using the Canvas.
			canvas.concat(transformation.getMatrix());

			if (animating) {
				// A factor of 0.5 gives (int) 127.5 = 127.
				paint.setAlpha((int) (fullAlpha * transformation.getAlpha()));
			} else {
				paint.setAlpha(fullAlpha);
				transformation.clear();
			}

			RenderView.getInstance().requestRedraw();

			// When present, the bitmap replaces the rest: offset, clip, colour resolution, onDraw
			// and children are all skipped.
			if (bitmap != null) {
				// we have an bitmap ready to use so use it!
				canvas.drawBitmap(bitmap, 0, 0, paint);
				canvas.restore();
				return;
			}
		}

		if (this.offsetX != 0 || this.offsetY != 0) {
			canvas.translate(offsetX, offsetY);
		}

		// Clipping after the translate keeps onDraw and the children inside this widget's own
		// bounds.
		canvas.clipRect(0, 0, getWidth(), getHeight());

		// draw the background image first.
		if (background != null)
			background.drawInRect(canvas, 0, 0, width, height, this);

		resolveColors();

		onDraw(canvas);

		// Set only by setParent and cleared by clearChildren. Until a child is attached that way,
		// children are not drawn.
		if (childrendirty) {
			drawChildren(canvas, this.needsRender || isChildDirty);
		}

		// Stays dirty only while the animation runs.
		this.needsRender = animating;

		canvas.restore();
	}

	/**
	 * Works out the colours to draw with, from this widget's own or the parent's.
	 */
	private void resolveColors() {
		// Resolution runs before onDraw so it can read the resolved colours. Children copy the
		// parent's resolved values, which are ready because the parent resolves before
		// drawChildren. A root keeps its own values, including the unset value.
		if (this.parent == null)
		{
			// no parent i have to make them my color
			this.resolvedTextColor = this.textColor;
			this.resolvedBorderColor = this.borderColor;
			this.resolvedBackgroundColor = this.backgroundColor;
			this.resolvedSelectedBorderColor = this.selectedBorderColor;
			this.resolvedSelectedBackgroundColor = this.selectedBackgroundColor;
			this.resolvedSelectedTextColor = this.selectedTextColor;
		} else {
			// color = my color if != MAGIC. otherwise take parent's color as
			// color
			if (this.borderColor == 0x00FFFFFF) {
				this.resolvedBorderColor = this.parent.resolvedBorderColor;
			} else {
				this.resolvedBorderColor = this.borderColor;
			}

			if (this.textColor == 0x00FFFFFF) {
				this.resolvedTextColor = this.parent.resolvedTextColor;
			} else {
				this.resolvedTextColor = this.textColor;
			}

			if (this.backgroundColor == 0x00FFFFFF) {
				this.resolvedBackgroundColor = this.parent.resolvedBackgroundColor;
			} else {
				this.resolvedBackgroundColor = this.backgroundColor;
			}

			// selected tree
			if (this.selectedTextColor == 0x00FFFFFF) {
				this.resolvedSelectedTextColor = this.parent.resolvedSelectedTextColor;
			} else {
				this.resolvedSelectedTextColor = this.selectedTextColor;
			}

			if (this.selectedBorderColor == 0x00FFFFFF) {
				this.resolvedSelectedBorderColor = this.parent.resolvedSelectedBorderColor;
			} else {
				this.resolvedSelectedBorderColor = this.selectedBorderColor;
			}

			if (this.selectedBackgroundColor == 0x00FFFFFF) {
				this.resolvedSelectedBackgroundColor = this.parent.resolvedSelectedBackgroundColor;
			} else {
				this.resolvedSelectedBackgroundColor = this.selectedBackgroundColor;
			}
		}
	}

	/**
	 * Sets the animation for this widget.
	 * 
	 * @param animation
	 *            The image animator for this widget.
	 */
	public final void setAnimation(AnimationSet animation) {
		// null is ignored, so an animation cannot be cleared here. initialize takes the current
		// size, so set the size first.
		if (animation != null) {
			this.animation = animation;
			// initialize the animation with with and height.
			animation.initialize(this.getWidth(), this.getHeight());
		}
	}

	/**
	 * Handler for a touch event. A widget's onTouch acts as a wrapper for onTouch
	 * of it children.
	 * 
	 * @param worldX
	 *            Widget's offset coordinate to parent. Not absolute coordinates.
	 * @param worldY
	 *            Widget's offset coordinate to parent. Not absolute coordinates.
	 * @return true if the widget is touched, false otherwise.
	 */
	public final boolean onTouch(int worldX, int worldY) {
		boolean handled = false;

		if (touchEnabled) {

			// Converts to local coordinates: with offset 10, a touch at 25 reaches children as 15.
			// Each level subtracts its own offset.
			final int dx = worldX - offsetX;
			final int dy = worldY - offsetY;

			final Widget p = childAt(dx, dy);

			if (p != null) {
				// dispatch my children
				handled = p.onTouch(dx, dy);
			}
		}

		// if my children is not handled, I was touched
		if (!handled) {
			// Reached when no child handled the touch, including when touchEnabled blocks
			// children. activatable replaces this widget's own isActive.
			if (activatable != null) {
				handled = activatable.isActive();
			} else {
				handled = isActive();
			}
		}

		return handled;
	}

	/**
	 * Dispatches an event to the child under the given point, or handles it here
	 * if no child consumes it.
	 * 
	 * @param action
	 *            the MotionEvent action, selecting which handler is called.
	 * @param worldX
	 *            the x-axis of the character.
	 * @param worldY
	 *            the y-axis of the character.
	 * @param deltaX
	 *            the horizontal movement since the previous sample.
	 * @param deltaY
	 *            the vertical movement since the previous sample, on ACTION_UP the vertical speed
	 * @return true if the event was handled.
	 */
	public final boolean dispatchTouch(int action, int worldX, int worldY, int deltaX, int deltaY) {
		boolean handled = false;

		if (touchEnabled) {

			final int dx = worldX - offsetX;
			final int dy = worldY - offsetY;

			final Widget p = childAt(dx, dy);

			if (p != null) {
				// dispatch my children
				handled = p.dispatchTouch(action, dx, dy, deltaX, deltaY);
			}
		}

		// if my children is not handled, I may have a controller.
		// otherwise dispatch to my controller to consume
		if (!handled) {
			if (keyHandler != null) {
				// Codes other than 0, 1 and 2 are never handled at this level, but they still
				// reach the children first.
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					handled = keyHandler.onTouchDown();
					break;
				case MotionEvent.ACTION_UP:
					handled = keyHandler.onTouchRelease(deltaY);
					break;
				case MotionEvent.ACTION_MOVE:
					handled = keyHandler.onTouchMove(deltaY);
					break;
				default:
					break;
				}
			} else {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					handled = onTouchDown();
					break;
				case MotionEvent.ACTION_UP:
					handled = onTouchRelease(deltaY);
					break;
				case MotionEvent.ACTION_MOVE:
					handled = onTouchMove(deltaY);
					break;
				default:
					break;
				}
			}
		}

		return handled;
	}

	/**
	 * Sets the width of this Widget.
	 * 
	 * @param width
	 *            The width of the Widget.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Calls onDraw of each direct child on the given canvas.
	 * 
	 * @param canvas
	 *            The canvas to draw this in.
	 */
	public final void drawTree(Canvas canvas) {

		// Only direct children's onDraw is called, with no translate, clip or recursion.
		System.currentTimeMillis();

		final int size = children.items.size();

		for (int i = 0; i < size; i++) {
			Widget p = (Widget) children.get(i);
			p.onDraw(canvas);
		}
	}

	/**
	 * Draws the Widget children onto the canvas.
	 * 
	 * @param canvas
	 *            The canvas on which to draw the children.
	 */
	protected void drawChildren(Canvas canvas, boolean isChildDirty) {
		List children = this.children;

		if (children == null) {
			return;
		}

		// List order is paint order; later children land on top, which matches childAt's reverse
		// search.
		for (int i = 0; i < children.items.size(); ++i) {
			Widget p = (Widget) children.get(i);
			p.draw(canvas, isChildDirty);
		}
	}

	/**
	 * Sets the background image for this Widget. Setting a non-null background
	 * resets the border and selected background colors to 0.
	 * 
	 * @param background
	 *            The background imageWidget wrapper.
	 */
	public final void setBackground(ImageWidget background) {
		this.background = background;

		if (this.background != null) {
			// 0 is not the unset value, so these colours stop inheriting from the parent.
			setBorderColor(0);
			setSelectedBackground(0);
		}
	}

	/**
	 * Sets the background color.
	 * 
	 * @param color
	 *            The color to assign to the background.
	 */
	public void setBackground(int color) {
		setBackgroundColor(color);
	}

	/**
	 * Sets the Data for the current Widget.
	 * 
	 * @param data
	 *            The user data to attach.
	 */
	public final void setData(Object data) {
		this.data = data;
	}

	/**
	 * Handles the release of a touch.
	 * 
	 * @param x
	 *            Where in the touch event the x-axis has occured.
	 * @param y
	 *            Where in the touch event the y-axis has occured.
	 * @return true if the touch was handled, false otherwise.
	 */
	public final boolean onTouchUp(int x, int y) {
		boolean handled = false;

		if (touchEnabled) {

			final int dx = x - this.offsetX;
			final int dy = y - this.offsetY;

			final Widget p = childAt(dx, dy);

			if (p != null) {
				handled = p.onTouchUp(dx, dy);
			}
		}
		// if my children is not handled, I may have a controller.
		// otherwise dispatch to my controller to consume
		if (!handled) {
			// dismissable replaces this widget's own isReady.
			if (dismissable != null) {
				handled = dismissable.isReady();
			} else {
				handled = isReady();
			}
		}

		return handled;
	}

	/**
	 * Determines if the current Widget overlaps with another from the "y-axis".
	 * 
	 * @param p
	 *            The Widget at a second location from which the current Widget is
	 *            compared to.
	 * @return true if the Widget occupies the second location, false otherwise.
	 */
	public final boolean overlapsVertically(Widget p) {
		// Returns true if p is vertically overlapping with this and this is on screen.
		return ((this.getScreenY() < p.getScreenY() + p.getHeight() && this.anchorY < RenderView.getInstance().getScreenHeight())
				&& (this.anchorY + this.getHeight() > p.anchorY && this.anchorY + this.getHeight() > 0));
	}

	/**
	 * Sets the tool tip for this Widget.
	 * 
	 * @param tooltip
	 *            The tool tip to attach to this widget.
	 */
	public final void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	/**
	 * Sets the focus of this widget and recursively sets the focus of all of its
	 * children to focused.
	 * 
	 * @param focused
	 *            The focus whether focused or not.
	 */
	public void setFocused(boolean focused) {
		final int size = children.items.size();
		this.focused = focused;

		// depth setFocused false
		for (int i = 0; i < size; ++i) {
			Widget p = (Widget) children.get(i);
			p.setFocused(focused);
		}

		if (background != null) {
			background.setFocused(focused);
		}

		// invalid it for paint.
		invalidate();
	}

	/**
	 * Sets the parent of this view and adds this view to the parent's children.
	 * 
	 * @param newParent
	 *            The parent of this Widget.
	 */
	public final void setParent(Widget newParent) {
		// null, or the current parent, is ignored. The previous parent's child list is not
		// changed.
		if (newParent != null && parent != newParent) {
			this.parent = newParent;
			this.parent.children.add(this);
			this.parent.childrendirty = true;
		}
	}

	/**
	 * If the value is true, the current Widget is locked. Otherwise, it is
	 * unlocked if false.
	 */
	public final void setInputLocked(boolean value) {
		inputLocked = value;
	}

	/**
	 * Checks if this Widget is an ancestor of the given Widget.
	 * 
	 * @param widget
	 *            The Widget to test.
	 * @return true if this Widget is in the parent chain of "widget", false
	 *         otherwise.
	 */
	public final boolean isAncestorOf(Widget widget) {
		Widget p = widget;
		// widget must be non-null. A widget is never its own ancestor.
		for (;;) {
			// roots are children of null
			p = p.parent;

			if (p == null) {
				return false;
			}

			if (p == this) {
				return true;
			}
		} // for
	}

	/**
	 * Sets whether the size of the Widget is fixed.
	 */
	public final void setFixedSize(boolean value) {
		this.fixedSize = value;
	}

	/**
	 * Sets whether the size of the Widget is locked.
	 */
	public final void setLockedSize(boolean value) {
		lockedSize = value;
	}

	/**
	 * Called when a touch is released on this widget and no child handled it.
	 * 
	 * @return  true if handled, false otherwise. Does nothing by default.
	 */
	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * Called when a touch on this widget moved and no child handled it.
	 * 
	 * @param deltaY The vertical movement.
	 * @return  true if handled, false otherwise. Does nothing by default.
	 */
	@Override
	public boolean onTouchMove(int deltaY) {
		return false;
	}

	/**
	 * Sets the Pinned status for the current Widget.
	 * 
	 * @param pinned
	 *            The current pinned state of the Widget.
	 */
	public final void setPinned(boolean pinned) {
		this.pinned = pinned;
		this.invalidate();
	}

	/**
	 * Called when this widget is touched and no child handled it.
	 * 
	 * @return true if handled, false otherwise. Does nothing by default.
	 */
	@Override
	public boolean isActive() {
		return false;
	}

	/**
	 * Called when a touch on this widget was released and no child handled it.
	 * 
	 * @param speed The vertical speed in px/s.
	 * @return true if handled, false otherwise. Does nothing by default.
	 */
	@Override
	public boolean onTouchRelease(int speed) {
		return false;
	}

	/**
	 * Sets the selected background of a widget.
	 * 
	 * @param color
	 *            the color of the background.
	 */
	public void setSelectedBackground(int color) {
		selectedBackgroundColor = color;
		this.invalidate();
	}

	/**
	 * Makes the Widget clickable.
	 * 
	 * @param value The value of true/false to designate clickability.
	 */
	public final void setClickable(boolean value) {
		this.clickable = value;
		this.invalidate();
	}

	/**
	 * Called when a touch went down on this widget and no child handled it.
	 * 
	 * @return true if handled, false otherwise. Does nothing by default.
	 */
	@Override
	public boolean onTouchDown() {
		return false;
	}

	/**
	 * Sets the selected text on a widget.
	 * 
	 * @param color
	 *            The color of the selected text.
	 */
	public final void setSelectedText(int color) {
		selectedTextColor = color;
		this.invalidate();
	}

	/**
	 * Enables a Widget and to execute onKey and onTouch events according to the
	 * value.
	 * 
	 * @param value
	 *            True/False depending on if the Widget is enabled.
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	/**
	 * Sets the border color of the selected text.
	 * 
	 * @param color
	 *            The color of the selected text's border.
	 */
	public final void setSelectedBorder(int color) {
		selectedBorderColor = color;
		this.invalidate();
	}

	/**
	 * Clears the parent reference of every leaf widget in this tree.
	 */
	public final void detachChildren() {
		int size = children.items.size();

		// Only widgets without children clear their parent; inner widgets keep theirs.
		if (size == 0) { // end, null parent
			this.parent = null;
		} else { // recurse down
			for (int i = 0; i < size; i++) {
				((Widget) children.get(i)).detachChildren();
			}
		}
	}

	/**
	 * Shows the Widget according to the value.
	 * 
	 * @param value
	 *            True/False to determine if the Widget should be visible.
	 */
	public final void setShown(boolean value) {
		this.visible = value;
	}

	/**
	 * Marks this widget as needing to be redrawn.
	 */
	public final void markDirty() {
		needsRender = true;
	}

	/**
	 * Sets the color of the Border.
	 * 
	 * @param color
	 *            The color to assign to the border.
	 */
	public final void setBorderColor(int color) {
		this.borderColor = color;
		this.invalidate();
	}

	/**
	 * The paint of this Widget.
	 * 
	 * @return The paint of this Widget specifying the style and color information.
	 * @see Paint
	 */
	public final Paint getPaint() {
		return paint;
	}

	/**
	 * Sets the color of the field.
	 * 
	 * @param color
	 *            The color to assign to the field.
	 */
	public final void setBackgroundColor(int color) {
		this.backgroundColor = color;
		this.invalidate();
	}

	/**
	 * Gets the tooltip associated with this Widget.
	 * 
	 * @return  a string representing the tooltip added onto this widget.
	 */
	public final String getTooltip() {
		return tooltip;
	}

	/**
	 * Sets the text color.
	 * 
	 * @param color
	 *            The color of the current text.
	 */
	public final void setTextColor(int color) {
		this.textColor = color;
		this.invalidate();
	}

	/**
	 * Returns the entire tree of descendants.
	 * 
	 * @return a list of all the descendants collected.
	 */
	public final List getDescendants() {
		List v = new List();
		collectDescendants(this, v);
		return v;
	}

	/**
	 * Sets the current offset on the x axis to be used by this Widget.
	 * 
	 * @param x
	 *            The position along the x axis.
	 */
	public final void setLeft(int x) {
		offsetX = x;
	}

	/**
	 * Removes all children associated with the current Widget.
	 */
	public void clearChildren() {
		final int size = children.items.size();

		// The count is taken first and index 0 is removed each time, so exactly size children go.
		for (int i = 0; i < size; i++) {
			Widget p = (Widget) children.get(0);
			p.parent = null;
			children.removeAt(0);
		}

		// Children are not drawn again until setParent attaches one.
		childrendirty = false;
		invalidate();
	}

	/**
	 * Sets the current offset on the y axis to be used by this Widget.
	 * 
	 * @param y
	 *            The position along the y axis.
	 */
	public final void setTop(int y) {
		offsetY = y;
	}

	/**
	 * Gets the absolute x position of the Widget.
	 * 
	 * @return the x-axis of the Widget.
	 */
	public final int getX() {
		return getScreenX();
	}

	/**
	 * Handles a key: removes the focus if focused, otherwise takes it or passes
	 * it on to the children.
	 * 
	 * @param key
	 *            The key associated with the input/touch event.
	 * @return true if an input/touch event occured and if the current Widget was
	 *         chosen, false otherwise.
	 */
	public boolean onKey(int key) {
		// A focused widget gives focus up and returns false, so the parent's moveFocus goes on to
		// the next child. Widgets that are not MenuItems only give focus up here.
		if (focused) {
			setFocused(false);
			return false;
		} else if (this instanceof MenuItem && isVisible()) {
			if (((MenuItem) this).canFocus()) {
				setFocused(true);
				return true;
			} else {
				return moveFocus(key);
			}
		} else if (this instanceof MenuItem && !isVisible()) {
			return moveFocus(key);
		}

		return false;
	}

	/**
	 * Determines whether the current Widget is in focus.
	 * 
	 * @return true if in focus, false otherwise.
	 */
	public final boolean isFocused() {
		return focused;
	}

	/**
	 * Moves the focus from one child to another in the Key (UP/DOWN) direction.
	 * 
	 * @param key
	 *            The key associated with the input/touch event.
	 * @return true if a child took the focus, false otherwise.
	 */
	protected boolean moveFocus(int key) {
		final List vec = this.children;

		if (vec == null || vec.items.size() <= 0) {
			return false;
		}

		int size = vec.items.size();

		// moving past either end takes the focus out of this widget
		if (key == KeyEvent.KEYCODE_DPAD_DOWN && selectedIndex > (size - 1)) {
			selectedIndex = 0;
			setFocusedRecursive(false);
			return false;
		} else if (key == KeyEvent.KEYCODE_DPAD_UP && selectedIndex < 0) {
			selectedIndex = 0;
			setFocusedRecursive(false);
			return false;
		}

		// Clamped so the first child tried is in range.
		if (selectedIndex < 0) {
			selectedIndex = 0;
		} else if (selectedIndex > size - 1) {
			selectedIndex = size - 1;
		}

		boolean ret;

		do {
			Widget child = (Widget) vec.get(selectedIndex);
			ret = child.onKey(key);

			if (ret) {
				// exit when success
				return true;
			}

			// UP walks toward index 0 and DOWN toward the end, trying each child until one takes
			// focus.
			if (key == KeyEvent.KEYCODE_DPAD_UP) {
				selectedIndex--;
			} else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
				selectedIndex++;
			}

			// go till end
		} while (!ret && selectedIndex < size && selectedIndex >= 0);

		return false;
	}

	/**
	 * Gets the absolute y position of the Widget.
	 * 
	 * @return  the y-axis of the Widget.
	 */
	public final int getY() {
		return getScreenY();
	}

	/**
	 * Gets whether the Widget is pinned or not.
	 * 
	 * @return  true if pinned, false otherwise.
	 */
	public final boolean isPinned() {
		return pinned;
	}

	/**
	 * Marks the Widget for redraw and notifies the render view.
	 */
	public final void invalidate() {
		needsRender = true;
		// Unlike markDirty, this also notifies the render view.
		RenderView.getInstance().requestRedraw();
	}

	/**
	 * Gets the Border color.
	 * 
	 * @return  the borders color.
	 */
	public final int getBorderColor() {
		return borderColor;
	}

	/**
	 * Gets the status of the Widget's ability to be clicked.
	 * 
	 * @return true if the widget is clickable, false otherwise.
	 */
	public final boolean isClickable() {
		return clickable;
	}

	/**
	 * Checks whether this Widget is visible: an invisible widget draws none of its own content and
	 * takes no focus.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Shows or hides this Widget.
	 */
	public void setVisible(boolean value) {
		this.visible = value;
		invalidate();
	}

	/**
	 * Checks whether this Widget is selected (pressed).
	 */
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Selects or deselects this Widget.
	 */
	public void setSelected(boolean value) {
		this.selected = value;
		invalidate();
	}

	/**
	 * Checks whether this Widget can take the focus.
	 */
	public final boolean isFocusable() {
		return focusable;
	}

	public final void setFocusable(boolean value) {
		this.focusable = value;
	}

	/**
	 * Called when this widget is clicked, or activated by the centre key.
	 * 
	 * @return true if handled. Does nothing by default.
	 */
	public boolean onClick() {
		return false;
	}

	/**
	 * Called with a key pressed while this widget has the focus.
	 * 
	 * @return true if the key was used. Does nothing by default.
	 */
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	/**
	 * Called when this widget's action is requested (a gesture on it).
	 * 
	 * @return true if handled. Does nothing by default.
	 */
	public boolean onAction() {
		return false;
	}

	/**
	 * Called when this widget is pressed, before the click.
	 * 
	 * @return true if handled. Does nothing by default.
	 */
	public boolean onTick() {
		return false;
	}

	/**
	 * Gets the Id given by the page; "" when none.
	 */
	public final String getName() {
		return name;
	}

	public final void setId(String id) {
		this.name = id == null ? "" : id;
	}

	/**
	 * Checks whether a flow layout starts a new row after this widget.
	 */
	public final boolean isBreakAfter() {
		return breakAfter;
	}

	public final void setBreakAfter(boolean value) {
		this.breakAfter = value;
	}

	/**
	 * Keeps this widget centred horizontally in its parent when its size changes.
	 */
	public final void setHorizontalCenter(boolean value) {
		this.centerHorizontal = value;
	}

	/**
	 * Keeps this widget centred vertically in its parent when its size changes.
	 */
	public final void setVerticalCenter(boolean value) {
		this.centerVertical = value;
	}

	/**
	 * Checks whether the border is drawn while not focused.
	 */
	public final boolean hasBorder() {
		return border;
	}

	public final void setBorder(boolean value) {
		this.border = value;
		invalidate();
	}

	/**
	 * Checks whether the border is drawn while focused.
	 */
	public final boolean hasFocusBorder() {
		return focusBorder;
	}

	public final void setFocusBorder(boolean value) {
		this.focusBorder = value;
		invalidate();
	}

	/**
	 * Gets the background color; 0xffffff means unset.
	 */
	public final int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Gets the bottom edge relative to the parent.
	 */
	public final int getBottom() {
		return offsetY + getHeight();
	}

	/**
	 * Gets the visible layout area computed by updateLayoutBounds.
	 */
	public final Bounds getLayoutBounds() {
		Bounds bounds = new Bounds();
		bounds.left = layoutX;
		bounds.top = layoutY;
		bounds.right = layoutX + layoutWidth;
		bounds.bottom = layoutY + layoutHeight;
		return bounds;
	}

	public final void setLayoutBounds(Bounds bounds) {
		layoutX = bounds.left;
		layoutY = bounds.top;
		layoutWidth = bounds.right - bounds.left;
		layoutHeight = bounds.bottom - bounds.top;
	}

	/**
	 * @return Returns the width of the Widget measured in pixels.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return Returns the height of the Widget measured in pixels.
	 */
	public int getHeight() {
		return height;
	}
}

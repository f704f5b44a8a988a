/*
 * Turns attributes of an XML layout element into widget state and data queries: lengths in pixels,
 * em or ew units, colors, borders, visibility, ids, focus, relative placement, icon-and-text
 * layout, filters, sort orders and record lists. Static helpers parse lengths, percentages and
 * booleans, and build the filter and order that loadList passes to DataManagerHolder. Instance
 * methods look for a value first in the element attribute, then in a named style variable, then in
 * the defaults read by loadStyle, with 0xffffff meaning no color. The static style stack, driven
 * by pushStyle and popStyle, is shared by every instance and decides which style resolveColor and
 * applyCommonAttributes read. applyInputAttributes runs applyCommonAttributes first, then handles
 * hint, focus and enable against the rendering page from getContext.
 */
package com.norsazo.a.c.select;

import android.graphics.Color;
import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.Trace;
import com.norsazo.common.XmlElement;
import com.norsazo.data.sync.DataManagerHolder;
import com.norsazo.data.sync.DataRecord;
import com.norsazo.menu.CurrentPageState;
import com.norsazo.menu.PageManager;
import com.norsazo.variables.VariableManagers;
import com.norsazo.tech.database.GreaterOrEqualFilter;
import com.norsazo.tech.database.GreaterThanFilter;
import com.norsazo.tech.database.CustomFilter;
import com.norsazo.tech.database.KeyValuePair;
import com.norsazo.tech.database.LessOrEqualFilter;
import com.norsazo.tech.database.LessThanFilter;
import com.norsazo.tech.database.LikeFilter;
import com.norsazo.tech.database.NotEqualFilter;
import com.norsazo.tech.database.Order;
import com.norsazo.tech.database.TextHolder;
import com.norsazo.tech.resource.ResourceManager;
import com.norsazo.tech.widget.Container;
import com.norsazo.tech.widget.ImageWidget;
import com.norsazo.tech.widget.MenuItem;
import com.norsazo.tech.widget.Popup;
import com.norsazo.tech.widget.Refreshable;
import com.norsazo.tech.widget.ScreenMetrics;
import com.norsazo.tech.widget.StackPanel;
import com.norsazo.tech.widget.StyledPanel;
import com.norsazo.tech.widget.TextLabel;
import com.norsazo.tech.widget.Widget;

public class ComponentStyler
{
	/**
	 * Pixel sizes of one em and one ew, read once from ScreenMetrics when the class loads; these
	 * fields keep that first reading.
	 */
	private static int emBase = ScreenMetrics.getInstance().getEmUnit();
	private static int ewBase = ScreenMetrics.getInstance().getEwUnit();
	/**
	 * Evaluated em and ew lengths. parseLength looks up the full length text here before it calls
	 * evaluateEmExpression, which stores its result under the expanded unit text.
	 */
	private static Map emCache = new Map();
	private static Map ewCache = new Map();
	/**
	 * Gates BreakAfter in applyCommonAttributes: the attribute is read only while this is above
	 * zero. It is package-visible, and resetBreakDepth sets it back to zero.
	 */
	static int breakDepth = 0;
	/**
	 * Names pushed by pushStyle, newest last. The stack is static, so every instance sees the same
	 * stack, and styleName always mirrors its last entry, or is null when it is empty.
	 */
	private static List styleStack = new List();
	private static String styleName;
	/**
	 * Set only by loadStyle. It forms the middle part of the per-style color variable read by
	 * resolveColor, so a color from the style stack depends on both the pushed style and the
	 * loaded one.
	 */
	private String styleId;
	
	/**
	 * Defaults filled by loadStyle. 0xffffff means unset: applyCommonAttributes uses a default
	 * only when it differs from that value.
	 */
	private int defaultFontColor = 0xffffff;
	int defaultBackColor = 0xffffff;
	private int defaultBorderColor = 0xffffff;
	private int defaultFocusFontColor = 0xffffff;
	private int defaultFocusBackColor = 0xffffff;
	private int defaultFocusBorderColor = 0xffffff;
	private boolean defaultBorder = false;
	private boolean defaultFocusBorder = false;
	
	/**
	 * Set lazily by getContext to the CurrentPageState singleton while still null.
	 */
	private PageManager context = null;
	
	/**
	 * While false, a StyledPanel or Popup with a non-empty Id is not registered with the rendering
	 * page in applyCommonAttributes.
	 */
	boolean allowFocusRegistration = false;
	
	/**
	 * Evaluate an expression like "1.5em + 3" or "2ew+4".
	 * 
	 * @param text	the expression
	 * @param type	0 for "em", 1 for "ew"
	 * @return the evaluated length
	 */
	private static int evaluateEmExpression(String text, int type)
	{
		int emValue = 0;
		String unitText = "";
		// Splits at the first 'e', so the number part must not contain one; the two characters
		// after it are skipped as the unit, whether em or ew.
		int index = text.indexOf("e");
		
		// Example for "1.5em + 3": emPart is "1.5" and ewPart is "+ 3", which the sign stripping
		// below turns into "3".
		String emPart = text.substring(0, index).trim();
		String ewPart = text.substring(index + 2).trim();
		
		// The sign may stand apart from the number, as in "1.5em + 3".
		if (emPart.startsWith("+"))
			emPart = emPart.substring(1).trim();
		
		// Both parts are expanded by VariableManagers before parsing, so the number parsed is the
		// expanded text.
		unitText = VariableManagers.getInstance().expandTemplate(emPart, 0);
		
		if (ewPart.startsWith("+"))
			ewPart = ewPart.substring(1).trim();
		String constText = VariableManagers.getInstance().expandTemplate(ewPart, 0);
		
		String subTemp = null;
		
		Object emResult = null;
		
		if (type == 0)
		{
			int emIndex = unitText.length();
			subTemp = unitText.substring(0, emIndex);
			
			// parsePercent returns hundredths, so with an em of 16 pixels "1.5" becomes 150 * 16 /
			// 100 = 24; integer division drops any remainder.
			emValue = parsePercent(subTemp) * emBase / 100;
			emResult = new Integer(emValue);
			emCache.put(unitText, emResult);
		}
		else if (type == 1)
		{
			int emIndex = unitText.length();
			subTemp = unitText.substring(0, emIndex);
			
			emValue = parsePercent(subTemp) * ewBase / 100;
			emResult = new Integer(emValue);
			ewCache.put(unitText, emResult);
		}
		
		// An empty constant adds nothing; otherwise it must be a plain integer for
		// Integer.parseInt. Continuing the example, 24 + 3 gives 27.
		int constant = 0;
		if (!"".equals(constText))
			constant = Integer.parseInt(constText);
		int result = emValue + constant;
		return result;
	}
	/**
	 * build filter
	 * 
	 * @param element
	 * @return the filter, or null if none is defined
	 */
	public static TextHolder buildFilter(XmlElement element)
	{
		// Stays null unless a Filter child names a known Type with a non-empty Name and a Value
		// attribute present. An unknown Type also gives null.
		TextHolder filter = null;
		
		XmlElement filterElement = element.GetElement("Filter");
		
		if (filterElement != null)
		{
			// Type is matched case-sensitively. Equals maps to KeyValuePair, EqualsIgnoreCase to
			// CustomFilter, StartWith to LikeFilter, and the four comparison types and NotEquals
			// to their matching filter classes.
			String filterType = VariableManagers.getInstance().getAttributeOrDefault(filterElement, "Type", "", 0);
			if (filterType.equals("Equals"))
			{
				String name = VariableManagers.getInstance().getAttributeOrDefault(filterElement, "Name", "", 0);
				String value = VariableManagers.getInstance().getAttribute(filterElement, "Value", 0);
				
				// Name defaults to empty when absent, so a missing or empty Name, or a missing
				// Value, leaves the filter null. An empty but present Value still builds a filter.
				if (!name.equals("") && value != null)
					filter = new KeyValuePair(name, value);
			}
			else if (filterType.equals("EqualsIgnoreCase"))
			{
				String name = VariableManagers.getInstance().getAttributeOrDefault(filterElement, "Name", "", 0);
				String value = VariableManagers.getInstance().getAttribute(filterElement, "Value", 0);
				
				if (!name.equals("") && value != null)
					filter = new CustomFilter(name, value);
			}
			else if (filterType.equals("NotEquals"))
			{
				String name = VariableManagers.getInstance().getAttributeOrDefault(filterElement, "Name", "", 0);
				String value = VariableManagers.getInstance().getAttribute(filterElement, "Value", 0);
				
				if (!name.equals("") && value != null)
					filter = new NotEqualFilter(name, value);
			}
			else if (filterType.equals("GreaterThan"))
			{
				String name = VariableManagers.getInstance().getAttributeOrDefault(filterElement, "Name", "", 0);
				String value = VariableManagers.getInstance().getAttribute(filterElement, "Value", 0);
				
				if (!name.equals("") && value != null)
					filter = new GreaterThanFilter(name, value);
			}
			else if (filterType.equals("LessThan"))
			{
				String name = VariableManagers.getInstance().getAttributeOrDefault(filterElement, "Name", "", 0);
				String value = VariableManagers.getInstance().getAttribute(filterElement, "Value", 0);
				
				if (!name.equals("") && value != null)
					filter = new LessThanFilter(name, value);
			}
			else if (filterType.equals("GreaterThanOrEquals"))
			{
				String name = VariableManagers.getInstance().getAttributeOrDefault(filterElement, "Name", "", 0);
				String value = VariableManagers.getInstance().getAttribute(filterElement, "Value", 0);
				
				if (!name.equals("") && value != null)
					filter = new GreaterOrEqualFilter(name, value);
			}
			else if (filterType.equals("LessThanOrEquals"))
			{
				String name = VariableManagers.getInstance().getAttributeOrDefault(filterElement, "Name", "", 0);
				String value = VariableManagers.getInstance().getAttribute(filterElement, "Value", 0);
				
				if (!name.equals("") && value != null)
					filter = new LessOrEqualFilter(name, value);
			}
			else if (filterType.equals("StartWith"))
			{
				String name = VariableManagers.getInstance().getAttributeOrDefault(filterElement, "Name", "", 0);
				String value = VariableManagers.getInstance().getAttribute(filterElement, "Value", 0);
				
				if (!name.equals("") && value !=null)
					filter = new LikeFilter(name, value);
			}
			
			// SelectField is read from the outer element, not from the Filter child, and is passed
			// to setValue only when a filter was built.
			String selectField = VariableManagers.getInstance().getAttribute(element, "SelectField", 0);
			if (selectField != null && filter != null)
			{
				filter.setValue(selectField);
			}
		}
		
		return filter;
	}

	/**
	 * reset break depth
	 */
	public static void resetBreakDepth()
	{
		breakDepth = 0;
	}
	/**
	 * Apply text and icon. 
	 * Arranges text and icon automatically inside the component via the Text or Icon attribute.
	 * 
	 * @param currentDataBinding
	 * @param component
	 */
	public static void applyTextAndIcon(XmlElement currentDataBinding, Widget component)
	{
		// A missing Text attribute is handled like an empty one: no label is created.
		String text = VariableManagers.getInstance().getAttribute(currentDataBinding, "Text", 0);
		if (text == null)
			text = "";
		TextLabel itemNameText = null;
		if (!text.equals(""))
		{
			itemNameText = new TextLabel();
			itemNameText.setText(text);
			itemNameText.setParent(component);
		}			
		
		// item icon
		String icon = VariableManagers.getInstance().getAttribute(currentDataBinding, "Icon", 0);
		if (icon == null)
			icon = "";
		ImageWidget itemIcon = null;
		// load item icon
		if (!icon.equals(""))
		{
			// The icon path goes through resolveImagePath before the resource lookup, so a path
			// starting with / is looked up with the Image~ prefix.
			icon = resolveImagePath(icon);
			itemIcon = new ImageWidget();
			itemIcon.loadImage(ResourceManager.getInstance().getResource(icon));
			itemIcon.setParent(component);
		}			
		
		// Placement uses the component's current size, so Width and Height must already be applied
		// before this runs.
		int componentHeight = component.getHeight();
		int componentWidth = component.getWidth();
		// auto arrange icon and text
		if (itemIcon != null || itemNameText != null)
		{
			if (itemIcon == null && itemNameText != null)
			{
				// >> 1 halves the free space; a child larger than the component gets a negative
				// offset.
				int top = (componentHeight - itemNameText.getHeight()) >> 1;
				int left = (componentWidth - itemNameText.getWidth()) >> 1;
				itemNameText.setTop(top);
				itemNameText.setLeft(left);
			}
			else if(itemIcon != null && itemNameText == null)
			{
				int top = (componentHeight - itemIcon.getHeight()) >> 1;
				int left = (componentWidth - itemIcon.getWidth()) >> 1;
				itemIcon.setTop(top);
				itemIcon.setLeft(left);
			}
			else if(itemIcon != null && itemNameText != null)
			{
				// Icon and text are centred as one group with a 4-pixel gap, icon first. Example:
				// component 100 wide, icon 20, text 40 gives iconLeft = (100 - 20 - 4 - 40) >> 1 =
				// 18, and the text starts at 18 + 20 + 4 = 42. Each child is centred vertically on
				// its own height.
				int iconLeft = (componentWidth - itemIcon.getWidth() - 4 - itemNameText.getWidth()) >> 1;
				int itemNameLeft = iconLeft + itemIcon.getWidth() + 4;					

				int itemNameTop = (componentHeight - itemNameText.getHeight()) >> 1;
				int iconTop = (componentHeight - itemIcon.getHeight()) >> 1;
				
				itemNameText.setTop(itemNameTop);
				itemNameText.setLeft(itemNameLeft);
				
				itemIcon.setTop(iconTop);
				itemIcon.setLeft(iconLeft);
			}
		}		
	}

	/**
	 * Apply static value to input's focus.
	 * 
	 * @param currentDataBinding
	 * @param input
	 */
	public static void applyFocus(XmlElement currentDataBinding, Widget input)
	{
		// Focus sets the focus state either way. SetToTop is read only when Focus parses true and
		// the rendering page is not yet locked, and then sets the lock to its own parsed value.
		String focus = VariableManagers.getInstance().getAttribute(currentDataBinding, "Focus", 0);

		String busyOnChange = VariableManagers.getInstance().getAttribute(currentDataBinding, "SetToTop", 0);
		if (focus != null)
		{
			boolean focusValue = ComponentStyler.parseBoolean(focus);
			input.setFocused(focusValue);
			if (focusValue && !CurrentPageState.getInstance().getRenderingPage().isLocked())
			{
				if (busyOnChange != null)
				{
					boolean busyOnChangeValue = ComponentStyler.parseBoolean(busyOnChange);
					CurrentPageState.getInstance().getRenderingPage().setLocked(busyOnChangeValue);
				}
			}
		}
	}

	/**
	 * copy size from existing component
	 * @param parent		the component that receives the size
	 * @param deltaSource	the component the size is copied from
	 */
	public static void copySize(Widget parent, Widget deltaSource)
	{
		parent.setWidth(deltaSource.getWidth());
		parent.setHeight(deltaSource.getHeight());
	}

	/**
	 * push style to stack
	 * 
	 * @param name	the style name
	 */
	public static void pushStyle(String name)
	{
		// The new name becomes the current style at once; popStyle brings back the previous one.
		styleStack.add(name);
		styleName = name;
	}

	/**
	 * Returns null when the element is null or has no Order attribute. A leading ~ asks for
	 * reverse order: "~Name" gives Order("Name", true), and "Name" gives Order("Name", false).
	 */
	public static Order buildOrder(XmlElement currentDataBinding)
	{
		Order order = null;
		if (currentDataBinding != null)
		{
			String orderText = VariableManagers.getInstance().getAttributeOrDefault(currentDataBinding, "Order", "", 0);
			if (!orderText.equals(""))
			{
				boolean reverse = false;
				if (orderText.startsWith("~"))
				{
					reverse = true;
					orderText = orderText.substring(1);
				}
				order = new Order(orderText, reverse);
			}
		}
		return order;
	}

	/**
	 * Null stays null, and a value not starting with / is returned unchanged. A value starting
	 * with / cannot also start with http:, so every such value gets the Image~ prefix: "/a.png"
	 * becomes "Image~/a.png".
	 */
	public static String resolveImagePath(String value)
	{
		if (value == null)
			return null;
		else
		{
			if (!value.startsWith("/"))
				return value;
			else
			{
				if (!value.startsWith("http:"))
				{
					value = "Image~" + value;
				}
				return value;
			}
		}
	}

	public static void clearStyleStack()
	{
		// Empties the shared stack in one step and clears the current style, where popStyle
		// removes one entry.
		styleStack.items.removeAllElements();
		styleName = null;
	}

	/**
	 * Reads the child's current Left, Top, Width and Height, so these must be set before it runs.
	 * The steps run in order (Right, Bottom, ratios, HCenter, VCenter), so a ratio sees a size
	 * already stretched by Right or Bottom. Nothing happens without a parent.
	 */
	public static void applyRelativeLayout(XmlElement currentDataBinding, Widget presentComp, Widget parentComp)
	{
		if (parentComp == null)
			return;
		// apply right attribute
		String right = VariableManagers.getInstance().getAttribute(currentDataBinding, "Right", 0);
		if (right != null)
		{
			int rightOffset = ComponentStyler.parseLength(right);
			// Left with Right stretches the width, and Width with Right anchors the child to the
			// right edge. Example: parent 320, Left 10, Right 20 gives width 320 - 10 - 20 = 290.
			// These presence checks read the raw attributes, not the expanded values. With neither
			// Left nor Width, Right is ignored.
			if (currentDataBinding.GetAttributeValue("Left") != null)
			{
				presentComp.setWidth(parentComp.getWidth() - presentComp.getLeft() - rightOffset);
			}
			else
			{
				if(currentDataBinding.GetAttributeValue("Width") != null)
				{
					presentComp.setLeft(parentComp.getWidth() - presentComp.getWidth() - rightOffset);
				}
			}
		}
		// apply bottom attribute
		String bottom = VariableManagers.getInstance().getAttribute(currentDataBinding, "Bottom", 0);
		if (bottom != null)
		{
			// Bottom is skipped while the parent lays out its own children (an auto-layout
			// StackPanel or StyledPanel) or is an open Popup.
			boolean doLayout = true;

			if(parentComp instanceof StackPanel)		
			{
				StackPanel stackPanel = (StackPanel)parentComp;
				if(stackPanel.isAutoLayout())
				{
					doLayout = false;
				}
			}
			else if(parentComp instanceof Popup)
			{
				Popup popup = (Popup)parentComp;
				if(popup.isOpen())
				{
					doLayout = false;
				}
			}
			else if(parentComp instanceof StyledPanel)
			{
				StyledPanel wrapPanel = (StyledPanel)parentComp;
				if(wrapPanel.isAutoLayout())
				{
					doLayout = false;
				}
			}
			
			if(doLayout)
			{
				// Mirrors Right: Top with Bottom stretches the height, and Height with Bottom
				// anchors to the bottom edge. For example, parent 480, Height 40, Bottom 10 gives
				// top 430.
				int bottomOffset = ComponentStyler.parseLength(bottom);
				if (currentDataBinding.GetAttributeValue("Top") != null)
				{
					presentComp.setHeight(parentComp.getHeight() - presentComp.getTop() - bottomOffset);
				}
				else
				{
					if(currentDataBinding.GetAttributeValue("Height") != null)
					{
						presentComp.setTop(parentComp.getHeight() - presentComp.getHeight() - bottomOffset);
					}
				}
			}
		}
		// apply HeightWidthRatio attribute
		String heightWidthRatio = VariableManagers.getInstance().getAttribute(currentDataBinding, "HeightWidthRatio", 0);
		if (heightWidthRatio != null)
		{
			// Ratios are read in hundredths: HeightWidthRatio "0.5" gives 50, so a 200-wide child
			// becomes 100 high. WidthHeightRatio runs next and uses that new height.
			int hwRatio = ComponentStyler.parsePercent(heightWidthRatio);
			presentComp.setHeight(presentComp.getWidth() * hwRatio / 100);
		}
		// apply WidthHeightRatio attribute
		String widthHeightRatio = VariableManagers.getInstance().getAttribute(currentDataBinding, "WidthHeightRatio", 0);
		if (widthHeightRatio != null)
		{
			int whRatio = ComponentStyler.parsePercent(widthHeightRatio);
			presentComp.setWidth(presentComp.getHeight() * whRatio / 100);
		}
		// apply center attribute
		String center = VariableManagers.getInstance().getAttribute(currentDataBinding, "HCenter", 0);
		if (center != null)
		{
			boolean hCenter = ComponentStyler.parseBoolean(center);
			if (hCenter)
			{
				// Left is set to the integer half of the free width; an HCenter of false leaves
				// the position as it was.
				presentComp.setLeft((parentComp.getWidth() - presentComp.getWidth()) / 2);
				presentComp.setHorizontalCenter(hCenter);
			}
		}
		// apply VCenter attribute
		String vCenter = VariableManagers.getInstance().getAttribute(currentDataBinding, "VCenter", 0);
		if (vCenter != null)
		{
			// Any VCenter attribute, even false, first makes an auto-layout parent, or a Container
			// with pending layout, lay out again before the heights below are read.
			if(parentComp instanceof StackPanel)
			{
				StackPanel stackPanel = (StackPanel)parentComp;
				if(stackPanel.isAutoLayout())
				{
					stackPanel.relayout();
				}
			}
			else if(parentComp instanceof StyledPanel)
			{
				StyledPanel wrapPanel = (StyledPanel)parentComp;
				if(wrapPanel.isAutoLayout())
				{
					wrapPanel.layoutChildren();
				}
			}
			else if(parentComp instanceof Container)
			{
				Container frame = (Container)parentComp;
				if(frame.hasPendingLayout())
				{
					frame.relayout();
				}
			}
			
			boolean vCenterValue = ComponentStyler.parseBoolean(vCenter);
			if (vCenterValue)
			{
				// Only an auto-layout StackPanel shorter than the child grows. It grows to the
				// child height + 2 with the child at top 1: a 50-high child in a 40-high parent
				// gives parent 52 and top 1.
				boolean parentGrown = false;
				if(parentComp instanceof StackPanel)
				{
					StackPanel stackPanel = (StackPanel)parentComp;
					if(stackPanel.isAutoLayout())
					{
						int newParentHeight = parentComp.getHeight();
						int presentHehgit = presentComp.getHeight();
						if(newParentHeight < presentHehgit)
						{
							// Try increase parent size
							newParentHeight = presentHehgit + 2;
							parentComp.setHeight(newParentHeight);
							
							presentComp.setTop(1);
							presentComp.setVerticalCenter(vCenterValue);
							parentGrown = true;
						}
					}
				}
				
				if (!parentGrown)
				{
					// A top of exactly 0 is raised to 1. Parent 40, child 38 gives (40 - 38) / 2 =
					// 1; parent 40, child 39 gives 0, raised to 1. A child taller than the parent
					// gets a negative top.
					int top = (parentComp.getHeight() - presentComp.getHeight()) / 2;
					if(top == 0)
						top++;
					presentComp.setTop(top);
					presentComp.setVerticalCenter(vCenterValue);
				}
			}
		}
		// Any Refreshable parent is refreshed at the end, even when none of these attributes was
		// present.
		if (parentComp instanceof Refreshable)
		{
			((Refreshable) parentComp).refresh();
		}
	}

	/**
	 * Load the list of records described by the element
	 */
	public static List loadList(XmlElement currentDataBinding)
	{
		String needToLoadFromServer = VariableManagers.getInstance().getAttributeOrDefault(currentDataBinding, "Server", "false", 0);
		String type = VariableManagers.getInstance().getAttributeOrDefault(currentDataBinding, "Type", "", 0);
		// PageNumber defaults to 1 and LimitCount to empty, which below means no paging.
		String pageNumberString = VariableManagers.getInstance().getAttributeOrDefault(currentDataBinding, "PageNumber", "1", 0);
		String limitString = VariableManagers.getInstance().getAttributeOrDefault(currentDataBinding, "LimitCount", "", 0);
		VariableManagers.getInstance().getAttributeOrDefault(currentDataBinding, "FileType", "", 0);
		boolean reloadFromServer;
		if (needToLoadFromServer.equals("true") || needToLoadFromServer.equals("True"))
			reloadFromServer = true;
		
		TextHolder filter = buildFilter(currentDataBinding);
		Order order = buildOrder(currentDataBinding);
		
		// A PageNumber that is not an integer is logged and replaced by 1.
		int pageNumber=1;
		try{
			pageNumber = Integer.parseInt(pageNumberString);
		}catch(Exception pageNumber_error){
			Trace.logException("PageNumber error:", pageNumber_error);
			pageNumber = 1;
		}
		
		// -1 means no limit. A non-empty LimitCount that is not an integer throws
		// NumberFormatException out of this method.
		int limit = -1;
		if (!limitString.equals("")){
			limit = Integer.parseInt(limitString);
		}
		
		List dataList = new List();
		// Type :Variable lists every variable as a record with Name and Value fields, sorted by
		// key; filter, order and paging do not apply.
		if (type.equals(":Variable"))
		{
			Map dicVar = VariableManagers.getInstance().exportAllVariables();
			List keys = dicVar.keys();
			
			int count=keys.items.size();
			// Bubble sort of the keys in place, ascending by String.compareTo, so upper case sorts
			// first: "B" comes before "a".
			for (int i=0; i<count-1; i++)
			{
				for (int j=0; j<count-i-1; j++)
				{
					String key1=(String)keys.get(j);
					String key2=(String)keys.get(j+1);
					if (key1.compareTo(key2) >0)
					{
						keys.set(j, key2);
						keys.set(j+1, key1);
					}
				}
			}		
			
			for (int i=0; i<count;i++)
			{
				String key = (String)keys.get(i);
				// Values are cast to String, so every exported variable value must be a String.
				String value = (String)dicVar.get(key);
				
				DataRecord record = new DataRecord();
				record.putValue("Name",key);
				record.putValue("Value", value);
				dataList.add(record);
			}
			
			return dataList;
		}

		// Type :File returns the empty list. Any other type is fetched from DataManagerHolder by
		// one of eight calls, chosen by whether an order, a filter and a limit are present; the
		// paged calls also get pageNumber and limit.
		if (!type.equals(":File"))
		{
			if (order == null)
			{
				if(filter == null)				
				{						
					if(limit < 0)
					{
						/* Fetch all data */
						dataList = DataManagerHolder.getInstance().listAll(type);
					}
					else
					{
						/* Fetch page wise data */							
						dataList = DataManagerHolder.getInstance().listRange(type, pageNumber, limit);
					}					
				}				
				else			
				{
					if(limit < 0)
					{
						/* Fetch filtered data */
						dataList = DataManagerHolder.getInstance().listFiltered(type, filter);					
					}
					else
					{
						/* Fetch filtered page wise data */	
						dataList = DataManagerHolder.getInstance().listFilteredPage(type, filter, pageNumber, limit);
					}					
				}					
			}
			else
			{
				if(filter == null)				
				{
					if(limit < 0)
					{
						/* Fetch all ordered data */
						dataList = DataManagerHolder.getInstance().listOrdered(type, order);
					}
					else
					{
						/* Fetch ordered and paged data */
						dataList = DataManagerHolder.getInstance().listOrderedPage(type, order, pageNumber, limit);
					}					
				}				
				else			
				{
					if(limit < 0)
					{
						/* Fetch ordered and filtered data */
						dataList = DataManagerHolder.getInstance().listSorted(type, filter, order);
					}
					else
					{
						/* Fetch ordered and filtered page wise data */
						dataList = DataManagerHolder.getInstance().listSortedPage(type, filter, order, pageNumber, limit);
					}					
				}				
			}	
		}
		
		return dataList;
	}

	/**
	 * Pop style
	 */
	public static void popStyle()
	{
		// Removes the top name and makes the one below current, or sets null when the stack is now
		// empty.
		styleStack.removeAt(styleStack.items.size() - 1);
		if (styleStack.items.size() > 0)
		{
			styleName = (String) styleStack.get(styleStack.items.size() - 1);
		}
		else
		{
			styleName = null;
		}
	}

	/**
	 * Parse Boolean value
	 * 
	 * @param value	the Boolean value
	 * @return boolean value
	 */
	public static boolean parseBoolean(String value)
	{
		// Only true and True give true; every other text, including TRUE, gives false. The value
		// must not be null.
		if (value.equals("true") || value.equals("True"))
			return true;
		else if (value.equals("false") || value.equals("False"))
			return false;
		else
			return false;
	}

	/**
	 * Parse the length from the value.If there is "em" or "ew" in the value, then get
	 * real value, else get it directly.
	 * 
	 * @param value the length value, maybe is int value, or expression includes "em" or "ew". 
	 * @return int the real value of the length.
	 */
	public static int parseLength(String value)
	{
		// Special process for "em" & "ew"
		if (value.indexOf("em") != -1)
		{
			// Text containing em is checked before ew, so text holding both is read as em. The
			// cache is looked up by the full text, and a miss evaluates the expression.
			Object obj = emCache.get(value);
			int emFontSize;
			if (obj!=null)
			{
				emFontSize = ((Integer)obj).intValue();
			}
			else
			{
				emFontSize = evaluateEmExpression(value, 0);
			}
			return emFontSize;
		}
		else if (value.indexOf("ew") != -1)
		{
			Object obj = ewCache.get(value);
			int emFontSize;
			if (obj!=null)
			{
				emFontSize = ((Integer)obj).intValue();
			}
			else
			{
				emFontSize = evaluateEmExpression(value, 1);
			}
			return emFontSize;
		}
		else
		{
			// A plain length must be an integer for Integer.parseInt; empty text gives 0.
			int result = 0;
			if (!"".equals(value))
				result = Integer.parseInt(value);
			
			return result;
		}
	}

	/**
	 * Parse percentage value
	 * @param value the percentage value
	 * @return int	the value multiplied by 100
	 */
	private static int parsePercent(String value)
	{
		int percent = 0;
		// Returns the value times 100 with two decimals kept: "1.5" gives 150 and "12" gives 1200.
		// Empty text gives 0.
		if (value != null && value.equals(""))
			return 0;
		int pointPos = value.indexOf(".");
		if (pointPos == -1)
			return Integer.parseInt(value) * 100;
		String intValue = value.substring(0, pointPos);
		String fracValue = value.substring(pointPos + 1);
		// Extra decimals are cut, not rounded, so "2.345" gives 234. A single decimal is padded,
		// so "1.5" reads as 50 hundredths.
		if (fracValue.length() > 2)
			fracValue = fracValue.substring(0, 2);
		else if (fracValue.length() == 1)
		{
			fracValue = fracValue + "0";
		}
		int intData = Integer.parseInt(intValue);
		int fracData = Integer.parseInt(fracValue);
		// The sign sits on the integer part only, so it is copied to the fraction: "-1.5" gives
		// 100 * -1 - 50 = -150, and "-0.5" gives 0 - 50 = -50.
		if (value.startsWith("-"))
		{
			fracData = -fracData;
		}
		percent = 100 * intData + fracData;
		return percent;
	}

	/**
	 * resolve color
	 * 
	 * @param currentDataBinding
	 * @param colorType
	 * @return the color, or 0xffffff if none is defined
	 */
	public final int resolveColor(XmlElement currentDataBinding, String colorType)
	{
		// Returns 0xffffff when neither the attribute nor the style variable gives a color.
		// Color.parseColor includes the alpha byte, so "#ffffff" yields 0xffffffff and is not
		// taken for that value. Text it cannot parse throws IllegalArgumentException.
		int color = 0xffffff;
		String colorString = VariableManagers.getInstance().getAttribute(currentDataBinding, colorType, 0);
		if (colorString != null)
			color = Color.parseColor(colorString);
			//If current style exists, then try read color from style
		else
		{
			if (styleName != null)
			{
				// The key joins the current pushed style, the loaded styleId and the color name,
				// as in ^Style.<styleName>.<styleId>.BackColor. An empty result leaves 0xffffff.
				colorString = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + styleId + "." + colorType);
				if (!colorString.equals(""))
					color = Color.parseColor(colorString);	
			}
		}
		
		return color;
	}

	/**
	 * apply common attributes
	 * 
	 * @param currentDataBinding
	 * @param component
	 * @param parentComp
	 */
	public final void applyCommonAttributes(XmlElement currentDataBinding, Widget component, Widget parentComp)
	{
		// apply parent attribute
		if (parentComp != null && !parentComp.isVisible())
		{
			// A hidden parent hides the child, and the Visible attribute is then not read at all.
			component.setVisible(false);
		}							
		else
		{
			// apply the visible attribute/property
			String visble = VariableManagers.getInstance().getAttribute(currentDataBinding, "Visible", 0);
			if (visble != null)
			{
				// Visible is expanded again with expandTemplateWithValues before parsing. Any
				// result other than true or True hides the component.
				visble = VariableManagers.getInstance().expandTemplateWithValues(visble, 0);
				boolean visible = parseBoolean(visble);
				
				// Set visibility to component
				component.setVisible(visible);
			}
		}		
		
		// apply the Id attribute/property
		{
			String id = VariableManagers.getInstance().getAttribute(currentDataBinding, "Id", 0);
			if (id != null)
			{
				component.setId(id);
				// An empty Id is still set on the component but never registered. StyledPanel and
				// Popup register only when allowFocusRegistration is true.
				if(!id.equals(""))
				{
					if((component instanceof StyledPanel || component instanceof Popup)
					&& !allowFocusRegistration)
					{// In Popup/Wrap component, we avoid register and focus !
					}
					else
					{
						getContext().getRenderingPage().registerItem(component);
					}
				}
			}
		}
		
		// apply focus visible attribute/property		
		String focusVisible = VariableManagers.getInstance().getAttribute(currentDataBinding, "FocusVisible", 0);
		// FocusVisible affects only MenuItem components and is ignored for other widgets.
		if (focusVisible != null)
			if (component instanceof MenuItem)
			((MenuItem)component).setPressable(parseBoolean(focusVisible));
		
		// apply the value attribute
		String value = VariableManagers.getInstance().getAttribute(currentDataBinding, "Value", 0);
		// Value is stored unparsed as the component's data.
		if (value != null)
			component.setData(value);
		// apply width attribute
		String widthString = VariableManagers.getInstance().getAttribute(currentDataBinding, "Width", 0);
		if (widthString != null)
		{
			int width = 0;
			// is percentage value
			if (widthString.endsWith("p"))
			{
				// A trailing p gives a fraction of the parent width through parsePercent: "0.5p"
				// in a 320-wide parent gives 50 * 320 / 100 = 160. This branch needs a non-null
				// parent.
				int parentWidth = parentComp.getWidth();
				width = parsePercent(widthString.substring(0, widthString.length() - 1)) * parentWidth / 100;
			}
			else
			{
				width = parseLength(widthString);
			}
			component.setWidth(width);
		}
		
		// apply the height attribute
		String heightString = VariableManagers.getInstance().getAttribute(currentDataBinding, "Height", 0);
		if (heightString != null)
		{
			// Height has no p form and goes straight through parseLength.
			int height = parseLength(heightString);
			component.setHeight(height);
		}
				
		// apply left attribute
		String leftString = VariableManagers.getInstance().getAttribute(currentDataBinding, "Left", 0);
		if (leftString != null)
			component.setLeft(parseLength(leftString));
		
		// apply top attribute
		String topString = VariableManagers.getInstance().getAttribute(currentDataBinding, "Top", 0);
		if (topString != null)
			component.setTop(parseLength(topString));
		
		// apply color attributes
		int backColor = resolveColor(currentDataBinding, "BackColor");
		if (backColor != 0xffffff)
			component.setBackgroundColor(backColor);
		else if (defaultBackColor != 0xffffff)
			component.setBackgroundColor(defaultBackColor);
		
		int fontColor = resolveColor(currentDataBinding, "FontColor");
		if (fontColor != 0xffffff)
			component.setTextColor(fontColor);
		else if (defaultFontColor != 0xffffff)
			component.setTextColor(defaultFontColor);
		
		int borderColor = resolveColor(currentDataBinding, "BorderColor");
		if (borderColor != 0xffffff)
			component.setBorderColor(borderColor);
		else if (defaultBorderColor != 0xffffff)
			component.setBorderColor(defaultBorderColor);
		
		int focusBackColor = resolveColor(currentDataBinding, "FocusBackColor");
		if (focusBackColor != 0xffffff)
			component.setSelectedBackground(focusBackColor);
		else if (defaultFocusBackColor != 0xffffff)
			component.setSelectedBackground(defaultFocusBackColor);
		
		int focusFontColor = resolveColor(currentDataBinding, "FocusFontColor");
		if (focusFontColor != 0xffffff)
			component.setSelectedText(focusFontColor);
		else if (defaultFocusFontColor != 0xffffff)
			component.setSelectedText(defaultFocusFontColor);
		
		int focusBorderColor = resolveColor(currentDataBinding, "FocusBorderColor");
		if (focusBorderColor != 0xffffff)
			component.setSelectedBorder(focusBorderColor);
		else if (defaultFocusBorderColor != 0xffffff)
			component.setSelectedBorder(defaultFocusBorderColor);
		
		// Border and FocusBorder take the attribute first, then ^Style.<styleName>.Border or
		// FocusBorder, a key without styleId.
		String borderString = VariableManagers.getInstance().getAttribute(currentDataBinding, "Border", 0);
		if (borderString != null)
			component.setBorder(parseBoolean(borderString));
		//If parent style exists, then try read border from style
		else
		{
			if (styleName != null)
			{
				borderString = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "Border");
				if (!borderString.equals(""))
					component.setBorder(parseBoolean(borderString));	
			}
		}
		
		String focusBorderString = VariableManagers.getInstance().getAttribute(currentDataBinding, "FocusBorder", 0);
		if (focusBorderString != null)
			component.setFocusBorder(parseBoolean(focusBorderString));
		//If parent style exists, then try read focus border from style
		else
		{
			if (styleName != null)
			{
				focusBorderString = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "FocusBorder");
				if (!focusBorderString.equals(""))
					component.setFocusBorder(parseBoolean(focusBorderString));	
			}
		}

		// apply background image
		String backImagePath = VariableManagers.getInstance().getAttributeOrDefault(currentDataBinding, "BackImage","", 0);
		if (!backImagePath.equals(""))
		{
			// The focus image name is made by inserting _focus before the first __, or else before
			// the first dot: "btn.png" gives "btn_focus.png" and "btn__x.png" gives
			// "btn_focus__x.png". Both names go through resolveImagePath.
			int index = backImagePath.indexOf("__");
			if(index == -1)
				index = backImagePath.indexOf(".");
			String bgImagePathSub1 = backImagePath.substring(0, index);
			String bgImagePathSub2 = backImagePath.substring(index);
			
			ImageWidget mImage;
			mImage = new ImageWidget();		
			
			mImage.loadImage(ResourceManager.getInstance().getResource(resolveImagePath(backImagePath)));
			
			mImage.setFocusResource(ResourceManager.getInstance().getResource(resolveImagePath(
					bgImagePathSub1 + "_focus"	+ bgImagePathSub2)));
			
			component.setBackground(mImage);
		}
		
		// apply break after
		if (breakDepth > 0)
		{
			// BreakAfter is read only while breakDepth is above zero.
			String breakString = VariableManagers.getInstance().getAttribute(currentDataBinding, "BreakAfter", 0);
			if (breakString != null)
			{
				component.setBreakAfter(parseBoolean(breakString));
			}
		}
	}

	/**
	 * apply common attributes and the input specific attributes
	 * 
	 * @param currentDataBinding
	 * @param input
	 * @param parentComp
	 */
	public final void applyInputAttributes(XmlElement currentDataBinding, MenuItem input, Widget parentComp)
	{
		// apply Common Attributes
		applyCommonAttributes(currentDataBinding, input, parentComp);

		// Hint and FocusTips are applied only when the rendering page has hints enabled (EnableHint).
		if (getContext().getRenderingPage().isHintEnabled())
		{
			// apply hint
			String hintString = VariableManagers.getInstance().getAttribute(currentDataBinding, "Hint", 0);
			if (hintString != null)
				input.setHint(hintString);
		}
		
		if (getContext().getRenderingPage().isHintEnabled())
		{
			// apply focus tips
			String information = VariableManagers.getInstance().getAttribute(currentDataBinding, "FocusTips", 0);
			if (information != null)
				input.setSubtitle(information);
		}
		
		// EnableFocus can only switch focus off; true, or no attribute, leaves focusability as it
		// was.
		String enableFocusStr = VariableManagers.getInstance().getAttribute(currentDataBinding, "EnableFocus", 0);
		if (enableFocusStr != null)
		{
			boolean enableFocus = parseBoolean(enableFocusStr);
			if (!enableFocus)
			{
				input.setFocusable(enableFocus);
			}
		}
		
		// apply enable
		boolean doRender = true;
		// A false Enable disables the input and keeps it from being loaded as a focus item. Any
		// other Enable value, or none, leads to loadFocusItem.
		String enable = VariableManagers.getInstance().getAttributeOrDefault(currentDataBinding, "Enable", "", 0);
		if (!enable.equals(""))
		{
			boolean value = parseBoolean(enable);
			if (!value)
			{
				input.setEnabled(value);
				doRender = false;
			}
		}
		if(doRender)
		{
			getContext().getRenderingPage().loadFocusItem(input, currentDataBinding);
		}
	}

	/**
	 * apply layout attributes
	 * @param currentDataBinding
	 * @param component
	 * @param parentRefComp
	 */
	public final void applyLayoutAttributes(XmlElement currentDataBinding, MenuItem component, Widget parentRefComp)
	{
		// Adds nothing of its own: layout elements get the full input handling.
		applyInputAttributes(currentDataBinding, component, parentRefComp);
	}

	/**
	 * on apply style
	 * @param component
	 * @param currentDataBinding
	 * @param parentRefComp
	 */
	public void onApply(Widget component, XmlElement currentDataBinding, XmlElement parentRefComp)
	{
		
	}
	
	public final PageManager getContext()
	{
		// The page manager is found once per instance on first use and then kept.
		if(context == null)
			context = CurrentPageState.getInstance();
		return context;
	}

	/**
	 * load style
	 * @param styleName		the style name
	 */
	public final void loadStyle(String styleName)
	{
		// The name is kept as styleId for resolveColor's per-style keys. Each non-empty
		// ^Style.<name>.<attribute> variable replaces the matching default, and an empty one keeps
		// the previous value, so loading a second style overrides only what it defines.
		this.styleId = styleName;
		String cache = null;
		String colorString = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "BackColor");
		if (!colorString.equals(""))
			defaultBackColor = Color.parseColor(colorString);
		cache = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "FontColor");
		if (!cache.equals(""))
			defaultFontColor = Color.parseColor(cache);
		cache = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "BorderColor");
		if (!cache.equals(""))
			defaultBorderColor = Color.parseColor(cache);
		cache = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "FocusBackColor");
		if (!cache.equals(""))
			defaultFocusBackColor = Color.parseColor(cache);
		cache = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "FocusFontColor");
		if (!cache.equals(""))
			defaultFocusFontColor = Color.parseColor(cache);
		cache = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "FocusBorderColor");
		if (!cache.equals(""))
			defaultFocusBorderColor = Color.parseColor(cache);

		cache = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "Border");
		if (!cache.equals(""))
			defaultBorder = parseBoolean(cache);
		cache = VariableManagers.getInstance().getVariable("^Style." + styleName + "." + "FocusBorder");
		if (!cache.equals(""))
			defaultFocusBorder = parseBoolean(cache);
	}
}

/*
 * Shows and edits rich text kept as a markup source of text, br, img, a and cursor tags.
 * parseSource puts a cursor tag at cursorPos unless read-only, wraps loose text into text tags,
 * parses the XML and turns tags into element objects. layoutElements then lets each element lay
 * itself out through addLine, advanceLineX and endLine, which place widgets row by row.
 * toDisplayText turns the source into plain text with numbered image labels and a cursor marker,
 * and rebuildSource turns that text back into source.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.norsazo.common.Event;
import com.norsazo.common.List;
import com.norsazo.common.StringProcessor;
import com.norsazo.common.Trace;
import com.norsazo.common.XmlDocument;
import com.norsazo.common.XmlElement;
import com.norsazo.common.XmlUtility;
import com.norsazo.tech.resource.Resource;
import com.norsazo.tech.resource.ResourceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RichEdit控件
 */
public final class RichEdit extends MenuItem {
	/**
	 * Height of one scroll step, taken from the font height in the constructor.
	 */
	private int lineHeight = 19;
	/**
	 * Layout position: x within the current row and the top of the current row; resetLayout sets
	 * both to 0.
	 */
	int lineX = 0;
	int lineTop = 0;
	private RenderView renderView = RenderView.getInstance();
	/**
	 * Cleared before each layout; its top is moved to scroll the content.
	 */
	Container contentPanel = new Container();
	/**
	 * Element objects built from the last parsed source, laid out again by reload.
	 */
	private List elements = new List();
	/**
	 * Image URLs in label order: label n in the display text maps to index n - 1.
	 */
	private List imageUrls = new List();
	private String source = ""; // 完整源码
	/**
	 * 当前显示的文本（光标处自动加上占位符）。
	 */
	public String displayText = "";
	private String pendingText = "";
	private int minWidth = -1;
	private int minHeight = 0;
	/**
	 * When set, the widget height follows the content after each layout.
	 */
	private boolean scrollToEnd = false;
	private boolean readOnly = false;
	boolean hasScrollbar = false;
	private int scrollThumbColor = 0x2EA8E3;
	private int scrollTrackColor = -1;
	/**
	 * Index into source where the cursor tag or marker is inserted.
	 */
	private int cursorPos = 0;
	DefaultItemStyle cursorElement = null;
	/**
	 * Widgets of the row being built and the tallest height among them; endLine clears both.
	 */
	private List lines = new List();
	private int maxLineHeight = 0;
	private String tag = "";
	private int maxLength = -1;
	Event changedEvent = new Event(this);
	int highlightColor = 0x2EA8E3;
	/**
	 * Set to 1 by showFocus, which changes the focus border color; otherwise 0.
	 */
	private int focusMode = 0;

	public RichEdit() {
		focusable = true;
		textColor = 0xFF000000;
		selectedTextColor = 0xFF000000;

		RenderView renderView = RenderView.getInstance();
		// A 2 px inset on each side makes the panel 4 smaller than the screen in each direction.
		contentPanel.setLeft(2);
		contentPanel.setTop(2);
		contentPanel.setWidth(renderView.getScreenWidth() - 4);
		contentPanel.setHeight(renderView.getScreenHeight() - 4);
		contentPanel.setBackgroundColor(0);
		contentPanel.setVisible(true);
		contentPanel.setParent(this);
		focusMode = 0;
		backgroundColor = -1;
		selectedBackgroundColor = -1;
		lineHeight = RenderView.getInstance().getFontHeight();
	}

	private void resetLayout() {
		this.contentPanel.clearChildren();
		lineX = 0;
		lineTop = 0;
	}

	/**
	 * Example: lineTop 120 gives a height of 124 and, without a scrollbar, a panel height of 120
	 * through setHeight.
	 */
	private void scrollIfNeeded() {
		if (scrollToEnd) {
			this.setHeight(lineTop + 4);
			invalidate();
		}
	}

	/**
	 * A document with no root yields an empty list; otherwise each child of the root is walked in
	 * order.
	 */
	private List parseElements(XmlDocument xml, String source) {
		XmlElement e = null;
		List list = new List();
		e = xml.getRoot();
		if (e != null) {
			int count = e.GetChildCount();
			for (int index = 0; index < count; index++) {
				collectElements(list, e.GetChild(index), source);
			}
			return list;
		}
		return list;
	}

	/**
	 * Order matters. endLine flushes the last, still open line, so lineTop includes that
	 * line before it is used as the content extent.
	 */
	private void layoutElements(List elements) {
		int iCount = 0;
		this.resetLayout();
		for (iCount = 0; iCount < elements.items.size(); iCount++) {
			((Renderable) elements.get(iCount)).layout(this);
		}
		this.endLine(lineTop);
		// Setting the top back to the 2 px inset returns to the start on each new parse; reload
		// does not do this.
		contentPanel.setTop(2);
		contentPanel.setHeight(lineTop);
		scrollIfNeeded();
		this.invalidate();
	}

	/**
	 * Text tags are leaves. For every other name, known or not, the children are walked after any
	 * element is added, so a nested tag follows its parent in the list.
	 */
	private void collectElements(List list, XmlElement e, String source) {
		if (e == null) {
			return;
		}
		if (e.GetName().equals("text")) {
			// 文本解析
			ListLayoutManager element = new ListLayoutManager(this);
			// Leading and trailing spaces of each text run are dropped.
			element.text = e.GetAttributeValue("value").trim();
			list.add(element);
		} else {
			if (e.GetName().equals("br")) {
				// 换行标签
				list.add(new LineBreakElement(this));
			} else if (e.GetName().equals("img")) {
				// 图片标签
				ImageLoadView element = new ImageLoadView(this);
				String imagePath = e.GetAttributeValue("src", "");
				// A failed type check still adds the element, showing a status text instead of
				// loading.
				if (!ImageWidget.isImageFile(imagePath)) {
					element.setStatusText("格式错误");
				} else {
					try {
						// Paths starting with a slash get the Image~ prefix before the resource
						// lookup.
						if (imagePath.startsWith("/")
								&& !imagePath.startsWith("http:")) {
							// 非网络资源
							imagePath = "Image~" + imagePath;
						}
						Resource r = ResourceManager.getInstance().getResource(imagePath);
						// Only an unloaded network image is loaded asynchronously. The element
						// listens to all six resource events, and a stale resource gets no new
						// load call here.
						if (!r.isLoaded() && imagePath.startsWith("http:")) {
							// 网络资源异步加载
							element.progressBar.setAutoSize(false);
							// Placeholder size is 8 font heights wide and 1.2 tall, e.g. 160 by 24
							// for a 20 px font.
							element.progressBar.setWidth(RenderView.getInstance()
									.getFontHeight() * 8);
							element.progressBar.setHeight(RenderView.getInstance()
									.getFontHeight() * 12 / 10);
							element.setStatusText("载入中");
							r.getProgressEvent().addListener(element);
							r.getStartEvent().addListener(element);
							r.getLoadedEvent().addListener(element);
							r.getPauseEvent().addListener(element);
							r.getResumeEvent().addListener(element);
							r.getStopEvent().addListener(element);
							if (r.isStale()) {
								element.setStatusText("载入中");
							} else {
								r.loadAsync();
							}
						} else {
							// 已载入或本地资源直接加载
							element.progressBar.loadImage(r);
						}
					} catch (Exception ex) {
						// A failure is logged and the element is still added below.
						Trace.logException("Image.SetUrl", ex);
					}
				}
				list.add(element);
			} else if (e.GetName().equals("a")) {
				// 链接标签
				String url = e.GetAttributeValue("href", "");
				String value = e.GetAttributeValue("text", "");
				LinkElement element = new LinkElement(this);
				element.text = value;
				element.url = url;
				list.add(element);
			} else if (e.GetName().equals("cursor")) {
				// 光标标记
				list.add(new DefaultItemStyle(this));
			}
			for (int iCount = 0; iCount < e.GetChildCount(); iCount++) {
				collectElements(list, e.GetChild(iCount), source);
			}
		}
	}

	// 解析源码
	private void parseSource(String source) {
		// When editable, cursorPos must lie within source because it splits the string. Example:
		// "ab<br/>" with cursorPos 2 becomes "ab<cursor/><br/>".
		StringBuilder xmlString;
		if (!readOnly) {
			String beforeCursor = source.substring(0, this.cursorPos);
			String afterCursor = source.substring(this.cursorPos);
			xmlString = new StringBuilder(beforeCursor);
			xmlString.append("<cursor/>");
			xmlString.append(afterCursor);
		} else {
			xmlString = new StringBuilder(source);
		}
		// The wrapping element gives the parser one root and gives wrapTextNodes a tag before the
		// first text run.
		String text = "<xml>" + xmlString + "</xml>";
		text = wrapTextNodes(text);
		XmlDocument document = new XmlDocument();
		document.loadXml(text);
		this.elements = parseElements(document, "");
		layoutElements(this.elements);
		this.invalidate();
	}

	/**
	 * Text between two tags becomes a text tag; text before the first tag or after the last one is
	 * dropped. Example: "<xml>ab<br/>c</xml>" gives "<xml><text value='ab'/><br/><text
	 * value='c'/></xml>". On an exception, the part built so far is returned.
	 */
	private static String wrapTextNodes(String source) {
		String text = source.trim();
		StringBuffer buffer = new StringBuffer();
		try {
			Pattern pattern = Pattern.compile("<.+?>");
			int last = 0;
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				int index = matcher.start();
				if ((last != 0) && (last != index)) {
					String newText = text.substring(last, index);
					if (!newText.equals("")) {
						buffer.append("<text value='").append(newText)
								.append("'/>");
					}
				}
				String tag = matcher.group();
				last = matcher.end();
				buffer.append(tag);
			}
		} catch (Exception ex) {
			// do nothing
		}
		return buffer.toString();
	}

	// 源码转为显示文本
	private String toDisplayText(String html) {
		// imageUrls is refilled on every call, and labels are numbered from 1 in order of
		// appearance. The cursor marker goes in at cursorPos before tags are rewritten. Example:
		// "ab<br/>c" with cursorPos 2 gives "ab", then the marker, then "&#10;c", before
		// unescaping. An empty source yields the marker alone.
		String result;
		this.imageUrls.items.removeAllElements();
		if (html.equals("")) {
			result = "`{^)~";
		} else {
			// Without tags, only the marker is inserted before unescaping.
			if (html.indexOf("<") == -1) {
				result = new StringBuilder(String.valueOf(html.substring(
						0, this.cursorPos))).append("`{^)~").append(
						html.substring(this.cursorPos)).toString();
				result = XmlUtility.unescape(result);
			} else { // 包含标签
				StringBuffer buffer = new StringBuffer();
				int iRead = 0;
				int iSearchStart = 0;
				html = new StringBuilder(String.valueOf(html.substring(0,
						cursorPos))).append("`{^)~").append(
						html.substring(cursorPos)).toString();
				while (true) {
					iRead = html.indexOf("<", iSearchStart);
					if (iRead == -1) {
						buffer.append(html.substring(iSearchStart));
						break;
					} else {
						int iTagEnd = html.indexOf(">", iRead + 1);
						// An unclosed "<" ends the scan, and the rest is copied as is.
						if (iTagEnd == -1) {
							buffer.append(html.substring(iSearchStart));
							break;
						} else {
							buffer.append(html.substring(iSearchStart, iRead));
							String tag = html.substring(iRead, iTagEnd + 1);
							// The prefix is 10 characters and the closing quote plus "/>" are 3,
							// so the URL is what lies between. Example: the first tag <img
							// src="Image~/emotion/1.png"/> gives 【表情1】.
							if (tag.startsWith("<img src=\"")) {
								// 图片标签，修改字符串表示
								String imageUrl = tag.substring(10,
										tag.length() - 3);
								this.imageUrls.add(imageUrl);
								String tagType = (imageUrl
										.startsWith("Image~/emotion/")) ? "表情"
										: "图片";
								buffer.append("【" + tagType
										+ this.imageUrls.items.size() + "】");
							} else {
								// Other tags are dropped from the display text.
								if (tag.equals("<br/>")) {
									buffer.append("&#10;");
								}
							}
							iSearchStart = iTagEnd + 1;
						}
					}
				}
				result = XmlUtility.unescape(buffer.toString());
			}
		}
		return result;
	}

	/**
	 * Shifts the content by one line per step. The top is clamped between 2 (the inset) and
	 * getHeight() - lineTop + 2. Example: height 100 and lineTop 300 give a lower bound of
	 * -198. Returns false when nothing moved, so the key is not consumed.
	 */
	private boolean scrollByLines(int lines) {
		int top = contentPanel.getTop();
		int range = this.lineHeight;
		int scroll = this.lineTop;
		int newTop = Math.min(2, Math.max(top - range * lines,
				(this.getHeight() - scroll + 2)));
		if (this.contentPanel.getTop() == newTop) {
			return false;
		} else {
			this.contentPanel.setTop(newTop);
			this.invalidate();
			return true;
		}
	}

	public final Event getChangedEvent() {
		return changedEvent;
	}

	/**
	 * minWidth acts as a floor: a smaller width is raised to it. A negative value disables the
	 * floor.
	 */
	@Override
	public final void setWidth(int width) {
		if ((this.minWidth < 0) || (width >= this.minWidth)) {
			super.setWidth(width);
		} else {
			super.setWidth(this.minWidth);
		}
		// The panel keeps a 2 px inset on each side, plus 4 more when the scrollbar is shown.
		contentPanel.setWidth(getWidth() - (hasScrollbar ? 8 : 4));
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (isVisible()) {
			if (cursorElement != null) {
				// 整体改变光标颜色
				int alpha = resolvedSelectedBackgroundColor & 0xFF000000;
				// The cursor divider takes the selected background with its RGB bits inverted and
				// its alpha kept, e.g. 0xFF2EA8E3 gives 0xFFD1571C. It is set only when the color
				// changes.
				int reverseColor = (~resolvedSelectedBackgroundColor) & 0x00FFFFFF;
				int cursorColor = alpha | reverseColor;
				if (cursorElement.divider.getBackgroundColor() != cursorColor) {
					cursorElement.divider.setBackgroundColor(cursorColor);
				}
			}

			RectF rect = new RectF();
			if (this.isSelected()) {
				// The fill is skipped when the alpha byte is 0xFF, so the default -1 draws no
				// background here.
				if ((resolvedSelectedBackgroundColor & 0xFF000000) != 0xFF000000) {
					paint.setColor(resolvedSelectedBackgroundColor);
					paint.setStyle(Paint.Style.FILL);
					rect.set(0, 0, getWidth(), getHeight());
					canvas.drawRoundRect(rect, 5, 5, paint);
				}
			} else {
				// 画背景
				if ((resolvedBackgroundColor & 0xFF000000) != 0xFF000000) {
					paint.setColor(resolvedBackgroundColor);
					paint.setStyle(Paint.Style.FILL);
					rect.set(0, 0, getWidth(), getHeight());
					canvas.drawRoundRect(rect, 5, 5, paint);
				}
			}

			// 画滚动条
			if (this.hasScrollbar) {
				// A 3 px track runs along the right edge.
				paint.setColor(scrollTrackColor);
				paint.setStyle(Paint.Style.FILL);
				rect.set(getWidth() - 3, 0, getWidth(), getHeight());
				canvas.drawRect(rect, paint);
				int scrollThumbHeight;
				int scrollThumbTop;
				// Thumb height is h*h/lineTop, at least 1. Example: h 100 and lineTop 400 give
				// 25. When the first child's top is -150, the thumb top is 150*75/300 = 37.
				scrollThumbHeight = this.getHeight();
				if (this.lineTop != 0) {
					scrollThumbHeight = this.getHeight() * this.getHeight() / this.lineTop;
					if (scrollThumbHeight == 0) {
						scrollThumbHeight = 1;
					}
				}
				int offset = 0;
				if (this.getChildren().items.size() > 0) {
					offset += ((Widget) this.getChildren().get(0)).getTop();
				}

				// When the content fits, the thumb stays at the top, which also keeps the divisor
				// lineTop - height above zero.
				if (this.lineTop <= this.getHeight()) {
					scrollThumbTop = 0;
				} else {
					scrollThumbTop = -offset
							* (this.getHeight() - scrollThumbHeight)
							/ (this.lineTop - this.getHeight());
				}

				paint.setColor(this.scrollThumbColor);
				paint.setStyle(Paint.Style.FILL);
				rect.set(getWidth() - 3, scrollThumbTop, getWidth(), scrollThumbTop + scrollThumbHeight);
				canvas.drawRect(rect, paint);
			}

			// 画边框
			if (focused) {
				// Each state strokes a 4 px border in its own color, then fills the inside, inset
				// by 2 px, with white.
				if (focusMode == 1) {
					paint.setColor(0xFFA6703A);
					paint.setStrokeWidth(4);
					rect.set(0, 0, getWidth(), getHeight());
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRoundRect(rect, 5, 5, paint);

					rect.set(2, 2, getWidth() - 2, getHeight() - 2);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.WHITE);
					canvas.drawRoundRect(rect, 5, 5, paint);
				} else {
					paint.setColor(0xFF0A70FF);
					paint.setStrokeWidth(4);
					rect.set(0, 0, getWidth(), getHeight());
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRoundRect(rect, 5, 5, paint);

					rect.set(2, 2, getWidth() - 2, getHeight() - 2);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.WHITE);
					canvas.drawRoundRect(rect, 5, 5, paint);
				}
			} else {
				paint.setColor(0xFFB3B3B3);
				paint.setStrokeWidth(4);
				paint.setStyle(Paint.Style.STROKE);
				rect.set(0, 0, getWidth(), getHeight());
				canvas.drawRoundRect(rect, 5, 5, paint);

				rect.set(2, 2, getWidth() - 2, getHeight() - 2);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
				canvas.drawRoundRect(rect, 5, 5, paint);
			}
		}
	}

	/**
	 * Collects the widgets of the current line. The tallest one sets the line height used by
	 * endLine.
	 */
	void addLine(Widget l) {
		this.lines.add(l);
		int h = l.getHeight();
		if (h > this.maxLineHeight) {
			this.maxLineHeight = h;
		}
	}

	public final void setText(String text) {
		this.pendingText = text;
		// Once setSource or setSourceAt has stored a source, only pendingText changes and nothing
		// is laid out again. Otherwise a non-empty displayText is parsed in preference to the
		// given text.
		if (this.source == null || this.source.equals("")) {
			if (this.displayText == null || "".equals(this.displayText)) {
				parseSource(text);
			} else {
				parseSource(this.displayText);
			}
		}
	}

	/**
	 * 直接设置源文本，并在index处设置光标。
	 */
	public final void setSourceAt(String xmlSource, int cursorPosition) {
		Trace.writeLog("SetSource(CursorPosition=" + cursorPosition + ")："
				+ xmlSource);
		if ((xmlSource != null) && (!xmlSource.equals(""))) {
			long start = System.currentTimeMillis();
			// Clamped to the range 0 to the source length, e.g. 50 with a 20-character source
			// gives 20. A null or empty source is ignored entirely.
			cursorPos = (cursorPosition <= 0) ? 0
					: (cursorPosition > xmlSource.length()) ? xmlSource
							.length() : cursorPosition;
			this.source = xmlSource;
			this.displayText = toDisplayText(this.source);
			parseSource(this.source);
			this.invalidate();
			long end = System.currentTimeMillis();
			Trace.writeLog("RichEdit.SetSource Use Time：" + (end - start)
					+ "ms");
		}
	}

	public final void setAutoScroll(boolean autoScroll) {
		if (autoScroll != this.scrollToEnd) {
			scrollToEnd = autoScroll;
			scrollIfNeeded();
		}
	}

	public final String getSource() {
		return source;
	}

	/**
	 * The height is kept at least this.
	 */
	public final void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
		if (getHeight() < minHeight) {
			setHeight(minHeight);
		}
	}

	@Override
	public final void setHeight(int height) {
		// Every height passes through the minHeight floor. The panel gets 4 less, or 8 less with
		// the scrollbar on.
		height = Math.max(height, this.minHeight);
		super.setHeight(height);
		if (hasScrollbar) {
			contentPanel.setHeight(height - 4 - 4);
		} else {
			contentPanel.setHeight(height - 4);
		}
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public final List getImageUrls() {
		// Changes to the returned list do not touch imageUrls.
		List list = new List();
		for (int i = 0; i < this.imageUrls.items.size(); i++) {
			list.add(imageUrls.get(i));
		}
		return list;
	}

	public final void setMinWidth(int width) {
		this.minWidth = width;
	}

	/**
	 * cursorPos is kept, cut to the new source length. toDisplayText gives the editable text with
	 * the cursor marker and refills imageUrls.
	 */
	public final void setSource(String xmlSource) {
		Trace.writeLog("SetSource：" + xmlSource);
		// A null or empty source leaves the current content and cursor untouched.
		if (xmlSource == null || xmlSource.equals("")) {
			return;
		}
		long mark = System.currentTimeMillis();
		source = xmlSource;
		cursorPos = Math.min(cursorPos, xmlSource.length());
		this.displayText = this.toDisplayText(this.source);
		this.parseSource(this.source);
		this.invalidate();
		long end = System.currentTimeMillis();
		Trace.writeLog("RichEdit.SetSource Cost Time：" + (end - mark) + "ms");
	}

	public final void setScrollbarVisible(boolean visible) {
		// Only a change resizes the panel width, using the same rule as setWidth.
		if (visible != hasScrollbar) {
			hasScrollbar = visible;
			if (hasScrollbar) {
				contentPanel.setWidth(getWidth() - 4 - 4);
			} else {
				contentPanel.setWidth(getWidth() - 4);
			}
		}
	}

	public final int getCursorPos() {
		return cursorPos;
	}

	public final void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		// The cursor divider follows the widget's visibility.
		if (this.cursorElement != null) {
			this.cursorElement.divider.setVisible(visible);
		}
	}

	public final void showFocus() {
		this.focusMode = 1;
		backgroundColor = 0xFFFBE5;
	}

	public final void advanceLineX(int offset) {
		lineX = lineX + offset;

		// Example: width 200, lineX 190 and an offset of 12 reach 202, which closes the row at
		// lineTop and sets lineX back to 0.
		if (lineX >= getWidth()) {
			endLine(this.lineTop);
		}
	}

	/**
	 * Lays out the existing elements again without reparsing. Unlike layoutElements it keeps
	 * contentPanel's top, so the scroll position stays.
	 */
	public final void reload() {
		resetLayout();
		for (int i = 0; i < this.elements.items.size(); i++) {
			((Renderable) this.elements.get(i)).layout(this);
		}
		this.endLine(this.lineTop);
		contentPanel.setHeight(lineTop);
		scrollIfNeeded();
		this.invalidate();
	}

	/**
	 * Bottom-aligns each widget of the current line to the tallest one. Example: top 40,
	 * line height 24 and a 16-high widget give top 48. The layout position then advances by the
	 * line height; an empty line advances by 0.
	 */
	public final void endLine(int top) {
		int count = this.lines.items.size();
		Widget line;
		for (int index = 0; index < count; index++) {
			line = (Widget) this.lines.get(index);
			line.setTop(top + this.maxLineHeight - line.getHeight());
		}
		this.lineX = 0;
		this.lineTop = this.lineTop + this.maxLineHeight;
		this.lines.items.removeAllElements();
		this.maxLineHeight = 0;
	}

	/**
	 * Reverse of toDisplayText: escapes displayText, turns newlines into br tags, and turns image
	 * labels back into img tags from imageUrls. The cursor position comes from where the marker
	 * lands.
	 */
	public final void rebuildSource() {
		String html = XmlUtility.escape(this.displayText);
		// Replacing \r\n first makes the pair a single br tag; the other order would leave a stray
		// \r.
		html = StringProcessor.replace(html, "\r\n", "<br/>");
		html = StringProcessor.replace(html, "\n", "<br/>");
		if (html.indexOf("【") != -1) {
			StringBuffer buffer = new StringBuffer();
			int searchStart = 0;
			while (true) {
				int index = html.indexOf("【", searchStart);
				if (index == -1) {
					buffer.append(html.substring(searchStart));
					break;
				} else {
					int endIndex = html.indexOf("】", index + 1);
					if (endIndex == -1) {
						buffer.append(html.substring(searchStart));
						break;
					} else {
						buffer.append(html.substring(searchStart, index));
						String tag = html.substring(index, endIndex + 1);
						boolean cursorMark = false;
						// A marker inside a label is moved after the rebuilt img tag.
						if (tag.indexOf("`{^)~") != -1) {
							tag = StringProcessor.replace(tag, "`{^)~", "");
							cursorMark = true;
						}
						if (tag.startsWith("【图片")
								|| tag.startsWith("【表情")) {
							// Drops the 3-character 【图片 or 【表情 prefix and the closing 】, leaving
							// the number; e.g. 【图片2】 gives 2 and index 1.
							tag = tag.substring(3, tag.length() - 1);
							int imageIndex = -1;
							try {
								imageIndex = Integer.parseInt(tag);
								imageIndex--;
							} catch (Exception ex) {
								imageIndex = -1;
							}
							if ((imageIndex >= 0)
									&& (imageIndex < imageUrls.items.size())) {
								buffer.append("<img src=\"" + imageUrls.get(imageIndex) + "\"/>");
								if (cursorMark) {
									buffer.append("`{^)~");
								}
								searchStart = endIndex + 1;
							} else {
								// A label with no matching URL, or any other 【…】, keeps its 【, and
								// scanning resumes right after it, so the rest stays as text.
								buffer.append("【");
								searchStart = index + 1;
							}
						} else {
							buffer.append("【");
							searchStart = index + 1;
						}
					}
				}
			}
			html = buffer.toString();
		}

		// cursorPos is the marker's index in the rebuilt source, taken before the marker is
		// removed.
		this.cursorPos = html.indexOf("`{^)~");
		this.source = StringProcessor.replace(html, "`{^)~", "");
		this.displayText = this.toDisplayText(this.source);
		this.parseSource(this.source);
	}

	@Override
	public final boolean onKeyDown(int keyCode) {
		boolean answer = true;
		switch (keyCode) {
			// These codes return false so the key passes to other handlers.
			case -12:
			case -7:
			case -6:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				answer = false;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				answer = scrollByLines(-1);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				answer = scrollByLines(1);
				break;
			default:
				// Read-only widgets pass every other key on; editable ones consume all of them.
				if (readOnly) {
					answer = false;
					break;
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					// 弹出输入框
					RenderView.getInstance().handler.sendEmptyMessage(1);
				}
				answer = true;
		}
		return answer;
	}

	@Override
	public final boolean isReady() {
		// Acts as a center-key press, so an editable widget posts the input request. The result is
		// always true.
		this.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER);
		return true;
	}

}

/*
 * Manages a stack of menu pages, each built from XML and shown as a screen on the shared
 * RenderView. renderPage and renderPageWithFlag create a MenuPage, fill its widget tree through
 * renderWithPage, record it in the navigation history with updateHistory, and then either push it,
 * switch to it with an animation, or rebuild the stack around it. onEvent finishes each animated
 * switch by removing the other pages and making navigation possible again. pageStack, activePage,
 * historyUrls, visitedUrls and the singletonPages cache are shared by all of these paths. Pages
 * kept in that cache survive removal from the stack so showSingletonPage can push them again.
 */
package com.norsazo.menu;

import com.norsazo.a.c.select.ButtonParser;
import com.norsazo.a.c.select.CheckBoxParser;
import com.norsazo.a.c.select.CheckedListParser;
import com.norsazo.a.c.select.ComponentStyler;
import com.norsazo.a.c.select.ContentTag;
import com.norsazo.a.c.select.DataParser;
import com.norsazo.a.c.select.FlowLayoutTag;
import com.norsazo.a.c.select.ImageTag;
import com.norsazo.a.c.select.InputParser;
import com.norsazo.a.c.select.InteractivePanelParser;
import com.norsazo.a.c.select.LabelParser;
import com.norsazo.a.c.select.LinkTag;
import com.norsazo.a.c.select.ListBoxTag;
import com.norsazo.a.c.select.ListParser;
import com.norsazo.a.c.select.MapTag;
import com.norsazo.a.c.select.PanelParser;
import com.norsazo.a.c.select.ProgressBarParser;
import com.norsazo.a.c.select.RichEditTag;
import com.norsazo.a.c.select.SelectControl;
import com.norsazo.a.c.select.StaticBarParser;
import com.norsazo.a.c.select.StatusParser;
import com.norsazo.a.c.select.StatusTipsTag;
import com.norsazo.a.c.select.SwitchTag;
import com.norsazo.a.c.select.TabHostParser;
import com.norsazo.a.c.select.TextFieldParser;
import com.norsazo.a.c.select.ValuesTag;
import com.norsazo.a.c.select.CameraTag;
import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Environment;
import com.norsazo.common.GlobalParams;
import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.Timer;
import com.norsazo.common.Trace;
import com.norsazo.common.UrlUtility;
import com.norsazo.common.XmlElement;
import com.norsazo.data.sync.DataManagerHolder;
import com.norsazo.variables.VariableManagers;
import com.norsazo.tech.animation.AnimationEventArgs;
import com.norsazo.tech.animation.AnimationSet;
import com.norsazo.tech.file.FileStore;
import com.norsazo.tech.resource.Resource;
import com.norsazo.tech.resource.ResourceManager;
import com.norsazo.tech.widget.Container;
import com.norsazo.tech.widget.EllipsizedText;
import com.norsazo.tech.widget.ImageWidget;
import com.norsazo.tech.widget.MenuItem;
import com.norsazo.tech.widget.Page;
import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.RichEdit;
import com.norsazo.tech.widget.Widget;
import com.dorrefen.app.CoreController;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Vector;

/**
 * Implements EventListener so that onEvent receives two kinds of events: the elapse of the
 * focus-text timer and the animation events from page transitions.
 */
public final class PageManager implements EventListener {

	/**
	 * Separates a page caption from its url inside one history string; an entry for a page
	 * captioned "Home" at url "a/b" is stored as "Home<- -!>a/b", and a page without a caption is
	 * stored as the bare url. saveHistory persists these strings, so a different separator would
	 * stop earlier saved entries from being split.
	 */
	private static String HISTORY_SEPARATOR = "<- -!>";
	/**
	 * Holds the url of the most recent non-layer page whose url starts with "http:".
	 */
	private String httpPageUrl;
	private String entryUrl;

	
	public final Event getPageReadyEvent() {
		return this.pageReadyEvent;
	}

	/**
	 * Returns "earth" when no skin has been stored.
	 */
	public static String getCurrentTheme() {
		// The skin chosen on the dashboard (ChangeActivity), kept in its preferences.
		return Environment.getContext().getSharedPreferences("FirstActivity", 0).getString("change_skin", "earth");
	}
	
	/**
	 * Reads the top of pageStack, which is not always the same page as activePage.
	 */
	public String getCurrentUrl() {
		MenuPage page = this.getCurrentPage();
		return (page == null) ? null : page.url;
	}
	
	/**
	 * Uses activePage rather than the top of the stack, and returns a fresh empty Map when the
	 * stack is empty.
	 */
	public Map getCurrentParams() {
		if (this.pageStack.items.size() == 0 || this.activePage == null) {
			return new Map();
		} else {
			return this.activePage.collectValues();
		}
	}
	
	public Map getPageParams() {
		MenuPage page = this.getCurrentPage();
		return (page != null) ? page.collectValues() : new Map();
	}
	
	/**
	 * Only empties the cache; pages already on the stack keep their singleton flag, so removing
	 * them later still keeps their containers undisposed.
	 */
	public void clearSingletonPages() {
		this.singletonPages.clear();
	}

	public void disableNavigation() {
		this.navigationEnabled = false;
	}
	
	/**
	 * cursorPositions maps each RichEdit widget to a variable name. The current cursor position is
	 * stored as a decimal string under that name; a cursor at 12 stores "12". Nothing happens when
	 * the stack is empty.
	 */
	public void saveFormValues() {
		MenuPage page = this.getCurrentPage();
		if (page != null) {
			Map cursors = page.cursorPositions;
			Map.Enumerator enumerator = cursors.enumerator();
			while (enumerator.hasNext()) {
				Map.Item item = enumerator.next(); 
				RichEdit richEdit = (RichEdit)item.getKey();
				String keyName = (String)item.getValue();
				int cursor = richEdit.getCursorPos();
				VariableManagers.getInstance().setVariable(keyName, String.valueOf(cursor));
			}
		}
	}

	/**
	 * False while an animated page switch runs; onEvent sets it back to true when an animation
	 * event of type 1 arrives.
	 */
	public boolean isNavigable() {
		return this.navigable;
	}

	/**
	 * The first branch handles timers: the focus-text timer hides the focus text and refreshes the
	 * status containers, and every timer that reaches this point is stopped after its first
	 * elapse. The second branch handles an animation event of type 1 and trims the page stack down
	 * to the active page.
	 */
	@Override
	public final void onEvent(Object sender, EventArgs args) {
	    // n counts the passes of the loop below, while index is the position read in pageStack.
	    int n = 0;
	    if (args instanceof Timer.ElapseEventArgs) {
	        if (sender == this.focusTextTimer) {
	            this.focusTextShown = false;
	            this.applyFocusStyles();
	            this.focusTextTimer = null;
	        }
	        ((Timer)sender).stop();
	    } else if (!(args instanceof CloseEventArgs) && args instanceof AnimationEventArgs && ((AnimationEventArgs)args).getType() == 1) {
            RenderView.getInstance().getScreenStack().items.size();
            RenderView.getInstance();
	        // The stack and the renderer's screen stack change together under the draw lock, so no
	        // frame is drawn between the two updates.
	        synchronized(RenderView.getDrawLock()) {
	        	MenuPage currentPage = this.activePage;
	            int size = this.pageStack.items.size();
	            int index = 0;
	            // Removes every page except the active one from the stack. index only advances past a
	            // kept page, because removal shifts the later pages down. When the active page is
	            // a layer, nothing is removed.
	            while (n < size) {
	                MenuPage target = (MenuPage)this.pageStack.get(index);
	                // Trace: the stack is [A, B, C] and C is active and not a layer. Pass 0
	                // removes A, pass 1 removes B (both read at index 0), and pass 2 keeps C and
	                // moves index to 1, leaving [C].
	                if (!currentPage.equals(target) && !currentPage.layer) {
	                    this.pageStack.remove(target);
	                    this.renderer.popScreen(target.page);
	                    // A singleton page that has not been closed keeps its container, so it can
	                    // be pushed again from the cache.
	                    if (!target.singleton || target.closed) {
	                        target.refresh();
	                        target.page.dispose();
	                    }
	                } else {
	                    ++index;
	                }
	                ++n;
	            }
	        }
	        // Navigation becomes possible again only after the transition has finished and the
	        // stack has been trimmed.
	        this.navigable = true;
	    }	    
	}

	/**
	 * Passes the same text and cursor position to every page on the stack, from bottom to top.
	 */
	public final void setElementValue(String text, int cursorPos) {
		List localList = pageStack;
        int localSize = localList.items.size();
        int n = 0;
        while (n < localSize) {
            ((MenuPage)localList.get(n)).setInputText(text, cursorPos);
            ++n;
        }
	}

	/**
	 * Non-null only while renderWithPage runs, so tag handlers called during rendering can reach
	 * the page being built.
	 */
	public MenuPage getRenderingPage() {
		return renderingPage;
	}
	
	/**
	 * Builds the page from two XML elements: pageStyle is the root whose children are rendered,
	 * and pageXml is passed to the handlers as the layout parameter. For MoveFocusType, pageXml
	 * wins and pageStyle is the fallback when it is empty. For LoopFocus and EnableHint, either
	 * source is enough. Only the exact spellings "true"/"True" and "false"/"False" count, so
	 * "TRUE" is ignored.
	 */
	public void renderPage(String url, XmlElement pageStyle, XmlElement pageXml, boolean isSingleton) {
	    String loopFocus;
	    String autoClose;
	    String pageType = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "Type", "", 0);
	    MenuPage page = new MenuPage(url);
	    page.singleton = isSingleton;
	    // pendingHistoryTag comes from setPendingHistory and is reset to "" once this render
	    // finishes, so a tag applies to one render only.
	    page.setCurrentUrl(this.pendingHistoryTag);
	    page.caption = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "PageId", "", 0);
	    String layoutType = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "Type", "", 0);
	    page.navMode = VariableManagers.getInstance().getAttributeOrDefault(pageXml, "MoveFocusType", "", 0);
	    if (page.navMode.length() <= 0) {
	        page.navMode = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "MoveFocusType", "", 0);
	    }
	    if ((loopFocus = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "LoopFocus", "", 0)).equals("true") || loopFocus.equals("True")) {
	        page.wrapNavigation = true;
	    }
	    if ((loopFocus = VariableManagers.getInstance().getAttributeOrDefault(pageXml, "LoopFocus", "", 0)).equals("true") || loopFocus.equals("True")) {
	        page.wrapNavigation = true;
	    }
	    if ((loopFocus = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "EnableHint", "", 0)).equals("false") || loopFocus.equals("False")) {
	        page.hintEnabled = false;
	    }
	    if ((loopFocus = VariableManagers.getInstance().getAttributeOrDefault(pageXml, "EnableHint", "", 0)).equals("false") || loopFocus.equals("False")) {
	        page.hintEnabled = false;
	    }
	    // Resets listeners, hot keys, children and focus ownership before anything is rendered
	    // into the page's container.
	    page.clearListeners();
	    page.loadHotKeyBindings(pageXml);
	    page.page.clearChildren();
	    page.page.setActive(true);
	    page.page.getFocusManager().setOwner(page);
	    // A Layer page is marked layer. With AutoClose it is also marked autoClose, which
	    // closeAutoCloseLayers uses to remove it.
	    if (layoutType.equals("Layer")) {
	        autoClose = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "AutoClose", "", 0);
	        if (autoClose.equals("true") || autoClose.equals("True")) {
	            page.autoClose = true;
	        }
	        page.layer = true;
	        MenuPage.loadContainer(page.page, pageStyle);
	    } else {
	        page.itemsByName.clear();
	    }
	    // The offsets are read after loadContainer, so a layer records the position its style gave
	    // it.
	    page.offsetX = page.page.getX();
	    page.offsetY = page.page.getY();
	    this.renderWithPage(page.page, pageStyle, pageXml, page);
	    // Attributes are read from the style first and from the page XML second.
	    page.readAttributes(pageStyle);
	    page.readAttributes(pageXml);
	    // The focusable items are rebuilt and focus is committed only after the whole widget tree
	    // exists.
	    page.rebuildItems();
	    page.commitFocus();
	    MenuPage previousPage = this.activePage;
	    this.activePage = page;
	    // updateHistory trims entries when the url or caption was already recorded, so a shrinking
	    // history means backward navigation. Trace: history [A, B, C] and B is rendered, so the
	    // history becomes [A, B], the size drops from 3 to 2, and back is true.
	    int localHistroyUrlSize = this.historyUrls.items.size();
	    boolean historyChanged = this.updateHistory(page);
	    boolean back = localHistroyUrlSize > this.historyUrls.items.size();
	    if (historyChanged) {
	        if (pageType.equals("Layer")) {
	            this.navigable = false;
	            AnimationSet animationSet = CoreController.getAnimationManager().getAnimation("System_LayerEnter");
	            Page container = page.page;
	            container.setAnimation(animationSet);
	            animationSet.getEvent().addListener(this);
	            this.activePage = page;
	            RenderView.getInstance();
	            synchronized (RenderView.getDrawLock()) {
	                this.pushPage(page);
	                container.startAnimation();
	            }
	        } else {
	            this.switchPage(previousPage, page, back);
	        }
	    } else {
	        if (pageType.equals("Layer")) {
	        	this.pushPage(page);
	        }else{
	        	this.activePage = page;
	        	this.popAllPages();
	        	this.pushPage(page);
	        }
	    }
	    this.activePage = page;
	    this.pendingHistoryTag = "";
	    // The page's local variables are installed only after it has become the active page.
	    VariableManagers.getInstance().replaceLocalVariables(page.config);
	    // While focus text is showing, the new page's status containers stay as rendered until the
	    // timer fires and applyFocusStyles refreshes them.
	    if (this.focusTextShown == false) {
	        this.applyFocusStyles();
	    }
	  
	    if (url.startsWith("http:") && !page.layer) {
	        this.httpPageUrl = url;
	    }
	}

	public void setHttpPageUrl(String httpPageUrl) {
		this.httpPageUrl = httpPageUrl;
	}

	/**
	 * Works like renderPage, but one XML element serves as both the style and the content, and no
	 * layout parameter is passed. If rendering requested a close (renderChildren does this when it
	 * meets a Map element), the page is built but never activated, pushed or recorded in history.
	 */
	public final void renderPageWithFlag(String url, XmlElement pageStyle, boolean isSingleton) {
	    String pageType;
	    String value;
	    String autoClose;
	    Trace.writeLog("Render >>>>>>>>>>");
	    String layoutType = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "Type", "", 0);
	    MenuPage page = new MenuPage(url);
	    page.singleton = isSingleton;
	    page.setCurrentUrl(this.pendingHistoryTag);
	    page.caption = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "PageId", "", 0);
	    pageType = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "Type", "", 0);
	    page.navMode = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "MoveFocusType", "", 0);
	    if ((value = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "LoopFocus", "", 0)).equals("true") || value.equals("True")) {
	        page.wrapNavigation = true;
	    }
	    if ((value = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "EnableHint", "", 0)).equals("false") || value.equals("False")) {
	        page.hintEnabled = false;
	    }
	    page.clearListeners();
	    page.loadHotKeyBindings(pageStyle);
	    page.page.clearChildren();
	    page.page.setActive(true);
	    page.page.getFocusManager().setOwner(page);
	    if (pageType.equals("Layer")) {
	        autoClose = VariableManagers.getInstance().getAttributeOrDefault(pageStyle, "AutoClose", "", 0);
	        if (autoClose.equals("true") || autoClose.equals("True")) {
	            page.autoClose = true;
	        }
	        page.layer = true;
	        MenuPage.loadContainer(page.page, pageStyle);
	    } else {
	        page.itemsByName.clear();
	    }
	    page.offsetX = page.page.getX();
	    page.offsetY = page.page.getY();
	    this.renderWithPage(page.page, pageStyle, null, page);
	    page.readAttributes(pageStyle);
	    page.rebuildItems();
	    page.commitFocus();
	    // pendingHistoryTag is left as it was when the page is abandoned, so it carries over to
	    // the next render.
	    if (!page.isCloseRequested()) {
	        MenuPage previousPage = this.activePage;
	        this.activePage = page;
	        int historyUrlSize = this.historyUrls.items.size();
	        boolean historyChanged = this.updateHistory(page);
	        boolean back = this.historyUrls.items.size() < historyUrlSize;
	        if (historyChanged) {
	            if (layoutType.equals("Layer")) {
	                this.pushPage(page);
	            } else {
	                this.switchPage(previousPage, page, back);
	            }
	        } else {
	            if (layoutType.equals("Layer")) {
	            	this.pushPage(page);
	            }else{
	            	this.activePage = page;
	            	this.popAllPages();
	            	this.pushPage(page);
	            }
	        }
	        this.pendingHistoryTag = "";
	        VariableManagers.getInstance().replaceLocalVariables(page.config);
	        if (this.focusTextShown == false) {
	            this.applyFocusStyles();
	        }
	        
	        if (url.startsWith("http:") && !page.layer) {
	            this.httpPageUrl = url;
	        }
	    }
	}

	/**
	 * The page is rendered with singleton set to true, so removing it from the stack keeps its
	 * container alive until closeSingletonPage marks it.
	 */
	public final void renderSingletonPage(String url, XmlElement pageXml) {
		String aid;
		// The cache key is the "$aid" variable when it is set, and otherwise the aid query
		// parameter of the url; for "x?aid=7" with "$aid" empty, the key is "7".
		Trace.writeLog("RenderSingletonPage：" + url);
		this.singletonPages.remove(url);
		this.renderPageWithFlag(url, pageXml, true);
		MenuPage page = this.getCurrentPage();
		// The page is read from the top of the stack after rendering.
		aid = (String)UrlUtility.parseQuery(url).get("aid");
		if (VariableManagers.getInstance().getVariable("$aid").equals("")) {
			this.singletonPages.put(aid, page);
		}else{ 
			this.singletonPages.put(VariableManagers.getInstance().getVariable("$aid"), page);
		}
	}

	/**
	 * Renders through renderPage, with a separate style and page XML, and caches the result under
	 * the same key rule as renderSingletonPage.
	 */
	public final void renderSingletonPageWithFramework(String url, XmlElement pageStyle, XmlElement pageXml) {
		String aid;
		Trace.writeLog("RenderSingletonPage with Framwork：" + url);
		this.singletonPages.remove(url);
		this.renderPage(url, pageStyle, pageXml, true);
		MenuPage page = this.getCurrentPage();
		aid = (String)UrlUtility.parseQuery(url).get("aid");
		if (VariableManagers.getInstance().getVariable("$aid").equals("")) {
			this.singletonPages.put(aid, page);
		}else{ 
			this.singletonPages.put(VariableManagers.getInstance().getVariable("$aid"), page);
		}
	}
	
	/**
	 * Always removes index 0, because each removal shifts the remaining pages down. Each removal
	 * also pops the screen and disposes the container unless the page is an unclosed singleton.
	 */
	private void popAllPages() {
		int n = this.pageStack.items.size();
        int i = 0;
        while (i < n) {
            this.removePageAt(0);
            ++i;
        }
	}

	/**
	 * The newest entry is last. Each entry is either "caption + separator + url" or the bare url.
	 */
	private List historyUrls = new List();
	private boolean navigationEnabled = true;
	private boolean activate = false;
	/**
	 * Holds urls without captions, in visit order; revisiting a url cuts off everything recorded
	 * after it.
	 */
	private List visitedUrls;
	private Timer focusTextTimer = null;
	private String focusText = "";
	/**
	 * When non-null, this text is written into every soft-key bar in place of softKeyText, and
	 * setSoftKeyText leaves the bars alone.
	 */
	private String softKeyOverride = null;
	private boolean focusTextShown = false;
	private String softKeyText = "";
	/**
	 * Bottom to top; the last element is the current page. The container of each entry is also on
	 * the renderer's screen stack.
	 */
	private List pageStack = new List();
	private RenderView renderer;
	private Event navigateEvent;
	private Event pageLoadedEvent;
	/**
	 * Maps a cache key (aid) to a MenuPage whose container is kept alive across removals from the
	 * stack.
	 */
	private Map singletonPages;
	private String[] softKeyNames = new String[]{"OnLeftSoftKey", "OnRightSoftKey", "OnUpKey", "OnDownKey", "OnLeftKey", "OnRightKey", "OnMiddleKey", "OnClearKey", "OnCallKey"};
	private boolean navigable = true;
	private String pendingHistoryTag = "";
	private String pendingTitle = "";

	/**
	 * Records the page in the history and visited lists.
	 * 
	 * @return true if the history size changed for a non-layer page
	 */
	private boolean updateHistory(MenuPage menuPage) {
		String title;
        // Side effect: the given page becomes activePage even when nothing is recorded.
        this.activePage = menuPage;
        if (this.activePage != null) {
            int localSize = this.historyUrls.items.size();
            // Every non-layer page drops the "Framework/CommonFramework" history entries and the
            // topmost stacked page with that url.
            if (!this.activePage.layer) {
                this.removeHistoryEntry("Framework/CommonFramework");
                if (!"".equals("Framework/CommonFramework")) {
                    MenuPage currentPage;
                    int i = this.pageStack.items.size() - 1;
                    while (i >= 0) {
                        currentPage = (MenuPage)this.pageStack.get(i);
                        if (currentPage.url.equals("Framework/CommonFramework")) {
                            this.pageStack.removeAt(i);
                            this.renderer.popScreen(currentPage.page);
                            if (!currentPage.singleton || currentPage.closed) {
                                currentPage.refresh();
                                currentPage.page.dispose();
                            }
                            break;
                        }
                        --i;
                    }
                }
            }
            MenuPage currentPage = this.activePage;
            // The skip flag is consumed only when the last entry has no caption. If the last entry
            // is captioned, the flag stays set and this page is recorded normally.
            if (this.historyUrls.items.size() > 0 && !((String)this.historyUrls.get(this.historyUrls.items.size()-1)).contains(PageManager.HISTORY_SEPARATOR) && this.skipNextHistory) {
                this.skipNextHistory = false;
            } else if (!currentPage.layer && !currentPage.isCloseRequested()) {
                int matchIndex;
                int index;
                String currentUrl = currentPage.url;
                int titleMatched = 0;
                int size = this.visitedUrls.items.size();
                // Searches visitedUrls from the end. Trace: with [A, B, C] and the current url B,
                // C is removed, giving [A, B]. With the current url D, nothing matches and D is
                // appended.
                for (matchIndex = size - 1; matchIndex >= 0 && !currentUrl.equals(this.visitedUrls.get(matchIndex)); --matchIndex) {
                }
                if (matchIndex == -1) {
                    this.visitedUrls.add(currentUrl);
                } else {
                    for (index = size - 1; index > matchIndex; --index) {
                        this.visitedUrls.removeAt(index);
                    }
                }
                int historySize = this.historyUrls.items.size();
                matchIndex = historySize - 1;
                title = currentPage.getCaption();
                // A captioned page matches earlier entries by caption. The matched entry and
                // everything after it are removed, and the page is added again below with its
                // current url. Trace: with [A, "T<- -!>B", C] and caption T, the list becomes [A],
                // and the new entry is then appended.
                if (!title.equals("")) {
                    size = this.historyUrls.items.size();
                    int i = size - 1;
                    while (i >= 0) {
                        String entry = (String)this.historyUrls.get(i);
                        int separatorIndex = entry.indexOf(PageManager.HISTORY_SEPARATOR);
                        String existingTitle = (separatorIndex != -1) ? entry.substring(0, separatorIndex) : "";
                        if (existingTitle.equals(title)) {
                            this.removeHistoryRange(i, size - 1);
                            titleMatched = 1;
                            break;
                        }
                        --i;
                    }
                }
                // This branch compares the url with whole entries, so a captioned entry never
                // matches here. A match keeps that entry and drops the ones after it; with [A, B,
                // C] and url B, the list becomes [A, B].
                if (titleMatched == 0) {
                    currentUrl = currentPage.url;
                    while (matchIndex >= 0 && !currentUrl.equals(this.historyUrls.get(matchIndex))) {
                        --matchIndex;
                    }
                    if (matchIndex == -1) {
                        this.addHistoryEntry(currentPage);
                    } else {
                        index = historySize - 1;
                        while (index > matchIndex) {
                            this.historyUrls.removeAt(index);
                            --index;
                        }
                    }
                } else {
                    this.addHistoryEntry(currentPage);
                }

                int count = this.historyUrls.items.size();
                String log = "UIManager.UpdateHistoryUrls " + count + "\r\n";
                for (int index2 = 0; index2 < count; ++index2) {
                    String historyEntry = (String)this.historyUrls.get(index2);
                    log = log + (index2 + 1) + "--" + historyEntry + "\r\n";
                }
                Trace.writeLog("HistoryUrls: " + log);
            }
            int localSize1 = this.historyUrls.items.size();
            // The result is true only for a non-layer page whose rendering changed the number of
            // history entries.
            if (!menuPage.layer && localSize != localSize1) {
                return true;
            }
        }
        return false;
    }

	private MenuPage renderingPage;
	private MenuPage activePage;
	private Event pageEvent;
	private boolean cacheEnabled = true;
	private int initialCapacity = 3;
	private boolean keepAlive = false;
	
	private Event pageReadyEvent;
	private Event pageLeaveEvent;
	private Event renderEvent;

	private Event errorEvent;

	/**
	 * The first page pushed onto an empty stack is published in the ":FullScrnPageUrl" system
	 * variable. The page event is raised only when getPageEvent has created it and a listener is
	 * attached.
	 */
	private void pushPage(MenuPage menuPage) {
		Page container;
		if (this.pageStack.items.size() == 0) {
            VariableManagers.getInstance().setSystemVariable(":FullScrnPageUrl", menuPage.url);
        }
        this.pageStack.add(menuPage);
        container = menuPage.page;
        this.renderer.pushScreen(container);
        this.renderer.setCurrentScreen(container);
        if (this.pageEvent != null && this.pageEvent.hasListeners()) {
            this.pageEvent.raise(new EventArgs());
        }
	}

	/**
	 * Chooses the back or forward animation pair and sets navigable to false; onEvent sets it back
	 * to true when the enter animation finishes. When the leaving page is a layer, every layer is
	 * removed first, and the topmost remaining page plays the leave animation. Both animations
	 * start inside the draw lock, together with the push.
	 */
	private void switchPage(MenuPage leavingPage, MenuPage enteringPage, boolean back) {
		AnimationSet enterAnimation;
		AnimationSet leaveAnimation;
		this.navigable = false;
		if (back) {
            enterAnimation = CoreController.getAnimationManager().getAnimation("System_PageBackEnter");
            leaveAnimation = CoreController.getAnimationManager().getAnimation("System_PageBackLeave");
        } else {
            enterAnimation = CoreController.getAnimationManager().getAnimation("System_PageForwardEnter");
            leaveAnimation = CoreController.getAnimationManager().getAnimation("System_PageForwardLeave");
        }
		Page leaveContainer = null;
		if (leavingPage != null) {
			if (leavingPage.layer) {
				// Uses the same fixed-read-index pattern as onEvent: index moves forward only past
				// a page that is kept.
				int i = this.pageStack.items.size();
				// Leaving a layer discards the title stored by setPendingHistory.
				this.pendingTitle = "";
				int index = 0;
				int n = 0;
				while (n < i) {
					MenuPage pageTmp = (MenuPage)this.pageStack.get(index);
					if (pageTmp.layer) {
						this.removePageAt(index);
					} else {
						++index;
					}
					++n;
				}
				leaveContainer = null;
				if (this.pageStack.items.size() - 1 >= 0) {
					MenuPage page = (MenuPage)this.pageStack.get(this.pageStack.items.size() - 1);
					leaveContainer = page.page;
					leaveContainer.setAnimation(leaveAnimation);
				}
				
			}else{
				leaveContainer = leavingPage.page;
				leaveContainer.setAnimation(leaveAnimation);
			}
		}
		Page newContainer = enteringPage.page;
		newContainer.setAnimation(enterAnimation);
		enterAnimation.getEvent().addListener(this);
		synchronized(RenderView.getDrawLock()) {
			this.pushPage(enteringPage);
			newContainer.startAnimation();
			if (leaveContainer != null) {
				leaveContainer.startAnimation();
			}
		}
	}

	public final void fireNavigateEvent(String url, boolean b) {
	    this.navigateEvent.raise(new StringFlagEventArgs(url, b));
	}

	public final void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Works only when at least two pages are stacked. With keepParentPage, every layer is removed,
	 * scanning from the top so the indices still to be visited stay valid; otherwise, only the top
	 * page is popped. The new top becomes active. If none of its ItemStores changed or has pending
	 * lookups and it is not closed, its variables are restored and null is returned. Otherwise its
	 * url is returned so that the caller reloads it.
	 */
	public String goBack(boolean keepParentPage) {
		String url = null;
		if (this.pageStack.items.size() > 1) {
			if (keepParentPage) {
				for (int i = this.pageStack.items.size() - 1; i >= 0; --i) {
					MenuPage item = (MenuPage)this.pageStack.get(i);
					if (item.layer) {
						this.removePageAt(i);
					}
				}
			}else{ 
				this.removePageAt(this.pageStack.items.size() - 1);
			}
			MenuPage previousPage = (MenuPage)this.pageStack.get(this.pageStack.items.size() - 1);
			this.activePage = previousPage;
			
			Map listeners = previousPage.listeners;
			boolean modified = false;
			if (listeners.size() != 0) {
				Map.Enumerator enumerator = listeners.enumerator();
				while (enumerator.hasNext()) {
					String key = (String)enumerator.next().getKey();
					ItemStore listener = (ItemStore)listeners.get(key);
					if (listener.changed || listener.lookup.size() != 0) {
						modified = true;
						break;
					}
				}
			}
			if (!modified && !previousPage.closed) {
				VariableManagers.getInstance().replaceLocalVariables(previousPage.config);
			}else{
				// A stale layer is popped as well before its url is returned.
				if (previousPage.layer) {
					this.removePageAt(this.pageStack.items.size() - 1);
				}
				url = previousPage.url;
			}
		}
		return url;
	}

	/**
	 * Indices out of range are ignored. The container is disposed unless the page is a singleton
	 * that has not been closed.
	 */
	private void removePageAt(int index) {
		if (index < 0 || index >= this.pageStack.items.size()) {
			return;
		}
		MenuPage page = (MenuPage)this.pageStack.get(index);
		this.pageStack.removeAt(index);
		this.renderer.popScreen(page.page);
		if (!page.singleton || page.closed) {
            page.refresh();
            page.page.dispose();
		}
	}

	private boolean busy = false;
	/**
	 * Raised once for each queued entry in mapEvents, at the end of renderWithPage.
	 */
	private Event event = new Event(this);
	private List mapEvents = new List();

	public final boolean isBusy() {
		return this.busy;
	}

	/**
	 * Raises a GeoPointEventArgs for each Map tag of a rendered page.
	 */
	public final Event getEvent() {
		return this.event;
	}

	public final List getMapEvents() {
		return this.mapEvents;
	}

	/**
	 * Serializes the backing Vector of historyUrls with Java object serialization into
	 * GlobalParams.rootDir + "historyUrls". I/O failures are printed and otherwise ignored, and
	 * the elapsed time is logged.
	 */
	public void saveHistory() {
		List historyUrls = this.historyUrls;
		long startTime = System.currentTimeMillis();
		String fileName;
		fileName = GlobalParams.rootDir + "historyUrls";
		FileStore.ensureParentDir(fileName);
		FileOutputStream fileOut = null;
		ObjectOutputStream out = null;
		
		try{
			fileOut = new FileOutputStream(fileName);
			out = new ObjectOutputStream(fileOut);
			out.writeObject(historyUrls.items);
		}
		catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (out != null) {
				try {
					out.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		Trace.writeLog("List historyUrls serialize cost:" + time);
	}
	
	@SuppressWarnings("unchecked")
	public void loadHistory() {
		List historyUrls = this.historyUrls;
		long startTime = System.currentTimeMillis();
		String fileName;
		fileName = GlobalParams.rootDir + "historyUrls";
		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		try{
			fileIn = new FileInputStream(fileName);
			in = new ObjectInputStream(fileIn);
			
			 historyUrls.items = (Vector) in.readObject();
		}catch(FileNotFoundException fnfe)  {
			fnfe.printStackTrace();
		}
		catch(StreamCorruptedException sce)  {
			sce.printStackTrace();
		}
		catch(IOException ie)  {
			ie.printStackTrace();
		}
		catch(ClassNotFoundException cne)  {
			cne.printStackTrace();
		}finally{
			if(fileIn != null)
				try {
					fileIn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if(in != null)
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		Trace.writeLog("List historyUrls reserialize cost:" + time);
	}

	public final void setPageTag(String tag) {
		this.pageTag = tag;
	}

	/**
	 * The tag is consumed by the next render; switchPage clears the title when a layer is left.
	 */
	public final void setPendingHistory(String tag, String title) {
		this.pendingHistoryTag = tag;
		this.pendingTitle = title;
	}
	
	/**
	 * The first child of the container must be an EllipsizedText. The container shows the focus
	 * text while focusTextShown is true and is hidden otherwise.
	 */
	public final void applyFocusState(Container container) {
		 if (this.focusTextShown) {
			 container.setVisible(true);
	         EllipsizedText ellipsizedText = (EllipsizedText)container.getChildren().get(0);
	         ellipsizedText.setText(this.focusText);
		 }else{
			 container.setVisible(false);
		 }
	}

	public final void layoutSoftKeyBar(Container bar) {
		EllipsizedText label = (EllipsizedText)bar.getChildren().get(0);
		if (this.softKeyOverride != null) {
			label.setText(this.softKeyOverride);
		} else {
			label.setText(this.softKeyText);
		}
		// center the label horizontally inside the bar
		int x = (bar.getWidth() - label.getWidth()) / 2;
		label.setLeft(x < 0 ? 0 : x);
	}

	/**
	 * Stores the text and, when no override is set, lays out the horizontal bars of every stacked
	 * page and every cached singleton page again.
	 */
	public final void setSoftKeyText(String text) {
		this.softKeyText = text;
		if (this.softKeyOverride == null) {
			for (int i = 0; i < this.pageStack.items.size(); i++) {
				List bars = ((MenuPage)this.pageStack.get(i)).horizontalGroups;
				for (int j = 0; j < bars.items.size(); j++) {
					this.layoutSoftKeyBar((Container)bars.get(j));
				}
			}
			Map.Enumerator enumerator = this.singletonPages.enumerator();
			while (enumerator.hasNext()) {
				List bars = ((MenuPage)enumerator.next().getValue()).horizontalGroups;
				for (int i = 0; i < bars.items.size(); i++) {
					this.layoutSoftKeyBar((Container)bars.get(i));
				}
			}
		}
	}

	/**
	 * Shows the focus text in every page's status bars and hides it again after five seconds.
	 */
	public final void showFocusText(String text) {
		this.focusText = text;
		// When text is already showing, the old timer loses its listeners and is stopped, so its
		// elapse cannot hide the new text early.
		if (this.focusTextShown) {
			this.focusTextTimer.getElapsed().removeAllListeners();
			this.focusTextTimer.stop();
			this.focusTextTimer = null;
		} else {
			this.focusTextShown = true;
		}
		this.focusTextTimer = new Timer();
		this.focusTextTimer.getElapsed().addListener(this);
		this.focusTextTimer.setPeriod(100000000);
		this.focusTextTimer.start(5000L);
		this.applyFocusStyles();
	}
	
	/**
	 * Applies the current focus-text state to the vertical containers of every stacked page and of
	 * every cached singleton page.
	 */
	private void applyFocusStyles() {
		int localPageCount;
		int n = 0;
		int i = 0;
		while (i < this.pageStack.items.size()) {
			MenuPage page = (MenuPage)this.pageStack.get(n);
			List containers = page.verticalGroups;
			localPageCount = containers.items.size();
			int j = 0;
			while (j < localPageCount) {
				this.applyFocusState((Container)containers.get(j));
				++j;
			}
			++n;
			++i;
		}
		Map map = this.singletonPages;
		Map.Enumerator enumerator = map.enumerator();
		while (enumerator.hasNext()) {
			Map.Item item = enumerator.next();
			MenuPage menuPage = (MenuPage)item.getValue();
			List lst = menuPage.verticalGroups;
			int size = lst.items.size();
			int j = 0;
			while (j < size) {
				this.applyFocusState((Container)lst.get(j));
				++j;
			}
		}
	}

	/**
	 * Removes the last startIndex entries. Trace: with 5 entries and startIndex 2, entries 3 and 4
	 * are removed, leaving 3. A startIndex of 0 removes nothing, and a startIndex of 5 or more
	 * clears the list.
	 */
	public void trimHistory(int startIndex) {
		int localHistroyUrlSize = this.historyUrls.items.size();
		if (startIndex >= localHistroyUrlSize) {
			this.historyUrls.items.removeAllElements();
		}
		if (startIndex < localHistroyUrlSize) {
			this.removeHistoryRange(localHistroyUrlSize - startIndex, localHistroyUrlSize - 1);
		}
	}

	private boolean skipNextHistory = false;

	public void markSkipHistory() {
		this.skipNextHistory = true;
	}

	/**
	 * Finds the first entry whose text (caption included) contains the tag and removes the
	 * startIndex entries right before it. Trace: [A, B, C, T] with the tag in T and startIndex 2
	 * gives [A, T]. No match, or a match at position 0, removes nothing.
	 */
	public final void removeHistoryFrom(int startIndex, String tag) {
		int localHistroyUrlSize = this.historyUrls.items.size();
		int index = 0;
		int i = 0;
		while (i < localHistroyUrlSize) {
			String strTmp = this.historyUrls.get(i).toString();
			if (strTmp.contains(tag)) {
				index = i;
				break;
			}
			++i;
		}
		if (index != 0) {
			this.removeHistoryRange(index - startIndex, index - 1);
		}
	}

	/**
	 * Counts back from the newest entry and returns only the url part. Trace: with 4 entries and
	 * fromEnd 1, index 2 is read. The result is null unless fromEnd is at least 1 and the size is
	 * larger than fromEnd.
	 */
	public String getHistoryUrlFrom(int fromEnd) {
		String ret = null;
		int size = this.historyUrls.items.size();
		if (fromEnd > 0 && size > fromEnd) {
			ret = this.getHistoryUrlAt(size - fromEnd - 1);
		}
		return ret;
	}

	/**
	 * Returns the url part of the second-newest entry, or null when fewer than two entries exist.
	 */
	public String getPreviousHistoryUrl() {
		int size = this.historyUrls.items.size();
		return size <= 1 ? null : this.getHistoryUrlAt(size - 2);
	}

	public boolean canGoBack() {
		return this.historyUrls.items.size() > 1;
	}

	/**
	 * True when the newest entry carries a caption.
	 */
	public boolean hasTitledLastHistory() {
		return this.historyUrls.items.size() <= 0 ? false : ((String)this.historyUrls.get(this.historyUrls.items.size() - 1)).contains(PageManager.HISTORY_SEPARATOR);
	}

	public void clearHistory() {
		for (int i = this.historyUrls.items.size() - 1; i >= 0; i--) {
			this.historyUrls.removeAt(i);
		}
	}

	/**
	 * Compares only the url part, so captioned entries also match. Scanning backwards removes
	 * every match without skipping any.
	 */
	public final void removeHistoryEntry(String tag) {
		int localHistroyUrlSize = this.historyUrls.items.size();
		if (localHistroyUrlSize != 0) {
			int i = localHistroyUrlSize - 1;
			while (i >= 0) {
				String strTmp = this.getHistoryUrlAt(i);
				if (strTmp.equals(tag)) {
					this.historyUrls.removeAt(i);
				}
				--i;
			}
		}
	}

	/**
	 * Removes the history entries from start to end, both inclusive.
	 */
	private void removeHistoryRange(int start, int end) {
		int localHistroyUrlSize = this.historyUrls.items.size();
		if(end - start + 1 <= localHistroyUrlSize){
			for (int i = end; i >= start; i--){
				historyUrls.removeAt(i);
			}
		}else{
			Trace.writeLog("out of range----ClearHistroyUrls(int " + start + ", int " + end + ")\nthe histroyUrls has " + localHistroyUrlSize);
		}
	}

	/**
	 * "$ReplacedUrl" is read before it is updated. On the first call it is empty and only gets
	 * set. Later calls first remove every entry for the url stored there, then store the current
	 * url. Trace: with history [A, B] and "$ReplacedUrl" = B, adding C gives [A, C], and the
	 * variable becomes C.
	 */
	private void addHistoryEntry(MenuPage page) {
		String title = page.getCaption();
		String currentUrl = page.url;
		String replacedUrl = VariableManagers.getInstance().getVariable("$ReplacedUrl");
		if(replacedUrl.equals("")){
			VariableManagers.getInstance().setVariable("$ReplacedUrl", currentUrl);
		}
		String url;
		if (!replacedUrl.equals("")) {
			this.removeHistoryEntry(replacedUrl);
			VariableManagers.getInstance().setVariable("$ReplacedUrl", currentUrl);
		}
		if (!title.equals("")) 
			title = title + PageManager.HISTORY_SEPARATOR;
		url = title + currentUrl;
		this.historyUrls.add(url);
	}

	/**
	 * Strips the caption; "Home<- -!>a/b" yields "a/b", and an entry without a separator is
	 * returned unchanged.
	 */
	private String getHistoryUrlAt(int index) {
		String entry = (String)this.historyUrls.get(index);
		int separatorIndex = entry.indexOf(PageManager.HISTORY_SEPARATOR);
		return separatorIndex != -1 ? entry.substring(separatorIndex + PageManager.HISTORY_SEPARATOR.length()) : entry; 
	}

	/**
	 * Returns a string equal to the argument when some entry's url part matches it, and otherwise
	 * null.
	 */
	public String findHistoryUrl(String url) {
		String historyUrl = null;
		int size = this.historyUrls.items.size();
		for (int i = size - 1; i >= 0; i--) {
			String urlTmp = this.getHistoryUrlAt(i);
			if (urlTmp.equals(url)) {
				historyUrl = urlTmp;
				break;
			}
		}
		return historyUrl;
	}

	/**
	 * Only the first XML assigned to a page is kept.
	 */
	public void setCurrentPageXml(XmlElement pageXml) {
		MenuPage page = this.getCurrentPage();
		if (page != null && page.element == null) {
            page.element = pageXml;
		}
	}

	/**
	 * Walks the widget tree depth-first. An empty ImageWidget gets its image data straight away
	 * when its resource is loaded; otherwise the widget is registered for the progress and loaded
	 * events and loading starts. The children of image widgets are not visited.
	 */
	private void updateElement(Widget widget) {
		if (widget instanceof ImageWidget) {
			ImageWidget img = (ImageWidget)widget;
			if (img.isEmpty()) {
				Resource resource = ResourceManager.getInstance().getResource(img.getUrl());
				if(resource != null){
					if(resource.isLoaded()){
						try {
							if(img.isEmpty()) img.setImageData(resource.getContent());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						resource.getProgressEvent().addListener(img);
						resource.getLoadedEvent().addListener(img);
						resource.loadAsync();
					}
				}
			}
		} else {
			List lst = widget.getChildren();
			int size = lst.items.size();
			for (int i = 0; i < size; ++i) {
				this.updateElement((Widget)lst.get(i));
			}
		}
	}

	public Event getErrorEvent() {
		return this.errorEvent;
	}

	public String getHttpPageUrl() {
		return this.httpPageUrl;
	}

	public void setEntryUrl(String entryUrl) {
		this.entryUrl = entryUrl;
	}

	public String getEntryUrl() {
		return this.entryUrl;
	}

	/**
	 * False when no page is cached under the key. Otherwise true unless one of its ItemStores is
	 * marked changed; unlike in goBack, pending lookups do not count.
	 */
	public final boolean isSingletonIdle(String singletomPageUrl) {
		boolean idle;
		MenuPage page = null;
		if (!this.singletonPages.containsKey(singletomPageUrl)) {
            idle = false;
        } else {
        	page = (MenuPage)this.singletonPages.get(singletomPageUrl);
        	boolean changed = false;
        	if (page.listeners.size() != 0) {
        		Map.Enumerator enumerator = page.listeners.enumerator();
        		while (enumerator.hasNext()) {
        			String name = (String)enumerator.next().getKey();
        			ItemStore listener = (ItemStore)page.listeners.get(name);
        			if (listener.changed) {
        				changed = true;
        				break;
        			}
        		}
        	}
        	idle = !changed;
        }
		return idle;
	}

	/**
	 * Each child element is handled by the ComponentStyler registered for its name. An
	 * unregistered element is not drawn itself; its children are rendered into the same widget
	 * instead. A Class attribute keeps a style pushed while the handler runs. A Map element asks
	 * renderingPage to close, so this must run inside renderWithPage.
	 */
	public final void renderChildren(Widget widget, XmlElement root, XmlElement layoutParam) {
        int i = 0;
        int size = root.GetChildCount();
        while (i < size) {
        	XmlElement child = root.GetChild(i);
                if (child != null) {
                    String name = child.GetName();
                    if (name != null && name.equals("Map")) {
                        this.renderingPage.requestClose();
                    }
                    ComponentStyler styler = (ComponentStyler)this.elementHandlers.get(name);
                    if (styler == null) {
                        this.renderChildren(widget, child, layoutParam);
                    } else {
                        String classname = VariableManagers.getInstance().getAttributeOrDefault(child, "Class", "", 0);
                        if (!classname.equals("")) {
                            ComponentStyler.pushStyle(classname);
                        }
                        styler.onApply(widget, child, layoutParam);
                        if (!classname.equals("")) {
                            ComponentStyler.popStyle();
                        }
                    }
                }
                ++i;
            }
        }

	/**
	 * Resets the static state of the stylers, sets renderingPage, clears the widget and renders
	 * the tree. The finally block clears renderingPage even when a handler throws.
	 */
	public final void renderWithPage(Widget widget, XmlElement root, XmlElement layoutParam, MenuPage page) {
		try {
			ComponentStyler.resetBreakDepth();
			ComponentStyler.clearStyleStack();
			this.renderingPage = page;
			widget.clearChildren();
			this.renderChildren(widget, root, layoutParam);
			// Map tags queue their centre point; it is raised once the page is rendered.
			while (this.mapEvents.items.size() > 0) {
				// The queue is drained first in, first out, and the event is raised once for each
				// entry.
				EventArgs args = (EventArgs)this.mapEvents.get(0);
				this.mapEvents.removeAt(0);
				this.event.raise(args);
			}
		}
		finally {
			this.renderingPage = null;
		}
	}

	/**
	 * Maps an element name to its ComponentStyler. The same handler instances are reused for every
	 * page this manager renders.
	 */
	private Map elementHandlers = new Map();
	private String pageTag = "";
	
	public PageManager(){
		this.renderer = RenderView.getInstance();
		this.elementHandlers.put("Switch", new SwitchTag());
		this.elementHandlers.put("Label", new LabelParser());
		this.elementHandlers.put("Image", new ImageTag());
		this.elementHandlers.put("TextField", new TextFieldParser());
		this.elementHandlers.put("Input", new InputParser());
		this.elementHandlers.put("Link", new LinkTag());
		this.elementHandlers.put("CheckBox", new CheckBoxParser());
		this.elementHandlers.put("Select", new SelectControl());
		this.elementHandlers.put("Panel", new PanelParser());
		this.elementHandlers.put("InteractivePanel", new InteractivePanelParser());
		this.elementHandlers.put("ListBox", new ListBoxTag());
		this.elementHandlers.put("Camera", new CameraTag());
		this.elementHandlers.put("RichEdit", new RichEditTag());
		this.elementHandlers.put("CheckBoxGroup", new CheckedListParser());
		this.elementHandlers.put("Status", new StatusParser());
		this.elementHandlers.put("StatusTips", new StatusTipsTag());
		this.elementHandlers.put("InnerUI", new ContentTag());
		this.elementHandlers.put("Data", new DataParser());
		this.elementHandlers.put("Foreach", new ValuesTag());
		this.elementHandlers.put("FlowLayout", new FlowLayoutTag());
		this.elementHandlers.put("Map", new MapTag());
		this.elementHandlers.put("TabHost", new TabHostParser());
		this.elementHandlers.put("ProgressBar", new ProgressBarParser());
		this.elementHandlers.put("Map", new MapTag());
		this.elementHandlers.put("Button", new ButtonParser());
		this.elementHandlers.put("NetStatus", new ListParser());
		this.elementHandlers.put("StaticBar", new StaticBarParser());
		
		// visitedUrls starts with a capacity of 3; the cache and all events are created here,
		// except pageEvent, which is created on first use.
		this.visitedUrls = new List(this.initialCapacity);
		this.singletonPages = new Map();
		this.navigateEvent = new Event(this);
		this.pageLoadedEvent = new Event(this);
		this.pageLeaveEvent = new Event(this);
		this.renderEvent = new Event(this);
		this.pageReadyEvent = new Event(this);
		this.errorEvent = new Event(this);
	}
	
	/**
	 * Returns a new list of the visited urls that start with "http:", in visit order.
	 */
	public List getHttpHistory() {
		List list = new List();
		String historyUrl = null;
		int size = this.visitedUrls.items.size();
		for (int i = 0; i < size; i++) {
			historyUrl = this.visitedUrls.get(i).toString();
			if (historyUrl.startsWith("http:")) list.add(historyUrl);
		}
		return list;
	}

	public void setKeepAlive(boolean b) {
		this.keepAlive = b;
	}

	public final boolean isCanExit() {
		return this.activate;
	}
	
	public String[] getSoftKeyNames() {
		return softKeyNames;
	}

	/**
	 * Index 0 is refused, so the bottom page cannot be removed through this method.
	 */
	public void removePageAtIndex(int index) {
		if (index > 0 && index < pageStack.items.size()) {
			removePageAt(index);
		}
		
	}

	/**
	 * Removes every auto-closing layer from the page stack.
	 */
	public final void closeAutoCloseLayers() {
		// Trace: [A, L1, B] where L1 is an auto-closing layer. A is kept and index becomes 1, then
		// L1 is removed, and B is read at index 1 and kept.
		int size = this.pageStack.items.size();
		int index = 0;
		for (int i = 0; i < size; i++) {
			MenuPage page = (MenuPage)this.pageStack.get(index);
			if (page.layer && page.autoClose) {
				this.removePageAt(index);
			} else {
				++index;
			}
		}
	}

	public int getPageCount() {
		return this.pageStack.items.size();
	}

	public Event getNavigateEvent() {
		return this.navigateEvent;
	}

	public Event getPageLoadedEvent() {
		return this.pageLoadedEvent;
	}
	
	public Event getPageLeaveEvent(){
		return pageLeaveEvent;
	}
	
	public Event getRenderEvent(){
		return renderEvent;
	}

	/**
	 * Created on first call; until then pushPage raises nothing.
	 */
	public final Event getPageEvent() {
		if (this.pageEvent == null) {
			this.pageEvent = new Event(this);
		}
		return this.pageEvent;
	}

	/**
	 * For each cached singleton page with an ItemStore for dataName, fieldSchema is stored as both
	 * key and value in its lookup, so duplicates collapse. showSingletonPage later reads these
	 * keys as record ids to reload.
	 */
	public final void updateFieldValue(String dataName, String fieldSchema) {
        Map localMap = this.singletonPages;
        Map.Enumerator localEnumerator = localMap.enumerator();
        while (localEnumerator.hasNext()) {
            ItemStore localItemStore = (ItemStore)((MenuPage)localEnumerator.next().getValue()).listeners.get(dataName);
            if (localItemStore != null) {
                localItemStore.lookup.put(fieldSchema, fieldSchema);
            }
        }
    }

	/**
	 * Marks the item store of the given data on every singleton page as changed.
	 * 
	 * @param dataName
	 */
	public final void markFieldsDirty(String dataName) {
        // A changed store makes goBack and isSingletonIdle treat the page as modified.
        Map localMap = this.singletonPages;
        Map.Enumerator localEnumerator = localMap.enumerator();
        while (localEnumerator.hasNext()) {
            ItemStore localItemStore = (ItemStore)((MenuPage)localEnumerator.next().getValue()).listeners.get(dataName);
            if (localItemStore != null) {
                localItemStore.changed = true;
            }
        }
	}
	
	/**
	 * Returns null when the stack is empty.
	 */
	public final MenuPage getCurrentPage() {
		int pageCount = this.pageStack.items.size();
		return (pageCount == 0) ? null : (MenuPage)this.pageStack.get(pageCount - 1);
	}
	
	/**
	 * Collects the image urls of every RichEdit among the visible items of the top page, without
	 * duplicates and in first-seen order.
	 */
	public List getFormControls() {
		List formControls = new List();
		int size = this.pageStack.items.size();
		Page page;
		if (size == 0) {
			page = null;
		} else {
			MenuPage top = (MenuPage)this.pageStack.get(size - 1);
			page = top == null ? null : top.page;
		}
		List items = page.getVisibleItems();
		for (int i = 0; i < items.items.size(); i++) {
			MenuItem item = (MenuItem)items.get(i);
			if (item instanceof RichEdit) {
				RichEdit richEdit = (RichEdit)item;
				List imageUrls = richEdit.getImageUrls();
				for (int j = 0; j < imageUrls.items.size(); j++) {
					Object imageUrl = imageUrls.get(j);
					if (!formControls.contains(imageUrl)) formControls.add(imageUrl);
				}
			}
		}
		return formControls;
	}

	public final String getPageTag() {
		return pageTag;
	}

	/**
	 * A null or empty key is ignored. The key is the cache key under which the page was stored.
	 */
	public void closeSingletonPage(String pageUrl) {
		MenuPage page = null;
		if (pageUrl != null && !pageUrl.equals("")) {
            page = (MenuPage)this.singletonPages.get(pageUrl);
        }
        if (page != null) {
            // Marking closed makes the next stack removal dispose the container. It also makes
            // goBack return the url for a reload.
            page.closed = true;
            this.singletonPages.remove(pageUrl);
        }
	}

	/**
	 * Passes the same hint to every page on the stack.
	 */
	public final void setHintForAllPages(String hint) {
		int size = this.pageStack.items.size();
		for (int i = 0; i < size; i++) {
			((MenuPage)this.pageStack.get(i)).setInputValue(hint);
		}
	}

	/**
	 * Brings a cached singleton page back, applying the data changes collected while it was hidden.
	 */
	public final void showSingletonPage(String key) {
		MenuPage page = (MenuPage)this.singletonPages.get(key);
		if (page != null) {
			// Clears the page's input value before any data is reloaded.
			page.setInputValue("");
			List names = page.listeners.keys();
			int size = names.items.size();
			if (size != 0) {
				boolean updated = false;
				for (int i = 0; i < size; i++) {
					String dataName = (String)names.get(i);
					ItemStore store = (ItemStore)page.listeners.get(dataName);
					// Reloads selectively only for stores that have pending ids and are not marked
					// changed. Each record, plus its "Id", is installed as the session variables.
					// Bound widgets are then reloaded: a visible binding finds its widget by id,
					// and any other binding reloads its parent only when its name equals the id.
					// The previous session variables are restored afterwards.
					if (!store.changed && store.lookup.size() > 0) {
						Map scope = VariableManagers.getInstance().getSessionVariables();
						List ids = store.lookup.keys();
						for (int j = 0; j < ids.items.size(); j++) {
							String id = (String)ids.get(j);
							Map record = DataManagerHolder.getInstance().getData(dataName, id).getValues();
							record.put("Id", id);
							VariableManagers.getInstance().replaceSessionVariables(record);
							List bindings = store.entries;
							for (int k = 0; k < bindings.items.size(); k++) {
								ParseContext binding = (ParseContext)bindings.get(k);
								if (binding.visible) {
									Widget widget = (Widget)binding.variables.get(id);
									if (widget != null) {
										page.loadItem(widget, binding.element);
									}
								} else if (id.equals(binding.name)) {
									page.loadItem(binding.parent, binding.element);
								}
							}
						}
						VariableManagers.getInstance().replaceSessionVariables(scope);
						updated = true;
					}
					// Every store has its flags reset, whether or not it was reloaded.
					store.changed = false;
					store.lookup.clear();
				}
				if (updated) {
					page.rebuildItems();
				}
			}
			// Activation follows the same history-driven choice as renderPage: switch with an
			// animation, push a layer, or rebuild the stack.
			MenuPage previousPage = this.activePage;
			this.activePage = page;
			int historySize = this.historyUrls.items.size();
			boolean changed = this.updateHistory(page);
			boolean back = this.historyUrls.items.size() < historySize;
			if (changed) {
				if (page.layer) {
					this.pushPage(page);
				} else {
					this.switchPage(previousPage, page, back);
				}
			} else if (page.layer) {
				this.pushPage(page);
			} else {
				this.activePage = page;
				this.popAllPages();
				this.pushPage(page);
			}
			// The focus text is hidden unconditionally, and images that are still empty start
			// loading again.
			this.focusTextShown = false;
			this.activePage = page;
			this.applyFocusStyles();
			this.updateElement(page.page);
		}
	}

	/**
	 * Returns the XML stored by setCurrentPageXml for the top page, or null.
	 */
	public XmlElement getCurrentXml() {
		XmlElement element = null;
		MenuPage currentPage = this.getCurrentPage();
		if (currentPage != null) {
            element = currentPage.element;
        }
		return element;
	}

	
}

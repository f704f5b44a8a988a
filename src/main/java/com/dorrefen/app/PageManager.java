/*
 * Turns a page URL into page XML and shows it: non-http pages are read from "Page~" resources, and
 * http pages come from the network with an aid-based cache kept in the resource manager. loadUrl
 * expands and completes the URL, merges its parameters into local variables, and then either shows
 * an idle singleton page or calls fetchPage. fetchPage returns parsed XML, or starts an
 * asynchronous download, returns a placeholder or a stale copy, and marks the URL as pending in
 * currentPage. When nothing can be shown yet, fetchPage throws AppException and loadUrl records
 * the pending URL itself. The download's completion reaches onEvent, which stores the page in the
 * cache when configured and calls loadUrl again for the pending URL, while other events become
 * soft-key text and navigations.
 */
package com.dorrefen.app;

import android.content.Context;

import com.norsazo.client.http.NetErrorEventArgs;
import com.norsazo.client.http.RequestExceptionEventArgs;
import com.norsazo.a.sync.ResultEventArgs;
import com.norsazo.data.sync.MessageEventArgs;
import com.norsazo.a.g.PhotoCache;
import com.norsazo.menu.HoverEventArgs;
import com.norsazo.menu.MenuPage;
import com.norsazo.menu.OpenEventArgs;
import com.norsazo.menu.RefreshEventArgs;
import com.norsazo.menu.ResizeEventArgs;
import com.norsazo.menu.StringFlagEventArgs;
import com.norsazo.common.DateTime;
import com.norsazo.common.Environment;
import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Map;
import com.norsazo.common.StringProcessor;
import com.norsazo.common.ThreadPool;
import com.norsazo.common.Trace;
import com.norsazo.common.TraceTask;
import com.norsazo.common.UrlUtility;
import com.norsazo.common.XmlDocument;
import com.norsazo.common.XmlElement;
import com.norsazo.exception.AuthException;
import com.norsazo.exception.ClientException;
import com.norsazo.core.exception.CommandException;
import com.norsazo.exception.DefaultAppException;
import com.norsazo.exception.NetworkException;
import com.norsazo.tech.location.ProviderHolder;
import com.norsazo.tech.resource.CacheHitEventArgs;
import com.norsazo.tech.resource.Resource;
import com.norsazo.tech.resource.ResourceErrorEventArgs;
import com.norsazo.tech.resource.ResourceManager;
import com.norsazo.tech.view.CaptureExceptionEventArgs;
import com.norsazo.tech.view.CaptureSevereExceptionEventArgs;
import com.norsazo.tech.widget.RenderView;
import com.norsazo.tech.widget.ValueEventArgs;

// 页面管理器，负责页面的下载和载入
public final class PageManager implements EventListener
{
    private boolean unusedFlag = false;
    private ThreadPool threadPool = new ThreadPool( 1 );
    // 前次载入的地址，用于以*结尾的URL补全参数
    private String lastUrl = "";
    // 当前页面的URL
    String currentPage = "";
    private boolean autoRefresh = true;
    // 页面的缓存Param参数名称
    private String cacheParamName = "cache";
    // 页面在刷新中
    boolean refreshing = false;
    // 页面的默认重定向URL
    private String redirectUrl = "";

    /**
     * Set through setNextUrl and read through getNextUrl; loadUrl empties it at the end of every
     * call, so a value lasts only until the next load finishes or fails.
     */
    private String nextUrl = "";
    /**
     * Time in milliseconds of the last redirect handled by onEvent; a user redirect arriving less
     * than 100 ms after it is dropped.
     */
    private long lastEventTime;
    /**
     * The reloadFlag to replay when the pending download for currentPage completes; it is written
     * together with currentPage by setCurrentPage and by the AppException handler in loadUrl.
     */
    private boolean reloadOnEvent;
    // 页面是否已完成载入
    private boolean newPage = false;

    /**
     * Subscribes this instance to the application dispatcher, view manager, HTTP manager, message
     * center, the default event and the render view, so every notification from them arrives in
     * onEvent, told apart by its EventArgs type. Those AppContext services must exist before
     * construction, since each getter is called here.
     */
    public PageManager()
    {
	( (Application)Environment.getContext() ).getEventDispatcher().addListener( this );

	AppContext.getViewManager().getNavigateEvent().addListener( this );
	AppContext.getViewManager().getPageLoadedEvent().addListener( this );
	AppContext.getViewManager().getPageLeaveEvent().addListener( this );
	AppContext.getViewManager().getRenderEvent().addListener( this );
	AppContext.getViewManager().getPageReadyEvent().addListener( this );

	AppContext.getHttpManager().getResultEvent().addListener( this );

	AppContext.getMessageCenter().getChangeEvent().addListener( this );
	AppContext.getMessageCenter().getCacheWarningEvent().addListener( this );
	Event.getDefault().addListener( this );

	AppContext.getHttpManager().getErrorEvent().addListener( this );
	AppContext.getHttpManager().getErrorEvent().addListener( this );
	AppContext.getHttpManager().getFailedEvent().addListener( this );

	RenderView.getInstance().getRenderEvent().addListener( this );
    }

    // 从服务器下载页面Server
    private XmlElement fetchPage( String url, boolean reloadFlag,
                                 boolean isLoadFromCache ) throws AppException, NetworkException, AuthException
    {
	// Returns the page XML for url or null, or throws AppException after starting a download when
	// nothing can be shown yet. Non-http URLs read a "Page~" resource; http URLs with
	// isLoadFromCache pick a cache policy from the aid, and without it read the resource directly.
	// A null result makes loadUrl unload the URL and call again with isLoadFromCache false.
	XmlElement xmlPage = null;
	String localUrl;
	// Cleared on every call, so a framework placeholder chosen by an earlier fetch does not carry
	// over; loadUrl reads it right after the main fetch.
	redirectUrl = "";
	
	// Only the exact "http:" prefix counts as remote; a URL starting with "https:" takes the local
	// branch.
	if( !url.startsWith( "http:" ) )
	{
	    // 不需要从服务器上下载
	    if( !url.startsWith( "Page~" ) )
	    {
		// Example: "News/List" becomes "Page~News/List"; a URL that already carries the prefix is
		// used as it is.
		localUrl = "Page~" + url;
		xmlPage = parsePageXml( ResourceManager.getInstance().getResource( localUrl ) );
	    }
	    else
	    {
		localUrl = url;
		xmlPage = parsePageXml( ResourceManager.getInstance().getResource( localUrl ) );
	    }
	}	
	else
	{
	    // 需要从服务器上下载的xml
	    if( isLoadFromCache )
	    {
		Trace.writeLog( "需要拉页面" );
		// 检查到需要缓存策略
		String strAid;
		boolean booNeedCache = false;
		boolean booCacheForever = false;
		int cache;

		// An aid missing from the URL becomes "" here and is compared as such against the
		// configured lists.
		strAid = getAidOrEmpty( url );

		// 检查该地址是否定义缓存
		String strRemoteAids = AppContext.variables.getVariable( "^CachePage.CacheRemotePage" );
		// Both settings are "|"-separated aid lists; an aid in CacheForever counts as cached too
		// and is later shown from its stored copy without any age check.
		String strCacheForever = AppContext.variables.getVariable( "^CachePage.CacheForever" );
		String[] arrRemoteAid = StringProcessor.split( strRemoteAids, "|" );
		String[] arrCacheForever = StringProcessor.split( strCacheForever, "|" );

		for( int i = 0, count = arrRemoteAid.length; i < count; ++i )
		{
		    if( arrRemoteAid[ i ].equals( strAid ) )
		    {
			booNeedCache = true;
			break;
		    }
		}

		for( int i = 0, count = arrCacheForever.length; i < count; i++ )
		{
		    if( arrCacheForever[ i ].equals( strAid ) )
		    {
			booCacheForever = true;
			booNeedCache = true;
			break;
		    }
		}

		// 没有缓存就找本地文件
		String strLoaclPage = AppContext.variables.getVariable( "^InitLocalPage." + strAid );
		// Cache life in minutes: the URL's cache parameter wins, then ^System.DefaultCacheTime,
		// then 0 when that setting is empty. Example: "...?aid=news&cache=30" gives 30 whatever
		// the default is.
		cache = getCacheTime( url );
		if( cache == -1 )
		{
		    String strDefCache = AppContext.variables.getVariable( "^System.DefaultCacheTime" );
		    if( strDefCache.length() <= 0 )
		    {
			cache = 0;
		    }
		    else
		    {
			cache = Integer.parseInt( strDefCache );
		    }

		}
		Trace.writeLog( "sUrl=" + url + "\tsAid="
		                + strAid + "\tbooNeedCahce=" + booNeedCache
		                + "\tstrLoaclPage=" + strLoaclPage );

		if( url.startsWith( "http" ) )
		{
		    // :IsGameTime becomes "false" for URLs under ^System.ServerRoot and "true" for any
		    // other http address.
		    if( url.startsWith( AppContext.getVariableStore().getVariable( "^System.ServerRoot" ) ) )
		    {
			AppContext.getVariableStore().setVariable( ":IsGameTime", "false" );
		    }
		    else
		    {
			AppContext.getVariableStore().setVariable( ":IsGameTime", "true" );
		    }
		}

		// refreshing selects the forced-download branch below; otherwise the cache lists and the
		// cache time choose among three policies.
		if( !refreshing )
		{
		    Resource r;
		    Resource remotePage = null;

		    if( booNeedCache )
		    {
			Trace.writeLog( "Config.xml中CachePage节点有配置此aid" );
			// A cached aid with cache time 0: a configured init page stands in while the remote
			// page downloads, and the downloaded page is unloaded after parsing.
			if( cache == 0 )
			{
			    Trace.writeLog( "cache==0，不需要缓存，翻页" );
			    // 不需要缓存,把本地url做为第一次下载的url
			    if( strLoaclPage.length() > 0 )
			    {
				Trace.writeLog( "Config.xml中InitLocalPage节点中有配置此aid" );
				r = ResourceManager.getInstance().fetchResource( "Page~" + strLoaclPage, false );
			    }
			    else
			    {
				Trace.writeLog( "Config.xml中InitLocalPage节点中没有配置此aid" );
				r = null;
			    }

			    remotePage = ResourceManager.getInstance().fetchResource( url, true );
			    // currentPage holds the URL whose download is pending. A match means loadUrl was
			    // re-entered from the loaded-event handler, so the downloaded page is parsed instead
			    // of starting another download.
			    if( !url.equals( currentPage ) )
			    {
				// Not yet downloaded: the download starts with this object listening, the
				// placeholder is returned, and url is marked pending so that its completion
				// reloads it.
				if( !remotePage.isLoaded() )
				{
				    // 启动下载
				    startResourceLoad( remotePage );
				    if( r == null )
				    {
					// No placeholder to show; loadUrl catches this and records url as pending
					// itself.
					throw new AppException();
				    }

				    xmlPage = parsePageXml( r );
				    setCurrentPage( url, reloadFlag );
				}
				else
				{
				    // Already downloaded: it is parsed, and cache 0 makes the overload unload it
				    // afterwards.
				    xmlPage = parsePageXml( remotePage, cache );
				}
			    }
			    else
			    {
				xmlPage = parsePageXml( remotePage, cache );
			    }
			}
			else
			{
			    Trace.writeLog( "cache!=0，需要缓存" );
			    // 检查缓存
			    String strFullKey = "cacheFile_" + strAid;
			    // Cached copies live under "cacheFile_" plus the aid and are written by the
			    // CacheHitEventArgs branch of onEvent; a resource without data means nothing is
			    // stored yet.
			    r = ResourceManager.getInstance().fetchResource( strFullKey, true );

			    if( r.getData() == null )
			    {
				Trace.writeLog( "缓存中没有数据" );
				// 本地没有缓存
				// 优先从本地获取
				if( strLoaclPage.length() <= 0 )
				{
					// With no init page the common framework is the placeholder, unless the URL
					// carries defaultFramework=false in any letter case; a missing parameter reads
					// as "" and keeps the framework.
					String defaultFramework = getDefaultFramework( url );
					if( defaultFramework.equalsIgnoreCase( "false" ) == false )					
						r = ResourceManager.getInstance().fetchResource( "Page~Framework/CommonFramework", false );
					else
						r = null;
				}
				else
				{
				    Trace.writeLog( "Config.xml中InitLocalPage节点中有配置此aid" );
				    r = ResourceManager.getInstance().fetchResource( "Page~" + strLoaclPage, false );
				}

				remotePage = ResourceManager.getInstance().fetchResource( url, false );
				// If url is already pending or already loaded, null is returned, which makes
				// loadUrl unload it and read it directly.
				if( !url.equals( currentPage ) && !remotePage.isLoaded() )
				{
				    // 启动下载
				    startResourceLoad( remotePage );
				    if( r == null )
				    {
					throw new AppException();
				    }
				    
				    xmlPage = parsePageXml( r );
				    // Unless the placeholder's path starts with "Framework/CommonFramework",
				    // redirectUrl names that framework, and loadUrl then renders under that name
				    // instead of the page path.
				    if (r.getPath().indexOf("Framework/CommonFramework") != 0)
				    	redirectUrl = "Framework/CommonFramework";
				    setCurrentPage( url, reloadFlag );
				}
				else
				{
				    xmlPage = null;
				}
			    }
			    else
			    {
				Trace.writeLog( "缓存中有数据" );
				// 在缓存中
				r = ResourceManager.getInstance().fetchResource( strFullKey, false );

				// A CacheForever page shows its stored copy with no age check, and the parse time
				// is logged.
				if( booCacheForever )
				{
				    Trace.writeLog( "tab标签直接显示缓存" );
				    long tStart = DateTime.currentMillis();
				    xmlPage = parsePageXml( r );
				    long using = DateTime.currentMillis() - tStart;
				    Trace.writeLog( "getPageXml time ===> " + using + "ms" );
				}
				else if( DateTime.currentMillis()
				        - r.getModifiedTime().getMillis() > ( long )cache
				                                            * 60000 )
				{
				    // Expired when the copy is older than cache minutes: cache 30 allows 30 *
				    // 60000 = 1,800,000 ms since the timestamp written on store. The stale copy is
				    // returned now while a fresh download starts; a fresh copy that is already
				    // loaded or already pending is parsed instead and removed from the resource
				    // cache.
				    Trace.writeLog( "超时" );
				    // 超时
				    xmlPage = parsePageXml( r );

				    Resource freshPage = ResourceManager.getInstance().fetchResource( url, false );
				    if( !url.equals( currentPage ) )
				    {
					if( !freshPage.isLoaded() )
					{
					    // 启动下载
					    startResourceLoad( freshPage );
					    // Pending: when this download completes, onEvent stores it as the new
					    // cached copy and reloads url.
					    setCurrentPage( url, reloadFlag );
					}
					else
					{
					    xmlPage = parsePageXml( freshPage );
					    ResourceManager.getInstance().removeCachedResource( freshPage.getPath() );
					}
				    }
				    else
				    {
					xmlPage = parsePageXml( freshPage );
					ResourceManager.getInstance().removeCachedResource( freshPage.getPath() );
				    }
				}
				else
				{
				    Trace.writeLog( "没有超时" );
				    // 没超时，直接显示缓存
				    xmlPage = parsePageXml( r );
				}
			    }
			}
		    }
		    else
		    {
			// An aid in neither list gets the same placeholder choice, and the downloaded page is
			// parsed with the computed cache time, so it is unloaded after parsing only when that
			// time is 0.
			Trace.writeLog( "Config.xml中CachePage节点没有配置此aid" );
			// 不需要缓存
			// 优先从本地获取
			if( strLoaclPage.length() <= 0 )
			{
				String defaultFramework = getDefaultFramework( url );
				if( defaultFramework.equalsIgnoreCase( "false" ) == false )					
					r = ResourceManager.getInstance().fetchResource( "Page~Framework/CommonFramework", false );
				else
					r = null;				
			}
			else
			{
			    Trace.writeLog( "Config.xml中InitLocalPage节点中有配置此aid" );
			    r = ResourceManager.getInstance().fetchResource( "Page~" + strLoaclPage, false );
			}

			remotePage = ResourceManager.getInstance().fetchResource( url, true );

			if( !url.equals( currentPage ) )
			{
			    if( !remotePage.isLoaded() )
			    {
				// 启动下载
				startResourceLoad( remotePage );
				if( r == null )
				{
				    throw new AppException();
				}

				xmlPage = parsePageXml( r );
				if (r.getPath().indexOf("Framework/CommonFramework") != 0)
				    redirectUrl = "Framework/CommonFramework";
				setCurrentPage( url, reloadFlag );
			    }
			    else
			    {
				xmlPage = parsePageXml( remotePage, cache );
			    }
			}
			else
			{
			    xmlPage = parsePageXml( remotePage, cache );
			}
		    }

		}
		else
		{
		    // A forced download returns no page of its own: after starting a download it throws
		    // AppException, and in every other case the null result makes loadUrl read the URL
		    // directly.
		    Trace.writeLog( "刷新" );
		    // 强制从服务器下载
		    Resource r = ResourceManager.getInstance().fetchResource( url, true );
		    if( !url.equals( currentPage ) )
		    {
			if( !r.isLoaded() )
			{
			    // 启动下载
			    startResourceLoad( r );
			    // Reset before throwing, so only this one load is forced and the next fetch uses
			    // the cache policies again.
			    refreshing = false;
			    throw new AppException();
			}
			else
			{
			    xmlPage = null;
			}
		    }
		}
	    }
	    else
	    {
		// 不需要缓存，直接下载
		xmlPage = parsePageXml( ResourceManager.getInstance().getResource( url ) );
	    }
	}
	
	return xmlPage;
    }

    /**
     * Runs after a non-layer page renders. Each "|"-separated entry of the Prefetch element's Urls
     * is template-expanded, handed to PhotoCache and loaded; empty results are skipped. These
     * loads call loadAsync with no listener, so their completion never reloads a page through
     * onEvent.
     */
    private void prefetchResources( XmlElement xmlPage )
    {
	// 如果是根页面，那么清除所有的图片预载
	if( "".equals( currentPage ) )
	{
	    PhotoCache.getInstance().clearAll();
	}

	// 保持最后一页的图片不变
	PhotoCache.getInstance().keepLastPage();

	// 检查XML中是否有Prefetch节点
	XmlElement xmlPrefetch = xmlPage.GetElement( "Prefetch" );
	if( xmlPrefetch != null )
	{
	    // 遍历并Load其中的URL
	    String strUrls = xmlPrefetch.GetAttributeValue( "Urls", "" );
	    if( !strUrls.equals( "" ) )
	    {
		String[] arrUrls = StringProcessor.split( strUrls, "|" );
		for( int i = 0; i < arrUrls.length; ++i )
		{
		    String strUrl = arrUrls[ i ];
		    strUrl = AppContext.getVariableStore().expandTemplate( strUrl, 2 );
		    if( !strUrl.equals( "" ) )
		    {
			PhotoCache.getInstance().prefetch( strUrl );
			Resource r = ResourceManager.getInstance().fetchResource( strUrl, true );
			if( !r.isLoaded() )
			{
			    // 启动下载
			    r.loadAsync();
			}
		    }
		}
	    }
	}
    }

    /**
     * Listeners are added before loadAsync, so a download that completes at once still reaches
     * onEvent; the CacheHitEventArgs branch removes both listeners again. Resource.clearPool runs
     * before each page download started here.
     */
    private void startResourceLoad( Resource r )
    {
	Resource.clearPool();
	r.getLoadedEvent().addListener( this );
	r.getProgressEvent().addListener( this );
	r.loadAsync();
    }

    /**
     * Opens an error page with reloadFlag false, so currentPage is not cleared and a download
     * still pending keeps its reload.
     */
    private void logAndNavigate( String logMsg, String redirectUrl )
    {
	Trace.writeLog( logMsg + ": " + redirectUrl );
	loadUrl( redirectUrl, false );
    }

    // 载入页面
    private static XmlElement parsePageXml( Resource r ) throws NetworkException, AuthException
    {
	// Accepts content that is already an XmlDocument, or UTF-8 bytes, and returns the document
	// root. Content of any other type raises NetworkException; any other failure, such as bad XML,
	// removes the cached resource and raises AuthException, which loadUrl turns into errCode=2
	// after dropping the page's caches.
	Trace.writeLog( "getPageXml-" + "resource.GetUrl()=" + r.getPath() );
	try
	{
	    Object data = r.getContent();
	    XmlDocument xml = null;
	    if( data instanceof XmlDocument )
	    {
		xml = (XmlDocument)data;
	    }
	    else if( data instanceof byte[] )
	    {
		String s = StringProcessor.decode( (byte[])data, "UTF-8" );
		if( s != null )
		{
		    // At most two rounds: while the trimmed text starts with an XML declaration, the
		    // resource is released and its content read and decoded again; text without the
		    // declaration ends the loop.
		    for( int i = 0; i < 2; ++i )
		    {
			s = s.trim();
			if( !s.startsWith( "<?xml" ) )
			{
			    break;
			}
			else
			{
			    r.release();
			    data = r.getContent();
			    if( data instanceof byte[] )
			    {
				s = StringProcessor.decode( (byte[])data, "UTF-8" );
			    }
			}
		    }
		}

		xml = new XmlDocument();
		xml.load( s );
	    }

	    if( xml == null )
	    {
		throw new NetworkException( r.getPath() );
	    }
	    else
	    {
		return xml.getRoot();
	    }
	}
	catch( NetworkException e )
	{
	    // Rethrown unchanged so that the generic handler below does not turn it into
	    // AuthException.
	    throw e;
	}
	catch( Exception e )
	{
	    ResourceManager.getInstance().removeCachedResource( r.getPath() );
	    throw new AuthException( r.getPath() );
	}
    }

    // A downloaded page that no cache time keeps (cache 0, and every POST) is dropped once parsed,
    // so that opening it again requests it again.
    private static XmlElement parsePageXml( Resource r, int cache ) throws NetworkException, AuthException
    {
	XmlElement xml = parsePageXml( r );
	if( cache == 0 )
	{
	    ResourceManager.getInstance().unloadResource( r.getPath() );
	}
	return xml;
    }

    /**
     * Forgets a failed page everywhere it may be kept: its history entry, the resource under its
     * URL, the resource under "cache" plus its aid, and its singleton page. Example: aid news
     * removes the key "cachenews".
     */
    private void removeCachedPage( String strUrl )
    {
	AppContext.getViewManager().removeHistoryEntry( strUrl );
	ResourceManager.getInstance().removeCachedResource( strUrl );
	ResourceManager.getInstance().removeCachedResource( cacheParamName + getAid( strUrl ) );
	AppContext.getViewManager().closeSingletonPage( getAid( strUrl ) );
    }

    /**
     * Marks url as the download that onEvent must reload on completion, together with the
     * reloadFlag to use then.
     */
    private void setCurrentPage( String url, boolean reloadFlag )
    {
	currentPage = url;
	reloadOnEvent = reloadFlag;
    }

    /**
     * Framework name chosen by the latest fetchPage call, or "" when that call used no framework
     * placeholder.
     */
    public final String getRedirectUrl()
    {
	return this.redirectUrl;
    }

    /**
     * Reads the cache query parameter as minutes; -1 means the parameter is absent or there is no
     * URL. Example: "x?cache=15" gives 15, and a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int getCacheTime( String url )
    {
	int result = -1;

	if( url != null && url.length() > 0 )
	{
	    Map map = UrlUtility.parseParams( url );
	    if( map.containsKey( cacheParamName ) )
	    {
		result = Integer.parseInt( (String)map.get( cacheParamName ) );
	    }
	}

	return result;
    }

    /**
     * The URL must be non-empty, since parseUrlParams returns null for null or empty input.
     */
    private static String getAidOrEmpty( String url )
    {
	Map map = parseUrlParams( url );
	return map.containsKey( "aid" ) ? ( String )map.get( "aid" ) : "";
    }
    private static Map parseUrlParams( String url )
    {
	Map map = null;
	if( url != null && url.length() > 0 )
	{
	    map = UrlUtility.parseParams( url );
	}

	return map;
    }
    
    /**
     * Returns the defaultFramework parameter or "", with the same non-empty URL precondition as
     * getAidOrEmpty.
     */
    private static String getDefaultFramework(String url)
    {
	Map map = parseUrlParams( url );
	return map.containsKey( "defaultFramework" ) ? ( String )map.get( "defaultFramework" ) : "";
    }

    /**
     * Unlike getAidOrEmpty, this gives no "" fallback for a URL without aid.
     */
    private static String getAid( String url )
    {
	return (String)UrlUtility.parseParams( url ).get( "aid" );
    }

    /**
     * Single dispatch point for every subscribed source, chosen by the EventArgs type. Redirect
     * and fixed-destination events call loadUrl; HTTP and resource progress events set the
     * soft-key text and may open an error page; a finished page download is cached when configured
     * and loaded again when it is the pending page. The checks run in order, so a type matched by
     * an earlier branch never reaches a later one.
     */
    @Override
    public final void onEvent( Object sender, EventArgs e )
    {
	// Both types carry a redirect: text or value is the URL, and flag or enabled marks it as
	// user-initiated and becomes loadUrl's reloadFlag.
	if( e instanceof StringFlagEventArgs || e instanceof ValueEventArgs )
	{
	    // 事件类型为页面重定向
	    String sUrl;
	    boolean bUserRedirect;
	    if( e instanceof StringFlagEventArgs )
	    {
		sUrl = ( (StringFlagEventArgs)e ).text;
		bUserRedirect = ( (StringFlagEventArgs)e ).flag;
	    }
	    else
	    {
		sUrl = ( (ValueEventArgs)e ).value;
		bUserRedirect = ( (ValueEventArgs)e ).enabled;
	    }

	    Trace.writeLog( "PageManager.OnEvent-RedirectEventArgs-sUrl=" + sUrl
	                    + "\tbUserRedirect=" + bUserRedirect );

	    if( bUserRedirect )
	    {
		// Debounce: a user redirect less than 100 ms after the last handled redirect is ignored,
		// and lastEventTime is left unchanged.
		if( DateTime.currentMillis() - lastEventTime < 100 )
		{
		    return;
		}

		// With no download pending, an auto-closing layer on top runs its own element as an end
		// command, with the page parameters added as local variables, and all auto-close layers
		// are then closed.
		if( "".equals( currentPage ) )
		{
		    // 返回到根，直接执行结束命令，和此命令无关
		    final MenuPage page = AppContext.getViewManager().getCurrentPage();
		    if( page != null && page.isLayer() && page.isAutoClose() && page.getElement() != null )
		    {
			System.out.println( "cmd" );
			XmlElement endCmd = page.getElement();
			if( endCmd != null )
			{
			    AppContext.getVariableStore().getLocalVariables();
			    AppContext.getVariableStore().addLocalVariables( AppContext.getViewManager().getPageParams() );
			    try
			    {
				// Command failures are only printed, so the redirect below still happens.
				AppContext.getCommandExecutor().execute( endCmd );
			    }
			    catch( ClientException e1 )
			    {
				e1.printStackTrace();
			    }
			    catch( DefaultAppException e1 )
			    {
				e1.printStackTrace();
			    }
			    catch( CommandException e1 )
			    {
				e1.printStackTrace();
			    }
			}
			else
			{
			    System.out.println( page.getUrl() + " endcmd null" );
			}
		    }
		    else
		    {
			System.out.println();
		    }
		    AppContext.getViewManager().closeAutoCloseLayers();
		}
		// Pending photo prefetches are cancelled on every user redirect.
		PhotoCache.getInstance().cancel();
	    }

	    loadUrl( sUrl, bUserRedirect );

	    // Set after loadUrl returns, for user and other redirects alike, so the 100 ms window
	    // counts from the end of the load.
	    lastEventTime = DateTime.currentMillis();
	    "Index".equals( sUrl );
	}
	else if( e instanceof HoverEventArgs )
	{
	    // 返回首页
	    ResourceManager.getInstance().clear();
	    // Every cached resource is cleared before "Index" is loaded with reloadFlag true.
	    loadUrl( "Index", true );
	}
	else if( e instanceof RefreshEventArgs )
	{
	    loadUrl( "Mail/CommonShowToCapture_Cmd?FromUrl=WriteBlog", true );
	}
	else if( e instanceof ResizeEventArgs )
	{
	    loadUrl( "Main", true );
	}
	else if( e instanceof OpenEventArgs )
	{
	    loadUrl( "Trace/Index", true );
	}
	else if( e instanceof ResultEventArgs )
	{
	    // 来自http的消息响应
	    ResultEventArgs responseEvent = ( (ResultEventArgs)e );

	    // For HTTP results retryCount carries the phase (0 connecting or sending, 1 receiving, 2
	    // done, 3 failed) and errorCode the percentage; dataType and info only go into the failure
	    // page's query.
	    String sUrl = responseEvent.url;
	    int iStatus = responseEvent.retryCount;
	    Map urlParam = UrlUtility.parseParams( sUrl );
	    String sAid = ( String )urlParam.get( "aid" );
	    String manual = ( String )urlParam.get( "Manual" );
	    String sData = responseEvent.dataType;
	    String sId = responseEvent.info;

	    int iPercent = 0;
	    String strStatusArg = "正在连接";
	    String strNextUrl = "";

	    // A missing Manual parameter reads as "", so the checks below treat the request as not
	    // manual.
	    if( manual == null )
	    {
		manual = "";
	    }

	    switch( iStatus )
	    {
	    case 0:
	    {
		// 有百分比的情况：
		iPercent = responseEvent.errorCode;

		// Example: errorCode 40 shows "正在发送 40%", while 95 or more shows the updating text
		// instead.
		if( iPercent > 0 )
		{
		    String percentText = String.valueOf( iPercent );
		    if( iPercent >= 95 )
		    {
			AppContext.getViewManager().setSoftKeyText( "正在更新..." );
		    }
		    else
		    {
			AppContext.getViewManager().setSoftKeyText( "正在发送 " + percentText + "%" );
		    }
		}
		else if( ( sUrl.indexOf( "update" ) != -1 && manual.indexOf( "Manual=true" ) == -1 ) || ( sAid != null && sAid.startsWith( "getMsgForClient" ) ) )
		{
		    // 自动更新和检查系统消息不不显示正在连接网络
		}
		else
		{
		    // Register and login requests take their status text from the ^HttpProgressMsg
		    // settings; login uses the LoggingOthers text when a #SessionId is already set.
		    if( sUrl.indexOf( "aid=clientRegister" ) != -1 )
		    {
			strStatusArg = AppContext.getVariableStore().getVariable( "^HttpProgressMsg.Registering" );
		    }
		    else if( sUrl.indexOf( "aid=clientLogin" ) != -1 )
		    {
			String sessionId = AppContext.getVariableStore().getVariable( "#SessionId" );
			if( sessionId != null && !sessionId.equals( "" ) )
			{
			    strStatusArg = AppContext.getVariableStore().getVariable( "^HttpProgressMsg.LoggingOthers" );
			}
			else
			{
			    strStatusArg = AppContext.getVariableStore().getVariable( "^HttpProgressMsg.Logging" );
			}
		    }
		    else
		    {
			strStatusArg = "正在连接网络...";
		    }

		    AppContext.getViewManager().setSoftKeyText( strStatusArg );
		}
	    }
	    break;

	    case 1:
		iPercent = responseEvent.errorCode;

		// 有百分比的情况：
		if( sAid == null || manual == null || !( ( sAid.startsWith( "checkDigu" ) && manual.equals( "" ) ) || ( sAid.startsWith( "getMsgForClient" ) ) || ( sUrl.indexOf( "aid=clientRegister" ) != -1 ) || ( sUrl.indexOf( "aid=clientLogin" ) != -1 ) ) )
		{
		    // Receive percentages are shown unless the aid starts with checkDigu without Manual,
		    // or starts with getMsgForClient, or the URL is a register or login request; a URL
		    // without aid always shows them.
		    if( iPercent > 0 )
		    {
			String percentText = String.valueOf( iPercent );
			strStatusArg = "正在接收数据" + percentText + "%";
			AppContext.getViewManager().setSoftKeyText( strStatusArg );
		    }
		}
		break;

	    // 完成
	    case 2:
	    {
		AppContext.getViewManager().setSoftKeyText( "" );
	    }
	    break;

	    // 失败
	    case 3:
	    {
		// Failure clears the status and opens the ^HttpProgress.HttpFail page, but only when that
		// setting is non-empty.
		AppContext.getViewManager().setSoftKeyText( "" );
		// 网络连接失败，跳转到Error/CommErr_Http，根据错误状态码显示相应提示内容
		strNextUrl = AppContext.getVariableStore().getVariable( "^HttpProgress.HttpFail" );
	    }
	    break;
	    }

	    if( !strNextUrl.equals( "" ) )
	    {
		// Example: setting "Error/CommErr_Http", aid news, dataType x and info 7 give
		// "Error/CommErr_Http?aid=news&DataType=x&Id=7".
		strNextUrl = strNextUrl + "?aid=" + sAid + "&DataType="
		             + sData + "&Id=" + sId;
		loadUrl( strNextUrl, false );
	    }
	}
	else if( e instanceof MessageEventArgs )
	{
	    MessageEventArgs m = (MessageEventArgs)e;
	    // The message text is shown through the view manager's focus text.
	    AppContext.getViewManager().showFocusText( m.message );
	}
	else if( e instanceof ResourceErrorEventArgs )
	{
	    // 来自ResourceManager的资源错误
	    ResourceErrorEventArgs eventArgsResource = ( (ResourceErrorEventArgs)e );

	    String sUrl = eventArgsResource.key;
	    // In resource errors, kind is the phase, percent the percentage and errorCode the error
	    // code passed to the error page.
	    int iStatus = eventArgsResource.kind;
	    Map urlParam = UrlUtility.parseParams( sUrl );
	    String sAid = ( String )urlParam.get( "aid" );
	    String manual = ( String )urlParam.get( "Manual" );
	    int iErrorType = eventArgsResource.errorCode;

	    int iPercent = 0;
	    String strStatusArg = "正在接收数据";
	    String strNextUrl = "";
	    if( manual == null )
	    {
		manual = "";
	    }

	    switch( iStatus )
	    {
	    case 0:

		// 有百分比的情况：
		iPercent = eventArgsResource.percent;

		if( iPercent > 0 )
		{
		    String percentText = String.valueOf( iPercent );
		    // Near completion, at 95% or more, the status text is cleared instead of showing a
		    // percentage.
		    if( iPercent >= 95 )
		    {
			strStatusArg = "";
			AppContext.getViewManager().setSoftKeyText( "" );
		    }
		    else
		    {
			strStatusArg = "正在接收数据" + percentText + "%";
			AppContext.getViewManager().setSoftKeyText( strStatusArg );
		    }
		}
		else if( ( sAid != null && manual != null ) && ( ( ( sAid.startsWith( "getHuotuNewVersion" ) && manual.equals( "" ) ) || ( sAid.startsWith( "getMsgForClient" ) ) ) ) )
		{
		    // 自动更新和检查系统消息不显示正在连接网络
		}
		else
		{
		    strStatusArg = "正在连接网络...";
		    AppContext.getViewManager().setSoftKeyText( strStatusArg );
		}

		break;

	    case 1:

		iPercent = eventArgsResource.percent;

		// 有百分比的情况：
		if( sAid == null || manual == null || !( ( sAid.startsWith( "checkDigu" ) && manual.equals( "" ) ) || ( sAid.startsWith( "getMsgForClient" ) ) ) )
		{
		    // Same suppression as for HTTP results, without the register and login exceptions.
		    if( iPercent > 0 )
		    {
			String percentText = String.valueOf( iPercent );
			strStatusArg = "正在接收数据" + percentText + "%";
			AppContext.getViewManager().setSoftKeyText( strStatusArg );
		    }
		}
		break;

	    // 完成
	    case 2:
	    {
		AppContext.getViewManager().setSoftKeyText( "" );
	    }
	    break;

	    // 失败
	    case 3:
	    {
		// Failure opens Error/NetErr1 through AppContext's page manager with the event's
		// errorCode; for example, code 2 gives "Error/NetErr1?errCode=2".
		AppContext.getViewManager().setSoftKeyText( "" );
		// 资源加载失败。跳转到Error/NetErr，根据错误状态码显示相应提示内容
		AppContext.getPageManager().loadUrl( "Error/NetErr1?errCode=" + iErrorType, false );
	    }
	    break;
	    }

	    if( !strNextUrl.equals( "" ) )
	    {
		strNextUrl = strNextUrl + "?Url=" + UrlUtility.encode( sUrl )
		             + "&Percent" + strStatusArg;
		loadUrl( strNextUrl, false );
	    }
	}
	else if( e instanceof CacheHitEventArgs )
	{
	    // 资源载入完成
	    Resource r = (Resource)sender;

	    // The sender is the Resource whose download startResourceLoad began; its listeners are
	    // removed first, so later events from it are not handled again.
	    String strUrl = r.getPath();

	    r.getLoadedEvent().removeListener( this );
	    r.getProgressEvent().removeListener( this );

	    // The cache policy is worked out again exactly as in fetchPage, so the stored copy sits
	    // where fetchPage will look it up.
	    String strAid = getAidOrEmpty( strUrl );
	    boolean booNeedCache = false;
	    boolean booCacheForever = false;
	    // 检查该地址是否定义缓存
	    String strRemoteAids = AppContext.variables.getVariable( "^CachePage.CacheRemotePage" );
	    String strCacheForever = AppContext.variables.getVariable( "^CachePage.CacheForever" );
	    String[] arrRemoteAid = StringProcessor.split( strRemoteAids, "|" );
	    String[] arrCacheForever = StringProcessor.split( strCacheForever, "|" );

	    for( int i = 0, count = arrRemoteAid.length; i < count; ++i )
	    {
		if( arrRemoteAid[ i ].equals( strAid ) )
		{
		    booNeedCache = true;
		    break;
		}
	    }

	    for( int i = 0, count = arrCacheForever.length; i < count; i++ )
	    {
		if( arrCacheForever[ i ].equals( strAid ) )
		{
		    booCacheForever = true;
		    booNeedCache = true;
		    break;
		}
	    }

	    int cache = getCacheTime( strUrl );
	    if( cache == -1 )
	    {
		String strDefCache = AppContext.variables.getVariable( "^System.DefaultCacheTime" );
		if( strDefCache.length() <= 0 )
		{
		    cache = 0;
		}
		else
		{
		    cache = Integer.parseInt( strDefCache );
		}

	    }
	    // Since CacheForever also sets booNeedCache, this stores whenever the aid is in either
	    // list and the cache time is not 0.
	    if( ( booCacheForever && ( cache != 0 ) ) || ( booNeedCache && ( cache != 0 ) ) )
	    {
		// 写入缓存
		String strFullKey = "cacheFile_" + getAidOrEmpty( strUrl );
		// Stored under "cacheFile_" plus the aid, with the current time as the timestamp that
		// fetchPage's expiry check compares against; the downloaded URL resource is unloaded and a
		// save of the copy is scheduled.
		Resource res = ResourceManager.getInstance().storeResource( strFullKey, r.getData() );
		res.setTimestamp( DateTime.now() );
		ResourceManager.getInstance().unloadResource( strUrl );
		// 保存缓存
		res.scheduleSave( res, null );
	    }

	    // Only the pending page is reloaded; other completed downloads end here. With
	    // reloadOnEvent false, currentPage still equals the URL, so fetchPage takes its
	    // already-downloaded branch.
	    if( strUrl.equals( this.currentPage ) )
	    {
		loadUrl( strUrl, reloadOnEvent );
		if( "".equals( currentPage ) )
		{
		    AppContext.getViewManager().closeAutoCloseLayers();
		}

	    }
	    ProviderHolder.getInstance().refresh();

	}
	else if( e instanceof NetErrorEventArgs )
	{
	    // Any network error event opens Error/NetErr1 without an error code.
	    AppContext.getPageManager().loadUrl( "Error/NetErr1", false );
	}
	else if( e instanceof Event.OutOfMemoryEventArgs )
	{
	    // 内存不足，清除资源后转到错误页
	    ResourceManager.getInstance().clear();
	    // Resources are cleared first, and without an ^Error.OutOfMemory setting no page is
	    // opened.
	    String strErrorUrl = AppContext.getVariableStore().getVariableOrDefault( "^Error.OutOfMemory", "" );
	    if( !strErrorUrl.equals( "" ) )
	    {
		loadUrl( strErrorUrl, false );
	    }
	}
	else if( e instanceof CaptureExceptionEventArgs )
	{
	    // Capture exceptions open their configured page only when the setting is non-empty.
	    String strErrorUrl = AppContext.getVariableStore().getVariableOrDefault( "^Error.CaptureException", "" );
	    if( !strErrorUrl.equals( "" ) )
	    {
		loadUrl( strErrorUrl, false );
	    }
	}
	else if( e instanceof CaptureSevereExceptionEventArgs )
	{
	    String strErrorUrl = AppContext.getVariableStore().getVariableOrDefault( "^Error.CaptureSevereException", "" );
	    if( !strErrorUrl.equals( "" ) )
	    {
		loadUrl( strErrorUrl, false );
	    }
	}
	else if( e instanceof RequestExceptionEventArgs )
	{
	    AppContext.getVariableStore().getVariableOrDefault( "^Error.RequestException", "" ).equals( "" );
	}
	else if( e instanceof NetErrorEventArgs && AppContext.getVariableStore().getVariableOrDefault( "^Error.RequestTimeOut", "" ).equals( "" ) )
	{
	}
    }

    public final void setNextUrl( String url )
    {
	this.nextUrl = url;
    }

    // 载入URL
    public final void loadUrl( String url, boolean reloadFlag )
    {
	// 开始计时
	if( reloadFlag )
	{
	    Trace.startTiming( "LoadTime" );
	}

	System.out.println( "---------------------" + url );
	// A reload clears currentPage, so a download still pending no longer matches in onEvent and
	// its completion does not replace this navigation.
	if( reloadFlag )
	{
	    currentPage = "";
	}

	// Order of a load: expand the URL, merge view and URL parameters into local variables, then
	// either show an idle singleton directly or fetch the page XML, run its Cmd check and render
	// its UI, possibly inside an OuterUI page. Failures map to error pages with errCode 1 to 6,
	// while AppException only records the pending download.
	try
	{
	    // The label lets the OuterUI checks abandon the load without rendering.
	    pageLoad:
	    if( url != null && !url.equals( "" ) )
	    {
		AppContext.getVariableStore().initRuntimeVariables();

		// For the nearPlace aid, :LocationChange is set to "true" when :LAC or :CellId differs
		// from the stored NearPlace values; nothing here sets it back.
		if( "nearPlace".equals( getAid( url ) ) )
		{
		    String lac = AppContext.getVariableStore().getVariable( ":LAC" );

		    String cellId = AppContext.getVariableStore().getVariable( ":CellId" );

		    String nearPlaceLac = AppContext.getVariableStore().getVariable( ":NearPlaceLAC" );

		    String nearPlaceCellId = AppContext.getVariableStore().getVariable( ":NearPlaceCellId" );

		    Trace.debug( " lac : " + lac + "   cellId : " + cellId );

		    Trace.debug( " NearPlaceLAC : " + nearPlaceLac + "   NearPlaceCellId : " + nearPlaceCellId );

		    if( !( lac.equals( nearPlaceLac ) && cellId.equals( nearPlaceCellId ) ) )
		    {
			AppContext.getVariableStore().setVariable( ":LocationChange", "true" );
			Trace.debug( "=====================set LocationChange  true" );
		    }

		}

		// Snapshot taken before this URL's parameters are added; it is added back when the page
		// has no UI.
		Map savedVars = AppContext.getVariableStore().getLocalVariables();

		Map tempVars = AppContext.getViewManager().getCurrentParams();
		AppContext.getVariableStore().addLocalVariables( tempVars );

		// The expanded URL is the one that later becomes lastUrl and, on AppException,
		// currentPage.
		url = AppContext.getVariableStore().expandTemplate( url, 2 );
		String strLocalUrl;
		if( !url.startsWith( "http:" ) )
		{
		    strLocalUrl = UrlUtility.getPagePath( url );
		}
		else
		{
		    strLocalUrl = url;
		}
		// An empty page path ends the load without any action.
		if( strLocalUrl != null && !strLocalUrl.equals( "" ) )
		{
		    AppContext.getViewManager().saveFormValues();

		    Map tmp;
		    if( reloadFlag )
		    {
			// A reload first executes the XML the view manager holds for the current page.
			XmlElement xmlCurrentPage = AppContext.getViewManager().getCurrentXml();
			if( xmlCurrentPage != null )
			{
			    AppContext.getCommandExecutor().execute( xmlCurrentPage );
			}
		    }

		    // A trailing "*" reuses the query of the previous URL. Example: lastUrl
		    // "News/List?aid=news&p=2" and url "News/Detail?*" give "News/Detail?aid=news&p=2"; if
		    // lastUrl has no "?", only the "*" is removed.
		    if( url.endsWith( "*" ) )
		    {
			String query = "";
			int i = lastUrl.indexOf( '?' );
			if( i != -1 )
			{
			    query = lastUrl.substring( i + 1 );
			}

			url = url.substring( 0, url.length() - 1 );
			url = url + query;

			// 分析URL中的所有Param，放入全局缓存
			tmp = UrlUtility.parseParams( url );
			AppContext.getVariableStore().addLocalVariables( tmp );
		    }
		    else
		    {
			// 分析URL中的所有Param，放入全局缓存
			tmp = UrlUtility.parseParams( url );
			AppContext.getVariableStore().addLocalVariables( tmp );
		    }

		    // Stored after completion, so a later "*" URL inherits this full query.
		    lastUrl = url;

		    String s = AppContext.getVariableStore().getVariable( "%checkIn_back" );
		    // The keep-alive request is one-shot: a "true" or "True" value is set back to "false"
		    // once used.
		    if( s != null && s.equals( "true" ) || s.equals( "True" ) )
		    {
			AppContext.getViewManager().setKeepAlive( true );
			AppContext.getVariableStore().setVariable( "%checkIn_back", "false" );
		    }
		    else
		    {
			AppContext.getViewManager().setKeepAlive( false );
		    }

		    if( url.startsWith( "http:" ) )
		    {
			// 设置新的提示
			AppContext.getViewManager().setHintForAllPages( url );

			TraceTask.setIfPresent( "Url", url );
		    }

		    // Recomputed from the completed URL. An http URL without cache=0 whose aid has an idle
		    // singleton page is shown from that page with no fetch, and newPage is set.
		    String strNewLocalUrl;
		    if( !url.startsWith( "http:" ) )
		    {
			strNewLocalUrl = UrlUtility.getPagePath( url );
		    }
		    else
		    {
			strNewLocalUrl = url;
		    }

		    // 在缓存中有并且没有自定义cache=0
		    if( url.indexOf( "cache=0" ) == -1 && ( url.startsWith( "http:" ) && AppContext.getViewManager().isSingletonIdle( getAid( strNewLocalUrl ) ) ) )
		    {
			// 内容已经在缓存中
			if( TraceTask.getValues().get( "Url" ).equals( url ) )
			{
			    TraceTask.setIfPresent( "IsCached", "true" );
			    Trace.endTiming( "LoadTime" );
			    Trace.startTiming( "ParseTime" );
			}

			AppContext.getViewManager().showSingletonPage( getAid( strNewLocalUrl ) );

			// 如果是根页面，那么清除所有的图片预载
			if( "".equals( currentPage ) )
			{
			    PhotoCache.getInstance().clearAll();
			}

			AppContext.getViewManager().setHttpPageUrl( url );

			Trace.endTiming( "ParseTime" );

			newPage = true;
		    }
		    else
		    {
			// post方式发送UserInfo
			boolean usePostMethod = false;
			// A page's XML writes the marker as "&amp;post=true", which the XML parser decodes.
			if( url.startsWith( "http://" ) )
			{
			    url = url.replace( "&post=true", "&amp;post=true" );
			}
			// The marker is matched as the literal text "&amp;post=true". It is stripped from the
			// URL, and the page is requested with UserInfo as its parameters.
			if( url.startsWith( "http://" ) && url.contains( "&amp;post=true" ) )
			{
			    url = url.replace( "&amp;post=true", "" );
			    usePostMethod = true;
			}
			
			// 不在缓存中
			XmlElement xmlPage;
			if( !usePostMethod )
			{
			    xmlPage = fetchPage( strNewLocalUrl, reloadFlag, true );
			}
			else
			{
			    // The POST body is UserInfo set to the URL-encoded userInfo string from the
			    // FirstActivity shared preferences, or "" when that string is absent.
			    String requestParams = "UserInfo=" + UrlUtility.encode( Environment.getContext().getSharedPreferences( "FirstActivity", Context.MODE_PRIVATE ).getString( "userInfo", "" ) );
			    Trace.writeLog( "----LoadPostPage---" );
			    String strAid = getAidOrEmpty( url );
			    String strLoaclPage = AppContext.variables.getVariable( "^InitLocalPage." + strAid );
    
			    Resource r = null;
			    
			    // The placeholder choice matches fetchPage: the init page, else the common
			    // framework unless defaultFramework=false.
			    if( strLoaclPage.length() <= 0 )
			    {
			    	String defaultFramework = getDefaultFramework( url );
    					if( defaultFramework.equalsIgnoreCase( "false" ) == false )					
							r = ResourceManager.getInstance().fetchResource( "Page~Framework/CommonFramework", false );
					  else
					    r = null;
			    }
			    else
			    {
			    	r = ResourceManager.getInstance().fetchResource("Page~" + strLoaclPage, false);
			    }
			    
			    Resource remotePage = ResourceManager.getInstance().fetchResource( url, true );
			    if( !url.equals( currentPage ) )
			    {
		            if(!remotePage.isLoaded())
		            {
		            	// Reload and request parameters are set before startResourceLoad, whose
		            	// loadAsync sends the request; the pending entry always replays with
		            	// reloadFlag true.
		            	remotePage.requestReload();
		            	remotePage.setRequestParams(requestParams);
		            	
		                // 启动下载
		                startResourceLoad(remotePage);
		                if (r == null)
		                	throw new AppException();
		                
		                xmlPage = parsePageXml(r);
		                if (r.getPath().indexOf("Framework/CommonFramework") != 0)
		                	redirectUrl = "Framework/CommonFramework";
		                setCurrentPage( url, true );
		            }
		            else
		            {
		            	// A POST result is parsed with cache 0 and so unloaded, which makes each
		            	// visit request it again.
		            	xmlPage = parsePageXml(remotePage, 0);
		            }
			    }
			    else
			    {
				    xmlPage = parsePageXml(remotePage, 0);
			    }
			}
			
			// A null page is retried once with isLoadFromCache false; a non-http page or a second
			// null raises AuthException, which drops the page's caches and opens errCode=2.
			if( xmlPage == null )
			{
			    // 缓存中的XML损坏掉了（占用中）
			    ResourceManager.getInstance().unloadResource( strNewLocalUrl );

			    // 争取重新下载
			    if( strNewLocalUrl.startsWith( "http:" ) )
			    {
				xmlPage = fetchPage( strNewLocalUrl, reloadFlag, false );
				if( xmlPage == null )
				{
				    throw new AuthException( strNewLocalUrl );
				}
			    }
			    else
			    {
				// ！！本地文件应该是可以靠的
				// 包括打包文件
				// 如果出错是否应该彻底杀死程序？
				throw new AuthException( strNewLocalUrl );
			    }
			}

			// Load timing ends here only for http pages not loaded with reloadFlag, and parse
			// timing starts.
			if( !reloadFlag && strNewLocalUrl.startsWith( "http://" ) )
			{
			    Trace.endTiming( "LoadTime" );
			    Trace.startTiming( "ParseTime" );
			}

			XmlElement xmlCmd = xmlPage.GetElement( "Cmd" );
			XmlElement xmlUI = xmlPage.GetElement( "UI" );
			XmlElement xmlEndCmd = xmlPage.GetElement( "EndCmd" );
			
			// 判断命令，是否运行此页面
			boolean booExecute = true;
			
			// The Cmd element is evaluated first; when it yields false nothing is rendered and the
			// added local variables stay.
			if( xmlCmd != null )
			{
				booExecute = AppContext.getCommandExecutor().evaluate( xmlCmd ); 
			}
			
			if( booExecute )
			{
				// 取得左右软键的配置
			    if( xmlUI != null)
			    {
					// Soft-key actions are template-expanded with mode 0 and stored in
					// $OnLeftSoftKey and $OnRightSoftKey; a missing attribute leaves the earlier
					// value in place.
					String strLeftSoftKeyActionName = xmlUI.GetAttributeValue( "OnLeftSoftKey" );
					if( strLeftSoftKeyActionName != null )
					{
					    String strLeftSoftKeyAction = AppContext.getVariableStore().expandTemplate( strLeftSoftKeyActionName, 0 );
					    AppContext.getVariableStore().setVariable( "$OnLeftSoftKey", strLeftSoftKeyAction );
					}
		
					String strRightSoftKeyActionName = xmlUI.GetAttributeValue( "OnRightSoftKey" );
					if( strRightSoftKeyActionName != null )
					{
					    String strRightSoftKeyAction = AppContext.getVariableStore().expandTemplate( strRightSoftKeyActionName, 0 );
					    AppContext.getVariableStore().setVariable( "$OnRightSoftKey", strRightSoftKeyAction );
					}
			    }	
				
				// A framework placeholder chosen by fetchPage replaces the page path used for
				// singleton rendering.
				if( !redirectUrl.equals( "" ) )
				{
				    strNewLocalUrl = redirectUrl;
				}
	
				// 如果是缓存页，那么直接显示它
				if( AppContext.getViewManager().isSingletonIdle( redirectUrl ) )
				{
				    // 内容已经在缓存中
				    AppContext.getViewManager().showSingletonPage( redirectUrl );
	
				}
				else
				{
				    // 如果没有ui,则数据会回滚
				    if( xmlUI == null )
				    {
					AppContext.getVariableStore().addLocalVariables( savedVars );
				    }
				    else
				    {
					String sOuterUI;
					String strOuterPath;
					
					PhotoCache.getInstance();
					// The PhotoCache is cleared before the new UI is rendered.
					PhotoCache.getInstance().clear();
					
					// 如果已经变成单实例，并且当前单实例存在，那么转换单实例
					String strSingleton = xmlUI.GetAttributeValue( "Singleton", "" );
	
					String strSingletonValue = AppContext.getVariableStore().expandTemplate( strSingleton, 0 );
	
					// 判断RedirectUrl是否存在，并且跳出
					String strCommand = AppContext.getVariableStore().getAttributeOrDefault( xmlUI, "RedirectUrl", "", 2 );
	
					// A RedirectUrl attribute, expanded with mode 2, marks this page for skipping
					// in history here and is loaded with reloadFlag false after this page renders.
					if( !strCommand.equals( "" ) )
					{
					    // 关闭只剩一个页面的Session标识。
					    AppContext.getViewManager().markSkipHistory();
					}
	
					String strTopmost = xmlUI.GetAttributeValue( "ForceForeground", "" );
					if( strTopmost.equals( "true" ) || strTopmost.equals( "True" ) )
					{
					}
	
					// 如果有OuterUI，则显示它
					sOuterUI = xmlUI.GetAttributeValue( "OuterUI", "" );
					
					// Without OuterUI the UI renders on its own, as a singleton when Singleton
					// expands to "true" or "True".
					if( sOuterUI.equals( "" ) )
					{
					    if( strSingletonValue.equals( "true" ) || strSingletonValue.equals( "True" ) )
					    {
					    	AppContext.getViewManager().renderSingletonPage( strNewLocalUrl, xmlUI );
					    }
					    else
					    {
							AppContext.getViewManager().renderPageWithFlag(url,xmlUI,false);	
						    }						
					}
					else
					{
					    sOuterUI = AppContext.getVariableStore().expandTemplate( sOuterUI, 2 );
					    strOuterPath = UrlUtility.getPagePath( sOuterUI );
	
					    // 分析URL中的所有Param，放入全局缓存
					    Map tmp_params = UrlUtility.parseParams( sOuterUI );
					    AppContext.getVariableStore().addLocalVariables( tmp_params );
					    // The OuterUI page is read directly without cache policies, after its
					    // parameters are added as local variables; a null page or a false Cmd ends
					    // the load without rendering.
					    XmlElement xmlOuterPage = fetchPage( strOuterPath, reloadFlag, false );
					    
					    if( xmlOuterPage == null )
					    	break pageLoad;
					    
					    XmlElement xmlOuterCmd = xmlOuterPage.GetElement( "Cmd" );
					    XmlElement xmlOuterUI = xmlOuterPage.GetElement( "UI" );
					    
					    if( !AppContext.getCommandExecutor().evaluate( xmlOuterCmd ) )
					    	break pageLoad;
					    
	
					    if( xmlOuterUI != null )
					    {
						String strOuterTopmost = xmlOuterUI.GetAttributeValue( "ForceForeground", "" );
						if( strOuterTopmost.equals( "true" ) || strOuterTopmost.equals( "True" ) )
						{
						}
	
						// The inner UI is rendered inside the outer page's UI; with no outer UI
						// nothing is rendered.
						if( strSingletonValue.equals( "true" ) || strSingletonValue.equals( "True" ) )
						{
						    AppContext.getViewManager().renderSingletonPageWithFramework( strNewLocalUrl, xmlOuterUI, xmlUI );
						}
						else
						{
							
						    AppContext.getViewManager().renderPage( url, xmlOuterUI, xmlUI, false );
						    
						}
					    }
	
					}
	
					// The page's EndCmd element is stored with the view manager as the current
					// page XML, null when the page has none.
					AppContext.getViewManager().setCurrentPageXml( xmlEndCmd );
	
					MenuPage p = AppContext.getViewManager().getCurrentPage();
					// Prefetch runs only for a page that is not a layer.
					if( p != null && !p.isLayer() )
					{
					    prefetchResources( xmlPage );
					}
					else if( "".equals( currentPage ) )
					{
					    PhotoCache.getInstance().clearAll();
					}
	
					if( !strCommand.equals( "" ) )
					{
					    loadUrl( strCommand, false );
					}
	
				    }
				    
				    // 下载完毕，结束计时，并显示出Url
				    if( !reloadFlag && strNewLocalUrl.startsWith( "http://" ) )
				    {
					// newPage tells pollers through hasNewPage that an http page finished loading;
					// clearNewPage resets it.
					Trace.endTiming( "ParseTime" );
					TraceTask.setIfPresent( "Url", url );
	
					newPage = true;
				    }
	
				}
			}

		    }
		}
	    }
	}
	catch( AppException e )
	{
	    // AppException means a download was started and no page could be shown yet. The URL
	    // (already variable-expanded and possibly completed from "*") and reloadFlag are kept, so
	    // that when the CacheHitEventArgs branch of onEvent sees the same resource path complete,
	    // it calls loadUrl again. The stored URL must match r.getPath() exactly, or the page is
	    // never reloaded.
	    currentPage = url;
	    reloadOnEvent = reloadFlag;
	}
	catch( NetworkException e )
	{
	    // A NetworkException whose detail is "Page~Trace/Error/PageNotFoundError" is swallowed;
	    // any other is logged and opens errCode=1.
	    if( !"Page~Trace/Error/PageNotFoundError".equals( e.getDetail() ) )
	    {
		// 网络错误
		Trace.writeLog( e.getDetail() );
		logAndNavigate( "PagenotFoundException", "Error/CommErr?errCode=1" );
	    }
	}
	catch( AuthException e )
	{
	    // 删除错误的缓存
	    getAid( url );
	    // Each remaining failure drops every cached form of the page before its error page opens:
	    // AuthException gives errCode=2, ClientException 3, DefaultAppException 4,
	    // CommandException 5 and any other exception 6.
	    removeCachedPage( url );

	    Trace.writeLog( e.getDetail() );

	    // 文件错误
	    logAndNavigate( "PageParseException", "Error/CommErr?errCode=2" );
	}
	catch( ClientException e )
	{
	    getAid( url );
	    removeCachedPage( url );

	    Trace.writeLog( e.getDetail() );

	    logAndNavigate( "CommonException", "Error/CommErr?errCode=3" );
	}
	catch( DefaultAppException e )
	{
	    getAid( url );
	    removeCachedPage( url );

	    Trace.writeLog( e.getDetail() );

	    logAndNavigate( "CommonException", "Error/CommErr?errCode=4" );
	}
	catch( CommandException e )
	{
	    getAid( url );
	    removeCachedPage( url );

	    Trace.writeLog( e.getDetail() );

	    // 内容错误
	    logAndNavigate( "CommonException", "Error/CommErr?errCode=5" );
	}
	catch( Exception e )
	{
	    getAid( url );
	    removeCachedPage( url );

	    Trace.writeLog( e.getMessage() );

	    logAndNavigate( "CommonException", "Error/CommErr?errCode=6" );
	}

	// nextUrl is emptied at the end of every call, whatever the outcome.
	if( !nextUrl.equals( "" ) )
	{
	    nextUrl = "";
	}
    }

    public final String getNextUrl()
    {
	return nextUrl;
    }

    // 判断页面是否已完成载入
    public final boolean hasNewPage()
    {
	// Set by loadUrl after the singleton fast path or a non-reload http render, and stays set
	// until clearNewPage.
	return newPage;
    }

    // 清除载入完成标志
    public final void clearNewPage()
    {
	newPage = false;
    }
}

/*
 * Holds the app's shared managers as static singletons and forwards navigation and cache events to
 * them. The static initializer fetches each manager once. initialize sets the flag, counts cached
 * images and fires the "Init" navigation; openIndex fires navigation to the "Index" page. Instance
 * methods pass file and photo events on to the data manager and the camera controller.
 */
package com.dorrefen.app;

import com.norsazo.common.Trace;
import com.norsazo.animation.AnimationManager;
import com.norsazo.data.sync.DataManager;
import com.norsazo.data.sync.DataManagerHolder;
import com.norsazo.menu.CurrentPageState;
import com.norsazo.menu.PageManager;
import com.norsazo.a.g.PhotoCache;
import com.norsazo.a.g.ResourceManager;
import com.norsazo.a.sync.SyncManager;
import com.norsazo.tech.widget.CameraController;
import com.norsazo.tech.widget.Page;
import com.norsazo.tech.widget.RenderView;
import com.norsazo.variables.VariableManager;
import com.norsazo.variables.VariableManagers;

//应用的核心控制类
public final class CoreController
{
    /**
     * Set true at the start of initialize and never cleared here; read through isInitialized.
     */
    private static boolean initialized;

    /**
     * Menu-layer PageManager, which fires navigation events; it is a different type from the
     * app-package PageManager held in appPageManager.
     */
    private static PageManager pageManager;
    private static ResourceManager resourceManager;
    /**
     * Package-visible, unlike the other managers; getVariables fetches it again if it has been set
     * to null.
     */
    static VariableManager variables;
    private static SyncManager syncManager;
    private static DataManager dataManager;
    private static ResponseHandler responseHandler;
    private static com.dorrefen.app.PageManager appPageManager;
    /**
     * Static initializers run in textual order, so this runs before the static block below. The
     * constructor therefore logs before any manager is fetched.
     */
    private static final CoreController instance = new CoreController();
    private static AnimationManager animationManager;

    /**
     * Target page of openIndex; set to "Index" in the static block.
     */
    private static String indexPage;

    static
    {
        pageManager = CurrentPageState.getPageManager();
        variables = VariableManagers.getInstance();
        syncManager = SyncManager.getInstance();
        dataManager = DataManagerHolder.getInstance();
        responseHandler = new ResponseHandler();
        appPageManager = new com.dorrefen.app.PageManager();
        resourceManager = PhotoCache.getInstance();
        animationManager = AnimationManager.getInstance();
        indexPage = "Index";
    }

    public CoreController()
    {
        Trace.writeLog("CoreController");
    }

    public static CoreController getInstance()
    {
        return instance;
    }

    /**
     * What navigates on a link: navigate(url, userRedirect).
     */
    public static CoreController getNavigator()
    {
        return instance;
    }

    public static Page getCurrentScreen()
    {
        return RenderView.getInstance().getCurrentScreen();
    }

    /**
     * The app PageManager's page-loaded flag, read by RenderView's loop.
     */
    public static com.dorrefen.app.PageManager getState()
    {
        return appPageManager;
    }

    public static String getIndexPage()
    {
        return indexPage;
    }

    public final void navigate(String url, boolean userRedirect)
    {
        // userRedirect is handed unchanged to the page manager's navigate event.
        pageManager.fireNavigateEvent(url, userRedirect);
    }

    public final void onFileSaved(String path, int bytes)
    {
        dataManager.onFileSizeChanged(path, bytes);
    }

    public final void onCacheFilesCleared()
    {
        dataManager.checkCachedImageSize();
    }

    /**
     * The removed file's name is not passed on; the data manager recounts the whole cache instead.
     */
    public final void onCacheFileRemoved(String name)
    {
        dataManager.checkCachedImageSize();
    }

    /**
     * A photo saved for the app (shared, picked or captured) becomes the camera's image, which
     * the page opened next reads.
     */
    public final void onPhotoSaved(String path)
    {
        CameraController.getInstance().setImagePath(path);
    }

    public static VariableManager getVariables()
    {
        if(variables == null){
        	 variables = VariableManagers.getInstance();
        }
        return variables;
    }

    public static SyncManager getSyncManager()
    {
        return syncManager;
    }

    public static DataManager getDataManager()
    {
        return dataManager;
    }

    public static ResponseHandler getResponseHandler()
    {
        return responseHandler;
    }

    public static PageManager getPageManager()
    {
        return pageManager;
    }

    public static com.dorrefen.app.PageManager getAppPageManager()
    {
        return appPageManager;
    }

    public static AnimationManager getAnimationManager()
    {
        return animationManager;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void initialize()
    {
        initialized = true;
        Trace.writeLog("CoreController.Initial-begin");
        // Counts the cached images, which onFileSaved then adds to.
        dataManager.checkCachedImageSize();
        // Fires after the cache count, with userRedirect false.
        pageManager.fireNavigateEvent("Init", false);
        Trace.writeLog("CoreController.Initial-end");
    }

    public static void openIndex()
    {
        Trace.writeLog("CoreController.Go-begin");
        pageManager.fireNavigateEvent(indexPage, false);
        Trace.writeLog("CoreController.Go-end");
    }
}

package com.dorrefen.app;

import com.norsazo.common.Trace;
import com.norsazo.animation.AnimationManager;
import com.norsazo.data.sync.DataManager;
import com.norsazo.data.sync.DataManagerHolder;
import com.norsazo.menu.CurrentPageState;
import com.norsazo.core.page.PageManager;
import com.norsazo.a.g.PhotoCache;
import com.norsazo.a.g.ResourceManager;
import com.norsazo.a.sync.SyncManager;
import com.norsazo.variables.VariableManager;
import com.norsazo.variables.VariableManagers;

//应用的核心控制类
public final class CoreController
{
    /**
     * Set by initialize() before the Init navigation fires, so code run during that navigation
     * already sees true.
     */
    private static boolean initialized;

    private static PageManager pageManager;
    private static ResourceManager resourceManager;
    static VariableManager variables;
    private static SyncManager syncManager;
    private static DataManager dataManager;
    private static ResponseHandler responseHandler;
    private static AppPageManager appPageManager;
    private static AnimationManager animationManager;

    private static String indexPage;

    /**
     * Runs once on class load, so every getter except getVariables returns whatever the holders
     * gave at that moment.
     */
    static
    {
        pageManager = CurrentPageState.getPageManager();
        variables = VariableManagers.getInstance();
        syncManager = SyncManager.getInstance();
        dataManager = DataManagerHolder.getInstance();
        responseHandler = new ResponseHandler();
        appPageManager = new AppPageManager();
        resourceManager = PhotoCache.getInstance();
        animationManager = AnimationManager.getInstance();
        indexPage = "Index";
    }

    public CoreController()
    {
        Trace.writeLog("CoreController");
    }

    /**
     * Fetches the manager again when the field is null, e.g. if the static block got null.
     */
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

    public static AppPageManager getAppPageManager()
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

    /**
     * The flag is set before navigating; nothing guards a second call, which fires the Init
     * navigation again.
     */
    public static void initialize()
    {
        initialized = true;
        Trace.writeLog("CoreController.Initial-begin");
        pageManager.fireNavigateEvent("Init", false);
        Trace.writeLog("CoreController.Initial-end");
    }

    /**
     * Navigates to the page named by indexPage, which is "Index".
     */
    public static void openIndex()
    {
        Trace.writeLog("CoreController.Go-begin");
        pageManager.fireNavigateEvent(indexPage, false);
        Trace.writeLog("CoreController.Go-end");
    }
}

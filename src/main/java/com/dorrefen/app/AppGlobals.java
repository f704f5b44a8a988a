package com.dorrefen.app;

import com.norsazo.a.sync.SyncManager;
import com.norsazo.common.Event;
import com.norsazo.menu.MenuPage;
import com.norsazo.menu.PageManager;
import com.norsazo.variables.VariableManager;

/**
 * Static access for the activities to the parts CoreController holds: the variables, the page
 * router (the menu PageManager), the page loader (the app PageManager), the sync network and the
 * updater's event.
 */
public final class AppGlobals
{
    private static final Router router = new Router();
    private static final PageController pageController = new PageController();
    private static final Updater updater = new Updater();

    /**
     * Loads the core on first use and opens the Init page, then the Index page.
     */
    public static void init()
    {
        if (!CoreController.isInitialized())
        {
            CoreController.initialize();
            CoreController.openIndex();
        }
    }

    public static boolean isStarted()
    {
        return CoreController.isInitialized();
    }

    /**
     * Sets :Now, :Today and the other runtime variables again.
     */
    public static void refreshDate()
    {
        getVariables().initRuntimeVariables();
    }

    public static VariableManager getVariables()
    {
        return CoreController.getVariables();
    }

    public static Router getRouter()
    {
        return router;
    }

    public static PageController getPageController()
    {
        return pageController;
    }

    public static SyncManager getNetwork()
    {
        return CoreController.getSyncManager();
    }

    public static Updater getUpdater()
    {
        return updater;
    }

    /**
     * The page stack and history, as the menu PageManager keeps them.
     */
    public static final class Router
    {
        private static PageManager pages()
        {
            return CoreController.getPageManager();
        }

        /**
         * Raises the navigation, as a link does; userRedirect marks a user action.
         */
        public void openPage(String url, boolean userRedirect)
        {
            CoreController.getInstance().navigate(url, userRedirect);
        }

        /**
         * False while a page transition runs.
         */
        public boolean isOpen()
        {
            return pages().isNavigable();
        }

        public boolean isRootPage()
        {
            return CoreController.getIndexPage().equals(getCurrentUrl());
        }

        public boolean canGoBack()
        {
            return pages().canGoBack();
        }

        public String getCurrentUrl()
        {
            return pages().getCurrentUrl();
        }

        /**
         * The page Back returns to; navigating there cuts the history back to it.
         */
        public String getPreviousUrl()
        {
            return pages().getPreviousHistoryUrl();
        }

        public MenuPage getCurrentMenu()
        {
            return pages().getCurrentPage();
        }

        /**
         * Drops the history, so the page opened from FirstActivity starts a new one.
         */
        public void finishAll()
        {
            pages().clearHistory();
        }

        /**
         * Reads back the history prepare() saved.
         */
        public void reset()
        {
            pages().loadHistory();
        }

        public void clear()
        {
            pages().clearHistory();
        }

        /**
         * Saves the history before another activity takes over.
         */
        public void prepare()
        {
            pages().saveHistory();
        }

        /**
         * Hands the photo at path to the page opened next, as a camera capture does.
         */
        public void uploadPhoto(String path)
        {
            CoreController.getInstance().onPhotoSaved(path);
        }
    }

    /**
     * Loads pages straight through the app PageManager.
     */
    public static final class PageController
    {
        public void openPage(String url, boolean reload)
        {
            CoreController.getAppPageManager().loadUrl(url, reload);
        }
    }

    /**
     * The event on which Application takes UpdateEventArgs; nothing in this app raises one
     * (updates go through Application.checkUpdate).
     */
    public static final class Updater
    {
        private final Event event = new Event(this);

        public Event getEvent()
        {
            return event;
        }
    }
}

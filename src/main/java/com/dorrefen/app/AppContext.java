package com.dorrefen.app;

import com.norsazo.a.sync.SyncManager;
import com.norsazo.data.sync.DataManager;
import com.norsazo.data.sync.DataManagerHolder;
import com.norsazo.menu.CurrentPageState;
import com.norsazo.variables.VariableManager;
import com.norsazo.variables.VariableManagers;

/**
 * Reaches the parts of the page engine: the view manager that renders pages, the variables, the
 * page loader, the HTTP and message events and the command handler.
 */
public final class AppContext
{
    public static VariableManager variables = VariableManagers.getInstance();

    public static com.norsazo.menu.PageManager getViewManager()
    {
	return CurrentPageState.getInstance();
    }

    public static VariableManager getVariableStore()
    {
	return variables;
    }

    public static PageManager getPageManager()
    {
	return CoreController.getAppPageManager();
    }

    public static SyncManager getHttpManager()
    {
	return SyncManager.getInstance();
    }

    public static DataManager getMessageCenter()
    {
	return DataManagerHolder.getInstance();
    }

    public static ResponseHandler getCommandExecutor()
    {
	return CoreController.getResponseHandler();
    }
}

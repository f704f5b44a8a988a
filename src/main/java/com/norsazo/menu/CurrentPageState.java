package com.norsazo.menu;

/**
 * Holds the one page manager that renders the pages of the application.
 */
public final class CurrentPageState
{
	private static PageManager instance = null;

	public static PageManager getInstance()
	{
		if (instance == null)
		{
			instance = new PageManager();
		}
		return instance;
	}

	public static PageManager getPageManager()
	{
		return getInstance();
	}
}

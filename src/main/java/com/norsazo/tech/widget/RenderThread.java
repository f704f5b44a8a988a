package com.norsazo.tech.widget;

/**
 * Runs RenderView's frame loop.
 */
final class RenderThread extends Thread
{
	private final RenderView view;

	RenderThread(RenderView view)
	{
		super("RenderThread");
		this.view = view;
		setDaemon(true);
	}

	@Override
	public final void run()
	{
		view.run();
	}
}

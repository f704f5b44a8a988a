/*
 * Scrolls a panel on its own thread. The step shrinks by one pixel every 30 ms until it reaches
 * zero or the panel stops running.
 */
package com.norsazo.tech.widget;

/** 滚动线程 */

final class ScrollThread extends Thread
{
	/** 目标容器 */
	private Panel target;
	/** 滚动距离 */
	private int	distance;
	
	/** 构造函数 */
	public ScrollThread(Panel target, int distance)
	{
		super();
		this.target = target;
		this.distance = distance;
	}
	
	
	@Override
	public final void run()
	{
		// Example: a distance of 120 gives steps of 2 then 1. Any distance under 50 gives a zero
		// step, so the loop never runs.
		int interval = this.distance / 50;
		while(target.running && interval != 0)
		{			
			this.target.scrollBy(interval);
			if(interval > 0) --interval;
			else interval++;
			this.target.invalidate();

			try 
			{
				Thread.sleep(30);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}
}

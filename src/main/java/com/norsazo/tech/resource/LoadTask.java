/*
 * A pool task that decodes its resource in the background. When cancelled, it detaches the start
 * and progress listeners from the resource's network loader and drops the loader. Exceptions from
 * either step are caught, so they do not escape the pool thread.
 */
package com.norsazo.tech.resource;

import com.norsazo.common.EventListener;
import com.norsazo.common.Task;
import com.norsazo.common.Trace;

final class LoadTask extends Task
{
	private Resource resource;
	private Resource owner;
	
	public LoadTask(Resource resource, Resource owner, EventListener listener)
	{
		super(listener);
		
		this.resource = resource;
		this.owner = owner;
	}
	
	@Override
	public final void execute()
	{
		try 
		{
	    	// decode loads the bytes synchronously if needed, then builds the content.
	    	resource.decode();	
		}
		catch (Exception ex) 
		{
			Trace.logException("LoadTask.Run", ex);
		}
	}
	
	@Override
	public final void onCancel()
	{
		try
		{				
			if(resource.networkLoader != null)
			{
				if(resource.networkLoader.getProgressEvent() != null)
				{
					// Clearing these listeners stops the loader's events from reaching the
					// resource's onEvent.
					resource.networkLoader.getProgressEvent().resetListeners();
				}
				if(resource.networkLoader.getStartEvent() != null)
				{
					resource.networkLoader.getStartEvent().resetListeners();
				}
				
				resource.networkLoader = null;
			}
		}
		catch(Exception ex)
		{
			
		}
	}
}

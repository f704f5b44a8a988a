/*
 * Runs a save on the save pool. With a null path, target saves under its flattened cache name
 * through saveLocal; otherwise target writes its bytes to the given path. The source is stored but
 * not read here.
 */
package com.norsazo.tech.resource;

import com.norsazo.common.EventListener;
import com.norsazo.common.Task;

final class SaveLocalTask extends Task
{
	private Resource source;
	private Resource target;
	private String path;
	
	public SaveLocalTask(Resource source, Resource target, EventListener listener, String path)
	{
		super(listener);
		this.source = source;
		this.target = target;
		this.path = path;
	}
	
	@Override
	public final void execute()
	{
		if(path==null)
		{
			target.saveLocal();
		}
		else
		{
			target.saveToFile(path);
		}
	}
}

/*
 * A worker thread that sets up file watchers one level deep: on the root directory and on each
 * immediate subdirectory whose name does not start with a dot. Each path gets a started
 * FileWatcher. The list of watchers replaces the owning service's watchers field, so onDestroy can
 * stop them.
 */
package com.dorrefen.app.service;

import java.io.File;
import java.util.ArrayList;

final class FileScanThread extends Thread {	

	private CreateFileObserverService owner = null;
	private File root = null;
	
	public FileScanThread(CreateFileObserverService service, File file){
		this.owner = service;
		this.root = file ;
	}

	@Override
	public final void run() {
		super.run();
		ArrayList list = null;
		if(root.isDirectory()){
			list = new ArrayList();
			list.add(root.getAbsolutePath());
			File files[] = root.listFiles();
			for(int i = 0; i < files.length; i++)
            {
                if(files[i].isDirectory() && !files[i].getName().startsWith("."))
                    list.add(files[i].getAbsolutePath());
            }
		}
		if(list != null){
			owner.watchers = new ArrayList();
			for(int i = 0; i < list.size(); i++)
            {
                FileWatcher filewatcher = new FileWatcher(CreateFileObserverService.getAppContext(), (String)list.get(i));
                filewatcher.startWatching();
                owner.watchers.add(filewatcher);
            }
		}
	}

}

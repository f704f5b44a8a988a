/*
 * A background service that watches the device's DCIM folder for new files. On creation it
 * publishes itself as a static context and checks that external storage is mounted. It also checks
 * that no STOP_CAPTURE_MONITOR_NAME file exists in its private files directory. If both checks
 * pass and DCIM exists, it hands that directory to a FileScanThread, which fills the watchers
 * list; otherwise it stops itself. onDestroy stops every watcher in that list.
 */
package com.dorrefen.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class CreateFileObserverService extends Service {

	/**
	 * Set in onCreate; FileScanThread and FileWatcher read it as the context to use.
	 */
	static Context appContext =  null;
	/**
	 * Filled on the scan thread rather than the main thread, and stays null until that thread
	 * runs.
	 */
	ArrayList watchers = null;
	
	public static Context getAppContext(){
		return appContext;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File filesDir = getFilesDir();
			File files[];
			if (filesDir.isDirectory()) {
				files = filesDir.listFiles();
			} else {
				files = null;
			}
			// a marker file in the files dir turns the monitoring off
			boolean watch = true;
			for (int i = 0, count = files.length; i < count; i++) {
            	if (files[i].getName().equals("STOP_CAPTURE_MONITOR_NAME")) {
            		watch = false;
            	}
            }
			if (watch) {
				 File directory = null;

				 try{
					 File sdcardDir = Environment.getExternalStorageDirectory();
					 String rootPath = sdcardDir.getAbsolutePath() + File.separator + "DCIM";
	                   directory = new File(rootPath);
	                   if (!directory.exists()) {
		                     directory = null;
		                   }
				 }catch(Exception e){
					
				}
		         // A missing DCIM folder, or an exception while locating it, leaves directory null
		         // and stops the service.
		         if (directory != null) {	           
		        	 new FileScanThread(this, directory).start();                
		         } else {
		             stopSelf();
		         }
			} else {
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(watchers!=null){
			for(int i =0, s = watchers.size() ; i < s ; i++){
				((FileWatcher)watchers.get(i)).stopWatching();
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
}

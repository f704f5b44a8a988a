/*
 * A FileObserver that reacts only to file creation in one directory. When a created name has an
 * image extension and no in-app capture is in progress, it launches PictureShare as a new task.
 * The launch passes the full path and the picture_share flag, which makes PictureShare show a
 * confirm dialog.
 */
package com.dorrefen.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import java.io.File;

public final class FileWatcher extends FileObserver {

	private Context context;
	private String watchedPath = null;

	public FileWatcher(Context context, String path) {
		super(path, FileObserver.CREATE);
		watchedPath = path;
		this.context = context;
	}

	/**
	 * Compares the text after the last dot with five lowercase extensions, case-sensitively.
	 * "a.jpg" matches, but "a.JPG" and "a.tar.gz" do not, and a name without a dot returns false.
	 * A null argument throws inside the try and also yields false.
	 */
	private static boolean isImageFile(String s) {
		boolean flag = false;
		String extensions[] = { "gif", "jpeg", "png", "bmp", "jpg" };
		int dot;
		try {
			dot = s.lastIndexOf(".");
			if (dot == -1) {
				return false;
			}
		} catch (Exception e) {
			return flag;
		}
		flag = false;
		s = s.substring(dot + 1);
		int i = 0;
		do {
			if (i >= extensions.length)
				break;
			if (s.compareTo(extensions[i]) == 0) {
				flag = true;
				break;
			}
			i++;
		} while (true);
		return flag;
	}

	@Override
	public final void onEvent(int event, String path) {
		switch (event) {
		case FileObserver.CREATE:
			// Falls back to the service's static context when none was given.
			if (context == null)
				context = CreateFileObserverService.getAppContext();
			if (isImageFile(path)
					&& !(PictureShareManager.isWriteBlogCapturing(context))) {
				Intent intent = new Intent(context.getApplicationContext(),
						PictureShare.class);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, (new StringBuilder())
						.append(watchedPath).append(File.separator).append(
								path).toString());
				intent.putExtra("picture_share", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}

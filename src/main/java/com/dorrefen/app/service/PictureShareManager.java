/*
 * Keeps a flag shared across components as the presence of a file named IsWriteBlogCapturing in
 * the app's private files directory. setWriteBlogCapturing creates or deletes that file, and
 * isWriteBlogCapturing tests whether it exists. FileWatcher checks the flag and skips its prompt
 * while it is set. Because the state lives on disk, it survives process restarts until it is
 * cleared.
 */
package com.dorrefen.app.service;

import android.content.Context;

import com.norsazo.common.Trace;

import java.io.File;
import java.io.IOException;

public final class PictureShareManager {

	public static void setWriteBlogCapturing(Context context, boolean flag) {
		File file = null;
		Trace
				.writeLog((new StringBuilder())
						.append("PictureShareManager.SetIsWriteBlogCapturing(")
						.append(context.toString()).append(", ").append(flag)
						.append(")").toString());
		File filesDir = context.getFilesDir();
		if (filesDir.isDirectory())
			file = new File((new StringBuilder()).append(filesDir.getAbsolutePath())
					.append(File.separator).append("IsWriteBlogCapturing")
					.toString());
		if (flag) {
			// Creating a file that exists or deleting one that is missing is skipped, so repeating
			// a call with the same flag changes nothing.
			if (!file.exists())
				try {
					file.createNewFile();
				} catch (IOException ioexception) {
					Trace
							.logException(
									(new StringBuilder())
											.append("PictureShareManager.SetIsWriteBlogCapturing(ctx, ")
											.append(flag).append(")").toString(),
									ioexception);
				}
		} else if (file.exists())
			file.delete();
	}

	public static boolean isWriteBlogCapturing(Context context) {
		File flagFile = null;
		File file = context.getFilesDir();
		if (file.isDirectory())
			flagFile = new File((new StringBuilder()).append(file.getAbsolutePath())
					.append(File.separator).append("IsWriteBlogCapturing")
					.toString());
		return flagFile.exists();
	}
}

package com.norsazo.tech.picker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norsazo.common.Trace;
import com.norsazo.tech.file.FileStore;

public final class ImagePicker
{

	private Object  activity;
	private Uri     uri;
	private boolean picked;
	private String  path;
	private PickState    state;

	/**
	 * Returns null when the provider gives no cursor, or the cursor has no row or lacks the DATA
	 * column. A failing close, including on a null cursor, is only logged.
	 */
	private String getRealPath(Uri uri)
	{
		// 只查询文件路径列
		String[] proj =
		{ MediaStore.Images.Media.DATA };
		String result = null;

		Cursor cursor = null;
		try
		{
			// Not a managed query: the cursor is closed below, and the activity must not requery
			// a closed cursor when it restarts.
			cursor = ((Activity) activity).getContentResolver().query(uri, proj, null, null, null);
			if (cursor == null)
				return null;
			// 获得图片路径所在列的索引
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			if (cursor.moveToFirst())
			{
				// 最后根据索引值获取图片路径
				result = cursor.getString(column_index);
			}
		}
		catch (IllegalArgumentException e)
		{
			Trace.writeLog("LocalPicture.getRealPathFormURI("+uri.toString()+")"+  e.getMessage());
		}
		finally
		{
			try
			{
				cursor.close();

			}
			catch (Exception e)
			{
				Trace.writeLog("LocalPicture.getRealPathFormURI--->close the cursor:"+  e.getMessage()+"\ncaused by:"+this.uri.toString());
			}
		}
		return result;
	}

	public ImagePicker(Object context)
	{
		activity = null;
		uri = null;
		picked = false;
		state = new PickState(this);
		path = null;
		// context must be an Activity; it is cast each time it is used.
		activity = context;
	}

	public final void handleResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			// 1 is the request code that pick() sends.
			if (requestCode == 1)
			{
				uri = data.getData();
				path = getRealPath(uri);
				picked = true;
				synchronized (state)
				{
					state.setDone(true);
				}
			}
		}
		else
		{
			// Cancel or failure also ends the wait, with picked left false.
			synchronized (state)
			{
				state.setDone(true);
			}
		}
	}

	public final boolean isPicked()
	{
		return picked;
	}

	public final String getFileSizeKb()
	{
		FileStore file = new FileStore();
		file.setPath(path);
		byte[] bytes = file.readBytes();
		int len = 0;
		if (bytes != null)
		{
			len = bytes.length;
		}
		// Whole kilobytes, rounded down: 1535 bytes gives "1". An unreadable file gives "0".
		return String.valueOf(len / 1024);
	}

	public final String getPath()
	{
		return path;
	}

	public final void pick()
	{
		// Reset before launching so the wait cannot see the previous result.
		state.setDone(false);
		picked = false;
		uri = null;
		path = null;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		((Activity) activity).startActivityForResult(Intent.createChooser(intent, "Select Picture"),1);
	}

	public final void waitForResult()
	{
			// Polls every 200 ms. onActivityResult arrives on the main thread, so calling this
			// there would never return.
			while (!state.isDone())
			{
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
					// 中断异常原样抛出，不在签名中声明
					throw ImagePicker.<RuntimeException>sneakyThrow(e);
				}
			}
	}

	/**
	 * The unchecked cast lets a checked exception pass undeclared. The return type only lets
	 * callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}

/*
 * Turns a byte array into a Bitmap as a Task whose listener goes to the base class. After execute
 * runs, getDecodedBitmap returns the result, which is null when BitmapFactory cannot decode the
 * bytes.
 */
package com.norsazo.tech.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norsazo.common.EventListener;
import com.norsazo.common.Task;
import com.norsazo.common.Trace;

final class ImageDecodeTask extends Task
{
	//解码后的图片对象。
	private Bitmap decodedBitmap;
	
	//要解码的图片的字节。
	private byte[] imageBytes;
	
	protected ImageDecodeTask(byte[] imageBytes, EventListener listener)
	{
		super(listener);
		this.imageBytes = imageBytes;
	}
	
	@Override
	public final void execute()
	{
		// A decoding exception is logged and then rethrown, so the task's caller still sees the
		// failure.
		try
		{
			this.decodedBitmap = BitmapFactory.decodeByteArray(this.imageBytes, 0, this.imageBytes.length);
		}
		catch (Exception e)
		{
			Trace.logException("CreateImageTask.Run", e);
			throw e;
		}
	}
	
	/**
	 * 获取解码后的图片对象。
	 * @return 解码后的图片对象。
	 * */
	public final Bitmap getDecodedBitmap()
	{
		return this.decodedBitmap;
	}
}
/*------------<!-- ACTION-SCRIPT-DOCUMENTATION -->
 *
 * 图片解码任务。
 *
---------------------------------------------*/

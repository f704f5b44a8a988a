package com.norsazo.tech.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.norsazo.common.Event;
import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Trace;
import com.norsazo.tech.http.MessageEventArgs;
import com.norsazo.tech.image.ImageUtils;

/**
 * 摄像头控件。
 * */
public final class CameraController extends Widget implements EventListener
{
	private Event captureEvent = new Event(this);

	private Event errorEvent = new Event(this);
	
	private boolean busy = false;

	private boolean previewing = false;

	private ActionListener actionListener;

	private boolean autoFocus = true;

	private boolean flash = false;
	
	//当前调用者的url的key值，用于写入Intent参数。
	private static String cameraUrlKey = "Url.Camera.Url";
	
	//当前调用者的url。
	private String cameraUrl;
	
	private int cameraWidth = 640;
	
	private int cameraHeight = 480;
	
	//摄像头拍摄后生成的图片路径。
	private String imagePath;
	
	//拍照后获得图像通知的委托。
	private ImageCallback callback;

	/** The photo shown on the page. */
	private Bitmap photo;

	/** 委托对象的全局变量，方便程序访问。 */
	private static CameraController instance = null;
	
	/** 创建委托对象的私有构造函数。 */
	private CameraController()
	{
		// Single instance: the constructor records itself in the static field, so getInstance
		// returns this object from then on.
		Trace.writeLog("Camera constructing");
		//将自己记录下来，方便程序访问。
		instance = this;
	}
	
	/**
	 * 获取委托对象的全局唯一实例。
	 * @return 委托对象的全局唯一实例。
	 * */
	public static CameraController getInstance()
	{
		// Created on first request and reused afterwards.
		if (instance == null)
		{
			//如果还没有创建委托对象，则创建一个。
			instance = new CameraController();
		}

		return instance;
	}
	
	/**
	 * 设置委托对象的监听器。
	 * @param listener 委托对象的监听器。
	 * */
	public final void setListener(CameraHost listener)
	{
		// A host may implement either interface or both, and each is kept independently. A
		// listener implementing neither, or null, leaves both references unchanged.
		if (listener instanceof ActionListener)
		{
			this.actionListener = (ActionListener)listener;
		}
		
		if(listener instanceof ImageCallback)
		{
			this.callback = (ImageCallback)listener;
		}
	}
	
	@Override
	public final void onEvent(Object sender, EventArgs e)
	{
		Trace.writeLog("Camera OnEvent =======================> enter");
		// 获取收到的路径。 
		this.imagePath = ((MessageEventArgs)e).message;
		Trace.writeLog("Camera OnEvent =======================> imagePath:" + this.imagePath);
		//根据调用结果调配相应的通知。 
		if (this.imagePath.equals(""))
		{
			if (this.actionListener != null)
			{
				this.actionListener.onCancel();
			}
			
			if(this.callback != null)
			{
				this.callback.onFailure();
			}
		}
		else
		{
			// The photo saved under this path (e.g. turned in LocalPictureActivity) is shown.
			setImagePath(this.imagePath);
			if (this.actionListener != null)
			{
				this.actionListener.onConfirm();
			}
			
			if(this.callback != null)
			{
				if(this.imagePath != null && this.imagePath.compareTo("") != 0)
				{
					this.callback.onSuccess(ImageUtils.loadBitmap(this.imagePath));
				}
			}
		}
	}
	
	/**
	 * 设置摄像头拍摄的图像路径。
	 * @param value 图像路径。
	 * */
	public final void setImagePath(String value)
	{
		this.imagePath = value;
		// The page's Camera shows the photo and gives its path as the form value.
		this.photo = ImageUtils.decodeScaledBitmap(value);
		setData(value);
		invalidate();
	}

	/**
	 * Draws the photo scaled to fit the widget.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		if (this.photo != null)
		{
			float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
			canvas.save();
			canvas.scale(scale, scale);
			canvas.drawBitmap(this.photo, 0, 0, null);
			canvas.restore();
		}
	}
	
	/**
	 * A tap on the shown photo opens it in LocalPictureActivity, to be turned and saved; the
	 * capture's callback is done with, so the saved photo shows on this page.
	 */
	@Override
	public boolean onClick()
	{
		if (this.photo == null)
		{
			return false;
		}
		this.actionListener = null;
		Intent intent = new Intent();
		Context context = RenderView.getInstance().context;
		intent.setClassName(context.getPackageName(), context.getPackageName() + "." + "LocalPictureActivity");
		intent.putExtra("imageUrl", (String) getData());
		context.startActivity(intent);
		return true;
	}

	/**
	 * 消费摄像头拍摄的图像路径。
	 * @return 摄像头拍摄的图像路径。
	 * */
	public final String consumeImagePath()
	{
		// Read-once: after this call the path is empty until set again, so a second call returns
		// "".
		String value = this.imagePath;
		//路径只能被获取一次。
		this.imagePath = "";
		return value;
	}
	
	/**
	 * 启动拍照界面。
	 * @param url 调用者的url，通过intent参数传递。
	 * */
	public final void launchCamera(String url)
	{
		this.cameraUrl = url;
		
		//启动拍照选择界面，参数为调用者的url。
		Intent intent = new Intent();
		Context context = RenderView.getInstance().context;
		// Starts the activity <package>.CameraChoice inside this app and passes the caller url
		// under the key in cameraUrlKey.
		intent.setClassName(context.getPackageName(), context.getPackageName() + "." + "CameraChoice");
		intent.putExtra(cameraUrlKey, this.cameraUrl);
		context.startActivity(intent);
	}
}
/*------------<!-- ACTION-SCRIPT-DOCUMENTATION -->
 *
 * 摄象头控件。
 *
---------------------------------------------*/

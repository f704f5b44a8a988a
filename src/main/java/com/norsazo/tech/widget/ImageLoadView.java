/*
 * A placeholder for an image inside a RichEdit. It wraps an ImageWidget that shows a progress bar
 * and a status text, and it listens to that widget's event. layout places the widget on the
 * owner's current line, or on a new line when it does not fit. onEvent turns resource events into
 * progress or status text. A cache hit either loads the image or shows a failure, and then asks
 * the owner to reload.
 */
package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Trace;
import com.norsazo.tech.resource.CacheHitEventArgs;
import com.norsazo.tech.resource.LoadCompletedEventArgs;
import com.norsazo.tech.resource.LoadFailedEventArgs;
import com.norsazo.tech.resource.LoadStartedEventArgs;
import com.norsazo.tech.resource.Resource;
import com.norsazo.tech.resource.ResourceErrorEventArgs;
import com.norsazo.tech.resource.ResourceReadyEventArgs;

/**
 * 属于RichEdit，图片加载进度条的显示。
 * */
final class ImageLoadView extends Renderable implements EventListener
{
	private RichEdit parentRichEdit;
	
	public ImageLoadView(RichEdit parent)
	{
		super(parent);
		
		this.parentRichEdit = parent;
		
		this.progressBar.disableResize();
		this.progressBar.setAutoSize(true);
		this.progressBar.setVisible(true);
		
		this.content = progressBar;
		
		progressBar.getEvent().addListener(this);
	}
	
	ImageWidget progressBar = new ImageWidget();
	
	/**
	 * A placeholder that is wider than the owner by more than 10 px is scaled to the owner's width
	 * while keeping its aspect ratio. With an owner 300 px wide, a 400 x 200 bar becomes 300 x
	 * 150, while a 305 px bar keeps its size. In both cases the current line is closed first.
	 */
	@Override
	public final void layout(RichEdit newOwner)
	{
		this.owner = newOwner;
		
		this.setLeft(newOwner.lineX);
		this.setTop(newOwner.lineTop);

		// If the check fails, the image starts a new line through endLine and its position is
		// set again.
		if (newOwner.lineX + this.getWidth() <= newOwner.getWidth())
		{
			this.progressBar.setParent(newOwner.contentPanel);
			newOwner.addLine(this.progressBar);
			newOwner.advanceLineX(this.progressBar.getWidth());
		}
		else
		{
			if(this.progressBar.getWidth() > this.owner.getWidth()+10) //可超出自身10个像素
			{
				this.progressBar.setAutoSize(false);
				int width = this.owner.getWidth();
				int height = this.progressBar.getHeight()*width/this.progressBar.getWidth();
				this.progressBar.setWidth(width);
				this.progressBar.setHeight(height);
				this.progressBar.setScaled(true);
			}
			else
			{
				Trace.writeLog("\u8d85\u51fa10\u4e2a\u50cf\u7d20\u4ee5\u5185\u4e0d\u7f29\u653e");
			}
			
			// After endLine the owner's lineX and lineTop point at the new line, so the position
			// is read again.
			newOwner.endLine(this.getTop());

			//图片另起一行显示，重新设置坐标值。
			this.setLeft(newOwner.lineX);
			this.setTop(newOwner.lineTop);
			
			this.progressBar.setParent(newOwner.contentPanel);
			newOwner.addLine(this.progressBar);
			newOwner.advanceLineX(this.progressBar.getWidth());
		}
	}
	
	@Override
	public final void onEvent(Object sender, EventArgs e)
	{
		if(e instanceof ResourceErrorEventArgs)
		{
			//下载中。
			ResourceErrorEventArgs del = (ResourceErrorEventArgs)e;
			int progress = del.percent;
			// A percent of -1 leaves the bar and text as they were; any other percent is shown as a
			// percentage.
			if(progress != -1)
			{
				this.progressBar.setProgress(progress);
				this.setStatusText(progress+"%");
			}
		}
		else if(e instanceof ResourceReadyEventArgs)
		{
			//开始下载
			this.setStatusText("\u5f00\u59cb\u4e0b\u8f7d");
		}
		else if(e instanceof LoadCompletedEventArgs)
		{
			this.progressBar.setProgress(-1);
			this.setStatusText("\u56fe\u7247\u4e0d\u5b58\u5728");
		}
		else if(e instanceof LoadStartedEventArgs)
		{
			this.progressBar.setProgress(-1);
			this.setStatusText("\u4e0b\u8f7d\u5931\u8d25");
		}
		else if(e instanceof LoadFailedEventArgs)
		{
			// The bitmap is cleared and the owner reloads, so the placeholder is laid out again.
			this.progressBar.clearBitmap();
			if(this.owner != null)
			{
				this.owner.reload();
			}
		}
		else if(e instanceof CacheHitEventArgs)
		{
			// Null content means the load failed. With no owner, the method returns before
			// reloading; otherwise it shows the failure text. Loaded content is shown with
			// autosize on, and the owner then reloads.
			Resource r = (Resource)sender;
	
			if(r.getContent() == null)
			{
				//加载不成功
				
				if(this.owner == null)
				{
					Trace.writeLog("Image\u6240\u5c5eRichEdit\u4e3a\u7a7a");
					return;
				}
					
				this.progressBar.setProgress(-1);
				this.setStatusText("\u4e0b\u8f7d\u5931\u8d25");
			}
			else
			{
				//加载成功，显示图片。
				this.progressBar.setAutoSize(true);
				this.progressBar.loadImage((Resource)sender);
			}
			
			if(this.owner != null)
			{
				this.owner.reload();
			}
		}
	}
	
	public final void setStatusText(String value)
	{
		this.progressBar.setLoadingText(value);
	}
}

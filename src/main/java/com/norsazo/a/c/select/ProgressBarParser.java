/*
 * Builds a ProgressBar with the common attributes, a bar color and, optionally, an image used as
 * the bar, then lays it out and attaches it under the parent.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.XmlElement;
import com.norsazo.tech.resource.ResourceManager;
import com.norsazo.tech.widget.ImageWidget;
import com.norsazo.tech.widget.ProgressBar;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class ProgressBarParser extends ComponentStyler
{
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		ProgressBar progressBar=new ProgressBar();
		
		this.applyCommonAttributes(pElement0, progressBar, pWidget);
		
		//取进度色
		int color=this.resolveColor(pElement0,"ProgressColor");
		// A resolved ProgressColor other than 16777215 wins. If it equals that value,
		// defaultBackColor is used, unless it equals 16777215 too, in which case no bar color is
		// set.
		if(color!=16777215)
		{
			progressBar.setBarColor(color);
		}
		else if(this.defaultBackColor!=16777215)
		{
			progressBar.setBarColor(this.defaultBackColor);
		}
		
		//设置进度图片
    	String progressImage=VariableManagers.getInstance().getAttributeOrDefault(pElement0,"ProgressImage","",0);
    	// An empty ProgressImage skips the image. Otherwise the path goes through resolveImagePath
    	// before the resource lookup, and image auto-size is turned off.
    	if(!progressImage.equals(""))
    	{
    		ImageWidget image=new ImageWidget();
    		image.loadImage(ResourceManager.getInstance().getResource(ComponentStyler.resolveImagePath(progressImage)));
    		image.setAutoSize(false);
    		progressBar.setProgressBar(image);
    	}
		
		this.applyRelativeLayout(pElement0, progressBar, pWidget);
		
		progressBar.setParent(pWidget);
	}
}

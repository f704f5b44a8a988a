/*
 * Action listener: on confirm it clears the photo cache and navigates to the stored target; on
 * cancel it closes the current screen.
 */
package com.norsazo.a.c.select;

import com.norsazo.a.g.PhotoCache;
import com.norsazo.tech.widget.ActionListener;
import com.dorrefen.app.CoreController;

final class NavigateListener implements ActionListener{
	private CameraTag host;
	private final String target;
	
	NavigateListener(CameraTag host,String target){
		this.host=host;
		this.target=target;
	}

	@Override
	public final void onConfirm(){
		PhotoCache.getInstance().clear();
		CoreController.getNavigator().navigate(this.target, false);
	}
	
	@Override
	public final void onCancel(){
		CoreController.getCurrentScreen().close();
	}
}

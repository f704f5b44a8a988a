/*
 * On any event, uploads the monitor log for the timer given at construction. It then records the
 * date given at construction as #lastUploadDate.
 */
package com.dorrefen.app;

import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Timer;
import com.norsazo.common.Trace;

public final class UploadDateListener implements EventListener {
	private Application application;
	private String lastUploadDate;
	private Timer timer;

	public UploadDateListener(Application app, String date, Timer t) {
		application = app;
		lastUploadDate = date;
		timer = t;
	}

	@Override
	public final void onEvent(Object sender, EventArgs e) {
		Trace.uploadMonitorLog(timer);
		// Set after the upload call returns; the event's sender and arguments are not read.
		CoreController.getVariables().setVariable("#lastUploadDate",
				lastUploadDate);
	}
}

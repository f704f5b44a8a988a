package com.dorrefen.app;

/**
 * The worker thread of a ThreadHolder: its run is the holder's task body, runTask().
 */
class ReloadThread extends Thread {
	private ThreadHolder holder;

	ReloadThread(ThreadHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.runTask();
	}
}

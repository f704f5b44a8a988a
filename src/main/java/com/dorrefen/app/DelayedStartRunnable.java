/*
 * When run, posts an empty message with code 0 to the camera chooser's message handler.
 */
package com.dorrefen.app;

final class DelayedStartRunnable implements Runnable {
	private CameraChoice owner;

	DelayedStartRunnable(CameraChoice host) {
		owner = host;
	}

	@Override
	public final void run() {
		owner.messageHandler.sendEmptyMessage(0);
	}
}

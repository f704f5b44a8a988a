package com.dorrefen.app;

/**
 * The worker that replaces a finished ReloadThread when a ThreadHolder is started again.
 */
final class RestartThread extends ReloadThread {
	RestartThread(ThreadHolder holder) {
		super(holder);
	}
}

/*
 * Drives the login progress bar. It sends code 0 to show the bar, then every 100 ms sends code 1
 * with steps 0 to 98, and at step 99 sends code 2 to hide it: about ten seconds in all.
 */
package com.dorrefen.app;

import android.os.Bundle;
import android.os.Message;

final class ProgressTask extends ThreadHolder {
	private FirstActivity activity;

	private boolean cancelled = false;

	ProgressTask(FirstActivity host) {
		super(host);
		activity = host;
	}

	// 显示登陆进度条
	@Override
	public final void runTask() {
		// 显示登陆中进度条
		Message msg = new Message();
		msg.what = 0;
		activity.handler.sendMessage(msg);
		int count = 0;
		while (count < 100) {
			// cancel stops the loop at its next check, and then code 2 is never sent.
			if (!cancelled) {
				try {
					Thread.sleep(100); // 线程休眠0.1秒
					Message msgMsg = new Message();
					Bundle b = new Bundle();
					b.putInt("progress_length", count);
					msgMsg.setData(b);
					if (count < 99) {
						msgMsg.what = 1;
					} else {
						msgMsg.what = 2;
					}
					activity.handler.sendMessage(msgMsg);
				} catch (InterruptedException e) {
					// An interrupted sleep is only logged; the step still counts.
					e.printStackTrace();
				}
				count++;
			} else {
				break;
			}
		}
	}

	@Override
	public final void start() {
		super.start();
		cancelled = false;
	}

	@Override
	public final void cancel() {
		cancelled = true;
	}
}

package com.norsazo.common;

/**
 * The java.lang.Thread that runs a common Thread's work.
 */
public class ThreadWorker extends java.lang.Thread {
	private Thread owner;

	public ThreadWorker(Thread owner) {
		this.owner = owner;
	}

	public void run() {
		owner.work();
	}
}

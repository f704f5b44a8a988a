/*
 * Base class for a unit of work run by ThreadPool on its own thread. run() sets the running and
 * completed flags around execute() and logs any exception. Unless the task was cancelled, run()
 * then reports to the pool that submit assigned, and raises endEvent to the listener passed to the
 * constructor, in that order.
 */
package com.norsazo.common;

public abstract class Task implements Runnable {
	ThreadPool pool;
	boolean cancelled;
	Event endEvent = new Event(this);
	private boolean running = false;
	private boolean completed = false;

	

	public Task(EventListener eventListener) {
		endEvent.addListener(eventListener);
	}

	public abstract void execute();

	public void onEvent(final Object sender, final EventArgs e) {

	}

	public void onCancel() {

	}

	public final boolean isRunning() {
		return running;
	}

	public final boolean isCompleted() {
		return completed;
	}

	
	@Override
	public void run() {
		try {
			completed = false;
			running = true;
			execute();
			completed = true;
		} catch (Exception e) {
			Trace.logException("Task.run", e);
		} finally {
			running = false;
			// ThreadPool.cancelAll already freed this slot and cleared the listeners, so a
			// cancelled task must not hand its slot back a second time.
			if (!cancelled) {
				pool.onTaskFinished(this);
				endEvent.raise(new EndEventArgs(this));
			}
		}
	}

	public static class EndEventArgs extends EventArgs {
		public EndEventArgs(Task task) {
			this.task = task;
		}

		private Task task;
	}
}

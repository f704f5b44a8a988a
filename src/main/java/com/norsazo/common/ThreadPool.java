/*
 * Runs Tasks on at most poolSize threads at once. submit queues a task and starts the head of the
 * queue when a slot is free. When a task ends, onTaskFinished starts the next pending task in its
 * slot or returns the slot. pending, running and freeSlots are only changed while holding lock.
 */
package com.norsazo.common;

public class ThreadPool {
	/**
	 * Tasks waiting for a free slot.
	 */
	List pending = new List();
	private List running = new List();
	Object lock = new Object();
	private int poolSize;
	/**
	 * Counts unused slots; it starts at poolSize and is only adjusted under lock.
	 */
	private int freeSlots;

	public ThreadPool(int poolSize) {
		this.poolSize = poolSize;
		freeSlots = poolSize;
	}

	public final void cancelAll() {
		synchronized (lock) {
			// Running tasks are marked and removed while their threads keep going; with the
			// listeners cleared and cancelled set, they raise no end event and give back no slot.
			// Pending tasks stay queued.
			while (running.items.size() > 0) {
				Task task = (Task) running.get(0);
				task.onCancel();
				task.endEvent.listeners.removeAllElements();

				task.cancelled = true;
				running.remove(task);
				freeSlots++;
			}
		}
	}

	public final void submit(Task task) {
		synchronized (lock) {
			task.pool = this;
			pending.add(task);
			if (freeSlots > 0) {
				// Start the new task
				java.lang.Thread thread = new java.lang.Thread((Task) pending.get(0));
				thread.setPriority(java.lang.Thread.MAX_PRIORITY);
				running.add(pending.get(0));
				pending.removeAt(0);
				freeSlots--;
				thread.start();
			}
		}
	}

	public final void clearPending() {
		synchronized (lock) {
			for (int i = pending.items.size() - 1; i >= 0; i--) {
				pending.removeAt(i);
			}
		}
	}

	final void onTaskFinished(Task task) {
		synchronized (lock) {
			running.remove(task);
			if (pending.items.size() > 0) {
				// Start the new task:
				java.lang.Thread thread = new java.lang.Thread((Task) pending.get(0));
				thread.setPriority(java.lang.Thread.MAX_PRIORITY);
				running.add(pending.get(0));
				pending.removeAt(0);
				thread.start();
			} else {
				// A slot is returned only when nothing is waiting; otherwise it passes straight to
				// the next task, so freeSlots is left unchanged.
				freeSlots++;
			}
		}
	}
}

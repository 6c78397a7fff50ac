package com.oppo.oppomediacontrol.control.sync;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 任务队列：one worker thread runs the tasks one after another, in the order they were given.
 * At most limit tasks wait in the queue; execute blocks while it is full, so callers hand tasks
 * over from a thread of their own.
 */
public class WorkQueue {
	private static final String TAG = "WorkQueue";

	private final BlockingQueue<Runnable> queue;
	private final Thread worker;

	public WorkQueue(int limit) {
		queue = new ArrayBlockingQueue<Runnable>(limit);
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					Runnable task;
					try {
						task = queue.take();
					} catch (InterruptedException e) {
						Log.w(TAG, "<worker> interrupted, stop");
						return;
					}
					// A failing task must not end the worker, or later tasks would never run.
					try {
						task.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}, TAG);
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Queues the task; waits while limit tasks are already waiting.
	 */
	public void execute(Runnable task) {
		try {
			queue.put(task);
		} catch (InterruptedException e) {
			Log.w(TAG, "<execute> interrupted, task dropped");
			Thread.currentThread().interrupt();
		}
	}
}

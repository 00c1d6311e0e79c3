package com.ibm.esa.utils;

import java.util.LinkedList;

/**
 * This class provides a queue that will serialize the asynchronous automatic
 * execution of tasks scheduled on the queue through the queue.
 * Multiple concurrent instantiations are independent of one another.
 * The caller is responsible to close the queue when it is no longer in use.
 */
public class SerializedTaskQueue {
	@SuppressWarnings("unused")
	private static final String COPYRIGHT =
			"(C) Copyright IBM Corp. 2006.";

	private int maxTasks;
	private static final int DEF_MAX_TASKS = 1000;
	
	private final String queueName;
	
	/**
	 * Constructs a serialized task queue which permits a maximum
	 * of (1000) task to be enqueued at a time.
	 *
	 * @param queueName
	 */
	public SerializedTaskQueue (String queueName) {
		this(queueName,DEF_MAX_TASKS);
	}
	
	/**
	 * Constructs a serialized task queue with the specified maximum
	 * task depth.
	 * 
	 * @param queueName
	 * @param maxSize
	 */
	public SerializedTaskQueue (String queueName, int maxSize) {
		this.maxTasks = maxSize;
		this.queueName = queueName;
		running = true;
	}
	
	/**
	 * Close the queue. The currently running task will be allowed to
	 * complete. All pending tasks are immediately discarded.
	 */
	public synchronized void close() {
		running = false;
		tasks.clear();
		// Wakes an idle worker so it finds the list empty and exits now instead of after MAX_WAIT.
		notifyAll();
	}
	
	/**
	 * Adds this task to the queue to be executed. If no thread is currently
	 * serving the queue, a thread is created which will execute the task
	 * immediately.
	 *
	 * Tasks will be executed in the order in which they were added
	 * to the queue. If another thread is already executing the queue,
	 * this task will be executed after any other pending tasks have completed.
	 *
	 * Each task is a runnable and will be invoked using the run method,
	 * and need not return any value, and, in fact, should care nothing
	 * about executing in the context of a RUN method.
	 */
	public synchronized void add(Runnable task) {
		// The limit counts only pending tasks, not the one currently running. Going over it throws
		// an unchecked exception.
		if (tasks.size() >= maxTasks) {
			throw new RuntimeException("Task Queue is full");
		}

		tasks.add(task);
		
		// There is at most one worker per queue. The thread field is set here and cleared in
		// nextTask under the same lock, so an add either reaches a live worker or starts a new
		// one.
		if (thread == null) {
			thread = new Thread(queueName) {
				public void run() {
					// The worker ends once nextTask returns null after MAX_WAIT ms with nothing to
					// do.
					Runnable task = nextTask(MAX_WAIT);
					while (task!= null) {
						try {
							task.run();
						} catch (Throwable th) {
							th.printStackTrace();
						}
						task = nextTask(MAX_WAIT);
					}
				}
			};
			thread.start();
		} else {
			// Wakes the worker if it is waiting in nextTask. If it is busy running a task, the
			// notify has no effect, but nextTask checks the list before waiting.
			notify();
		}
	}

	/**
	 * Adds this task to the queue to be executed, but only if no other
	 * instance of this task is already in the queue.
	 *
	 * Tasks will be executed in the order in which they were added
	 * to the queue. If another thread is already executing the queue,
	 * this task will be executed after any other pending tasks have completed.
	 *
	 * Each task is a runnable and will be invoked using the run method,
	 * and need not return any value, and, in fact, should care nothing
	 * about executing in the context of a RUN method.
	 *
	 * @return true if the task was added to the queue, otherwise the
	 *      task was already in the queue.
	 */
	public synchronized boolean addExclusive(Runnable task) {
		// The check and the add happen under one lock, so two callers cannot both add the same
		// task. Matching uses equals.
		if (!contains(task)) {
			add(task);
			return true;
		}
		return false;
	}

	/**
	 * Completely remove all remaining tasks on the queue. No other task will
	 * be initiated until the next task is added.
	 */
	public synchronized void clear() {
		tasks.clear();
		notifyAll();
	}
	
	/**
	 * Check if there are any remaining tasks to be executed.
	 */
	public synchronized boolean isEmpty() {
		return tasks.isEmpty();
	}
	
	/**
	 * Return the number of remaining tasks to be executed.
	 */
	public synchronized int size() {
		return tasks.size();
	}

	/**
	 * Check if the given task is in the queue already and will be executed.
	 */
	public synchronized boolean contains(Runnable task) {
		return tasks.contains(task);
	}

	/**
	 * Remove the given task from the queue if it is still enqueued.
	 *
	 * @return True if this is such a task.
	 */
	public synchronized boolean remove(Runnable task) {
		// Removes only the first equal occurrence.
		boolean b = tasks.remove(task);
		notifyAll();
		return b;
	}
	
	// Waits up to maxWait ms for a task; returns null and releases the worker thread when none arrives.
	private synchronized Runnable nextTask(int maxWait) {
		// The wait happens once, not in a loop. A timeout, an interrupt, or a wakeup from clear or
		// remove that leaves the list empty ends the worker.
		if (tasks.isEmpty()) {
			try {
				wait(maxWait);
			} catch (InterruptedException e) {}
			if (tasks.isEmpty()) {
				// Cleared under the lock so the next add starts a fresh worker.
				thread = null;
				return null;
			}
		}
		// Tasks run first in, first out.
		return (Runnable) tasks.removeFirst();
	}
	private final LinkedList tasks = new LinkedList();
	private boolean running;
	private Thread thread;
	
	private static final int MAX_WAIT = 5000;
}

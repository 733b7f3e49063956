/*
 * Runs posted Runnables one at a time, in posting order, on a single worker thread that starts
 * when the class loads. postTask wraps each Runnable in a Task2 tagged with an int type. It drops
 * the task when too many of that type are already waiting or running, and otherwise wakes the
 * worker. The worker waits on the tasks list while it is empty, removes the head, runs it, and
 * pauses 100 ms before taking the next.
 */
package basic.common.cache2;

import java.util.ArrayList;

public class TaskQueue {
	private static TaskQueue instance = new TaskQueue();
	private static WorkerThread worker;
	/**
	 * This list is both the queue and the monitor the worker waits on and postTask notifies.
	 */
	private static ArrayList<Task2> tasks = new ArrayList<TaskQueue.Task2>();
	
	private static Task2 current;
	
	class WorkerThread extends Thread {
		@Override
		public void run() {
			try {
				// Exceptions thrown by a task are caught inside the loop, so the worker carries on
				// with the next task. Any exception outside that inner block, such as an interrupt
				// during wait, ends the thread for good.
				while (true) {
					synchronized (tasks) {
						// 没任务时候，等待
						while(tasks.size() == 0) 
							tasks.wait();
					}

					current = pollTask();

					if (current == null)
						continue;
					try {
						current.action.run();
						// 标示完成
						current.done = true;
						// done is set before the pause, so canEnqueue treats the task as finished
						// during these 100 ms.
						sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}

					current = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				current = null;
			}
		}
	}

	class Task2 {
		int type;
		Runnable action;
		boolean done;
	}

	private TaskQueue() {
		worker = new WorkerThread();
		worker.start();
	}

	public static TaskQueue getInstance() {
		return instance;
	}

	public synchronized void postTask(int type, Runnable action) {
		if (canEnqueue(type)) {
			Task2 task = new Task2();
			task.type = type;
			task.action = action;
			addTask(task);
			
			notifyWorker();
		}
	}

	private synchronized void notifyWorker() {
		// 通知后台
		synchronized (tasks) {
			tasks.notify();
		}
	}

	private synchronized void addTask(Task2 task) {
		tasks.add(task);
	}

	/**
	 * Worked examples: with two tasks of a type waiting, a new one of that type is refused. With
	 * one waiting and one of that type still running, it is refused too. With one waiting and none
	 * running, it is accepted, making two waiting.
	 */
	private synchronized boolean canEnqueue(int type) {
		int sameCount = 0;

		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).type == type) {
				sameCount++;
			}

			if (sameCount >= 2) {
				return false;
			}
		}

		try {
			if (current != null && !current.done && current.type == type
					&& sameCount >= 1) {
				return false;
			}
		} catch (Exception e) {
		}

		return true;
	}

	private synchronized Task2 pollTask() {
		if (tasks.size() == 0)
			return null;

		return tasks.remove(0);
	}
}

package rca.rc.android.threadpool;

import java.util.PriorityQueue;

/**
 * A page of tasks: execute queues a task by priority (smaller value first) and runs up to
 * simulTask of them at once, each on its own thread. With auto-destroy on, the page is destroyed
 * when its last task finishes; a destroyed page drops queued tasks and accepts no new ones.
 */
public class ThreadPage extends TaskHolder {

	private int priority;
	private int simulTask = 1;
	private boolean autoDestory = true;
	private boolean destroyed = false;
	private int running = 0;
	private PriorityQueue<AsyncTask> tasks = new PriorityQueue<AsyncTask>(11, new PriorityComparator());

	public ThreadPage(int priority) {
		this.priority = priority;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	public synchronized void setSimulTask(int simulTask) {
		this.simulTask = simulTask;
	}

	public synchronized void setAutoDestory(boolean autoDestory) {
		this.autoDestory = autoDestory;
	}

	@Override
	protected boolean isAutoDestory() {
		return autoDestory;
	}

	public synchronized void execute(Runnable runnable, int priority) {
		if (destroyed) {
			return;
		}
		tasks.add(new AsyncTask(priority, runnable, this));
		scheduleNext();
	}

	private void scheduleNext() {
		while (running < simulTask && !tasks.isEmpty()) {
			running++;
			new Thread(tasks.poll()).start();
		}
	}

	@Override
	protected synchronized void taskFinsh(AsyncTask task) {
		running--;
		if (running == 0 && tasks.isEmpty() && isAutoDestory()) {
			destroy();
		} else {
			scheduleNext();
		}
	}

	public synchronized void destroy() {
		destroyed = true;
		tasks.clear();
	}
}

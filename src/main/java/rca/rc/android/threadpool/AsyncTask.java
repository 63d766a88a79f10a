/*
 * Wraps a Runnable with a priority and an optional owner, which is told before and after the work
 * runs.
 */
package rca.rc.android.threadpool;

public class AsyncTask implements Runnable, Priority {

	private int priority;
	private Runnable executor;
	private TaskHolder owner;
	
	public AsyncTask(int priority, Runnable executor, TaskHolder owner) {
		this.priority = priority;
		this.executor = executor;
		this.owner = owner;
	}
	@Override
	public void run() {
		if (owner != null) {
			owner.taskBegin(this);
		}
		if (executor != null) {
			executor.run();
		}
		// If the wrapped work throws, this finish call is skipped.
		if (owner != null) {
			owner.taskFinsh(this);
		}
	}
	@Override
	public int getPriority() {
		return priority;
	}
}

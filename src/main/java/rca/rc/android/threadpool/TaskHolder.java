/*
 * Owner hooks for a group of tasks; AsyncTask calls taskBegin and taskFinsh around its work. By
 * default the holder has no tasks, returns none, and reports auto-destroy as true.
 */
package rca.rc.android.threadpool;

public abstract class TaskHolder {
	
	public abstract int getPriority();
	
	protected AsyncTask getNextTask() {
		return null;
	}
	
	protected void removeTask(AsyncTask task) {
		
	}
	protected boolean hasTask() {
		return false;
	}
	
	protected boolean isAutoDestory() {
		return true;
	}
	
	protected void locked() {
		
	}
	
	protected void taskBegin(AsyncTask task) {
		
	}
	
	protected void taskFinsh(AsyncTask task) {
		
	}
}

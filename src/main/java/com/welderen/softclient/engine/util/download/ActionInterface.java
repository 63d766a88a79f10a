/*
 * Declares the actions on a single download task (queue, delete, pause, stop) and on every task at
 * once.
 */
package com.welderen.softclient.engine.util.download;

public interface ActionInterface {
	public void addWait(DownloadTask dt);
	public void taskDelete(DownloadTask dt);
	public void taskPause(DownloadTask dt);
	public void taskStop(DownloadTask dt);
	public void taskAllWait();
	public void taskAllStop();
	public void emptyTaskList();
}

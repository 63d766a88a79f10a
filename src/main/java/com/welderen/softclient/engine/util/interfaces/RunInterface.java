/*
 * Declares a start step and a run step for a task.
 */
package com.welderen.softclient.engine.util.interfaces;

public interface RunInterface {
	// 启动任务
	void start();

	// 运行获得数据
	void run();

}

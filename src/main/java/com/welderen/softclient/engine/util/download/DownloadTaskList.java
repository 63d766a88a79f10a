/*
 * Holds the download tasks in memory, restores them from the database on construction, and admits
 * new ones from a Bundle after checking local files, the database and the SD card. startTaskList
 * walks the list and starts WAIT tasks until startNumber reaches DOWNLOAD_THREAD_NUMBER. A task
 * raises the count only when taskStart accepts it. The count drops in endRun, which each finished
 * run calls and which refills the slots unless the list is exiting. Pausing or stopping a task
 * frees its slot only later, through that endRun. The task callbacks and the bulk operations lock
 * on the list itself.
 */
package com.welderen.softclient.engine.util.download;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.welderen.softclient.engine.util.contants.Common;
import com.welderen.softclient.engine.util.download.db.DownDBModel;
import com.welderen.softclient.engine.util.service.DownloadService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 下载列表
 */
public class DownloadTaskList extends ArrayList<DownloadTask> implements
		ActionInterface, DownloadTask.TaskInterface {
	private static final long serialVersionUID = -6431031425579888074L;
	// 上下文
	private Context mContext = null;
	// 启动数量
	private int startNumber = 0;
	private FeedbackInterface feedbackInterface = null;// 视图更新信息接口
	// 退出状态
	private boolean isExit = false;
	// 文件已存在
	private boolean isExistDbFile = false;

	/**
	 * 构造，从数据库恢复下载列表
	 * 
	 * @param context
	 */
	public DownloadTaskList(Context context, FeedbackInterface feInterface) {
		mContext = context;
		this.feedbackInterface = feInterface;
		DownDBModel downDB = new DownDBModel(mContext);
		downDB.getDownloadList(this);// 首先在这里获取下载列表
		downDB.close();
	}

	/**
	 * 读取已下载过的文件
	 */
	public void addTask(Cursor cursor) {
		// The do-while reads the current row before moving on, so the cursor must already sit on a
		// row; an empty cursor must not reach this method.
		do {
			DownloadTask downloadTask = new DownloadTask(mContext, this,
					feedbackInterface);
			downloadTask.setId(cursor.getInt(cursor
					.getColumnIndex("_id")));
			downloadTask.setImageUrl(cursor.getString(cursor
					.getColumnIndex("ImgUrl")));
			downloadTask.setTitle(cursor.getString(cursor
					.getColumnIndex("Title")));
			downloadTask.setUrl(cursor.getString(cursor
					.getColumnIndex("Url")));
			downloadTask.setType(cursor.getString(cursor
					.getColumnIndex("Type")));
			downloadTask.setConnectType(cursor.getString(cursor
					.getColumnIndex("ConnectType")));
			// setState and setDownloadSize save the record, so each row is written back to the
			// database while it is rebuilt.
			downloadTask.setState(cursor.getInt(cursor
					.getColumnIndex("State")));
			downloadTask.setFileSize(cursor.getInt(cursor
					.getColumnIndex("Size")));
			downloadTask.setDownloadSize(cursor.getInt(cursor
					.getColumnIndex("Downloaded_Size")));
			downloadTask.setLocalPath(cursor.getString(cursor
					.getColumnIndex("Local_Path")));
			this.add(downloadTask);
			// A fresh task has no worker, so a row stored as START goes back to WAIT and can be
			// picked up by startTaskList.
			if (downloadTask.getState() == DownloadTask.STATE_START) {
				taskWait(downloadTask);
			}
		} while (cursor.moveToNext());
		// Starting runs once, after every row is added, so up to three WAIT tasks in list order
		// get the slots.
		this.startTaskList();
	}

	/**
	 * 添加下载任务
	 */
	public void addTask(Bundle millBundle) {
		// 判断记录是否在列表里已存
		DownloadTask downloadTask = new DownloadTask(mContext, this,
				feedbackInterface);
		downloadTask.addBundle(millBundle);
		boolean isExistence = downloadTask.readInfo();// 数据库中是否已有该下载文件信息
		System.out.println("isExistence=" + isExistence);
		boolean isExistLocalFile = false;// 检查该下载文件在本地是否已经存在
		// Type must be an integer string, or parseInt throws; 101 is the only type that skips the
		// SD card check, and any other type returns without adding a task when no card is found.
		int type = Integer.parseInt(downloadTask.getType());
		DownloadSearchInterface downloadSearch = new DownloadSearchLocalFile(
				mContext);
		isExistLocalFile = downloadSearch.matchSameLocalVideo(
				downloadTask.getTitle(), type);

		boolean isExistSDCard = true;
		// 系统所自带的目录不需要检查SDCARD
		if (DownloadTask.DOWNLOAD_PATH_SYSTEM != type) {
			isExistSDCard = downloadSearch.isExistSDCard();
			if (!isExistSDCard) {
				if (!DownloadService.getDownAPK()) {
					Common.setToastHint(mContext, "请先插入SD后,再下载文件!");
				}
				return;
			}
		}
		System.out.println(" exist ======sdcard has record: "
				+ isExistLocalFile + "   ======= db has record: "
				+ isExistence);
		// A matching local file takes precedence over a database record, and a task is queued only
		// when neither exists; a local match saves the record as COMPLETE without adding it to the
		// list.
		if (isExistLocalFile) {
			downloadTask.setState(downloadTask.STATE_COMPLETE);
			feedbackInterface.feedBack(FeedbackInterface.FILE_EXIST);
			if (!DownloadService.getDownAPK()) {
				Common.setToastHint(mContext, "文件已经存在!");
			}
		} else if (isExistence) { // 数据库中已存在
			if (downloadTask.getState() == DownloadTask.STATE_COMPLETE) {
				feedbackInterface.feedBack(FeedbackInterface.FILE_EXIST);
				if (!DownloadService.getDownAPK()) {
					Common.setToastHint(mContext, "文件已经存在!");
				}
			} else {
				feedbackInterface
						.feedBack(FeedbackInterface.FILE_IS_DOWNLOADING);
				if (!DownloadService.getDownAPK()) {
					Common.setToastHint(mContext, "下载队列中已存在该文件!");
				}
			}
		} else { // 数据库和本地均不存在的情况
			downloadTask.saveInfo(); // 暂存到动态数据库中
			downloadTask.readInfo(); // 查出所有字段信息带_id的东西
			synchronized (this) {
				super.add(downloadTask);
			}
			// The new task must be in WAIT before startTaskList, since taskStart accepts only WAIT
			// tasks.
			this.taskWait(downloadTask);
			this.startTaskList();
			feedbackInterface.feedBack(FeedbackInterface.FILE_DOWNLOAD_OK);
			if (!DownloadService.getDownAPK()) {
				Common.setToastHint(mContext, "文件已添加到下载列表!");
			}
		}
	}

	/**
	 * 下载任务完成
	 */
    @Override
	public synchronized void taskComplete(DownloadTask downloadTask) {
		System.out.println(downloadTask.getId()
				+ " Complete Download task !!!" + downloadTask.object.toString());
		// Called from the task's complete() just before endRun, so the finished task leaves the
		// list while endRun still frees its slot.
		this.remove(downloadTask);
		feedbackInterface.feedBack(downloadTask.getId());// 更新显示信息
	}

	/**
	 * 下载任务结束
	 */
    @Override
	public synchronized void endRun(DownloadTask downloadTask) {
		System.out.println(downloadTask.getId() + " endRun Download task !!!"
				+ downloadTask.object.toString());
		// The count drops before the refill, so a finished run makes room for one more waiting
		// task; after exitDownloadTaskList nothing new starts.
		startNumber--;
		feedbackInterface.feedBack(downloadTask.getId());
		if (!isExit)
			this.startTaskList();
	}

	/**
	 * 启动列表
	 * 
	 */
	private synchronized void startTaskList() {
		DownloadTask _downloadTask = null;
		for (Iterator<DownloadTask> iterator = this.iterator(); iterator
				.hasNext();) {
			_downloadTask = iterator.next();
			// Example: with two running and three waiting, the first waiting task starts, the
			// count reaches 3 and the loop stops; tasks that refuse to start use no slot.
			if (startNumber >= DownloadTask.DOWNLOAD_THREAD_NUMBER) {
				break;
			} else {
				if (_downloadTask.taskStart()) {
					startNumber++;
					feedbackInterface.feedBack(_downloadTask.getId());
				}
			}
		}
		System.out.println("Downloading the number of threads:" + startNumber);
	}

    /**
     * 任务等待
     * @param downloadTask
     */
	private void taskWait(DownloadTask downloadTask) {
		downloadTask.taskWait();
	}

	/**
	 * 等待任务
	 */
	@Override
	public void addWait(DownloadTask downloadTask) {
		System.out.println(downloadTask.getId() + " Wait Download task !!!"
				+ downloadTask.object.toString());
		// Moving a running task to WAIT drops its connection, and its slot comes back only when
		// its run() ends and calls endRun.
		this.taskWait(downloadTask);
		this.startTaskList();
		feedbackInterface.feedBack(downloadTask.getId());
	}

	/**
	 * 等待所有任务
	 */
	@Override
	public synchronized void taskAllWait() {
		DownloadTask _downloadTask = null;
		for (Iterator<DownloadTask> iterator = this.iterator(); iterator
				.hasNext();) {
			_downloadTask = iterator.next();
			if (_downloadTask.getState() != DownloadTask.STATE_START) {
				this.taskWait(_downloadTask);
			}
		}
	}

	/**
	 * 暂停任务
	 * 
	 * @param downloadTask
	 */
	@Override
	public void taskPause(DownloadTask downloadTask) {
		System.out.println(downloadTask.getId() + " Pause Download task !!!"
				+ downloadTask.object.toString());
		downloadTask.pause();
		feedbackInterface.feedBack(downloadTask.getId());
	}

	/**
	 * 停止任务
	 * 
	 * @param downloadTask
	 */
	@Override
	public void taskStop(DownloadTask downloadTask) {
		System.out.println(downloadTask.getId() + " Stop Download task !!!"
				+ downloadTask.object.toString());
		downloadTask.stop();
		feedbackInterface.feedBack(downloadTask.getId());
	}

	/**
	 * 停止所有任务
	 */
	@Override
	public synchronized void taskAllStop() {
		DownloadTask _downloadTask = null;
		for (Iterator<DownloadTask> iterator = this.iterator(); iterator
				.hasNext();) {
			_downloadTask = iterator.next();
			// Paused, failed and completed tasks keep their state; only running or waiting ones
			// are stopped.
			if (_downloadTask.getState() == DownloadTask.STATE_START
					|| _downloadTask.getState() == DownloadTask.STATE_WAIT) {
				this.taskStop(_downloadTask);
			}
		}
	}

	/**
	 * 删除任务
	 */
	@Override
	public void taskDelete(DownloadTask downloadTask) {
		System.out.println(downloadTask.getId() + " Delete Download task !!!"
				+ downloadTask.object.toString());
		downloadTask.remove();
		synchronized (this) {
			this.remove(downloadTask);
		}
		feedbackInterface.feedBack(downloadTask.getId());
	}

	/**
	 * 清空列表
	 */
	@Override
	public synchronized void emptyTaskList() {
		DownloadTask _downloadTask = null;
		// 遍历副本，taskDelete会从本列表中移除任务
		for (Iterator<DownloadTask> iterator = new ArrayList<DownloadTask>(
				this).iterator(); iterator.hasNext();) {
			_downloadTask = iterator.next();
			this.taskStop(_downloadTask);
			this.taskDelete(_downloadTask);
		}
		this.clear();
	}

	/**
	 * 退出
	 */
	public synchronized void exitDownloadTaskList() {
		// The flag is raised first so endRun calls from the runs being halted start no other
		// tasks; running tasks are saved as WAIT.
		isExit = true;
		DownloadTask _downloadTask = null;
		for (Iterator<DownloadTask> iterator = this.iterator(); iterator
				.hasNext();) {
			_downloadTask = iterator.next();
			if (_downloadTask.getState() == DownloadTask.STATE_START) {
				this.taskWait(_downloadTask);
			}
		}
	}
}

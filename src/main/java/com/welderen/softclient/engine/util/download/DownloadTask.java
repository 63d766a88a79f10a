/*
 * Stores one download as a keyed record (id, URL, title, type, state, sizes, local path) and runs
 * it on a worker started through PactListRun. taskStart builds a fresh DownloadFile and
 * DownloadEngine only for a task in STATE_WAIT with no worker. run() then resumes from any bytes
 * already on disk, connects, picks the save folder from the type code and streams the data. Every
 * exit from run() releases the engine and the file, clears all three handles so the task can start
 * again, and calls complete(), which reports back through TaskInterface. pause, stop and taskWait
 * share one release routine and differ only in the state they save.
 */
package com.welderen.softclient.engine.util.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.welderen.softclient.engine.util.container.DataEntity;
import com.welderen.softclient.engine.util.download.db.DownDBModel;
import com.welderen.softclient.engine.util.interfaces.PactListRun;
import com.welderen.softclient.engine.util.interfaces.RunInterface;
import com.welderen.softclient.engine.util.service.DownloadService;

/**
 * 类说明：下载任务
 */
public class DownloadTask extends DataEntity implements RunInterface,
		DEInterface {
	private static final long serialVersionUID = 3085427199566429379L;
	// 执行此线程的上下文
	private static Context mContext = null;
	// 等待
	public static final int STATE_WAIT = 0;
	// 开始
	public static final int STATE_START = 1;
	// 暂停
	public static final int STATE_PAUSE = 2;
	// 完成
	public static final int STATE_COMPLETE = 3;
	// 错误
	public static final int STATE_ERROR = 4;
	// 停止
	public static final int STATE_STOP = 5;

	/* 高优先级 */
	public static final int TYPE_PRIORITY_HIGH = 2;
	/* 一般优先级 */
	public static final int TYPE_PRIORITY_GENERAL = 1;

	/* 下载的文件保存在系统文件夹 */
	public static final int DOWNLOAD_PATH_SYSTEM = 101;
	/* 下载文件保存在sdcard */
	public static final int DOWNLOAD_PATH_SDCARD = 102;

	/* 手机软件每次下载线程供3个 */
	public static final int DOWNLOAD_THREAD_NUMBER = 3;

	private TaskInterface taskInterface = null;
	private FeedbackInterface feedbackInterface = null;
    // 运行
	private PactListRun pactListRun = null;
    // 下载引擎
	private DownloadEngine de = null;
    // 下载文件
	private DownloadFile file = null;

	public Object object = null;

	/**
	 * The context is kept in a static field, so each construction replaces the context used by
	 * every task; this form leaves both callback interfaces null.
	 */
	public DownloadTask(Context context) {
		mContext = context;
	}

	/**
	 * Seeds every record key with a blank value and _id 0, so each getter has an entry to read
	 * before a Bundle or cursor fills the record.
	 */
	public DownloadTask(Context context, TaskInterface tInterface,
			FeedbackInterface fInterface) {
		this.mContext = context;
		this.put("_id", 0);
		this.put("ImgUrl", "");
		this.put("Title", "");
		this.put("Url", "");
		this.put("Type", "");
		this.put("State", "");
		this.put("Size", "");
		this.put("Downloaded_Size", "");
		this.put("Local_Path", "");
		this.taskInterface = tInterface;
		this.feedbackInterface = fInterface;

		object = new Object();
	}

	@Override
	public void run() {
		try {
			de.setConnectionType(1);
			Long length = DownloadFile.getFileSize(mContext, this.getLocalPath(),
					this.getTitle());// 刚添加到下载列表，总量（文件总大小）为0，所以要检查是否存在
			// A partial file on disk moves progress to its length, so the connection below asks
			// for data from that offset. If that already covers a known size, the throw skips the
			// download. Example: with Size 2000 and 2000 bytes on disk, error() first sets ERROR,
			// then complete() in finally sets COMPLETE.
			if (length > 0) {
				this.setDownloadSize(length);// 更新下载量
				if (this.getDownloadSize() >= this.getFileSize()
						&& this.getFileSize() > 0)
					throw new Exception("Download complete !!"); // 直接抛入异常处理的地方下载完成
			}

			if (de.getConnected(getUrl(), this.getDownloadSize(),
					this.getFileSize(), this.getConnectType()) == -1)// 参数表示服务器从什么位置开始下载的
				throw new Exception("Download Connection Error !!!");

			// The type is compared as a string: codes 102, 103 and 104 choose fixed folders on
			// external storage, and any other value, including the system code 101, saves under
			// the app's internal files directory.
			file.setFileName(this.getTitle());

			// 设定下载文件保存的路径位置
			// 在DownloadTask实例中setLocalPath和setType
			// 同时设定
			if ("102".equals(this.getType())) {
				this.setLocalPath("/sdcard/OWVideoDownloads");
				file.setLocalPath("/sdcard/OWVideoDownloads");
			} else if ("103".equals(this.getType())) {
				this.setLocalPath("/sdcard/OWVideoDownloads/RINGING");
				file.setLocalPath("/sdcard/OWVideoDownloads/RINGING");
			} else if ("104".equals(this.getType())) {
				this.setLocalPath("/sdcard/OWVideoDownloads/MV");
				file.setLocalPath("/sdcard/OWVideoDownloads/MV");
			} else {
				System.out.println("mContext.getFilesDir().toString():"
						+ mContext.getFilesDir().toString());
				this.setLocalPath(mContext.getFilesDir().toString());
				file.setLocalPath(mContext.getFilesDir().toString());
			}

			long fileSize = de.getFileSize(); // 获取下载文件的大小

			if (fileSize < 1)
				throw new Exception("Download for file failed !!!");

			this.setFileSize(fileSize);
			file.setSaveFileSize(this.getDownloadSize());
			file.setLocalPath(this.getLocalPath()); // 设置当前文件的路径

			if (file.creatFile() == false) // 创文件
				throw new Exception("Failed to create file !!!");

			// 开始从网上下载数据
			de.startDownload(this, file);

		} catch (Exception e) {
			e.printStackTrace();
			this.error();
		} finally {
			if (de != null) {
				de.disConnected();
			}
			if (file != null) {
				file.close();
			}

			// Clearing the three handles is what lets taskStart accept this task again; complete()
			// comes last because it hands the slot back to the list, which may start other tasks
			// at once.
			pactListRun = null;
			de = null;
			file = null;
			System.gc();
			this.complete();
		}
	}

	/**
	 * pause, stop and taskWait drop the connection under a running download; keeping those states
	 * stops that interruption from being saved as ERROR. The toast is skipped while
	 * DownloadService reports an APK download.
	 */
	private void error() {
		// 判断错误前状态，如果是暂停、停止、等待状态就不修改成错误状态
		if (this.getState() != STATE_PAUSE && this.getState() != STATE_STOP
				&& this.getState() != STATE_WAIT) {
			this.setState(STATE_ERROR);
			if (!DownloadService.getDownAPK())
				feedbackInterface.tipToast("下载失败!");
		}
	}

	private void complete() {
		// Completion needs a known size and progress at or past it; endRun is called either way,
		// so the list always gets the running slot back.
		if (this.getFileSize() > 0 && this.getFileSize() <= this.getDownloadSize()) {
			this.setState(STATE_COMPLETE);
			taskInterface.taskComplete(this);
			if (!DownloadService.getDownAPK()) {
				feedbackInterface.tipToast("文件已经下载完毕!");
				feedbackInterface.feedBack(FeedbackInterface.FILE_DOWNLOAD_COMPLETE);

				// 发送广播进行扫描SD卡文件
				scanSdCard();
			}
		}
		taskInterface.endRun(this);
	}

	/**
	 * 置等待
	 */
	public void taskWait() {
		// The state is set before the connection is dropped, so a run() failing from the drop
		// finds WAIT in error() and keeps it; pactListRun stays set, so taskStart refuses this
		// task until that run() reaches finally.
		this.setState(STATE_WAIT);
		if (de != null) {
			de.disConnected();
			de = null;
		}

		if (file != null) {
			file.close();
			file = null;
		}
	}

	/**
	 * 执行下载
	 */
	public boolean taskStart() {

		// All three handles null plus STATE_WAIT is the only case that starts; any other task
		// returns false, and the list counts a slot only on true.
		if (pactListRun == null && de == null && file == null
				&& this.getState() == STATE_WAIT) {
			this.setState(STATE_START);
			file = new DownloadFile(mContext);
			de = new DownloadEngine(mContext);
			pactListRun = new PactListRun();
			pactListRun.execute(this);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		// Same release as taskWait, saving PAUSE instead; the interrupted run() then ends through
		// error(), which leaves PAUSE in place.
		this.setState(STATE_PAUSE);
		if (de != null) {
			de.disConnected();
			de = null;
		}

		if (file != null) {
			file.close();
			file = null;
		}

	}

	/**
	 * 停止
	 */
	public void stop() {
		this.setState(STATE_STOP);
		if (de != null) {
			de.disConnected();
			de = null;
		}
		if (file != null) {
			file.close();
			file = null;
		}

	}

	/**
	 * 删除
	 */
	public void remove() {
		this.pause();
		DownDBModel downDB = new DownDBModel(mContext);
		downDB.deleteDownloadTask(this);
		downDB.close();
		DownloadFile.delete(mContext, this.getLocalPath(), this.getTitle());
	}

	/**
	 * 设置已下载量
	 */
	public void setDownloadSize(long length) {
		// A zero length never overwrites positive progress: with 500 stored, setDownloadSize(0) is
		// ignored, while 0 is still written over a blank or zero value. Each accepted value
		// refreshes the view and saves the record.
		if (length != 0 || this.getDownloadSize() <= 0) {
			this.put("Downloaded_Size", length + "");
			// 更新主界面视图
			feedbackInterface.feedBack(this.getId());
			// 保存下载记录
			saveInfo();
		}
	}

	/**
	 * 只设置已下载量
	 * @param length
	 */
	public void setDownloadedSize(long length) {
		if (length != 0 || this.getDownloadSize() <= 0) {
			this.put("Downloaded_Size", length + "");
		}
	}

	/**
	 * 显示当前下载进度
	 */
	public long getDownloadSize() {
		long number = this.getLong("Downloaded_Size");
		if (number > 0)
			return number;
		else
			return 0;
	}

	/**
	 * 置状态
	 * 
	 * @param i
	 */
	public void setState(int i) {
		this.put("State", i + "");
		saveInfo();
	}

	/**
	 * 置文件大小
	 * 
	 * @param size
	 */
	public void setFileSize(long size) {
		// Refreshes the view but does not save; the size reaches the database with the next
		// saveInfo, for instance from setState, which saves on every call.
		this.put("Size", size + "");
		// 更新主界面视图
		feedbackInterface.feedBack(this.getId());
	}

	public void setDownloadedFileSize(long size) {
		this.put("Size", size + "");
	}

	/**
	 * 置本地路径
	 */
	public void setLocalPath(String path) {
		this.put("Local_Path", path);
	}

	/**
	 * 置影像
	 * 
	 * @param imgUrl
	 */
	public void setImageUrl(String imgUrl) {
		this.put("ImgUrl", imgUrl);
	}

	/**
	 * 置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.put("Title", title);

	}

	public void setType(String type) {
		this.put("Type", type + "");

	}

	public void setConnectType(String connectType) {
		this.put("ConnectType", connectType);

	}

	/**
	 * 置Url
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.put("Url", url);
	}

	/**
	 * 保存信息倒数据库
	 */
	public void saveInfo() {
		DownDBModel downDB = new DownDBModel(mContext);
		downDB.saveDownloadInfo(this);
		downDB.close();
	}

	/**
	 * 显示文件大小
	 */
	private String fileSize = null;

	public long getFileSize() {
		long number = this.getLong("Size");
		if (number > 0)
			return number;
		else
			return 0;
	}

	/**
	 * Returns the cached text once a positive size has been formatted; a zero size is formatted
	 * again on each call. Example: 1572864 bytes gives 1536 kb, which is at least 1024, so the
	 * result is 1.5 mb; 1536 bytes gives 1.5 kb.
	 */
	public String getFileSizeUnits() {

		if (fileSize != null)
			return fileSize;

		String units = " kb";
		// An empty or non-positive Size is read as 0.
		float number = this.getFileSize();
		number = number / 1024f;
		if (number >= 1024) {
			number = number / 1024;
			units = " mb";
		}
		// 保留2小数点
		number = Math.round(number * 100) / 100f;
		if (number > 0) {
			// 获取已下载文件大小
			fileSize = String.valueOf(number) + units;
		}
		return String.valueOf(number) + units;
	}

	/**
	 * Id
	 * 
	 * @return
	 */
	public int getId() {
		return this.getInt("_id");
	}

	/**
	 * 本地路径
	 */
	public String getLocalPath() {
		return this.getString("Local_Path");
	}

	/**
	 * 标题
	 */
	public String getTitle() {
		return this.getString("Title");
	}

	/**
	 * 影像
	 */
	public String getImageUrl() {
		return this.getString("ImgUrl");
	}

	/**
	 * 状态
	 */
	public int getState() {
		return this.getInt("State");
	}

	/**
	 * 获取类型
	 */
	public String getType() {
		return this.getString("Type");
	}

	public String getConnectType() {
		return this.getString("ConnectType");
	}

	/**
	 * Url
	 */
	public String getUrl() {
		return this.getString("Url");
	}

	/**
	 * 设置id
	 */
	public void setId(int id) {
		this.put("_id", id + "");

	}

	/**
	 * 读信息
	 */
	public boolean readInfo() {
		DownDBModel downDB = new DownDBModel(mContext);
		boolean bool = downDB.getDownloadItem(this);
		downDB.close();
		return bool;
	}

	@Override
	public void start() {

	}

	/**
	 * 引发一个事件给系统的的广播接收者扫描SDCard时，同时也通知文件改变.
	 */
	private void scanSdCard() {
		// 目前sdcard是否已挂载
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// Asking the media scanner to scan the downloaded file makes it pick up the new file.
			Intent mediaIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(new java.io.File(this.getLocalPath(),
							this.getTitle())));
			mContext.sendBroadcast(mediaIntent);
		}
	}

	/**
	 * Callbacks from a task to its owning list: endRun after every run, and taskComplete just
	 * before it when the download finished; addTask takes a cursor over stored download rows.
	 */
	public interface TaskInterface {
		void addTask(Cursor cursor);

		void endRun(DownloadTask downloadTask);

		void taskComplete(DownloadTask downloadTask);
	}
}

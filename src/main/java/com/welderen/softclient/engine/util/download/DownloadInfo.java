/*
 * Loads the list of finished downloads from the database as soon as it is built. Separately, it
 * formats the title, state and percentage of one queued task into static fields that the static
 * getters return. Those fields are shared by every caller and hold the last task passed to
 * readDownloadInfo.
 */
package com.welderen.softclient.engine.util.download;

import android.content.Context;

import com.welderen.softclient.engine.util.download.db.DownDBModel;
import com.welderen.softclient.engine.util.service.DownloadService;

import java.util.List;

public class DownloadInfo {

	public static String fileTitle = "";
	public static String filePercentage = "";
	public static int fileStatus = -1;
	public List<DownloadTask> downloadedList;
    Context mContext;    
    public DownloadInfo(Context context){
    	  mContext = context;
    	  readDBInfo();
    }
    
    public void readDBInfo() {
    	DownDBModel dbModel = new DownDBModel(mContext);
    	downloadedList = dbModel.getDownloadedItem();    //从数据库获取已下载列表，赋值给全局变量 downloadedList
    	dbModel.close();
    }
    
    /**
     * 获取任务的已下载列表
     * @return List<DownloadTask>
     */
    public List<DownloadTask> getTaskDownloadedList(){
    	return downloadedList;
    }
    
    /**
     * position must be a valid index in DownloadService.taskList. Example: 512 of 2048 bytes gives
     * "25% "; the value is clamped to 0–100, and a size of 0 shows "0% ".
     */
    public static void readDownloadInfo(int position){
    	DownloadTask task = DownloadService.taskList.get(position);
    	fileTitle = task.getTitle();
    	fileStatus = task.getState();
    	long percentage = 0;
    	if(task.getFileSize() > 0){
    		long dseL = task.getDownloadSize();
            long fileSizeL = task.getFileSize();
    	    percentage = dseL*100/fileSizeL;
    	}
    	if(percentage > 0){
    		if(percentage > 100){
    			percentage = 100;
    		}
    	}else{
    		percentage = 0;
    	}
    	filePercentage = new StringBuilder(String.valueOf(percentage)).append("% ").toString();
    }
    public static int getStatus(){
    	return fileStatus;
    }
    public static String getTitle(){
    	return fileTitle;
    }
    public static String getPercent(){
    	return filePercentage;
    }
}

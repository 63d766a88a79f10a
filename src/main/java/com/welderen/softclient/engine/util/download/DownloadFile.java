/*
 * Manages the local file that a download writes into, either in a given directory or in the app's
 * private files area when no path is set. Callers set the name, path and saved length, then call
 * creatFile to open the write and read streams. write appends through fos, and available reports
 * the file's current size through fis, which DownloadEngine saves as progress. close releases
 * every stream so that creatFile can run again; the static helpers delete, measure and rename
 * files without an instance.
 */
package com.welderen.softclient.engine.util.download;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class DownloadFile implements DEFileOperateInterface{
	/**
	 * Append stream that receives every written byte.
	 */
	private FileOutputStream fos = null;
	
	/**
	 * Opened and moved to length, but the data goes through fos.
	 */
	private RandomAccessFile raf = null; // 下载
    
	/**
	 * Opened at offset 0 and never read, so its available() equals the bytes now in the file.
	 */
	private FileInputStream fis = null;
    
	private String localPath = null;
	
    /**
     * Bytes already saved; 0 means start a new file, so creatFile clears any leftover content.
     */
    private long length = 0;
    
    private Context mContext = null;
    
    private String fileName = null;
  
	 public DownloadFile(Context context){
		 mContext = context;
	 }
	 
	 /******************************************************
	     * 设定存储下载信息的文件
	     * @param fileName  文件的名称
	     ******************************************************/
	public void setFileName(String fileName){
		this.fileName = fileName;
	}
	
    
    /**
     * 设定存储的文件路径
     */
    public void setLocalPath(String localPath){
    	// Null or empty paths are rejected. The directory is only created here for three fixed
    	// paths; any other path must already exist before creatFile.
    	if(localPath == null
    			|| localPath.length() < 1){
    			throw new NullPointerException("Parameters can not be empty !!!");
    		}
    	  if(localPath.equals("/sdcard/OWVideoDownloads")
    			    || localPath.equals("/sdcard/OWVideoDownloads/RINGING")
    			    || localPath.equals("/sdcard/OWVideoDownloads/MV")){
    		  File sdCardDir = new File(localPath); 
    	      if(!sdCardDir.exists()){
    	          sdCardDir.mkdirs();    
    	      }
    	   }
          this.localPath = localPath;
    }
	    
	    
	 /******************************
     * 设定存储文件的大小
     * @param leng  文件大小
     *****************************/
    public void setSaveFileSize(long leng){
    	length = leng;
    }
    
    
    /********************************
     * 判断文件是否存在
     * @return boolean 存在放回true，否则返回false
     *******************************/
    public boolean isExistFile(){
    	
    	if(localPath == null || fileName == null){
    		throw new NullPointerException();
    	}
    	File file = new File(localPath,fileName);
    	boolean validateFileName = file.exists();
    	
    	return validateFileName;
    }
    
    /**
     * 获取包含目录下的文件名称
     * @return
     */
    public List<String> getSubFileNames(){
    	
    	if(localPath == null){
    		throw new NullPointerException();
    	}
    	List<String> list = null;
    	
    	File file = new File(localPath);
    	if(!file.exists()){
    		file.mkdirs();
    	}
    	
    	File[] files = file.listFiles();
    	int l = files == null ? 0 : files.length;
    	// Returns null rather than an empty list when the directory has no entries; names of
    	// subdirectories are left out.
    	if( l > 0 ){
    		list = new ArrayList<String>();
    		for(int i = 0; i < l; i++){
    			File tempFile = files[i];
    			
    			if(!tempFile.isDirectory()){
    				list.add(tempFile.getName());	
    			}
    		}
    	}
    	
    	return list;
    }
    
    
    
    /**
     * 创建一个文件
     * @return boolean 创建成功并且文件内容已经clear，返回true；
     *          否则放回false;
     */
    public boolean  creatFile(){
    	boolean validateCreate = false;
    	
    	
    	try{
    	
    		if(fileName == null){
    			throw new NullPointerException();
    		}
    	    
    	     // Without a path the file lives in app-private storage; MODE_APPEND keeps the earlier
    	     // bytes so a download can resume.
    	     if(localPath == null || localPath == ""){
        		fos = mContext.openFileOutput(fileName,Context.MODE_PRIVATE|Context.MODE_APPEND);
    	        fis = mContext.openFileInput(fileName);
    		 }else{
    	        File saveFile = new File(localPath,fileName);
    	        if(!saveFile.exists())
    	    		 saveFile.createNewFile();
    	        raf = new RandomAccessFile(saveFile,"rw");
    	    	raf.seek(length);
    	        
    	        // Append mode puts new data after the existing bytes whatever length is.
    	        fos = new FileOutputStream(saveFile,true);
    	    	fis = new FileInputStream(saveFile);
    		}
    	     
    	     // A new download over a non-empty file is closed, deleted and reopened once; after
    	     // the delete available() is 0, so the recursion goes only one level deep.
    	     if(length == 0){
    		    if(available()>0){
    			    close();
    			    delete(mContext,localPath,fileName);
    			    creatFile();
    		    }
    	    }
    	     
    	    validateCreate = true;
    	}catch(Exception e){
    		e.printStackTrace();
    	}

    	return validateCreate;
    }
    
    

	@Override
	public boolean write(byte[] data, int start, int len) {
		boolean saveValidate = false;
		// Needs a successful creatFile first; returns false on an IOException.
		try{
			fos.write(data,start,len);
			saveValidate = true;
		}catch(IOException e){
			
		}
		return saveValidate;
	}



	@Override
	public int available() {
		int len = 0;
		// Gives 0 before creatFile, after close, and on an IOException.
		try{
			if(fis != null){
				len = fis.available();
			}
		}catch(IOException e){
			
		}
		
		return len;
	}
    
    
	/**
	 * 关闭文件，避免资料浪费
	 */
	public void close(){
		if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					
				}
		}
		if(raf != null){
			try {
				raf.close();
			} catch (IOException e) {
				
			}
		}
		if(fos != null){
			
			try {
				fos.close();
			} catch (IOException e) {
				
			}
		}
		
		// Clearing the references makes available() return 0 and lets creatFile open new streams.
		fis = null;
		raf = null;
		fos = null;
	}
	
	  /**************************************************
     * 删除对应的文件
     * @param fileName 文件的名称
     **************************************************/
    public static void delete(Context context,String localPath,String fileName){
    	// A null or empty path means the file is in app-private storage, as in creatFile.
    	if(localPath != null && localPath.length() > 0){
    		File saveFile = new File(localPath,fileName);
    		saveFile.delete();
    	}else{
		    context.deleteFile(fileName);
		}
    }
    
    /**************************************************
     * 获取对应文件的长度
     * @param fileName 文件的名称
     * @return 文件长度
     **************************************************/
   public static long getFileSize(Context context,String localPath,String fileName){
    	long fileSize = 0;
    	
    	// A missing file gives 0 in both branches.
    	if(localPath != null && localPath.length() > 0){
    		File file = new File(localPath,fileName);
    		fileSize = file.length();
    	}else{
	    
	    	try{
	    		FileInputStream fis = context.openFileInput(fileName);
	    		if(fis != null){
	    			fileSize = fis.available();
				    fis.close();
	    		}
	    	}catch(IOException e){
	    		
	    	}
    	}
    	return fileSize;
    }
    
    
   /************************************************
    * 重新命名文件
    * @param oldName 老名称
    * @param newName 新名称
    ************************************************/
   public static void reFileName(String localPath,String oldName,String newName){
	   String nPath = localPath;
	   if(nPath == null){
		   // Without a path, a fixed application files directory is used.
		   nPath = "/data/data/com.welderen.tv/files/";
	   }
	   File file = new File(nPath,oldName);
	   if(file.isFile()){
		   // Keeps only the last extension: oldName "a.b.mp4" with newName "x" becomes "x.mp4"; a
		   // name with no dot is renamed to newName unchanged.
		   String[] oldNameTemp = oldName.split("\\.");
		   String _newName = newName;
		   if(oldNameTemp.length > 1){
			   _newName = new StringBuilder(String.valueOf(newName)).append(".").append(oldNameTemp[oldNameTemp.length - 1]).toString();
		   }
		   file.renameTo(new File(nPath,_newName));
	   }
   }
}

package com.nornezo.platform.mmstack;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.httpconnect.WasuWebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 *给中间件提供下载升级软件的方法
 */
public class MMSoftwareDownload {
	private static String updateFileUrl = "";
	private static String updateVersion = "";
	private static File updateFileInSdcard = null;
	private static String apk_path = "documents/wasu/Upgrade";
	public static WasuError softwareDownload(){
		WasuError we = null;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			if(MMUpdateVerify.updateFile !=null){
				updateFileUrl = MMUpdateVerify.updateFile.getSoftwareurl();
				updateVersion = MMUpdateVerify.updateFile.getVersion();
				if(!updateVersion.equals(SysInfo.client_ver))
					we = download();
			}else
				we = new WasuError(16, "升级软件包下载地址不存在");
		}else{
			we = new WasuError(15, "SDCard不可用");
		}	
		return we;
	}
	
	public static WasuError install(Context ctx){
		WasuError we = null;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			if(updateFileInSdcard != null && updateFileInSdcard.exists()){
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(updateFileInSdcard),"application/vnd.android.package-archive");  
				ctx.startActivity(i);
			}else
				we = new WasuError(14, "安装文件不存在");		
		}else{
			we = new WasuError(15, "SDCard不可用");
		}	
		return we;
	}	
	
	private static WasuError download(){
		WasuError we = null;
		if(updateFileUrl==null||updateFileUrl.equals(""))   			
			return we;
		InputStream in = null;
		int i=0;
		while(i<3){
			try{    	    			
				i++;
    			try{    				
    				in = WasuWebUtils.doPostReturnAsStream(updateFileUrl, null, 10000, 10000);
    				if(WasuWebUtils.getResponseCode().intValue()!=200){
						we = new WasuError(1, "下载升级软件包连接出错！");
						continue;
					}  				
    				if(in != null){
    					return downToSDCard(in);
    				}else{
    					return new WasuError(1, "下载升级软件包响应为空值！");
    				}    				
    			}catch (Exception e) {
    				e.printStackTrace();
    				we = new WasuError(1, "下载升级软件包连接出错！");
    			}    				
    		}finally{
    			WasuWebUtils.release();   				
    		}   
    	}	
		return we;
    } 
	
	private static long getAvailableStore(String filePath) {  
        StatFs statFs = new StatFs(filePath);  
        long blocSize = statFs.getBlockSize(); 
        long availaBlock = statFs.getAvailableBlocks();   
        long availableSpare = availaBlock * blocSize;  
        return availableSpare;  
    } 
	
	private static WasuError downToSDCard(InputStream is){
		WasuError we = null;
        FileOutputStream fos;		
        File partial = null;
    	try {   
    		long phoneStoreValue = getAvailableStore(Environment.getExternalStorageDirectory().getPath())/1024/1024;
    		if(phoneStoreValue>10l){
    			File root = Environment.getExternalStorageDirectory();
        		HttpDownloader downloader = new HttpDownloader();
        		downloader.createSDDir(apk_path);
        		updateFileInSdcard = new File(root.getAbsolutePath()+File.separator+apk_path+File.separator+ updateVersion+".apk");
    			if(!updateFileInSdcard.exists()){
    				partial = updateFileInSdcard;
    				updateFileInSdcard.createNewFile();
        			fos = new FileOutputStream(updateFileInSdcard);
        			byte[] buf = new byte[1024];
        			for(int ch = is.read(buf); ch != -1; ch = is.read(buf)){
        				fos.write(buf,0,ch);
        			}
        			fos.flush(); 
        			if(fos != null)
                        fos.close();
        			partial = null;
        			MMResultSubmit.resultReportSubmit(21, MMUpdateVerify.updateFile.getOptid(), 1);   				
    			}
    		}else{
    			we = new WasuError(11, "SDCard容量不足");
    		}  			
		} catch (Exception e) {
			e.printStackTrace();
			if(partial != null)
				partial.delete();
			return new WasuError(13, "升级软件包读取出错");
		}	
		return we;
	}
}

package com.nornezo.platform.mmstack;

import android.database.Cursor;

import com.nornezo.platform.bean.Channel;
import com.nornezo.platform.bean.GwInfo;
import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.bean.Uploadchannels;
import com.nornezo.platform.bean.UserInfo;
import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.httpconnect.WasuWebUtils;
import com.nornezo.platform.parser.IWasuXmlParser;
import com.nornezo.platform.parser.WasuXmlParserImpl;
import com.nornezo.platform.sys.ReqXml;
import com.nornezo.platform.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 给中间件提供向服务器上传个性化数据的方法
 */
public class MMIndividurationUpload {
	public static WasuError uplaodIndividuration(DBUtil dbUtil){   
		if(UserInfo.personal_data_update==1){
		   Cursor cursor= dbUtil.queryColumnByDisplay();
		   if(cursor != null){
			ArrayList<Channel> channelList = new ArrayList<Channel>();
			while (cursor.moveToNext() && !cursor.isAfterLast()) { 
                Channel channel = new Channel(
                		cursor.getString(cursor.getColumnIndex("column_name")),
                		cursor.getString(cursor.getColumnIndex("column_mm_id"))             		
                		);
              
                channelList.add(channel);
			}
			if((channelList!=null)&&(channelList.size()>0)){
				int i=0;
	    		while(i<1){
	    			i++;
	    			try{    				
	    				String req = ReqXml.reqUploadChannel(UserInfo.imei, UserInfo.imsi, SysInfo.model, SysInfo.client_ver, channelList);
	    				String stream = WasuWebUtils.doPost(GwInfo.UPLOAD, "GB2312", req.getBytes(), 3000, 3000);
	    				InputStream in = StringUtils.string2inputStream(stream);
	    				if(WasuWebUtils.getResponseCode().intValue()!=200){
							return new WasuError(0, "个性化数据上传连接出错！");
						}
						if(in != null){
							IWasuXmlParser parser = WasuXmlParserImpl.createParser();
							Uploadchannels uploadchannels = (Uploadchannels)parser.parse(in, 4);
							if(uploadchannels != null){
								UserInfo.personal_data_update=0;
								dbUtil.updateUserInfo("personal_data_update", UserInfo.personal_data_update, UserInfo.mnc);
								MMResultSubmit.resultReportSubmit(10, uploadchannels.getOptid(),1);
							}				
							return null;
						}else{
							return new WasuError(0, "上传个性化数据响应为空值！");
						}						
	    			}catch (Exception e) {
	    				e.printStackTrace();
	    				return new WasuError(0, "个性化数据上传连接出错！");
					}   			
	    		}   		
			}						
		   }		   
		}
		return null;
	}
}

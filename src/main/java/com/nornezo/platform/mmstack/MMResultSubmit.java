package com.nornezo.platform.mmstack;

import com.nornezo.platform.bean.GwInfo;
import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.httpconnect.WasuWebUtils;
import com.nornezo.platform.sys.ReqXml;

/**
 *给中间件提供回馈消息发送的方法
 */
public class MMResultSubmit {
	public static WasuError resultReportSubmit(int type,String optid,int dldstatus){
					
		try{    				
			String resp_xml = ReqXml.respGW(type, optid, dldstatus);
			WasuWebUtils.doPost(GwInfo.INFO_BACK, "GB2312", resp_xml.getBytes(), 3000, 3000);
		}catch (Exception e) {				
				e.printStackTrace();
			return new WasuError(0, "发送反馈消息时连接出错！");
		}	
		return null;
	}   
}

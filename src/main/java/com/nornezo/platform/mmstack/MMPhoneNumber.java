package com.nornezo.platform.mmstack;

import com.nornezo.platform.bean.GwInfo;
import com.nornezo.platform.bean.PhoneNum;
import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.bean.UserInfo;
import com.nornezo.platform.bean.WasuError;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.httpconnect.WasuWebUtils;
import com.nornezo.platform.parser.IWasuXmlParser;
import com.nornezo.platform.parser.WasuXmlParserImpl;
import com.nornezo.platform.sys.ReqXml;
import com.nornezo.platform.sys.SysInitial;
import com.nornezo.platform.util.StringUtils;

import java.io.InputStream;

/**
 *给中间件提供获取手机号码的方法
 */
public class MMPhoneNumber {
	
	public static WasuError getPhoneNumber(DBUtil dbUtil){
		if(!SysInitial.isExistPhoneNum){//若为手机用户，从数据库取到的手机号码为空		
			int i=0;
			String req = ReqXml.reqPhoneNum(UserInfo.imei, UserInfo.imsi, SysInfo.model);
			while(i<1){   
    			i++;
    			try{    				
    				String stream = WasuWebUtils.doPost(GwInfo.PHONE_NUM, "GB2312", req.getBytes(), 5000, 5000);
    				InputStream in = StringUtils.string2inputStream(stream);
    				if(WasuWebUtils.getResponseCode().intValue()!=200){
						return new WasuError(0, "获取手机号码交互连接出错");
					}
					if(in != null){
						IWasuXmlParser parser = WasuXmlParserImpl.createParser();
						PhoneNum phonenum = (PhoneNum)parser.parse(in, 0);
						if(phonenum != null){
							int dldstatus = 1;
							if(phonenum.getPhoneNum().equals("")){
								dldstatus = 0;
							}
							UserInfo.phone_num = phonenum.getPhoneNum();//将得到的手机号码保存到内存
							dbUtil.open();
							dbUtil.updateUserInfo("phone_num", UserInfo.phone_num,UserInfo.mnc);//保存到数据库
							dbUtil.close();
							SysInitial.isExistPhoneNum = true;
							MMResultSubmit.resultReportSubmit(40, phonenum.getOptid(),dldstatus);
						}else
							return new WasuError(6, "获取手机号码交互出错，请检查网络");
					}else{
						return new WasuError(0, "获取手机号码交互响应为空");
					}
    				break;
    			}catch (Exception e) {
    				e.printStackTrace();
    				return new WasuError(0, "获取手机号码交互连接出错");
    			}
    		}		
		}
		return null;
	}  
}

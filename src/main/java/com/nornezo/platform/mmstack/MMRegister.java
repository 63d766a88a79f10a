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
import com.nornezo.platform.sms.WasuSmsManager;
import com.nornezo.platform.sys.ReqXml;
import com.nornezo.platform.sys.SysInitial;
import com.nornezo.platform.util.StringUtils;

import java.io.InputStream;

/**
 *给中间件提供注册的方法
 */
public class MMRegister {
	public static WasuError register(DBUtil dbUtil){
		WasuError we = null;
		if(SysInitial.isFirst){
			we = choose(dbUtil);
		}else{
			if(SysInitial.isSame){
				if(!SysInitial.isExistPhoneNum)
					we = choose(dbUtil);
			}else{
				we = choose(dbUtil);
			}
		}
		return we;
	}
	
	private static WasuError choose(DBUtil dbUtil){
		WasuError we = null;
		if(UserInfo.phone_num==null||"".equals(UserInfo.phone_num)||UserInfo.phone_num.length()<11){//手机号码为空,或者不是合法号码
			we = smsRegister(dbUtil);
		}else{
			we =httpRegister();
		}
		return we;
	}
	
	private static WasuError httpRegister(){		
		int i=0;
		String req = ReqXml.reqHttpReg(UserInfo.phone_num,reqInfo("02",i));   
		while(i<1){   
			i++;
			try{    				
				WasuWebUtils.doPost(GwInfo.HTTP_REG, "GB2312", req.getBytes(), 5000, 5000);
				if(WasuWebUtils.getResponseCode().intValue()!=200){
					return new WasuError(0, "http注册连接出错！");							
				}
				break;
			}catch (Exception e) {
				e.printStackTrace();
				return new WasuError(0, "http注册连接出错！");
			}
		}
		return null;
	}
	
	private static WasuError requestGsmModel(DBUtil dbUtil){
		WasuError we = null;
		if(UserInfo.sms_cat_num == null||UserInfo.sms_cat_num.equals("")||UserInfo.sms_cat_num.length()<11){//短信猫为空,或者不是合法号码
			int i=0;
			String req = ReqXml.reqSMSC(UserInfo.imei, UserInfo.imsi, SysInfo.model,UserInfo.mnc);			
    		while(i<3){   
    			i++;
    			try{    				
    				String stream = WasuWebUtils.doPost(GwInfo.SMSC_MOBILE, "GB2312", req.getBytes(), 5000, 5000);
    				InputStream in = StringUtils.string2inputStream(stream);
    				if(WasuWebUtils.getResponseCode().intValue()!=200){
						we = new WasuError(0, "短信猫获取时连接出错！");
						continue;
					}			
						
					if(in != null){
						IWasuXmlParser parser = WasuXmlParserImpl.createParser();
						PhoneNum phonenum = (PhoneNum)parser.parse(in, 2);
						if(phonenum != null){
							int dldstatus = 1;
							dbUtil.open();
							dbUtil.updateUserInfo("sms_cat_num", phonenum.getPhoneNum(),UserInfo.mnc);
							dbUtil.close();
							UserInfo.sms_cat_num = phonenum.getPhoneNum();
							we = null;
							MMResultSubmit.resultReportSubmit(50, phonenum.getOptid(),dldstatus);
						}else{
							we = new WasuError(1, "短信猫获取时响应无法解析！");
						}
					}else{
						return new WasuError(1, "短信猫获取时响应为空值！");
					}
    				break;
    			}catch (Exception e) {
    				e.printStackTrace();
    				we = new WasuError(0, "短信猫获取时连接出错！");
    			}
    		}	
		}
		return we;
	}
	
	private static WasuError smsRegister(DBUtil dbUtil){
		WasuError we = null;
		we = requestGsmModel(dbUtil);
		if(we ==null){//短信猫号码已存在，可以发短信
			WasuSmsManager sm = new WasuSmsManager();
			sm.sendMessage(reqInfo("03",1), UserInfo.sms_cat_num);
		}	
		return we;
	}
	
	private static String reqInfo(String post_method,int count){		
        StringBuffer info = new StringBuffer();
        info.append(SysInfo.channel)       
        .append(post_method).append(SysInfo.sw_rel_ver)
        .append("0"+count+";").append("V").append(SysInfo.client_ver)
        .append(";").append("W").append("X;")
        .append("F").append(SysInfo.sw_rel_ver)
        .append(";").append("N").append(UserInfo.imei)
        .append(";").append("I").append(UserInfo.imsi)
        .append(";").append("S").append("X;")
        .append("L").append("LAC;")
        .append("P").append(SysInfo.model);
        return info.toString();
	}
}

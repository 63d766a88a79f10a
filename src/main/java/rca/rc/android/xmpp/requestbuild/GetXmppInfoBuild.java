package rca.rc.android.xmpp.requestbuild;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import rca.rc.android.http.RequestBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.model.XmppDO;

/**
 * Fetches XMPP login data: action 1 for the phone's own account, action 2 for the box's user, id
 * is the STB id. Posts an XmppDO built from data{username, password, server, port}.
 */
public class GetXmppInfoBuild extends RequestBuild {

	@Override
	public String getRequestUrl(HashMap<String, Object> param) {
		StringBuffer url = new StringBuffer();
		url.append(Constants.getXmppInfo).append(Tools.getCommonParam());
		if (param != null) {
			url.append("&action=" + param.get("action"));
			url.append("&id=" + param.get("id"));
		}
		MyLog.Loge("GetXmppInfoBuild url", url.toString());
		return url.toString();
	}

	@Override
	public Object pareseData(byte[] data, long time) {
		try {	
			String temp = new String(data);
			JSONObject json = new JSONObject(temp);
			MyLog.Loge("GetXmppInfoBuild pareseData", "response length " + temp.length());
			boolean bPare = super.PareseBaseParam(json);
			if(bPare){
				JSONObject jo = json.getJSONObject("data");
				XmppDO obj = new XmppDO();
				obj.username = jo.optString("username");
				obj.password = jo.optString("password");
				obj.serverAddr = jo.optString("server");
				obj.port = jo.optInt("port");
				Message msg = Message.obtain();
				msg.what = this.hashCode();
				msg.arg1 = 10001;
				msg.obj = obj;
				if(handler != null){
					handler.sendMessage(msg);
				}
			}			
		}catch(Exception e){
			MyLog.Loge("GetXmppInfoBuild Exception", e.getMessage());
			Message msg = Message.obtain();		
			msg.what = this.hashCode();	
			msg.arg1 = 10002;
			msg.obj = "fail";
			if(handler != null){
				handler.sendMessage(msg);
			}
		}
		return null;
	}	
}

/*
 * Base class for request builders. Subclasses supply the URL and the parsing, and errors are
 * posted to handler as Messages. Each Message has what set to this builder's hashCode, so a
 * receiver can tell which builder sent it, and arg1 set to one of the codes below.
 */
package rca.rc.android.http;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class RequestBuild implements RequestBuildInterface 
{
	public Handler handler = null;
	/**
	 * Values placed in Message.arg1.
	 */
	public static final int Request_Success = 10001;
	public static final int Request_Error = 10002;
	public static final int Request_NetWork_Error= 10003;
	
	public RequestBuild()
	{
	}
	
	public abstract String getRequestUrl(HashMap<String, Object> param);
	public abstract Object pareseData(byte[] data, long curmodifiedTime);
	/**
	 * Posts Request_Network_Error with the text in obj; the message is dropped if handler is null.
	 */
	public void RequestError(String error)
	{
		Message msgMessage = Message.obtain();
		msgMessage.what = this.hashCode();
		msgMessage.arg1 = Request_NetWork_Error;
		msgMessage.obj = error;
		if (handler != null)
		{
			handler.sendMessage(msgMessage);
		}
	}
	
	/**
	 * Returns true when status ≥ 0, including a missing status, which optInt reads as 0. A
	 * negative status posts Request_Error with "msg" and returns false; a null json also ends as
	 * false.
	 */
	public Boolean PareseBaseParam(JSONObject json)
	{
		try
		{
			int status = json.optInt("status");
			if (status >= 0)
			{
				return true;
			}
			else
			{
				String msg = json.optString("msg");
				Message msgMessage = Message.obtain();
				msgMessage.what = this.hashCode();
				msgMessage.arg1 = Request_Error;
				msgMessage.obj = msg;
				if (handler != null)
				{
					handler.sendMessage(msgMessage);
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		super.finalize();
	}
}

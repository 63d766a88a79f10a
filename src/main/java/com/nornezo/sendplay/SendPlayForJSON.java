/*
 * Turns login, logout, play and order events into JSON reports and delivers them either by an
 * immediate POST or by queueing them in ReportDatabase for ReportHelper to send. The public
 * builders wrap an event in its bean and pass a type code (0 login, 1 quit, 2 play, 3 order) to
 * sendRecord. sendRecord stores the bean in the matching static field and picks cur_post_url for
 * that type. send then serializes that same static bean with Gson. Because these statics are
 * shared between calls, sendRecord is synchronized, which keeps the bean, URL and type chosen for
 * one call together through send.
 */
package com.nornezo.sendplay;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.InterfaceUrl;
import com.nornezo.platform.bean.ReportBean;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.database.ReportDatabase;
import com.nornezo.platform.httpconnect.WasuWebUtils;
import com.nornezo.platform.util.WasuLog;
import com.nornezo.sendplay.bean.BeanForLogin;
import com.nornezo.sendplay.bean.BeanForOrder;
import com.nornezo.sendplay.bean.BeanForPlay;
import com.nornezo.sendplay.bean.BeanForQuit;
import com.nornezo.sendplay.bean.ExtendedVersionLogin;
import com.nornezo.sendplay.bean.ExtendedVersionOrder;
import com.nornezo.sendplay.bean.ExtendedVersionPlay;
import com.nornezo.sendplay.bean.ExtendedVersionQuit;
import com.nornezo.sendplay.bean.JsonBean;

import java.io.IOException;

public class SendPlayForJSON {

	private static String TAG = "SendPlayForJSON";

	private static BeanForQuit sendQuitBean;
	private static BeanForLogin sendLoginBean;
	private static BeanForPlay sendPlayBean;
	private static BeanForOrder sendOrderBean;
	public static String timestamp;
	
    /**
     * Type code of the most recent record: 0 login, 1 quit, 2 play, 3 order; the same codes select
     * bean, endpoint and lookup keys throughout this class.
     */
    private static int which_type;  //记录当前的上报具体类型
    
    /**
     * Endpoint chosen by sendRecord for the current type; read by the immediate POST and stored in
     * queued rows.
     */
    private static String cur_post_url;  //记录当前的上报地址
    private static String typ_cur_post_url;  //记录当前的上报地址
    
    
    /**
     * Built-in defaults; getPostAddr replaces a pair from the interface-URL table only when
     * sendRecord finds its field null.
     */
    private static String   play_post_url="http://203.0.113.10:8080/WSCA/ExtendedVersionPlay";
    
    private static String   order_post_url="http://203.0.113.10:8080/WSCA/ExtendedVersionOrder";
    private static String   login_quit_post_url="http://203.0.113.10:8080/WSCA/ExtendedVersion";
    
    private static String   typ_play_post_url="http://203.0.113.20:8080/WSCA/ExtendedVersionPlay";
    private static String   typ_order_post_url="http://203.0.113.20:8080/WSCA/ExtendedVersionOrder";
    private static String   typ_login_quit_post_url="http://203.0.113.20:8080/WSCA/ExtendedVersion";
    
    Context ctx;

    /**
     * Puts the bean in the static slot for which_type, which all instances share; a bean of the
     * wrong class throws ClassCastException, and codes outside 0 to 3 store nothing.
     */
    public SendPlayForJSON(JsonBean sendBean,Context ctx,int which_type)
    {
    	SendPlayForJSON.which_type = which_type;
    	
    	switch(which_type)
    	{
    	case 0:
    		sendLoginBean = (BeanForLogin)sendBean;
    		break;
    	case 1:
    		sendQuitBean = (BeanForQuit)sendBean;
    		break;
    	case 2:
    		sendPlayBean = (BeanForPlay)sendBean;
    		break;
    	case 3:
    		sendOrderBean = (BeanForOrder)sendBean;
    		break;
    	
    	}
		this.ctx = ctx;
		
    }
    
    public SendPlayForJSON()
    {
		
    }

    public  static  void  sendQuitRecord(Context ctx,String from)
    {
    	ExtendedVersionQuit qt= new ExtendedVersionQuit(ctx);
    	qt.setReserveFieldOne(from);
    	BeanForQuit quitBean=new BeanForQuit(qt);
		sendRecord(quitBean, ctx, 1, false);
    }
    
    /**
     * Queued path: isFromThread is false, so the record goes to the database and ReportHelper is
     * started.
     */
    public  static  void  sendLoginRecord(Context ctx,String from)
    {
    	ExtendedVersionLogin lg=new ExtendedVersionLogin(ctx);
    	lg.setReserveFieldOne(from);
    	BeanForLogin loginBean=new BeanForLogin(lg);
		sendRecord(loginBean, ctx, 0, false);
    }
    
    /**
     * @param from   写入 ReserveFieldOne
     * @param isFromThread  是否需要立即上报，true是，false否
     */
    public  static  void  sendLoginRecord(Context ctx,String from, boolean isFromThread)
    {
    	ExtendedVersionLogin lg=new ExtendedVersionLogin(ctx);
    	lg.setReserveFieldOne(from);
    	BeanForLogin loginBean=new BeanForLogin(lg);
		sendRecord(loginBean, ctx, 0, isFromThread);
    }
    
    /**
     * Passing isFromThead true tries an immediate POST first and queues the record only on
     * failure.
     */
    public  static  void sendPlayRecord(Context ctx,AssetBean asset, Column col, String price, int consume, String from, boolean isFromThead, String mnc)
    {
    	ExtendedVersionPlay lg=new ExtendedVersionPlay(ctx, consume, price, asset, col, mnc);
    	lg.setReserveFieldOne(from);
		sendRecord(new BeanForPlay(lg), ctx, 2,isFromThead);
    }
    
    public  static  void sendOrderRecord(Context ctx,AssetBean asset, Column col, String price, int consume, String from, boolean isFromThead, String mnc)
    {
    	ExtendedVersionOrder lg=new ExtendedVersionOrder(ctx, consume, price, asset, col, mnc);
    	lg.setReserveFieldOne(from);
		sendRecord(new BeanForOrder(lg), ctx, 3,isFromThead);
    }
    
    public  static void  sendOrderRecord(Context ctx,ExtendedVersionOrder lg,String from)
    {
    	lg.setReserveFieldOne(from);
    	BeanForOrder orderBean=new BeanForOrder(lg);
		sendRecord(orderBean, ctx, 3, false);
    }
    
    
    /**
     * Example: sendPlayRecord passes type 2, so sendPlayBean is set and cur_post_url becomes
     * play_post_url before send serializes sendPlayBean.
     */
    public  static synchronized void  sendRecord(JsonBean sendBean,Context ctx,int which_type,boolean isFromThead)
    {   	
    	WasuLog.i(TAG, "===========数据上报============");
		switch(which_type)
		{
		case 0:
			sendLoginBean =(BeanForLogin)sendBean;
			if(login_quit_post_url==null)
		    	{
		    	    getPostAddr(ctx,which_type);
		    	}
		    	cur_post_url=login_quit_post_url;
		    	typ_cur_post_url=typ_login_quit_post_url;
			break;
		case 1:
			sendQuitBean =(BeanForQuit)sendBean;
			if(login_quit_post_url==null)
		    	{
		    	    getPostAddr(ctx,which_type);
		    	}
		    	cur_post_url=login_quit_post_url;
		    	typ_cur_post_url=typ_login_quit_post_url;
			break;
		case 2:
		    sendPlayBean =(BeanForPlay)sendBean;
		    if(play_post_url==null)
		    	{
		    	    getPostAddr(ctx,which_type);
		    	}
		    	cur_post_url=play_post_url;
		    	typ_cur_post_url=typ_play_post_url;
			break;
		case 3:
		    sendOrderBean =(BeanForOrder)sendBean;
		    if(order_post_url==null)
		    	{
		    	    getPostAddr(ctx,which_type);
		    	}
		    	cur_post_url=order_post_url;
		    	typ_cur_post_url=typ_order_post_url;
			break;
		
		}
		send(which_type, ctx, isFromThead);
    }
    /**
     * 获取相应数据的上报地址
     * @param ctx
     * @param which_type
     */
  	private static void getPostAddr(Context ctx,int which_type)
  	{
  		// Types 0 and 1 share one pair of lookup keys, so either one refreshes both login/logout
  		// URLs; each key has a second-endpoint variant that goes into the typ_ fields.
  		DBUtil dbUtil=new DBUtil(ctx);
  		switch(which_type)
  		{
  		case 0:
  			login_quit_post_url=InterfaceUrl.getInterUrl(dbUtil, "登入登出数据上报地址");
  			typ_login_quit_post_url=InterfaceUrl.getInterUrl(dbUtil, "酷比登入登出数据上报地址");
  			break;
  		case 1:
  			login_quit_post_url=InterfaceUrl.getInterUrl(dbUtil, "登入登出数据上报地址");
  			typ_login_quit_post_url=InterfaceUrl.getInterUrl(dbUtil, "酷比登入登出数据上报地址");
  			break;
  		case 2:
  			play_post_url=InterfaceUrl.getInterUrl(dbUtil, "播放数据上报地址");
  			typ_play_post_url=InterfaceUrl.getInterUrl(dbUtil, "酷比播放数据上报地址");
  			break;
  		case 3:
  			order_post_url=InterfaceUrl.getInterUrl(dbUtil, "订购数据上报地址");
  			typ_order_post_url=InterfaceUrl.getInterUrl(dbUtil, "酷比订购数据上报地址");
			break;
  		}
  	}

    
    
    /**
     * 封装用户数据上报JSON，检测是否上报成功，不成功就插入数据库里
     * @param which_type
     * @param ctx
     * @param isFromThead
     */
    private static boolean send(int which_type,Context ctx,boolean isFromThead) {
    	// Stays false when no immediate POST is tried, so the path with isFromThead false always
    	// queues the record.
    	boolean is_ok=false;
    	
		Gson gson= new Gson();
		String json_str=null;
		// Each case serializes the static bean last set for that type; an unknown code leaves
		// json_str null.
		switch(which_type)
		{
		case 0:
			json_str=gson.toJson(sendLoginBean);
			break;
		case 1:
			json_str=gson.toJson(sendQuitBean);
			break;
		case 2:
			json_str=gson.toJson(sendPlayBean);
			break;
		case 3:
			json_str=gson.toJson(sendOrderBean);
			break;
		}
			if(isFromThead)
			{
				WasuLog.i(TAG, "直接上报数据！");
				is_ok=reportInThread(json_str);
				WasuLog.i(TAG, "is_ok="+is_ok);
			}
			if(!is_ok)
		    {
				WasuLog.i(TAG, "插入数据库再上报");
			    ReportBean report=new ReportBean();
			    report.setFinished(0);
			    report.setServerurl(cur_post_url);
			    report.setServername("登入登出数据上报地址");
			    report.setValue(json_str);
			    // The row keeps the JSON and the current endpoint, so a later drain posts it to
			    // the same address it would have gone to now.
			    int i= ReportDatabase.getInstance(ctx).insertReport(report);
			    WasuLog.i(TAG, "华数 = "+i);
			    WasuLog.i(TAG, "华数 = "+report.toString());
			    // After a failed immediate POST the row is stored, but ReportHelper is not started
			    // here, so the row waits for the next start call.
			    if(!isFromThead)
				{
			    	ReportHelper.getInstance(ctx).start();
				}
		    }
			return is_ok;

    }
    /*
     * 直接上报数据到当前的上报地址
     * return 上报状态：true 成功（json_str为空时也返回true），false 不成功
     */
    private static boolean reportInThread(String json_str)
    {
    	// A null or empty JSON string returns true, so with isFromThead set, send treats it as
    	// delivered and queues nothing; json_str is null when which_type is outside 0 to 3.
    	if(json_str!=null&&!json_str.equals(""))
		{
			WasuWebUtils wasuWebUtils = new WasuWebUtils();		
			WasuLog.i(TAG, "1wasulogin report=" +json_str);
			try {
				String result = WasuWebUtils.doPost(
						SendPlayForJSON.cur_post_url, "UTF-8", json_str
								.getBytes(), 30000, 30000);
				WasuLog.i(TAG, "1wasulogin result=" + result);
				// Same acceptance test as ReportHelper: a non-empty response containing the
				// "code":"0" marker or the literal phrase. Anything else, including a caught
				// exception, returns false and leads send to queue the record.
				if (result != null
						&& result.length() > 0
						&& (result.contains("code\":\"0") || result
								.contains("不符规范"))) {		
					WasuLog.i(TAG, "1report success");
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
    }
    /*
     * 直接上报数据
     * required：post_url为非空,json_str为非空
     * return 上报状态：true 成功（json_str为空时也返回true），false 不成功
     */
    private static boolean reportInThread(String json_str,String post_url)
    {
    	// Same check as the single-argument form, but posts to the given URL instead of
    	// cur_post_url; sendLogin relies on it.
    	if(json_str!=null&&!json_str.equals(""))
		{
			WasuWebUtils wasuWebUtils = new WasuWebUtils();		
			WasuLog.i(TAG, "wasulogin report=" +json_str);
			try {
				String result = WasuWebUtils.doPost(
						post_url, "UTF-8", json_str
								.getBytes(), 30000, 30000);
				WasuLog.i(TAG, "wasulogin result=" + result);
				if (result != null
						&& result.length() > 0
						&& (result.contains("code\":\"0") || result
								.contains("不符规范"))) {		
					WasuLog.i(TAG, "report success");
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
    	return true;
    }
  /**
   * Unlike ReportHelper's version, it passes 10000 for both numeric arguments of doPost and takes
   * the Context explicitly for the delete.
   */
  private boolean reportData(ReportBean reportBean,Context ctx)			
	{
		if (reportBean != null) {
			WasuWebUtils wasuWebUtils = new WasuWebUtils();
			WasuLog.i(TAG, "wasulogin report=" + reportBean.toString());
			try
			{
				String result = WasuWebUtils.doPost(
						reportBean.getServerurl(), "UTF-8", reportBean.getValue()
								.getBytes(), 10000, 10000);
				WasuLog.i(TAG, "wasulogin result=" + result);
				if (result != null
						&& result.length() > 0
						&& (result.contains("code\":\"0") || result
								.contains("不符规范"))) {		
					ReportDatabase.getInstance(ctx).deleteReport(
							reportBean.getId());
					WasuLog.i(TAG, "report success");
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
		WasuLog.i(TAG, "report fail");
		return false;
	}
	
    
    /**
     * Posts straight to login_quit_post_url without touching the static type state; on failure it
     * queues the report and starts ReportHelper. It returns false only when an exception is
     * thrown, so a queued report still yields true.
     */
    public static boolean sendLogin(BeanForLogin sendBean,Context ctx)
    { 	
    	Gson gson= new Gson();
    	try{
    		String json_str=gson.toJson(sendBean);
    		WasuLog.i(TAG, "Play JSON="+json_str);
    		ReportBean report=new ReportBean();
			report.setFinished(0);
			report.setServerurl(SendPlayForJSON.login_quit_post_url);
			report.setServername("登入登出数据上报地址");
		    report.setValue(json_str);
		    boolean is_ok=reportInThread(json_str,SendPlayForJSON.login_quit_post_url);
		    if(!is_ok)
		    {
		    	ReportDatabase.getInstance(ctx).insertReport(report);
		    	ReportHelper.getInstance(ctx).start();
		    	
		    }
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    		WasuLog.e(TAG, ex.toString());
    		return false;
    	}
    	return true;
    }
    /**
     * Persists the static timestamp under key "timestamp" in the private "uploadSettings"
     * preferences; commit writes synchronously.
     */
    public static   void saveTimestamp(Context context)
	{
    
        SharedPreferences shared = context.getSharedPreferences("uploadSettings", Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("timestamp", SendPlayForJSON.timestamp);
        editor.commit();
	}
    /**
     * Returns an empty string when no timestamp has been saved.
     */
    public static   String getTimestamp(Context context)
	{
		String timestamp="";
		SharedPreferences shared = context.getSharedPreferences("uploadSettings", Context.MODE_PRIVATE); 
		timestamp=shared.getString("timestamp", "");
		return timestamp;
	}

	
}

package com.nornezo.paymoney;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.nornezo.platform.apn.NetworkConnectionConfig;
import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.InterfaceUrl;
import com.nornezo.platform.bean.UnicomOrderResult;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.sys.SysInitial;
import com.nornezo.platform.util.WasuLog;
import com.nornezo.sendplay.SendPlayForJSON;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 新联通接口：验证包月、订购，走jsoup
 */
public class PayNewUnicomOrder {
	
	
    public static String TAG="PayNewUnicomOrder";
	 //设置默认UserAgent
    private static final String REQUEST_USER_AGENT =
    	     			 "Mozilla/5.0 (Linux; U; Android 2.3.5; zh-cn; SONIC "
    	                + "Build/HuaweiU8660) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    
    public static String UNICOM_DETAILURL_NAME = "联通计费链接";		//栏目名称（查询联通计费链接对象使用）
	public static  String ORDER_PAY_INFO = "8";									//默认值
	public static boolean IS_SHOW_PAYINFO = false;								//默认值
	public static boolean IS_OPEN = false;
	private static String DETAIL_URL = "";												//联通计费链接
	public static final String HALF_ORDER_URL="http://wo186.tv/wap/order.msp?";
	
	/**
	 * 注册状态：true 表示注册过
	 */
	public static boolean hasOrder = false;
	public static boolean hasVerifyOrder = false;					//详细页是否已解析
	public static boolean hasInitData = false;					//详细页是否已读取数据库信息
	private static PayNewUnicomOrder payOrder;					//本身
	private static Context ctx;												//用于发送服务端服务
	private Handler handler;												//用于播放时处理联通计费
	private AssetBean asset;
	private Column col;
	private DBUtil dbUtil;

	
	private PayNewUnicomOrder(Context context, Handler handler){
		this.ctx = context;
		this.handler = handler;
		this.dbUtil = new DBUtil(ctx);
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public AssetBean getAsset() {
		return asset;
	}

	public void setAsset(AssetBean asset) {
		this.asset = asset;
	}

	public Column getCol() {
		return col;
	}

	public void setCol(Column col) {
		this.col = col;
	}
	
	public static PayNewUnicomOrder getInstance(Context context, Handler handler){
		if(payOrder == null)
			payOrder = new PayNewUnicomOrder(context, handler);
		return payOrder;
	}
	
	/**
	 * 初始化基本数据，数据库读取联通计费链接内容
	 */
	public void initBaseData(){
		
		Column column = InterfaceUrl.getInterColumn(dbUtil, UNICOM_DETAILURL_NAME);
		if(column!=null){
			if(column.getColumn_default_display()!=null && column.getColumn_default_display().equals("1")){
				IS_OPEN = true;
			}
			
			if(column.getColumn_icon_path() != null && !column.getColumn_icon_path().equals("")){
				ORDER_PAY_INFO = column.getColumn_icon_path();
			}
			
			if(column.getColumn_display_p()!=null && column.getColumn_display_p().equals("1")){
				IS_SHOW_PAYINFO = true;
			}
			
			if(column.getColumn_url()!=null&&!column.getColumn_url().equals("")){
				DETAIL_URL = column.getColumn_url();
			}
		
		}else{

			IS_OPEN = false;
			IS_SHOW_PAYINFO = false;
		}
		
		hasInitData = true;

	}
	
	

	/**
	 * 检测本机网络互联网状态以及移动运营商
	 * 
	 * @param context
	 * @return
	 * 		true:是移动网路，联通包月；
	 * 		false:网络不通，移动，电信，其他。
	 */
	public static boolean isUnicomNetwork(Context context){
		boolean result = true;
		String isConn = NetworkConnectionConfig.getNetworkState(context);
		if(isConn.equals("NoNetwork")||isConn.equals("WifiAvailable")){
			result = false;
		}else{
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mobileOperator = tManager.getSimOperator();
			if(mobileOperator != null){
				//判断运营商
				if(!mobileOperator.equals("")&& mobileOperator.length()>=5){
					WasuLog.i(TAG, "mccMnc="+mobileOperator);
					String mnc = mobileOperator.substring(3, 5);
					mnc = SysInitial.verifyMnc(mnc);
					
					WasuLog.i(TAG, "mnc="+mnc);
					//判断真实运营商
					String realMnc = SysInitial.getRealMnc(context);
					if(!realMnc.equals(""))
					{
						WasuLog.i(TAG, "real mnc="+realMnc);
						if(!mnc.equals(realMnc)&& !realMnc.equals("04"))
						   mnc = realMnc;
			    	}
					if(mnc!=null&&mnc.equals("01"))	//01：联通
						result = true;
					else
						result = false;
				}
				else
					result = false;
			}
			else{
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 提供包月判定入口
	 * @return
	 * 	true:已包月或处理成功。
	 * 	false:处理失败。
	 */
	public boolean order(){
		boolean isOk = true;
		if(hasOrder == false){
			/**
			 * 参数说明：
			 * DETAIL_URL：详细页链接地址
			 * 1：非验证包月（true：已包月；false：未包月；）
			 */
			isOk = parserUnicomPay(DETAIL_URL, 1, handler);
			
		}else{
			//调用模式：订购
			SendPlayForJSON.sendOrderRecord(ctx, asset, col, "0", 23, "0",true, "01");
		}
		return isOk;
	}
	
	
	//提供验证包月
	public boolean  verfiyOrder(){
		boolean isOrder = parserUnicomPay(DETAIL_URL,0,handler);
		return isOrder;
	}
	
/**
 * 解析页面，跳转到联通包月，详细页链接地址解析
 * @param parserUrl 页面地址
 * @param reqType 0:仅验证包月；1:未包月时发起订购
 * @param handler 接收处理结果消息
 * 
 * 返回：
 *  true：成功，具体结果见注释Handler提示
 * 	false：失败，具体结果见异常
 */
	public boolean parserUnicomPay(String parserUrl, int reqType,Handler handler){
		
		HttpURLConnection  urlConnection;
		
		HttpConnection con = null;
		HttpConnection.Response res = null;
		Document doc = null;
		String mobileUrl ="";
		boolean isOk = true;
		boolean isSendMessage = false;
		String productId = "";
		String contentId = "";
		String type = "";
		String oldContentIdAndNodeId = parserUrl.split("[?]")[1];
		try{
			urlConnection = (HttpURLConnection) new URL(parserUrl).openConnection();
			urlConnection.setConnectTimeout(8000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty(
				"User-Agent",REQUEST_USER_AGENT);
			urlConnection.setInstanceFollowRedirects(false); //关闭重定向功能
			urlConnection.connect();
			if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
				String retData = readStream(urlConnection.getInputStream(), 1000); //读取返回数据
				String lastLocation = urlConnection.getHeaderField("Location"); //得到返回的lastLocation
				Log.i(TAG, "lastLocation："+lastLocation);
				Log.i(TAG, "Post请求方式成功，返回数据如下："+retData);
			}else {
				String lastLocationOne = urlConnection.getHeaderField("Location"); //得到返回的lastLocation
				Log.i(TAG, "得到返回的lastLocationOne："+lastLocationOne);
				
				urlConnection = (HttpURLConnection) new URL(lastLocationOne).openConnection();
				urlConnection.setConnectTimeout(8000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty(
					"User-Agent", REQUEST_USER_AGENT);
				urlConnection.setInstanceFollowRedirects(false); //关闭重定向功能
				urlConnection.connect();
				if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){ 
					readStream(urlConnection.getInputStream(), 1000);
				}else { 
					String lastLocationTwo = urlConnection.getHeaderField("Location"); //得到返回的lastLocation
					Log.i(TAG, "得到返回的lastLocationTwo："+lastLocationTwo);
					
					urlConnection = (HttpURLConnection) new URL(lastLocationTwo).openConnection();
					urlConnection.setConnectTimeout(8000);
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty(
						"User-Agent",REQUEST_USER_AGENT);
					urlConnection.setInstanceFollowRedirects(false); //关闭重定向功能
					urlConnection.connect();
					if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){ 
						String retData = readStream(urlConnection.getInputStream(), 1000); //读取返回数据
						Log.i(TAG, "得到返回的数据BylastLocationTwo："+retData);
					}else {
						String lastLocationThree = urlConnection.getHeaderField("Location"); //得到返回的lastLocation
						mobileUrl = lastLocationThree;
						Log.i(TAG, "得到返回的lastLocationThree："+lastLocationThree);
					}
				}
			}
		
		try {
			con = (HttpConnection) Jsoup.connect(parserUrl).userAgent(REQUEST_USER_AGENT).timeout(15000).method(Connection.Method.GET);
		} catch (Exception e) {
			parserUrl = parserUrl.replace("http://wo186.tv", "http://114.255.201.164");
			con = (HttpConnection) Jsoup.connect(parserUrl).userAgent(REQUEST_USER_AGENT).timeout(15000).method(Connection.Method.GET);
		}
		
	    res = (HttpConnection.Response) con.execute();
	    
	    doc = res.parse();

		Map<String, String> cookies = new HashMap<String, String>();
		cookies = res.cookies();
		for(String key : cookies.keySet()){
			WasuLog.i(TAG,"cookie: " + key);
		}
		//cookie之JSESSIONID和guid
		String  JSESSIONID= cookies.get("JSESSIONID");
		String guid = cookies.get("guid");
		String cookieMob = cookies.get("mob");
		
		Element el = doc.select("input[id=play_purl]").first();
		String playUrlValue="";
		if(el!=null){
			WasuLog.i(TAG,el.toString());
			WasuLog.i(TAG,"value="+el.attr("value"));
			playUrlValue = el.attr("value");
		}
		
		WasuLog.i(TAG,"=====mobileUrl 解析："+mobileUrl);
		WasuLog.i(TAG,"=====详细页解析结果:"+doc.toString());

		String[] mobSecretParts = null;
		if (mobileUrl != null) {
			mobSecretParts = mobileUrl.split("&mob=");
		}

		String mobNum = mobSecretParts[1];

		String orderBeforeUrl = "http://wo186.tv/wap/publish/wap/page/yywh/yh/order/index.jsp?"+oldContentIdAndNodeId;
		try{
			con = (HttpConnection) Jsoup.connect(orderBeforeUrl).userAgent(REQUEST_USER_AGENT).timeout(60000).method(Connection.Method.GET);
		} catch(Exception e){
			orderBeforeUrl = orderBeforeUrl.replace("wo186.tv", "114.255.201.164");
			con = (HttpConnection) Jsoup.connect(orderBeforeUrl).userAgent(REQUEST_USER_AGENT).timeout(60000).method(Connection.Method.GET);
		}
		
		res = (HttpConnection.Response) con.execute();
	    doc = res.parse();
		WasuLog.i(TAG, "=====订购页解析结果："+doc.toString());  
		//解析包月页面
	    for (Element link : doc.select("input[value]")) {  
	    	String linkValue=link.attr("value");
	    	if (linkValue.endsWith("#华数-tv包月")) {
	    		String strValue = link.attr("value");
	    		Log.i(TAG, "strValue:"+strValue);
				if (strValue != null && strValue != "") {
					//input value属性-包月
					Log.i(TAG, "strValue:"+strValue);
					String[] ct = strValue.split("#");
					productId = ct[0];
					contentId = ct[1];
					type = ct[2];
				}
	    	}
	     }
	    //订购地址
	  
	    String vertifyUrl = HALF_ORDER_URL+"productId="+productId+"&contentId="+contentId+"&type="+type+"&mob="+mobNum;
	
	    	WasuLog.i(TAG, "playUrlValue:"+playUrlValue);
			if(playUrlValue!=null && !playUrlValue.equals("")){//可播放（已包月）
				WasuLog.i(TAG, "playUrlValue:"+playUrlValue);
				Message messagePlay = new Message();
				messagePlay.what = 50004;
				handler.sendMessage(messagePlay);
				SendPlayForJSON.sendOrderRecord(ctx, asset, col, "0", 23, "0", true, "01");
				hasOrder = true;
				WasuLog.i(TAG, "联通计费接口跳转4:查询成功");
				WasuLog.i(TAG, "验证包月=已经包月");
				
			}
			else if(reqType == 1){//订购流程
				try{
					con = (HttpConnection) Jsoup.connect(vertifyUrl).userAgent(REQUEST_USER_AGENT).timeout(20000)
							.method(Connection.Method.POST)
							.cookie("JSESSIONID", JSESSIONID)
							.cookie("guid", guid)
							.cookie("mob", cookieMob)
							.header("X-Requested-With", "XMLHttpRequest")
							.referrer(orderBeforeUrl)
							.header("Origin", "http://wo186.tv");
					con.followRedirects(false);
				} catch(Exception e){
					vertifyUrl = vertifyUrl.replace("wo186.tv", "114.255.201.164");
					orderBeforeUrl = orderBeforeUrl.replace("wo186.tv", "114.255.201.164");
					con = (HttpConnection) Jsoup.connect(vertifyUrl).userAgent(REQUEST_USER_AGENT).timeout(20000)
							.method(Connection.Method.POST)
							.cookie("JSESSIONID", JSESSIONID)
							.cookie("guid", guid)
							.cookie("mob", cookieMob)
							.header("X-Requested-With", "XMLHttpRequest")
							.referrer(orderBeforeUrl)
							.header("Origin", "http://114.255.201.164");
				}
				res = (HttpConnection.Response) con.execute();
				doc = res.parse();
				WasuLog.i(TAG, "=====最终doc 解析："+doc.toString());
				String orderResultBody = doc.select("body").text();
				WasuLog.i(TAG, "orderResultBody"+orderResultBody);
				Gson gson = new Gson();
				UnicomOrderResult orderResult = gson.fromJson(orderResultBody, UnicomOrderResult.class);
				WasuLog.i(TAG, "联通计费接口跳转结果:"+orderResult.toString());
				if(orderResult.isSuccess()){
					hasOrder = true;
					SendPlayForJSON.sendOrderRecord(ctx, asset, col, ORDER_PAY_INFO, 22, "0", true,"01");
					Message messageSuccess = new Message();
					messageSuccess.what = 50001;
					handler.sendMessage(messageSuccess);
					WasuLog.i(TAG, "包月成功");
				}else {
					SendPlayForJSON.sendPlayRecord(ctx, asset, col, "0",25, "0", true, "01");
					Message messageFailure = new Message();
					messageFailure.what = 50002;
					handler.sendMessage(messageFailure);
					WasuLog.i(TAG, "包月失败");
				}
			}else{
				Message messageNot = new Message();
				messageNot.what = 50008;
				handler.sendMessage(messageNot);
				WasuLog.i(TAG, "验证包月=未包月");
			}
			hasVerifyOrder = true;
		}
		catch(IllegalArgumentException e){
			isOk = false;
			isSendMessage = true;
			WasuLog.e(TAG, "IllegalArgumentException:" + e.getMessage());
			e.printStackTrace();
		}
		catch(SocketException e){
			isOk = false;
			isSendMessage = true;
			WasuLog.e(TAG, "SocketException:" + e.getMessage());
			e.printStackTrace();
		}
		catch(SocketTimeoutException e){
			isOk = false;
			isSendMessage = true;
			WasuLog.e(TAG, "SocketTimeoutException:" + e.getMessage());
			e.printStackTrace();
		}
		catch(EOFException e){
			isOk = false;
			isSendMessage = true;
			WasuLog.e(TAG, "EOFException:" + e.getMessage());
			e.printStackTrace();
		}
		catch(IOException e){
			isOk = false;
			try {
				repeatCode(doc, hostAddressIp(parserUrl),con, mobileUrl, res, handler, reqType);
			} catch (IOException e1) {
				isSendMessage = true;
				e1.printStackTrace();
			}
			WasuLog.e(TAG, "IOException:" + e.getMessage());
		}
		catch(Exception e){
			isOk = false;
			isSendMessage = true;
			WasuLog.e(TAG, "Exception:" + e.getMessage());
			e.printStackTrace();
		}
		finally{
			WasuLog.e(TAG, "hasOrder=" + hasOrder);
			if(isSendMessage){
				SendPlayForJSON.sendPlayRecord(ctx, asset, col, "0",25, "0", true, "01");
			}
		}
		return isOk;
	}
	
	
	private String getOrdermspUrl(String packageResultPage){
		if(packageResultPage == null)
			return null;
		String[] resultArr = packageResultPage.split("[?]");
			String param = resultArr[1];
			param = param.replace("contid=", "contentId=");
			param = param.replace("prodid=", "productId=");
			param = param.replace("ptype=", "type=");
		return HALF_ORDER_URL+param;
	}
	
	/**
	 * 增加重复提交机制：例如：wo186.tv无法跳转
	 * @param urlId
	 */
	private void repeatCode(Document doc, String urlId,HttpConnection con, String mobileUrl,HttpConnection.Response res, Handler handler,int reqType) throws IOException{
		con = (HttpConnection) Jsoup.connect(urlId).userAgent(REQUEST_USER_AGENT).timeout(60000);
		res = (HttpConnection.Response) con.execute();
		mobileUrl = res.url().toString();
		WasuLog.i(TAG, "mobileUrl:" + mobileUrl);
		con = (HttpConnection) Jsoup.connect(mobileUrl).userAgent(REQUEST_USER_AGENT).timeout(10000);
		con.followRedirects(false);
		res = (HttpConnection.Response) con.execute();
		String packageResultPage = res.header("Location");
		doc = res.parse();
		Element el = doc.select("input[id=play_purl]").first();
		WasuLog.i(TAG,el.toString());
		WasuLog.i(TAG,"value="+el.attr("value"));
		String playUrlValue = el.attr("value");
		WasuLog.i(TAG,"playUrlValue:" + playUrlValue);
		if(playUrlValue!=null && !playUrlValue.equals("")){//可播放（已包月）
			WasuLog.i(TAG,"playUrlValue:"+playUrlValue);
			Message messagePlay = new Message();
			messagePlay.what = 50004;
			handler.sendMessage(messagePlay);
			SendPlayForJSON.sendOrderRecord(ctx, asset, col, "0", 23, "0", true, "01");
			hasOrder = true;
			WasuLog.i(TAG, "联通计费接口跳转4:查询成功");
			WasuLog.i(TAG, "验证包月=已经包月");
			
		} else if(reqType == 1){//订购流程
			
			String ordermspUrl = getOrdermspUrl(packageResultPage);  //包月地址	
			WasuLog.i(TAG, "ordermspUrl=" + ordermspUrl);
			con = (HttpConnection) Jsoup.connect(ordermspUrl).userAgent(REQUEST_USER_AGENT).timeout(10000);
			con.followRedirects(false);
			res = (HttpConnection.Response) con.execute();
		    doc = res.parse();    
		    String orderResultBody = doc.select("body").text();
		    WasuLog.i(TAG, "orderResultBody" + orderResultBody);
		    Gson gson = new Gson();
		    UnicomOrderResult orderResult = gson.fromJson(orderResultBody, UnicomOrderResult.class);
		    WasuLog.i(TAG, "联通计费接口跳转结果:"+orderResult.toString());
		    if(orderResult.isSuccess()){
		    	hasOrder = true;
				SendPlayForJSON.sendOrderRecord(ctx, asset, col, ORDER_PAY_INFO, 22, "0", true,"01");
				Message messageSuccess = new Message();
				messageSuccess.what = 50001;
				handler.sendMessage(messageSuccess);
				WasuLog.i(TAG, "包月成功");
			}else {
				SendPlayForJSON.sendPlayRecord(ctx, asset, col, "0",25, "0", true, "01");
				Message messageFailure = new Message();
				messageFailure.what = 50002;
				handler.sendMessage(messageFailure);
				WasuLog.i(TAG, "包月失败");
			}
		} else {
			Message messageNot = new Message();
			messageNot.what = 50008;
			handler.sendMessage(messageNot);
			WasuLog.i(TAG, "验证包月=未包月");
		}
		hasVerifyOrder = true;
	}
	
	//将域名替换为IP地址
	public String hostAddressIp(String parseIpAddress){
		String ipAddress = "";
		if(parseIpAddress!=null && !parseIpAddress.equals("")){
			ipAddress = parseIpAddress.replace("wo186.tv", "114.255.201.164");
			WasuLog.i(TAG, "hostAddressIp");
		}
		return ipAddress;
	}
	//获取手机UserAgent
	public String getUserAgent(Context cnt){
		WebView webview;  
		webview = new WebView(cnt);      
		webview.layout(0, 0, 0, 0);       
		WebSettings settings = webview.getSettings();      
		String userAgent = settings.getUserAgentString();      
		Log.i(TAG, "获取手机UserAgent：" + userAgent);  
		return userAgent;
	}
	

	//处理返回的来自服务器的数据
	public String readStream(InputStream is, int bufferSize) {
        char[] buffer = new char[bufferSize];
        StringBuilder out = new StringBuilder();
        try {
            Reader in = new InputStreamReader(is, "UTF-8");
            try {
                for (;;) {
                    int rsz = in.read(buffer, 0, buffer.length);
                    if (rsz < 0)
                        break;
                    out.append(buffer, 0, rsz);
                }
            }
            finally {
                in.close();
            }
        }
        catch (UnsupportedEncodingException ex) {
        }
        catch (IOException ex) {
        }

        return out.toString();
    }

}

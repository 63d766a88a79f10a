/*
 * Sends phone-account requests to user-service URLs and returns their raw results. Four methods
 * (register, login, find password, modify password) send form fields through Jsoup, each tagged
 * with an action name and the instance's fixed jsoncallback timestamp. They return the text
 * between the first '(' and the first ')' of the parsed reply, or null on an IOException. Two
 * province-platform methods post a JSON object with DefaultHttpClient and copy the string fields
 * of the JSON reply into a result bean, letting every network and JSON error reach the caller.
 */
package com.nornezo.platform;

import android.util.Log;

import com.nornezo.platform.bean.CompletedMaterialBean;
import com.nornezo.platform.bean.QueryedUserMaterialInfoBean;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;

public class PhoneUserManager {

    private static final String TAG = "PhoneUserManager";
    /**
     * The time is captured once when the instance is built, so every request from one
     * PhoneUserManager sends the same jsoncallback value.
     */
    Date date = new Date();
    long timstamp = date.getTime();
    /**
     * @function 手机注册
     * @param
     * url为接口地址
     * userset为用户手机号信息  
     * @return String 响应中括号内的内容
     */
    public String phoneRegister(String url, UserInfoSet userset) {
		Document doc = null;
		// The timeout is 15000 ms, and redirects are turned off below, so a redirect reply is not
		// followed.
		HttpConnection con = (HttpConnection) Jsoup.connect(url).timeout(
					15000);
		con.data("action", "regist");
		con.data("jsoncallback", String.valueOf(timstamp));
		con.data("tel", String.valueOf(userset.getPhoneNumber()));
		con.followRedirects(false);
		try {
			HttpConnection.Response res = (HttpConnection.Response) con.execute();
			// An IOException from execute or parse returns null, so callers must treat null as a
			// network failure, distinct from any server result.
			doc = res.parse();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		String resString = doc.toString();
	    Log.i(TAG, "注册请求响应"+resString);
	    // This pulls out the bracketed callback argument. If the document text were cb(0), the
	    // indexes 2 and 4 give substring(3, 4) = "0". With no '(' the result is everything before
	    // the first ')'. With no ')' substring throws StringIndexOutOfBoundsException, which is
	    // not caught.
	    int leftSpan = resString.indexOf("(") ;
	    int rightSpan = resString.indexOf(")");
	    String resultCode = resString.substring(leftSpan+1, rightSpan);
		return resultCode;
    }
    /**
     * @function 手机登录
     * @param   url为接口地址
     * userset为用户手机号信息  isRemember是否记住密码
     * days多少天内记住密码
     * @return String 响应中括号内的内容
     */ 
    public String phoneLogin(String url, UserInfoSet userset,Boolean isRemember,int days) {
		Document doc = null;
		String rememberPassword;
		
		// A null isRemember throws when unboxed here. When not remembering, days is forced to 0,
		// so the age field never carries a leftover count.
		if(isRemember){
			rememberPassword = "true";
		}else{
			rememberPassword = "false";
			days = 0;
		}
		HttpConnection con = (HttpConnection) Jsoup.connect(url).timeout(
					15000);
		con.data("action", "login");
		con.data("jsoncallback", String.valueOf(timstamp));
		con.data("tel", String.valueOf(userset.getPhoneNumber()));
		con.data("pwd", String.valueOf(userset.getPassWord()));
		// The rember field carries the flag as the text true or false, and the age field carries
		// the day count.
		con.data("rember", rememberPassword);
		con.data("age", String.valueOf(days));
		con.followRedirects(false);
		try {
			HttpConnection.Response res = (HttpConnection.Response) con.execute();
			doc = res.parse();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		String resString = doc.toString();
	    Log.i(TAG, "登录请求响应"+resString);
	    int leftSpan = resString.indexOf("(") ;
	    int rightSpan = resString.indexOf(")");
	    String resultCode = resString.substring(leftSpan+1, rightSpan);
		return resultCode;
   }
    /**
     * @function 手机找回密码
     * @param
     *   url为接口地址
     * userset为用户手机号信息  
     * @return String 响应中括号内的内容
     * 
     */
   public String phonePasswordFind(String url, UserInfoSet userset) {
		Document doc = null;
		HttpConnection con = (HttpConnection) Jsoup.connect(url).timeout(
					15000);
		con.data("action", "find");
		con.data("jsoncallback", String.valueOf(timstamp));
		con.data("tel", String.valueOf(userset.getPhoneNumber()));
		con.followRedirects(false);
		try {
			HttpConnection.Response res = (HttpConnection.Response) con.execute();
			doc = res.parse();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		String resString = doc.toString();
	    Log.i(TAG, "找回密码请求响应"+resString);
	    int leftSpan = resString.indexOf("(") ;
	    int rightSpan = resString.indexOf(")");
	    String resultCode = resString.substring(leftSpan+1, rightSpan);
	    Log.i(TAG, "找回密码请求响应结果"+resultCode);
		return resultCode;
		}
   /**
    * @function 手机修改密码
    * @param
    *   url为接口地址
    * userset为用户手机号信息 newPassword  为新密码 
    * @return String 响应中括号内的内容
    * 
    */
   public String phonePasswordModify(String url, String newPassword,UserInfoSet userset) {
    		Document doc = null;
    		HttpConnection con = (HttpConnection) Jsoup.connect(url)
    				.timeout(15000);
    		con.data("action", "modify");
    		con.data("jsoncallback", String.valueOf(timstamp));
    		con.data("tel", String.valueOf(userset.getPhoneNumber()));
    		// The current password comes from userset and is sent as oldpwd, with the new one as
    		// newpwd. userset itself is not updated here.
    		con.data("oldpwd", String.valueOf(userset.getPassWord()));
    		con.data("newpwd", String.valueOf(newPassword));
    		con.followRedirects(false);
    		try {
    			HttpConnection.Response res = (HttpConnection.Response) con.execute();
    			doc = res.parse();
    		} catch (IOException e) {
    			e.printStackTrace();
    			return null;
    		}
    		String resString = doc.toString();
    	    Log.i(TAG, "修改密码请求响应"+resString);
    	    int leftSpan = resString.indexOf("(") ;
    	    int rightSpan = resString.indexOf(")");
    	    String resultCode = resString.substring(leftSpan+1, rightSpan);
    		return resultCode;
    }
   
    /**
     * @function 获取省平台用户信息
     * @throws JSONException
     * @throws IOException 
     */
   public QueryedUserMaterialInfoBean getProviceUserInfo(String provinceLoginUrl,String user_mobile,String system_id,String request_id) throws JSONException, ClientProtocolException, IOException{
	   // Unlike the Jsoup methods, this one catches nothing: network, HTTP client and JSON errors
	   // all reach the caller.
	   HttpPost request = new HttpPost(provinceLoginUrl);
	   JSONObject param = new JSONObject();
       param.put("user_mobile",user_mobile);
       param.put("system_id",system_id);
       param.put("request_id",request_id);
       
       // The body is the JSON text of the three fields, built without a named charset, whereas
       // addProviceUserInfo names UTF-8.
       StringEntity se = new StringEntity(param.toString()); 
       request.setEntity(se);
       // A new DefaultHttpClient is created for each call, and the reply body is read fully into a
       // string before JSON parsing.
       HttpResponse httpResponse =  new DefaultHttpClient().execute(request);  
       String retSrc = EntityUtils.toString(httpResponse.getEntity()); 
       JSONObject result = new JSONObject(retSrc);
       QueryedUserMaterialInfoBean resultBean = new QueryedUserMaterialInfoBean();
       // Each get throws JSONException when the key is absent, and the String cast throws
       // ClassCastException if the value is not a JSON string, such as a number. Either way no
       // bean is returned.
       resultBean.setReturn_value((String) result.get("return_value"));
       resultBean.setReturn_message((String) result.get("return_message"));
       resultBean.setUser_id((String) result.get("user_id"));
       resultBean.setUser_code((String) result.get("user_code"));
       resultBean.setUser_name((String) result.get("user_name"));
       resultBean.setUser_mobile((String) result.get("user_mobile"));
       resultBean.setSystem_id((String) result.get("system_id"));
       resultBean.setRequest_id((String) result.get("request_id"));
       return resultBean;
      }
   
   /**
    * @function 添加省平台用户信息
    * @throws JSONException
    * @throws IOException 
    */
  public CompletedMaterialBean addProviceUserInfo(String provinceRegisterUrl,
    String user_mobile,String user_password,String user_code,String user_name,String system_id,String request_id) throws JSONException, ClientProtocolException, IOException{
	   HttpPost request = new HttpPost(provinceRegisterUrl);
	   JSONObject param = new JSONObject();
	   param.put("user_mobile",user_mobile);
       param.put("user_password",user_password);
       param.put("user_code",user_code);
       param.put("user_name",user_name);
       param.put("system_id",system_id);
       param.put("request_id",request_id);
       // UTF-8 is named explicitly, so user names and other non-ASCII fields are encoded as UTF-8
       // in the JSON body.
       StringEntity se = new StringEntity(param.toString(), "UTF-8"); 
       request.setEntity(se);
      
       HttpResponse httpResponse =  new DefaultHttpClient().execute(request);  
       String retSrc = EntityUtils.toString(httpResponse.getEntity()); 
       JSONObject result = new JSONObject(retSrc);
       CompletedMaterialBean resultBean = new CompletedMaterialBean();
       // The field copy matches getProviceUserInfo but fills a CompletedMaterialBean, and a
       // missing or non-string field aborts with an exception.
       resultBean.setReturn_value((String) result.get("return_value"));
       resultBean.setReturn_message((String) result.get("return_message"));
       resultBean.setUser_id((String) result.get("user_id"));
       resultBean.setUser_code((String) result.get("user_code"));
       resultBean.setUser_name((String) result.get("user_name"));
       resultBean.setUser_mobile((String) result.get("user_mobile"));
       resultBean.setSystem_id((String) result.get("system_id"));
       resultBean.setRequest_id((String) result.get("request_id"));
       return resultBean;
      }
	   
	   
}

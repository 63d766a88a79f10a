/*
 * Static helpers for an Android app. They cover date and time strings, a play-status check, bitmap
 * utilities, private file input and output, input-length and e-mail checks, SharedPreferences
 * storage and a network check. The methods share no fields. Each save method pairs with its getter
 * only through the same preference file name and key. beingPlayed relies on formateTime to split
 * its date strings into numbers.
 */
package rca.rc.android.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Methods {
	/**
	 * Selectors for obtainDate's output format; obtainDate returns null for any other value.
	 */
	public final static int OBTAIN_DATE_TYPE_CHINESE =0;
	public final static int OBTAIN_DATE_TYPE_NUMBER  =1;
	
	/**
	 * 根据类型和日期间隔获取日期，返回结果如下：
	 * 		1、OBTAIN_DATE_TYPE_CHINESE
	 * 			01/20
	 * 		2、OBTAIN_DATE_TYPE_NUMBER
	 * 			2011-01-20
	 * @param reType
	 * @param poor
	 * @return
	 */
	public static String obtainDate(int reType,int poor)
	{
		Calendar cal = Calendar.getInstance(); 
		int day = cal.get(Calendar.DATE);
		// Calendar is lenient by default, so an out-of-range day rolls into the next or previous
		// month or year. For example, Jan 30 with poor 5 becomes Feb 4, and poor -1 gives
		// yesterday.
		cal.set(Calendar.DATE, day+poor);
		String year  =String.valueOf(cal.get(Calendar.YEAR));
		// Calendar months are zero-based, so 1 is added to get 1..12 before padding to two digits.
		String month =String.valueOf(cal.get(Calendar.MONTH)+1);
		if(month.length()<2)
			month = "0"+month;
		String date  =String.valueOf(cal.get(Calendar.DATE));
		if(date.length()<2)
			date= "0"+date;
		if(OBTAIN_DATE_TYPE_CHINESE == reType)
			return month +"/"+date;
		else if(OBTAIN_DATE_TYPE_NUMBER == reType )
			return year+"-"+month +"-"+date;
		else
			return null;
    }
	
	/**
	 * 获取当前时间
	 * @return
	 */
	public static String obtainTime()
	{
		Calendar cal = Calendar.getInstance(); 
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute=cal.get(Calendar.MINUTE);
		int seconds=cal.get(Calendar.SECOND);
		// Fields are not zero-padded, so 9:05:03 comes out as "9:5:3".
		return String.valueOf(hour)+":"+minute+":"+seconds; 
	}
	/**
	 * 日期格式 yyyy-mm-dd hh:mm:ss
	 * @param til
	 * @return
	 */
	public static int [] formateTime(String til)
	{
		int result[]=new int[6];
		// Dashes, colons and spaces are stripped, so "2011-01-20 08:05:09" becomes
		// "20110120080509". Fixed slices then read year, month, day, hour, minute and second.
		// Fewer than 14 remaining characters throws StringIndexOutOfBoundsException, and
		// non-digits throw NumberFormatException.
		String time = til.replace("-", "");
		time=time.replace(":", "");
		time=time.replace(" ", "");
		result[0]=Integer.parseInt(time.substring(0,4));
		result[1]=Integer.parseInt(time.substring(4,6));
		result[2]=Integer.parseInt(time.substring(6,8));
		result[3]=Integer.parseInt(time.substring(8,10));
		result[4]=Integer.parseInt(time.substring(10,12));
		result[5]=Integer.parseInt(time.substring(12,14));
		return result;
	}
	/**
	 * 字符串截取
	 * @param str
	 * @param direction
	 * @param number
	 * @return
	 */
	public static String substring(String str,int direction,int number)
	{
		int len=str.length();
		// A positive direction is used as the start index; otherwise the last number characters
		// are taken. For "abcdef", direction 0 and number 2 give head 4 and end 6, so "ef".
		// Direction 1 and number 2 give "bc".
		int head=direction>0?direction:len-number;
		int end=head+number;
		// An empty string yields "" without slicing; other out-of-range indexes throw.
		String result= len>0 ? str.substring(head,end): ""; 
		return result;
	}
	public final static int MATCHTVVIEW=6;
	public final static int TVMANAGEDACTIVITY=5;
	public final static int ACTIVITY_RESULT_ZXING=4;
	public final static int ACTIVITY_REQUEST_ZXING=3;
	public final static int CAPTUREACTIVITYPORTRAIT_BACK=10;
	/**
	 * view转换到bitmap
	 * @param v
	 * @return
	 */
	public static Bitmap getViewBitmap(View v)
	{
		v.setDrawingCacheEnabled(true);
		// getDrawingCache can return null, for example before layout, and then null is returned.
		// The copy is made because disabling the cache below may release the cached bitmap.
		Bitmap bitmap = v.getDrawingCache();
		if(bitmap!=null)
			bitmap = Bitmap.createBitmap(bitmap);
		v.setDrawingCacheEnabled(false);
		return bitmap;
	}
	
	public static void saveByteToFile(Context context,String fileName,byte[] buffer)
	{
		try {
			// MODE_APPEND adds to any existing file, so repeated calls with the same name
			// concatenate their bytes. Failures are only printed, and the caller is not told.
			FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE | Context.MODE_APPEND);
			outStream.write(buffer, 0, buffer.length);
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static Drawable readFileToDrawable(Context context,String fileName)
	{
		FileInputStream inStream;
		Drawable drawable =null;
		try {
			// A null or empty name, a missing file and a read error all end with null.
			// Drawable.createFromStream can also return null for undecodable data.
			if(fileName!=null&&fileName.length()>0){
				inStream = context.openFileInput(fileName);
				drawable=Drawable.createFromStream(inStream, "src");
				inStream.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return drawable;
	}
	/**
	 * 播放状态
	 * 		0:播放中
	 * 		-1:已过期
	 * 		1：未播放
	 * @param begin
	 * @param end
	 * @return
	 */
	public static int beingPlayed(String begin,String end)
	{
		// Returns 0 when now is strictly between begin and end, -1 when end is before now, and 1
		// otherwise. Because both tests are strict, the exact begin or end instant also gives 1.
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int []cathct=formateTime(begin);
		Calendar sBegin=Calendar.getInstance();
		// formateTime yields months 1..12, while Calendar.set expects 0..11.
		sBegin.set(cathct[0], cathct[1]-1, cathct[2], cathct[3], cathct[4], cathct[5]);
		cathct=formateTime(end);
		Calendar over=Calendar.getInstance();
		over.set(cathct[0], cathct[1]-1, cathct[2], cathct[3], cathct[4], cathct[5]);
		if(!(c.after(sBegin)&&c.before(over)))
		{
			if(over.before(c))
				return -1;
			else
				return 1;
		}else 
			return 0;
	}
	
	/**
	 * 获取圆角图片
	 * @param bitmap
	 * @param roundPX
	 * @return
	 */
	public static Drawable getRCB(Bitmap bitmap,float roundPX){
		// The rounded rectangle is drawn first on a transparent image. SRC_IN then keeps the
		// source bitmap's pixels only where that shape has alpha, so the corners stay transparent.
		// roundPX is used as both the x and y corner radius.
		Bitmap dstbmp = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);/*一张和源图像一样大的空图像*/
		Canvas canvas = new Canvas(dstbmp);
		Paint paint = new Paint();
		Rect rect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);/*画一个和rect一样大圆角为roundPX的空矩形*/
		// The paint's default colour is opaque black, but only its alpha matters to the SRC_IN
		// step, so the colour never shows.
		canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));/*相交并将相交区域内的原图像返回*/
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return new BitmapDrawable(dstbmp);
	}
	/**
	 * 验证邮箱
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) {
	     String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	    Pattern p = Pattern.compile(strPattern);
	    Matcher m = p.matcher(strEmail);
	    return m.find();
	}


	/**
	 * Writes key "info" in the "Area" file; getPsersonInfo reads it back and returns null if it
	 * was never saved.
	 */
	public static void savePsersonInfo(Context context,String info) {
		SharedPreferences sharePre = context.getSharedPreferences("Area", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putString("info", info);
		editor.commit();
	}

	public static String getPsersonInfo(Context context) { 
		SharedPreferences pre = context.getSharedPreferences("Area", Activity.MODE_PRIVATE);
		String info = pre.getString("info", null);
		return info;

	}
	
	/**
	 * The "user_info" file holds username, password, access_id and the upload flag, so all these
	 * methods share one file.
	 */
	public static void saveUsername_password(Context context,String username,String password) {
		SharedPreferences sharePre = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putString("username", username);
		editor.putString("password", password);
		editor.commit();
	}
	
	public static void saveAccess_id(Context context,String access_id) {
		SharedPreferences sharePre = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putString("access_id", access_id);
		editor.commit();
	}

	public static String getAccess_id(Context context) { 
		SharedPreferences pre = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		// Defaults to "" when nothing is stored, unlike getPsersonInfo and getChannelPoint, which
		// default to null.
		String access_id = pre.getString("access_id", "");
		return access_id;

	}
	
	/**
	 * Uses its own "channel_Point" file, so clearing "user_info" does not touch it.
	 */
	public static void saveChannelPoint(Context context,String points) {
		SharedPreferences sharePre = context.getSharedPreferences("channel_Point", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putString("points", points);
		editor.commit();
	}
	
	public static String getChannelPoint(Context context){
		SharedPreferences pre = context.getSharedPreferences("channel_Point", Activity.MODE_PRIVATE);
		String points =pre.getString("points", null);
		return points;
	}
	
	public static void cleanUsername_password(Context context){
		SharedPreferences sharePre = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePre.edit();
		// Credentials are overwritten with "" rather than removed, so later reads return ""
		// instead of the getter's default.
		editor.putString("username", "");
		editor.putString("password", "");
		editor.commit();
	}
	public static void saveUpload(Context context,boolean upload){
		SharedPreferences sharePre = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putBoolean("upload", upload);
		editor.commit();
	}
	
	public static boolean isUpload(Context context){
		SharedPreferences upload = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		// Returns false until saveUpload has stored a value.
		boolean isdo =upload.getBoolean("upload", false);
		return isdo;
	}
	
	public static void cleanpassword(Context context){
		SharedPreferences sharePre = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putString("password","");
		editor.commit();
	}
	
	public static boolean validatepass(String pass){
		// Valid lengths are 6 to 20 inclusive, counted in UTF-16 chars. A null argument throws
		// NullPointerException.
		if(!(pass.length()>=6&&pass.length()<=20))
		{
			return false;
		}else 
			return true ;
	}
	public static boolean validatenick_name(String nick_name){
		// Valid nickname lengths are 4 to 20 inclusive.
		if(!(nick_name.length()>=4&&nick_name.length()<=20))
		{
			return false;
		}else 
			return true;
	}
	
	public static boolean validaten_signture(String sinfo){
		
		// Valid signature lengths are up to 25 inclusive, and an empty string passes.
		if(sinfo.length()<=25)return true;
		else return false;
		
	}
	

	public static boolean isNetworkAvailable(Context context) 
	{ 
	// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理） 
	ConnectivityManager connectivity = (ConnectivityManager) context 
	.getSystemService(Context.CONNECTIVITY_SERVICE); 
	// 获取当前活动的网络连接信息 
	NetworkInfo info = connectivity.getActiveNetworkInfo(); 
	// getActiveNetworkInfo returns null when no network is active, which gives false here.
	if (info != null&& info.isAvailable()) 
	{ 

	return true; 

	} 
	return false; 
	}

	
	
	
}

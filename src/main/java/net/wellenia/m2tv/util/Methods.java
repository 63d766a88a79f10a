/*
 * Static helpers used across the client: formatting and parsing calendar values, classifying a
 * programme by its start and end time strings, small string and bitmap utilities, private file
 * reads and writes, input length checks and a network check. Most of the rest is a thin layer over
 * SharedPreferences. Area settings live in a file named after the current user id, falling back to
 * "Area". Account values live in "user_info" and channel points in "channel_Point". Each value is
 * written with commit(), so it is persisted before the call returns.
 */
package net.wellenia.m2tv.util;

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
import android.text.TextUtils;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.wellenia.tv.activity.ClientApplation;

public class Methods {
    /**
     * Values for obtainDate's reType; any other value makes it return null.
     */
    public static final int OBTAIN_DATE_TYPE_CHINESE = 0;
    public static final int OBTAIN_DATE_TYPE_NUMBER = 1;
    public static final int ACTIVITY_REQUEST_ZXING = 3;
    public static final int ACTIVITY_RESULT_ZXING = 4;
    public static final int CAPTUREACTIVITYPORTRAIT_BACK = 10;
    public static final int TVMANAGEDACTIVITY=5;
    public static final int MATCHTVVIEW=6;
    /**
     * Shifts today's date by poor days. The lenient Calendar rolls overflow into the next month or
     * year, so the 31st of a 31-day month plus 1 becomes the 1st of the next month; a negative
     * poor rolls backwards the same way.
     */
    public static String obtainDate(int reType, int poor) {
	Calendar calendar = Calendar.getInstance();
	int d = calendar.get(Calendar.DAY_OF_MONTH);
	calendar.set(Calendar.DAY_OF_MONTH, d + poor);
	String year = String.valueOf(calendar.get(Calendar.YEAR));
	String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
	if (month.length() <= 1) {
	    month = "0" + month;
	}
	String date = String.valueOf(calendar.get(Calendar.DATE));
	if (date.length() <= 1) {
	    date = "0" + date;
	}

	// Month and day are padded to two digits, the year is not; e.g. month 3, day 5 gives "03/05"
	// for reType 0 and "yyyy-03-05" for reType 1.
	return OBTAIN_DATE_TYPE_CHINESE == reType ? (month + "/" + date) : (OBTAIN_DATE_TYPE_NUMBER == reType ? year + "-"
		+ month + "-" + date : null);
    }
    
    /**
     * Fields are not zero-padded, so 9 hours 5 minutes 7 seconds yields "9:5:7".
     */
    public static String obtainTime(){
    	Calendar c = Calendar.getInstance();
    	 int hour=c.get(Calendar.HOUR_OF_DAY);
    	 int minute=c.get(Calendar.MINUTE);
    	 int second=c.get(Calendar.SECOND);
    	
    	return  hour+":"+minute+":"+second;
    }
    
    /**
     * Strips '-', ':' and spaces, then reads fixed positions as year, month, day, hour, minute and
     * second, so input like "yyyy-MM-dd HH:mm:ss" must leave at least 14 digits. A shorter string
     * throws StringIndexOutOfBoundsException and a non-digit throws NumberFormatException. The
     * month is returned as written, 1-based.
     */
    public static int[] formateTime(String t){
    	
    	int[] date=new int[6];
    	
    	String time=t.replace("-", "").replace(":", "").replace(" ", "");
    	date[0]=Integer.parseInt(time.substring(0, 4));
    	date[1]=Integer.parseInt(time.substring(4, 6));
    	date[2]=Integer.parseInt(time.substring(6, 8));
    	date[3]=Integer.parseInt(time.substring(8, 10));
    	date[4]=Integer.parseInt(time.substring(10, 12));
    	date[5]=Integer.parseInt(time.substring(12, 14));
    	
	return date;
    }
    

    /**
     * A positive start takes length chars from start; a start of 0 or below takes the last length
     * chars instead. For example, ("abcdef", 0, 2) gives s = 4 and e = 6, returning "ef". An empty
     * source returns "", while a range running past either end of a non-empty source throws.
     */
    public static String substring(String source, int start, int length) {
	String string = "";
	int size = source.length();
	int s = start > 0? start:size-length;
	int e = s+length;
	if (size > 0) {
	    string = source.substring(s, e);
	}

	return string;
    }

    /**
     * 回去view 的截图
     * 
     * @param view
     * @return
     */
    public static Bitmap getViewBitmap(View view) {
	// Enabling the cache makes getDrawingCache build a bitmap of the view's current drawing.
	view.setDrawingCacheEnabled(true);
	Bitmap bitmap = view.getDrawingCache();
	if (bitmap != null) {
	    // The copy is taken because the cache bitmap belongs to the view and is released when the
	    // cache is disabled below; null is returned if no cache could be built.
	    bitmap = Bitmap.createBitmap(bitmap);
	}

	view.setDrawingCacheEnabled(false);
	return bitmap;
    }

    /**
     * 保存二进制流到文件
     * 
     * @param context
     * @param fileName
     * @param imageData
     */
  public static void saveByteToFile(Context context, String fileName,
	    byte[] imageData) {
	try {
	    // MODE_APPEND adds to an existing file, so repeated calls with the same name concatenate
	    // their bytes. I/O errors are printed and not reported to the caller.
	    FileOutputStream fos = context.openFileOutput(fileName,
		    Context.MODE_APPEND | Context.MODE_PRIVATE);
	    fos.write(imageData, 0, imageData.length);
	    fos.close();
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}

	return;
    }

    /**
     * 从应用私有目录读取文件返回drawable
     * 
     * @param context
     * @param fileName
     *            文件名
     * @return
     */
    public static Drawable readFileToDrawable(Context context, String fileName) {
	Drawable drawable = null;
	// A null or empty name, a missing file and a read error all return null; createFromStream also
	// yields null for data it can't decode.
	if (fileName != null) {
	    if (fileName.length() > 0) {
		try {
		    FileInputStream fis = context.openFileInput(fileName);
		    drawable = Drawable.createFromStream(fis, "src");
		    fis.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	    }
	}

	return drawable;
    }

    /**
     * 节目的播放状态
     * @param beginTime
     * @param overTime
     * @return
     * 	0 正在播放
	-1 播放完毕
	1 尚未开始
     */
    public static int beingPlayed(String beginTime,String overTime){
	// Both strings go through formateTime, so they need its 14-digit layout. Returns 0 only
	// strictly between begin and over, -1 once over is before now, and 1 otherwise, which includes
	// before begin.
	Calendar current=Calendar.getInstance();
    	current.setTimeInMillis(System.currentTimeMillis());
	
	int [] time=formateTime(beginTime);   
    	Calendar begin=Calendar.getInstance();
    	// Calendar months are 0-based, hence time[1]-1; the millisecond field is left as
    	// getInstance set it.
    	begin.set(time[0], time[1]-1, time[2], time[3], time[4], time[5]);
    	
    	time=formateTime(overTime);   
    	Calendar over=Calendar.getInstance();
    	over.set(time[0], time[1]-1, time[2], time[3], time[4], time[5]);
    	
    	return (current.after(begin)&&current.before(over))?0:(over.before(current)?-1:1);
	
    }
    
    
    /**  
     * 生成圆角图片
     * @param bitmap  
     * @param roundPX  
     */  
    public static Drawable getRCB(Bitmap bitmap, float roundPX){

        // ARGB_8888 gives the output an alpha channel so the clipped corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap  
                .getHeight(), Bitmap.Config.ARGB_8888);   
      
       Canvas canvas = new Canvas(output);   
      
       final Paint paint = new Paint();   
       final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());   
       final RectF rectF = new RectF(rect);   
      

       paint.setAntiAlias(true);   
       canvas.drawARGB(0, 0, 0, 0);   
        // The opaque rounded rectangle serves as a mask, with radius roundPX pixels on both axes.
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint); 
       // SRC_IN keeps the source bitmap's pixels only where the mask was drawn, so everything
       // outside the rounded rectangle stays transparent.
       paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));   
       canvas.drawBitmap(bitmap, rect, rect, paint);   
      
       return  new BitmapDrawable(output);
      } 

    public static boolean isEmail(String email){  
        String regex="\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";  
        Pattern p=Pattern.compile(regex );  
        Matcher m=p.matcher( email ); 
        return m.find();
    }
  
  public static void saveArea(Context context, String area, String code) {
      // Mode 0 is MODE_PRIVATE. The file name comes from isuser, so each user id keeps its own
      // area, and an area saved with no user id lands in "Area".
      SharedPreferences sharePre = context.getSharedPreferences(isuser(), 0);
	SharedPreferences.Editor editor = sharePre.edit();
	editor.putString("Area", area);// 保存文字
	editor.putString("AreaCode", code);
	editor.commit();
    }

  public static String getAreaCode(Context context){
    SharedPreferences sharePre = context.getSharedPreferences(isuser(), 0);
    // Null until saveArea has run under the same user id.
    return sharePre.getString("AreaCode", null);
}
  /**
   * Takes the user id from the application singleton, or "Area" when it is null or empty; that
   * fallback name is also the file the personal-info methods below use.
   */
  private static String isuser(){
      String userid=ClientApplation.getInstance().getUserid();
      if(TextUtils.isEmpty(userid)){
          userid="Area";
      }
      return userid;
  }
  
  public static String getArea(Context context){
    SharedPreferences sharePre = context.getSharedPreferences(isuser(), 0);
    return sharePre.getString("Area", null);
}
  
  public static void savePsersonInfo(Context context, String info) {
      // Always the "Area" file regardless of user, which is the same file that holds area values
      // saved without a user id.
      SharedPreferences sharePre = context.getSharedPreferences("Area", 0);
	SharedPreferences.Editor editor = sharePre.edit();
	editor.putString("info", info);// 保存文字
	editor.commit();
    }

  public static String getPsersonInfo(Context context){
    SharedPreferences sharePre = context.getSharedPreferences("Area", 0);
    return sharePre.getString("info", null);
}
  public static void saveUsername_password(Context context, String username,String password) {
      // Shares "user_info" with the access_id and upload entries.
      SharedPreferences sharePre = context.getSharedPreferences("user_info", 0);
	SharedPreferences.Editor editor = sharePre.edit();
	editor.putString("username", username);// 保存用户名
	editor.putString("password", password);// 保存密码
	editor.commit();
    }
  
  public static void saveAccess_id(Context context,String access_id){
      SharedPreferences sharePre = context.getSharedPreferences("user_info", 0);
      SharedPreferences.Editor editor = sharePre.edit();
      editor.putString("access_id", access_id);// 保存access_id
      editor.commit();
  }
public static String getAccess_id(Context context){
    SharedPreferences sharePre = context.getSharedPreferences("user_info", 0);
    // A missing access_id yields "" rather than null, unlike the other getters here.
    return sharePre.getString("access_id", "");
}
  
  public static void saveChannelPoint(Context context, String channelPoint) {
      SharedPreferences sharePre = context.getSharedPreferences("channel_Point", 0);
      SharedPreferences.Editor editor = sharePre.edit();
        editor.putString("points", channelPoint);// 频道积分
        editor.commit();
    }
  public static String getChannelPoint(Context context){
      SharedPreferences sharePre = context.getSharedPreferences("channel_Point", 0);
      // Null until saveChannelPoint has stored a value.
      return sharePre.getString("points", null);
  }
  /**
   * Keys are overwritten with empty strings rather than removed, so a reader sees "" instead of
   * its default.
   */
  public static void cleanUsername_password(Context context) {
      SharedPreferences sharePre = context.getSharedPreferences("user_info", 0);
	SharedPreferences.Editor editor = sharePre.edit();
	editor.putString("username", "");// 清除用户名
	editor.putString("password", "");// 清除密码
	editor.commit();
    }
 
  public static void saveUpload(Context context, boolean upload){
      SharedPreferences sharePre = context.getSharedPreferences("user_info", 0);
  	SharedPreferences.Editor editor = sharePre.edit();
  	editor.putBoolean("upload", upload);
  	editor.commit();
      }
  public static boolean isUpload(Context context){
    SharedPreferences sharePre = context.getSharedPreferences("user_info", 0);
    // False when the flag has never been saved.
    return sharePre.getBoolean("upload", false);
}
  
  /**
   * Only the password is blanked; the username stays.
   */
  public static void cleanpassword(Context context) {
      SharedPreferences sharePre = context.getSharedPreferences("user_info", 0);
	SharedPreferences.Editor editor = sharePre.edit();
	editor.putString("password", "");// 清除密码
	editor.commit();
    }
  /**
   * 验证密码是否合法
   * @param password
   * @return
   */
  public static boolean validatepass( String password){
	  // Accepts 6 to 20 characters inclusive, counted by String.length; a null password throws.
	  if( password.length() >= 6 && password.length() <= 20)
		return true;
	return false;
	  
  }
  /**
   * 验证昵称是否合法
   * @param nick_name
   * @return
   */
  public static boolean validatenick_name( String nick_name){
	  // Accepts 4 to 20 characters inclusive; a null name throws.
	  if( nick_name.length() >= 4 && nick_name.length() <= 20)
		return true;
	return false;
	  
  }
  
  /**
   * 验证签名是否合法
   * @param info
   * @return
   */
  public static boolean validaten_signture( String info){
	  // Accepts up to 25 characters, so an empty string passes.
	  if( info.length() <= 25)
		return true;
	return false;
	  
  }
  
  	  /**
	 * 判断网络是否可用
	 * @param context 上下文对象
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// 得到网络连接信息
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network counts as offline; otherwise the network's own availability decides.
		if (ni != null) {
			boolean available = ni.isAvailable();
			return available;
		} else {
			return false;
		}
	}
  
}

/*
 * Splash screen for launch: it starts crash and analytics reporting, then fills the shared
 * Constants fields from saved preferences, package info and display metrics. It then takes one of
 * two paths. If the "rca_piloted" preference is non-empty, a background thread waits one second
 * and posts a message to the main-thread handler, which opens MainActivity and finishes. Otherwise
 * a PilotLayout overlay is added to the application's window manager and given that same handler,
 * and handleMessage also answers code 123321 by opening MainActivity. onDestroy nulls the handler
 * and detaches the overlay, so neither outlives the activity.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.android.component.PilotLayout;
import rca.rc.android.imagemanage.ImageCache;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class WelcomeActivity extends Activity implements Handler.Callback {
	/**
	 * Created in onCreate on the main thread, so messages sent from the timer thread are handled
	 * there; set to null in onDestroy so the timer skips its send.
	 */
	private Handler handler = null;
	/**
	 * Message code the one-second timer sends to move on to MainActivity.
	 */
	private final int WelComeOver = 1; 
	private final int WelComePilot = 2;
	/**
	 * Guide overlay, built only when "rca_piloted" is empty, and added to the window manager
	 * rather than to this activity's layout.
	 */
	private PilotLayout pilotLayout = null;
	private ImageView welcomebg=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		Crashlytics.start(this);
		Lotuseed.init(this);
		Lotuseed.onCrashLog();
		Lotuseed.updateOnlineConfig();
		Lotuseed.setDebugMode(false);
		welcomebg=(ImageView)findViewById(R.id.welcom_bg);
		Constants.screen_width = this.getResources().getDisplayMetrics().widthPixels;
		Constants.screen_height = this.getResources().getDisplayMetrics().heightPixels;
		// Picks the artwork by pixel height: a height of 1280 uses welcome, while 960 or 800 uses
		// welcome1.
		if (Constants.screen_height > 960) {
			welcomebg.setBackgroundResource(R.drawable.welcome);
		} else {
			welcomebg.setBackgroundResource(R.drawable.welcome1);
		}
        MobclickAgent.onError(this);
        
		// Handler(this) binds to the current main-thread looper and routes messages to
		// handleMessage below.
		handler = new Handler(this);
		// Runtime flags in Constants are reset on each launch, so values still held by the process
		// from an earlier run do not carry over.
		Constants.stbDeal=false;
		Constants.isPlaying=false;
		Constants.isRefleshLiveList=false;
		Constants.locChange=false;
		Constants.isWasuInit=false;
		Constants.bitrate="";
		//@版本控制	
		PackageManager pm = getPackageManager();
		PackageInfo pinfo = null;
		try {
			pinfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Constants.versionName = pinfo.versionName;
		Constants.versionCode = pinfo.versionCode;
		Constants.isXmppConnected=false;
		
		// Saved set-top boxes are a JSON array of objects. Each index fills the same slot in the
		// parallel stb* and allow* arrays, so Constants.stbIds[i] and Constants.allowRecords[i]
		// describe the same box.
		String stbs = StoragePreference.ShareInstance().get("store_stbs");
		if(stbs != null && !stbs.equals("")){
			JSONArray stbjson;
			try {
				stbjson = new JSONArray(stbs);
			
				int len = stbjson.length();
				// An empty array or a parse failure leaves the previous arrays in place.
				if(len > 0){
					Constants.stbNames = new String[len];
					Constants.stbIds = new String[len];
					Constants.stbPlatforms = new String[len];
					Constants.stbOpenids = new String[len];
					Constants.stbRegionIds = new String[len];
					
					Constants.allowAlbums = new int[len];
					Constants.allowRecords = new int[len];
					Constants.allowFavorites = new int[len];					
					
					for(int i = 0; i < len; i ++){
						JSONObject stbjo = stbjson.optJSONObject(i);
						
						// A missing key gives an empty string from optString or 0 from optInt, so
						// an object without allowAlbums counts as 0.
						Constants.stbNames[i] = new String(stbjo.optString("name"));
						Constants.stbIds[i] = new String(stbjo.optString("id"));
						Constants.stbPlatforms[i] = new String(stbjo.optString("platform"));
						Constants.stbOpenids[i] = new String(stbjo.optString("openid"));
						Constants.stbRegionIds[i] = new String(stbjo.optString("stbRegionIds"));
						
						Constants.allowAlbums[i] = stbjo.optInt("allowAlbums");
						Constants.allowRecords[i] = stbjo.optInt("allowRecords");
						Constants.allowFavorites[i] = stbjo.optInt("allowFavorites");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		String vodplayurl2 = StoragePreference.ShareInstance().get("auth_play_url_2");
		// The stored URL template is used unless it is missing, empty or the literal text "null";
		// otherwise the built-in template with {#} placeholders is used. The next two templates
		// follow the same rule.
		if(vodplayurl2 != null && !vodplayurl2.equals("") && !vodplayurl2.equals("null")){
			Constants.vodPlayUrl2 = vodplayurl2;
		}else{
			Constants.vodPlayUrl2 = "http://203.0.113.10/common/auth_play.jsp?itemIndex={#}&c_bitrate={#}&contentID={#}&type={#}&folderID={#}&bbcv=1";
		}
		
		String vodplayurlhz2 = StoragePreference.ShareInstance().get("auth_play_urlhz2");
		if(vodplayurlhz2 != null && !vodplayurlhz2.equals("") && !vodplayurlhz2.equals("null")){
			Constants.vodPlayUrlHz2 = vodplayurlhz2;
		}else{
			Constants.vodPlayUrlHz2 = "http://203.0.113.10/common/auth_play.jsp?itemIndex={#}&c_bitrate={#}&contentID={#}&type={#}&folderID={#}&bbcv=1";
		}
		
		String vodplayurlzj2 = StoragePreference.ShareInstance().get("auth_play_urlzj2");
		if(vodplayurlzj2 != null && !vodplayurlzj2.equals("") && !vodplayurlzj2.equals("null")){
			Constants.vodPlayUrlZj2 = vodplayurlzj2;
		}else{
			Constants.vodPlayUrlZj2 = "http://203.0.113.20/common/auth_play.jsp?itemIndex={#}&c_bitrate={#}&contentID={#}&type={#}&folderID={#}&bbcv=1";
		}
		
		Constants.vodFilterList = null;
		
		String wifiOr3G=StoragePreference.ShareInstance().get("is_wifi");
		// Any non-empty value other than "0" means true, so "1" and "yes" both give true.
		if(wifiOr3G!=null&&!wifiOr3G.equals("")&&!wifiOr3G.equals("0")){
			Constants.wifiOr3G=true;
		}else{
			Constants.wifiOr3G=false;
		}
		
		String stbid = StoragePreference.ShareInstance().get("store_default_stb_id");
		// This key and the ones below it overwrite Constants only when a non-empty value was
		// saved; otherwise Constants keeps what it already holds.
		if(stbid != null && !stbid.equals("")){
			Constants.defaultStbId = stbid;
		}
		String connStbname = StoragePreference.ShareInstance().get("connectStbName");
		if(connStbname != null && !connStbname.equals("")){
			Constants.connectStbName = connStbname;
		}
		String connStbplatform = StoragePreference.ShareInstance().get("connectStbPlatform");
		if(connStbplatform != null && !connStbplatform.equals("")){
			Constants.connectStbPlatform = connStbplatform;
		}
		String connStbRegionId = StoragePreference.ShareInstance().get("connectStbRegionId");
		if(connStbRegionId != null && !connStbRegionId.equals("")){
			Constants.connectStbRegionId = connStbRegionId;
		}
		
		String connStbAllowAlbum = StoragePreference.ShareInstance().get("connectStbAllowAlbum");
		// Only the exact string "1" gives 1; null, empty or any other value gives 0.
		if(connStbAllowAlbum != null && connStbAllowAlbum.equals("1")){
			Constants.connectStbAllowAlbum = 1;
		}else{
			Constants.connectStbAllowAlbum = 0;
		}
		
		String connStbAllowRecord = StoragePreference.ShareInstance().get("connectStbAllowRecord");
		if(connStbAllowRecord != null && connStbAllowRecord.equals("1")){
			Constants.connectStbAllowRecord = 1;
		}else{
			Constants.connectStbAllowRecord = 0;
		}
		
		String connStbAllowFavorite = StoragePreference.ShareInstance().get("connectStbAllowFavorite");
		if(connStbAllowFavorite != null && connStbAllowFavorite.equals("1")){
			Constants.connectStbAllowFavorite = 1;
		}else{
			Constants.connectStbAllowFavorite = 0;
		}
		
		String user_token = StoragePreference.ShareInstance().get("user_token");
		if(user_token != null && !user_token.equals("")){
			Constants.user_credentials = user_token;
		}
		String location_latitude = StoragePreference.ShareInstance().get("loc_latitude");
		if(location_latitude != null && !location_latitude.equals("")){
			Constants.latitude = location_latitude;
		}
		String default_city = StoragePreference.ShareInstance().get("default_city");
		if(default_city != null && !default_city.equals("")){
			Constants.defaultCity = default_city;
		}
		Constants.isXmppConnected=false;
		String openAutoLocation= StoragePreference.ShareInstance().get("openAutoLocation");
		// Together these two checks turn auto location off only for a saved empty string. For
		// example, null gives true, "" gives false and "x" gives true.
		if(openAutoLocation!=null&&openAutoLocation.equals("")){
			
		}else{
			Constants.openAutoLocation=true;
		}
		if(openAutoLocation!=null&&openAutoLocation.equals("")){
			Constants.openAutoLocation=false;
		}
		String tip= StoragePreference.ShareInstance().get("stb_conn_tip");
		// Any saved non-empty value counts as true, here and in the next two flags.
		if(tip==null||tip.equals("")){
			Constants.isStbConnected=false;
		}else{
			Constants.isStbConnected=true;
		}
		String tip2= StoragePreference.ShareInstance().get("stb_cancel_tip");
		if(tip2==null||tip2.equals("")){
			Constants.isStbCanceled=false;
		}else{
			Constants.isStbCanceled=true;
		}
		String downLoaded = StoragePreference.ShareInstance().get("zhiping_download");
		if(downLoaded==null||downLoaded.equals("")){
			Constants.zpDownloaded=false;
		}else{
			Constants.zpDownloaded=true;
		}
		// 云同步
		String wasuCloudBind = StoragePreference.ShareInstance().get("wasu_cloud_bind");
		// Stored as the string "1" or "0"; any non-empty value other than "0" gives "1".
		if(wasuCloudBind!=null&&!wasuCloudBind.equals("")&&!wasuCloudBind.equals("0"))
			Constants.isbindcloud="1";
		else
			Constants.isbindcloud="0";
		// 云同步使用的openId
		String uapOpenId = StoragePreference.ShareInstance().get("uap_open_id");
		if (uapOpenId != null && !uapOpenId.equals(""))
			Constants.uapOpenId = uapOpenId;		
		// Starts a fresh, empty image URL map for this run.
		Constants.imgUrls=new HashMap<>();
		Constants.deviceModel=Tools.getDeviceModel();
		
		Constants.density = this.getResources().getDisplayMetrics().density;
		Constants.scaledDensity = this.getResources().getDisplayMetrics().scaledDensity;
		String rca_piloted = StoragePreference.ShareInstance().get("rca_piloted");
		// A non-empty "rca_piloted" takes the short path: show the background (0 is VISIBLE) and
		// start the one-second timer thread.
		if(rca_piloted != null && !rca_piloted.equals("")){
			welcomebg.setVisibility(0);
			new Thread(new SleepWelCome()).start();
		}else{
			// 4 is INVISIBLE, so the background keeps its space in the layout but is not drawn
			// while the overlay is up.
			welcomebg.setVisibility(4);
			if(pilotLayout == null){
				pilotLayout = new PilotLayout(WelcomeActivity.this);
			}
			// Giving the overlay this activity's handler lets it post messages to handleMessage.
			pilotLayout.setHandler(handler);
			
			// The overlay is a non-focusable system-alert window that fills the screen at 90%
			// opacity in RGBA_8888. It belongs to the application's window manager, so onDestroy
			// has to remove it.
			WindowManager.LayoutParams wmpremission=new WindowManager.LayoutParams();
	         wmpremission.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	         wmpremission.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	         wmpremission.width=WindowManager.LayoutParams.FILL_PARENT;
	         wmpremission.height=WindowManager.LayoutParams.FILL_PARENT;
	         wmpremission.gravity=Gravity.CENTER;
	         wmpremission.format=PixelFormat.RGBA_8888;
	         wmpremission.alpha=0.9f;
	         MyApplication.windows.addView(pilotLayout, wmpremission);
	         
	         // The persistent image cache is cleared only on this guide path.
	         ImageCache.getInstance().clearPersistentCache();
		}		
	}
	/**
	 * Runs on its own thread so the one-second wait does not block the UI; the null check skips
	 * the send once onDestroy has cleared the handler.
	 */
	class SleepWelCome implements Runnable{
		@Override
		public void run(){
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msgMessage = new Message();
			msgMessage.what = WelComeOver;
			if(handler != null){
				handler.sendMessage(msgMessage);
			}
		}
	}
	@Override
	protected void onDestroy(){
		handler = null;
		// removeView is called only while the overlay is attached, because it exists only on the
		// guide path and may already be detached.
		if(pilotLayout != null && pilotLayout.getParent() != null){
			MyApplication.windows.removeView(pilotLayout);
		}
		MyLog.Loge("ondestroy",this.getClass().getName());
		super.onDestroy();
	}	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions open here and close in onPause, so the two calls stay paired.
		MobclickAgent.onResume(this);
		Lotuseed.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Lotuseed.onPause(this);
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WelComeOver:
			Intent intent = new Intent();
			intent.setClass(WelcomeActivity.this,MainActivity.class);
			startActivity(intent);
			overridePendingTransition(WelcomeActivity.this,R.anim.push_left_in,R.anim.push_left_out);
			finish();
			break;
		case 123321:
			// The background was hidden on the guide path, so it is shown again before leaving.
			welcomebg.setVisibility(0);
			Intent inte = new Intent();
			inte.setClass(WelcomeActivity.this,MainActivity.class);
			startActivity(inte);
			overridePendingTransition(WelcomeActivity.this,R.anim.push_left_in,R.anim.push_left_out);
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * Looks up the public overridePendingTransition(int, int) on the activity's runtime class and
	 * calls it by reflection. getMethod sees only public methods, so this private three-argument
	 * helper is never picked. Any failure is printed and only the animation is lost.
	 */
	private void overridePendingTransition(Activity activity,int inanimid,
			int outanimid){
		try {
			Class aclass = activity.getClass();
			Method meth = aclass.getMethod("overridePendingTransition",
					new Class[] { Integer.TYPE, Integer.TYPE });
			meth.invoke(activity, new Object[] { inanimid,outanimid });			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

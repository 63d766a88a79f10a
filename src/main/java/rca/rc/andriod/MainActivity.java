/*
 * Acts as the app's root tabbed screen. onCreate copies saved set-top-box entries, connection
 * flags, the user token and play-URL templates from StoragePreference into static Constants
 * fields, then builds the tab intents and wires a RadioGroup to switch between tabs. Startup also
 * launches asynchronous work that reports back through the inner XmppHandler on the UI thread.
 * That work is an XMPP login and a play-URL request when the default box is on platform "2", "hz2"
 * or "zj2", plus a config request via GetConfigBuild, and a background thread that initializes
 * WasuColumn. Push extras, whether in the launch intent or in a later one passed to onNewIntent,
 * either record a live index or open panel 7 through PanelManage.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.igexin.slavesdk.MessageManager;
import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.platform.WasuColumn;
import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.bean.parse.ShowBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.ConfigDO;
import rca.rc.android.panel.Panel;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.GetConfigBuild;
import rca.rc.android.requestbuild.Zhejiang2PlayUrlBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

/**
 * Hosts the tab activities and implements Panel so PanelManage can address it as panel 1. Tab
 * switching is driven by the RadioGroup callback rather than by TabHost's own tab widget.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener, Panel{
	/**
	 * Assigned in setupIntent from getTabHost(). onCheckedChanged and onNewIntent call
	 * setCurrentTabByTag on it, so it must be set before any radio button can fire.
	 */
	public TabHost mTabHost;
	/**
	 * Each tag is given to newTabSpec in setupIntent and looked up again by setCurrentTabByTag.
	 * The two uses must stay identical or switching to that tab has no match.
	 */
	private static final String TAB_TAG_LIVE = "tab_tag_live";    	//直播电视
	private static final String TAB_TAG_DIBBLE = "tab_tag_dibble";
	private static final String TAB_TAG_MYTV = "tab_tag_mytv";
	private static final String TAB_TAG_STB = "tab_tag_stb";  
	private static final String TAB_TAG_WT = "tab_tag_wangting";  
	
	private static final String TAB_TAG_LIVE1 = "tab_tag_live";    	//直播电视
	private static final String TAB_TAG_DIBBLE1 = "tab_tag_dibble";
	private static final String TAB_TAG_MYTV1 = "tab_tag_mytv";
	private static final String TAB_TAG_STB1 = "tab_tag_stb";  
	private static final String TAB_TAG_WT1 = "tab_tag_wangting";  

	/**
	 * Each intent is created in prepareIntent and becomes a tab's content in setupIntent, so
	 * prepareIntent must run first.
	 */
	private Intent mLiveIntent;
	private Intent mDibbleIntent;
	private Intent mMyTVIntent;
	private Intent mSTBIntent;
	private Intent mWangtingIntent;

	private RadioGroup mainTab;
	
	/**
	 * Each tab has a pair of buttons: radio_buttonN and radio_buttonN0. onCheckedChanged shows the
	 * N0 button of the chosen tab and the plain N button of every other tab, hiding the partner in
	 * each pair.
	 */
	public RadioButton radio_button0 = null;
	public RadioButton radio_button1 = null;
    public RadioButton radio_button2 = null;
    public RadioButton radio_button3 = null;
    public RadioButton radio_button4 = null;
    
    /**
     * Doubled-index partners of the buttons above. For example, radio_button10 is visible only
     * while the tab tagged TAB_TAG_DIBBLE is current.
     */
    public RadioButton radio_button00 = null;
	public RadioButton radio_button10 = null;
    public RadioButton radio_button20 = null;
    public RadioButton radio_button30 = null;
    public RadioButton radio_button40 = null;
    
    /**
     * Set to this at the end of onCreate's view setup and holds no other value afterwards.
     */
    public Context mainContext = null;
	
	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the activity base first. The window feature request and content view below
        // depend on the activity being initialised.
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // Registers this activity with PanelManage under the ID from getPanelID. This is done
        // before the push handling at the end of onCreate, which calls
        // PanelManage.getInstance().PushView.
        PanelManage.getInstance().bindPanel(this);
        //应用程序崩溃异常记录提交到友盟
        MobclickAgent.onError(this);
        
        // Screen size is cached in static Constants so other screens can read it without their own
        // Resources lookup.
        Constants.screen_width = getResources().getDisplayMetrics().widthPixels;
        Constants.screen_height = getResources().getDisplayMetrics().heightPixels;
        
        // Static fields outlive an activity instance inside the same process. These flags are
        // therefore reset on each creation rather than relying on their initial values.
        Constants.stbDeal = false;
        Constants.isPlaying = false;
        Constants.isRefleshLiveList = false;
        Constants.locChange = false;
        Constants.bitrate = "";//清空码率信息
        
        //获取版本信息
      	PackageManager pm = getPackageManager();
        PackageInfo pinfo = null;
        try {
        	// Flag 0 asks for basic package info only, which already carries versionName and
        	// versionCode.
        	pinfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
        Constants.versionName = pinfo.versionName;
        Constants.versionCode = pinfo.versionCode;
        
        //读取保存的信息
        String stbs = StoragePreference.ShareInstance().get("store_stbs");
        // The stored value is a JSON array of box objects. Each object becomes one index in the
        // parallel Constants arrays, so stbNames[i], stbIds[i], stbPlatforms[i] and the rest all
        // describe the same box.
        if(stbs != null && !stbs.equals("")){
	        try {
				JSONArray array = new JSONArray(stbs);
				int len = array.length();
				// An empty array skips allocation, so the Constants arrays keep whatever they held
				// before.
				if(len > 0){
					Constants.stbNames = new String[len];
					Constants.stbIds = new String[len];
					Constants.stbPlatforms = new String[len];
					Constants.stbOpenids = new String[len];
					Constants.stbRegionIds = new String[len];
					Constants.allowAlbums = new int[len];
                    Constants.allowRecords = new int[len];
                    Constants.allowFavorites = new int[len];
					for(int i=0;i<len;i++){
						JSONObject jo = array.optJSONObject(i);
						// Missing string keys come back from optString as "" and missing numeric
						// keys from optInt as 0. For example, {"name":"A","id":"7"} yields
						// stbPlatforms[i] = "" and allowRecords[i] = 0.
						Constants.stbNames[i] = new String(jo.optString("name"));
						Constants.stbIds[i] = new String(jo.optString("id"));
						Constants.stbPlatforms[i] = new String(jo.optString("platform"));
						Constants.stbOpenids[i] = new String(jo.optString("openid"));
                        Constants.stbRegionIds[i] = new String(jo.optString("stbRegionIds"));
                        Constants.allowAlbums[i] = jo.optInt("allowAlbums");
                        Constants.allowRecords[i] = jo.optInt("allowRecords");
                        Constants.allowFavorites[i] = jo.optInt("allowFavorites");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
        String wifi = StoragePreference.ShareInstance().get("is_wifi");
        // Null, "" and "0" all mean false. Any other stored value, such as "1", sets wifiOr3G to
        // true.
        if(wifi == null || wifi.equals("") || wifi.equals("0")){
        	Constants.wifiOr3G = false;
        }else{
        	Constants.wifiOr3G = true;
        }
        
        String stbid = StoragePreference.ShareInstance().get("store_default_stb_id");
        // This block and the similar ones below only overwrite the Constants field when a
        // non-empty value was saved. Otherwise the field's existing value stays.
        if(stbid != null && !stbid.equals("")){
        	Constants.defaultStbId = stbid;
        }
        String connStbName = StoragePreference.ShareInstance().get("connectStbName");
        if(connStbName != null && !connStbName.equals("")){
        	Constants.connectStbName = connStbName;
        }
        String connStbPlatform = StoragePreference.ShareInstance().get("connectStbPlatform");
        if(connStbPlatform != null && !connStbPlatform.equals("")){
        	Constants.connectStbPlatform = connStbPlatform;
        }
        String connStbRegionId = StoragePreference.ShareInstance().get("connectStbRegionId");
        if(connStbRegionId != null && !connStbRegionId.equals("")){
        	Constants.connectStbRegionId = connStbRegionId;
        }
        String record = StoragePreference.ShareInstance().get("connectStbAllowRecord");
        // Only the exact string "1" enables recording. Null, "", "0" or any other value gives 0.
        // The favorite flag below follows the same rule.
        if(record != null && record.equals("1")){
        	Constants.connectStbAllowRecord = 1;
        }else{
        	Constants.connectStbAllowRecord = 0;
        }
        String favorite = StoragePreference.ShareInstance().get("connectStbAllowFavorite");
        if(favorite != null && favorite.equals("1")){
        	Constants.connectStbAllowFavorite = 1;
        }else{
        	Constants.connectStbAllowFavorite = 0;
        }
        
        String token = StoragePreference.ShareInstance().get("user_token");
        if(token != null && !token.equals("")){
        	Constants.user_credentials = token;
        }
        
        //点播筛选条件缓存变量清空
        Constants.vodFilterList = null;
        
        
        String latitude = StoragePreference.ShareInstance().get("loc_latitude");
        if(latitude != null && !latitude.equals("")){
        	Constants.latitude = latitude;
        }
        String city = StoragePreference.ShareInstance().get("default_city");
        if(city != null && !city.equals("")){
        	Constants.defaultCity = city;
        }
        String auto = StoragePreference.ShareInstance().get("openAutoLocation");
        if(auto != null && auto.equals("")){
        	if(auto.equals("")){
        		Constants.openAutoLocation = false;
        	}
        }else{
        	Constants.openAutoLocation = true;
        }
        
        
        String p2 = StoragePreference.ShareInstance().get("auth_play_url_2");
        // A stored template is used only if it is non-null, non-empty and not the literal text
        // "null". Otherwise a built-in template with five {#} placeholders is used. The config
        // response later overwrites these stored keys, so a new value takes effect on the next
        // onCreate.
        if(p2 != null && !p2.equals("")&& !p2.equals("null")){
        	Constants.vodPlayUrl2 = p2;
        }else{
        	Constants.vodPlayUrl2 = "http://203.0.113.10/common/auth_play.jsp?itemIndex={#}&c_bitrate={#}&contentID={#}&type={#}&folderID={#}&bbcv=1";
        }
        String hz2 = StoragePreference.ShareInstance().get("auth_play_urlhz2");
        if(hz2 != null && !hz2.equals("")&& !hz2.equals("null")){
        	Constants.vodPlayUrlHz2 = hz2;
        }else{
        	Constants.vodPlayUrlHz2 = "http://203.0.113.10/common/auth_play.jsp?itemIndex={#}&c_bitrate={#}&contentID={#}&type={#}&folderID={#}&bbcv=1";
        }
        String zj2 = StoragePreference.ShareInstance().get("auth_play_urlzj2");
        if(zj2 != null && !zj2.equals("") && !zj2.equals("null")){
        	Constants.vodPlayUrlZj2 = zj2;
        }else{
        	Constants.vodPlayUrlZj2 = "http://203.0.113.11/common/auth_play.jsp?itemIndex={#}&c_bitrate={#}&contentID={#}&type={#}&folderID={#}&bbcv=1";
        }
        
        // Stays false until the background WasuColumn thread below reports a successful Init.
        Constants.isWasuInit = false;
        String isbind = StoragePreference.ShareInstance().get("wasu_cloud_bind");
        // Any non-empty value other than "0" counts as bound. Note that isbindcloud holds the
        // strings "1" and "0", not a boolean.
        if(isbind != null && !isbind.equals("") && !isbind.equals("0")){
        	Constants.isbindcloud = "1";
        }else{
        	Constants.isbindcloud = "0";
        }
        
        String openId = StoragePreference.ShareInstance().get("uap_open_id");
        if(openId != null && !openId.equals("")){
        	Constants.uapOpenId = openId;
        }
        
        // Becomes true only when XmppHandler receives the connect message, so it is false for the
        // whole time before that arrives.
        Constants.isXmppConnected = false;
        
        String conntip = StoragePreference.ShareInstance().get("stb_conn_tip");
        // Any non-empty saved value counts as true. The stored text itself is not examined. The
        // cancel and download flags below work the same way.
        if(conntip != null && !conntip.equals("")){
        	Constants.isStbConnected = true;
        }else{
        	Constants.isStbConnected = false;
        }
        String canceltip = StoragePreference.ShareInstance().get("stb_cancel_tip");
        if(canceltip != null && !canceltip.equals("")){
        	Constants.isStbCanceled = true;
        }else{
        	Constants.isStbCanceled = false;
        }
        
        String zhipingDld = StoragePreference.ShareInstance().get("zhiping_download");
        if(zhipingDld != null && !zhipingDld.equals("")){
        	Constants.zpDownloaded = true;
        }else{
        	Constants.zpDownloaded = false;
        }
        // onDestroy clears this map but never nulls it, so it is only allocated the first time in
        // a process.
        if(Constants.imgUrls == null)
        	Constants.imgUrls = new HashMap<>();
        
        Constants.deviceModel = Tools.getDeviceModel();
        
        Constants.density = getResources().getDisplayMetrics().density;
        
        Constants.scaledDensity = getResources().getDisplayMetrics().scaledDensity;
                
        // findViewById works here only because setContentView has already inflated R.layout.main.
        mainTab = (RadioGroup)findViewById(R.id.main_tab);
        mainTab.setOnCheckedChangeListener(this);
	    
	    // prepareIntent must run first because setupIntent passes the intents it creates to
	    // buildTabSpec.
	    prepareIntent();
		setupIntent();
    
		mainContext = this;
		Constants.isAppOpening = true;
		
		radio_button0 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button0);
		 radio_button1 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button1);
	      radio_button2 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button2);
	      radio_button3 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button3);
	      radio_button4 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button4);
	      
	      radio_button00 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button00);
			 radio_button10 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button10);
		      radio_button20 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button20);
		      radio_button30 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button30);
		      radio_button40 = (RadioButton)MainActivity.this.findViewById(R.id.radio_button40);
		   
		      // Puts the live tab's button pair in its selected state, matching what
		      // onCheckedChanged does for the live case.
		      radio_button0.setVisibility(View.GONE);
		     radio_button00.setVisibility(View.VISIBLE);
		     // Gives both STB buttons the saved box name so the label is the same whichever of the
		     // pair is visible. Without a saved name, the layout text stays.
		     if(!Constants.connectStbName.equals("")){
		      radio_button3.setText(Constants.connectStbName);
		      radio_button30.setText(Constants.connectStbName);
		     }
		      
		      // Starts the push SDK's MessageManager with the application context, which lives
		      // longer than this activity.
		      MessageManager.getInstance().initialize(getApplicationContext());
		      // Created on the UI thread, so the Handler binds to the main Looper. Every XMPP,
		      // HTTP and WasuColumn callback then runs in handleMessage on the UI thread.
		      handler = new XmppHandler();
		      
		      // XMPP login and the play-URL request run only for a non-empty default box on
		      // platform "2", "hz2" or "zj2". For example, platform "hz2" with defaultStbId "7"
		      // does both, while platform "3" does neither and leaves url2Build null.
		      if(Constants.defaultStbId != null && !Constants.defaultStbId.equals("") && Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))){
		    	  	XMPPMain.getInstance().getXmppInfoAndLogin(handler,Constants.defaultStbId);
			       	// The request and builder are created lazily. url2Build.handler is set once,
			       	// when the builder is created.
			       	if(getUrl2Request == null)
			       		getUrl2Request = new HttpRequest();
			       	
			       	if(url2Build == null){
			       		url2Build = new Zhejiang2PlayUrlBuild();
			       		url2Build.handler = handler;
			       	}
			       	// The builder is attached before RequestData so the response is posted with
			       	// url2Build.hashCode() as msg.what, which is how XmppHandler recognises it.
			       	getUrl2Request.curBuild = url2Build;
			    	HashMap<String, Object> extMap = new HashMap<String, Object>();
			    	extMap.put("stb_id", Constants.defaultStbId);
			       	getUrl2Request.RequestData(extMap);
		      }
			       	
		      // WasuColumn is given the same handler, so its callbacks arrive on the UI thread
		      // too.
		      Constants.wasuColumn = new WasuColumn(this,handler);
		      // Init and the asset fetch run on their own thread, so isWasuInit and livePlayAsset
		      // are only set some time after onCreate returns. Any exception is printed and
		      // swallowed. If one occurs after Init succeeds, isWasuInit is already true while
		      // livePlayAsset keeps its old value.
		      new Thread(new Runnable(){
		    	    @Override
		    	    public void run() {
		    	    	try{
			    			boolean init = Constants.wasuColumn.Init();
			    			MyLog.Loge("华数初始化", init+"");
			    			if(init){
			    				Constants.isWasuInit = true;
			    				Column col = Constants.wasuColumn.getColumnByName("全国卫视");
			    				ShowBean bean = Constants.wasuColumn.getAssetList(col);
			    				Constants.livePlayAsset = bean.getAssets();
			    			}
		    	    	}catch(Exception e){
		    	    		e.printStackTrace();
		    	    	}
		    	    	
		    	    }
		    	}).start();
		    	
		    	// Issues the config request with no extra parameters. The response is matched in
		    	// XmppHandler by build.hashCode(), so build must be assigned before any reply can
		    	// arrive.
		    	configRequest = new HttpRequest();
			    build = new GetConfigBuild();
			    build.handler = handler;
			    configRequest.curBuild = build;
			    configRequest.RequestData(null);
				
			    	// Any extras at all set isPush, even when push_act is absent or has a value
			    	// not listed below.
			    	if(getIntent().getExtras() != null){
						 MyLog.Loge("rrrrrr111111", String.valueOf(getIntent().getExtras().get("push_act")));
						 Constants.isPush = true;
						if(getIntent().getExtras().get("push_act") != null && getIntent().getExtras().get("push_act").toString().equals("live_detail")){
							MyLog.Loge("vvvvvv111111", getIntent().getExtras().get("push_live_index").toString());
							// The live index is parsed and only stored in Constants; no tab is
							// switched here. A non-numeric push_live_index throws
							// NumberFormatException out of onCreate.
							Constants.pushLiveIndex = Integer.parseInt(getIntent().getExtras().get("push_live_index").toString());
							 
						 }else if(getIntent().getExtras().get("push_act") != null && getIntent().getExtras().get("push_act").toString().equals("vod_detail")){
							 
							  // The push can carry two candidate ID/platform pairs, with suffixes
							  // 2 and 3. With saved boxes on platform "2", "hz2" or "zj2", pair 2
							  // wins. With saved boxes on any other platform, pair 3 wins. With no
							  // saved boxes, pair 2 wins. For example, one box on platform "3"
							  // with both ids present picks push_vod_id3. If neither id is
							  // present, 0 and "" are sent.
							  int pushVodId = 0;
							  String pushPlatform = "";
							  if(Constants.stbIds != null && Constants.stbIds.length != 0){
								  if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))){
									  
										  if(getIntent().getExtras().get("push_vod_id2") != null){
											  pushVodId = Integer.parseInt(getIntent().getExtras().get("push_vod_id2").toString());
											  pushPlatform = getIntent().getExtras().get("push_vod_platform2").toString();
										  }else if(getIntent().getExtras().get("push_vod_id3") != null){
											  pushVodId = Integer.parseInt(getIntent().getExtras().get("push_vod_id3").toString());
											  pushPlatform = getIntent().getExtras().get("push_vod_platform3").toString();
										  }
									  
								  }else{
									  if(getIntent().getExtras().get("push_vod_id3") != null){
										  pushVodId = Integer.parseInt(getIntent().getExtras().get("push_vod_id3").toString());
										  pushPlatform = getIntent().getExtras().get("push_vod_platform3").toString();
									  }else if(getIntent().getExtras().get("push_vod_id2") != null){
										  pushVodId = Integer.parseInt(getIntent().getExtras().get("push_vod_id2").toString());
										  pushPlatform = getIntent().getExtras().get("push_vod_platform2").toString();
									  }
								  }
							  }else{
								  if(getIntent().getExtras().get("push_vod_id2") != null){
									  pushVodId = Integer.parseInt(getIntent().getExtras().get("push_vod_id2").toString());
									  pushPlatform = getIntent().getExtras().get("push_vod_platform2").toString();
								  }else if(getIntent().getExtras().get("push_vod_id3") != null){
									  pushVodId = Integer.parseInt(getIntent().getExtras().get("push_vod_id3").toString());
									  pushPlatform = getIntent().getExtras().get("push_vod_platform3").toString();
								  }
							  }
							  // Panel 7 receives from_push = 1 plus the chosen id and platform.
							  // The www_detail case below also adds a class id.
							  Bundle bd = new Bundle();
							  bd.putInt("from_push",1);
							  bd.putInt("from_push_id",pushVodId);
							  bd.putString("from_push_platform",pushPlatform);
							  PanelManage.getInstance().PushView(7, bd);
							  
						 }else if(getIntent().getExtras().get("push_act") != null && getIntent().getExtras().get("push_act").toString().equals("www_detail")){
							 
							     // All three www extras are read without a null check, so each
							     // must be present for this branch to complete.
							     int pushVodId = Integer.parseInt(getIntent().getExtras().get("push_vod_id_www").toString());
								 String pushPlatform = getIntent().getExtras().get("push_vod_platform_www").toString();
								 String classId = getIntent().getExtras().get("push_vod_classid_www").toString();
								 
							     Bundle bd = new Bundle();
							     bd.putInt("from_push",1);
							     bd.putInt("from_push_id",pushVodId);
							     bd.putString("from_push_platform",pushPlatform);
							     bd.putString("from_push_class_id",classId);
							     PanelManage.getInstance().PushView(7, bd);
						 }
						 
					 }
	    
	}
    
    
    
    /**
     * Declared after onCreate but assigned within it, before any request that reports back to it
     * is started.
     */
    private XmppHandler handler = null;
    
    /**
     * Created on every onCreate. build's identity hash doubles as the message code for the config
     * response.
     */
    private HttpRequest configRequest = null;
    private GetConfigBuild build = null;
    Column col = null;
    ShowBean bean = null;
    List<AssetBean> ab = null;
    
    
    
    /**
     * Stays null unless the platform check in onCreate passes. XmppHandler tests url2Build for
     * null before comparing hash codes.
     */
    private HttpRequest getUrl2Request = null;
    private Zhejiang2PlayUrlBuild url2Build = null;
    
    
    /**
     * Hides the tab bar. open() restores it; both change only the RadioGroup's visibility.
     */
    public void hide(){
    	mainTab.setVisibility(View.GONE);
    }
    public void open(){
    	mainTab.setVisibility(View.VISIBLE);
    }
    
    /**
     * Sets the label on both STB buttons so the text is the same whichever of the pair is
     * currently shown.
     */
    public void setStbName(String stbName){
    	radio_button3.setText(stbName);
	      radio_button30.setText(stbName);
    }
	/**
	 * 准备TabWidget选项的Intent
	 */
	private void prepareIntent() {
		// Each tab's content is a separate activity that the TabActivity hosts inside its window.
		mLiveIntent = new Intent(this, LiveActivity.class);
		mDibbleIntent = new Intent(this, DibbleActivity.class);
		mMyTVIntent = new Intent(this, MySpaceActivity.class);
		mSTBIntent = new Intent(this, STBActivity.class);
		mWangtingIntent = new Intent(this, WangtingActivity.class);
	}

	/**
	 * 设置TabWidget选项
	 *
	 */
	private void setupIntent() {
		// getTabHost needs the content view to contain a TabHost with the framework tab-host id.
		// Assigning mTabHost here lets buildTabSpec use it in the same call chain.
		TabHost localTabHost = this.mTabHost = getTabHost();
		localTabHost.addTab(buildTabSpec(TAB_TAG_LIVE, R.string.main_live,
				R.drawable.icon_1_n, mLiveIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_LIVE, R.string.main_live,
				R.drawable.icon_1_n, mLiveIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_DIBBLE, R.string.main_dibble,
				R.drawable.icon_2_n, mDibbleIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_DIBBLE, R.string.main_dibble,
				R.drawable.icon_2_n, mDibbleIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_MYTV, R.string.main_mytv,
				R.drawable.icon_3_n, mMyTVIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_MYTV, R.string.main_mytv,
				R.drawable.icon_3_n, mMyTVIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_STB, R.string.menu_stb,
				R.drawable.icon_4_n, mSTBIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_STB, R.string.menu_stb,
				R.drawable.icon_4_n, mSTBIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_WT, R.string.menu_wangting,
				R.drawable.icon_5_n, mWangtingIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_WT, R.string.menu_wangting,
				R.drawable.icon_5_n, mWangtingIntent));
		
		
	}

	/**
	 * mytvTabLive is the tag, tabLive a string resource id for the label, activity_row_mytv_live a
	 * drawable id for the icon, and liveintent the activity shown as the tab's content.
	 */
	private TabHost.TabSpec buildTabSpec(String mytvTabLive, int tabLive,
			int activity_row_mytv_live, Intent liveintent) {
		return mTabHost
				.newTabSpec(mytvTabLive)
				.setIndicator(getString(tabLive),
						getResources().getDrawable(activity_row_mytv_live))
				.setContent(liveintent);
	}



	@Override
	public void onCheckedChanged(RadioGroup group, int type) {
		// Either button of a pair selects the same tab and gives the same visibility result, so
		// the pair cases mirror each other. Analytics events are sent only for the live and STB
		// tabs. An id that matches no case, such as -1 after the group is cleared, changes
		// nothing.
		switch (type) {
		case R.id.radio_button0:
			// Uses the application-wide context from MyApplication rather than this activity for
			// the analytics call.
			MobclickAgent.onEvent(MyApplication.context, "zhibo_list_pv");
			Lotuseed.onEvent("zhibo_list_pv");
			
			this.mTabHost.setCurrentTabByTag(TAB_TAG_LIVE);
			 radio_button0.setVisibility(View.GONE);
              radio_button00.setVisibility(View.VISIBLE);
		       radio_button1.setVisibility(View.VISIBLE);
			radio_button10.setVisibility(View.GONE);
			 radio_button2.setVisibility(View.VISIBLE);
			radio_button20.setVisibility(View.GONE);
			radio_button3.setVisibility(View.VISIBLE);
			radio_button30.setVisibility(View.GONE);
			radio_button4.setVisibility(View.VISIBLE);
			radio_button40.setVisibility(View.GONE);
			break;
			
		case R.id.radio_button00:
			MobclickAgent.onEvent(MyApplication.context, "zhibo_list_pv");
			Lotuseed.onEvent("zhibo_list_pv");
			
			this.mTabHost.setCurrentTabByTag(TAB_TAG_LIVE);
			 radio_button0.setVisibility(View.GONE);
             radio_button00.setVisibility(View.VISIBLE);
		       radio_button1.setVisibility(View.VISIBLE);
			radio_button10.setVisibility(View.GONE);
			 radio_button2.setVisibility(View.VISIBLE);
			radio_button20.setVisibility(View.GONE);
			radio_button3.setVisibility(View.VISIBLE);
			radio_button30.setVisibility(View.GONE);
			radio_button4.setVisibility(View.VISIBLE);
			radio_button40.setVisibility(View.GONE);
			break;
		case R.id.radio_button1:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_DIBBLE);
			radio_button0.setVisibility(View.VISIBLE);
            radio_button00.setVisibility(View.GONE);
			radio_button1.setVisibility(View.GONE);
			radio_button10.setVisibility(View.VISIBLE);
			 radio_button2.setVisibility(View.VISIBLE);
			radio_button20.setVisibility(View.GONE);
			radio_button3.setVisibility(View.VISIBLE);
			radio_button30.setVisibility(View.GONE);
			radio_button4.setVisibility(View.VISIBLE);
			radio_button40.setVisibility(View.GONE);
			break;
		case R.id.radio_button10:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_DIBBLE);
			radio_button0.setVisibility(View.VISIBLE);
            radio_button00.setVisibility(View.GONE);
			radio_button1.setVisibility(View.GONE);
			radio_button10.setVisibility(View.VISIBLE);
			 radio_button2.setVisibility(View.VISIBLE);
			radio_button20.setVisibility(View.GONE);
			radio_button3.setVisibility(View.VISIBLE);
			radio_button30.setVisibility(View.GONE);
			radio_button4.setVisibility(View.VISIBLE);
			radio_button40.setVisibility(View.GONE);
			break;
		case R.id.radio_button2:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_MYTV);
			radio_button0.setVisibility(View.VISIBLE);
            radio_button00.setVisibility(View.GONE);
			 radio_button1.setVisibility(View.VISIBLE);
			radio_button10.setVisibility(View.GONE);
			radio_button2.setVisibility(View.GONE);
			radio_button20.setVisibility(View.VISIBLE);
			radio_button3.setVisibility(View.VISIBLE);
			radio_button30.setVisibility(View.GONE);
			radio_button4.setVisibility(View.VISIBLE);
			radio_button40.setVisibility(View.GONE);
			break;
		case R.id.radio_button20:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_MYTV);
			radio_button0.setVisibility(View.VISIBLE);
            radio_button00.setVisibility(View.GONE);
			 radio_button1.setVisibility(View.VISIBLE);
			radio_button10.setVisibility(View.GONE);
			radio_button2.setVisibility(View.GONE);
			radio_button20.setVisibility(View.VISIBLE);
			radio_button3.setVisibility(View.VISIBLE);
			radio_button30.setVisibility(View.GONE);
			radio_button4.setVisibility(View.VISIBLE);
			radio_button40.setVisibility(View.GONE);
			break;
		case R.id.radio_button3:
			MobclickAgent.onEvent(MyApplication.context, "jdh_tab");
			Lotuseed.onEvent("jdh_tab");
			
			// Switches to the STB tab and shows radio_button30, the partner that carries the same
			// box name set in onCreate and setStbName.
			this.mTabHost.setCurrentTabByTag(TAB_TAG_STB);
			radio_button0.setVisibility(View.VISIBLE);
            radio_button00.setVisibility(View.GONE);
			 radio_button1.setVisibility(View.VISIBLE);
			radio_button10.setVisibility(View.GONE);
			 radio_button2.setVisibility(View.VISIBLE);
			radio_button20.setVisibility(View.GONE);
			radio_button3.setVisibility(View.GONE);
			radio_button30.setVisibility(View.VISIBLE);
			radio_button4.setVisibility(View.VISIBLE);
			radio_button40.setVisibility(View.GONE);
			break;
		case R.id.radio_button30:
			MobclickAgent.onEvent(MyApplication.context, "jdh_tab");
			Lotuseed.onEvent("jdh_tab");
			
			this.mTabHost.setCurrentTabByTag(TAB_TAG_STB);
			radio_button0.setVisibility(View.VISIBLE);
            radio_button00.setVisibility(View.GONE);
			 radio_button1.setVisibility(View.VISIBLE);
			radio_button10.setVisibility(View.GONE);
			 radio_button2.setVisibility(View.VISIBLE);
			radio_button20.setVisibility(View.GONE);
			radio_button3.setVisibility(View.GONE);
			radio_button30.setVisibility(View.VISIBLE);
			radio_button4.setVisibility(View.VISIBLE);
			radio_button40.setVisibility(View.GONE);
			break;
		case R.id.radio_button4:
			// The Wangting tab follows the same pattern, showing radio_button40 and the plain
			// buttons of the other four tabs.
			this.mTabHost.setCurrentTabByTag(TAB_TAG_WT);
			 radio_button0.setVisibility(View.VISIBLE);
             radio_button00.setVisibility(View.GONE);
		     radio_button1.setVisibility(View.VISIBLE);
			radio_button10.setVisibility(View.GONE);
			 radio_button2.setVisibility(View.VISIBLE);
			radio_button20.setVisibility(View.GONE);
			radio_button3.setVisibility(View.VISIBLE);
			radio_button30.setVisibility(View.GONE);
			radio_button4.setVisibility(View.GONE);
			radio_button40.setVisibility(View.VISIBLE);
			break;
		case R.id.radio_button40:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_WT);
			 radio_button0.setVisibility(View.VISIBLE);
             radio_button00.setVisibility(View.GONE);
		     radio_button1.setVisibility(View.VISIBLE);
			radio_button10.setVisibility(View.GONE);
			 radio_button2.setVisibility(View.VISIBLE);
			radio_button20.setVisibility(View.GONE);
			radio_button3.setVisibility(View.VISIBLE);
			radio_button30.setVisibility(View.GONE);
			radio_button4.setVisibility(View.GONE);
			radio_button40.setVisibility(View.VISIBLE);
			break;
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		MyLog.Loge("oooooooooo", "ooooooooooooo");
		// onNewIntent does not change getIntent(), so the push extras must be read from the
		// parameter here rather than from getIntent() as onCreate does.
		if(intent != null && intent.getExtras() != null){
			MyLog.Loge("rrrrrr", String.valueOf(intent.getExtras().get("push_act")));
			 Constants.isPush = true;
			 if(intent.getExtras().get("push_act") != null && intent.getExtras().get("push_act").toString().equals("live_detail")){
				 
                // Unlike the launch path, a live push received while running also switches to the
                // live tab and checks its buttons before storing the index.
                this.mTabHost.setCurrentTabByTag(TAB_TAG_LIVE);
				 radio_button0.setChecked(true);
	             radio_button00.setChecked(true);
	              radio_button0.setVisibility(View.GONE);
	              radio_button00.setVisibility(View.VISIBLE);
			       radio_button1.setVisibility(View.VISIBLE);
				radio_button10.setVisibility(View.GONE);
				 radio_button2.setVisibility(View.VISIBLE);
				radio_button20.setVisibility(View.GONE);
				radio_button3.setVisibility(View.VISIBLE);
				radio_button30.setVisibility(View.GONE);
				
				Constants.pushLiveIndex = Integer.parseInt(intent.getExtras().get("push_live_index").toString());
				 
			 }else if(intent.getExtras().get("push_act") != null && intent.getExtras().get("push_act").toString().equals("vod_detail")){
     			 // Chooses between the two candidate pairs with the same precedence rules as in
     			 // onCreate, then opens panel 7 with the result.
     			 int pushVodId = 0;
				  String pushPlatform = "";
				  if(Constants.stbIds != null && Constants.stbIds.length != 0){
					  if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))){
						  
							  if(intent.getExtras().get("push_vod_id2") != null){
								  pushVodId = Integer.parseInt(intent.getExtras().get("push_vod_id2").toString());
								  pushPlatform = intent.getExtras().get("push_vod_platform2").toString();
							  }else if(intent.getExtras().get("push_vod_id3") != null){
								  pushVodId = Integer.parseInt(intent.getExtras().get("push_vod_id3").toString());
								  pushPlatform = intent.getExtras().get("push_vod_platform3").toString();
							  }
						  
					  }else{
						  if(intent.getExtras().get("push_vod_id3") != null){
							  pushVodId = Integer.parseInt(intent.getExtras().get("push_vod_id3").toString());
							  pushPlatform = intent.getExtras().get("push_vod_platform3").toString();
						  }else if(intent.getExtras().get("push_vod_id2") != null){
							  pushVodId = Integer.parseInt(intent.getExtras().get("push_vod_id2").toString());
							  pushPlatform = intent.getExtras().get("push_vod_platform2").toString();
						  }
					  }
				  }else{
					  if(intent.getExtras().get("push_vod_id2") != null){
						  pushVodId = Integer.parseInt(intent.getExtras().get("push_vod_id2").toString());
						  pushPlatform = intent.getExtras().get("push_vod_platform2").toString();
					  }else if(intent.getExtras().get("push_vod_id3") != null){
						  pushVodId = Integer.parseInt(intent.getExtras().get("push_vod_id3").toString());
						  pushPlatform = intent.getExtras().get("push_vod_platform3").toString();
					  }
				  }
				  Bundle bd = new Bundle();
				  bd.putInt("from_push",1);
				  bd.putInt("from_push_id",pushVodId);
				  bd.putString("from_push_platform",pushPlatform);
				  PanelManage.getInstance().PushView(7, bd);
				  
            
            }else if(intent.getExtras().get("push_act") != null && intent.getExtras().get("push_act").toString().equals("www_detail")){
            	int pushVodId = Integer.parseInt(intent.getExtras().get("push_vod_id_www").toString());
				 String pushPlatform = intent.getExtras().get("push_vod_platform_www").toString();
				 String classId = intent.getExtras().get("push_vod_classid_www").toString();
				 Bundle bd = new Bundle();
				 bd.putInt("from_push",1);
				 bd.putInt("from_push_id",pushVodId);
				 bd.putString("from_push_platform",pushPlatform);
				 bd.putString("from_push_class_id",classId);
				 PanelManage.getInstance().PushView(7, bd);
            }
			 
		 }
		
		// The base class is called after the push has been handled, so the tab switch and the
		// panel push happen first.
		super.onNewIntent(intent);
	}
	
	/**
	 * Dispatches on msg.what. Four fixed codes come from XMPPMain, and the identity hash codes of
	 * build and url2Build mark the two HTTP responses. For the HTTP responses, only arg1 10001 is
	 * acted on; 10002 arrives but is ignored.
	 */
	class XmppHandler extends Handler {
		  
	    @Override
	    public void handleMessage(Message msg) {
	    	// Marks the XMPP session as connected, then asks XMPPMain to fetch and connect the
	    	// default box using this same handler.
	    	if(msg.what == 12131415){
	    		
					Constants.isXmppConnected = true;
					
					MyLog.Loge("xmpp connect success", "xmpp connect success");
		    		
					XMPPMain.getInstance().getStbInfoAndConnect(handler,Constants.defaultStbId);
	    			
		    }else if(msg.what == 12131416){//xmpp连接失败
		    	
		    	// Reconnects only while a default box exists and fewer than five retries have been
		    	// made. count runs from 0 to 4 across retries, so a sixth failure does nothing
		    	// until a new activity instance resets the counter.
		    	if(Constants.defaultStbId != null && !Constants.defaultStbId.equals("") && count <5){
		    		
		    		count++;
		    		XMPPMain.getInstance().connectXmpp();
		    	}
		    	
		    }else if(msg.what == 12131417){
		    	
    		}else if(msg.what == 12131418){
    			
    			// connCount caps retries of getStbInfoAndConnect at five, independently of the
    			// XMPP reconnect counter.
    			if(connCount <5){
    				
    				connCount++;
    				XMPPMain.getInstance().getStbInfoAndConnect(handler,Constants.defaultStbId);
    			}
    		}
	    	else if(build != null &&build.hashCode() == msg.what){
	    		if(msg.arg1 == 10001){
	    			if(msg.obj != null){
	    				// Constants.config is replaced whenever a non-null config arrives. URLs
	    				// are persisted and the api fields updated only when authPlayUrl is
	    				// non-empty. The stored templates are read back in the next onCreate,
	    				// while refreshButton runs either way.
	    				ConfigDO obj =(ConfigDO) msg.obj;
	    				Constants.config = obj;
	    				if(obj.authPlayUrl!=null && !obj.authPlayUrl.equals("")){
	    					MyLog.Loge("获取配置信息", obj.authPlayUrl);
	    					
	    					 StoragePreference.ShareInstance().put("auth_play_url_2", obj.url2);
	    			         StoragePreference.ShareInstance().put("auth_play_urlhz2", obj.urlhz2);
	    			         StoragePreference.ShareInstance().put("auth_play_urlzj2", obj.urlzj2);
	    			         Constants.apiWasuImg = obj.wasuImgUrl.trim();
	    			         Constants.apiCollection = obj.collectionUrl.trim();
	    			         Constants.apiRecording = obj.recordUrl.trim();
	    			         Constants.apiAlbum = obj.albumUrl.trim();
	    			         Constants.apiTransmit = obj.transmitUrl.trim();
	    				}
	    				LiveActivity.refreshButton();
	    			}
	    		}else if(msg.arg1 == 10002){
	    			
	    		}
	    	}else if(url2Build != null && msg.what == url2Build.hashCode()){
	    		if(msg.arg1 == 10001){
	    			if(msg.obj != null){
	    				String obj = (String) msg.obj;
	    				if(obj!=null && !obj.equals("")){
	    					MyLog.Loge("连接成功获取播放地址", obj);
	    					Constants.vodPlayUrlZj2 = obj;
	    					Constants.vodPlayUrlHz2 = obj;
	    					Constants.vodPlayUrl2 = obj;
	    				}
	    			}
	    		}else if(msg.arg1 == 10002){
	    			
	    		}
	    	}
	    	else{
	    	}
	    	
	    }
	}

	/**
	 * Retry counters for XmppHandler. Both are instance fields, so they start at zero for each new
	 * activity instance.
	 */
	private int count = 0;
	private int connCount = 0;
	
	
	@Override
	protected void onDestroy() {
		
		// playVod is a static field, so it is dropped here instead of surviving into a later
		// instance in the same process.
		Constants.playVod = null;
		
		// clearActorImgAll receives the map before it is emptied. Clearing afterwards keeps the
		// same map object, so onCreate's null check will not reallocate it.
		Tools.clearActorImgAll(Constants.imgUrls);
		Constants.imgUrls.clear();
		
		MyLog.Loge("ondestroy", getClass().getName());
		super.onDestroy();
	}


@Override
public int getPanelID(){ 
	// Fixed panel ID under which PanelManage knows this activity after bindPanel in onCreate.
	return 1; 
}

@Override
public Activity getActivity(){ 
	// Lets PanelManage reach the hosting Activity through the Panel interface.
	return this; 
}

}

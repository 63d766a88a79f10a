/*
 * Shows the user's set-top boxes as swipeable pages and lets the user connect to or disconnect
 * from one of them. onCreate wires up the views and sends up to three HTTP requests: a
 * registration when no credentials exist, the box list, and the config when none is cached. Every
 * request builder, image loader and XMPP call reports back through one Handler, so all results
 * arrive in handleMessage. handleMessage picks a branch by comparing msg.what with the hashCode of
 * the live builder object, or with fixed codes for XMPP and image events. A non-empty list fills
 * the global arrays in Constants, saves a JSON copy and builds StbPageAdapter. Taps on a page
 * change chosenStb, chosenImg, isconnecting and count, and later messages read those same fields,
 * so the tap handler and handleMessage have to agree on them.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.BitmapHelper;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ConfigDO;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.StbDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.GetConfigBuild;
import rca.rc.android.requestbuild.GetStbImgBuild;
import rca.rc.android.requestbuild.GetStbListBuild;
import rca.rc.android.requestbuild.RegisterBuild;
import rca.rc.android.requestbuild.StbLoginBuild;
import rca.rc.android.requestbuild.Zhejiang2PlayUrlBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

public class STBActivity extends Activity implements Callback,PlayInterface {
	/**
	 * Created in onCreate with this activity as its callback. Every builder, ImageMgr and XMPP
	 * call is given this handler, so every asynchronous result runs through handleMessage on the
	 * main thread.
	 */
	private Handler handler = null;
	private HttpRequest request = null;
	/**
	 * The list request's builder object is reused across refreshes. handleMessage recognises list
	 * replies only by msg.what == build.hashCode(), so replacing this instance while a request is
	 * in flight would leave that reply unmatched.
	 */
	private GetStbListBuild build = null;
	private LayoutInflater inflater = null;
	private ImageView plays = null;
	/**
	 * Playback dialog opened from the plays button. Its play, forward and retreat builders are
	 * matched in handleMessage, and a success from any of them rebuilds the box pages.
	 */
	private MyDialog dialog = null;
	private AlertDialog dlg = null;
	private HttpRequest registerReq = null;
	private RegisterBuild registerBuild = null;
	private ImageView topLine = null;
	private GetConfigBuild configBuild = null;
	private HttpRequest configRequest = null;
	
	ImageView trigon = null;
	WebView  web = null;
	ImageView mystb_new_expand_up = null;
	ImageView mystb_new_expand_down = null;
	MultiDirectionSlidingDrawer mDrawer = null;
	ScrollView scrollview = null;
	
	LinearLayout point = null;
	
	StbPageAdapter  stbAdapter = null;
	ViewPager viewPager = null;
	/**
	 * Id of the box being connected through XMPP, as a string. It is read when the
	 * XMPP-login-success message arrives, to ask XMPPMain to connect to that same box.
	 */
	String chosenStbId = "";
	/**
	 * The box whose page was last tapped, or restored as connected. The connect-result, image-URL
	 * and failure branches of handleMessage all act on this object. It stays null until one of
	 * those paths sets it.
	 */
	StbDO chosenStb = null;
	/**
	 * Default-image view on the chosen box's page. A downloaded box image is drawn here, and it is
	 * reset to defaultBitmap whenever the connection changes.
	 */
	private ImageView chosenImg = null;
	private HttpRequest stbImgRequest = null;
	private GetStbImgBuild stbImgBuild = null;
	private StbLoginBuild mStbLoginBuild = null;
	private HttpRequest loginStbRequest = null;
	
	/**
	 * Two image loaders, each created with 2 and the shared handler. They differ only in their
	 * last flag. imageMgr loads the box images shown on the pages.
	 */
	ImageMgr  imageMgr = null;
	ImageMgr  imageMgrPersis = null;
	/**
	 * Reflected copy of the stb_select_default drawable, built once in onCreate. It is painted
	 * back onto every page's default-image view each time the connected box changes.
	 */
	Bitmap    defaultBitmap = null;
	LinearLayout pointLy = null;
	ImageView poster = null;
	/**
	 * Blocks a second connection attempt while one is pending. It is set when an unconnected box
	 * is tapped and on XMPP login success. It is cleared by every connect success or failure
	 * message and by a disconnect tap.
	 */
	private boolean isconnecting = false;
	/**
	 * Retry dialog, created on the first list failure and reused after that, so the same instance
	 * keeps the two listeners below.
	 */
	private MyAlertDialog ddialog = null;
	private HttpRequest getUrl2Request = null;
	private Zhejiang2PlayUrlBuild url2Build = null;

	/**
	 * Retry action. It sends the list request again with the existing builder, creating one only
	 * if it is missing, so the reply still matches the list branch of handleMessage. The progress
	 * dialog shown here is dismissed as soon as that branch runs.
	 */
	private View.OnClickListener oklistener = new OnClickListener() {

		public void onClick(View arg0) {
			ddialog.dismiss();
			// 重新获取机顶盒列表
			request = new HttpRequest();
			if (build == null) {
				build = new GetStbListBuild();
				build.handler = handler;
			}
			request.curBuild = build;
			request.RequestData(null);
			MyProgressDialog.display(STBActivity.this);
		}
	};
	private View.OnClickListener cancellistener = new OnClickListener() {

		public void onClick(View arg0) {
			ddialog.dismiss();
		}
	};

	/**
	 * Number of boxes currently shown as connected. The adapter constructor sets it to 0, it goes
	 * up when the stored default box is restored, it is set to 1 on a connect and goes down on a
	 * disconnect. When a tap leaves it at 0, the main panel's box label is reset: for example,
	 * tapping the one connected box takes it from 1 to 0 and the label returns to the generic
	 * text.
	 */
	private int count = 0;
    List<StbDO> stbDataList = null;
	/**
	 * The list request is always sent here. Clearing Constants.stbDeal first keeps the onResume
	 * that follows onCreate from sending a second list request on top of this one.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Constants.stbDeal = false;
		setContentView(R.layout.mystb_new);
		
		MobclickAgent.onError(this);
		ImageView  topLine = (ImageView)findViewById(R.id.mystb_top_line);
		// Drawable alpha runs from 0 to 255, so 80 draws the top line at roughly 31 percent
		// opacity.
		topLine.getBackground().setAlpha(80);
		
		inflater = LayoutInflater.from(this);
		
		ImageButton goControl = (ImageButton)findViewById(R.id.stb_go_control);
		goControl.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				PanelManage.getInstance().PushView(35, null);
			}});
		
		viewPager = (ViewPager)findViewById(R.id.stb_pageview);
		
		// The handler must exist before the image loaders and requests below, because each of them
		// captures it when it is created.
		handler = new Handler(this);
		imageMgr = new ImageMgr(2, handler,false);
		imageMgrPersis = new ImageMgr(2,handler,true);
		Bitmap btm = ((BitmapDrawable) getResources().getDrawable(R.drawable.stb_select_default)).getBitmap();
		defaultBitmap = BitmapHelper.createReflectedImage(btm);
		pointLy = (LinearLayout)findViewById(R.id.stb_select_point_ly);
		scrollview = (ScrollView)findViewById(R.id.mystb_new_scroll);
		trigon = (ImageView)findViewById(R.id.mystb_new_expand_trigon);
		mystb_new_expand_up  = (ImageView)findViewById(R.id.mystb_new_expand_up);
		// Tapping an arrow hides it before the drawer animates. The drawer listeners further down
		// show the opposite arrow once the animation ends, so only one arrow is visible at a time.
		mystb_new_expand_up.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				mystb_new_expand_up.setVisibility(View.INVISIBLE);
				trigon.setBackgroundResource(R.drawable.expand_up);
				mDrawer.animateClose();
			}});
		
		mystb_new_expand_down  = (ImageView)findViewById(R.id.mystb_new_expand_down);
		mystb_new_expand_down.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				mystb_new_expand_down.setVisibility(View.INVISIBLE);
				trigon.setBackgroundResource(R.drawable.mystb_expand);
				mDrawer.animateOpen();
			}});
		
		web = (WebView)findViewById(R.id.mystb_webview);
		web.getSettings().setJavaScriptEnabled(true);
		// A URL whose last path segment contains ".apk" goes to an external ACTION_VIEW intent,
		// and false is returned. Any other URL is loaded into this same WebView, and true is
		// returned. For example, ".../dl/app.apk" has its last "/" after index 0 and the tail
		// "/app.apk" contains ".apk", so it opens externally. A URL with no "/" after index 0
		// always loads in place.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isLoad = true;
				if (url != null
						&& url.lastIndexOf("/") > 0
						&& url.substring(
								url.lastIndexOf("/"))
								.contains(".apk")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					STBActivity.this
							.startActivity(intent);
					isLoad = false;
				} else {
					web.loadUrl(url);
					isLoad = true;
				}
				return isLoad;
			}
		});
		
		// The drawer callbacks set the triangle back to its line image and show the arrow that
		// undoes the last action: the up arrow after opening, the down arrow after closing.
		mDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
		mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener(){

			public void onDrawerClosed() {
				trigon.setBackgroundResource(R.drawable.stb_expand_line);
				mystb_new_expand_down.setVisibility(View.VISIBLE);
			}});
		
		mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener(){

			public void onDrawerOpened() {
				trigon.setBackgroundResource(R.drawable.stb_expand_line);
				mystb_new_expand_up.setVisibility(View.VISIBLE);
			}});
		poster = (ImageView)findViewById(R.id.mystb_poster);
		// handleMessage's image branch looks for the "poster" tag to draw the poster stretched
		// with FIT_XY, instead of as a reflected image.
		poster.setTag("poster");
		// The poster is as wide as the screen and 1.05 times as tall. For a 720 px wide screen
		// that is 756 px, after truncation to int.
		RelativeLayout.LayoutParams posterly = new RelativeLayout.LayoutParams(Constants.screen_width, (int)(Constants.screen_width*1.05));
		poster.setLayoutParams(posterly);
		ImageView add = (ImageView)findViewById(R.id.mystb_new_add);
		// The add button is a square one quarter of the screen width, centred below the poster.
		// Its negative top margin of 23.5 dp pulls it up so it overlaps the poster's bottom edge.
		RelativeLayout.LayoutParams addly = new RelativeLayout.LayoutParams(Constants.screen_width/4, Constants.screen_width/4);
		addly.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addly.addRule(RelativeLayout.BELOW,R.id.mystb_poster);
		addly.topMargin = Tools.dip2px(this, -23.5f);
		add.setLayoutParams(addly);
		add.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				 // Records an analytics event, then asks PanelManage to push view 19.
				 MobclickAgent.onEvent(MyApplication.context,"fc_jdh_ok");
				 Lotuseed.onEvent("fc_jdh_ok");
				 PanelManage.getInstance().PushView(19, null);
			}});
		plays = (ImageView)findViewById(R.id.mystb_plays);
		plays.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The dialog is anchored to the top of the window and given the current
				// Constants.playVod and the shared handler. Replies from its builders are handled
				// in handleMessage.
				dialog = new MyDialog(STBActivity.this, R.style.dialog,
						Constants.playVod.name, STBActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		
		// The play button is shown only while Constants.isPlaying is true. onResume checks this
		// again every time the screen returns.
		if (Constants.isPlaying) {
			playShow();
		}

		// Registration happens only when no credentials are held. It posts the device UUID, the
		// model name with spaces turned into underscores (for example "Nexus 5" becomes
		// "Nexus_5"), and the fixed device value. The token returned is saved in the registerBuild
		// branch of handleMessage.
		if (Constants.user_credentials == null
				|| Constants.user_credentials.equals("")) {
			registerReq = new HttpRequest();
			registerBuild = new RegisterBuild();
			registerBuild.handler = handler;
			registerReq.curBuild = registerBuild;
			StringBuffer sb = new StringBuffer();
			sb.append("login=" + Tools.getUUID());
			sb.append("&name=" + Tools.getModel().replaceAll(" ", "_"));
			sb.append("&device=android");
			registerReq.setPostData(sb.toString());
			registerReq.RequestData(null);
		}

		request = new HttpRequest();
		build = new GetStbListBuild();
		build.handler = handler;
		request.curBuild = build;
		request.RequestData(null);

		// The config is fetched only while Constants.config is null, so once any screen has stored
		// it, later visits skip this request.
		if (Constants.config == null) {
			configRequest = new HttpRequest();
			configBuild = new GetConfigBuild();
			configBuild.handler = handler;
			configRequest.curBuild = configBuild;
			configRequest.RequestData(null);
		}

		// The progress dialog stays up until the list reply reaches handleMessage, which dismisses
		// it before looking at the result.
		MyProgressDialog.display(STBActivity.this);
	}
	
	/**
	 * Back is consumed and passed to PanelManage.RequestExit instead of finishing this activity.
	 * Every other key falls through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			PanelManage.getInstance().RequestExit();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	@Override
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}

	@Override
	public void playHide() {
		plays.setVisibility(View.INVISIBLE);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Lotuseed.onPause(this);
	}

	protected void finalize() throws Throwable{
		super.finalize();
	};
	
	/**
	 * When Constants.stbDeal is true, the XMPP session is dropped and the box list is fetched
	 * again. The flag is cleared first, so one signal causes only one reload.
	 */
	protected void onResume() {
		MyLog.Loge("onresume", this.getClass().getName());
		if (Constants.isPlaying) {
			playShow();
		} else {
			playHide();
		}
		
		if (Constants.stbDeal) {
			Constants.stbDeal = false;
			XMPPMain.getInstance().disconnect();
			request = new HttpRequest();
			if (build == null) {
				build = new GetStbListBuild();
				build.handler = handler;
			}
			request.curBuild = build;
			request.RequestData(null);
		}

		super.onResume();
		MobclickAgent.onResume(this);
		Lotuseed.onResume(this);
	}

	protected void onDestroy() {

		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}

	/**
	 * Branches are tried in order. The builder-based ones compare msg.what with the hashCode of
	 * the builder instance currently held, and the later ones use fixed codes for XMPP and image
	 * events. In every branch arg1 10001 is the success case, and in the list branch 10002 and
	 * 10003 are the two failures. The method always returns false.
	 */
	public boolean handleMessage(Message msg) {
		if (build != null && msg.what == build.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				// On success, obj carries the parsed box list. It is cached in stbDataList so the
				// playback-dialog branches can rebuild the pages from it without a new request.
				List<StbDO> dataList = (List<StbDO>) msg.obj;
				stbDataList = dataList;
				if (dataList != null && dataList.size() > 0) {
					pointLy.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.VISIBLE);
					scrollview.setVisibility(View.INVISIBLE);
					mDrawer.setVisibility(View.INVISIBLE);
					mystb_new_expand_down.setVisibility(View.INVISIBLE);
					mystb_new_expand_up.setVisibility(View.INVISIBLE);
					// The eight Constants arrays are parallel: index i in each of them describes
					// the same box as dataList.get(i).
					int len = dataList.size();
					Constants.stbNames = new String[len];
					Constants.stbIds = new String[len];
					Constants.stbPlatforms = new String[len];
					Constants.stbOpenids = new String[len];
					Constants.stbRegionIds = new String[len];
					
					Constants.allowAlbums = new int[len];
					Constants.allowRecords = new int[len];
					Constants.allowFavorites = new int[len];
					JSONArray ja = new JSONArray();
					point = (LinearLayout)findViewById(R.id.stb_select_point);
					point.removeAllViews();
					// 一个页面指示点对应一个机顶盒，最后一个对应添加页
					for(int i=0;i<len+1;i++){
						ImageView iv = new ImageView(this);
						LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						ll.leftMargin = Tools.dip2px(MyApplication.context,15);
						if(i==0){
							iv.setBackgroundResource(R.drawable.stb_page1);
						}else{
							iv.setLayoutParams(ll);
							iv.setBackgroundResource(R.drawable.stb_page2);
						}
						point.addView(iv);
						
						// The extra add-page pass must not read dataList, so box data is copied
						// only while i < len.
						if(i<len){
							Constants.stbNames[i] = new String(dataList
									.get(i).name);
							Constants.stbIds[i] = new String(String
									.valueOf(dataList.get(i).stb_id));
							Constants.stbPlatforms[i] = new String(
									dataList.get(i).platform);
							Constants.stbOpenids[i] = new String(
									dataList.get(i).open_id);
							
							Constants.stbRegionIds[i] = new String(dataList.get(i).regionId);
							
							Constants.allowAlbums[i] = dataList.get(i).allow_album;
							Constants.allowRecords[i] = dataList.get(i).allow_record;
							Constants.allowFavorites[i] = dataList.get(i).allow_favorite;
							// Each box is also stored as a JSON object under the same fields. A
							// JSONException here skips only that box's object, and the arrays are
							// already filled by then.
							try {
								JSONObject jo = new JSONObject();
								jo.put("name", Constants.stbNames[i]);
								jo.put("id", Constants.stbIds[i]);
								jo.put("platform", Constants.stbPlatforms[i]);
								jo.put("openid", Constants.stbOpenids[i]);
								
								jo.put("stbRegionIds", Constants.stbRegionIds[i]);
								
								jo.put("allowAlbums", Constants.allowAlbums[i]);
								jo.put("allowRecords", Constants.allowRecords[i]);
								jo.put("allowFavorites", Constants.allowFavorites[i]);
								ja.put(jo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// The whole array is saved under "store_stbs", replacing any earlier list.
					StoragePreference.ShareInstance().put("store_stbs",
							ja);
					stbAdapter = null;
					System.gc();
					// The adapter is rebuilt from scratch. Its constructor resets count and marks
					// as connected the page whose id matches Constants.defaultStbId.
					stbAdapter = new StbPageAdapter(dataList);
					viewPager.setAdapter(stbAdapter);
					viewPager.setOnPageChangeListener(new OnPageChangeListener(){

						public void onPageScrollStateChanged(int arg0) {
							
						}

						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						// The dot at the selected index is highlighted and all others are dimmed.
						// This relies on the dot count equalling the page count, len + 1.
						public void onPageSelected(int arg0) {
							for(int i=0;i<point.getChildCount();i++){
								if(i==arg0){
									point.getChildAt(i).setBackgroundResource(R.drawable.stb_page1);
								}else{
									point.getChildAt(i).setBackgroundResource(R.drawable.stb_page2);
								}
							}
						}});
					// Returns early, so the reset below runs only when a successful reply carries
					// a null or empty list.
					return false;
				}
				((MainActivity) PanelManage.getInstance().getPanel(
						1).getActivity())
						.setStbName("机顶盒");
				// With no boxes left, the cached box arrays and every connected-box field are
				// cleared, both in Constants and in storage. This way no screen keeps pointing at
				// a box the account no longer has.
				Constants.stbNames = null;
				Constants.stbIds = null;
				Constants.stbPlatforms = null;
				Constants.stbOpenids = null;
				Constants.defaultStbId = "";
				
				Constants.connectStbName = "";
				StoragePreference.ShareInstance().put("store_stbs", "");
				StoragePreference.ShareInstance().put(
						"store_default_stb_id", "");
				
				StoragePreference.ShareInstance().put(
		                "connectStbName", "");
				
				StoragePreference.ShareInstance().put(
						 "connectStbPlatform", "");
				StoragePreference.ShareInstance().put(
						"connectStbRegionId", "");
				Constants.connectStbPlatform = "";
				Constants.connectStbRegionId = "";
				
				StoragePreference.ShareInstance().put(
						"connectStbAllowAlbum", "");
				Constants.connectStbAllowAlbum = 0;
				StoragePreference.ShareInstance().put(
						"connectStbAllowRecord", "");
				Constants.connectStbAllowRecord = 0;
				StoragePreference.ShareInstance().put(
						"connectStbAllowFavorite", "");
				Constants.connectStbAllowFavorite = 0;
				
				pointLy.setVisibility(View.INVISIBLE);
				viewPager.setVisibility(View.INVISIBLE);
				// The events page is shown in the drawer only when the config has a value that is
				// neither empty nor the literal text "null". Otherwise the drawer and its controls
				// are hidden.
				if (Constants.config == null
						|| Constants.config.events == null
						|| Constants.config.events.equals("")
						|| Constants.config.events.equals("null")) {
					mDrawer.setVisibility(View.INVISIBLE);
					mystb_new_expand_down.setVisibility(View.INVISIBLE);
					trigon.setVisibility(View.INVISIBLE);
				} else {
					// If "http" appears nowhere in the value, a scheme is added. This changes
					// Constants.config.events itself, so later uses see the prefixed value and do
					// not prefix it again.
					if(Constants.config.events.indexOf("http")<0){
						Constants.config.events = "http://"+Constants.config.events;
					}
					StringBuffer sb = new StringBuffer();
					try {
						URL url = new URL(Constants.config.events);
						sb.append(url.getProtocol()).append("://")
								.append(url.getHost()).append(url.getPath())
								.append("?").append("user_credentials=")
								.append(Constants.user_credentials).append("&")
								.append(url.getQuery());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					web.loadUrl(sb.toString());
					mDrawer.setVisibility(View.VISIBLE);
					mystb_new_expand_down.setVisibility(View.VISIBLE);
					mystb_new_expand_up.setVisibility(View.INVISIBLE);
				}
				if (Constants.config == null
						|| Constants.config.allinone == null
						|| Constants.config.allinone.equals("")) {
					
				} else {
					
				}
				// The scroll view holds the no-box layout that replaces the pager and dots.
				scrollview.setVisibility(View.VISIBLE);
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				// The two failure codes differ only in their toast. Both then show the retry
				// dialog, whose OK button sends the list request again.
				if (msg.arg1 == 10002) {
					ShowMessage.TostMsg("获取机顶盒列表出错,请重试");
				} else if (msg.arg1 == 10003) {
					ShowMessage.TostMsg("网络异常，请检查网络设置");
				}

				if (ddialog == null) {
					ddialog = new MyAlertDialog(STBActivity.this,
							R.style.dialog, "获取机顶盒失败", "是否重新获取?", "确定",
							"取消", oklistener, cancellistener);
				}

				ddialog.show();
			}
		}else if (registerBuild != null
				&& msg.what == registerBuild.hashCode()) {
			// On success, the token is saved as "user_token" and becomes the credentials. A
			// failure is only logged, so the credentials stay empty and the next onCreate will
			// register again.
			if (msg.arg1 == 10001) {
				StoragePreference.ShareInstance().put("user_token",
						msg.obj.toString());
				Constants.user_credentials = msg.obj.toString();
				MyLog.Loge("新用户注册成功", "注册成功");
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				MyLog.Loge("新用户注册失败", "注册失败");
			}
		}else if (url2Build != null && msg.what == url2Build.hashCode()) {
			// A non-empty play URL is copied into all three global play-URL fields. Empty or
			// failed replies leave those fields unchanged.
			if (msg.arg1 == 10001) {
				if(msg.obj != null){
					String url = (String)msg.obj;
					if(url != null && !url.equals("")){
						MyLog.Loge("连接成功获取播放地址", url);
						Constants.vodPlayUrlZj2 = url;
						Constants.vodPlayUrlHz2 = url;
						Constants.vodPlayUrl2 = url;
					}
				}
			} else if (msg.arg1 == 10002) {
			}else if (msg.arg1 == 10003) {
			}
		}else if (dialog != null
				&& dialog.getPlayBuild() != null
				&& msg.what == dialog.getPlayBuild().hashCode()) {
			// A successful playback command rebuilds the pages from the cached list. This re-runs
			// the constructor's restore of the connected box. It is skipped when no list has been
			// cached.
			if (msg.arg1 == 10001) {
				if (stbDataList != null
						&& stbDataList.size() > 0) {
					stbAdapter = null;
					System.gc();
					stbAdapter = new StbPageAdapter(stbDataList);
					viewPager.setAdapter(stbAdapter);
				}
			} else if (msg.arg1 == 10002) {
			}else if (msg.arg1 == 10003) {
			}
		}else if (dialog != null
				&& dialog.getForwardBuild() != null
				&& msg.what == dialog.getForwardBuild().hashCode()) {
			if (msg.arg1 == 10001) {
				if (stbDataList != null
						&& stbDataList.size() > 0) {
					stbAdapter = null;
					System.gc();
					stbAdapter = new StbPageAdapter(stbDataList);
					viewPager.setAdapter(stbAdapter);
				}
			} else if (msg.arg1 == 10002) {
			}else if (msg.arg1 == 10003) {
			}
		}else if (dialog != null
				&& dialog.getRetreatBuild() != null
				&& msg.what == dialog.getRetreatBuild().hashCode()) {
			if (msg.arg1 == 10001) {
				if (stbDataList != null
						&& stbDataList.size() > 0) {
					stbAdapter = null;
					System.gc();
					stbAdapter = new StbPageAdapter(stbDataList);
					viewPager.setAdapter(stbAdapter);
				}
			} else if (msg.arg1 == 10002) {
			}else if (msg.arg1 == 10003) {
			}
		}else if (configBuild != null
				&& configBuild.hashCode() == msg.what) {
			// The parsed config replaces Constants.config whenever the reply has an object. The
			// stored play URLs and the trimmed API URLs are updated only when authPlayUrl is
			// non-empty.
			if (msg.arg1 == 10001) {
				if (msg.obj != null) {
					ConfigDO obj = (ConfigDO) msg.obj;
					Constants.config = obj;
					
					if (obj.authPlayUrl != null && !obj.authPlayUrl.equals("")){
						StoragePreference.ShareInstance().put("auth_play_url_2", obj.url2);
						StoragePreference.ShareInstance().put("auth_play_urlhz2", obj.urlhz2);
						StoragePreference.ShareInstance().put("auth_play_urlzj2", obj.urlzj2);
						Constants.apiWasuImg = obj.wasuImgUrl.trim();
						Constants.apiCollection = obj.collectionUrl.trim();
						Constants.apiRecording = obj.recordUrl.trim();
						Constants.apiAlbum = obj.albumUrl.trim();
						Constants.apiTransmit = obj.transmitUrl.trim();
					}
					
					
				}
			} else if (msg.arg1 == 10002) {
			}else if (msg.arg1 == 10003) {
			}
		}else if (stbImgBuild != null
				&& stbImgBuild.hashCode() == msg.what) {
			// The reply is a relative image path, which is appended to a fixed base and kept on
			// chosenStb so later connections to that box download it directly. An empty path, or
			// no chosen image view, leaves the page image as it is.
			if (msg.arg1 == 10001) {
				if (msg.obj != null) {
					String url = (String) msg.obj;
					if (!url.equals("") && chosenImg != null) {
						chosenStb.imgUrl = "http://stbimg.example/"
								+ url;
						imageMgr.setImageNode(chosenStb.imgUrl, chosenImg);
						imageMgr.downloadImage();
					}
				}
			} else if (msg.arg1 == 10002) {
			}
		}else if (msg.what == 12131417) {
			// 机顶盒连接成功
			isconnecting = false;
			ShowMessage.connToast("连接成功");
			if (stbAdapter != null
					&& stbAdapter.getViewList() != null
					&& stbAdapter.getViewList().size() > 0) {
				if (chosenStb != null) {
					StoragePreference.ShareInstance().put(
							"store_default_stb_id",
							"" + chosenStb.stb_id);
					
					StoragePreference.ShareInstance().put(
							 "connectStbName",
						     "" + chosenStb.name);
					
					Constants.defaultStbId = "" + chosenStb.stb_id;
					
					Constants.connectStbName = "" + chosenStb.name;
					
					StoragePreference.ShareInstance().put(
							"connectStbPlatform", chosenStb.platform);
					StoragePreference.ShareInstance().put(
							"connectStbRegionId", chosenStb.regionId);
					Constants.connectStbPlatform = chosenStb.platform;
					Constants.connectStbRegionId = chosenStb.regionId;
					
					StoragePreference.ShareInstance().put(
							"connectStbAllowAlbum", "" + chosenStb.allow_album);
					StoragePreference.ShareInstance().put(
							"connectStbAllowRecord", "" + chosenStb.allow_record);
					StoragePreference.ShareInstance().put(
							"connectStbAllowFavorite", "" + chosenStb.allow_favorite);
					Constants.connectStbAllowAlbum = chosenStb.allow_album;
					Constants.connectStbAllowRecord = chosenStb.allow_record;
					Constants.connectStbAllowFavorite = chosenStb.allow_favorite;
					
					Constants.isRefleshLiveList = true;
					count = 1;
					chosenStb.isconn = true;
					MyLog.Loge("686868666","=="+Constants.connectStbName);
					MainActivity act = (MainActivity)PanelManage.getInstance().getPanel(1).getActivity();
					act.setStbName(Constants.connectStbName);
					// 最后一页是添加页，不参与
					for (int i = 0; i < stbAdapter.getViewList()
							.size() - 1; i++) {
						View view = stbAdapter.getViewList().get(i);
						StbDO stbObj = (StbDO) view.getTag();
						RelativeLayout stb_connectIcon1 = (RelativeLayout) view
								.findViewById(R.id.stb_selected_connicon);
						ProgressBar stb_conn_progress1 = (ProgressBar) view
								.findViewById(R.id.stb_conn_progress);
						ImageView stbSelectDefault1 = (ImageView)view.findViewById(R.id.stb_select_img_default);
						stbSelectDefault1.setImageBitmap(defaultBitmap);
						
						// Only the page whose box id matches chosenStb gets the connected icon.
						// Every other page is marked disconnected, so only one box is ever shown
						// as connected.
						if (stbObj.stb_id != chosenStb.stb_id) {
							stbObj.isconn = false;
							stb_connectIcon1.setVisibility(View.INVISIBLE);
							stb_conn_progress1.setVisibility(View.INVISIBLE);
						}else{
							stb_connectIcon1
									.setBackgroundResource(R.drawable.stb_connect_icon);
							stb_connectIcon1.setVisibility(View.VISIBLE);
							stb_conn_progress1.setVisibility(View.INVISIBLE);
						}
					}
					// When no image URL is known for the box, it is requested and the image-URL
					// branch downloads it later. Otherwise the known image is downloaded into
					// chosenImg right away.
					if (chosenStb.imgUrl == null
							|| chosenStb.imgUrl.equals("")) {
						if (stbImgRequest == null) {
							stbImgRequest = new HttpRequest();
						}
						if (stbImgBuild == null) {
							stbImgBuild = new GetStbImgBuild();
							stbImgBuild.handler = handler;
						}
						stbImgRequest.curBuild = stbImgBuild;
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("stb_id", "" + chosenStb.stb_id);
						stbImgRequest.RequestData(param);
					} else {
						imageMgr.setImageNode(chosenStb.imgUrl,
								chosenImg);
						imageMgr.downloadImage();
					}
				}
			}
		}else if (msg.what == 12131418) {
			// 机顶盒连接失败
			isconnecting = false;
			ShowMessage.TostMsg("抱歉,连接失败");
			chosenStb.isconn = false;
			if (stbAdapter != null
					&& stbAdapter.getViewList() != null
					&& stbAdapter.getViewList().size() > 0) {
				if (chosenStb != null) {
					for (int i = 0; i < stbAdapter.getViewList()
							.size() - 1; i++) {
						View view = stbAdapter.getViewList().get(i);
						StbDO stbObj = (StbDO) view.getTag();
						if (stbObj.stb_id == chosenStb.stb_id) {
							View view1 = stbAdapter.getViewList().get(i);
							RelativeLayout stb_connectIcon1 = (RelativeLayout) view1
									.findViewById(R.id.stb_selected_connicon);
							ProgressBar stb_conn_progress1 = (ProgressBar) view
									.findViewById(R.id.stb_conn_progress);
							stb_connectIcon1.setVisibility(View.INVISIBLE);
							stb_conn_progress1.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}else if (msg.what == 12131415) {
			// XMPP 登录成功，接着连接机顶盒
			isconnecting = true;
			Constants.isXmppConnected = true;
			XMPPMain.getInstance().getStbInfoAndConnect(handler, chosenStbId);
		}else if (msg.what == 12131416) {
			isconnecting = false;
			ShowMessage.TostMsg("抱歉,连接失败");
			chosenStb.isconn = false;
			if (stbAdapter != null
					&& stbAdapter.getViewList() != null
					&& stbAdapter.getViewList().size() > 0) {
				if (chosenStb != null) {
					for (int i = 0; i < stbAdapter.getViewList()
							.size() - 1; i++) {
						View view = stbAdapter.getViewList().get(i);
						StbDO stbObj = (StbDO) view.getTag();
						if (stbObj.stb_id == chosenStb.stb_id) {
							View view1 = stbAdapter.getViewList().get(i);
							RelativeLayout stb_connectIcon1 = (RelativeLayout) view1
									.findViewById(R.id.stb_selected_connicon);
							ProgressBar stb_conn_progress1 = (ProgressBar) view
									.findViewById(R.id.stb_conn_progress);
							stb_connectIcon1.setVisibility(View.INVISIBLE);
							stb_conn_progress1.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}else if (msg.what == 1111) {
			// 图片下载完成
			if (msg.obj != null) {
				ImageViewHolder iv = (ImageViewHolder) msg.obj;
				Bitmap btm = (Bitmap) iv.data;
				if (btm != null && iv.view != null
		                && iv.view instanceof ImageView) {
		            if (btm != null) {
		            	if(iv.view.getTag() != null && iv.view.getTag().toString().equals("poster")){
		            		MyLog.Loge("引导大图下载", "引导大图下载");
		            		((ImageView)iv.view).setScaleType(ScaleType.FIT_XY);
		            		((ImageView)iv.view).setImageBitmap(btm);
		            	}else{
		            		((ImageView) iv.view).setImageBitmap(BitmapHelper
		    						.createReflectedImage(btm));
		            	}
		            }
		        }
			}
		}
		return false;
	}
	
	/**
	 * Builds every page up front in its constructor: one page per box, then an add page at the
	 * end. instantiateItem and destroyItem only attach and detach these prebuilt views, so icon
	 * and tip states set by taps or handleMessage survive while a page is off-screen.
	 */
	class StbPageAdapter extends PagerAdapter{

		// 界面列表，最后一页是添加页
		List<View> mListViews = null;
		/**
		 * Page count: the number of boxes plus one for the add page. It always equals
		 * mListViews.size() once the constructor finishes.
		 */
		int size = 0;
		public StbPageAdapter(List<StbDO> stblist) {
			// count is reset because the loop below adds one for each page restored as connected.
			count = 0;
			// Palette for the box buttons. rnd.nextInt(7) picks an index from 0 to 6 for every
			// page after the first, and the first page is always blue.
			int[] resid = new int[]{R.drawable.stb_acidblue,R.drawable.stb_blue,
					R.drawable.stb_green,R.drawable.stb_pink,R.drawable.stb_red,
					R.drawable.stb_rose,R.drawable.stb_yellow};
			int datasize = stblist.size();
			size = datasize+1;
			mListViews = new ArrayList<View>();
			// Page images are the screen width minus 82 dp, with heights of 9/16, 1/8 and 1/2 of
			// that width. For a 720 px screen where dip2px gives 123 px, the width is 597 and the
			// heights are 335, 74 and 298 after integer division.
			RelativeLayout.LayoutParams seleLy = new RelativeLayout.LayoutParams(Constants.screen_width-Tools.dip2px(MyApplication.context,82),
					(Constants.screen_width-Tools.dip2px(MyApplication.context,82))*9/16);
			RelativeLayout.LayoutParams baseLy = new RelativeLayout.LayoutParams(Constants.screen_width-Tools.dip2px(MyApplication.context,82),
					(Constants.screen_width-Tools.dip2px(MyApplication.context,82))/8);
			RelativeLayout.LayoutParams reflLy = new RelativeLayout.LayoutParams(Constants.screen_width-Tools.dip2px(MyApplication.context,82),
					(Constants.screen_width-Tools.dip2px(MyApplication.context,82))/2);
			RelativeLayout.LayoutParams selectedLy = new RelativeLayout.LayoutParams(Constants.screen_width/4,Constants.screen_width/4);
			// Both tip images are a third of the screen wide, and 13/24 of that is their height,
			// computed left to right in integers: 720 gives 240 wide and 240*13/24 = 130 tall.
			RelativeLayout.LayoutParams conntipLy = new RelativeLayout.LayoutParams(Constants.screen_width/3,Constants.screen_width/3*13/24);
			RelativeLayout.LayoutParams canceltipLy = new RelativeLayout.LayoutParams(Constants.screen_width/3,Constants.screen_width/3*13/24);
			RelativeLayout.LayoutParams selectedConnLy = new RelativeLayout.LayoutParams(Constants.screen_width/10,Constants.screen_width/10);
			// One LayoutParams instance is shared by every page. Each pass sets the same rules and
			// margins again, so all pages end up with the same geometry.
			Random rnd = new Random();
			for(int i=0;i<datasize;i++){
				StbDO stb = stblist.get(i);
				// The page's root view is tagged with its StbDO. The loops in handleMessage and in
				// the click handler read this tag to find the page for a box.
				View v = inflater.inflate(R.layout.mystb_new_page, null);
				v.setTag(stb);
				ImageView stbSelect = (ImageView)v.findViewById(R.id.stb_select_img);
				final ImageView stbSelectDefault = (ImageView)v.findViewById(R.id.stb_select_img_default);
				
				ImageView stbSelectBase = (ImageView)v.findViewById(R.id.stb_select_base);
				ImageView stbReflection = (ImageView)v.findViewById(R.id.stb_select_reflection);
				ImageView stb_selected = (ImageView)v.findViewById(R.id.stb_selected);
				ImageView stb_conn_tip = (ImageView)v.findViewById(R.id.stb_connect_tip);
				ImageView stb_cancel_tip = (ImageView)v.findViewById(R.id.stb_cancel_tip);
				final RelativeLayout stb_connectIcon = (RelativeLayout)v.findViewById(R.id.stb_selected_connicon);
				final ProgressBar stb_conn_progress = (ProgressBar)v.findViewById(R.id.stb_conn_progress);
				final TextView name = (TextView)v.findViewById(R.id.stb_selected_name);
				name.setText(stb.name);
				int randomIndex = rnd.nextInt(7);
				if(i==0){
					stb_selected.setBackgroundResource(R.drawable.stb_blue);
				}else{
					stb_selected.setBackgroundResource(resid[randomIndex]);
				}
				stbSelectDefault.setImageBitmap(defaultBitmap);
				
				seleLy.topMargin = Tools.dip2px(MyApplication.context,56);
				seleLy.leftMargin = Tools.dip2px(MyApplication.context,41);
				stbSelect.setLayoutParams(seleLy);
				
				baseLy.addRule(RelativeLayout.BELOW,R.id.stb_select_img);
				baseLy.leftMargin = Tools.dip2px(MyApplication.context,41);
				stbSelectBase.setLayoutParams(baseLy);
				
				reflLy.addRule(RelativeLayout.BELOW,R.id.stb_select_base);
				reflLy.leftMargin = Tools.dip2px(MyApplication.context,41);
				stbReflection.setLayoutParams(reflLy);
				selectedLy.addRule(RelativeLayout.CENTER_HORIZONTAL);
				selectedLy.addRule(RelativeLayout.ABOVE,R.id.stb_selected_name);
				selectedLy.bottomMargin = Tools.dip2px(MyApplication.context,10);
				stb_selected.setLayoutParams(selectedLy);
				
				stb_selected.setTag(stb);
				// Without a network, a tap only shows a toast. Otherwise, a connected box is
				// disconnected, and an unconnected one starts connecting unless another connection
				// is already pending.
				stb_selected.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						if (!NetWork.isNetworkAvailable(MyApplication.context)) {
							ShowMessage.TostMsg("网络故障，请检查网络");
						}else{
							StbDO obj = (StbDO)v.getTag();
							// Disconnecting drops the XMPP session, clears playback and hides the
							// play button, then clears the connected box in Constants and in
							// storage. count goes down by one, and this page's icon and progress
							// bar are hidden.
							if(obj.isconn){
									isconnecting = false;
									ShowMessage.connToast("已断开");
									MobclickAgent.onEvent(MyApplication.context,"jdh_dk");
									Lotuseed.onEvent("jdh_dk");
									XMPPMain.getInstance().disconnect();
									XMPPMain.getInstance().xmppObj = null;
									Constants.isPlaying = false;
									playHide();
									Constants.isRefleshLiveList = true;		
									MyLog.Loge("断开机顶盒","=="+Constants.connectStbName);
									stbSelectDefault.setImageBitmap(defaultBitmap);
									// The hint images are first hidden on every box page, unless
									// the user has already both connected and disconnected. The
									// connect hint is shown again on this page only if no
									// connection has ever been made.
									if(!(Constants.isStbCanceled&&Constants.isStbConnected)){
										for (int i = 0; i < mListViews.size() - 1; i++) {
											View view = mListViews.get(i);
											ImageView stb_conn_tip1 = (ImageView) view
													.findViewById(R.id.stb_connect_tip);
											ImageView stb_cancel_tip1 = (ImageView) view
													.findViewById(R.id.stb_cancel_tip);
											stb_conn_tip1.setVisibility(View.INVISIBLE);
											stb_cancel_tip1.setVisibility(View.INVISIBLE);
										}
									}
									if(!Constants.isStbConnected){
										stb_conn_tip.setVisibility(View.VISIBLE);
									}					
									// Records that the disconnect hint has been used. Together
									// with isStbConnected, this decides whether hints keep
									// appearing on rebuilt pages.
									StoragePreference.ShareInstance().put("stb_cancel_tip", "1");
									Constants.isStbCanceled = true;
									obj.isconn = false;
									
									StoragePreference.ShareInstance().put(
											 "store_default_stb_id", 
										     "");

									StoragePreference.ShareInstance().put(
											 "connectStbName", 
											 "");
									StoragePreference.ShareInstance().put(
											 "connectStbPlatform", 
											 "");
									StoragePreference.ShareInstance().put(
											 "connectStbRegionId", 
											 "");
									Constants.connectStbPlatform = "";
									Constants.connectStbRegionId = "";
									Constants.defaultStbId = "";
									Constants.connectStbName = "";
									
									StoragePreference.ShareInstance().put(
											 "connectStbAllowAlbum", 
											 "");
									Constants.connectStbAllowAlbum = 0;
									StoragePreference.ShareInstance().put(
											 "connectStbAllowRecord", 
											 "");
									Constants.connectStbAllowRecord = 0;
									StoragePreference.ShareInstance().put(
											 "connectStbAllowFavorite", 
											 "");
									Constants.connectStbAllowFavorite = 0;
									
									count -= 1;
									stb_connectIcon.setVisibility(View.INVISIBLE);
									stb_conn_progress.setVisibility(View.INVISIBLE);
							}else{
								// A tap during a pending connection is refused with a toast.
								// Returning here also skips the label check at the end.
								if (isconnecting) {
									ShowMessage.TostMsg("正在连接，请稍后");
									return;
								}
								isconnecting = true;
								
								// Any existing XMPP session is dropped before a new box is
								// connected, so replies from the old box cannot arrive as if they
								// came from the new one.
								XMPPMain.getInstance().disconnect();
								MyLog.Loge("连接机顶盒","=="+obj.name);
								MobclickAgent.onEvent(MyApplication.context,"jdh_lj");
								Lotuseed.onEvent("jdh_lj");
								if(!(Constants.isStbCanceled&&Constants.isStbConnected)){
									for (int i = 0; i < mListViews.size() - 1; i++) {
										View view = mListViews.get(i);
										ImageView stb_conn_tip1 = (ImageView) view
												.findViewById(R.id.stb_connect_tip);
										ImageView stb_cancel_tip1 = (ImageView) view
												.findViewById(R.id.stb_cancel_tip);
										stb_conn_tip1.setVisibility(View.INVISIBLE);
										stb_cancel_tip1.setVisibility(View.INVISIBLE);
									}
								}
								if(!Constants.isStbCanceled){
									stb_cancel_tip.setVisibility(View.VISIBLE);
								}
								StoragePreference.ShareInstance().put("stb_conn_tip", "1");
								Constants.isStbConnected = true;
								// 3 类平台直接登录，2 类平台经 XMPP 连接
								if (obj.platform != null
										&& (obj.platform
												.equals("3")
										|| obj.platform
												.equals("hz3")
										|| obj.platform
												.equals("zj3")
										|| obj.platform
												.equals("null"))) {
									// For these platforms the box counts as connected straight
									// away. The same fields as in handleMessage's success branch
									// are saved, and then every box page's icon is updated.
									chosenImg = stbSelectDefault;
									chosenStb = obj;
									ShowMessage.connToast("连接成功");
									obj.isconn = true;
									StoragePreference
											.ShareInstance()
											.put("store_default_stb_id",
													"" + obj.stb_id);
									
									StoragePreference.ShareInstance().put(
											 "connectStbName", obj.name);
									StoragePreference.ShareInstance().put(
											 "connectStbPlatform", obj.platform);
									StoragePreference.ShareInstance().put(
											 "connectStbRegionId", obj.regionId);
									
									Constants.defaultStbId = "" + obj.stb_id;
									
									Constants.connectStbName = obj.name;
									Constants.connectStbPlatform = obj.platform;
									Constants.connectStbRegionId = obj.regionId;
									
									StoragePreference.ShareInstance().put(
											"connectStbAllowAlbum", "" + obj.allow_album);
									StoragePreference.ShareInstance().put(
											"connectStbAllowRecord", "" + obj.allow_record);
									StoragePreference.ShareInstance().put(
											"connectStbAllowFavorite", "" + obj.allow_favorite);
									Constants.connectStbAllowAlbum = obj.allow_album;
									Constants.connectStbAllowRecord = obj.allow_record;
									Constants.connectStbAllowFavorite = obj.allow_favorite;
									
									Constants.isRefleshLiveList = true;
									count = 1;
									MainActivity act = (MainActivity)PanelManage.getInstance().getPanel(1).getActivity();
									act.setStbName(obj.name);
									for (int i = 0; i < mListViews.size() - 1; i++) {
										View view1 = mListViews.get(i);
										StbDO stbObj = (StbDO) view1.getTag();
										RelativeLayout stb_connectIcon1 = (RelativeLayout) view1
												.findViewById(R.id.stb_selected_connicon);
										ProgressBar stb_conn_progress1 = (ProgressBar) view1
												.findViewById(R.id.stb_conn_progress);
										ImageView stbSelectDefault1 = (ImageView)view1.findViewById(R.id.stb_select_img_default);
										stbSelectDefault1.setImageBitmap(defaultBitmap);
										if (stbObj.stb_id != obj.stb_id) {
											stbObj.isconn = false;
											stb_connectIcon1
													.setVisibility(View.INVISIBLE);
											stb_conn_progress1
													.setVisibility(View.INVISIBLE);
										}else{
											stb_connectIcon1
													.setBackgroundResource(R.drawable.stb_connect_icon);
											stb_connectIcon1.setVisibility(View.VISIBLE);
											stb_conn_progress1.setVisibility(View.INVISIBLE);
										}
									}
									// Same rule as in handleMessage: the image URL is requested
									// when unknown, otherwise the image is downloaded into this
									// page's default view.
									if (obj.imgUrl == null
											|| obj.imgUrl.equals("")) {
										
										if (stbImgRequest == null) {
											stbImgRequest = new HttpRequest();
										}
										if (stbImgBuild == null) {
											stbImgBuild = new GetStbImgBuild();
											stbImgBuild.handler = handler;
										}
										stbImgRequest.curBuild = stbImgBuild;
										HashMap<String, Object> param = new HashMap<String, Object>();
										param.put("stb_id", "" + obj.stb_id);
										stbImgRequest.RequestData(param);
									} else {
										imageMgr.setImageNode(obj.imgUrl,
												chosenImg);
										imageMgr.downloadImage();
									}
									loginStbRequest = new HttpRequest();
									if (mStbLoginBuild == null) {
										mStbLoginBuild = new StbLoginBuild();
										mStbLoginBuild.handler = handler;
									}
									loginStbRequest.curBuild = mStbLoginBuild;
									StringBuffer sb = new StringBuffer();
									// The POST body is the common parameter string with its first
									// character dropped, then the box id. If the common string
									// were "&a=1" and the id 42, the body would be "a=1&id=42". An
									// empty common string gives just "id=42".
									if(Tools.getCommonParam().trim().equals("")){
										sb.append("id=" + obj.stb_id);
									}else{
										sb.append(Tools.getCommonParam().substring(1));
										sb.append("&id=" + obj.stb_id);
									}
									loginStbRequest.setPostData(sb.toString());

									loginStbRequest.RequestData(null);
								} else if (obj.platform != null
										&& (obj.platform
												.equals("2")
												|| obj.platform
														.equals("hz2") || obj.platform
												.equals("zj2"))) {
									
									// Shows the pending icon and the progress bar until the XMPP
									// login and connect results arrive. The play URL is fetched at
									// the same time and is stored by its own branch of
									// handleMessage.
									chosenImg = stbSelectDefault;
									chosenStb = obj;
									stb_connectIcon.setBackgroundResource(R.drawable.stb_connect_icon_def);
									stb_connectIcon.setVisibility(View.VISIBLE);
									stb_conn_progress.setVisibility(View.VISIBLE);
									Constants.isXmppConnected = false;
									chosenStbId = String.valueOf(obj.stb_id);
									XMPPMain.getInstance().getXmppInfoAndLogin(
											handler, chosenStbId);
									
									if (getUrl2Request == null) {
										getUrl2Request = new HttpRequest();
									}
									if (url2Build == null) {
										url2Build = new Zhejiang2PlayUrlBuild();
										url2Build.handler = handler;
									}
									getUrl2Request.curBuild = url2Build;
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("stb_id", "" + obj.stb_id);
									getUrl2Request.RequestData(map);
								}
							}
							// If no box is left connected, for example right after a disconnect,
							// the main panel's box label goes back to the generic text.
							if (count == 0) {
								((MainActivity) PanelManage
										.getInstance()
										.getPanel(1)
										.getActivity())
										.setStbName("机顶盒");
							}
						}
						
					}});
				selectedConnLy.addRule(RelativeLayout.ABOVE,R.id.stb_selected_name);
				selectedConnLy.bottomMargin = Tools.dip2px(MyApplication.context,10);
				// The connected icon is placed just right of the horizontal centre: half the
				// screen width plus 3 dp from the left edge.
				selectedConnLy.leftMargin = Constants.screen_width/2+Tools.dip2px(MyApplication.context,3);
				stb_connectIcon.setLayoutParams(selectedConnLy);
				
				
				conntipLy.addRule(RelativeLayout.ABOVE,R.id.stb_selected);
				conntipLy.bottomMargin = Tools.dip2px(MyApplication.context,10);
				
				conntipLy.addRule(RelativeLayout.CENTER_HORIZONTAL);
				stb_conn_tip.setLayoutParams(conntipLy);
				
				canceltipLy.addRule(RelativeLayout.ABOVE,R.id.stb_selected);
				canceltipLy.bottomMargin = Tools.dip2px(MyApplication.context,10);
				
				canceltipLy.addRule(RelativeLayout.CENTER_HORIZONTAL);
				stb_cancel_tip.setLayoutParams(canceltipLy);
				
				// 上次连接的机顶盒显示为已连接
				if(Constants.defaultStbId.equals(""+stb.stb_id)){
					chosenImg = stbSelectDefault;
					chosenStb = stb;
					if (stbImgRequest == null) {
						stbImgRequest = new HttpRequest();
					}
					if (stbImgBuild == null) {
						stbImgBuild = new GetStbImgBuild();
						stbImgBuild.handler = handler;
					}
					stbImgRequest.curBuild = stbImgBuild;
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("stb_id", "" + stb.stb_id);
					stbImgRequest.RequestData(param);
					stb.isconn = true;
					if (NetWork.isNetworkAvailable(MyApplication.context)){
						// The XMPP login is started only when there is a network and
						// Constants.isXmppConnected is false, so rebuilding the adapter while a
						// session is up does not log in a second time.
						if(stb.platform != null && (stb.platform.equals("2")||stb.platform.equals("hz2")||stb.platform.equals("zj2"))&&!Constants.isXmppConnected){
							chosenStbId = String.valueOf(stb.stb_id);
							XMPPMain.getInstance().getXmppInfoAndLogin(handler, String.valueOf(stb.stb_id));
							if (getUrl2Request == null) {
								getUrl2Request = new HttpRequest();
							}
							if (url2Build == null) {
								url2Build = new Zhejiang2PlayUrlBuild();
								url2Build.handler = handler;
							}
							getUrl2Request.curBuild = url2Build;
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("stb_id", "" + stb.stb_id);
							getUrl2Request.RequestData(map);
						}
					}
					stb_connectIcon.setBackgroundResource(R.drawable.stb_connect_icon);
					stb_connectIcon.setVisibility(View.VISIBLE);
					stb_conn_progress.setVisibility(View.INVISIBLE);
					MainActivity act = (MainActivity)PanelManage.getInstance().getPanel(1).getActivity();
					act.setStbName(stb.name);
					// The constructor counts up from 0, so with one matching default box, count
					// ends at 1.
					count += 1;
					stb_conn_tip.setVisibility(View.INVISIBLE);
					stb_cancel_tip.setVisibility(View.VISIBLE);
				}else{
					stb_connectIcon.setVisibility(View.INVISIBLE);
					stb_conn_progress.setVisibility(View.INVISIBLE);
					stb_conn_tip.setVisibility(View.VISIBLE);
					stb_cancel_tip.setVisibility(View.INVISIBLE);
				}
				// Once the user has both connected and disconnected, both hints stay hidden on
				// every page, whatever the branches above set.
				if((Constants.isStbCanceled&&Constants.isStbConnected)){
					stb_conn_tip.setVisibility(View.INVISIBLE);
					stb_cancel_tip.setVisibility(View.INVISIBLE);
				}
				mListViews.add(v);
			}
			// The add page repeats the activity's no-box layout with its own drawer, events
			// WebView, poster and add button, so it behaves like the screen shown when there are
			// no boxes.
			View addview = inflater.inflate(R.layout.mystb_add, null);
			final ImageView trigon0 = (ImageView)addview.findViewById(R.id.mystb_new_expand_trigon0);
			final ImageView mystb_new_expand_up0  = (ImageView)addview.findViewById(R.id.mystb_new_expand_up0);
			final MultiDirectionSlidingDrawer mDrawer0 = (MultiDirectionSlidingDrawer)addview.findViewById(R.id.drawer0);
			mystb_new_expand_up0.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					mystb_new_expand_up0.setVisibility(View.INVISIBLE);
					trigon0.setBackgroundResource(R.drawable.expand_up);
					mDrawer0.animateClose();
				}});
			
			final ImageView mystb_new_expand_down0  = (ImageView)addview.findViewById(R.id.mystb_new_expand_down0);
			mystb_new_expand_down0.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					mystb_new_expand_down0.setVisibility(View.INVISIBLE);
					trigon0.setBackgroundResource(R.drawable.mystb_expand);
					mDrawer0.animateOpen();
				}});
			
			final WebView web0 = (WebView)addview.findViewById(R.id.mystb_webview0);
			web0.getSettings().setJavaScriptEnabled(true);
			// Same rule as the activity's WebView: a URL whose last path segment contains ".apk"
			// opens through an external intent, and any other URL loads inside web0.
			web0.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean isLoad = true;
					if (url != null
							&& url.lastIndexOf("/") > 0
							&& url.substring(
									url.lastIndexOf("/"))
									.contains(".apk")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						STBActivity.this
								.startActivity(intent);
						isLoad = false;
					} else {
						web0.loadUrl(url);
						isLoad = true;
					}
					return isLoad;
				}
			});
			
			// Same events rule as handleMessage: the drawer is hidden when there is no usable
			// events value, otherwise the page loads the rebuilt URL with the user credentials
			// added.
			if (Constants.config == null
					|| Constants.config.events == null
					|| Constants.config.events.equals("")
					|| Constants.config.events.equals("null")) {
				mDrawer0.setVisibility(View.INVISIBLE);
				mystb_new_expand_down0.setVisibility(View.INVISIBLE);
				trigon0.setVisibility(View.INVISIBLE);
			} else {
				if(Constants.config.events.indexOf("http")<0){
					Constants.config.events = "http://"+Constants.config.events;
				}
				StringBuffer sb = new StringBuffer();
				try {
					URL url = new URL(Constants.config.events);
					sb.append(url.getProtocol()).append("://")
							.append(url.getHost()).append(url.getPath())
							.append("?").append("user_credentials=")
							.append(Constants.user_credentials).append("&")
							.append(url.getQuery());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				web0.loadUrl(sb.toString());
			}
			mDrawer0.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener(){

				public void onDrawerClosed() {
					trigon0.setBackgroundResource(R.drawable.stb_expand_line);
					mystb_new_expand_down0.setVisibility(View.VISIBLE);
				}});
			
			mDrawer0.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener(){

				public void onDrawerOpened() {
					trigon0.setBackgroundResource(R.drawable.stb_expand_line);
					mystb_new_expand_up0.setVisibility(View.VISIBLE);
				}});
			ImageView poster0 = (ImageView)addview.findViewById(R.id.mystb_poster0);
			// The "poster" tag makes a downloaded image fill this view stretched, as it does for
			// the activity's own poster.
			poster0.setTag("poster");
			RelativeLayout.LayoutParams posterly = new RelativeLayout.LayoutParams(Constants.screen_width, (int)(Constants.screen_width*1.05));
			poster0.setLayoutParams(posterly);
			
			if(Constants.config == null || Constants.config.allinone == null || Constants.config.allinone.equals("")){
				
			}else{
				
			}
			
			ImageView add0 = (ImageView)addview.findViewById(R.id.mystb_new_add0);
			RelativeLayout.LayoutParams addly = new RelativeLayout.LayoutParams(Constants.screen_width/4, Constants.screen_width/4);
			addly.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addly.addRule(RelativeLayout.BELOW,R.id.mystb_poster0);
			addly.topMargin = Tools.dip2px(MyApplication.context, -23.5f);
			add0.setLayoutParams(addly);
			add0.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					 MobclickAgent.onEvent(MyApplication.context,"fc_jdh_ok");
					 Lotuseed.onEvent("fc_jdh_ok");
					 PanelManage.getInstance().PushView(19, null);
				}});
			// Added last, so the add page is always the final element and the final position in
			// the pager.
			mListViews.add(addview);
		}
		
		/**
		 * Returns the live list, not a copy. Callers skip its last element, because the add page
		 * has no StbDO tag.
		 */
		public List<View> getViewList(){
			return mListViews;
		}
		
		/**
		 * Equal to the number of prebuilt views, so the pager never asks for a position outside
		 * mListViews.
		 */
		public int getCount() {
			return size;
		}
		/**
		 * Only detaches the view from the pager. The view stays in mListViews with its state,
		 * ready to be attached again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}
		/**
		 * Attaches the prebuilt view and returns that same view as the page key, so
		 * isViewFromObject can compare the two by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}

/*
 * Drives the cloud-space screen, picking one of three layouts on each resume from static values in
 * Constants. With a non-empty uapOpenId it shows either a one-time guide or an entry menu whose
 * favorites, recordings and album rows follow the connected set-top box's permission flags.
 * Otherwise it shows a three-page poster pager with indicator dots and apply/login buttons. Clicks
 * move to other screens through PanelManage.getInstance().PushView with numeric ids and an
 * optional Bundle. A cloud-space request built with CloudSpaceBuild reports back through this
 * activity's Handler, and the first successful reply builds a CloudSpaceDialog that later clicks
 * reuse.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rca.rc.android.component.CloudSpaceDialog;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.CloudSpaceDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.CloudSpaceBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

public class MySpaceActivity extends Activity implements Handler.Callback, PlayInterface{

	/**
	 * Wraps this activity as its own callback, so messages posted by the request builder end up in
	 * handleMessage on the UI thread.
	 */
	private Handler handler = null;
	
	private LayoutInflater				inflater				= null;
	
	private ImageView plays = null;
	
	//播放对话框
	private MyDialog dialog = null;
	
	private ImageView topLine = null;
	
	RelativeLayout scrollview = null;
	
	LinearLayout point = null;
	
	MyPageAdapter pageAdapter = null;
	
	ViewPager viewPager = null;
	
	LinearLayout pointLy = null;
	
	Button applyBt = null;
	
	Button loginBt = null;
	
	LinearLayout content = null;
	
	private HttpRequest getVolumeRequest = null;
	
	private CloudSpaceBuild build = null;
	
	/**
	 * Stays null until the first successful query; once set, the getVolume click shows it again
	 * instead of sending a new request.
	 */
	private CloudSpaceDialog cloudDlg = null;
	
	private LinearLayout guide = null;
	
	private Button guideBt = null;
	
	private RelativeLayout page = null; 
	
	private RelativeLayout goFav = null;
	private RelativeLayout goRec = null;
	private RelativeLayout goSpace = null;
	
	private ImageButton getVolume = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_new);
		
		MobclickAgent.onError(this);
		
		handler = new Handler(this);
		
		ImageView topLine = (ImageView)findViewById(R.id.myspace_top_line);
		// Drawable alpha runs from 0 to 255, so 80 draws the top line at about 31% opacity.
		topLine.getBackground().setAlpha(80);
		
		inflater = LayoutInflater.from(this);
		
		content = (LinearLayout)findViewById(R.id.myspace_content);
		
		scrollview = (RelativeLayout)findViewById(R.id.myspace_scroll);
		
		pointLy = (LinearLayout)findViewById(R.id.myspace_select_point_ly);
		
		guide = (LinearLayout)findViewById(R.id.myspace_guide);
		
		MyLog.Loge("uapopenid", Constants.uapOpenId);
		
		page = (RelativeLayout)findViewById(R.id.myspace_page);
		
		guideBt = (Button)findViewById(R.id.myspace_guide_bt);
		
		// This listener reads goFav, goRec and goSpace, which are assigned further down in
		// onCreate; that works only because a click cannot arrive before onCreate returns. Its
		// body repeats the content branch of onResume, so any change to one should be made to
		// both.
		guideBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guide.setVisibility(View.INVISIBLE);
				content.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.INVISIBLE);
				pointLy.setVisibility(View.INVISIBLE);
				
				// Without a default box, only the favorites entry is offered; with one, each entry
				// shows only when its permission flag equals 1.
				if(Constants.defaultStbId != null && !Constants.defaultStbId.equals("")){
					
					if(Constants.connectStbAllowFavorite == 1){
						goFav.setVisibility(View.VISIBLE);
					}else{
						goFav.setVisibility(View.GONE);
					}
					
					if(Constants.connectStbAllowRecord == 1){
						goRec.setVisibility(View.VISIBLE);
					}else{
						goRec.setVisibility(View.GONE);
					}
					
					if(Constants.connectStbAllowAlbum == 1){
						goSpace.setVisibility(View.VISIBLE);
					}else{
						goSpace.setVisibility(View.GONE);
					}
					
				}else{
					goFav.setVisibility(View.VISIBLE);
					goRec.setVisibility(View.GONE);
					goSpace.setVisibility(View.GONE);
				}
			}
		});
		
		getVolume = (ImageButton)findViewById(R.id.myspace_getvolume);
		
		getVolume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "lz_rl");
				Lotuseed.onEvent("lz_rl");
				// The first click starts a request and a progress dialog, and handleMessage closes
				// it; after a successful reply, clicks just show the cached dialog.
				if(cloudDlg == null){
					if(getVolumeRequest == null){
						getVolumeRequest = new HttpRequest();
					}
					
					if(build == null){
						build = new CloudSpaceBuild();
						// Handing the activity's handler to the builder is what routes the reply
						// to handleMessage, which matches it by this builder's hashCode.
						build.handler = handler;
					}
					getVolumeRequest.curBuild = build;
					getVolumeRequest.RequestData(null);
					MyProgressDialog.display(MySpaceActivity.this);
				}else{
					cloudDlg.show();
				}
			}
		});
		
		ImageButton acrButton = (ImageButton) findViewById(R.id.live_acr_button);
		acrButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PanelManage.getInstance().PushView(31, null);
			}
		});
		
		goFav = (RelativeLayout)findViewById(R.id.myspace_go_fav);
		goFav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_sc_pv");
				Lotuseed.onEvent("kj_sc_pv");
				Bundle bd = new Bundle();
				bd.putInt("get_space_list", 1); //云空间的收藏
				PanelManage.getInstance().PushView(24, bd);
			}
		});
		
		goRec = (RelativeLayout)findViewById(R.id.myspace_go_rec);
		goRec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_lz_pv");
				Lotuseed.onEvent("kj_lz_pv");
				Bundle bd = new Bundle();
				bd.putInt("get_space_list", 2); //云空间的录制
				PanelManage.getInstance().PushView(24, bd);
			}
		});
		
		goSpace = (RelativeLayout)findViewById(R.id.myspace_go_space);
		goSpace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_xc_pv");
				Lotuseed.onEvent("kj_xc_pv");
				PanelManage.getInstance().PushView(26,null);
			}
		});
		
		point = (LinearLayout)findViewById(R.id.myspace_select_point);

		// Builds three indicator dots, one per adapter page, with the first drawn as selected.
		// Only dots after the first get the 15dp left margin, so the row starts flush.
		for(int i=0;i<3;i++){
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.leftMargin = Tools.dip2px(MyApplication.context, 15);
			if(i == 0){
				iv.setBackgroundResource(R.drawable.stb_page1);
			}else{
				iv.setLayoutParams(ll);
				iv.setBackgroundResource(R.drawable.stb_page2);
			}
			point.addView(iv);
		}
		
		// Makes the pager a square of the screen width minus 40dp and shifts it 20dp from the
		// left, which centres it. For example, if 40dp converts to 120px on a 1080px screen, the
		// pager is 960x960 with a 60px margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Constants.screen_width-Tools.dip2px(MyApplication.context, 40),Constants.screen_width-Tools.dip2px(MyApplication.context, 40));
		params.leftMargin = Tools.dip2px(MyApplication.context, 20);
		
		viewPager = (ViewPager)findViewById(R.id.myspace_pageview);
		viewPager.setLayoutParams(params);
		viewPager.setAdapter(new MyPageAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {

				// Marks the dot at the selected index and clears the others. This relies on the
				// dot count matching the adapter's page count of three.
				for(int i=0;i<point.getChildCount();i++){
					if(i == position){
						point.getChildAt(i).setBackgroundResource(R.drawable.stb_page1);
					}else{
						point.getChildAt(i).setBackgroundResource(R.drawable.stb_page2);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		// Each button is half the pager width and 50dp tall, placed under the pager. Apply sits at
		// the left with a 15dp margin and login at the right with a 15dp margin.
		RelativeLayout.LayoutParams applyParam = new RelativeLayout.LayoutParams((Constants.screen_width-Tools.dip2px(MyApplication.context, 40))/2
				,Tools.dip2px(MyApplication.context, 50));
		applyParam.leftMargin = Tools.dip2px(MyApplication.context, 15);
		applyParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		applyParam.addRule(RelativeLayout.BELOW,R.id.myspace_pageview);
		
		RelativeLayout.LayoutParams loginParam = new RelativeLayout.LayoutParams((Constants.screen_width-Tools.dip2px(MyApplication.context, 40))/2
				,Tools.dip2px(MyApplication.context, 50));
		loginParam.rightMargin =Tools.dip2px(MyApplication.context, 15);
		loginParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		loginParam.addRule(RelativeLayout.BELOW,R.id.myspace_pageview);
		
		applyBt = (Button)findViewById(R.id.myspace_apply);
		applyBt.setLayoutParams(applyParam);
		applyBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_sq");
				Lotuseed.onEvent("kj_sq");
				Bundle bd = new Bundle();
				// Value 1 asks screen 21 for the apply flow; the login button sends 2 to the same
				// screen.
				bd.putInt("to_apply_or_login", 1);
				PanelManage.getInstance().PushView(21, bd);
			}
		});
		
		loginBt = (Button)findViewById(R.id.myspace_login);
		loginBt.setLayoutParams(loginParam);
		loginBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_dl");
				Lotuseed.onEvent("kj_dl");
				Bundle bd = new Bundle();
				bd.putInt("to_apply_or_login", 2);
				PanelManage.getInstance().PushView(
						21, bd);

			}
		});
		
		FrameLayout mystb_manage = (FrameLayout) findViewById(R.id.myspace_manage);
		mystb_manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PushView(
						11, null);
			}
		});
		
		ImageButton manager = (ImageButton) findViewById(R.id.myspace_manage_bt);
		manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PushView(
						11, null);
			}
		});
		
		plays = (ImageView) findViewById(R.id.myspace_plays);
		plays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click from the current Constants.playVod, so it
				// always reflects the item playing at that moment.
				dialog = new MyDialog(MySpaceActivity.this, R.style.dialog,
						Constants.playVod.name, MySpaceActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		
		// onResume sets this visibility again, but setting it here means the icon is already right
		// on first layout.
		if (Constants.isPlaying)
		{
			playShow();
		}
	}

	@Override
	public void playShow()
	{
		plays.setVisibility(View.VISIBLE);
	}

	@Override
	public void playHide()
	{
		plays.setVisibility(View.INVISIBLE);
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
	protected void onResume() {
		
		MyLog.Loge("connectStbAllowAlbum", ""+Constants.connectStbAllowAlbum);
		MyLog.Loge("connectStbAllowRecord", ""+Constants.connectStbAllowRecord);
		MyLog.Loge("connectStbAllowFavorite", ""+Constants.connectStbAllowFavorite);
		
		// Re-checked on every resume because playback may have started or stopped while another
		// screen was in front.
		if (Constants.isPlaying)
		{
			playShow();
		}else{
			playHide();
		}
		
		MobclickAgent.onEvent(MyApplication.context, "kj_pv");
		Lotuseed.onEvent("kj_pv");
		
		
		// A logged-in user gets the dark page colour and either the guide or the entry menu.
		// Everyone else gets the poster background, pager and dots, with the guide and menu
		// hidden.
		if(Constants.uapOpenId != null && !Constants.uapOpenId.equals("")){
			getVolume.setVisibility(View.GONE);
			String flag = StoragePreference.ShareInstance().get("myspace_guide_open");
			page.setBackgroundColor(Color.parseColor("#29323a"));
			// The flag is saved the first time the guide is shown, so the guide appears once.
			// Every later resume, or a tap on guideBt, shows the entry menu instead.
			if(flag != null && !flag.equals("")){
				guide.setVisibility(View.INVISIBLE);
				content.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.INVISIBLE);
				pointLy.setVisibility(View.INVISIBLE);
				
				if(Constants.defaultStbId != null && !Constants.defaultStbId.equals("")){
					
					if(Constants.connectStbAllowFavorite == 1){
						goFav.setVisibility(View.VISIBLE);
					}else{
						goFav.setVisibility(View.GONE);
					}
					
					if(Constants.connectStbAllowRecord == 1){
						goRec.setVisibility(View.VISIBLE);
					}else{
						goRec.setVisibility(View.GONE);
					}
					
					if(Constants.connectStbAllowAlbum == 1){
						goSpace.setVisibility(View.VISIBLE);
					}else{
						goSpace.setVisibility(View.GONE);
					}
					
				}else{
					goFav.setVisibility(View.VISIBLE);
					goRec.setVisibility(View.GONE);
					goSpace.setVisibility(View.GONE);
				}
			}else{
				guide.setVisibility(View.VISIBLE);
				content.setVisibility(View.INVISIBLE);
				scrollview.setVisibility(View.INVISIBLE);
				pointLy.setVisibility(View.INVISIBLE);
				
				// Stored before the user dismisses the guide, so leaving the screen while the
				// guide is open still counts as having seen it.
				StoragePreference.ShareInstance().put("myspace_guide_open", "1");
			}
		}else{
			getVolume.setVisibility(View.GONE);
			page.setBackgroundResource(R.drawable.myspace_bg);
			guide.setVisibility(View.INVISIBLE);
			content.setVisibility(View.INVISIBLE);
			scrollview.setVisibility(View.VISIBLE);
			pointLy.setVisibility(View.VISIBLE);
		}
		
		super.onResume();

		MobclickAgent.onResume(this);
		Lotuseed.onResume(this);
	}
	

	
	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		// Only messages whose what equals this builder's hashCode are handled; anything else
		// passes through untouched. The progress dialog is closed for every reply, including an
		// arg1 that is neither success nor a known failure.
		if(build != null && msg.what == build.hashCode()){
			MyProgressDialog.Dismiss();
			// Code 10001 with a CloudSpaceDO payload counts as success; a null payload, 10002 or
			// 10003 shows the failure toast and leaves cloudDlg null, so the next click queries
			// again.
			if(msg.arg1 == 10001){
				if(msg.obj != null){
					if(cloudDlg == null){
						CloudSpaceDO cs = (CloudSpaceDO)msg.obj;
						cloudDlg = new CloudSpaceDialog(MySpaceActivity.this, R.style.dialog,cs);
					}
					cloudDlg.show();
				}else{
					ShowMessage.TostMsg("抱歉,查询失败");
				}
			}else if(msg.arg1 == 10002 || msg.arg1 == 10003){
				ShowMessage.TostMsg("抱歉,查询失败");
			}
		}
		// Returning false lets the Handler continue with its own handleMessage after this
		// callback.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed and handed to PanelManage to decide on leaving, instead of
		// letting the activity finish by itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PanelManage.getInstance().RequestExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//一个简单的ViewPager适配器
	class MyPageAdapter extends PagerAdapter{
		
		List<View> mListViews = null;
		
		/**
		 * Must hold at least size entries, because the constructor indexes it from 0 to size - 1.
		 */
		public int[] resid = {R.drawable.myspace_poster1,R.drawable.myspace_poster2,R.drawable.myspace_poster3};
		
		int size = 3;
		
		public MyPageAdapter () {
			
			mListViews = new ArrayList<View>();
			
			// Matches the square size given to the pager in onCreate, so each poster fills its
			// page.
			android.widget.LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(Constants.screen_width-Tools.dip2px(MyApplication.context, 40), Constants.screen_width-Tools.dip2px(MyApplication.context, 40));

			for(int i=0;i<size;i++)
			{
				ImageView img = new ImageView(MySpaceActivity.this);
				img.setImageResource(resid[i]);
				img.setLayoutParams(mParams);
				mListViews.add(img);
			}
			
		}
		
		public List<View> getViewList(){
			return mListViews;
		}
		
		@Override
		public int getCount() {
			return size;
		}

		/**
		 * Removes the same cached view that instantiateItem added, found by position in
		 * mListViews.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mListViews.get(position));
		}
		
		/**
		 * The view itself is returned as the page key, which is why isViewFromObject can compare
		 * by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

}

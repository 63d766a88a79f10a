/*
 * Hosts the "my space" panel, which switches between three views: a paged poster carousel with
 * apply and login buttons for users without an open id, a one-time guide, and a content area whose
 * favourite, recording and album entries follow the connected set-top box's permissions held in
 * Constants. onCreate wires every view and click handler once, and onResume reapplies the
 * visibility rules each time the panel returns. Clicks navigate by pushing other panels through
 * PanelManage with a Bundle that selects their mode. The activity is also the Handler callback for
 * its own handler, which handleMessage uses to show the cloud-space result dialog.
 */
package rca.rc.andriod;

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
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.CloudSpaceBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

public class MySpace2Activity extends RootActivity implements Handler.Callback,
		PlayInterface {
	private Handler handler = null;
	private LayoutInflater inflater = null;
	private ImageView plays = null;
	private MyDialog dialog = null;
	private ImageView  topLine  = null;
	RelativeLayout scrollview = null;
	LinearLayout   point = null;
	MyPageAdapter  pageAdapter = null;
	ViewPager      viewPager = null;
	LinearLayout   pointLy = null;
	Button  applyBt = null;
	Button  loginBt = null;
	LinearLayout content = null;
	
	private HttpRequest   getVolumeRequest = null;

	/**
	 * Its hash code is the message 'what' that handleMessage matches on; while it stays null,
	 * handleMessage ignores every message.
	 */
	private CloudSpaceBuild   build = null;
	/**
	 * Created on the first successful result and reused afterwards, so later results show the
	 * first dialog's data.
	 */
	private CloudSpaceDialog  cloudDlg=null;
	private LinearLayout      guide = null;
	private Button            guideBt = null;
	private RelativeLayout    page    = null;
	private RelativeLayout goFav = null;
	private RelativeLayout goRec = null;
	private RelativeLayout goSpace = null;
	private ImageButton    getVolume = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_new);

		MobclickAgent.onError(this);

		handler = new Handler(this);
		ImageView topLine = (ImageView) findViewById(R.id.myspace_top_line);
		topLine.getBackground().setAlpha(80);

		inflater = LayoutInflater.from(this);
		
		content = (LinearLayout)findViewById(R.id.myspace_content);
		scrollview = (RelativeLayout)findViewById(R.id.myspace_scroll);
		pointLy = (LinearLayout) findViewById(R.id.myspace_select_point_ly);
		guide  = (LinearLayout)findViewById(R.id.myspace_guide);
		MyLog.Loge("uapopenid",Constants.uapOpenId);
		
		page   = (RelativeLayout)findViewById(R.id.myspace_page);
		guideBt = (Button)findViewById(R.id.myspace_guide_bt);
		// The listener reads goFav, goRec and goSpace when clicked, not here, so their assignment
		// further down onCreate is in place by then.
		guideBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guide.setVisibility(View.INVISIBLE);
				content.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.INVISIBLE);
		        pointLy.setVisibility(View.INVISIBLE);
		        // With no default set-top box, only the favourites entry is offered; otherwise
		        // each entry shows only when its Constants flag equals 1.
		        if(Constants.defaultStbId == null || Constants.defaultStbId.equals("")){
		        	goFav.setVisibility(View.VISIBLE);
		        	goRec.setVisibility(View.GONE);
		        	goSpace.setVisibility(View.GONE);
		        }else{
					if(Constants.connectStbAllowFavorite == 1){
						goFav.setVisibility(View.VISIBLE);
					}
					else{
						goFav.setVisibility(View.GONE);
					}
					if(Constants.connectStbAllowRecord == 1){
						goRec.setVisibility(View.VISIBLE);
					}
					else{
						goRec.setVisibility(View.GONE);
					}
					if(Constants.connectStbAllowAlbum ==1){
						goSpace.setVisibility(View.VISIBLE);
					}else{
						goSpace.setVisibility(View.GONE);
					}
		        }
			}
		});
		
    	getVolume =(ImageButton)findViewById(R.id.myspace_getvolume);
    	
		goFav = (RelativeLayout)findViewById(R.id.myspace_go_fav);
		goFav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Bundle  bd = new Bundle();
		         // get_space_list 1 opens panel 24 in favourites mode; the recordings entry below
		         // passes 2 to the same panel.
		         bd.putInt("get_space_list", 1);
				PanelManage.getInstance().PushView(24,bd);				
			}
		});
		
		goRec = (RelativeLayout)findViewById(R.id.myspace_go_rec);
		goRec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle  bd = new Bundle();
				bd.putInt("get_space_list", 2);
				PanelManage.getInstance().PushView(24,bd);
			}
		});
		
		goSpace = (RelativeLayout)findViewById(R.id.myspace_go_space);
		goSpace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_xc_pv");
				com.lotuseed.android.Lotuseed.onEvent( "kj_xc_pv");
				PanelManage.getInstance().PushView(26,null);
			}
		});
		
		point = (LinearLayout) findViewById(R.id.myspace_select_point);

		// Builds one indicator dot per carousel page, matching the adapter's size of 3; dot 0
		// starts highlighted and has no left margin, so the 15dp gap only falls between dots.
		for (int i = 0; i < 3; i++) {
			ImageView iv = new ImageView(this);

			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.leftMargin = Tools.dip2px(MyApplication.context, 15);

			if (i == 0) {
				iv.setBackgroundResource(R.drawable.stb_page1);
			} else {
				iv.setLayoutParams(ll);
				iv.setBackgroundResource(R.drawable.stb_page2);
			}
			point.addView(iv);
		}

		// The pager is a square of screen width minus 40dp, shifted 20dp so it sits centred; for
		// example, if screen_width is 720 and 40dp converts to 60, the pager is 660 by 660 with a
		// 30 left margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Constants.screen_width- Tools.dip2px(MyApplication.context, 40),
				Constants.screen_width - Tools.dip2px(MyApplication.context, 40));
		params.leftMargin = Tools.dip2px(MyApplication.context, 20);
		viewPager = (ViewPager) findViewById(R.id.myspace_pageview);
		viewPager.setLayoutParams(params);
		viewPager.setAdapter(new MyPageAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Highlights only the dot whose index equals the selected page and resets the
				// rest, so exactly one dot is lit after each page change.
				for (int i = 0; i < point.getChildCount(); i++) {
					if (i == position) {
						point.getChildAt(i).setBackgroundResource(
								R.drawable.stb_page1);
					} else {
						point.getChildAt(i).setBackgroundResource(
								R.drawable.stb_page2);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Each button takes half the pager width and sits below it, pinned to opposite sides; with
		// the numbers above, each is (720 - 60) / 2 = 330 wide.
		RelativeLayout.LayoutParams applyParam = new RelativeLayout.LayoutParams(
				(Constants.screen_width - Tools
						.dip2px(MyApplication.context, 40)) / 2,
				Tools.dip2px(MyApplication.context, 50));
		applyParam.leftMargin = Tools.dip2px(MyApplication.context, 15);
		applyParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		applyParam.addRule(RelativeLayout.BELOW, R.id.myspace_pageview);
		RelativeLayout.LayoutParams loginParam = new RelativeLayout.LayoutParams(
				(Constants.screen_width - Tools
						.dip2px(MyApplication.context, 40)) / 2,
				Tools.dip2px(MyApplication.context, 50));
		loginParam.rightMargin = Tools.dip2px(MyApplication.context, 15);
		loginParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		loginParam.addRule(RelativeLayout.BELOW, R.id.myspace_pageview);
		applyBt = (Button) findViewById(R.id.myspace_apply);
        applyBt.setLayoutParams(applyParam);
        applyBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_sq");
				com.lotuseed.android.Lotuseed.onEvent( "kj_sq");
				Bundle  bd = new Bundle();
				// to_apply_or_login tells panel 21 which form to open: 1 for applying here, 2 for
				// the login button below.
				bd.putInt("to_apply_or_login", 1);
				PanelManage.getInstance().PushView(21,bd);
				
			}
		});
		loginBt = (Button) findViewById(R.id.myspace_login);
        loginBt.setLayoutParams(loginParam);
        loginBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_dl");
				com.lotuseed.android.Lotuseed.onEvent( "kj_dl");
				Bundle  bd = new Bundle();
				bd.putInt("to_apply_or_login", 2);
				PanelManage.getInstance().PushView(21,bd);
				
			}
		});

        FrameLayout layout = (FrameLayout) this.findViewById(R.id.myspace_manage);
        ImageButton bt = (ImageButton) this.findViewById(R.id.myspace_manage_bt);
        bt.setVisibility(View.INVISIBLE);
        plays = (ImageView) findViewById(R.id.myspace_plays);
		plays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on every tap from the current Constants.playVod, and it
				// receives this activity's handler.
				dialog = new MyDialog(MySpace2Activity.this, R.style.dialog,
						Constants.playVod.name, MySpace2Activity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});

		// Makes the play button visible at creation only while something is playing; onResume also
		// hides it when playback has stopped.
		if (Constants.isPlaying) {
			playShow();
		}
	}

	@Override
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}

	@Override
	public void playHide() {
		plays.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		com.lotuseed.android.Lotuseed.onPause(this);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * The body runs before super.onResume so the visibility rules are applied before the analytics
	 * resume calls that follow it.
	 */
	@Override
	protected void onResume() {
		MyLog.Loge("onresume", this.getClass().getName());
		if (Constants.isPlaying) {
			playShow();
		} else {
			playHide();
		}
		
		// A null or empty open id counts as not logged in: the guide and content are hidden and
		// the poster carousel with apply and login is shown.
		if((Constants.uapOpenId==null)||(Constants.uapOpenId.equals(""))){
			getVolume.setVisibility(View.INVISIBLE);
			page.setBackgroundResource(R.drawable.myspace_bg);
			guide.setVisibility(View.INVISIBLE);
			content.setVisibility(View.INVISIBLE);
			scrollview.setVisibility(View.VISIBLE);
			pointLy.setVisibility(View.VISIBLE);
			
		}else{
		
			// The entries are only refreshed once the user has dismissed the guide, since that
			// click is what makes content visible.
			if(content.getVisibility() == View.VISIBLE){
		        if(Constants.defaultStbId == null || Constants.defaultStbId.equals("")){
		        	goFav.setVisibility(View.VISIBLE);
		        	goRec.setVisibility(View.GONE);
		        	goSpace.setVisibility(View.GONE);
		        	
		        }else{
					if(Constants.connectStbAllowFavorite == 1){
						goFav.setVisibility(View.VISIBLE);
					}
					else{
						goFav.setVisibility(View.GONE);
					}
					if(Constants.connectStbAllowRecord == 1){
						goRec.setVisibility(View.VISIBLE);
					}
					else{
						goRec.setVisibility(View.GONE);
					}
					if(Constants.connectStbAllowAlbum ==1){
						goSpace.setVisibility(View.VISIBLE);
					}else{
						goSpace.setVisibility(View.GONE);
					}
		        }
		    }
			// Only reached with a non-empty open id.
			PanelManage.getInstance().PopView(null);
		}
		MobclickAgent.onEvent(MyApplication.context, "kj_pv");
		com.lotuseed.android.Lotuseed.onEvent( "kj_pv");
		super.onResume();
		MobclickAgent.onResume(this);
		com.lotuseed.android.Lotuseed.onResume(this);
	}

	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}

	/**
	 * Serves three poster ImageViews that are built once in the constructor and reused; pages are
	 * attached and detached rather than recreated.
	 */
	class MyPageAdapter extends PagerAdapter {
		List<View> mListViews = null;
		int size = 3;
		/**
		 * Must hold at least size entries, because the constructor indexes it from 0 to size - 1.
		 */
		public int[] resid = {R.drawable.myspace_poster1,R.drawable.myspace_poster2,R.drawable.myspace_poster3};

		public MyPageAdapter() {
			mListViews = new ArrayList<View>();
			// Gives each poster the same square size as the pager set in onCreate.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(Constants.screen_width- Tools.dip2px(MyApplication.context, 40),
					Constants.screen_width - Tools.dip2px(MyApplication.context, 40));
			for(int i =0 ; i<size;i++){
				ImageView img = new ImageView(MySpace2Activity.this);
				img.setImageResource(resid[i]);
				img.setLayoutParams(mParams);
				mListViews.add(img);
			}

		}

		public List<View> getViewList() {
			return mListViews;
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		/**
		 * Adds the cached view for the position at child index 0 and returns that same view as the
		 * key that destroyItem later removes.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
	}

	/**
	 * Reacts only to messages whose 'what' equals the build's hash code, and first dismisses the
	 * progress dialog. A result code of 10001 with a CloudSpaceDO shows the cloud-space dialog;
	 * 10001 with no object, 10002 or 10003 shows a query-failed toast. It always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(build != null && msg.what == build.hashCode()){
			MyProgressDialog.Dismiss();
			if(msg.arg1 == 10001){
				if(msg.obj != null){
					if(cloudDlg == null){
						CloudSpaceDO cs = (CloudSpaceDO)msg.obj;
						cloudDlg = new CloudSpaceDialog(MySpace2Activity.this, R.style.dialog, cs);
					}
					cloudDlg.show();
				}else{
					ShowMessage.TostMsg("抱歉,查询失败");
				}	
			}else if(msg.arg1 == 10002 || msg.arg1 == 10003){
				ShowMessage.TostMsg("抱歉,查询失败");
			}
		}
		
		return false;
	}
	/**
	 * Returns false, so this panel handles no keys itself.
	 */
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Identifies this panel to the panel framework; the panels it opens use 21, 24 and 26.
	 */
	@Override
	public int getPanelID() {
		return 25;
	}


	
	
}

/*
 * Shows a full-width remote-control dialog for a playing video, whose play/pause, rewind,
 * fast-forward and stop buttons send commands to the selected set-top box, and whose ViewPager
 * lists the video's episodes in pages starting at episodes 1, 19, 37 and so on, with a row of dots
 * marking the current page. The buttons send each command over XMPP when the connected box's
 * platform is "2", "hz2" or "zj2", and otherwise over HttpRequest, using a request builder that
 * gets the handler passed to init(). When no box list is loaded, a button opens a bind prompt
 * instead. When no box is chosen yet, it opens a chooser, and picking a box there stores it in
 * StoragePreference and the static Constants before the command is sent. Rewind and fast-forward
 * send a burst of commands, and MyHandler sends a follow-up 500 ms after the last tap: an XMPP OK,
 * or an HTTP play/pause. init() must be called before the first show, because onCreate reads vod
 * to build the pages.
 */
package rca.rc.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rca.rc.andriod.MainActivity;
import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.PlayForwardBuild;
import rca.rc.android.requestbuild.PlayOrPauseBuild;
import rca.rc.android.requestbuild.PlayRetreatBuild;
import rca.rc.android.requestbuild.PlayStopBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

/**
 * Sub-dialogs and request builders are created on first use and then reused on later clicks, so a
 * builder keeps the handler it was given when it was created even if init() later supplies
 * another.
 */
public class MyDialog extends Dialog
{
	/**
	 * Reference to this dialog, set near the end of onCreate. The anonymous listeners call
	 * dismiss() through it, which works because clicks can only arrive after onCreate has
	 * returned. InitViewPager also passes it to each page.
	 */
	private MyDialog context = null;
	private Context cont = null;
	/**
	 * Pager adapter over the same views list that InitViewPager fills, so the pages must be added
	 * before the adapter is attached in onCreate.
	 */
	private MyViewPagerAdapter adapter = null;
	private ViewPager viewPager;
	private LinearLayout episode_choose_point = null;
	private List<View> views;

	/**
	 * Maps a page index to its indicator dot; onPageSelected walks it to colour the selected dot
	 * black and the rest gray.
	 */
	private HashMap<Integer, ImageView> map = null;
	private VodDO vod = null;
	/**
	 * Handler supplied by init() and handed to each request builder when that builder is first
	 * created; it stays null if init() was never called.
	 */
	private Handler handler = null;
	private TextView title = null;
	private String pName = "";
	
	/* 视频播放按钮 */
	private ImageButton play = null;
	private ImageButton retreat = null;
	private ImageButton forward = null;
	private TextView stop = null;
	
	/**
	 * Shared HTTP request object reused by most sends; the first rewind or forward tap of an HTTP
	 * burst replaces it with a new one for each of its three sends.
	 */
	private HttpRequest request = null;
	
	private PlayOrPauseBuild ppBuild = null;
	private PlayRetreatBuild retreatBuild = null;
	private PlayStopBuild stopBuild = null;
	private PlayForwardBuild forwardBuild = null;
	
	/**
	 * POST body built in onCreate from the common parameters and the default box id. The handler's
	 * playflag case and the HTTP branch of each box chooser rebuild it; all other sends use
	 * whatever it last held.
	 */
	private StringBuffer sb = null;
	private AlertDialog.Builder builder = null;
	
	/**
	 * Callback told playShow() when the hide button closes the dialog, and playHide() when a stop
	 * is confirmed.
	 */
	PlayInterface playCont = null;
	
	/**
	 * Click sound loaded from R.raw.playsound in the constructor; each button plays it when
	 * Tools.getVolume() is above zero and vibrates for VIBRATE_DURATION ms otherwise.
	 */
	private MediaPlayer mMediaPlayer = null;
	private AlertDialog exitdlg = null;
	private AlertDialog exitdlg3 = null;
	/**
	 * Receives the delayed follow-up messages; created in the constructor and recreated wherever
	 * it is found null before a message is scheduled.
	 */
	private Handler handl = null;
	/**
	 * Message codes that tell MyHandler which follow-up to run: playflag sends an HTTP play/pause,
	 * while playflag3 and stopflag send an XMPP OK.
	 */
	private int playflag = 12343;
	private int playflag3 = 12346;
	private int stopflag = 12333;
	private static final long VIBRATE_DURATION = 100;
	
	private int lastClickId = 0;
	private long lastClickTime = 0L;
	/**
	 * True once the first rewind tap of a burst has sent its triple command. MyHandler clears it,
	 * and forwardRetreat, whenever any delayed message runs, so the next tap after a quiet period
	 * starts a new burst.
	 */
	private boolean pressRetreat = false;
	private boolean forwardRetreat = false;
	
	/**
	 * ddialog is the bind prompt; exitdialog and exit3dialog confirm a stop for the XMPP and HTTP
	 * platforms; the three list dialogs choose a box before a play, rewind or forward command.
	 */
	private MyAlertDialog ddialog = null;
	private MyAlertDialog exitdialog = null;
	private MyAlertDialog exit3dialog = null;
	private MyListDialog listdialogplay = null;
	private MyListDialog listdialogretreat = null;
	private MyListDialog listdialogforward = null;
	/**
	 * Stores the caller's context, title and callback, prepares an empty page list already bound
	 * to the adapter, loads the click sound and creates the follow-up handler; the views
	 * themselves are built later in onCreate.
	 */
	public MyDialog(Context context , int theme , String name , PlayInterface playcont) 
	{
		super(context, theme);
		cont = context;
		pName = name;
		playCont = playcont; 
		views = new ArrayList<View>();
		adapter = new MyViewPagerAdapter(views);
		mMediaPlayer = MediaPlayer.create(cont, R.raw.playsound);
		handl = new MyHandler();
	}

	/**
	 * Runs on the dialog's first show: it lays out a title-less window as wide as
	 * Constants.screen_width and full height, wires the buttons, then builds the episode pages
	 * from the vod given to init().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player);
		Window win = getWindow();
		win.setLayout(Constants.screen_width, ViewGroup.LayoutParams.MATCH_PARENT);
		viewPager = (ViewPager) findViewById(R.id.episode_pager);
		title = (TextView)findViewById(R.id.player_title1);
		title.setText(pName);
		map = new HashMap<Integer, ImageView>();
		episode_choose_point = (LinearLayout) findViewById(R.id.episode_choose_point);
		
		sb = new StringBuffer();
		// With blank common parameters the body is just stb_id=<id>. Otherwise the first character
		// of the common parameters is dropped and &stb_id=<id> is appended. For example, if the
		// text after that first character is k=v, the body becomes k=v&stb_id=<id>.
		if(Tools.getCommonParam().trim().equals("")){
			sb.append("stb_id=" + Constants.defaultStbId);
		}else{
			sb.append(Tools.getCommonParam().substring(1));
			sb.append("&stb_id=" + Constants.defaultStbId);
		}
		
		/* 影片播放菜单 */
		play = (ImageButton) findViewById(R.id.play_or_pause);
		// Checks the network, gives sound or vibration feedback, then takes one of three paths.
		// With no box list, it closes this dialog and shows the bind prompt. With no chosen box,
		// it shows the chooser, which sends PLAY itself once a box is picked. Otherwise it sends
		// PLAY over XMPP or a play/pause HTTP request.
		play.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				if(!NetWork.isNetworkAvailable(MyApplication.context)){
					ShowMessage.TostMsg("网络故障，请检查网络");
				}else{
					if(Tools.getVolume() > 0){
						mMediaPlayer.start();
					}else{
						Vibrator vib = (Vibrator)cont.getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(VIBRATE_DURATION);
					}
					
					// This dialog is dismissed before the bind prompt shows, so the prompt appears
					// on its own.
					if(Constants.stbIds == null){
						context.dismiss();
						if(ddialog == null){
							ddialog = new MyAlertDialog(cont, R.style.dialog, "没有可用的机顶盒", "您还没有绑定任何一台机顶盒,希望现在就绑定吗?", "绑定", "取消", oklistener, cancellistener);
						}
						ddialog.show();
					}else{
						if(Constants.defaultStbId.equals("")){
							MobclickAgent.onEvent(MyApplication.context, "fc_jdh_pv");
							Lotuseed.onEvent("fc_jdh_pv");
							if(listdialogplay == null){
								listdialogplay = new MyListDialog(cont, LayoutInflater.from(cont), R.style.dialog, "选择一个机顶盒", "暂不连接", playclicklistener, playlistdialogcancel);
							}
							listdialogplay.show();
						}else{
							// Only platforms 2, hz2 and zj2 take the XMPP path; every other
							// platform value, including null, falls through to the HTTP request.
							if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") 
									|| Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))){
								XMPPMain.getInstance().sendXmppRemoteCode("PLAY", "", Constants.xmppToUser, Constants.defaultStbId);
								MyLog.Loge("Key_Channel", "---play");
							}else{
								if(request == null){request = new HttpRequest();}
								// The builder is created once and keeps the handler that was
								// current at that moment.
								if(ppBuild == null){
									ppBuild = new PlayOrPauseBuild();
									ppBuild.handler = handler;
								}
								request.curBuild = ppBuild;
								request.setPostData(sb.toString());
								request.RequestData(null);
							}
						}
					}
					
				}
			}
		});
		
		// Rewind uses a tap-burst scheme. The first tap after a quiet period sends the command
		// three times and later taps send it once. Every tap restarts a 500 ms timer, and when
		// that timer's message runs it sends the follow-up and ends the burst.
		retreat = (ImageButton) findViewById(R.id.play_rewind);
		retreat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetWork.isNetworkAvailable(MyApplication.context)){
					ShowMessage.TostMsg("网络故障，请检查网络");
				}else{
					if(Tools.getVolume() > 0){
						mMediaPlayer.start();
					}else{
						Vibrator vib = (Vibrator)cont.getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(VIBRATE_DURATION);
					}
					
					if(Constants.stbIds == null){
						context.dismiss();
						if(ddialog == null){
							ddialog = new MyAlertDialog(cont, R.style.dialog, "没有可用的机顶盒", "您还没有绑定任何一台机顶盒,希望现在就绑定吗?", "绑定", "取消", oklistener, cancellistener);
						}
						ddialog.show();
					}else{
						if(Constants.defaultStbId.equals("")){
							MobclickAgent.onEvent(MyApplication.context, "fc_jdh_pv");
							Lotuseed.onEvent("fc_jdh_pv");
							if(listdialogretreat == null){
								listdialogretreat = new MyListDialog(cont, LayoutInflater.from(cont), R.style.dialog, "选择一个机顶盒", "暂不连接", retreatclicklistener, retreatlistdialogcancel);
							}
							listdialogretreat.show();
						}else{
							if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") 
									|| Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))){
								// Removing the pending OK first means only the last tap's timer
								// survives. For example, taps at 0 ms and 300 ms send 3 and then 1
								// BACKWARD, followed by a single OK at about 800 ms.
								if(handl != null){
									handl.removeMessages(playflag3);
								}
								if(!pressRetreat){
									for(int i = 0; i < 3; i++){
										XMPPMain.getInstance().sendXmppRemoteCode("BACKWARD", "", Constants.xmppToUser, Constants.defaultStbId);
										MyLog.Loge("Key_Channel", "---retreat");
										// Checked inside the loop as well, so handl is non-null
										// before the sendEmptyMessageDelayed call below.
										if(handl == null){
											handl = new MyHandler();
										}
									}
									pressRetreat = true;
								}else{
									XMPPMain.getInstance().sendXmppRemoteCode("BACKWARD", "", Constants.xmppToUser, Constants.defaultStbId);
									MyLog.Loge("Key_Channel", "---retreat");
									if(handl == null){
										handl = new MyHandler();
									}
								}
								handl.sendEmptyMessageDelayed(playflag3, 500);
							}else{
								// On the HTTP path the pending play/pause follow-up is cancelled
								// instead, so after the last tap of a burst MyHandler sends one
								// play/pause request.
								if(handl != null){
									handl.removeMessages(playflag);
								}
								if(!pressRetreat){
									for(int i = 0; i < 3; i++){
										// Each of the three sends gets a fresh HttpRequest that
										// replaces the shared request field; all three use the
										// same retreatBuild and the current POST body from sb.
										request = new HttpRequest();
										if(retreatBuild == null){
											retreatBuild = new PlayRetreatBuild();
											retreatBuild.handler = handler;
										}
										request.curBuild = retreatBuild;
										request.setPostData(sb.toString());
										request.RequestData(null);
										if(handl == null){
											handl = new MyHandler();
										}
									}
									pressRetreat = true;
								}else{
									if(request == null){request = new HttpRequest();}
									if(retreatBuild == null){
										retreatBuild = new PlayRetreatBuild();
										retreatBuild.handler = handler;
									}
									request.curBuild = retreatBuild;
									request.setPostData(sb.toString());
									request.RequestData(null);
									if(handl == null){
										handl = new MyHandler();
									}
								}
								// MyHandler turns playflag into a play/pause request built with
								// the current box id.
								handl.sendEmptyMessageDelayed(playflag, 500);
							}
						}
						
					}
				}
			}
		});
		
		// Mirrors the rewind handler with FORWARD and PlayForwardBuild, using forwardRetreat as
		// its burst marker. Both buttons use the same playflag3 and playflag codes, so a forward
		// tap also cancels a pending rewind follow-up.
		forward = (ImageButton) findViewById(R.id.play_speed);
		forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetWork.isNetworkAvailable(MyApplication.context)){
					ShowMessage.TostMsg("网络故障，请检查网络");
				}else{
					if(Tools.getVolume() > 0){
						mMediaPlayer.start();
					}else{
						Vibrator vib = (Vibrator)cont.getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(VIBRATE_DURATION);
					}
					
					if(Constants.stbIds == null){
						context.dismiss();
						if(ddialog == null){
							ddialog = new MyAlertDialog(cont, R.style.dialog, "没有可用的机顶盒", "您还没有绑定任何一台机顶盒,希望现在就绑定吗?", "绑定", "取消", oklistener, cancellistener);
						}
						ddialog.show();
					}else{
						if(Constants.defaultStbId.equals("")){
							MobclickAgent.onEvent(MyApplication.context, "fc_jdh_pv");
							Lotuseed.onEvent("fc_jdh_pv");
							if(listdialogforward == null){
								listdialogforward = new MyListDialog(cont, LayoutInflater.from(cont), R.style.dialog, "选择一个机顶盒", "暂不连接", forwardclicklistener, forwardlistdialogcancel);
							}
							listdialogforward.show();
						}else{
							if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") 
									|| Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))){
								
								if(handl != null){
									handl.removeMessages(playflag3);
								}
								if(!forwardRetreat){
									for(int i = 0; i < 3; i++){
										XMPPMain.getInstance().sendXmppRemoteCode("FORWARD", "", Constants.xmppToUser, Constants.defaultStbId);
										MyLog.Loge("Key_Channel", "---FORWARD");
										if(handl == null){
											handl = new MyHandler();
										}
									}
									forwardRetreat = true;
								}else{
									XMPPMain.getInstance().sendXmppRemoteCode("FORWARD", "", Constants.xmppToUser, Constants.defaultStbId);
									MyLog.Loge("Key_Channel", "---FORWARD");
									if(handl == null){
										handl = new MyHandler();
									}
								}
								handl.sendEmptyMessageDelayed(playflag3, 500);
							}else{
								if(handl != null){
									handl.removeMessages(playflag);
								}
								if(!forwardRetreat){
									for(int i = 0; i < 3; i++){
										request = new HttpRequest();
										if(forwardBuild == null){
											forwardBuild = new PlayForwardBuild();
											forwardBuild.handler = handler;
										}
										request.curBuild = forwardBuild;
										request.setPostData(sb.toString());
										request.RequestData(null);
										if(handl == null){
											handl = new MyHandler();
										}
									}
									forwardRetreat = true;
								}else{
									if(request == null){request = new HttpRequest();}
									if(forwardBuild == null){
										forwardBuild = new PlayForwardBuild();
										forwardBuild.handler = handler;
									}
									request.curBuild = forwardBuild;
									request.setPostData(sb.toString());
									request.RequestData(null);
									if(handl == null){
										handl = new MyHandler();
									}
								}
								handl.sendEmptyMessageDelayed(playflag, 500);
							}
						}
						
					}
				}
			}
		});
		
		// Stop asks for confirmation first without checking the network. XMPP platforms get
		// exitdialog and all others, including a null platform, get exit3dialog; each dialog is
		// created once and reused.
		stop = (TextView) findViewById(R.id.play_destroy);
		stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(Tools.getVolume() > 0){
					mMediaPlayer.start();
				}else{
					Vibrator vib = (Vibrator)cont.getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(VIBRATE_DURATION);
				}
				if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") 
						|| Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))){
					if(exitdialog == null){
						exitdialog = new MyAlertDialog(cont, R.style.dialog, "确定退出吗?", "", "确定", "取消", okexitlistener, cancelexitlistener);
					}
					exitdialog.show();
				}else{
					if(exit3dialog == null){
						exit3dialog = new MyAlertDialog(cont, R.style.dialog, "确定退出吗?", "", "确定", "取消", okexit3listener, cancelexit3listener);
					}
					exit3dialog.show();
				}
			}
		});

		// Set before InitViewPager, which hands it to every page, and before any listener can call
		// dismiss() through it.
		context = this;
		
		// Hiding closes the dialog without sending any command and tells the callback through
		// playShow().
		View bt = (View) findViewById(R.id.player_hide);
		bt.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				context.dismiss();
				playCont.playShow();
			}
		});
		// Pages are added to views before setAdapter, so the pager reads the final count; page 0
		// is selected, matching the black first dot.
		InitViewPager();
        viewPager.setAdapter(adapter);  
        viewPager.setCurrentItem(0); 
	}
	
	/* 初始化造成数据等信息 */
	public void init(VodDO vod , Handler hand)
	{
		this.vod = vod;
		this.handler = hand;
	}
	
	/* 返回 play Build的信息 */
	public PlayOrPauseBuild getPlayBuild()
	{
		return this.ppBuild;
	}
	
	/* 返回 retreatBuild的信息 */
	public PlayRetreatBuild getRetreatBuild()
	{
		return this.retreatBuild;
	}
	
	/* 返回Forward的信息 */
	public PlayForwardBuild getForwardBuild()
	{
		return this.forwardBuild;
	}
	
	/* 初始化ViewPager */
	private void InitViewPager() 
	{
		if(vod == null || vod.episodes_num == null || vod.episodes_num.equals("null") || vod.episodes_num.equals("")){
			return ;
		}else if(vod.episodes_num != null && !vod.episodes_num.equals("1")){
			int len = Integer.parseInt(vod.episodes_num);
			int count = 0;
			// Ceiling division: 36 episodes give 36/18 = 2 pages, while 40 give 40/18 + 1 = 3
			// pages, starting at episodes 1, 19 and 37.
			if(len % 18 == 0){
				count = len / 18;
			}else{
				count = len / 18 + 1;
			}
			// A single list instance is passed to every page's init.
			List<Button> btList = new ArrayList<Button>();
			for (int i = 0; i < count; ++i)
			{
				PlayEpisodeLayout view = new PlayEpisodeLayout(cont , mMediaPlayer ,context);
				view.init(cont , vod, i * 18 + 1, handler , btList);
				views.add(view);
	
				/* 选择的图片的点 */
				ImageView iv = new ImageView(cont);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.leftMargin = (int) (5 * Constants.density);
				// The first dot gets no layout params and so has no left margin; each later dot is
				// offset by 5 * density pixels.
				if (i == 0)
				{
					iv.setBackgroundResource(R.drawable.episode_pblack);
				}
				else
				{
					iv.setLayoutParams(ll);
					iv.setBackgroundResource(R.drawable.episode_pgray);
				}
				
				map.put(i, iv);
				episode_choose_point.addView(iv);
			}
	
			// The page-change listener is attached only when pages were built, so with one episode
			// or none the dots never change.
			viewPager.setVisibility(View.VISIBLE);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
	}

	/**
	  * Description:  专辑点击图片时切换的监听
	  */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener 
	{
		public void onPageScrollStateChanged(int state) 
		{

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{

		}

		/**
		 * Recolours every dot on each page change: the dot whose key equals the new position turns
		 * black, and all the others turn gray.
		 */
		public void onPageSelected(int position) 
		{
			if(map != null){
				Iterator iter = map.entrySet().iterator();
	            while (iter.hasNext()) 
	            {
	                Map.Entry entry = (Map.Entry) iter.next();
	                int key = (Integer)entry.getKey();
	                ImageView val = (ImageView)entry.getValue();
	                if (key == position) 
	                {
						val.setBackgroundResource(R.drawable.episode_pblack);
					}
					else
					{
						val.setBackgroundResource(R.drawable.episode_pgray);
					}
	            }
			}
		}
	}

	/**
	 * Description: 专辑viewPager的View加载
	 */
	public class MyViewPagerAdapter extends PagerAdapter 
	{

		/**
		 * The same list instance the dialog fills, held by reference rather than copied.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) 
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Looks the view up by position in the backing list, so that list must keep its order
			// while pages are attached.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The page view itself is the key object, and isViewFromObject compares it by
			// identity; it is inserted at index 0 of the container.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() 
		{
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}
	
	/**
	 * Runs the delayed follow-ups scheduled by the buttons and box choosers. Every message first
	 * clears both burst markers. Then playflag3 and stopflag send an XMPP OK, while playflag
	 * rebuilds the POST body, gives click feedback and sends a play/pause request.
	 */
	class MyHandler extends Handler {
		public MyHandler(){
			
		}
		@Override
		public void handleMessage(Message msg) {
			pressRetreat = false;
			forwardRetreat = false;
			if(msg.what == playflag3){
				MyLog.Loge("playflag3", "play");
				XMPPMain.getInstance().sendXmppRemoteCode("OK", "", Constants.xmppToUser, Constants.defaultStbId);
			}else if(msg.what == stopflag){
				MyLog.Loge("stopflag", "play");
				XMPPMain.getInstance().sendXmppRemoteCode("OK", "", Constants.xmppToUser, Constants.defaultStbId);
			}else if(msg.what == playflag){
				// Rebuilt here so the request carries the box id that is current at send time
				// rather than the one from onCreate.
				sb = new StringBuffer();
				if(Tools.getCommonParam().trim().equals("")){
					sb.append("stb_id=" + Constants.defaultStbId);
				}else{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&stb_id=" + Constants.defaultStbId);
				}
				if(Tools.getVolume() > 0){
					mMediaPlayer.start();
				}else{
					Vibrator vib = (Vibrator)cont.getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(VIBRATE_DURATION);
				}
				if(request == null){request = new HttpRequest();}
				if(ppBuild == null){
					ppBuild = new PlayOrPauseBuild();
					ppBuild.handler = handler;
				}
				request.curBuild = ppBuild;
				request.setPostData(sb.toString());
				request.RequestData(null);
			}
		}
	}
	
	/**
	 * Closes the play chooser without picking a box, so no command is sent.
	 */
	private View.OnClickListener playlistdialogcancel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			listdialogplay.dismiss();
		}
	};
	
	/**
	 * Picking the box at position copies its id, name, platform, region and album, record and
	 * favorite flags from the parallel Constants arrays into the connect* globals and
	 * StoragePreference. Every array must therefore have an entry at that index. It then shows the
	 * name on the activity behind panel 1 and sends the PLAY the user asked for.
	 */
	private AdapterView.OnItemClickListener playclicklistener = new AdapterView.OnItemClickListener(){  
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			listdialogplay.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");
			Constants.isRefleshLiveList = true;
			MainActivity actv = (MainActivity)PanelManage.getInstance().getPanel(1).getActivity();
			StoragePreference.ShareInstance().put("store_default_stb_id", Constants.stbIds[position]);
			StoragePreference.ShareInstance().put("connectStbName", Constants.stbNames[position]);
			Constants.defaultStbId = Constants.stbIds[position];
			Constants.connectStbName = Constants.stbNames[position];
			String platform = Constants.stbPlatforms[position];
			String s = Constants.stbOpenids[position];
			StoragePreference.ShareInstance().put("connectStbPlatform", Constants.stbPlatforms[position]);
			StoragePreference.ShareInstance().put("connectStbRegionId", Constants.stbRegionIds[position]);
			Constants.connectStbPlatform = Constants.stbPlatforms[position];
			Constants.connectStbRegionId = Constants.stbRegionIds[position];
			
			StoragePreference.ShareInstance().put("connectStbAllowAlbum", Constants.allowAlbums[position] + "");
			StoragePreference.ShareInstance().put("connectStbAllowRecord", Constants.allowRecords[position] + "");
			StoragePreference.ShareInstance().put("connectStbAllowFavorite", Constants.allowFavorites[position] + "");
			Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
			Constants.connectStbAllowRecord = Constants.allowRecords[position];
			Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
			actv.setStbName(Constants.connectStbName);

			// Uses the chosen box's platform: 2, hz2 and zj2 send over XMPP, while 3, hz3 and zj3
			// rebuild the body and use HTTP. Any other value sends nothing, but stbDeal is still
			// set.
			if(platform != null && (platform.equals("2") || platform.equals("hz2") || platform.equals("zj2"))){
				XMPPMain.getInstance().sendXmppRemoteCode("PLAY", "", Constants.xmppToUser, Constants.defaultStbId);
				MyLog.Loge("Key_Channel", "---play");
			}else if(platform != null && (platform.equals("3") || platform.equals("hz3") || platform.equals("zj3"))){
				sb = new StringBuffer();
				if(Tools.getCommonParam().trim().equals("")){
					sb.append("stb_id=" + Constants.defaultStbId);
				}else{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&stb_id=" + Constants.defaultStbId);
				}
				
				if(request == null){request = new HttpRequest();}
				if(ppBuild == null){
					ppBuild = new PlayOrPauseBuild();
					ppBuild.handler = handler;
				}
				request.curBuild = ppBuild;
				request.setPostData(sb.toString());
				request.RequestData(null);
			}
			Constants.stbDeal = true;
		}  
	};
	
	private View.OnClickListener retreatlistdialogcancel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			listdialogretreat.dismiss();
		}
	};
	
	/**
	 * Same box selection as the play chooser, but it sends a single BACKWARD. The XMPP path also
	 * schedules the OK follow-up after 500 ms. The HTTP path schedules no play/pause follow-up and
	 * leaves pressRetreat unchanged.
	 */
	private AdapterView.OnItemClickListener retreatclicklistener = new AdapterView.OnItemClickListener(){  
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			listdialogretreat.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");
			Constants.isRefleshLiveList = true;
			MainActivity actv = (MainActivity)PanelManage.getInstance().getPanel(1).getActivity();
			StoragePreference.ShareInstance().put("store_default_stb_id", Constants.stbIds[position]);
			StoragePreference.ShareInstance().put("connectStbName", Constants.stbNames[position]);
			Constants.defaultStbId = Constants.stbIds[position];
			Constants.connectStbName = Constants.stbNames[position];
			String platform = Constants.stbPlatforms[position];
			String s = Constants.stbOpenids[position];
			StoragePreference.ShareInstance().put("connectStbPlatform", Constants.stbPlatforms[position]);
			StoragePreference.ShareInstance().put("connectStbRegionId", Constants.stbRegionIds[position]);
			Constants.connectStbPlatform = Constants.stbPlatforms[position];
			Constants.connectStbRegionId = Constants.stbRegionIds[position];
			
			StoragePreference.ShareInstance().put("connectStbAllowAlbum", Constants.allowAlbums[position] + "");
			StoragePreference.ShareInstance().put("connectStbAllowRecord", Constants.allowRecords[position] + "");
			StoragePreference.ShareInstance().put("connectStbAllowFavorite", Constants.allowFavorites[position] + "");
			Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
			Constants.connectStbAllowRecord = Constants.allowRecords[position];
			Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
			actv.setStbName(Constants.connectStbName);

			if(platform != null && (platform.equals("2") || platform.equals("hz2") || platform.equals("zj2"))){
				XMPPMain.getInstance().sendXmppRemoteCode("BACKWARD", "", Constants.xmppToUser, Constants.defaultStbId);
				MyLog.Loge("Key_Channel", "---BACKWARD");
				if(handl == null){
					handl = new MyHandler();
				}
				handl.sendEmptyMessageDelayed(playflag3, 500);
			}else if(platform != null && (platform.equals("3") || platform.equals("hz3") || platform.equals("zj3"))){
				sb = new StringBuffer();
				if(Tools.getCommonParam().trim().equals("")){
					sb.append("stb_id=" + Constants.defaultStbId);
				}else{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&stb_id=" + Constants.defaultStbId);
				}
				
				if(request == null){request = new HttpRequest();}
				if(retreatBuild == null){
					retreatBuild = new PlayRetreatBuild();
					retreatBuild.handler = handler;
				}
				request.curBuild = retreatBuild;
				request.setPostData(sb.toString());
				request.RequestData(null);		
			}
			Constants.stbDeal = true;
		}  
	};
	
	private View.OnClickListener forwardlistdialogcancel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			listdialogforward.dismiss();
		}
	};
	
	/**
	 * Forward counterpart of the rewind chooser: it sends one FORWARD, with the same follow-up
	 * rules per platform.
	 */
	private AdapterView.OnItemClickListener forwardclicklistener = new AdapterView.OnItemClickListener(){  
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			listdialogforward.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");
			Constants.isRefleshLiveList = true;
			MainActivity actv = (MainActivity)PanelManage.getInstance().getPanel(1).getActivity();
			StoragePreference.ShareInstance().put("store_default_stb_id", Constants.stbIds[position]);
			StoragePreference.ShareInstance().put("connectStbName", Constants.stbNames[position]);
			Constants.defaultStbId = Constants.stbIds[position];
			Constants.connectStbName = Constants.stbNames[position];
			String platform = Constants.stbPlatforms[position];
			String s = Constants.stbOpenids[position];
			StoragePreference.ShareInstance().put("connectStbPlatform", Constants.stbPlatforms[position]);
			StoragePreference.ShareInstance().put("connectStbRegionId", Constants.stbRegionIds[position]);
			Constants.connectStbPlatform = Constants.stbPlatforms[position];
			Constants.connectStbRegionId = Constants.stbRegionIds[position];
			
			StoragePreference.ShareInstance().put("connectStbAllowAlbum", Constants.allowAlbums[position] + "");
			StoragePreference.ShareInstance().put("connectStbAllowRecord", Constants.allowRecords[position] + "");
			StoragePreference.ShareInstance().put("connectStbAllowFavorite", Constants.allowFavorites[position] + "");
			Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
			Constants.connectStbAllowRecord = Constants.allowRecords[position];
			Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
			actv.setStbName(Constants.connectStbName);

			if(platform != null && (platform.equals("2") || platform.equals("hz2") || platform.equals("zj2"))){
				XMPPMain.getInstance().sendXmppRemoteCode("FORWARD", "", Constants.xmppToUser, Constants.defaultStbId);
				MyLog.Loge("Key_Channel", "---FORWARD");
				if(handl == null){
					handl = new MyHandler();
				}
				handl.sendEmptyMessageDelayed(playflag3, 500);
			}else if(platform != null && (platform.equals("3") || platform.equals("hz3") || platform.equals("zj3"))){
				sb = new StringBuffer();
				if(Tools.getCommonParam().trim().equals("")){
					sb.append("stb_id=" + Constants.defaultStbId);
				}else{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&stb_id=" + Constants.defaultStbId);
				}
				
				if(request == null){request = new HttpRequest();}
				if(forwardBuild == null){
					forwardBuild = new PlayForwardBuild();
					forwardBuild.handler = handler;
				}
				request.curBuild = forwardBuild;
				request.setPostData(sb.toString());
				request.RequestData(null);		
			}
			Constants.stbDeal = true;
		}  
	};
	
	/**
	 * Accepting the bind prompt closes it, logs the event and pushes panel 19 through PanelManage.
	 */
	private View.OnClickListener oklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ddialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_ok");
			Lotuseed.onEvent("fc_jdh_ok");
			PanelManage.getInstance().PushView(19, null);
		}
	};
	
	private View.OnClickListener cancellistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ddialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
		}
	};
	
	/**
	 * Confirming a stop on XMPP platforms sends STOP at once, closes this dialog and clears the
	 * global playing state. 300 ms later, MyHandler's stopflag case sends OK to the box.
	 */
	private View.OnClickListener okexitlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			exitdialog.dismiss();
			XMPPMain.getInstance().sendXmppRemoteCode("STOP", "", Constants.xmppToUser, Constants.defaultStbId);
			MyLog.Loge("Key_Channel", "---STOP");
			context.dismiss();
			playCont.playHide();
			Constants.play_status = 0;
			Constants.isPlaying = false;
			Constants.playVod = null;
			
			if(handl == null){
				handl = new MyHandler();
			}
			handl.sendEmptyMessageDelayed(stopflag, 300);
		}
	};
	
	private View.OnClickListener cancelexitlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			exitdialog.dismiss();
		}
	};
	
	/**
	 * HTTP stop gives click feedback and sends a PlayStopBuild request with the current POST body.
	 * It then closes the dialog and clears the same global playing state as the XMPP path, with no
	 * delayed follow-up.
	 */
	private View.OnClickListener okexit3listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			exit3dialog.dismiss();
			if(Tools.getVolume() > 0){
				mMediaPlayer.start();
			}else{
				Vibrator vib = (Vibrator)cont.getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(VIBRATE_DURATION);
			}
			if(request == null){request = new HttpRequest();}
			if(stopBuild == null){
				stopBuild = new PlayStopBuild();
				stopBuild.handler = handler;
			}
			request.curBuild = stopBuild;
			request.setPostData(sb.toString());
			request.RequestData(null);
			
			context.dismiss();
			playCont.playHide();
			Constants.isPlaying = false;
			Constants.play_status = 0;
			Constants.playVod = null;
		}
	};
	
	private View.OnClickListener cancelexit3listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			exit3dialog.dismiss();
		}
	};
}

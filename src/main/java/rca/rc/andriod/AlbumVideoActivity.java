/*
 * Shows one album video passed in the launching intent's extras as a serializable under
 * "album_video": a title, a poster loaded in the background, and three actions. The actions open
 * panel 20 with the video's outPlayUrl, download that URL through the shared download pool, or
 * send the video to a set-top box. All background work (poster fetch, download, and the two kinds
 * of play request) reports back through one Handler bound to this activity. handleMessage routes
 * each reply by msg.what, which is either a fixed code or the hashCode of the request builder that
 * issued the call. The selected box and its platform live in static Constants fields and
 * preferences shared with the rest of the app; the box-list dialog updates both before repeating
 * the TV request.
 */
package rca.rc.andriod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyListDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.WasuMediaDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.GetRecordPlayUrlBuild;
import rca.rc.android.requestbuild.YunPlayBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.threadpool.DownloadThreadPool;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MemoryMgr;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

public class AlbumVideoActivity extends RootActivity implements Handler.Callback {
	private Handler handler = null;
	private ImageButton goback = null;
	private ImageView topLine = null;
	private TextView name = null;
	/**
	 * Set from the intent extras in onCreate; every listener and message branch that reads name,
	 * outPlayUrl or contentId depends on it having been set there.
	 */
	private WasuMediaDO wasuObj = null;
	private RelativeLayout poster = null;
	private ImageMgr imageMgr = null;
	private ImageView play = null;
	private ImageView download = null;
	private ImageView tv = null;
	/**
	 * Set when a download starts and cleared only by message 10809015 or 10809016, so any tap
	 * while it is true just shows a toast.
	 */
	private boolean isDownloading = false;
	private MyAlertDialog ddialog = null;
	/**
	 * Request and builder pair for every platform other than "2", "hz2" and "zj2"; both are
	 * created on first use and reused on later taps.
	 */
	private HttpRequest request = null;
	private YunPlayBuild playBuild = null;
	private MediaPlayer mMediaPlayer = null;
	private LayoutInflater inflater = null;
	private MyListDialog listdialog = null;
	private MyAlertDialog dddialog = null;
	/**
	 * Request and builder pair for platforms "2", "hz2" and "zj2"; created lazily like the pair
	 * above.
	 */
	private GetRecordPlayUrlBuild getPlayUrlBuild = null;
	private HttpRequest getPlayUrlRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_video_show);
		// Built on the UI thread with this activity as callback, so every reply posted to it runs
		// handleMessage on the main thread.
		handler = new Handler(this);
		inflater = LayoutInflater.from(this);
		imageMgr = new ImageMgr(2, handler, false);
		topLine = (ImageView) findViewById(R.id.album_video_line);
		name = (TextView) findViewById(R.id.album_video_title);
		// Drawable alpha runs from 0 to 255, so 80 makes the divider roughly 31% opaque.
		topLine.getBackground().setAlpha(80);
		FrameLayout backFr = (FrameLayout) findViewById(R.id.album_video_back_fr);
		poster = (RelativeLayout) findViewById(R.id.album_video_bg);
		play = (ImageView) findViewById(R.id.album_video_play);
		download = (ImageView) findViewById(R.id.album_video_download);
		tv = (ImageView) findViewById(R.id.album_video_totv);
		backFr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PanelManage.getInstance().PopView(null);
			}
		});
		goback = (ImageButton) findViewById(R.id.album_video_back);
		goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});

		// Without extras no action listener is attached and wasuObj stays null, so play, download
		// and TV taps do nothing.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Height is two thirds of the screen width in integer pixels, e.g. a width of 1080
			// gives 1080*2/3 = 720.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					Constants.screen_width * 2 / 3);
			param.topMargin = Tools.dip2px(MyApplication.context, 100);
			param.addRule(RelativeLayout.BELOW, R.id.album_video_top);
			poster.setLayoutParams(param);
			wasuObj = (WasuMediaDO) bundle.getSerializable("album_video");
			name.setText(wasuObj.name);
			// Treats a real null, the literal text "null" and an empty string all as "no poster",
			// so no fetch is started for them.
			if (wasuObj.imageUrl != null && !wasuObj.imageUrl.equals("null")
					&& !wasuObj.imageUrl.equals("")) {
				imageMgr.setImageNode(wasuObj.imageUrl, poster);
				imageMgr.downloadImage();
			}
			play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bd = new Bundle();
					bd.putString("play_url", wasuObj.outPlayUrl);
					PanelManage.getInstance().PushView(20, bd);
				}
			});

			download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Checks run in this order: a download already running, then SD card presence,
					// then WiFi; the first failing check stops the tap.
					if (isDownloading) {
						ShowMessage.TostMsg("正在下载,请等待");
						return;
					}

					if (!MemoryMgr.checkSDCard()) {
						ShowMessage.TostMsg("请插入sd卡");
						return;
					}

					// Off WiFi the dialog decides: oklistener only closes it, and cancellistener
					// is the one that starts the download.
					if (!NetWork.isWifiActive(AlbumVideoActivity.this)) {

						if (ddialog == null)
							ddialog = new MyAlertDialog(
									AlbumVideoActivity.this,
									R.style.dialog,
									"现在是2G/3G网络",
									"继续下载会消耗您部分流量",
									"暂不下载",
									"继续下载",
									oklistener,
									cancellistener);
						ddialog.show();
					} else {
						// The flag and title change before the pool call, so a quick second tap is
						// rejected; handleMessage restores both when the download ends.
						isDownloading = true;
						name.setText("正在保存");
						List<String> list = new ArrayList<String>();
						list.add(wasuObj.outPlayUrl);
						DownloadThreadPool.getInstance().doDownload(
								handler,
								list);
					}
				}
			});

			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(MyApplication.context, "kj_lz_bf");
			    	Lotuseed.onEvent("kj_lz_bf");
					if (!NetWork.isNetworkAvailable(MyApplication.context)) {
						ShowMessage.TostMsg("网络故障，请检查网络");
						return;
					}
					
					// Plays a click sound when the volume is above zero, otherwise vibrates for
					// 100 ms; the MediaPlayer is created once and restarted on each tap.
					if (Tools.getVolume() > 0) {
						if (mMediaPlayer == null) {
							mMediaPlayer = MediaPlayer.create(MyApplication.context, R.raw.playsound);
						}
						mMediaPlayer.start();
					} else {
						Vibrator vibrator = (Vibrator) MyApplication.context.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(100);
					}
					
					// Three cases: no box list at all (offer to bind one), a list but no default
					// box (pick one), or a default box that can receive the video now.
					if(Constants.stbIds == null)
					{
						if(dddialog == null)
						{
							dddialog = new MyAlertDialog(
									AlbumVideoActivity.this,
									R.style.dialog,
									"没有可用的机顶盒",
									"您还没有绑定任何一台机顶盒,希望现在就绑定吗?",
									"绑定",
									"取消",
									okbindlistener,
									cancelbindlistener);
						}
						dddialog.show();
					}else if (Constants.defaultStbId.equals("")) {
						MobclickAgent.onEvent(MyApplication.context, "fc_jdh_pv");
				    	Lotuseed.onEvent("fc_jdh_pv");
						if (listdialog == null) {
							
							listdialog = new MyListDialog(
									AlbumVideoActivity.this,
									inflater,
									R.style.dialog,
									"选择一个机顶盒",
									"暂不连接",
									clicklistener,
									listdialogcancel);

						}
						listdialog.show();
					} else {
						MobclickAgent.onEvent(MyApplication.context, "lz_item_tv");
				    	Lotuseed.onEvent("lz_item_tv");
						// Platforms "2", "hz2" and "zj2" first fetch a play URL for the content
						// id, and handleMessage then forwards it to the box over XMPP; other
						// platforms post content_id and stb_id directly and show a progress dialog
						// until the reply.
						if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2")))
						{
							if (getPlayUrlRequest == null) {
								getPlayUrlRequest = new HttpRequest();
							}

							if (getPlayUrlBuild == null) {
								getPlayUrlBuild = new GetRecordPlayUrlBuild();
								// The handler is assigned only when the builder is first created;
								// its replies are later recognised by msg.what equal to this
								// builder's hashCode.
								getPlayUrlBuild.handler = handler;
							}
							getPlayUrlRequest.curBuild = getPlayUrlBuild;
							HashMap<String, Object> param = new HashMap<String, Object>();
							param.put("content_id", wasuObj.contentId);
							getPlayUrlRequest.RequestData(param);
						}else
						{
							if (request == null) {
								request = new HttpRequest();
							}

							if (playBuild == null) {

								playBuild = new YunPlayBuild();

								playBuild.handler = handler;
							}
							request.curBuild = playBuild;
							StringBuffer sb = new StringBuffer();
							// substring(1) drops the first character of the common parameters; for
							// example, a common string "&k=v" with content id 7 and box S gives
							// "k=v&content_id=7&stb_id=S".
							if (Tools.getCommonParam().trim().equals("")) {
								sb.append("content_id=" + wasuObj.contentId);
							} else {

								sb.append(Tools.getCommonParam().substring(1));
								sb.append("&content_id=" + wasuObj.contentId);
							}
							sb.append("&stb_id=" + Constants.defaultStbId);
							request.setPostData(sb.toString());
							request.RequestData(null);
							MyProgressDialog.display(AlbumVideoActivity.this);
						}

					}
				}
			});

		}

	}

	/**
	 * Only closes the mobile-data dialog; no download starts from this button.
	 */
	private OnClickListener oklistener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ddialog.dismiss();
		}
	};

	/**
	 * Repeats the WiFi branch of the download listener: marks the download busy, changes the title
	 * and hands the single URL to the pool.
	 */
	private OnClickListener cancellistener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ddialog.dismiss();
			isDownloading = true;
			name.setText("正在保存");
			List<String> list = new ArrayList<String>();
			list.add(wasuObj.outPlayUrl);
			DownloadThreadPool.getInstance().doDownload(handler, list);
		}
	};
    /**
     * Closes the no-box dialog and opens panel 19.
     */
    private OnClickListener okbindlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			dddialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_ok");
	    	Lotuseed.onEvent("fc_jdh_ok");
			PanelManage.getInstance().PushView(19, null);
		}
	};
	
	private OnClickListener cancelbindlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
	    	Lotuseed.onEvent("fc_jdh_cancel");
			dddialog.dismiss();
		}
	};
	private OnClickListener listdialogcancel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			listdialog.dismiss();
		}
	};

	/**
	 * position indexes the parallel arrays stbIds, stbNames, stbPlatforms, stbRegionIds,
	 * allowAlbums, allowRecords and allowFavorites, which must all line up with the list the
	 * dialog shows.
	 */
	private AdapterView.OnItemClickListener clicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				int position, long id) {

			listdialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");
			MobclickAgent.onEvent(MyApplication.context, "lz_item_tv");
			Lotuseed.onEvent("lz_item_tv");

			Constants.isRefleshLiveList = true;

			if (wasuObj != null) {
				// Panel 1 must be a MainActivity for this cast; it is used below to show the new
				// box name.
				MainActivity actv = (MainActivity) PanelManage.getInstance().getPanel(1).getActivity();
				// Each chosen value is written both to preferences and to the matching Constants
				// field, so later screens and later launches see the same box.
				StoragePreference.ShareInstance()
						.put("store_default_stb_id",
								Constants.stbIds[position]);
				StoragePreference.ShareInstance()
				        .put("connectStbName",
						Constants.stbNames[position]);
				
				Constants.defaultStbId = Constants.stbIds[position];
				
				Constants.connectStbName = Constants.stbNames[position];
				
				String s = Constants.stbPlatforms[position];
				StoragePreference.ShareInstance().put("connectStbPlatform",
						Constants.stbPlatforms[position]);
				StoragePreference.ShareInstance().put("connectStbRegionId",
						Constants.stbRegionIds[position]);
				
				Constants.connectStbPlatform = Constants.stbPlatforms[position];
				Constants.connectStbRegionId = Constants.stbRegionIds[position];
				

				// The flags are turned into text with +"" before being stored as preference
				// values.
				StoragePreference.ShareInstance().put("connectStbAllowAlbum", Constants.allowAlbums[position]+"");
				StoragePreference.ShareInstance().put("connectStbAllowRecord", Constants.allowRecords[position]+"");
				StoragePreference.ShareInstance().put("connectStbAllowFavorite", Constants.allowFavorites[position]+"");
				
				Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
				Constants.connectStbAllowRecord = Constants.allowRecords[position];
				Constants.connectStbAllowFavorite = Constants.allowFavorites[position];

				
				actv.setStbName(Constants.connectStbName);
				// Same platform dispatch as the TV button, now run against the box just chosen.
				if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2")))
				{
					if (getPlayUrlRequest == null) {
						getPlayUrlRequest = new HttpRequest();
					}

					if (getPlayUrlBuild == null) {
						getPlayUrlBuild = new GetRecordPlayUrlBuild();
						getPlayUrlBuild.handler = handler;					}
					getPlayUrlRequest.curBuild = getPlayUrlBuild;
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("content_id", wasuObj.contentId);
					getPlayUrlRequest.RequestData(param);
				}else
				{
					if (request == null) {
						request = new HttpRequest();
					}

					if (playBuild == null) {
						playBuild = new YunPlayBuild();
						playBuild.handler = handler;
					}
					request.curBuild = playBuild;
					StringBuffer sb = new StringBuffer();
					if (Tools.getCommonParam().trim().equals("")) {
						sb.append("content_id=" + wasuObj.contentId);
					} else {
						sb.append(Tools.getCommonParam().substring(1));
						sb.append("&content_id=" + wasuObj.contentId);
					}
					sb.append("&stb_id=" + Constants.defaultStbId);
					request.setPostData(sb.toString());
					request.RequestData(null);

					MyProgressDialog.display(AlbumVideoActivity.this);
				}
				
				// Set only after the play request has been issued, and only when a video is
				// loaded.
				Constants.stbDeal = true;
			}
		}
	};

	/**
	 * Returns false so no key press is consumed by this panel.
	 */
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
    protected void onDestroy(){
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}
 
	 @Override
    protected void onResume() {
    	super.onResume();
    	
    }
    
    @Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

	@Override
	public int getPanelID() {

		// Fixed id by which the panel manager identifies this screen.
		return 33;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Fixed codes are tested before the builder hashCodes; 1111 carries an ImageViewHolder
		// whose data is the poster Bitmap.
		if (msg.what == 1111) {
			if (msg.obj != null) {
				ImageViewHolder iv = (ImageViewHolder) msg.obj;
				
				Bitmap btm=(Bitmap)iv.data;
				// The bitmap becomes the background only when both it and the target view exist
				// and the view is a RelativeLayout.
				if(btm != null&&iv.view!=null&&iv.view instanceof RelativeLayout)
				{
					((RelativeLayout)iv.view).setBackgroundDrawable(new BitmapDrawable(btm));
				}
			}
		}else if (msg.what == 10809015)
		{
			// Download finished: clears the busy flag and puts the video title back after "saving"
			// was shown.
			ShowMessage.TostMsg("已保存到 /zhiping_download");
			isDownloading = false;
			name.setText(wasuObj.name);
		}
		else if(msg.what == 10809016)
        {
			isDownloading = false;
			name.setText(wasuObj.name);
        	ShowMessage.TostMsg("下载文件失败");
        }
		else if (playBuild != null && msg.what == playBuild.hashCode()) {
			 MyProgressDialog.Dismiss();
			 if(msg.arg1 == 10001)
			 {
				 ShowMessage.TostMsg("正在电视上播放节目,记得打开电视机哦");
			 }else
			 {
				 ShowMessage.TostMsg("抱歉,播放失败");
			 }
			
		}
		else if (getPlayUrlBuild != null && msg.what == getPlayUrlBuild.hashCode()) { 
			// 10001 with a non-empty URL sends it over XMPP to Constants.xmppToUser for the
			// default box; 10002 and 10003 toast a failure; any other code, or an empty URL, shows
			// nothing.
			if(msg.arg1 == 10001)
			{
				String url = (String) msg.obj;
				if(url != null && !url.equals("") )
				{
					XMPPMain.getInstance().sendXmppMessage("0", url, "0", Constants.xmppToUser, Constants.defaultStbId);
					ShowMessage.TostMsg("正在电视上播放节目,记得打开电视机哦");
				}
			}else if (msg.arg1 == 10002 || msg.arg1 == 10003) {
				ShowMessage.TostMsg("播放失败");
			}
		}

		// Returning false lets the Handler's own handleMessage also run after this callback.
		return false;
	}



}

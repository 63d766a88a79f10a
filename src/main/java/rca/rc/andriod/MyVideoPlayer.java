/*
 * Plays a video stream in a panel with the Vitamio VideoView, starting from a play URL passed in
 * the launching intent's extras. updata sends an HTTP request for one episode's stream URLs. The
 * reply reaches handleMessage, which stores the returned list in the shared Constants.playUrls,
 * rebuilds the quality labels and restarts playback on the stream that matches the last chosen
 * sharpness. changeDefination reads that same shared list to switch quality. onDestroy clears the
 * list. Every restart stops and removes the current VideoView and adds a fresh one to the centered
 * layout, and then startVideo attaches the listeners and begins playback.
 */
package rca.rc.andriod;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.List;

import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.GetWWWPlayUrlBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;

public class MyVideoPlayer extends RootActivity implements Handler.Callback {
	private String path = "";
	/**
	 * Episode list from the "episodes" extra, passed to every MediaController that startVideo
	 * builds.
	 */
	private String[] Urils = null;
	private VodDO vd = null;
	private CenterLayout layout;
	private VideoView videoView;
	private Handler handler = null;
	private HttpRequest wwwPlayUrlRequest = null;
	private GetWWWPlayUrlBuild getWWWPlayUrlBuild = null;
	/**
	 * Last quality level given to changeDefination. It is 0 until then, and 0 falls through to the
	 * default label both there and in handleMessage.
	 */
	private int mSharpness = 0;
	/**
	 * Quality labels shown by the MediaController: first taken from the extras, then rebuilt from
	 * each stream-list reply.
	 */
	private String[] definitions = null;
	private ProgressBar progrs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns early when Vitamio's libraries are not ready, which leaves handler and all views
		// null.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		handler = new Handler(this);
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			path = bundle.getString("play_url");
			Urils = bundle.getStringArray("episodes");
			vd = (VodDO) bundle.getSerializable("www_vod");
			definitions = bundle.getStringArray("definitions");
			MyLog.Loge("play_url", path);
		}
		setContentView(R.layout.videoview);
		layout = (CenterLayout) findViewById(R.id.CenterLayout);
		videoView = new VideoView(this);
		layout.addView(videoView);
		progrs = (ProgressBar) findViewById(R.id.videoview_progressBar);
		// An empty path, or the literal text "null", shows a failure toast and plays nothing.
		if (path == null || path.equals("") || path.equals("null")) {
			ShowMessage.TostMsg("播放失败,请重试");
		} else {
			startVideo(path, videoView, vd == null ? "" : vd.name, definitions);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Toggles playback on any configuration change: a playing video is paused and a paused one
		// is started.
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			} else {
				videoView.start();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}
		// Clears the shared stream list that handleMessage fills.
		Constants.playUrls = null;
		MyProgressDialog.Dismiss();
	}

	@Override
	public int getPanelID() {
		return 20;
	}

	/**
	 * Requests stream URLs for episode index set, and does nothing without a VodDO or its
	 * episodes. set indexes both vd.episodes and vd.links, so it must be in range for both. The
	 * request and its build are created once and reused. The build carries handler, so the reply
	 * arrives in handleMessage.
	 */
	public void updata(int set) {
		if (vd == null)
			return;
		if (vd.episodes == null)
			return;
		if (wwwPlayUrlRequest == null) {
			wwwPlayUrlRequest = new HttpRequest();
		}
		if (getWWWPlayUrlBuild == null) {
			getWWWPlayUrlBuild = new GetWWWPlayUrlBuild();
			getWWWPlayUrlBuild.handler = handler;
		}
		wwwPlayUrlRequest.curBuild = getWWWPlayUrlBuild;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", "" + vd.id);
		param.put("platform", "www");
		param.put("class_id", vd.classId);
		param.put("player_id", vd.episodes[set]);
		param.put("link", vd.links[set]);
		wwwPlayUrlRequest.RequestData(param);
		// The dialog stays up until handleMessage or the prepared listener dismisses it.
		MyProgressDialog.display(this);
	}

	/**
	 * defination 3 maps to "高清", 2 to "标清", 1 to "急速", and any other value keeps "高清". The first
	 * entry whose high label is that name is played; if none is, entry 0 is played.
	 * Constants.playUrls must be non-null and non-empty here.
	 */
	public void changeDefination(int defination) {
		mSharpness = defination;
		String name = "高清";
		if (mSharpness == 3) {
			name = "高清";
		} else if (mSharpness == 2) {
			name = "标清";
		} else if (mSharpness == 1) {
			name = "急速";
		}
		for (int i = 0; i < Constants.playUrls.size(); i++) {
			if (Constants.playUrls.get(i).high == null) {
				continue;
			}
			if (Constants.playUrls.get(i).high.equals(name)) {
				if (Constants.playUrls.get(i).iphone == null
						|| Constants.playUrls.get(i).iphone.equals("")) {
					 ShowMessage.TostMsg("抱歉,没有得到播放地址");
				} else {
					// The old view is stopped and removed before the new one is added, so the
					// layout holds only one VideoView.
					path = Constants.playUrls.get(i).iphone;
					if (videoView != null) {
						videoView.stopPlayback();
						videoView = null;
						layout.removeAllViews();
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					videoView = new VideoView(this);
					layout.addView(videoView);
					startVideo(path, videoView, vd.name, definitions);
				}
				return;
			}
		}
		// Reached only when no entry's label equals name. The first entry is played instead.
		if (Constants.playUrls.get(0).iphone == null
				|| Constants.playUrls.get(0).iphone.equals("")) {
			 ShowMessage.TostMsg("抱歉,没有得到播放地址");
		} else {
			path = Constants.playUrls.get(0).iphone;
			if (videoView != null) {
				videoView.stopPlayback();
				videoView = null;
				layout.removeAllViews();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			videoView = new VideoView(this);
			layout.addView(videoView);
			startVideo(path, videoView, vd.name, definitions);
		}
	}

	public void close() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		PanelManage.getInstance().PopView(null);
	}

	/**
	 * Loads path into the given view, with a MediaController built from Urils, the title and the
	 * quality labels, and then starts it. progrs is shown while buffering and hidden when
	 * buffering ends. Preparation dismisses the progress dialog, and completion pops this panel.
	 */
	private void startVideo(String path, VideoView videoView, String name,
			String[] definations) {

		videoView.setVideoPath(path);
		videoView.requestFocus();
		videoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		videoView.setMediaController(new io.vov.vitamio.widget.MediaController(
				MyVideoPlayer.this, Urils, name, definations));
		videoView
				.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
						switch (arg1) {
						case MediaPlayer.MEDIA_INFO_BUFFERING_START:
							progrs.setVisibility(View.VISIBLE);
							break;
						case MediaPlayer.MEDIA_INFO_BUFFERING_END:
							progrs.setVisibility(View.GONE);
							break;
						}
						return true;
					}
				});

		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						MyProgressDialog.Dismiss();
					}
				});
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						PanelManage.getInstance().PopView(null);
					}
				});
		// 512 * 1024 = 524288.
		videoView.setBufferSize(512 * 1024);
		videoView.bringToFront();
		videoView.start();
		MyProgressDialog.display(this);
	}

	/**
	 * Handles only messages whose what equals the hash code of the build created in updata. arg1
	 * 10001 carries the stream list in obj, and 10002 or 10003 shows a failure toast. The return
	 * value is always false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (getWWWPlayUrlBuild != null
				&& msg.what == getWWWPlayUrlBuild.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {// 获取播放地址得到播放地址
				if (msg.obj != null) {
					Constants.playUrls=(List) msg.obj;
					int len=Constants.playUrls.size();
					// One label per stream, in list order. Each new MediaController receives this
					// array.
					definitions=new String[len];
					for(int i=0;i < len;i++){
						definitions[i]=Constants.playUrls.get(i).high;
					}
					String name = "高清";
					if (mSharpness == 3) {
						name = "高清";
					} else if (mSharpness == 2) {
						name = "标清";
					} else if (mSharpness == 1) {
						name = "急速";
					}
					for (int i = 0; i < len; i++) {
						if (Constants.playUrls.get(i).high == null) {
							continue;
						}
						if (Constants.playUrls.get(i).high.equals(name)) {
							if (Constants.playUrls.get(i).iphone == null
									|| Constants.playUrls.get(i).iphone
											.equals("")) {
								 ShowMessage.TostMsg("抱歉,没有得到播放地址");
							} else {
								path = Constants.playUrls.get(i).iphone;
								if (videoView != null) {
									videoView.stopPlayback();
									videoView = null;
									layout.removeAllViews();
								}
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								videoView = new VideoView(this);
								layout.addView(videoView);
								startVideo(path, videoView, vd.name, definitions);
							}
							return false;
						}
					}
					// An empty list shows the failure toast instead of reading entry 0.
					if (len == 0 || Constants.playUrls.get(0).iphone == null
							|| Constants.playUrls.get(0).iphone.equals("")) {
						 ShowMessage.TostMsg("抱歉,没有得到播放地址");
					} else {
						path = Constants.playUrls.get(0).iphone;
						if (videoView != null) {
							videoView.stopPlayback();
							videoView = null;
							layout.removeAllViews();
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						videoView = new VideoView(this);
						layout.addView(videoView);
						startVideo(path, videoView, vd.name, definitions);
					}
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				 ShowMessage.TostMsg("抱歉,播放失败");
			}
		}
		return false;
	}
}

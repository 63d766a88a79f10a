/*
 * Binds a list of live-programme entries to list rows showing channel name, title, air-time range,
 * a bar for the share already aired, a screenshot and a channel icon. Each row's click listener
 * tells a single tap from a double tap by comparing the programme id and the time against the
 * previous tap. A single tap posts a delayed message to the outer Handler. A double tap cancels
 * that message and switches the set-top box to the channel, by XMPP remote code or by an HTTP POST
 * through PlayBuild, depending on the connected platform string. When no default box is set, a
 * list dialog picks one and a live list is refetched for it, and MyInHandler finishes the switch
 * when that list arrives.
 */
package rca.rc.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.andriod.LiveActivity;
import rca.rc.andriod.MainActivity;
import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyImageView;
import rca.rc.android.component.MyListDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageCache;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.LiveListDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.GetLiveListBuild;
import rca.rc.android.requestbuild.PlayBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.TimeTools;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

public class LiveAdapter extends BaseAdapter {
	/**
	 * Row count cached from mList and kept at 0 for a null or empty list; it is recomputed only in
	 * the constructor and in setData.
	 */
	private int size = 0;
	private LayoutInflater mInflater = null;
	private List<LiveListDO> mList = null;
	private ImageMgr mImageMgr = null;// 滑动停止时下载图片
	/**
	 * Maps list positions to the screenshot views bound by getView; downloadImg reads it to attach
	 * downloads to rows that were already laid out.
	 */
	private Map<Integer, ImageView> map = null;
	/**
	 * While true, getView starts a screenshot download for every bound row; after setScrolling,
	 * rows show only cached bitmaps until downloadImg is called.
	 */
	private boolean initial = true;
	// 非滑动停止时下载图片
	private ImageMgr persistImageMgr = null;
	/**
	 * Outer handler: receives the delayed single-tap message, the PlayBuild result, the
	 * list-refresh message and code 5678910 sent before a direct switch.
	 */
	private Handler hd = null;
	private HttpRequest request = null;
	private PlayBuild playBuild = null;
	private AlertDialog.Builder builder = null;
	/**
	 * Id of the last single-tapped programme; with lastClickTime it forms the double-tap test, and
	 * both are reset to empty and -1 after a double tap so a third tap starts over.
	 */
	private String lastClickId = "";
	private long lastClickTime = 0;
	private Context cont = null;

	private MediaPlayer mMediaPlayer = null;
	private AlertDialog dlg = null;
	private MyAlertDialog ddialog = null;
	/**
	 * Id of the last double-tapped programme; here it is only assigned and logged.
	 */
	private String wasuid2_0 = "";
	ImageCache cache = null;
	private MyInHandler inHandler = null;
	private HttpRequest liveRequest = null;
	private GetLiveListBuild getLiveBuild = null;
	/**
	 * Platform of the box picked in the list dialog; MyInHandler reads it to choose XMPP or HTTP
	 * after the list reload.
	 */
	private String platform = "";
	/**
	 * channelId of the programme tapped before a box was picked; MyInHandler searches the reloaded
	 * list for it.
	 */
	private int liveId = 0;
	MyListDialog listdialog = null;
	// 定义监听事件
	private android.view.View.OnClickListener oklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ddialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_ok");
			Lotuseed.onEvent("fc_jdh_ok");
			PanelManage.getInstance().PushView(19, null);
		}
	};
	private android.view.View.OnClickListener cancellistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			ddialog.dismiss();
		}
	};

	// 定义监听事件
	private android.view.View.OnClickListener listdialogcancel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			listdialog.dismiss();
		}
	};
	/**
	 * Box picked from the list dialog: position indexes the parallel Constants arrays, so they
	 * must share length and order with the dialog's list. Each value goes both to
	 * StoragePreference and to Constants, so the choice is kept across restarts and takes effect
	 * at once.
	 */
	private AdapterView.OnItemClickListener clicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			listdialog.dismiss();
				MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
				Lotuseed.onEvent("jdh_lj");
				MainActivity actv = (MainActivity) (PanelManage.getInstance()
						.getPanel(1).getActivity());
				StoragePreference.ShareInstance().put(
						"store_default_stb_id", Constants.stbIds[position]);
				StoragePreference.ShareInstance().put("connectStbName",
						Constants.stbNames[position]);
				Constants.defaultStbId = Constants.stbIds[position];
				Constants.connectStbName = Constants.stbNames[position];
				platform = Constants.stbPlatforms[position];
				StoragePreference.ShareInstance().put("connectStbPlatform",
						Constants.stbPlatforms[position]);
				StoragePreference.ShareInstance().put("connectStbRegionId",
						Constants.stbRegionIds[position]);
				Constants.connectStbPlatform = Constants.stbPlatforms[position];
				Constants.connectStbRegionId = Constants.stbRegionIds[position];

				StoragePreference.ShareInstance().put("connectStbAllowAlbum",
						Constants.allowAlbums[position] + "");
				StoragePreference.ShareInstance().put("connectStbAllowRecord",
						Constants.allowRecords[position] + "");
				StoragePreference.ShareInstance().put("connectStbAllowFavorite",
						Constants.allowFavorites[position] + "");
				Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
				Constants.connectStbAllowRecord = Constants.allowRecords[position];
				Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
				liveId = liststb.channelId;
				// 获取直播集合
				if (inHandler == null) {
					inHandler = new MyInHandler();
				}
				if (liveRequest == null) {
					liveRequest = new HttpRequest();
				}
				if (getLiveBuild == null) {
					getLiveBuild = new GetLiveListBuild();
					getLiveBuild.handler = inHandler;
				}
				liveRequest.curBuild = getLiveBuild;
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("platform", Constants.connectStbPlatform);
				param.put("region_id", Constants.connectStbRegionId);
				// The request is asynchronous; the channel switch happens in MyInHandler when the
				// response arrives, and the progress dialog shown next is dismissed there.
				liveRequest.RequestData(param);
				MyProgressDialog.display(cont);
				actv.setStbName(Constants.connectStbName);
				Constants.stbDeal = true;
		}
	};
	/**
	 * Programme whose double tap opened the box list; MyInHandler's HTTP branch runs only while it
	 * is non-null.
	 */
	private LiveListDO liststb = null;

	public LiveAdapter(LayoutInflater inflater, ImageMgr imageMgr,
			ImageMgr persist_imageMgr, Handler handler, List<LiveListDO> list,
			Context context) {
		mInflater = inflater;
		mList = list;
		mImageMgr = imageMgr;
		persistImageMgr = persist_imageMgr;
		if (mList == null || mList.size() == 0) {
			size = 0;
		} else {
			size = mList.size();
		}
		hd = handler;
		cont = context;
		map = new HashMap<Integer, ImageView>();
		cache = ImageCache.getInstance();
	}

	@Override
	public int getCount() {
		return size;
	}

	public void setData(List<LiveListDO> list) {
		mList = list;
		if (mList == null || mList.size() == 0) {
			size = 0;
		} else {
			size = mList.size();
		}
	}

	public void setScrolling() {
		initial = false;
	}

	/**
	 * Starts downloads from two rows before fst up to but not including lst, clamped at 0; e.g.
	 * fst=5, lst=9 covers positions 3 to 8. A position is skipped when it is past the list, not
	 * below map's size, or its screenshot URL is empty.
	 */
	public void downloadImg(int fst, int lst) {
		int start = fst - 2;// 从可见项之前两条开始下载
		if (start < 0) {
			start = 0;
		}
		for (int i = start; i < lst; i++) {
			if (mList.size() > i && i < map.size()
					&& !mList.get(i).screenShotUrl.equals("")) {
				mImageMgr.setImageNode(mList.get(i).screenShotUrl,
						map.get(i));
				mImageMgr.downloadImage();
			}
		}
	}

	public PlayBuild getBuild() {
		return playBuild;
	}

	/**
	 * Stops only the scrolling image manager; persistImageMgr keeps loading channel icons.
	 */
	public void lockImageDownload() {
		mImageMgr.stop();
	}

	public void clearMap() {
		map.clear();
		map = null;
	}

	/**
	 * Returns null for every position; the tapped entry travels instead in the click message's obj
	 * field.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views are looked up once per inflated row and cached in a ViewHolder tag; recycled rows
		// reuse it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.live_item, null);
			viewHolder.live_pic = (MyImageView) convertView
					.findViewById(R.id.live_pic1);
			viewHolder.live_tv_icon = (ImageView) convertView
					.findViewById(R.id.live_tv_icon);
			viewHolder.live_tv_channel_name = (TextView) convertView
					.findViewById(R.id.live_tv_channel_name);
			viewHolder.live_show_name = (TextView) convertView
					.findViewById(R.id.live_show_name);
			viewHolder.live_show_time = (TextView) convertView
					.findViewById(R.id.live_show_time);
			viewHolder.live_item_during = (ImageView) convertView
					.findViewById(R.id.live_item_during);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Position indexes mList directly, so mList must hold at least getCount entries; size
		// changes only through setData.
		final LiveListDO liveData = mList.get(position);
		if (liveData != null) {
			// 加入视频播出时长线
			if (liveData.now / 1000 > liveData.showTime
					&& liveData.now / 1000 <= liveData.endTime) {
				// Fraction aired, rounded to 3 decimals half-down. E.g. 900 units aired of a
				// 3600-unit show gives 0.25; on a screen where 120 dp is 240 px, the bar is 60 px
				// wide. A result of 0 is raised to 1 px.
				BigDecimal b1 = new BigDecimal(Double.toString(liveData.now / 1000 - liveData.showTime));
				BigDecimal b2 = new BigDecimal(Double.toString(liveData.endTime - liveData.showTime));
				double rslt = b1.divide(b2, 3, BigDecimal.ROUND_HALF_DOWN).doubleValue();
				// 计算能给多长的比例
				int length = (int) (Tools.dip2px(MyApplication.context, 120) * rslt);
				if (length <= 0) {
					length = 1;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ABOVE, R.id.live_during_black);
				// The bar is placed above live_during_black and pulled 7 px down by a negative
				// margin so that it overlaps that view.
				params.bottomMargin = -7;
				viewHolder.live_item_during.setLayoutParams(params);
			}
			viewHolder.live_tv_channel_name.setText(liveData.name);
			viewHolder.live_show_name.setText(liveData.title);
			// 播出时间
			viewHolder.live_show_time.setText("播出时段: "
					+ TimeTools.getDateTimeStr(liveData.showTime) + "-"
					+ TimeTools.getDateTimeStr(liveData.endTime));
			// Each bind records this row's view under its position, so a recycled view can be
			// stored under several positions.
			map.put(position, viewHolder.live_pic);
			viewHolder.live_pic.setTag(liveData.screenShotUrl);
			// Before scrolling starts, the download is started right away; afterwards only a
			// cached, unrecycled bitmap is shown, else the placeholder.
			if (initial) {
				viewHolder.live_pic.setImageResource(R.drawable.rainbow_live);
				mImageMgr.setImageNode(liveData.screenShotUrl,
						viewHolder.live_pic);
				mImageMgr.downloadImage();
			} else {
				Bitmap bm = cache.getCache(liveData.screenShotUrl, false);
				if (bm == null || bm.isRecycled()) {
					viewHolder.live_pic
							.setImageResource(R.drawable.rainbow_live);
				} else {
					viewHolder.live_pic.setScaleType(ImageView.ScaleType.FIT_XY);
					viewHolder.live_pic.setImageBitmap(bm);
				}
			}
			// Channel icons always load through persistImageMgr, whatever the scrolling state.
			viewHolder.live_tv_icon.setTag("http://tvremote.example/"
					+ liveData.imageUrl);
			persistImageMgr.setImageNode("http://tvremote.example/"
					+ liveData.imageUrl, viewHolder.live_tv_icon);
			persistImageMgr.downloadImage();

			// A new listener is made on every bind, capturing this row's liveData and position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 网络不可用
					if (!NetWork.isNetworkAvailable(MyApplication.context)) {
						ShowMessage.TostMsg("网络故障，请检查网络");
					} else {
						// Double tap means the same programme id within 600 ms; e.g. taps at 1000
						// ms and 1400 ms differ by 400 ms. The single-tap message is delayed 620
						// ms, just past that window, so removeMessages can cancel it before it
						// fires.
						if (liveData.wasuLiveId.equals(lastClickId)
								&& Math.abs((lastClickTime)
										- System.currentTimeMillis()) < 600) {
							hd.removeMessages(56789, liveData);
							// 连接盒子
							if (Constants.stbIds == null) {
								// 没有绑定的机顶盒时，弹窗提示用户绑定机顶盒
								if (ddialog == null) {
									ddialog = new MyAlertDialog(
											cont,
											R.style.dialog,
											"没有可用的机顶盒",
											"您还没有绑定任何一台机顶盒,希望现在就绑定吗?",
											"确定", "取消", oklistener,
											cancellistener);
								}
								ddialog.show();
							} else {
								// 点击直播详情
								MobclickAgent.onEvent(MyApplication.context,
										"zhibo_detail_tv");
								Lotuseed.onEvent("zhibo_detail_tv");
								MobclickAgent.onEvent(MyApplication.context,
										"zhibo_detail_tv", TimeTools
												.getDateDayCurrTimeStr(System
														.currentTimeMillis()));
								Lotuseed.onEvent(
										"zhibo_detail_tv",
										TimeTools
												.getDateDayCurrTimeStr(System
														.currentTimeMillis()));
								// 播放提示音，静音时振动
								if (Tools.getVolume() > 0) {
									if (mMediaPlayer == null) {
										mMediaPlayer = MediaPlayer.create(cont,
												R.raw.playsound);
									}
									mMediaPlayer.start();
								} else {
									Vibrator vibrator = (Vibrator) MyApplication.context
											.getSystemService("vibrator");
									vibrator.vibrate(100);
								}
								lastClickId = "";
								lastClickTime = -1;
								wasuid2_0 = liveData.wasuLiveId;
								// An empty default box id opens the box list; the switch then
								// continues through clicklistener and MyInHandler.
								if (Constants.defaultStbId.equals("")) {
									MobclickAgent.onEvent(MyApplication.context,
											"fc_jdh_pv");
									Lotuseed.onEvent("fc_jdh_pv");
									// 弹出机顶盒集合
									MyLog.Loge("选择一个机顶盒111", "---" + wasuid2_0);
									liststb = liveData;
									if (listdialog == null) {
										listdialog = new MyListDialog(cont,
												mInflater, R.style.dialog,
												"选择一个机顶盒", "暂不连接",
												clicklistener, listdialogcancel);
									}
									listdialog.show();
								} else {
									hd.sendEmptyMessage(5678910);
									// 这些平台通过XMPP切换频道
									if (Constants.connectStbPlatform != null
											&& (Constants.connectStbPlatform
													.equals("2")
													|| Constants.connectStbPlatform
															.equals("hz2") || Constants.connectStbPlatform
													.equals("zj2"))) {
										XMPPMain.getInstance()
												.sendXmppRemoteCode(
														"CHANNEL",
														liveData.wasuLiveId,
														Constants.xmppToUser,
														Constants.defaultStbId);
										MyLog.Loge("Key_Channel",
												"---" + liveData.wasuLiveId);
									}
									// 其他平台通过HTTP请求切换频道
									else {
										if (request == null) {
											request = new HttpRequest();
										}
										if (playBuild == null) {
											playBuild = new PlayBuild();
											playBuild.handler = hd;
										}

										request.curBuild = playBuild;

										// POST body: the common parameters without their first
										// character, then switch_type=1, switch_info and stb_id.
										// E.g. common params "&a=1" give
										// "a=1&switch_type=1&switch_info=<id>&stb_id=<box>"; blank
										// common params make the body start at switch_type=1.
										StringBuffer sb = new StringBuffer();
										if (Tools.getCommonParam().trim()
												.equals("")) {
											sb.append("switch_type=1");
										} else {
											sb.append(Tools.getCommonParam()
													.substring(1));
											sb.append("&switch_type=1");
										}
										sb.append("&switch_info="
												+ liveData.wasuLiveId);
										sb.append("&stb_id="
												+ Constants.defaultStbId);
										request.setPostData(sb.toString());
										// Null parameters: the request sends the post data set
										// just before.
										request.RequestData(null);
										MyProgressDialog
												.display(cont);
									}
								}
							}
						} else {
							// 单击列表项，延迟发送以区分双击
							MobclickAgent.onEvent(MyApplication.context,
									"zhibo_list_pd", liveData.name);
							MobclickAgent.onEvent(MyApplication.context,
									"zhibo_list_jm", liveData.title);
							Lotuseed.onEvent("zhibo_list_pd", liveData.name);
							Lotuseed.onEvent("zhibo_list_jm", liveData.title);
							lastClickId = liveData.wasuLiveId;
							lastClickTime = System.currentTimeMillis();
							// Carries the programme and its position to the outer handler after
							// 620 ms, unless a second tap removes it first.
							Message ms = Message.obtain();
							ms.what = 56789;
							ms.obj = liveData;
							ms.arg1 = position;
							hd.sendMessageDelayed(ms, 620);
						}
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		MyImageView live_pic = null;
		ImageView live_tv_icon = null;
		TextView live_tv_channel_name = null;
		TextView live_show_name = null;
		TextView live_show_time = null;
		ImageView live_item_during = null;
	}

	/**
	 * Handles only messages whose what equals getLiveBuild's hash code and ignores all others; the
	 * progress dialog is dismissed before the result is checked.
	 */
	private class MyInHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (getLiveBuild != null && msg.what == getLiveBuild.hashCode()) {
				MyProgressDialog.Dismiss();
				// Only arg1 10001 with a non-null obj is treated as a list; every other reply
				// shows the playback-failure toast.
				if (msg.arg1 == 10001) {
					if (msg.obj != null) {
						// 获取直播列表成功
						List<LiveListDO> dataList = (List<LiveListDO>) msg.obj;
						int len = dataList.size();
						String wasuId = "";
						// Linear search for the first entry whose channelId matches liveId. If
						// none matches, wasuId stays empty: a toast is shown, and the list is
						// neither refreshed nor switched.
						for (int i = 0; i < len; i++) {
							if (dataList.get(i).channelId == liveId) {
								wasuId = dataList.get(i).wasuLiveId;
								break;
							}
						}
						if (wasuId == null || wasuId.equals("")) {
							ShowMessage.TostMsg("抱歉,没有找到频道号");
							return;
						}
						// 刷新列表
						Message mssg = Message.obtain();
						mssg.what = LiveActivity.what_live_refresh;
						mssg.obj = dataList;
						hd.sendMessage(mssg);
						// 接着连接机顶盒
						if (platform != null
								&& (platform.equals("2") || platform
										.equals("hz2") || platform
										.equals("zj2"))) {
							XMPPMain.getInstance().sendXmppRemoteCode(
									"CHANNEL",
									wasuId,
									Constants.xmppToUser,
									Constants.defaultStbId);
							MyLog.Loge("Key_Channel", "---"
									+ wasuId);
						}
						// 其他平台通过HTTP请求切换频道
						else if (platform != null && (platform.equals("3")
								|| platform.equals("hz3") || platform
								.equals("zj3")) && liststb != null) {
							if (request == null) {
								request = new HttpRequest();
							}
							if (playBuild == null) {
								playBuild = new PlayBuild();
								playBuild.handler = hd;
							}

							request.curBuild = playBuild;

							// Same body layout as the tap path, but with the id found in the
							// reloaded list.
							StringBuffer sb = new StringBuffer();
							if (Tools.getCommonParam().trim().equals("")) {
								sb.append("switch_type=1");
							} else {
								sb.append(Tools.getCommonParam().substring(1));
								sb.append("&switch_type=1");
							}
							sb.append("&switch_info=" + wasuId);
							sb.append("&stb_id=" + Constants.defaultStbId);
							request.setPostData(sb.toString());
							request.RequestData(null);
							MyProgressDialog.display(cont);
						}
					} else {
						ShowMessage.TostMsg("抱歉,播放失败");
					}
				} else {
					ShowMessage.TostMsg("抱歉,播放失败");

				}
			}
		}
	}
}

/*
 * Binds a list of video-on-demand items to list rows behind a fixed header row, loads each row's
 * poster or album thumbnail, and turns a double tap on a row into a play request to a set-top box.
 * Row 0 is the supplied header view, and row p shows mList entry p-1. The image view and URL for
 * that entry are stored in map and urlMap under index p-1, so downloadImg can later fetch images
 * for a visible range. A second tap on the same item within 600 ms plays it, over XMPP or by HTTP,
 * and first asks the user to bind or choose a box when none is set.
 */
package rca.rc.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.andriod.MainActivity;
import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyListDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageCache;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.PlayBuild;
import rca.rc.android.requestbuild.StbLoginBuild;
import rca.rc.android.requestbuild.Zhejiang2PlayUrlBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.TimeTools;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

/**
 * Each item row is built once per recycled view through ViewHolder. Click handling and dialog
 * listeners share selectData, request, playBuild and the global state in Constants.
 */
public class DibbleMoreAdapter extends BaseAdapter {

	/**
	 * Row count reported to the list: entries plus the header row, or 0 after setData(null).
	 */
	private int size = 0;
	private LayoutInflater mInflater = null;
	private List<VodDO> mList = null;
	private ImageMgr mImageMgr = null;
	/**
	 * Image view of each bound row, keyed by list index (row position minus one). Later binds to
	 * the same index overwrite earlier ones.
	 */
	private Map<Integer, ImageView> map = null;
	/**
	 * True until setScrolling is called. While true, getView starts image downloads itself;
	 * afterwards it only reads the image cache.
	 */
	private boolean initial = true;
	private boolean mPageEnd = false;
	private Handler handler = null;
	/**
	 * Sentinel tag put on the header view, so getView can tell a recycled header from a recycled
	 * item row.
	 */
	private Object first = null;
	private View firstView = null;
	/**
	 * Id and time of the last single tap, used to detect a second tap on the same item within 600
	 * ms.
	 */
	private int lastClickId = 0;
	private long lastClickTime = 0;
	private HttpRequest request = null;
	private PlayBuild playBuild = null;
	private MediaPlayer mMediaPlayer = null;
	private Context cont = null;
	/**
	 * Item waiting for the user to pick a box in listdialog; clicklistener reads it.
	 */
	private VodDO selectData = null;
	private MyAlertDialog ddialog = null;
	private MyListDialog listdialog = null;
	private HashMap<Integer, String> urlMap = null;
	ImageCache cache=null;

	/**
	 * The header view and the handler are used as given. The handler receives delayed tap messages
	 * and is passed to every request builder this adapter creates.
	 */
	public DibbleMoreAdapter(LayoutInflater inflater, ImageMgr imageMgr,
			Handler handler, List<VodDO> list, View firstView, Context context) {
		this.mInflater = inflater;
		this.mList = list;
		this.mImageMgr = imageMgr;
		this.handler = handler;
		if (mList != null) {
			this.size = mList.size() + 1; // row 0 is the header
		}
		this.map = new HashMap<Integer, ImageView>();
		this.first = new Object();
		this.firstView = firstView;
		this.cont = context;
		this.urlMap = new HashMap<Integer, String>();
		this.cache=ImageCache.getInstance();
	}

	@Override
	public int getCount() {
		// 在这里不能考虑nil的情况,在这里返回要显示的count
		return size;
	}

	/**
	 * Replaces the list and recomputes the row count. For example, a 10-item list gives 11 rows,
	 * and null gives 0, so the header also disappears.
	 */
	public void setData(List<VodDO> list) {
		this.mList = list;
		if (mList != null) {
			this.size = mList.size() + 1;
		}else{
			this.size = 0;
		}
	}

	/**
	 * One-way switch: after this call getView no longer starts downloads, and images come from the
	 * cache or from downloadImg.
	 */
	public void setScrolling() {
		this.initial = false;
	}

	/**
	 * Null until the first HTTP play request creates the PlayBuild.
	 */
	public PlayBuild getBuild() {
		return this.playBuild;
	}

	/**
	 * Null until a box of platform "2", "hz2" or "zj2" is first chosen in listdialog.
	 */
	public Zhejiang2PlayUrlBuild getUrlBuild() {
		return url2Build;
	}

	/**
	 * Queues downloads for list indices in a range. The poster is used when it is non-empty and
	 * not the text "null"; otherwise the first album thumbnail is used under the media host
	 * prefix.
	 */
	public void downloadImg(int fst, int lst) {
		// Starts two entries earlier when fst is above 1. For example, fst=5, lst=9 checks indices
		// 3 through 9, while fst=1 stays at 1.
		if (fst > 1)
			fst -= 2;
		urlMap.clear();
		if (mList != null) {
			for (int i = fst; i <= lst; i++) {
				// Skips indices past the list or past the number of stored row views, so
				// map.get(i) refers to a bound row.
				if (i < mList.size() && i < map.size()) {
					if (mList.get(i).poster != null
							&& !mList.get(i).poster.equals("")
							&& !mList.get(i).poster.equals("null")) {
						this.mImageMgr.setImageNode(mList.get(i).poster,
								map.get(i));
						this.mImageMgr.downloadImage();
					} else if (mList.get(i).albums != null
							&& !mList.get(i).albums.get(0).thumb_url
									.equals("")
							&& !mList.get(i).albums.get(0).thumb_url
									.equals("null")) {

						this.mImageMgr.setImageNode("http://media.example/"
								+ mList.get(i).albums.get(0).thumb_url,
								map.get(i));
						this.mImageMgr.downloadImage();

					}
				}
			}
		}
	}

	/**
	 * Stops the image manager from running further downloads.
	 */
	public void lockImageDownload() {
		this.mImageMgr.stop();
	}

	/**
	 * Drops and nulls both row maps. Call this only once the list is no longer shown, because
	 * getView and downloadImg read them.
	 */
	public void clear() {

		if (map != null) {
			map.clear();
			map = null;
		}
		if(urlMap!=null){
		   urlMap.clear();
		   urlMap=null;
		}
		
		
	}

	/**
	 * Rows are read from mList by position, so no item object is returned here.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setPageEnd(boolean pageEnd) {
		mPageEnd = pageEnd;
	}

	/**
	 * Position 0 returns the shared header view. Any other position binds mList entry position-1
	 * into a recycled or newly inflated item row and attaches the tap handler.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View v, ViewGroup p) {
		ViewHolder holder;
		if (position == 0) {
			firstView.setTag(first);
			return firstView;
		} else {
			// A recycled view tagged with the header sentinel has no ViewHolder, so a new item row
			// is inflated instead of casting its tag.
			if (v == null || v.getTag() == first) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.dibble_item, null);
				holder.dibble_pic = (ImageView) v
						.findViewById(R.id.dibble_item_pic);
				holder.dibble_arraw = (ImageView) v
						.findViewById(R.id.dibble_item_arraw);
				holder.fav_icon = (ImageView) v
						.findViewById(R.id.dibble_item_fav_pic);
				holder.fav_num = (TextView) v
						.findViewById(R.id.dibble_item_fav_num);
				holder.desc = (TextView) v.findViewById(R.id.dibble_item_desc);
				holder.name = (TextView) v.findViewById(R.id.dibble_item_name);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Row positions start after the header, so entry position-1 is shown. Position 3 shows
			// mList.get(2).
			final VodDO data = mList.get(position - 1);// 因为这里面加了一个icon，
			if (data != null) {
				holder.name.setText(data.name);
				holder.fav_num.setText("" + data.fav_count);
				holder.desc.setText(data.description);
				// The image view's tag holds the URL the row expects: the poster first, then the
				// prefixed album thumbnail, else an empty string. urlMap gets an entry only when a
				// URL exists.
				if (data.poster != null && !data.poster.equals("")
						&& !data.poster.equals("null")) {
					holder.dibble_pic.setTag(data.poster);
					map.put(position - 1, holder.dibble_pic);
					urlMap.put(position - 1, data.poster);
				} else if (data.albums != null) {
					holder.dibble_pic.setTag("http://media.example/"
							+ data.albums.get(0).thumb_url);
					map.put(position - 1, holder.dibble_pic);
					urlMap.put(position - 1, "http://media.example/"
							+ data.albums.get(0).thumb_url);
				} else {
					holder.dibble_pic.setTag("");
					map.put(position - 1, holder.dibble_pic);
				}
				// On first display, the placeholder is shown and a download is queued. This path
				// tries the album thumbnail before the poster.
				if (initial) {
					holder.dibble_pic.setImageResource(R.drawable.rainbow_dibble);
					if (data.albums != null) {
						mImageMgr.setImageNode("http://media.example/"
								+ data.albums.get(0).thumb_url,
								holder.dibble_pic);
						mImageMgr.downloadImage();
					} else if (data.poster != null && !data.poster.equals("")
							&& !data.poster.equals("null")) {
						mImageMgr.setImageNode(data.poster, holder.dibble_pic);
						mImageMgr.downloadImage();
					}
				} else {
					  // After scrolling starts, only an existing, unrecycled cached bitmap is
					  // shown. Otherwise the placeholder stays until a download fills it.
					  Bitmap bm=null;
					  if(data.albums != null){
						  bm= cache.getCache("http://media.example/"
									+ data.albums.get(0).thumb_url, false);
					  }else if (data.poster != null && !data.poster.equals("")
							&& !data.poster.equals("null")) {
						  bm= cache.getCache(data.poster, false);
					  }
					  
					  if(bm!=null&&!bm.isRecycled()){
					     holder.dibble_pic.setScaleType(ImageView.ScaleType.FIT_XY);
					     holder.dibble_pic.setImageBitmap(bm);
					  }else{
						  holder.dibble_pic.setImageResource(R.drawable.rainbow_dibble);
					  }
					 
				}
			}

			// A new listener is set on every bind, so it always acts on the item currently shown
			// in this row.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Without a network connection, a toast is shown and nothing else happens.
					if (!NetWork.isNetworkAvailable(MyApplication.context)) {
						ShowMessage.TostMsg("网络故障，请检查网络");
						return;
					} else {
						// The same item tapped again within 600 ms counts as a double tap. The
						// first tap's message was posted with a 620 ms delay, so it is still
						// pending and can be removed.
						if (data.id == lastClickId
								&& (Math.abs(lastClickTime
										- System.currentTimeMillis()) < 600)) {
							// Cancels the pending single-tap message for this item, so the handler
							// gets only the double-tap action.
							handler.removeMessages(67899,
									data);
							MobclickAgent.onEvent(MyApplication.context,
									"dianbo_detail_tv");
							Lotuseed.onEvent("dianbo_detail_tv");
							MobclickAgent.onEvent(MyApplication.context,
									"dianbo_detail_tv",
									TimeTools.getDateDayCurrTimeStr(System
											.currentTimeMillis()));
							Lotuseed.onEvent("dianbo_detail_tv",
									TimeTools.getDateDayCurrTimeStr(System
											.currentTimeMillis()));
							// Items whose platform is "www" open panel 7 with the item's id and
							// the item itself, instead of playing on a box.
							if (data.platform != null
									&& data.platform.equals("www")) {
								Bundle bd = new Bundle();
								bd.putString("schedule_id", data.id + "");
								bd.putSerializable("dibble_detail", data);
								PanelManage.getInstance().PushView(
										7, bd);
							} else {
								// With no bound boxes, the bind prompt is shown and nothing plays.
								// The dialog is built once and reused.
								if (Constants.stbIds == null) {
									if (ddialog == null)
										ddialog = new MyAlertDialog(cont,
												R.style.dialog, "没有可用的机顶盒",
												"您还没有绑定任何一台机顶盒,希望现在就绑定吗?",
												"确定", "取消", oklistener,
												cancellistener);
									ddialog.show();
									return;
								} else {
									// Gives feedback before playing: a sound when the volume is
									// above zero, else a 100 ms vibration. The MediaPlayer is
									// created once and reused.
									if (Tools.getVolume() > 0) {
										if (mMediaPlayer == null) {

											mMediaPlayer = MediaPlayer.create(
													cont, R.raw.playsound);

										}
										mMediaPlayer.start();
									} else {
										Vibrator mVibrator = (Vibrator) MyApplication.context
												.getSystemService(Context.VIBRATOR_SERVICE);
										mVibrator.vibrate(100);
									}

									// Resets the tap state, so a third quick tap starts a new
									// single tap instead of playing again.
									lastClickId = 0;
									lastClickTime = -1;
									// Stores a copy of the item in global state. If cloning fails,
									// the trace is printed and the previous value is kept.
									try {
										Constants.playTempVod = (VodDO) data
												.clone();
									} catch (CloneNotSupportedException e1) {
										e1.printStackTrace();
									}
									// With no default box, the item is saved in selectData and the
									// box chooser is shown; clicklistener then finishes the play.
									if (Constants.defaultStbId.equals("")) {
										MobclickAgent.onEvent(MyApplication.context,
												"fc_jdh_pv");
										Lotuseed.onEvent("fc_jdh_pv");
										selectData = data;
										if (listdialog == null)
											listdialog = new MyListDialog(cont,
													mInflater, R.style.dialog,
													"选择一个机顶盒", "暂不连接",
													clicklistener,
													listdialogcancel);

										listdialog.show();
									} else if (Constants.connectStbPlatform != null
											&& (Constants.connectStbPlatform
													.equals("2")
											|| Constants.connectStbPlatform
													.equals("hz2")
											|| Constants.connectStbPlatform
													.equals("zj2"))) {
										String ind = data.episodes_num;
										if (ind != null
												&& !ind.equals("null")
												&& !ind.equals("0")) {
											if (ind.equals("1")) {
												ind = "0";
											}
										}
										// Each of the three platforms fills its own URL template
										// from Constants with the item, "1" and the item's
										// bitrate, then sends it over XMPP to the default box.
										if (Constants.connectStbPlatform
												.equals("2")) {
											XMPPMain
													.getInstance()
													.sendXmppMessage(
															"0",
															Tools
																	.parsePlayUrl(
																			new String(
																					Constants.vodPlayUrl2),
																			data,
																			"1",
																			data.bitrate),
															"0",
															Constants.xmppToUser,
															Constants.defaultStbId);
										} else if (Constants.connectStbPlatform
												.equals("hz2")) {
											XMPPMain
													.getInstance()
													.sendXmppMessage(
															"0",
															Tools
																	.parsePlayUrl(
																			new String(
																					Constants.vodPlayUrlHz2),
																			data,
																			"1",
																			data.bitrate),
															"0",
															Constants.xmppToUser,
															Constants.defaultStbId);
										} else if (Constants.connectStbPlatform
												.equals("zj2")) {
											XMPPMain
													.getInstance()
													.sendXmppMessage(
															"0",
															Tools
																	.parsePlayUrl(
																			new String(
																					Constants.vodPlayUrlZj2),
																			data,
																			"1",
																			data.bitrate),
															"0",
															Constants.xmppToUser,
															Constants.defaultStbId);
										}
										// After an XMPP send, the handler is told with message
										// 12321.
										if (handler != null) {
											handler
													.sendEmptyMessage(12321);
										}

									}

									else {
										// Other platforms play over HTTP. The request and its
										// PlayBuild are created once and reused, and the builder
										// reports to the handler.
										if (request == null) {
											request = new HttpRequest();

										}
										if (playBuild == null) {
											playBuild = new PlayBuild();
											playBuild.handler = handler;
										}
										request.curBuild = playBuild;
										// Builds the POST body. Any common parameters come first
										// with their first character dropped. For example, an
										// empty common part, id 42 and box S give
										// "switch_type=2&switch_info=42&item_index=1&stb_id=S"
										// when the item has episodes.
										StringBuffer sb = new StringBuffer();
										if (Tools.getCommonParam().trim()
												.equals("")) {
											sb.append("switch_type=2");
										} else {
											sb.append(Tools
													.getCommonParam()
													.substring(1));
											sb.append("&switch_type=2");
										}

										sb.append("&switch_info="
												+ data.id);
										// item indx
										if (data.episodes_num != null
												&& !data.episodes_num
														.equals("null")
												&& !data.episodes_num
														.equals("0")) {
											// item_index is 1 when episodes_num is set and is
											// neither "null" nor "0", and 0 otherwise.
											sb
													.append("&item_index="
															+ 1);
										} else {
											sb
													.append("&item_index="
															+ 0);
										}
										sb.append("&stb_id="
												+ Constants.defaultStbId);
										request.setPostData(sb.toString());
										request.RequestData(null);
										MyProgressDialog.display(cont);

									}
								}
							}
						} else {
							MobclickAgent.onEvent(MyApplication.context,
									"dianbo_list_item");
							Lotuseed.onEvent("dianbo_list_item");
							lastClickId = data.id;
							lastClickTime = System.currentTimeMillis();
							Message ms = Message.obtain();
							ms.what = 67899;
							ms.obj = data;
							handler.sendMessageDelayed(ms, 620);
						}
					}
				}
			});

		}
		return v;
	}

	/**
	 * Confirm in the bind prompt: closes it, logs the event and opens panel 19.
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
	/**
	 * Cancel in the bind prompt only logs the event and closes the dialog.
	 */
	private View.OnClickListener cancellistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			ddialog.dismiss();
		}

	};
	/**
	 * Cancel in the box chooser logs and closes it. selectData stays set but nothing plays.
	 */
	private View.OnClickListener listdialogcancel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			listdialog.dismiss();
		}

	};
	/**
	 * Created on the first box choice of platform "2", "hz2" or "zj2", then reused for each later
	 * choice.
	 */
	private HttpRequest getUrl2Request = null;
	private Zhejiang2PlayUrlBuild url2Build = null;
	/**
	 * Handles a choice in the box chooser. position indexes the parallel arrays in Constants (ids,
	 * names, platforms, region ids and permission flags). The choice is saved both in preferences
	 * and in Constants before the pending item plays.
	 */
	private AdapterView.OnItemClickListener clicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			listdialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");
			if (selectData != null) {

				// Only the "2"/"hz2"/"zj2" and "3"/"hz3"/"zj3" groups act. Any other platform only
				// sets stbDeal below.
				String platform = Constants.stbPlatforms[position];
				Constants.isRefleshLiveList = true;
				if (platform != null
						&& (platform.equals("2") || platform.equals("hz2") || platform
								.equals("zj2"))) {
					MainActivity actv = (MainActivity) PanelManage.getInstance()
							.getPanel(1).getActivity();
					// Each value is written to preferences and to Constants, so the chosen box
					// stays the default for later taps and later runs.
					StoragePreference.ShareInstance().put(
							"store_default_stb_id",
							Constants.stbIds[position]);
					StoragePreference.ShareInstance().put(
							"connectStbName",
							Constants.stbNames[position]);
					Constants.defaultStbId = Constants.stbIds[position];
					Constants.connectStbName = Constants.stbNames[position];
					StoragePreference.ShareInstance().put(
							"connectStbPlatform",
							Constants.stbPlatforms[position]);
					StoragePreference.ShareInstance().put(
							"connectStbRegionId",
							Constants.stbRegionIds[position]);
					Constants.connectStbPlatform = Constants.stbPlatforms[position];
					Constants.connectStbRegionId = Constants.stbRegionIds[position];
					StoragePreference.ShareInstance().put(
							"connectStbAllowAlbum",
							"" + Constants.allowAlbums[position]);
					StoragePreference.ShareInstance().put(
							"connectStbAllowRecord",
							"" + Constants.allowRecords[position]);
					StoragePreference.ShareInstance().put(
							"connectStbAllowFavorite",
							"" + Constants.allowFavorites[position]);
					Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
					Constants.connectStbAllowRecord = Constants.allowRecords[position];
					Constants.connectStbAllowFavorite = Constants.allowFavorites[position];

					actv.setStbName(Constants.connectStbName);
					// Requests with the new stb_id through Zhejiang2PlayUrlBuild, whose result
					// goes to the handler.
					if (getUrl2Request == null) {
						getUrl2Request = new HttpRequest();

					}
					if (url2Build == null) {
						url2Build = new Zhejiang2PlayUrlBuild();
						url2Build.handler = handler;
					}
					getUrl2Request.curBuild = url2Build;
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("stb_id", Constants.defaultStbId);
					getUrl2Request.RequestData(map);
					// When the box platform differs from the item's platform, the box is logged
					// into over XMPP and the panel is popped. Nothing plays, and stbDeal is not
					// set.
					if (platform != null
							&& !platform.equals(selectData.platform)) {
						ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
						XMPPMain.getInstance().getXmppInfoAndLogin(handler,
								Constants.defaultStbId);

						PanelManage.getInstance().PopView(null);
						return;
					}

					String ind = selectData.episodes_num;
					if (ind != null && !ind.equals("null") && !ind.equals("0")) {
						if (ind.equals("1")) {
							ind = "0";
						}
					}

					// Uses the URL template of the chosen platform, "2", "hz2" or "zj2".
					XMPPMain.getInstance().sendXmppMessage(
							"0",
							Tools
									.parsePlayUrl(new String(
											platform.equals("hz2") ? Constants.vodPlayUrlHz2
													: platform.equals("zj2") ? Constants.vodPlayUrlZj2
															: Constants.vodPlayUrl2), selectData,
											"1", selectData.bitrate), "0",
							Constants.xmppToUser, Constants.defaultStbId);
					// Same notice to the handler as after a direct XMPP play.
					if (handler != null) {
						handler.sendEmptyMessage(12321);
					}

				} else if (platform != null
						&& (platform.equals("3") || platform.equals("hz3") || platform
								.equals("zj3"))) {
					MainActivity actv = (MainActivity) PanelManage.getInstance()
							.getPanel(1).getActivity();
					StoragePreference.ShareInstance().put(
							"store_default_stb_id",
							Constants.stbIds[position]);
					StoragePreference.ShareInstance().put(
							"connectStbName",
							Constants.stbNames[position]);
					Constants.defaultStbId = Constants.stbIds[position];
					Constants.connectStbName = Constants.stbNames[position];
					StoragePreference.ShareInstance().put(
							"connectStbPlatform",
							Constants.stbPlatforms[position]);
					StoragePreference.ShareInstance().put(
							"connectStbRegionId",
							Constants.stbRegionIds[position]);
					Constants.connectStbPlatform = Constants.stbPlatforms[position];
					Constants.connectStbRegionId = Constants.stbRegionIds[position];
					StoragePreference.ShareInstance().put(
							"connectStbAllowAlbum",
							"" + Constants.allowAlbums[position]);
					StoragePreference.ShareInstance().put(
							"connectStbAllowRecord",
							"" + Constants.allowRecords[position]);
					StoragePreference.ShareInstance().put(
							"connectStbAllowFavorite",
							"" + Constants.allowFavorites[position]);
					Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
					Constants.connectStbAllowRecord = Constants.allowRecords[position];
					Constants.connectStbAllowFavorite = Constants.allowFavorites[position];

					actv.setStbName(Constants.connectStbName);
					// For this group, a platform mismatch posts a box login request with the box
					// id instead of playing. The panel is popped and the method returns before
					// stbDeal is set.
					if (platform != null
							&& !platform.equals(selectData.platform)) {
						ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
						HttpRequest loginStbRequest = new HttpRequest();
						StbLoginBuild mStbLoginBuild = new StbLoginBuild();
						mStbLoginBuild.handler = handler;
						loginStbRequest.curBuild = mStbLoginBuild;

						StringBuffer sb = new StringBuffer();
						if (Tools.getCommonParam().trim().equals("")) {
							sb.append("id=" + Constants.defaultStbId);
						} else {
							sb.append(Tools.getCommonParam().substring(1));
							sb.append("&id=" + Constants.defaultStbId);
						}
						loginStbRequest.setPostData(sb.toString());
						loginStbRequest.RequestData(null);
						PanelManage.getInstance().PopView(null);
						return;
					}
					// Same HTTP play request as in the tap handler, built from selectData and the
					// newly chosen box.
					if (request == null) {
						request = new HttpRequest();
					}
					if (playBuild == null) {
						playBuild = new PlayBuild();
						playBuild.handler = handler;
					}
					request.curBuild = playBuild;
					StringBuffer sb = new StringBuffer();
					if (Tools.getCommonParam().trim().equals("")) {
						sb.append("switch_type=2");
					} else {
						sb.append(Tools.getCommonParam().substring(1));
						sb.append("&switch_type=2");
					}

					sb.append("&switch_info=" + selectData.id);
					// item indx
					if (selectData.episodes_num != null
							&& !selectData.episodes_num.equals("null")
							&& !selectData.episodes_num.equals("0")) {
						sb.append("&item_index=" + 1);
					} else {
						sb.append("&item_index=" + 0);
					}
					sb.append("&stb_id=" + Constants.defaultStbId);
					request.setPostData(sb.toString());
					request.RequestData(null);
					MyProgressDialog.display(cont);

				}
				// Reached after playing or for unmatched platforms, but not after either early
				// return on a platform mismatch.
				Constants.stbDeal = true;
			}

		}
	};

	/**
	 * Views of one item row, found once when the row is inflated and kept as the row's tag.
	 */
	class ViewHolder {

		ImageView dibble_pic = null;
		ImageView fav_icon = null;

		ImageView dibble_arraw = null;
		TextView fav_num = null;
		TextView name = null;
		TextView desc = null;

	}

}

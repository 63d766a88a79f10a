/*
 * Backs a list whose first row is a header, either a cover flow of featured items or a category
 * gallery chosen by setDataModel, and whose other rows show the VOD items in mList. A single tap
 * on an item posts message 67899 to the handler after a delay, and a second tap on the same item
 * within 600 ms cancels that message and plays the item on the connected set-top box instead. Play
 * goes out as an XMPP message for platforms "2", "hz2" and "zj2", and otherwise as an HTTP post
 * built with PlayBuild. When no box is bound, or none is chosen yet, dialogs lead the user to bind
 * one or pick one. Item image views are kept in map by list index, so that once setScrolling has
 * stopped getView from downloading, downloadImg can load thumbnails for a range.
 */
package rca.rc.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rca.rc.andriod.DibbleActivity;
import rca.rc.andriod.MainActivity;
import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.component.CoverFlow;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyImagePageLayout;
import rca.rc.android.component.MyListDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.PlayBuild;
import rca.rc.android.requestbuild.VodsListBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.TimeTools;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

/**
 * Row 0 is always the header and row n shows mList element n-1, so every count and index here is
 * offset by one.
 */
public class DibbleAdapter extends BaseAdapter {
	/**
	 * Equals mList.size() + 1, or 1 when the list is null, so the header row is always present.
	 */
	private int size = 0;
	private LayoutInflater mInflater = null;
	private List<VodDO> mList = null;
	private ImageMgr mImageMgr = null;
	/**
	 * While true, getView starts each row's thumbnail download itself; setScrolling turns this off
	 * for good and leaves loading to downloadImg.
	 */
	private boolean initial = true;
	private CoverFlowAdapter coverIFlowAdapter = null;
	/**
	 * Sentinel tag set on the header view, so that getView never reuses a header as an item row.
	 */
	private Object first = null;
	private VodsGalleryAdapter galleryAdapter = null;
	private Gallery gallery = null;
	private String[] galleryStr = null;
	private Handler handler = null;
	private String[] ids = null;
	private VodsListBuild vBuild = null;
	private List<VodDO> clist = null;
	/**
	 * Double-tap state: the id and time of the last single tap. Both are reset to 0 and -1 after a
	 * play, so a third tap starts a new pair.
	 */
	private int lastClickId = 0;
	private long lastClickTime = 0;
	private PlayBuild playBuild = null;
	private HttpRequest request = null;

	/**
	 * Receives the delayed 67899 single-tap message and 0x3021 after an XMPP play. It is also
	 * handed to PlayBuild and to the gallery adapter.
	 */
	private Handler hd = null;
	private MyDialog dialog = null;
	private Context cont;
	private PlayInterface playCont;
	private AlertDialog.Builder builder = null;
	private MediaPlayer mMediaPlayer = null;
	private ImageMgr mPersistImageMgr = null;
	/**
	 * When true, the next header build resets the gallery selection to 0 and clears the flag.
	 */
	private boolean change = false;
	/**
	 * Maps a list index, not a row position, to the ImageView last bound for it; downloadImg reads
	 * it.
	 */
	private HashMap<Integer, ImageView> map = null;
	private AlertDialog dlg = null;
	HttpRequest galleryRequest = null;
	private MyAlertDialog ddialog = null;
	private MyListDialog listdialog = null;
	/**
	 * The item tapped for play while no default box was set; clicklistener plays it once a box is
	 * chosen.
	 */
	private VodDO selectData = null;

	/**
	 * Confirms the bind prompt by dismissing it and pushing panel 19.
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
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			ddialog.dismiss();
		}
	};
	/**
	 * Closes the box picker without choosing a box, so nothing is stored or played.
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
	 * The position picks one entry from the parallel arrays Constants.stbIds, stbNames,
	 * stbPlatforms, stbRegionIds, allowAlbums, allowRecords and allowFavorites. Each choice is
	 * written both to StoragePreference and to the matching Constants field.
	 */
	private AdapterView.OnItemClickListener clicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			listdialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");
			if (selectData != null) {
				// The platform of the chosen box, compared with the selected item's platform to
				// decide between XMPP play and HTTP play.
				String platform = Constants.stbPlatforms[position];
				Constants.isRefleshLiveList = true;
				MainActivity actv;
				// When the selected item is on platform "2" and the chosen box is on "3", "hz3" or "zj3", or
				// the item is not on "2" and the box is "2", only a toast is shown. Nothing is
				// stored, nothing is sent, and stbDeal stays unchanged.
				if (selectData.platform != null
						&& selectData.platform.equals("2")) {
					if (platform != null && (platform.equals("3") || platform.equals("hz3") || platform.equals("zj3"))) {
						ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
						return;
					}
					// The activity of panel 1 is cast to MainActivity so that the header can show
					// the new box name.
					actv = (MainActivity) PanelManage.getInstance().getPanel(1)
							.getActivity();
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

					// The boolean flags are stored as strings by concatenating them with "".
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
					// The URL template is picked from the box platform: "hz2" uses vodPlayUrlHz2,
					// "zj2" uses vodPlayUrlZj2, and any other value uses vodPlayUrl2.
					XMPPMain.getInstance().sendXmppMessage("0",
							Tools.parsePlayUrl(new String("hz2".equals(platform) ? Constants.vodPlayUrlHz2
									: "zj2".equals(platform) ? Constants.vodPlayUrlZj2 : Constants.vodPlayUrl2), selectData, "1",
									"1600000"), "0", Constants.xmppToUser, Constants.defaultStbId);
					if (hd != null) {
						hd.sendEmptyMessage(0x3021);
					}
				} else {
					if (platform != null && platform.equals("2")) {
						ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
						return;
					}
					actv = (MainActivity) PanelManage.getInstance().getPanel(1)
							.getActivity();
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
					// Both objects are created lazily and shared with the item click path;
					// playBuild gets the handler only when it is first created.
					if (request == null) {
						request = new HttpRequest();
					}
					if (playBuild == null) {
						playBuild = new PlayBuild();
						playBuild.handler = hd;
					}
					request.curBuild = playBuild;
					StringBuffer sb = new StringBuffer();
					// substring(1) drops the first character of the common parameters, so a value
					// of "&k=v" gives a body that starts "k=v&switch_type=2".
					if (Tools.getCommonParam().trim().equals("")) {
						sb.append("switch_type=2");
					} else {
						sb.append(Tools.getCommonParam().substring(1));
						sb.append("&switch_type=2");
					}
					sb.append("&switch_info=" + selectData.id);
					// Series get item_index=1. A null value, the literal string "null" and "0" all
					// count as having no episodes.
					if (selectData.episodes_num != null
							&& !selectData.episodes_num.equals("null")
							&& !selectData.episodes_num.equals("0")) {
						sb.append("&item_index=1");
					} else {
						sb.append("&item_index=0");
					}
					sb.append("&stb_id=" + Constants.defaultStbId);
					request.setPostData(sb.toString());
					request.RequestData(null);
					MyProgressDialog.display(cont);
				}
				// Reached only when one of the two branches went on to store the box, not after a
				// toast-only return.
				Constants.stbDeal = true;
			}
		}
	};

	View coverView = null;
	MyImagePageLayout myImagePages = null;
	HorizontalScrollView horizontalScrollView = null;
	LinearLayout.LayoutParams par = null;
	LinearLayout.LayoutParams par1 = null;

	/**
	 * The size rule matches setData. The cover flow adapter is built once here, and setCoverFlow
	 * later refreshes it.
	 */
	public DibbleAdapter(LayoutInflater inflater, ImageMgr imageMgr,
			ImageMgr persistImageMgr, Handler handler, List<VodDO> list,
			VodsListBuild build, List<VodDO> coverList, Context context,
			PlayInterface playcont) {
		mInflater = inflater;
		mList = list;
		mImageMgr = imageMgr;
		mPersistImageMgr = persistImageMgr;
		hd = handler;
		if (mList != null) {
			size = list.size() + 1;
		} else {
			size = 1;
		}

		map = new HashMap<Integer, ImageView>();

		first = new Object();
		vBuild = build;
		clist = coverList;
		cont = context;
		playCont = playcont;
		coverIFlowAdapter = new CoverFlowAdapter(MyApplication.context,
				coverList, mPersistImageMgr);
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * Only swaps the list and recomputes size; the caller must notify the view for the change to
	 * show.
	 */
	public void setData(List<VodDO> list) {
		mList = list;
		if (mList != null) {
			size = list.size() + 1;
		} else {
			size = 1;
		}
	}

	public void setScrolling() {
		initial = false;
	}

	public PlayBuild getBuild() {
		return playBuild;
	}

	/**
	 * Updates the cover adapter and clist together, so that a header tap indexes the same list the
	 * cover flow is showing.
	 */
	public void setCoverFlow(List<VodDO> list) {
		coverIFlowAdapter.setData(list);
		clist = list;
	}

	/**
	 * Stored here and read the next time getView builds the header row.
	 */
	public void setGalleryData(String[] galleryStrs, String[] ids,
			boolean changed) {
		this.galleryStr = galleryStrs;
		this.ids = ids;
		change = changed;
	}

	public static final int gallery_model = 0;
	public static final int coverflow_model = 1;
	private boolean isGallery = false;

	/**
	 * Values other than the two constants leave the mode unchanged. The default is cover flow,
	 * because isGallery starts false.
	 */
	public void setDataModel(int model) {
		if (model == gallery_model) {
			isGallery = true;
		} else if (model == coverflow_model) {
			isGallery = false;
		}
	}

	/**
	 * First clears the background of every mapped view, then loads thumbnails for list indices
	 * from fromPos-2 up to toPos-1. For example, fromPos 5 and toPos 9 load indices 3 to 8.
	 */
	public void downloadImg(int fromPos, int toPos) {
		Iterator<Map.Entry<Integer, ImageView>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, ImageView> entry = iter.next();
			int key = entry.getKey();
			ImageView val = entry.getValue();
			if (val != null) {
				val.setBackgroundDrawable(null);
			}
		}
		// Starts two indices early and clamps at 0, so fromPos 1 starts at index 0.
		int i = fromPos - 2;
		if (i < 0)
			i = 0;
		if (mList != null) {
			for (; i < toPos; i++) {
				// Skips indices beyond either the list or the number of mapped views.
				if (i < mList.size() && i < map.size()) {
					if (mList.get(i).albums != null
							&& !mList.get(i).albums.isEmpty()
							&& mList.get(i).albums.get(0).thumb_url != null
							&& !mList.get(i).albums.get(0).thumb_url.equals("")) {
						mImageMgr.setImageNode("http://vod-images.example/"
								+ mList.get(i).albums.get(0).thumb_url, map
								.get(i));
						mImageMgr.downloadImage();
					}
				}
			}
		}
	}

	/**
	 * Empties the map and drops it.
	 */
	public void clear() {
		if (map != null) {
			map.clear();
			map = null;
		}
	}

	/**
	 * Always null; rows are read from mList directly.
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
		ViewHolder viewHolder;
		// The header is inflated again on every call; convertView is never reused for row 0.
		if (position == 0) {
			if (isGallery == false) {
				convertView = mInflater.inflate(R.layout.coverflow, null);
				CoverFlow coverFlow = (CoverFlow) convertView
						.findViewById(R.id.coverflow_ly);
				coverFlow
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								MobclickAgent.onEvent(MyApplication.context,
										"dianbo_list_tj_haibao");
								Lotuseed.onEvent("dianbo_list_tj_haibao");
								Bundle bd = new Bundle();
								bd.putString("schedule_id", ""
										+ clist.get(position).id);
								bd.putSerializable("dibble_detail",
										(Serializable) clist.get(position));
								PanelManage.getInstance().PushView(7, bd);
							}
						});
				coverFlow.setAdapter(coverIFlowAdapter);
				// Negative spacing makes neighbouring covers overlap.
				coverFlow.setSpacing(-60);
				if (clist != null) {
					// Centres the selection: 6 covers select index 2, and 7 covers select index 3.
					coverFlow.setSelection(
							clist.size() % 2 == 0 ? clist.size() / 2 - 1
									: clist.size() / 2, true);
				}
				coverFlow.setAnimationDuration(1000);
			} else {
				convertView = mInflater.inflate(R.layout.vods_gallery, null);
				// The gallery adapter is created once; later header builds only push new data into
				// it.
				if (galleryAdapter == null) {
					galleryAdapter = new VodsGalleryAdapter(
							MyApplication.context, galleryStr, ids, hd,
							vBuild);
				}
				((Gallery)convertView).setAdapter(galleryAdapter);
				galleryAdapter.setData(galleryStr, ids);
				((Gallery)convertView)
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							// 当本GALLERY中被点击的时候
							@Override
							public void onItemClick(AdapterView<?> p,
									View v, int vid, long id) {
								MobclickAgent.onEvent(MyApplication.context,
										"dianbo_secondary_category");
								Lotuseed.onEvent("dianbo_secondary_category");
								// The tapped cell carries the category value in its own tag and
								// its index in the tag of its first child TextView.
								String vdo = (String) v.getTag();
								LinearLayout ly = (LinearLayout) v;
								View mv = ly.getChildAt(0);
								TextView tv = (TextView) mv;

								int i = (Integer) tv.getTag();
								String name = tv.getText().toString();
								if (galleryRequest == null) {
									galleryRequest = new HttpRequest();
								}

								DibbleActivity.isRefresh = true;
								galleryRequest.curBuild = vBuild;
								HashMap<String, Object> paramVod = new HashMap<String, Object>();
								paramVod.put("cate", vdo);
								// Asks for the category's list for the connected platform, falling
								// back to "2" when none is set.
								if (Constants.connectStbPlatform != null
										&& !Constants.connectStbPlatform
												.equals("")) {
									paramVod.put("platform",
											Constants.connectStbPlatform);
								} else {
									paramVod.put("platform", "2");
								}
								galleryRequest.RequestData(paramVod);

								galleryAdapter.setSelectedName(name);
								galleryAdapter.setIndex(i);
							}
						});
				// Keeps the current gallery index unless new gallery data set the change flag.
				int idx = galleryAdapter.getIndex();
				if (ids != null) {
					if (change) {
						change = false;
						galleryAdapter.setIndex(0);
						((Gallery)convertView).setSelection(0, true);
					} else {
						galleryAdapter.setIndex(idx);
						((Gallery)convertView).setSelection(idx, true);
					}
				}

				galleryAdapter.notifyDataSetChanged();
			}
			convertView.setTag(first);
		} else {
			// A fresh row is built when there is nothing to reuse or the recycled view is the
			// header.
			if (convertView == null || convertView.getTag() == first) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dibble_item, null);
				viewHolder.dibble_pic = (ImageView) convertView
						.findViewById(R.id.dibble_item_pic);
				viewHolder.dibble_arraw = (ImageView) convertView
						.findViewById(R.id.dibble_item_arraw);
				viewHolder.fav_icon = (ImageView) convertView
						.findViewById(R.id.dibble_item_fav_pic);
				viewHolder.fav_num = (TextView) convertView
						.findViewById(R.id.dibble_item_fav_num);
				viewHolder.desc = (TextView) convertView
						.findViewById(R.id.dibble_item_desc);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.dibble_item_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Recycled rows get the placeholder back before any new image arrives, so an old
			// thumbnail does not stay visible.
			viewHolder.dibble_pic
					.setBackgroundResource(R.drawable.rainbow_dibble);

			// Row position minus one gives the list index, because row 0 is the header.
			final VodDO data = mList.get(position - 1);
			if (data != null) {
				viewHolder.name.setText(data.name);
				viewHolder.fav_num.setText("" + data.fav_count);
				viewHolder.desc.setText(data.description);
				if (data.albums != null
						&& data.albums.get(0).thumb_url != null
						&& !data.albums.get(0).thumb_url.equals("")) {
					// The tag holds the full image URL, or "" when there is no thumbnail. In both
					// cases the view is registered in map for downloadImg.
					viewHolder.dibble_pic.setTag("http://vod-images.example/"
							+ data.albums.get(0).thumb_url);
					map.put(position - 1, viewHolder.dibble_pic);
				} else {
					viewHolder.dibble_pic.setTag("");
					map.put(position - 1, viewHolder.dibble_pic);
				}
				// Downloads happen here only until setScrolling is called.
				if (initial) {
					if (data.albums != null && data.albums.get(0).thumb_url != null) {
						if (!data.albums.get(0).thumb_url.equals("")) {
							mImageMgr
									.setImageNode("http://vod-images.example/"
											+ data.albums.get(0).thumb_url,
											viewHolder.dibble_pic);
							mImageMgr.downloadImage();
						}
					}
				}
			}
			// A new listener is set on each bind so that it captures this row's data.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isConnected = NetWork
							.isNetworkAvailable(MyApplication.context);
					if (!isConnected) {
						ShowMessage.TostMsg("网络故障，请检查网络");
						return;
					}
					// a second click on the same item within 600 ms plays it
					if (data.id == lastClickId
							&& Math.abs(lastClickTime
									- System.currentTimeMillis()) < 600) {
						hd.removeMessages(67899, data);
						MobclickAgent.onEvent(MyApplication.context,
								"dianbo_detail_tv");
						Lotuseed.onEvent("dianbo_detail_tv");
						MobclickAgent.onEvent(MyApplication.context,
								"dianbo_detail_tv", TimeTools
										.getDateDayCurrTimeStr(System
												.currentTimeMillis()));
						Lotuseed.onEvent("dianbo_detail_tv", TimeTools
								.getDateDayCurrTimeStr(System
										.currentTimeMillis()));
						// Items on platform "www" open the detail panel instead of playing on a
						// box.
						if (data.platform != null
								&& data.platform.equals("www")) {
							Bundle bd = new Bundle();
							bd.putString("schedule_id", "" + data.id);
							bd.putSerializable("dibble_detail", data);
							PanelManage.getInstance().PushView(7, bd);
						} else {
							// A null stbIds array means no boxes are bound, so the user is asked
							// to bind one.
							if (Constants.stbIds == null) {
								if (ddialog == null) {
									ddialog = new MyAlertDialog(cont,
											R.style.dialog, "没有可用的机顶盒",
											"您还没有绑定任何一台机顶盒,希望现在就绑定吗?", "确定",
											"取消", oklistener, cancellistener);
								}
								ddialog.show();
							} else {
								// Plays a sound when the volume is above zero, and otherwise
								// vibrates for 100 ms.
								if (Tools.getVolume() > 0) {
									if (mMediaPlayer == null) {
										mMediaPlayer = MediaPlayer.create(cont,
												R.raw.playsound);
									}
									mMediaPlayer.start();
								} else {
									Vibrator vibrator = (Vibrator) MyApplication.context
											.getSystemService(Context.VIBRATOR_SERVICE);
									vibrator.vibrate(100);
								}
								lastClickId = 0;
								lastClickTime = -1;
								try {
									// A copy of the item is kept in Constants.playTempVod. A
									// failed clone is only logged, and play still goes ahead.
									Constants.playTempVod = (VodDO) data.clone();
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
								// An empty default box id opens the box picker, and clicklistener
								// finishes the play for selectData.
								if (Constants.defaultStbId.equals("")) {
									MobclickAgent.onEvent(
											MyApplication.context,
											"fc_jdh_pv");
									Lotuseed.onEvent("fc_jdh_pv");
									selectData = data;
									if (listdialog == null) {
										listdialog = new MyListDialog(cont,
												mInflater, R.style.dialog,
												"选择一个机顶盒", "暂不连接",
												clicklistener, listdialogcancel);
									}
									listdialog.show();
								} else {
									// Platforms "2", "hz2" and "zj2" take XMPP play, each with its
									// own URL template; after sending, 0x3021 is posted to the
									// handler.
									if (Constants.connectStbPlatform != null
											&& (Constants.connectStbPlatform
													.equals("2")
											|| Constants.connectStbPlatform
													.equals("hz2")
											|| Constants.connectStbPlatform
													.equals("zj2"))) {
										if (Constants.connectStbPlatform
												.equals("2")) {
											XMPPMain
													.getInstance()
													.sendXmppMessage(
															"0",
															Tools.parsePlayUrl(
																	new String(
																			Constants.vodPlayUrl2),
																	data,
																	"1",
																	"1600000"),
															"0",
															Constants.xmppToUser,
															Constants.defaultStbId);
										} else if (Constants.connectStbPlatform
												.equals("hz2")) {
											XMPPMain
													.getInstance()
													.sendXmppMessage(
															"0",
															Tools.parsePlayUrl(
																	new String(
																			Constants.vodPlayUrlHz2),
																	data,
																	"1",
																	"1600000"),
															"0",
															Constants.xmppToUser,
															Constants.defaultStbId);
										} else if (Constants.connectStbPlatform
												.equals("zj2")) {
											XMPPMain
													.getInstance()
													.sendXmppMessage(
															"0",
															Tools.parsePlayUrl(
																	new String(
																			Constants.vodPlayUrlZj2),
																	data,
																	"1",
																	"1600000"),
															"0",
															Constants.xmppToUser,
															Constants.defaultStbId);
										}
										if (hd != null) {
											hd.sendEmptyMessage(0x3021);
										}
									} else {
										// Every other platform uses the same HTTP play request as
										// clicklistener, with a progress dialog shown until a
										// response comes.
										if (request == null) {
											request = new HttpRequest();
										}
										if (playBuild == null) {
											playBuild = new PlayBuild();
											playBuild.handler = hd;
										}
										request.curBuild = playBuild;
										StringBuffer sb = new StringBuffer();
										if (Tools.getCommonParam().trim()
												.equals("")) {
											sb.append("switch_type=2");
										} else {
											sb.append(Tools.getCommonParam()
													.substring(1));
											sb.append("&switch_type=2");
										}
										sb.append("&switch_info=" + data.id);
										if (data.episodes_num != null
												&& !data.episodes_num
														.equals("null")
												&& !data.episodes_num
														.equals("0")) {
											sb.append("&item_index=1");
										} else {
											sb.append("&item_index=0");
										}
										sb.append("&stb_id="
												+ Constants.defaultStbId);
										request.setPostData(sb.toString());
										request.RequestData(null);
										MyProgressDialog.display(cont);
									}
								}
							}
						}
					} else {
						// A single tap logs a different analytics event for cover flow mode and
						// gallery mode.
						if (!isGallery) {
							MobclickAgent.onEvent(MyApplication.context,
									"dianbo_list_tj_list");
							Lotuseed.onEvent("dianbo_list_tj_list");
						} else {
							MobclickAgent.onEvent(MyApplication.context,
									"dianbo_list_item");
							Lotuseed.onEvent("dianbo_list_item");
						}
						lastClickId = data.id;
						lastClickTime = System.currentTimeMillis();
						Message ms = Message.obtain();
						ms.what = 67899;
						ms.obj = data;
						// The 620 ms delay is just longer than the 600 ms double-tap window, so a
						// second tap can remove this message before it is handled.
						hd.sendMessageDelayed(ms, 620);
					}
				}
			});

		}
		return convertView;
	}

	/**
	 * Holds one item row's views, so that a recycled row skips the findViewById lookups.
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

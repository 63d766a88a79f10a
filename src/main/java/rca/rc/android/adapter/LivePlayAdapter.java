/*
 * Builds a scrolling detail view for one live channel: row 0 is a header built from the
 * LiveListDO, and each later row renders one LivePlayListDO post as HTML with clickable links. The
 * header's TV button follows one of three paths: a bind prompt when no boxes exist, a box picker
 * when none is the default, or a channel switch sent at once. After a box is picked, the live list
 * is requested for its platform and region. MyInHandler then looks up the channel's switch id and
 * sends it over XMPP or as an HTTP post. The caller's Handler in hd receives play results and the
 * numeric message codes posted here, and the static fields of Constants hold the shared box state.
 */
package rca.rc.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.platform.httpconnect.WasuWebUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import rca.rc.andriod.MainActivity;
import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.component.ActorsLayout;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyListDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.ScrollForeverTextView;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ActorDO;
import rca.rc.android.model.LiveListDO;
import rca.rc.android.model.LivePlayListDO;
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

/**
 * 直播详情
 */
public class LivePlayAdapter extends BaseAdapter{
	
	/**
	 * Number of rows, counting the header. It stays 1 until setData supplies posts.
	 */
	private int size = 1;
	private LayoutInflater mInflater = null;
	private List<LivePlayListDO> mList = null;
	private ImageMgr mImageMgr = null;
	private LiveListDO mLiveDO = null;
	/**
	 * Set to false by setScrolling.
	 */
	private boolean initial = true;
	private List<ActorDO> actors = null;
	private PlayBuild playBuild = null;
	private Handler hd = null;
	private HttpRequest request = null;
	private Context context = null;
	private MyDialog dialog = null;
	private AlertDialog.Builder builder = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Records that the user expanded the description, so a rebuilt header keeps the full text
	 * instead of collapsing back to four lines.
	 */
	private boolean flag = false;
	private AlertDialog dlg = null;
	private MyListDialog listdialog = null;
	private HttpRequest liveRequest = null;
	private GetLiveListBuild getLiveBuild = null;
	/**
	 * Platform of the box picked in the list dialog. MyInHandler reads it later to choose XMPP or
	 * HTTP for the switch.
	 */
	private String platform = "";
	/**
	 * Channel id captured when a box is picked, so the live-list reply can be searched for the
	 * matching entry.
	 */
	private int liveId = 0;
	private MyInHandler inHandler = null;
	/**
	 * Confirms the no-box prompt: dismisses it, logs an analytics event and pushes panel 19
	 * through PanelManage.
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
	 * Declines the no-box prompt. It logs the same cancel event as listdialogcancel.
	 */
	private View.OnClickListener cancellistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			ddialog.dismiss();
		}
	};
	
	private View.OnClickListener listdialogcancel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			listdialog.dismiss();
		}
	};
	
	/**
	 * Box chosen from the picker. The position indexes the parallel Constants.stb* and allow*
	 * arrays, which must have equal lengths. Each value is written both to preferences and to
	 * Constants, so the choice becomes the default now and persists after a restart.
	 */
	private AdapterView.OnItemClickListener clicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			listdialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");
			MainActivity actv = (MainActivity)PanelManage.getInstance().getPanel(1).getActivity();
			StoragePreference.ShareInstance().put("store_default_stb_id", Constants.stbIds[position]);
			StoragePreference.ShareInstance().put("connectStbName", Constants.stbNames[position]);
			Constants.defaultStbId = Constants.stbIds[position];
			Constants.connectStbName = Constants.stbNames[position];
			platform = Constants.stbPlatforms[position];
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
			// The channel id is saved before the request so the reply can be matched to this
			// channel.
			liveId = mLiveDO.channelId;
			// The handler, the request and the builder are each created once and reused on every
			// later pick.
			if(inHandler == null)
			{
				inHandler = new MyInHandler();
			}
			if(liveRequest == null)
			{
				liveRequest = new HttpRequest();
			}
			if(getLiveBuild == null)
			{
				getLiveBuild = new GetLiveListBuild();
				// MyInHandler accepts only messages whose what equals this builder's hashCode, so
				// the builder must keep the same instance and carry inHandler as its handler.
				getLiveBuild.handler = inHandler;
			}
			liveRequest.curBuild = getLiveBuild;
			HashMap<String, Object> param = new HashMap<String, Object>();
			// The live list is fetched for the newly chosen box's platform and region. Its entries
			// supply the switch id that box needs.
			param.put("platform", Constants.connectStbPlatform);
			param.put("region_id", Constants.connectStbRegionId);
			liveRequest.RequestData(param);
			Constants.stbDeal = true;
		}
		
	};
	
	/**
	 * Handles the live-list reply that follows a box pick. It acts only when msg.what matches
	 * getLiveBuild's hashCode and arg1 is 10001; any other what shows a failure toast, while a
	 * matching what with another arg1 does nothing.
	 */
	private class MyInHandler extends Handler
	{
		public MyInHandler()
		{
			
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(getLiveBuild != null && (msg.what == getLiveBuild.hashCode()))
			{
				switch (msg.arg1) {
				case 10001:
				{
					// Flags the live list for refresh, because it was just refetched for a
					// possibly different box.
					Constants.isRefleshLiveList = true;
					if(msg.obj != null)
					{
						@SuppressWarnings("unchecked")
						List<LiveListDO> dataList = (List<LiveListDO>) msg.obj;
						String wasuId = "";
						int len = dataList.size();
						// Linear scan where the first matching channelId wins. For example, with
						// liveId 5 and entries with ids 3 then 5, wasuId comes from the second
						// entry.
						for(int i = 0;i < len;i ++)
						{
							if(dataList.get(i).channelId == liveId)
							{
								wasuId = dataList.get(i).wasuLiveId;
								break;
							}
						}
						// A null or empty id means the channel is absent from the new box's list,
						// so a toast is shown and nothing is sent.
						if(wasuId != null && !wasuId.equals(""))
						{
							// v2 boxes switch channel over XMPP, v3 boxes over HTTP
							if(platform != null &&(platform.equals("2") || platform.equals("hz2") || platform.equals("zj2")))
							{
								XMPPMain.getInstance().sendXmppRemoteCode("CHANNEL", wasuId, Constants.xmppToUser, Constants.defaultStbId);
								MyLog.Loge("Key_Channel", "---"+wasuId);
							}else if(platform != null && (platform.equals("3") || platform.equals("hz3") || platform.equals("zj3")))
							{
								if(request == null)
								{
									request = new HttpRequest();
								}
								if(playBuild == null)
								{
									playBuild = new PlayBuild();
									// The play result goes to the caller's handler, not to
									// MyInHandler. The builder is created once, so the handler in
									// hd at that moment is kept.
									playBuild.handler = hd;
								}
								request.curBuild = playBuild;
								StringBuffer sb = new StringBuffer();
								// getCommonParam's first character is dropped before the common
								// part is joined. If it returned "&a=1", the body would be
								// "a=1&switch_type=1&switch_info=X&stb_id=Y".
								if(Tools.getCommonParam().trim().equals(""))
								{
									sb.append("switch_type=1");
								}else
								{
									sb.append(Tools.getCommonParam().substring(1));
									sb.append("&switch_type=1");
								}
								sb.append("&switch_info=" + wasuId);
								sb.append("&stb_id=" + Constants.defaultStbId);
								request.setPostData(sb.toString());
								request.RequestData(null);
								// The progress dialog opens after the request is issued.
								MyProgressDialog.display(context);
							}
						}else
						{
							ShowMessage.TostMsg("抱歉,没有找到频道号");
						}
					}else
					{
						ShowMessage.TostMsg("抱歉,播放失败");
					}
					break;
				}
				}
			}else
			{
				ShowMessage.TostMsg("抱歉,播放失败");
			}
		}
	}
	
	private String bigImgUrl = "";
	private HorizontalScrollView live_play_actors_scrl = null;
	
	/**
	 * Stores the collaborators only. size is forced to 1, so just the header shows until setData
	 * is called.
	 */
	public LivePlayAdapter(LayoutInflater inflater,ImageMgr imageMgr,Handler handler,LiveListDO liveDO,List<LivePlayListDO> list,Context cont)
	{
		mInflater = inflater;
		mList = list;
		mImageMgr = imageMgr;
		size = 1;
		hd = handler;
		mLiveDO = liveDO;
		context = cont;
	}
	
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row count becomes posts plus one header; for example, 3 posts give 4 rows. A null list
	 * leaves size unchanged while clearing mList.
	 */
	public void setData(List<LivePlayListDO> list)
	{
		mList = list;
		if(list != null)
			size = list.size() + 1;
	}
	
	public void setScrolling()
	{
		initial = false;
	}
	
	public void setActor(List<ActorDO> act)
	{
		actors = act;
	}
	
	public void downloadImg(int fst,int lst)
	{
	}
	
	/**
	 * Null until the first HTTP channel switch creates the builder.
	 */
	public PlayBuild getBuild()
	{
		return playBuild;
	}
	
	public void destory()
	{
	}
	
	/**
	 * Stops the image manager's downloads, for example while the list is scrolling.
	 */
	public void lockImageDownload()
	{
		mImageMgr.stop();
	}
	
	/**
	 * Empty until row 0 has been built, because getView derives the URL there.
	 */
	public String getImageUrl()
	{
		return bigImgUrl;
	}
	
	private MyAlertDialog ddialog = null;

	/**
	 * Both branches inflate a fresh view and ignore convertView. Row 0 is the channel header; row
	 * n shows post n-1.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(position == 0)
		{
			convertView = mInflater.inflate(R.layout.live_play, null);
			ActorsLayout actorLy = (ActorsLayout) convertView.findViewById(R.id.live_play_actorsLy);
			ImageView during = (ImageView) convertView.findViewById(R.id.live_play_during);
			TextView live_play_actor_introd = (TextView) convertView.findViewById(R.id.live_play_actor_introd);
			RelativeLayout live_play_largePic_ly = (RelativeLayout) convertView.findViewById(R.id.live_play_largePic_ly);
			// The picture box is as wide as the screen minus 20dp on each side, and three quarters
			// as tall. At density 3 on a 1080px screen, 40dp is 120px, giving a height of 960*3/4
			// = 720.
			LinearLayout.LayoutParams picparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(Constants.screen_width - Tools.dip2px(context, 40)) * 3 / 4);
			picparam.leftMargin = Tools.dip2px(context, 20);
			picparam.rightMargin = Tools.dip2px(context, 20);
			picparam.topMargin = Tools.dip2px(context, 15);
			live_play_largePic_ly.setLayoutParams(picparam);
			live_play_actors_scrl = (HorizontalScrollView) convertView.findViewById(R.id.live_play_actors_scrl);
			// The cast label and the scroller are hidden when there are no actors, and otherwise
			// labelled with the actor count.
			if(actors == null || actors.size() == 0)
			{
				live_play_actor_introd.setVisibility(View.GONE);
				live_play_actors_scrl.setVisibility(View.GONE);
			}else
			{
				live_play_actor_introd.setText("演员表(" + actors.size() + ")");
				live_play_actors_scrl.setVisibility(View.VISIBLE);
				live_play_actor_introd.setVisibility(View.VISIBLE);
				actorLy.init(MyApplication.context, actors,mImageMgr);
			}
			final TextView live_play_intro = (TextView) convertView.findViewById(R.id.live_play_intro);
			TextView channel = (TextView) convertView.findViewById(R.id.live_play_channel);
			channel.setText(mLiveDO.name);
			ScrollForeverTextView show = (ScrollForeverTextView) convertView.findViewById(R.id.live_play_show);
			show.setText(mLiveDO.title);
			ImageView largePic = (ImageView) convertView.findViewById(R.id.live_play_largePic);
			ImageView channelPic = (ImageView) convertView.findViewById(R.id.live_play_channel_pic);
			// The progress bar is sized only while the show is airing. now is divided by 1000 to
			// compare it with the start and end times in seconds.
			if((mLiveDO.now / 1000) > mLiveDO.showTime && (mLiveDO.now / 1000) <= mLiveDO.endTime)
			{
				BigDecimal b1 = new BigDecimal(Double.toString(mLiveDO.now / 1000 - mLiveDO.showTime));
				BigDecimal b2 = new BigDecimal(Double.toString(mLiveDO.endTime - mLiveDO.showTime));
				// Elapsed fraction, rounded half-down to three decimals. For a show from 1000 to
				// 4600 with now at 2800s, the fraction is 1800/3600 = 0.5.
				double rslt = b1.divide(b2,3,BigDecimal.ROUND_HALF_DOWN).doubleValue();
				// The bar spans the screen width minus 60dp, scaled by the fraction. With width
				// 1080 and 60dp = 180px, a fraction of 0.5 gives 450px; the minimum length is 1px.
				int length = (int) ((Constants.screen_width - Tools.dip2px(MyApplication.context, 60)) * rslt);
				if(length <= 0)
				{
					length = 1;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.bottomMargin = Tools.dip2px(MyApplication.context, 10);
				params.leftMargin = Tools.dip2px(MyApplication.context, 10);
				during.setLayoutParams(params);
			}
			RelativeLayout play = (RelativeLayout)convertView.findViewById(R.id.live_play_playontv);
			// Checks run in order: network, then whether any box exists, then whether a default
			// box is set, and only then is the channel sent to the current box.
			play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MyApplication.context, "zhibo_detail_tv");
					Lotuseed.onEvent("zhibo_detail_tv");
					// The same event is logged a second time, tagged with the current date-time
					// string.
					MobclickAgent.onEvent(MyApplication.context, "zhibo_detail_tv",TimeTools.getDateDayCurrTimeStr(System.currentTimeMillis()));
					Lotuseed.onEvent("zhibo_detail_tv",TimeTools.getDateDayCurrTimeStr(System.currentTimeMillis()));
					if(!NetWork.isNetworkAvailable(MyApplication.context))
					{
						ShowMessage.TostMsg("网络故障，请检查网络");
						return;
					}
					if(Constants.stbIds == null)
					{
						// Each dialog is built once, on the first click, and reused afterward.
						if(ddialog == null)
						{
							ddialog = new MyAlertDialog(LivePlayAdapter.this.context, R.style.dialog, "没有可用的机顶盒", "您还没有绑定任何一台机顶盒,希望现在就绑定吗?", "确定", "取消", oklistener, cancellistener);
						}
						ddialog.show();
					}else if(Constants.defaultStbId.equals(""))
					{
						MobclickAgent.onEvent(MyApplication.context, "fc_jdh_pv");
						Lotuseed.onEvent("fc_jdh_pv");
						
						if(listdialog == null)
						{
							listdialog = new MyListDialog(LivePlayAdapter.this.context, LivePlayAdapter.this.mInflater, R.style.dialog, "选择一个机顶盒", "暂不连接", clicklistener, listdialogcancel);
						}
						listdialog.show();
					}else
					{
						// Gives feedback before sending: a sound when the volume is above zero,
						// otherwise a 100 ms vibration.
						if(Tools.getVolume() > 0)
						{
							if(mMediaPlayer == null)
							{
								mMediaPlayer = MediaPlayer.create(LivePlayAdapter.this.context, R.raw.playsound);
							}
							mMediaPlayer.start();
						}else
						{
							final Vibrator vibrator = (Vibrator) MyApplication.context
									.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(100);
						}
						
						if(hd != null)
						{
							// Tells the caller's handler, with code 5678901, that a TV play was
							// triggered.
							hd.sendEmptyMessage(5678901);
						}
						if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2")))
						{
							XMPPMain.getInstance().sendXmppRemoteCode("CHANNEL", mLiveDO.wasuLiveId, Constants.xmppToUser, Constants.defaultStbId);
							MyLog.Loge("Key_Channel", "---"+mLiveDO.wasuLiveId);
						}else
						{
							if(request == null)
							{
								request = new HttpRequest();
							}
							if(playBuild == null)
							{
								playBuild = new PlayBuild();
								playBuild.handler = hd;
							}
							request.curBuild = playBuild;
							StringBuffer sb = new StringBuffer();
							if(Tools.getCommonParam().trim().equals(""))
							{
								sb.append("switch_type=1");
							}else
							{
								sb.append(Tools.getCommonParam().substring(1));
								sb.append("&switch_type=1");
							}
							sb.append("&switch_info=" + mLiveDO.wasuLiveId);
							sb.append("&stb_id=" + Constants.defaultStbId);
							request.setPostData(sb.toString());
							request.RequestData(null);
							MyProgressDialog.display(context);
						}
					}
				}
			});
			RelativeLayout playOnPhone = (RelativeLayout)convertView.findViewById(R.id.live_play_playonphone);
			// Plays on the phone through the url computed below while the header was built. The
			// click does nothing when no assets are loaded or the url is empty.
			playOnPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MyApplication.context, "zhibo_detail_mobile");
					Lotuseed.onEvent("zhibo_detail_mobile");
					if(Constants.livePlayAsset != null && Constants.livePlayAsset.size() > 0)
					{
						if(url != null && !url.equals(""))
						{
							MyProgressDialog.display(context);
							// The address is resolved on a worker thread, and the result is handed
							// back through hd with what 190909. If an IOException occurs, trueUrl
							// stays "" and that empty string is still sent.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									String ctype = "application/x-www-form-urlencoded;charset=UTF-8";
									String trueUrl = "";
									try {
										trueUrl = WasuWebUtils.doPostReturnAsStreamForLocation(url, ctype, null, 10000, 3000);
									} catch (IOException e) {
										e.printStackTrace();
									}
									MyLog.Loge("ewewewewewewe", trueUrl);
									Message msg = Message.obtain();
									msg.what = 190909;
									msg.obj = trueUrl;
									hd.sendMessage(msg);
								}
							}).start();
						}
					}
				}
			});
			// The phone button is hidden when no asset list is loaded. Otherwise url is reset on
			// every header build so a previous channel's address is not reused.
			if(Constants.livePlayAsset == null || Constants.livePlayAsset.size() == 0)
			{
				playOnPhone.setVisibility(View.GONE);
			}else
			{
				int len = Constants.livePlayAsset.size();
				url = "";
				for(int i = 0;i < len;i ++)
				{
					String tempName = "";
					String cid = "";
					// An asset matches when its English name contains "_common" and, with every
					// "_common" removed, equals the channel's wasuMliveCid. For example,
					// "abc_common" matches cid "abc"; the first match supplies url.
					if((Constants.livePlayAsset.get(i).getAsset_english_name()) != null && Constants.livePlayAsset.get(i).getAsset_english_name().contains("_common"))
					{
						tempName = Constants.livePlayAsset.get(i).getAsset_english_name().replace("_common", "");
						cid = mLiveDO.wasuMliveCid;
						if(tempName.equals(cid))
						{
							url = Constants.livePlayAsset.get(i).getNormal_play();
							break;
						}
					}
				}
				// No match, or a server value of the literal text "null", also hides the button.
				if(url == null || url.equals("") || url.equals("null"))
				{
					playOnPhone.setVisibility(View.GONE);
					
				}
				
			}
			final TextView intro = (TextView) convertView.findViewById(R.id.live_play_intro_content);
			final FrameLayout more = (FrameLayout) convertView.findViewById(R.id.live_play_moreintro);
			// Estimates line count by measuring the description at 14sp against the screen width
			// minus 20dp, truncating the result. For example, 4000px of text at 1020px per line
			// gives 3, so no "more" control appears.
			if(mLiveDO.desc != null && !mLiveDO.desc.equals("null") && !mLiveDO.desc.equals(""))
			{
				Paint textPaint = new Paint();
				textPaint.setTextSize(Tools.sp2px(14, Constants.scaledDensity));
				float textw = textPaint.measureText(mLiveDO.desc);
				int singleWidth = Constants.screen_width - Tools.dip2px(context, 20);
				int count = (int)(textw / singleWidth);
				// At four or more estimated full lines, the text collapses to four lines with a
				// "more" control, unless it was already expanded.
				if(count >= 4)
				{
					if(flag)
					{
						intro.setMaxLines(1000);
						more.setVisibility(View.GONE);
					}else
					{
						intro.setMaxLines(4);
						more.setVisibility(View.VISIBLE);
					}
				}else
				{
					more.setVisibility(View.GONE);
				}
				intro.setText(mLiveDO.desc);
			}else
			{
				intro.setVisibility(View.GONE);
				live_play_intro.setVisibility(View.GONE);
				more.setVisibility(View.GONE);
			}
			more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MyApplication.context, "zhibo_detail_mobile_jq");
					Lotuseed.onEvent("zhibo_detail_mobile_jq");
					 intro.setMaxLines(1000);
					 // Setting flag keeps the text expanded when getView rebuilds the header.
					 flag = true;
					 v.setVisibility(View.GONE);
				}
			});
			TextView live_play_weibo = (TextView) convertView.findViewById(R.id.live_play_weibo);
			// The posts heading appears only when at least one post row follows.
			if(size > 1)
			{
				live_play_weibo.setVisibility(View.VISIBLE);
			}else
			{
				live_play_weibo.setVisibility(View.GONE);
			}
			// The large image's URL comes from replacing every "small" in the screenshot URL with
			// "large". The value is kept for getImageUrl.
			bigImgUrl = mLiveDO.screenShotUrl.replace("small", "large");
			mImageMgr.setImageNode(bigImgUrl, largePic);
			mImageMgr.downloadImage();
			// The channel logo's path is appended to a fixed media host before it is queued.
			mImageMgr.setImageNode("http://media.example/" + mLiveDO.imageUrl,channelPic);
			mImageMgr.downloadImage();
			
		}else
		{
			LivePlayListDO playDO = null;
			// Post rows are offset by one, because row 0 is the header.
			if(mList != null && mList.get(position - 1) != null)
			{
				playDO = mList.get(position - 1);
			}
			if(playDO != null)
			{
				convertView = mInflater.inflate(R.layout.live_play_weibo_item, null);
				ImageView live_weibo_pic = (ImageView) convertView.findViewById(R.id.live_play_weibo_pic);
				TextView live_weibo_title = (TextView) convertView.findViewById(R.id.live_play_weibo_content_title);
				TextView live_weibo_content = (TextView) convertView.findViewById(R.id.live_play_weibo_content);
				TextView live_weibo_time = (TextView) convertView.findViewById(R.id.live_play_weibo_time);
				final ImageView thumb = (ImageView) convertView.findViewById(R.id.live_play_weibo_img);
				live_weibo_title.setText(playDO.name);
				Document doc = Jsoup.parse(playDO.text);
				String[] indxs = null;
				String[] links = null;
				// Each anchor's text and href are recorded, and the anchor is replaced with a
				// plain text node. Html.fromHtml then produces bare text, and the links are
				// re-added below with this screen's colour.
				Elements hrefs = doc.getElementsByTag("a");
				int i = 0;
				if(hrefs != null && hrefs.size() > 0)
				{
					int llen = hrefs.size();
					indxs = new String[llen];
					links = new String[llen];
					for(i = 0;i < llen;i ++)
					{
						indxs[i] = hrefs.get(i).text();
						links[i] = hrefs.get(i).attr("href");
						Node hre = new TextNode(hrefs.get(i).text());
						hrefs.get(i).replaceWith(hre);
						
					}
				}
				Elements fonts = doc.getElementsByTag("font");
				if(fonts != null && fonts.size() > 0)
				{
					int llen = fonts.size();
					for(i = 0;i < llen;i ++)
					{
						// Every font colour in the post is overwritten with one fixed colour, so
						// the post's own colours are not shown.
						fonts.get(i).attr("color", "#b8c5d0");
					}
				}
				SpannableString sp = new SpannableString(Html.fromHtml(doc.toString()));
				if(indxs != null && indxs.length > 0)
				{
					// Each link span is placed at the first occurrence of its text in the rendered
					// string. Two links with the same text are therefore both applied to that
					// first occurrence.
					for(int j = 0;j < indxs.length;j ++)
					{
						sp.setSpan(new URLSpan(links[j]), sp.toString().indexOf(indxs[j]), (sp.toString().indexOf(indxs[j]) + indxs[j].length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						sp.setSpan(new ForegroundColorSpan(Color.parseColor("#00aaff")), sp.toString().indexOf(indxs[j]), (sp.toString().indexOf(indxs[j]) + indxs[j].length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
				live_weibo_content.setText(sp);
				// Without this movement method, the URLSpans would be drawn but not clickable.
				live_weibo_content.setMovementMethod(LinkMovementMethod.getInstance());
				live_weibo_time.setText(TimeTools.getDateTimeStr(playDO.ts));
				mImageMgr.setImageNode(playDO.head_url, live_weibo_pic);
				mImageMgr.downloadImage();
				// The thumbnail is shown only when both the thumbnail and the original URL are
				// non-empty. The original URL is stored in the view's tag, and the click reads it
				// from there.
				if(playDO.thumbimg != null && !playDO.thumbimg.equals("") && playDO.origimg != null && !playDO.origimg.equals(""))
				{
					thumb.setTag(playDO.origimg);
					thumb.setVisibility(View.VISIBLE);
					thumb.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(final View v) {
							// Opens a full-screen, focusable popup that loads the original image
							// over a translucent black background.
							layout = mInflater.inflate(R.layout.image_alert,null);
							popup = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
							ImageView imageView = (ImageView) layout.findViewById(R.id.image_body);
							imageView.setTag("original");
							imageView.setBackgroundColor(Color.parseColor("#b0000000"));
							mImageMgr.setImageNode(v.getTag().toString(), imageView);
							mImageMgr.downloadImage();
							imageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Tapping the image closes the popup, clears the field and
									// sends code 198090 to the caller's handler.
									if(popup != null)
									{
										popup.dismiss();
										popup = null;
									}
									if(hd != null)
									{
										hd.sendEmptyMessage(198090);
									}
								}
							});
							popup.setBackgroundDrawable(new BitmapDrawable());
							popup.showAtLocation(v, Gravity.CENTER, 0, 0);
						}
					});
					mImageMgr.setImageNode(playDO.thumbimg,thumb);
					mImageMgr.downloadImage();
				}
			}
		}
		return convertView;
	}
	
	/**
	 * layout and popup hold the enlarged-image popup that is currently open. Each thumbnail click
	 * replaces them.
	 */
	View layout = null;
	private PopupWindow popup = null;
	/**
	 * Phone-play address found for this channel while the header was built. The playOnPhone click
	 * and its worker thread read it.
	 */
	String url = "";
	
}

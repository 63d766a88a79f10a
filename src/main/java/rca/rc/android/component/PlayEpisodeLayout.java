/*
 * Renders one page of up to eighteen episode buttons for a video, six per row, and turns a tap on
 * a button into a play command for the user's set-top box. A tap checks the network, then whether
 * any box is bound and whether a default box is chosen, and then opens a bind prompt, opens a box
 * picker, or sends the play request. Boxes on platform "2", "hz2" or "zj2" get an XMPP message
 * built from a URL template; other boxes get an HTTP POST through a reused PlayBuild. State is
 * shared through static Constants fields, chiefly episodeNum, which marks the selected button
 * across pages, and the chosen-box fields the picker writes.
 */
package rca.rc.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rca.rc.andriod.MainActivity;
import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.GetWWWPlayUrlBuild;
import rca.rc.android.requestbuild.PlayBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

public class PlayEpisodeLayout extends LinearLayout{
	private VodDO vodd = null;
	private HttpRequest request = null;
	private PlayBuild playBuild = null;
	private Handler handl = null;
	private Context cont = null;
	/**
	 * Caller-owned list that init appends every button to; clicks reset every button in it, so one
	 * list shared by several pages keeps a single episode highlighted.
	 */
	private List<Button> btList = null;
	/**
	 * May be null; it is created from the raw click sound on the first tap that needs it and
	 * reused afterwards.
	 */
	private MediaPlayer mMediaPlayer = null;
	private AlertDialog.Builder builder = null;
	/**
	 * Outer dialog this layout sits in, dismissed before the bind prompt appears; it stays null
	 * when the layout is built from XML.
	 */
	private MyDialog dialog = null;
    private AlertDialog dlg = null;
    private MyAlertDialog ddialog = null;
    private MyListDialog listdialog = null;
    /**
     * Button of the most recent tap; the box picker's handler reads its tag to know which episode
     * to play once a box is chosen.
     */
    private Button dialogbutton = null;
    private HttpRequest wwwPlayUrlRequest = null;
    private GetWWWPlayUrlBuild getWWWPlayUrlBuild = null;
	/**
	 * A null media player is accepted here because one is created on demand.
	 */
	public PlayEpisodeLayout(Context context,MediaPlayer mediaPlayer,MyDialog dlg) {
		super(context);
		MyLog.Loge("PlayEpisodeLayout 1", "");
		mMediaPlayer = mediaPlayer;
		dialog = dlg;
	}
	/**
	 * The inflation constructor leaves the media player and outer dialog null.
	 */
	public PlayEpisodeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		MyLog.Loge("PlayEpisodeLayout 2", "");
	}
	
	/**
	 * Clears and rebuilds the grid starting at episode number index, and must run before any tap,
	 * since the click handlers read vodd, cont and btList set here; episodes_num must parse as an
	 * integer or parseInt throws.
	 */
	public void init(Context context,VodDO vod,int index,Handler handler,List<Button> btlist) {
		handl = handler;
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		vodd = vod;
		cont = context;
		// Six buttons and seven 15dp gaps fill the screen width: a 1080 px screen at 3x density
		// gives (1080 - 45*7)/6 = 127 px per button, and a height of 127*10/13 = 97 px.
		int singleWidth = (Constants.screen_width-(Tools.dip2px(MyApplication.context, (float)15)*7))/6;
		btList = btlist; 
		int len = Integer.parseInt(vod.episodes_num);
		int count = 0;
		int lines = 0;
		// A page holds at most 18 episodes, numbered index through index+count-1: with 20 episodes
		// and index 1, 19 >= 17 gives 18 buttons (1 to 18); with index 19, 20-19+1 gives 2 buttons
		// (19 and 20).
		if(len-index >= 17){
			count = 18;
		}else{
			count = len-index+1;
		}
		// Row count is count/6 rounded up, so 2 buttons give one row and 18 give three.
		if(count%6 == 0){
			lines = count/6;
		}else{
			lines = count/6+1;
		}
		// lp serves the second and later rows with a 20dp top margin; lp1 serves the first row
		// with 10dp.
		LayoutParams lp = new LayoutParams(singleWidth, (singleWidth*10)/13);
		lp.leftMargin = Tools.dip2px(MyApplication.context, (float)15);
		lp.topMargin = Tools.dip2px(MyApplication.context, (float)20);
		
		LayoutParams lp1 = new LayoutParams(singleWidth, (singleWidth*10)/13);
		lp1.leftMargin = Tools.dip2px(MyApplication.context, (float)15);
		lp1.topMargin = Tools.dip2px(MyApplication.context, (float)10);
		for(int i=0;i<lines;i++){
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// The last row holds only the remainder: a count of 8 gives a row of 6, then a row of
			// 2.
			int rest = count-i*6;
			for(int j=0;j<(rest>=6?6:rest);j++){
				Button bt = new Button(context);
				bt.setText(""+(i*6+j+index));
				bt.setTextSize(15.0f);
				// The tag keeps the episode number so the label can be restored after the selected
				// style blanks it.
				bt.setTag(i*6+j+index);
				bt.setTextColor(Color.parseColor("#272c2e"));
				bt.setBackgroundResource(R.drawable.episode_bg);
				// With no episode chosen yet, only the first button of a page starting below 18 is
				// marked selected; otherwise the button matching episodeNum is.
				if(Constants.episodeNum.equals("")){
					if(i==0 && j==0 && index<18){
						bt.setBackgroundResource(R.drawable.episode_select_bg);
						bt.setText("");
					}
				}else{
					if(Constants.episodeNum.equals(""+(i*6+j+index)))
					{
							bt.setBackgroundResource(R.drawable.episode_select_bg);
							bt.setText("");
					}
				}
				if(i==0){
					bt.setLayoutParams(lp1);
				}else{
					bt.setLayoutParams(lp);
				}
				bt.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Without a network the tap only shows a toast.
						if (!NetWork.isNetworkAvailable(MyApplication.context)) {
							ShowMessage.TostMsg("网络故障，请检查网络");
						}else{
							dialogbutton = (Button)v;
							// With no bound boxes, the outer dialog closes and a bind prompt
							// opens; the prompt is created once and reused.
							if(Constants.stbIds == null){
								if(dialog != null){
									dialog.dismiss();
								}
								if(ddialog == null){
									ddialog = new MyAlertDialog(cont, R.style.dialog, "没有可用的机顶盒",
											"您还没有绑定任何一台机顶盒,希望现在就绑定吗?",
											"绑定", "取消", oklistener, cancellistener);
							    }
								ddialog.show();
							}else{
								// A default box exists, so the tap plays at once; without one, the
								// box picker opens instead.
								if(!Constants.defaultStbId.equals("")){
									// Feedback is the click sound when the volume is above zero,
									// otherwise a 100 ms vibration.
									if(Tools.getVolume()>0){
										if (mMediaPlayer == null){
											mMediaPlayer = MediaPlayer.create(cont,R.raw.playsound);
										}
										mMediaPlayer.start();
						            }else{
						            	Vibrator vi = (Vibrator)cont.getSystemService(Context.VIBRATOR_SERVICE);
						            	vi.vibrate(100);
						            }
									// Every listed button returns to its number and plain
									// background before the tapped one is marked.
									int size = btList.size();
									for(int k=0;k<size;k++){
										btList.get(k).setText(btList.get(k).getTag()+"");
										btList.get(k).setBackgroundResource(R.drawable.episode_bg);
									}
									((Button)v).setText("");
									((Button)v).setBackgroundResource(R.drawable.episode_select_bg);
									// These platforms take the play command over XMPP, using the
									// template for the connected box's platform, then return so
									// that no HTTP request is sent.
									if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2")||Constants.connectStbPlatform.equals("zj2"))){
											Constants.episodeNum = ((Button)v).getTag().toString();
											if(Constants.connectStbPlatform.equals("2")){
												XMPPMain.getInstance().sendXmppMessage("0",Tools.parsePlayUrl(new String(Constants.vodPlayUrl2), vodd, dialogbutton.getTag().toString(),Constants.bitrate), "0",Constants.xmppToUser,Constants.defaultStbId);
											}else if(Constants.connectStbPlatform.equals("hz2")){
												XMPPMain.getInstance().sendXmppMessage("0",Tools.parsePlayUrl(new String(Constants.vodPlayUrlHz2), vodd, dialogbutton.getTag().toString(),Constants.bitrate), "0",Constants.xmppToUser,Constants.defaultStbId);
											}else if(Constants.connectStbPlatform.equals("zj2")){
												XMPPMain.getInstance().sendXmppMessage("0",Tools.parsePlayUrl(new String(Constants.vodPlayUrlZj2), vodd, dialogbutton.getTag().toString(),Constants.bitrate), "0",Constants.xmppToUser,Constants.defaultStbId);
											}
											return;
									}
									
									// The request and PlayBuild are created once per layout and
									// then reused; playBuild.handler is copied from handl only at
									// creation, so a later init with another handler does not
									// change it.
									if(request == null){	
									    request = new HttpRequest();
								    }
								    if(playBuild == null){
								    	playBuild = new PlayBuild();
								    	playBuild.handler = handl;
								    }
								    request.curBuild = playBuild;
								    Constants.episodeNum = ((Button)v).getTag().toString();
								    StringBuffer sb = new StringBuffer();
								    // The body is the common parameters minus their first
								    // character, then switch_type=2, the video id, the episode and
								    // the default box id.
								    if (Tools.getCommonParam().trim().equals("")) {
					                   	sb.append("switch_type=" + 2);
									}else{
										sb.append(Tools.getCommonParam().substring(1));
										sb.append("&switch_type=" + 2);
									}
									sb.append("&switch_info=" + vodd.id);
									// Series send the tapped number as item_index; a missing,
									// "null", "1" or "0" episode count sends 0.
									if(vodd.episodes_num != null && !vodd.episodes_num.equals("null") && !vodd.episodes_num.equals("1") && !vodd.episodes_num.equals("0")) {
										sb.append("&item_index=" + ((Button)v).getTag().toString());
									}else{
										sb.append("&item_index=0");
									}
									sb.append("&stb_id="+Constants.defaultStbId);
								    request.setPostData(sb.toString());
								    request.RequestData(null);
								}else{
									// With no default box, the event is logged and the user picks
									// a box; clicklistener handles the choice.
									MobclickAgent.onEvent(MyApplication.context, "fc_jdh_pv");
	                				Lotuseed.onEvent("fc_jdh_pv");
									if(listdialog == null){
										listdialog = new MyListDialog(cont, LayoutInflater.from(cont), R.style.dialog, "选择一个机顶盒", "暂不连接", clicklistener,
												listdialogcancel);
									}
							    	listdialog.show();
								}
							}
						}
					}
				});
				btList.add(bt);
				ll.addView(bt);
			}
			addView(ll);
		}
	}
	
	/**
	 * Confirming the bind prompt closes it and pushes panel 19.
	 */
	private android.view.View.OnClickListener oklistener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ddialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_ok");
			Lotuseed.onEvent("fc_jdh_ok");
			PanelManage.getInstance().PushView(19, null);
		}
	};
	
	private android.view.View.OnClickListener cancellistener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ddialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
		}
	};
	
	/**
	 * Closes the box picker without changing the chosen box.
	 */
	private android.view.View.OnClickListener listdialogcancel = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
			Lotuseed.onEvent("fc_jdh_cancel");
			listdialog.dismiss();
		}
	};
	
	/**
	 * Handles a box picked from the list; position indexes each parallel Constants box array (ids,
	 * names, platforms, region ids, permissions), so these must stay aligned with the picker rows.
	 */
	private AdapterView.OnItemClickListener clicklistener = new AdapterView.OnItemClickListener() {
    	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			listdialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
			Lotuseed.onEvent("jdh_lj");
			// dialogbutton is set by the tap that opened the picker; if it is null, nothing
			// happens.
			if(dialogbutton != null){
				Constants.isRefleshLiveList = true;
				String platform = Constants.stbPlatforms[position];
				if(Tools.getVolume()>0){
            		if (mMediaPlayer == null)
                	{
                		mMediaPlayer = MediaPlayer.create(cont,R.raw.playsound);
                	}
                	mMediaPlayer.start();// 开始播放
            	}else{
                	Vibrator vi = (Vibrator)cont.getSystemService(Context.VIBRATOR_SERVICE);
                	vi.vibrate(100);
                }
				
				// Every listed button returns to its unselected state, and this handler marks none
				// afterwards.
				int size = btList.size();
				for(int k=0;k<size;k++){
					btList.get(k).setText(btList.get(k).getTag()+"");
					btList.get(k).setBackgroundResource(R.drawable.episode_bg);
				}
				// Video and box must belong to the same platform family: a family-2 video with a
				// family-3 box, or the reverse, only shows a toast and returns, leaving the saved
				// box and stbDeal unchanged.
				if(vodd.platform != null && (vodd.platform.equals("2")||vodd.platform.equals("hz2")||vodd.platform.equals("zj2"))){
					if(platform != null && (platform.equals("3")||platform.equals("hz3")||platform.equals("zj3"))){
						ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
						return;
					}
                    MainActivity actv = (MainActivity) PanelManage.getInstance().getPanel(1).getActivity();
					
					// The choice is persisted and mirrored into Constants, so later taps find a
					// default box and skip the picker.
					StoragePreference.ShareInstance()
					.put("store_default_stb_id",
					Constants.stbIds[position]);
					StoragePreference.ShareInstance()
					.put("connectStbName",
							Constants.stbNames[position]);
					Constants.defaultStbId = Constants.stbIds[position];
					Constants.connectStbName = Constants.stbNames[position];
					StoragePreference.ShareInstance().put("connectStbPlatform",
							Constants.stbPlatforms[position]);
					StoragePreference.ShareInstance().put("connectStbRegionId",
							Constants.stbRegionIds[position]);
					Constants.connectStbPlatform = Constants.stbPlatforms[position];
					Constants.connectStbRegionId = Constants.stbRegionIds[position];
					
					StoragePreference.ShareInstance().put("connectStbAllowAlbum",
							""+Constants.allowAlbums[position]);
					StoragePreference.ShareInstance().put("connectStbAllowRecord",
							""+Constants.allowRecords[position]);
					StoragePreference.ShareInstance().put("connectStbAllowFavorite",
							""+Constants.allowFavorites[position]);
					Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
					Constants.connectStbAllowRecord = Constants.allowRecords[position];
					Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
					
					String s = Constants.stbOpenids[position];
					actv.setStbName(Constants.connectStbName);
					// This sends using the URL template of the chosen box's platform, as the direct-tap path does.
					XMPPMain.getInstance().sendXmppMessage("0",Tools.parsePlayUrl(new String("hz2".equals(platform) ? Constants.vodPlayUrlHz2 : ("zj2".equals(platform) ? Constants.vodPlayUrlZj2 : Constants.vodPlayUrl2)), vodd, dialogbutton.getTag().toString(),Constants.bitrate), "0",Constants.xmppToUser,Constants.defaultStbId);
				}else if(vodd.platform != null && (vodd.platform.equals("3")||vodd.platform.equals("hz3")||vodd.platform.equals("zj3"))){
					if(platform != null && (platform.equals("2")||platform.equals("hz2")||platform.equals("zj2"))){
						ShowMessage.TostMsg("您切换了机顶盒!已帮您同步了最新的节目单!");
						return;
					}
					
					MainActivity actv = (MainActivity) PanelManage.getInstance().getPanel(1).getActivity();
					
					StoragePreference.ShareInstance()
					.put("store_default_stb_id",
					Constants.stbIds[position]);
					StoragePreference.ShareInstance()
					.put("connectStbName",
							Constants.stbNames[position]);
					Constants.defaultStbId = Constants.stbIds[position];
					Constants.connectStbName = Constants.stbNames[position];
					StoragePreference.ShareInstance().put("connectStbPlatform",
							Constants.stbPlatforms[position]);
					StoragePreference.ShareInstance().put("connectStbRegionId",
							Constants.stbRegionIds[position]);
					Constants.connectStbPlatform = Constants.stbPlatforms[position];
					Constants.connectStbRegionId = Constants.stbRegionIds[position];
					
					StoragePreference.ShareInstance().put("connectStbAllowAlbum",
							""+Constants.allowAlbums[position]);
					StoragePreference.ShareInstance().put("connectStbAllowRecord",
							""+Constants.allowRecords[position]);
					StoragePreference.ShareInstance().put("connectStbAllowFavorite",
							""+Constants.allowFavorites[position]);
					Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
					Constants.connectStbAllowRecord = Constants.allowRecords[position];
					Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
					
					actv.setStbName(Constants.connectStbName);
					// Family-3 videos play through the same HTTP request as a direct tap, sent
					// with the newly chosen box id.
					if(request == null){	
					    request = new HttpRequest();
				    }
				    if(playBuild == null){
				    	playBuild = new PlayBuild();
				    	playBuild.handler = handl;
				    }
				    request.curBuild = playBuild;
				    Constants.episodeNum = dialogbutton.getTag().toString();
				    StringBuffer sb = new StringBuffer();
				    if (Tools.getCommonParam().trim().equals("")) {
	                   	sb.append("switch_type=" + 2);
					}else{
						sb.append(Tools.getCommonParam().substring(1));
						sb.append("&switch_type=" + 2);
					}
					sb.append("&switch_info=" + vodd.id);
					if(vodd.episodes_num != null && !vodd.episodes_num.equals("null") && !vodd.episodes_num.equals("1")&& !vodd.episodes_num.equals("0")) {
						sb.append("&item_index=" + dialogbutton.getTag().toString());
					}else{
						sb.append("&item_index=0");
					}
					sb.append("&stb_id="+Constants.defaultStbId);
				    request.setPostData(sb.toString());
				    request.RequestData(null);
				}else if(vodd.platform != null && vodd.platform.equals("www")){
					
				}
				// This is set in every branch except the two mismatch returns, including "www" and
				// a null platform, where nothing is sent.
				Constants.stbDeal = true;
			}
		}
	};

	/**
	 * Only requests a garbage collection; no fields are released here.
	 */
	public void destroy(){
		System.gc();
	}
	
	/**
	 * Logs when the layout is collected, then defers to the superclass.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		MyLog.Loge(getClass().toString(), "finalize");
		super.finalize();
	}

}

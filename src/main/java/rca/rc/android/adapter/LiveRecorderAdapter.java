/*
 * A list adapter that shows recorded programmes, each with a name, creation date and duration, and
 * a play button. Tapping play checks the network, gives a sound or vibration cue, and then
 * branches on set-top-box state held in Constants. With no boxes bound, it offers binding. With no
 * default box, it opens a picker whose item listener saves the chosen box and requests playback.
 * Otherwise it requests playback at once. Requests go through two lazily built HttpRequest/build
 * pairs that share the Handler passed to the constructor, so replies arrive on that Handler.
 */
package rca.rc.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import rca.rc.andriod.MainActivity;
import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyListDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.RecorderDO;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.GetRecordPlayUrlBuild;
import rca.rc.android.requestbuild.YunPlayBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.TimeTools;
import rca.rc.android.util.Tools;

/**
 * 录制节目adapter
 */
public class LiveRecorderAdapter extends BaseAdapter{
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		FrameLayout recorderPlay = null;
		TextView name = null;
		TextView time = null;
		TextView during = null;
	}
	
	/**
	 * Row count reported by getCount. Only the constructor and setData update it, so it can lag
	 * behind changes made directly to mList.
	 */
	private int size = 0;
	private LayoutInflater mInflater = null;
	private List<RecorderDO> mList = null;
	
	/**
	 * Given to each build when it is created, so replies from both request kinds are delivered
	 * here.
	 */
	private Handler hd = null;
	private YunPlayBuild playBuild = null;
	private HttpRequest request = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Owner context for the alert, list and progress dialogs.
	 */
	private Context cont = null;
	
	private AlertDialog.Builder builder = null;
	private MyListDialog listdialog = null;
	/**
	 * The recording whose play button opened the box picker, kept so clicklistener knows what to
	 * play once a box is picked.
	 */
	private RecorderDO dialogdata = null;
	
	/**
	 * Used for the content_id map request; created on first use and reused afterwards, as is its
	 * HttpRequest below.
	 */
	private GetRecordPlayUrlBuild getPlayUrlBuild = null;
	private HttpRequest getPlayUrlRequest = null;
	private MyAlertDialog ddialog = null;
	
	/**
	 * Bind action of the no-box alert: records analytics and asks PanelManage to push view 19.
	 */
	private View.OnClickListener oklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ddialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_ok");
	        Lotuseed.onEvent("fc_jdh_ok");
			PanelManage.getInstance().PushView(19,
					null);
		}
		
	};
	
	private View.OnClickListener cancellistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
	        Lotuseed.onEvent("fc_jdh_cancel");
			ddialog.dismiss();
		}
		
	};
	
	/**
	 * Cancel action of the box picker, which leaves the default box unchanged.
	 */
	private View.OnClickListener listdialogcancel = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(MyApplication.context, "fc_jdh_cancel");
	        Lotuseed.onEvent("fc_jdh_cancel");
			listdialog.dismiss();
		}
		
	};
	
	/**
	 * Runs when a box is picked. position indexes the parallel Constants arrays (stbIds, stbNames,
	 * stbPlatforms, and so on), so each array must hold at least position+1 entries in the same
	 * order.
	 */
	private AdapterView.OnItemClickListener clicklistener = new AdapterView.OnItemClickListener(){

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		listdialog.dismiss();
		MobclickAgent.onEvent(MyApplication.context, "jdh_lj");
	    Lotuseed.onEvent("jdh_lj");
		
		MobclickAgent.onEvent(MyApplication.context, "lz_item_tv");
	    Lotuseed.onEvent("lz_item_tv");
				
		// Set even when dialogdata is null, so the live list is flagged for refresh on every pick.
		Constants.isRefleshLiveList = true; 
		if(dialogdata != null){
							
			// Assumes panel 1's activity is a MainActivity; the cast throws otherwise.
			MainActivity actv = (MainActivity)PanelManage.getInstance().getPanel(1).getActivity();
		
			// Each value is saved to preferences and also copied into Constants, so the current
			// session and later launches see the same box.
			StoragePreference.ShareInstance().put("store_default_stb_id", Constants.stbIds[position]);
			StoragePreference.ShareInstance().put("connectStbName", Constants.stbNames[position]);
			Constants.defaultStbId = Constants.stbIds[position];
			Constants.connectStbName = Constants.stbNames[position];
			
			StoragePreference.ShareInstance().put("connectStbPlatform", Constants.stbPlatforms[position]);
			StoragePreference.ShareInstance().put("connectStbRegionId", Constants.stbRegionIds[position]);
			Constants.connectStbPlatform = Constants.stbPlatforms[position];
			Constants.connectStbRegionId = Constants.stbRegionIds[position];
			
			// The empty-string prefix turns each flag into its text form for storage.
			StoragePreference.ShareInstance().put("connectStbAllowAlbum", ""+Constants.allowAlbums[position]);
			StoragePreference.ShareInstance().put("connectStbAllowRecord", ""+Constants.allowRecords[position]);
			StoragePreference.ShareInstance().put("connectStbAllowFavorite", ""+Constants.allowFavorites[position]);
			Constants.connectStbAllowAlbum = Constants.allowAlbums[position];
			Constants.connectStbAllowRecord = Constants.allowRecords[position];
			Constants.connectStbAllowFavorite = Constants.allowFavorites[position];
			
			actv.setStbName(Constants.connectStbName);
			
			// Only the programme name is carried into playVod for the playback screen.
			VodDO vodObj = new VodDO();
			vodObj.name = dialogdata.programName;
			Constants.playVod = vodObj;
			
			// The platform codes "3", "hz3" and "zj3" use the posted YunPlayBuild request; every
			// other code uses the content_id map request. The direct-play path tests "2"-family
			// codes instead.
			if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("3") || Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform.equals("zj3"))){
				
				
				if(request == null){
					request = new HttpRequest();
				}
				
				// The handler is set only when the build is first created, so it keeps the Handler
				// from the constructor.
				if(playBuild == null){
					playBuild = new YunPlayBuild();
					playBuild.handler = hd;
				}
				request.curBuild = playBuild;
				
				StringBuffer sb = new StringBuffer();
							
				// Builds the POST body. When the common parameter string is not blank, its first
				// character is dropped. For example, "&a=1" with content 7 and box S becomes
				// "a=1&content_id=7&stb_id=S".
				if(Tools.getCommonParam().trim().equals("")){
					sb.append("content_id="+dialogdata.contentID);
				}else{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&content_id="+dialogdata.contentID);
				}
				
				
				sb.append("&stb_id="+Constants.defaultStbId);
				
				
				request.setPostData(sb.toString());
				request.RequestData(null);
				
				// Only the posted request shows a progress dialog.
				MyProgressDialog.display(cont);
				
			}else{
				
				if(getPlayUrlRequest == null){
					getPlayUrlRequest = new HttpRequest();
				}
				if(getPlayUrlBuild == null){
					getPlayUrlBuild = new GetRecordPlayUrlBuild();
					getPlayUrlBuild.handler = hd;
				}
				
				getPlayUrlRequest.curBuild = getPlayUrlBuild;
				
				HashMap<String,Object> param = new HashMap<String,Object>();
				param.put("content_id", dialogdata.contentID);
				
				getPlayUrlRequest.RequestData(param);
				
			}
			
			
			// Set after either request is issued.
			Constants.stbDeal = true;
		}
	  }
	};
	
	/**
	 * Stores the inflater, list, Handler and context. A null list gives zero rows.
	 */
	public LiveRecorderAdapter(LayoutInflater inflater,ImageMgr imageMgr,Handler hd,List<RecorderDO> list,View playView,Context context){
		// 初始化分配对象句柄
		mInflater = inflater;
        this.mList = list;
        this.hd = hd;
        this.cont = context;
        
        if (list != null){
        	size = list.size();
        } else {
        	size = 0;
        }      
	}
	
	
	@Override
	public int getCount() {
		return size;
	}

	/**
	 * Replaces the rows. Callers must call notifyDataSetChanged themselves for the list to redraw.
	 */
	public void setData(List<RecorderDO> list){
		this.mList = list;
		if (list != null){
        	size = list.size();
        } else {
        	size = 0;
        }      
	}
	
	/**
	 * Returns null until the first posted play request creates the build.
	 */
	public YunPlayBuild getBuild(){
		return playBuild;
	}
	
	/**
	 * Returns null until the first content_id request creates the build.
	 */
	public GetRecordPlayUrlBuild getWWWBuild(){
		return getPlayUrlBuild;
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
	   * Binds one recording and installs a new play listener on each bind. The listener captures
	   * this row's data, so a recycled row plays the item it currently shows.
	   */
	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {

	        ViewHolder viewHolder = null;
	      
	        if (convertView == null) {
	        	viewHolder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.recorder_item, null);
	            viewHolder.recorderPlay = (FrameLayout)convertView
	            		.findViewById(R.id.recorder_item_play);
	            viewHolder.name = (TextView)convertView
	            		.findViewById(R.id.recorder_item_name);
	            viewHolder.time = (TextView)convertView
	            		.findViewById(R.id.recorder_item_time);
	            viewHolder.during = (TextView)convertView
	            		.findViewById(R.id.recorder_item_during);
	            convertView.setTag(viewHolder);
	        } else {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
	        
	        // Assumes position < mList.size(). A null entry leaves the recycled row's old text and
	        // listener in place.
	        final RecorderDO data = mList.get(position);
	        if (data != null) {
	        	
                viewHolder.name.setText(data.programName);
                viewHolder.time.setText(TimeTools.getDateDayStr(data.createTime));
                // The duration passed in is endTime minus beginTime, and the label reads
                // "duration: N minutes".
                viewHolder.during.setText("时长:"+TimeTools.getDuring(data.endTime - data.beginTime) +"分钟");
                
                
                viewHolder.recorderPlay.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(MyApplication.context, "kj_lz_bf");
                        Lotuseed.onEvent("kj_lz_bf");
                        
						// Offline taps only show a toast; no dialog or request follows.
						if(!NetWork.isNetworkAvailable(MyApplication.context)){
							ShowMessage.TostMsg("网络故障，请检查网络");
						}else{
							
							// Plays the click sound when volume is above zero and vibrates for 100
							// ms otherwise. One MediaPlayer is created once and restarted on later
							// taps.
							if(Tools.getVolume() > 0){
								if(mMediaPlayer == null){
							        mMediaPlayer = MediaPlayer.create(MyApplication.context, R.raw.playsound);
								}
								mMediaPlayer.start();
							}else{
								Vibrator vibrator = (Vibrator)MyApplication.context.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(100);
							}
							
							// Three outcomes: no box list shows the bind prompt, an empty default
							// id shows the box picker, and a set default plays directly.
							if(Constants.stbIds == null){
								if(ddialog==null){
									// Built once and reused, so its texts and listeners never
									// change.
									ddialog = new MyAlertDialog(cont, R.style.dialog, "没有可用的机顶盒", "您还没有绑定任何一台机顶盒,希望现在就绑定吗?", "绑定", "取消", oklistener, cancellistener);
								}
								ddialog.show();
							}else{
								// Assumes defaultStbId is non-null whenever stbIds is non-null.
								if(Constants.defaultStbId.equals("")){
				    				
									MobclickAgent.onEvent(MyApplication.context, "fc_jdh_pv");
				    		        Lotuseed.onEvent("fc_jdh_pv");
				    		        
									// Stored for clicklistener, which runs after this handler
									// returns.
									dialogdata = data;
									if(listdialog==null){
										listdialog = new MyListDialog(cont, mInflater, R.style.dialog, "选择一个机顶盒", "暂不连接", clicklistener, listdialogcancel);
									}
									listdialog.show();
								}else{
									
									MobclickAgent.onEvent(MyApplication.context, "lz_item_tv");
									Lotuseed.onEvent("lz_item_tv");
									
									VodDO vodObj = new VodDO();
									vodObj.name = data.programName;
									Constants.playVod = vodObj;
									
									// The "2"-family codes take the content_id map request here.
									// Every other code, including a null platform, falls through
									// to the posted request.
									if(Constants.connectStbPlatform != null && (Constants.connectStbPlatform.equals("2") || Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform.equals("zj2"))){
										
										
										if(getPlayUrlRequest == null){
											getPlayUrlRequest = new HttpRequest();
										}
										if(getPlayUrlBuild == null){
											getPlayUrlBuild = new GetRecordPlayUrlBuild();
											getPlayUrlBuild.handler = hd;
										}
										
										getPlayUrlRequest.curBuild = getPlayUrlBuild;
										
										HashMap<String,Object> param = new HashMap<String,Object>();
										param.put("content_id", data.contentID);
										
										getPlayUrlRequest.RequestData(param);
										
									}else{
										
										
										if(request == null){
											request = new HttpRequest();
										}
										
										if(playBuild == null){
											playBuild = new YunPlayBuild();
											playBuild.handler = hd;
										}
										request.curBuild = playBuild;
										
										StringBuffer sb = new StringBuffer();
										if(Tools.getCommonParam().trim().equals("")){
											sb.append("content_id="+data.contentID);
										}else{
											sb.append(Tools.getCommonParam().substring(1));
											sb.append("&content_id="+data.contentID);
										}
										
										sb.append("&stb_id="+Constants.defaultStbId);
										
									
										request.setPostData(sb.toString());
										request.RequestData(null);
										
										// Shown only for the posted request, as in the picker
										// path.
										MyProgressDialog.display(cont);
										
									}
									
									
								}
							}
		    				
							
	                	}
						
					}
                	
                });
	        }
	        
	        return convertView;
	    }

}

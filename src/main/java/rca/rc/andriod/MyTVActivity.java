/*
 * Shows one of two lists: the user's favourites or their cloud live recordings, picked by the
 * "get_space_list" extra at start-up. Each network call goes through an HttpRequest whose curBuild
 * is a build object carrying this activity's Handler. Replies come back to handleMessage, which
 * routes them by comparing msg.what with each build's hashCode and treats arg1 10001 as success
 * and 10002 or 10003 as failure. Favourites load in two steps: a page of favourite entries, then a
 * POST for their contents, which is merged and appended to vodList as the user scrolls.
 * Long-pressing a row stores its position in index; confirming the dialog sends a delete request,
 * and on success the row at that same index is removed.
 */
package rca.rc.andriod;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.android.adapter.FavAdapter;
import rca.rc.android.adapter.LiveRecorderAdapter;
import rca.rc.android.adapter.RecorderAdapter;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.RecorderDO;
import rca.rc.android.model.VodDO;
import rca.rc.android.model.WasuFavoritesDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.CloudSpaceBuild;
import rca.rc.android.requestbuild.DelYunBuild;
import rca.rc.android.requestbuild.FavoriteListBuild;
import rca.rc.android.requestbuild.RecorderListBuild;
import rca.rc.android.requestbuild.WasuFavDelBuild;
import rca.rc.android.requestbuild.WasuFavListBuild;
import rca.rc.android.requestbuild.WasuFavListContentsBuild;
import rca.rc.android.requestbuild.WasuRecorderDelBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

public class MyTVActivity extends RootActivity implements Handler.Callback,PlayInterface {

	private ListView favListview = null;
	private Handler handler = null;
	private LayoutInflater inflater = null;
	private HttpRequest recRequest = null;
	private FavoriteListBuild favBuild = null;
    private DelYunBuild delYunBuild = null;
	/**
	 * Sending this what makes handleMessage ask the favourites adapter to download images for the
	 * rows now on screen.
	 */
	private final int FILTER_WHAT = 234543;
	private final int FILTER_WHAT1 = 234544;
	/**
	 * Position of the last visible favourites row, updated in onScroll; it equals the adapter
	 * count when the footer row is on screen.
	 */
	private int visibleLastIndex = 0;
	private int visibleLastIndexRec = 0;
	private FavAdapter favAdapter = null;
	private ImageMgr imageMgr= null;
	private RecorderAdapter recAdapter = null;
	/**
	 * Row position shared between the click and long-click listeners, the delete confirm listeners
	 * and the delete replies, so it must not change between confirming a delete and its reply.
	 */
	private int index = 0;
	private AlertDialog dlg = null;
	private AlertDialog dlg1 = null;
	private AlertDialog cloudDlg = null;
	private AlertDialog recdlg = null;
	private  ImageView plays =null;
	private MyDialog dialog = null;


	private ImageButton getVolume = null;
	private HttpRequest getVolumeRequest = null;
	private CloudSpaceBuild build = null;
	private FrameLayout pieLy = null;
	private TextView textUsed = null;
	private TextView textFree = null;
	
	private ImageView topLine = null;
	RelativeLayout.LayoutParams lp = null;
	RelativeLayout.LayoutParams lp2= null;
	RelativeLayout.LayoutParams lp3= null;
	
	private MyAlertDialog delLiveRecordDialog = null;
	private MyAlertDialog delfavdialog = null;
	private MyAlertDialog delrecorddialog = null;
	
	private HttpRequest wasuFavListContentsRequest = null;
	private WasuFavListContentsBuild wasuFavListContentsBuild = null;
	private WasuFavListBuild wasuFavListBuild = null;
	private HttpRequest wasuFavListRequest = null;
	/**
	 * True while a next-page request is in flight; while set, an idle scroll does not trigger
	 * image loading.
	 */
	private boolean isPaging = false;
	private View footerView = null;
	/**
	 * With pageIndex and total this drives paging. For example, with total 45 pages 1, 2 and 3 are
	 * fetched, and loading stops once pageIndex*pageSize reaches 60, which is at least 45.
	 */
	private int pageSize = 20;
	private int pageIndex = 1;
	private int total = 0;
	
	private ListView liveRecorderListview = null;
	private RecorderListBuild liveRecBuild = null;
	private LiveRecorderAdapter liveadp = null;
	
	
	private HttpRequest wasuFavDelRequest = null;
	private WasuFavDelBuild wasuFavDelBuild = null;
	
	private HttpRequest wasuRecorderDelRequest = null;
	private WasuRecorderDelBuild wasuRecorderDelBuild = null;
	
	
	private TextView topName = null;
	private ImageButton back = null;
	/**
	 * 1 selects the favourites list; any other value, including a missing extra (0), selects the
	 * live recordings list.
	 */
	private int flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytv);
		MobclickAgent.onError(this);
		inflater = LayoutInflater.from(this);
		MyLog.Loge("onCreate", getClass().getName());
		handler = new Handler(this);
		topLine = (ImageView) findViewById(R.id.mytv_top_line);
		// Background alpha runs from 0 to 255, so 80 leaves the top line about one third opaque.
		topLine.getBackground().setAlpha(80);
		// The same handler goes to the image manager and the adapters, so any messages they post
		// land in handleMessage on the UI thread.
		imageMgr = new ImageMgr(2, handler, false);
		favListview = (ListView)findViewById(R.id.mytv_fav_list);
		liveRecorderListview = (ListView)findViewById(R.id.mytv_Live_recorder_list);
		topName = (TextView)findViewById(R.id.mytv_top_name);
		isInit = true;
		back = (ImageButton)findViewById(R.id.mytv_back);
		
		FrameLayout backFr = (FrameLayout)findViewById(R.id.mytv_back_fr);
		backFr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		// Tapping the play icon reopens the control dialog for whatever Constants.playVod
		// currently holds.
		plays = (ImageView) findViewById(R.id.mytv_plays);
		plays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new MyDialog(MyTVActivity.this, R.style.dialog, Constants.playVod.name, MyTVActivity.this);
            	dialog.getWindow().setGravity(Gravity.TOP);
            	dialog.init(Constants.playVod, handler);
            	dialog.show();
			}
		});
		if (Constants.isPlaying){
			playShow();
		}
		

		
		// Without extras neither list is requested and no progress dialog is shown.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// getInt returns 0 when the key is absent, so that case takes the recordings branch.
			flag = bundle.getInt("get_space_list");
			if (flag == 1)
			{
				liveRecorderListview.setVisibility(View.INVISIBLE);
				favListview.setVisibility(View.VISIBLE);
				topName.setText("我的收藏");
				wasuFavListRequest = new HttpRequest();
				if (wasuFavListBuild == null)
				{
					wasuFavListBuild = new WasuFavListBuild();
					wasuFavListBuild.handler = handler;
				}
				wasuFavListRequest.curBuild = wasuFavListBuild;
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("page_size", pageSize + "");
				// The first page is always page 1, matching the initial pageIndex.
				param.put("page_no", "1");
				param.put("open_id", Constants.uapOpenId);
				wasuFavListRequest.RequestData(param);
			}
			else
			{
				liveRecorderListview.setVisibility(View.VISIBLE);
				favListview.setVisibility(View.INVISIBLE);
				// recRequest is also reused by the live-record delete, which points curBuild at a
				// different build; whichever build was set last decides which branch handles the
				// reply.
				if (recRequest == null)
					recRequest = new HttpRequest();
				if (liveRecBuild == null)
				{
					liveRecBuild = new RecorderListBuild();
					liveRecBuild.handler = handler;
				}	
				recRequest.curBuild = liveRecBuild;
				recRequest.RequestData(null);
			}
			// Dismissed by the handleMessage branch of whichever build replies.
			MyProgressDialog.display(this);
		}

	}
	
	/********************************************************* 顶部播放按钮的显示与隐藏 ****************************************************************************/
	
	@Override
	public void playShow()
    {
    	plays.setVisibility(View.VISIBLE);
    }
    
	@Override
    public void playHide()
    {
    	plays.setVisibility(View.INVISIBLE);
    }

	@Override
	protected void onPause() {
		super.onPause();
		  MobclickAgent.onPause(this);
		  Lotuseed.onPause(this);
	}

	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}
	
	/**
	 * 界面可见
	 */
	@Override
	protected void onResume() 
	{
		//如果退出了收藏详情，就会走这个方法，如果删除了收藏，则需要重新加载
		if (flag == 1 && Constants.isFavDeleted && !isInit)
		{
			// Clearing vodList makes the contents reply replace the list instead of appending to
			// it, and pageIndex restarts at 1 so paging counts from the first page again.
			vodList = null;
			pageIndex = 1;
			Constants.isFavDeleted = false;
			if (wasuFavListRequest == null)
				wasuFavListRequest = new HttpRequest();
			if (wasuFavListBuild == null)
			{
				wasuFavListBuild = new WasuFavListBuild();
				wasuFavListBuild.handler = handler;
			}
			wasuFavListRequest.curBuild = wasuFavListBuild;
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("page_size", pageSize + "");
			param.put("page_no", "1");
			param.put("open_id", Constants.uapOpenId);
			wasuFavListRequest.RequestData(param);
			MyProgressDialog.display(this);
		}
		// isInit is set in onCreate so that the first onResume, which follows it directly, does
		// not send a second copy of the initial request.
		isInit = false;
		if (Constants.isPlaying){
			playShow();
		}else{
			playHide();
		}
		Tools.clearActorImgAll(Constants.imgUrls);
		MyLog.Loge("onresume", getClass().getName());
		super.onResume();
	    MobclickAgent.onResume(this);
	    Lotuseed.onResume(this);
	}

	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", getClass().getName());
		super.onDestroy();
		// Releases the favourites adapter's data if that list was ever built; the recordings
		// adapter is not touched here.
		if (favAdapter != null )
		{
			favAdapter.clear();
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) 
	{	
		if (msg.what == FILTER_WHAT)
		{
			// Positions come from the list itself, so images load only for the rows on screen at
			// this moment.
			int first = favListview.getFirstVisiblePosition();
			int last = favListview.getLastVisiblePosition();
			if (favAdapter != null)
				favAdapter.downloadImg(first, last);
		}
		else if (msg.what == FILTER_WHAT1)
		{
		}
		else if (msg.what == 1111)
		{
			if (msg.obj != null)
			{
				ImageViewHolder iv = (ImageViewHolder) msg.obj;
				Bitmap btm = (Bitmap) iv.data;
				// The bitmap is set only when the view's tag is null or still equals the loaded
				// url; a recycled row now showing another item keeps its own image.
				if (btm != null && iv.view != null && iv.view instanceof ImageView && (iv.view.getTag() == null || iv.view.getTag().equals(iv.url)))
				{
					((ImageView) iv.view).setScaleType(ImageView.ScaleType.FIT_XY);
					((ImageView) iv.view).setImageBitmap(btm);
				}
			}
		}
		else if (liveRecBuild != null && msg.what == liveRecBuild.hashCode())
		{
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001)
			{
				// Each reply replaces the whole recordings list and builds a new adapter; there is
				// no paging here.
				liveRecordList = (List<RecorderDO>) msg.obj;
				liveadp = new LiveRecorderAdapter(inflater, imageMgr, handler, liveRecordList, null, this);
				liveRecorderListview.setAdapter(liveadp);
				liveRecorderListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
				{	
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) 
					{
						index = position;
						// position is not expected to be negative; it is clamped to 0 just in
						// case.
						if (index < 0)
							index = 0;
						// The confirm dialog is built once and reused, so its listeners always act
						// on the current index.
						if (delLiveRecordDialog == null)
							delLiveRecordDialog = new MyAlertDialog(MyTVActivity.this, R.style.dialog, "是否删除?","", "确认", "取消", okdelLivereclistener, canceldelLivereclistener);
						delLiveRecordDialog.show();
						return true;
					}
				});
		        
			}
			else if (msg.arg1 == 10002 || msg.arg1 == 10003)
			{
				if (msg.arg1 == 10002)
					ShowMessage.TostMsg("抱歉，获取录制清单失败");
				else if (msg.arg1 == 10003)
					ShowMessage.TostMsg("网络异常，请检查网络设置");
			}
		}
		else if (liveadp != null && liveadp.getWWWBuild() != null && msg.what == liveadp.getWWWBuild().hashCode())
		{
			if (msg.arg1 == 10001)
			{
				String url = (String)msg.obj;
				// An empty or null url leaves playback untouched and shows no message.
				if (url == null || url.equals(""))
				{
					
				}
				else
				{
					// The url is sent to the default set-top box over XMPP; isPlaying is then set
					// so onResume keeps the play icon visible.
					XMPPMain.getInstance().sendXmppMessage("0", url, "0", Constants.xmppToUser, Constants.defaultStbId);
					Constants.isPlaying = true;
					dialog = new MyDialog(this, R.style.dialog, Constants.playVod.name, this);
	                dialog.getWindow().setGravity(Gravity.TOP);
	                dialog.init(Constants.playVod, handler);
	                dialog.show();
				}
			}
			else if (msg.arg1 == 10002 || msg.arg1 == 10003)
				ShowMessage.TostMsg("播放失败");
		}
		else if(  wasuFavDelBuild != null && msg.what == wasuFavDelBuild.hashCode())
		{
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001)
			{
				// Removes the row chosen by the last long-press. Resending FILTER_WHAT reloads
				// images for rows that moved up into view.
				vodList.remove(index);
				favAdapter.setData(vodList);
				favAdapter.notifyDataSetChanged();
				handler.sendEmptyMessage(FILTER_WHAT);
			}
			else if (msg.arg1 == 10002 || msg.arg1 == 10003)
			{
				ShowMessage.TostMsg("抱歉,删除失败");
			}  
		}
		else if (delYunBuild != null && msg.what == delYunBuild.hashCode())
        {
			MyProgressDialog.Dismiss();
            if(msg.arg1 == 10001)
            {
                // Same pattern as the favourites delete, applied to the live recordings list and
                // adapter.
                liveRecordList.remove(index);
                liveadp.setData(liveRecordList);
                liveadp.notifyDataSetChanged();
            }
			else if (msg.arg1 == 10002 || msg.arg1 == 10003)
			{
				ShowMessage.TostMsg("抱歉,删除失败");
			}
        }
		else if (wasuRecorderDelBuild != null && msg.what == wasuRecorderDelBuild.hashCode() )
		{
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001)
			{
				recordList.remove(index);
				recAdapter.setData(recordList);
				recAdapter.notifyDataSetChanged();
				handler.sendEmptyMessage(FILTER_WHAT1);
			}
			else if (msg.arg1 == 10002 || msg.arg1 == 10003)
			{
				ShowMessage.TostMsg("抱歉,删除失败");
			}  
		}
		else if (liveadp != null && liveadp.getBuild() != null && msg.what == liveadp.getBuild().hashCode())
		{
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001)
			{
				// A successful play reply sets the playing state and clears episodeNum before the
				// dialog is shown.
				Constants.isPlaying = true;
				dialog = new MyDialog(this, R.style.dialog, Constants.playVod.name, this);
                dialog.getWindow().setGravity(Gravity.TOP);
                dialog.init(Constants.playVod, handler);
                Constants.episodeNum = "";
                dialog.show();
			}
			else if (msg.arg1 == 10002 || msg.arg1 == 10003)
				ShowMessage.TostMsg("播放失败");
		}
		else if (wasuFavListBuild != null && msg.what == wasuFavListBuild.hashCode() )
		{
			MyProgressDialog.Dismiss();
			// Cleared on both success and failure so that a later idle scroll can request the next
			// page.
			isPaging = false;
			if (msg.arg1 == 10001)
			{
				if (msg.obj != null)
				{
					wasuFavlist = (List<WasuFavoritesDO>) msg.obj;
					JSONArray ja = new JSONArray();
					int len = wasuFavlist.size();
					// The total count is read from the first entry; an empty page leaves the
					// previous total unchanged.
					if (len > 0)
						total = wasuFavlist.get(0).total;
					for (int i=0; i<len; i++)
					{
						JSONObject jo = new JSONObject();
						try {
							// Maps srcType to a platform string for the contents request. Any
							// other srcType, such as 5, yields an object holding only content_id.
							if (wasuFavlist.get(i).srcType == 1)
							{
								jo.put("platform", "hz2");
							}
							else if (wasuFavlist.get(i).srcType == 2)
							{
								jo.put("platform", "yunpan");
							}
							else if (wasuFavlist.get(i).srcType == 3)
							{
								jo.put("platform", "zj3");
							}
							else if (wasuFavlist.get(i).srcType == 6)
							{
								jo.put("platform", "zj2");
							}
							else if (wasuFavlist.get(i).srcType == 7)
							{
								jo.put("platform", "hz3");
							}
							else if (wasuFavlist.get(i).srcType == 4)
							{
								jo.put("platform", "www");
							}
							else if (wasuFavlist.get(i).srcType == 0)
							{
								jo.put("platform", "all");
							}
							jo.put("content_id", wasuFavlist.get(i).vodId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ja.put(jo);
					}
					StringBuffer sb = new StringBuffer();
					// The body has the form data=<JSON array>&user_credentials=<value> and is sent
					// as POST data, not as parameters.
					sb.append("data=" + ja.toString()).append("&user_credentials=" + Constants.user_credentials);
					if (wasuFavListContentsRequest == null)
						wasuFavListContentsRequest = new HttpRequest();
					if (wasuFavListContentsBuild == null)
					{
						wasuFavListContentsBuild = new WasuFavListContentsBuild();
						wasuFavListContentsBuild.handler = handler;
					}
					wasuFavListContentsRequest.curBuild = wasuFavListContentsBuild;
					wasuFavListContentsRequest.setPostData(sb.toString());
					wasuFavListContentsRequest.RequestData(null);
				}
			}
			else if (msg.arg1 == 10002 || msg.arg1 == 10003)
			{
				// The scroll handler increments pageIndex before sending, so a failure rolls it
				// back. For example, a failed request for page 3 returns pageIndex to 2, and the
				// next idle scroll at the footer asks for page 3 again.
				if (pageIndex > 1)
					pageIndex--;
				if (footerView != null)
					footerView.setVisibility(View.GONE);
				ShowMessage.TostMsg("获取收藏列表出错");
			}  
		}
		else if (wasuFavListContentsBuild != null && msg.what == wasuFavListContentsBuild.hashCode() )
		{
			MyProgressDialog.Dismiss();
			isPaging = false;
			if (footerView != null)
				footerView.setVisibility(View.GONE);
			if (msg.arg1 == 10001)
			{
				if (msg.obj != null)
				{
					List<VodDO> tempList = (List<VodDO>) msg.obj;
					// Copies each favourite's id onto every content item with the same content id,
					// so a later delete can name the favourite. If two favourites share a content
					// id, the one later in the list wins because its copy is made last.
					if (wasuFavlist != null)
					{
						int len = wasuFavlist.size();
						int leng = tempList.size();
						for (int i=0;i<len;i++)
						{
							String contentId = wasuFavlist.get(i).vodId;
							long favId = wasuFavlist.get(i).id;
							for (int j=0; j<leng; j++)
							{
								if (tempList.get(j).contentid.equals(contentId))
								{
									tempList.get(j).favId = favId;
								}
							}
						}
					}
					// The first page, or the first page after a reload, becomes vodList; each
					// later page is appended.
					if (vodList == null)
					{
						vodList = tempList;
					}
					else
						vodList.addAll(tempList);
					// The adapter, footer and listeners are set up only on the first page. The
					// footer is added before setAdapter, and every later page swaps the data,
					// notifies and adds the footer back if it was removed.
					if (favAdapter == null)
					{
						MyLog.Loge("cccccc", "cccccc");
						favAdapter = new FavAdapter(inflater, imageMgr, handler, vodList, null);
						footerView = inflater.inflate(R.layout.loading_page, null);
						footerView.setVisibility(View.GONE);
						favListview.addFooterView(footerView);
						favListview.setAdapter(favAdapter);
						favListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) 
							{
								MobclickAgent.onEvent(MyApplication.context, "sc_item");
								Lotuseed.onEvent("sc_item");
								MobclickAgent.onEvent(MyApplication.context, "kj_sc_item");
								Lotuseed.onEvent("kj_sc_item");
								// A click also overwrites index, so the delete confirm uses
								// whichever row was touched last.
								index = position;
								if (index < 0)
									index = 0;
								// The footer row's position equals vodList.size() (20 with 20
								// items), so tapping the footer does nothing.
								if (index >= vodList.size())
									return;
								if (vodList.get(index).deleted)
									ShowMessage.TostMsg("抱歉,本剧已下架");
								else
								{
									Bundle bd = new Bundle();
									bd.putString("schedule_id", "" + vodList.get(index).id);
									bd.putSerializable("dibble_detail", vodList.get(index));
									// The item is passed whole as a Serializable, with its id
									// under schedule_id, to the panel opened by PushView.
									PanelManage.getInstance().PushView(7, bd);
								}
							}
						});
						favListview.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Returning false leaves normal scrolling and click handling to
								// the list.
								favAdapter.setScrolling();
								return false;
							}
						});
						favListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								index = position;
								if (index < 0)
									index = 0;
								if (index >= vodList.size())
									return true;
								if (delfavdialog == null)
									delfavdialog = new MyAlertDialog(MyTVActivity.this, R.style.dialog, "是否删除?","", "确认", "取消", okdelfavlistener, canceldelfavlistener);
								delfavdialog.show();
								return true;
							}
						});
						favListview.setOnScrollListener(new AbsListView.OnScrollListener() 
				        {
				            @Override
				            public void onScrollStateChanged(AbsListView view, int scrollState) 
				            {
								if (vodList == null || vodList.size() <= 0)
									return;
				            	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				            	{
				            		if (!isPaging)
				            			handler.sendEmptyMessage(FILTER_WHAT);
								}
				            	// lastIndex equals the adapter count, which is the footer's
				            	// position. With 20 items the footer is at position 20, so paging
				            	// starts only when the footer is visible and the list has stopped.
				            	// Once the footer is removed the last visible index never reaches
				            	// 20, so paging stops.
				            	int itemsLastIndex = favAdapter.getCount() - 1;
								int lastIndex = itemsLastIndex + 1;
								if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) 
								{
									// The footer is shown as a loading indicator even when no page
									// is left; the contents reply or the removal below hides it.
									footerView.setVisibility(View.VISIBLE);
									// With pageIndex 1, pageSize 20 and total 45, 20 < 45, so page
									// 2 is requested.
									if (pageIndex*pageSize < total)
									{
										MyLog.Loge("scrolling", "" + pageIndex);
										isPaging = true;
										if (wasuFavListRequest == null)
											wasuFavListRequest = new HttpRequest();
										if (wasuFavListBuild == null)
										{
											wasuFavListBuild = new WasuFavListBuild();
											wasuFavListBuild.handler = handler;
										}
										wasuFavListRequest.curBuild = wasuFavListBuild;
										HashMap<String, Object> param = new HashMap<String, Object>();
										param.put("page_size", pageSize + "");
										// pageIndex moves to the requested page before the reply
										// arrives; both failure branches undo this.
										param.put("page_no", (++pageIndex) + "");
										param.put("open_id", Constants.uapOpenId);
										wasuFavListRequest.RequestData(param);
									}
								}
				            }
				            @Override
				            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
				            {
				            	visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				            }
						});
					}
					else
					{
						// The footer may have been removed when an earlier load reached the total,
						// for example before a reload in onResume, so it is added back before the
						// new data is shown.
						if (favListview.getFooterViewsCount() == 0)
							favListview.addFooterView(footerView);
						favAdapter.setData(vodList);
						favAdapter.notifyDataSetChanged();
					}
					// When all pages are loaded, such as pageIndex 3 with total 45 (60 >= 45), the
					// footer is hidden and removed so the scroll check above can no longer fire.
					if (pageIndex*pageSize >= total)
					{
						if (footerView != null)
							footerView.setVisibility(View.GONE);
						if (favListview != null)
							favListview.removeFooterView(footerView);
					}
				}
				// Runs after every successful contents reply, including one with a null body, so
				// visible rows get their images.
				handler.sendEmptyMessage(FILTER_WHAT);
			}
			else if (msg.arg1 == 10002 || msg.arg1 == 10003)
			{
				if (pageIndex > 1)
					pageIndex--;
				ShowMessage.TostMsg("获取收藏列表出错");
			}  
		}
		return false;
	}

	@Override
	public int getPanelID() {
		return 24;
	}
	
	/**
	 * Deletes the favourite whose id was merged onto vodList[index] in the contents branch. The
	 * reply is handled by the favourite-delete branch of handleMessage, which removes that row.
	 */
	private View.OnClickListener okdelfavlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			delfavdialog.dismiss();
			if (wasuFavDelRequest == null)
				wasuFavDelRequest = new HttpRequest();
			wasuFavDelRequest.setDelete(true);
			if (wasuFavDelBuild == null)
			{
				wasuFavDelBuild = new WasuFavDelBuild();
				wasuFavDelBuild.handler = handler;
			}
			wasuFavDelRequest.curBuild = wasuFavDelBuild;
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("id", vodList.get(index).favId + "");
			param.put("open_id", Constants.uapOpenId);
			wasuFavDelRequest.RequestData(param); 
			MyProgressDialog.display(MyTVActivity.this);
		}
	};
	
	private View.OnClickListener canceldelfavlistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			delfavdialog.dismiss();
		}
	};
	
	/**
	 * Same flow as the favourite delete, but for recordList and its adapter, using the
	 * recorder-delete build.
	 */
	private View.OnClickListener okdelreclistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			delrecorddialog.dismiss();
			if (wasuRecorderDelRequest == null)
				wasuRecorderDelRequest = new HttpRequest();
			wasuRecorderDelRequest.setDelete(true);
			if (wasuRecorderDelBuild == null)
			{
				wasuRecorderDelBuild = new WasuRecorderDelBuild();
				wasuRecorderDelBuild.handler = handler;
			}
			wasuRecorderDelRequest.curBuild = wasuRecorderDelBuild;
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("id", recordList.get(index).favId + "");
			param.put("open_id", Constants.uapOpenId);
			wasuRecorderDelRequest.RequestData(param); 
			MyProgressDialog.display(MyTVActivity.this);
		}
	};
	
	
	private View.OnClickListener canceldelreclistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			delrecorddialog.dismiss();
		}
	};
	
	/**
	 * Confirms a live-record delete. It records analytics events, then posts the content id
	 * through the shared recRequest with curBuild set to the delete build.
	 */
	private View.OnClickListener okdelLivereclistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			delLiveRecordDialog.dismiss();
			MobclickAgent.onEvent(MyApplication.context, "lz_sc");
			Lotuseed.onEvent("lz_sc");
			MobclickAgent.onEvent(MyApplication.context, "kj_lz_fc_ok");
			Lotuseed.onEvent("kj_lz_fc_ok");
			if (recRequest == null)
                recRequest = new HttpRequest();
            if (delYunBuild == null)
            {
            	delYunBuild = new DelYunBuild();
            	delYunBuild.handler = handler;
            }
            recRequest.curBuild = delYunBuild;
            StringBuffer sb = new StringBuffer();
            // If the common parameter string is blank, the body holds only content_ids; otherwise
            // its first character is dropped and content_ids is appended with '&'.
            if (Tools.getCommonParam().trim().equals(""))
            {
            	sb.append("content_ids=" + liveRecordList.get(index).contentID);
            }
            else
            {
	            sb.append(Tools.getCommonParam().substring(1));
	            sb.append("&content_ids=" + liveRecordList.get(index).contentID);
            }
            recRequest.setPostData(sb.toString());
            recRequest.RequestData(null);
            MyProgressDialog.display(MyTVActivity.this);
		}
	};
	private View.OnClickListener canceldelLivereclistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			delLiveRecordDialog.dismiss();
		}
	};	
		
	
	/**
	 * Merged favourite contents across all loaded pages. It is null until the first contents reply
	 * and is reset to null on reload.
	 */
	List<VodDO> vodList = null;
	List<VodDO> recordList = null;
	List<RecorderDO> liveRecordList = null;
	/**
	 * Holds only the most recent page of favourite entries; the contents branch uses it to copy
	 * favourite ids onto the matching items.
	 */
	List<WasuFavoritesDO> wasuFavlist = null;
	private boolean isInit = false;

}

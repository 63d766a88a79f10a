/*
 * Shows the user's album as a paged grid loaded over HTTP, lets the user pick items and save their
 * files locally, and opens pictures full screen in a swipeable popup. Network list results,
 * image-load results and file-download results all arrive as Messages on one Handler that this
 * activity handles, so handleMessage updates datalist, the grid adapter, the selection state and
 * the popup pages. onCreate requests page one. Scrolling to the end of the grid requests the next
 * page. onResume reloads page one when Constants.isAlbumUploaded is set. The selection fields are
 * reset together when management mode is toggled and when every started download has reported
 * back.
 */
package rca.rc.andriod;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import rca.rc.android.adapter.MyAlbumAdapter;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyImageView;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.MyRelativeLayout;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageCache;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.imagemanage.MemCache;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.WasuMediaDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.WasuMediaListBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.threadpool.DownloadThreadPool;
import rca.rc.android.util.Base64;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MemoryMgr;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

public class MyAlbumListActivity extends RootActivity implements Callback {

	/**
	 * Created in onCreate with this activity as callback, so each async result posted to it runs
	 * handleMessage on the main thread.
	 */
	private Handler handler = null;
	/**
	 * Passed unchanged to the MyAlbumAdapter constructor and never changed here.
	 */
	private int flag = 1;
	private HttpRequest wasuMediaListRequest = null;
	private WasuMediaListBuild wasuMediaListBuild = null;
	private GridView gView = null;
	private ImageView goToLocalAlbum = null;
	private ImageButton back = null;
	private ImageView topLine = null;
	private ImageMgr imageMgr = null;
	private MyAlbumAdapter adapter = null;
	/**
	 * One past the last visible grid position, kept up to date by onScroll and compared with the
	 * adapter count to detect that the end is shown.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Starts at 24 but is always recomputed in onCreate before the first request.
	 */
	private int pageSize = 24;
	/**
	 * 1-based page number; it is pre-incremented for each further page and reset to 1 when
	 * onResume reloads.
	 */
	private int pageIndex = 1;
	/**
	 * Total item count reported by the server, taken from the first list element; more pages are
	 * requested only while pageIndex*pageSize is below it.
	 */
	private int total = 0;
	/**
	 * paramsLd is resized while a page loads, paramsBt leaves room for the save button in
	 * management mode, and params1 fills the parent.
	 */
	private LayoutParams paramsLd = null;
    private LayoutParams paramsBt = null;
    private LayoutParams params1 = null;
    /**
     * Width of one of four grid columns after 20dp of margins; e.g. a 1080px screen at density 3
     * gives (1080-60)/4 = 255px.
     */
    private int single = (Constants.screen_width - Tools.dip2px(MyApplication.context, 20))/4;
    /**
     * Keys are URLs of bitmaps that loaded successfully, and the values are ignored; onDestroy
     * uses the keys to recycle those bitmaps from MemCache.
     */
    private HashMap<String, String> bitmaps = null;
    
    private Button manager = null;
    private boolean isManagering = false;
    
    private Button save = null;
    
    private RelativeLayout loadPage = null;
    private PopupWindow popup = null;
    
    private LayoutInflater inflater = null;
    /**
     * selectCount counts marked cells, isSelected mirrors selectCount > 0 and enables saving, and
     * isDownloading blocks new selections and saves until a batch finishes.
     */
    private int selectCount = 0;
    private boolean isSelected = false;
    private boolean isDownloading = false;
    /**
     * Keys are the outPlayUrl of each selected item and the values are ignored; the keys become
     * the download list.
     */
    private HashMap<String, Object> imageUrls = null;
    
    private TextView topName = null;
    private MyAlertDialog ddialog = null;
    
    /**
     * Counts finished downloads, failures included; a batch is done when it equals selectCount.
     */
    private int successCount = 0;
    
    /**
     * Set by a reload in onResume so that the next list result replaces datalist instead of being
     * appended.
     */
    private boolean isUploaded = false;
    private ViewPager viewPager = null;
    private ImagePageAdapter imagePageAdapter = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myalbum_view);
		
		inflater = LayoutInflater.from(this);
		
		handler = new Handler(this);
		
		// Images requested through imageMgr come back through handler as message 1111.
		imageMgr = new ImageMgr(2, handler, false);
		
		topLine = (ImageView)this.findViewById(R.id.myalbum_top_line);
		topLine.getBackground().setAlpha(80);
		
		goToLocalAlbum = (ImageView)this.findViewById(R.id.goto_localalbum);
		
		loadPage = (RelativeLayout) this.findViewById(R.id.myalbum_page);
		
		topName = (TextView) this.findViewById(R.id.myalbum_top_name);
		
		bitmaps = new HashMap<String, String>();
		
		imageUrls = new HashMap<String, Object>();
		
		FrameLayout backFr = (FrameLayout)this.findViewById(R.id.my_album_back_fr);
		// The frame and the button both pop this panel, so a tap anywhere in the back area works.
		backFr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		
		back = (ImageButton)this.findViewById(R.id.my_album_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		
		goToLocalAlbum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_xc_sc");
				Lotuseed.onEvent("kj_xc_sc");
				PanelManage.getInstance().PushView(27, null);
			}
		});
		
		manager = (Button)this.findViewById(R.id.myalbum_manager);
		manager.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_xc_gl");
				Lotuseed.onEvent("kj_xc_gl");
				// Toggles management mode: it swaps button art and text, the title and the grid
				// height, and shows or hides the save button.
				if(isManagering){//点击“完成”按钮
					isManagering = false;
					manager.setBackgroundResource(R.drawable.button_record);
					manager.setText("管理");
					topName.setText("我的相册");
					gView.setLayoutParams(params1);
					save.setVisibility(View.GONE);
				}else{//点击“管理”按钮
					isManagering = true;
					manager.setBackgroundResource(R.drawable.album_finish);
					manager.setText("完成");
					topName.setText("选择内容");
					gView.setLayoutParams(paramsBt);
					save.setVisibility(View.VISIBLE);
				}
				
				// Whichever way the mode flips, selection and download state start empty and the
				// save button is dimmed again.
				successCount = 0;
				
				if(adapter != null){
					adapter.getSelectIds().clear();
				}
				save.getBackground().setAlpha(150);
				
				isDownloading = false;
				selectCount = 0;
				isSelected = false;
				imageUrls.clear();
				// Child 1 of each cell is the selection mark; only the cells currently attached to
				// the grid are hidden here.
				if(gView != null){
					int size = gView.getChildCount();
					for(int i=0;i<size;i++){
						RelativeLayout re = (RelativeLayout)gView.getChildAt(i);
						View v1=re.getChildAt(1);
						v1.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		
		save = (Button) this.findViewById(R.id.save_local);
		// Alpha 150 marks the save button as having nothing to save; a selection raises it to 255.
		save.getBackground().setAlpha(150);
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "kj_xc_gl_bc");
				Lotuseed.onEvent("kj_xc_gl_bc");
				// Checks run in order: busy, then SD card, then selection. With nothing selected
				// the tap does nothing.
				if(isDownloading){
					ShowMessage.TostMsg("正在下载,请等待");
					return;
				}
				
				if(!MemoryMgr.checkSDCard()){
					ShowMessage.TostMsg("请插入sd卡");
					return;
				}
				
				if(isSelected){
					// Off wifi a confirmation dialog is built once and reused; its oklistener only
					// dismisses, and cancellistener starts the download.
					if(!NetWork.isWifiActive(MyAlbumListActivity.this)){
						if(ddialog == null){
							ddialog = new MyAlertDialog(MyAlbumListActivity.this, R.style.dialog, "现在是2G/3G网络",
									"继续下载会消耗您部分流量", "暂不下载", "继续下载", oklistener, cancellistener);
						}
						ddialog.show();
					}else{//如果当前网络为wifi
						// isDownloading is set before starting, so further taps on save or on
						// cells are rejected until every file reports.
						isDownloading = true;
						topName.setText("正在保存");
						doDownload();
					}
				}
			}
		});
		
		paramsLd = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsBt = new LayoutParams(LayoutParams.MATCH_PARENT, Constants.screen_height - Tools.dip2px(MyApplication.context, 135));
		params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// pageSize is four columns times the rows that fit below 102dp of chrome, plus one extra
		// row. E.g. at 1920px height and density 3: (1920-306)/(255+12) = 6 rows by integer
		// division, so 6*4+4 = 28.
		pageSize = (Constants.screen_height - Tools.dip2px(MyApplication.context, 102))/(single + Tools.dip2px(MyApplication.context, 4))*4 + 4;
		MyLog.Loge("pagesize===", "pagesize===" + pageSize);
		
		gView = (GridView)this.findViewById(R.id.my_gridview);
		
		// The request and the build are created only if missing. The build gets the handler, and
		// its reply is matched in handleMessage by msg.what equal to the build's hashCode.
		if(wasuMediaListRequest == null)
		   wasuMediaListRequest = new HttpRequest();
		if(wasuMediaListBuild == null){
			wasuMediaListBuild = new WasuMediaListBuild();
			wasuMediaListBuild.handler = handler;
		}
		wasuMediaListRequest.curBuild = wasuMediaListBuild;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("page_size", ""+pageSize);
		param.put("page_no", ""+pageIndex);
		param.put("open_id", Constants.uapOpenId);
		wasuMediaListRequest.RequestData(param);
		
		// The progress dialog stays up until the list reply is handled.
		MyProgressDialog.display(this);
	}
	
	/**
	 * 下载内容
	 */
	private void doDownload() {
		// Copies the selected URLs (the keys of imageUrls) into a list for the thread pool, which
		// reports each file as message 10809015 or 10809016. An empty map starts nothing.
		if(imageUrls != null && imageUrls.size() > 0){
			 Iterator<Entry<String, Object>> iter = imageUrls.entrySet().iterator(); 
			 List<String> list = new ArrayList<String>();
			 while (iter.hasNext()) { 
				 Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iter.next(); 
				 Object val = entry.getKey(); 
				 String str = (String) val;
				 list.add(str);
			 } 
			 DownloadThreadPool.getInstance().doDownload(handler, list);
		}
	}

	/**
	 * Bound to the dialog's first button; it only closes the dialog, so nothing is downloaded.
	 */
	private OnClickListener oklistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ddialog.dismiss();
		}
	};
	
	/**
	 * Bound to the dialog's second button; it closes the dialog and starts the same download the
	 * wifi path uses.
	 */
	private OnClickListener cancellistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ddialog.dismiss();
			isDownloading = true;
			doDownload();
		}
	};
	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		MyLog.Loge("捕捉返回键111", "捕捉返回键111");
		// Back posts 198098 so handleMessage recycles the popup's large bitmaps; the method always
		// returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK){//按下返回键时回收大图
			MyLog.Loge("捕捉返回键", "捕捉返回键");
			if(handler != null){
				handler.sendEmptyMessage(198098);
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
		// Recycles every recorded bitmap that MemCache still holds, then drops the map;
		// handleMessage recreates it if more images arrive.
		if(bitmaps != null){
			Iterator<Map.Entry<String, String>> iter = bitmaps.entrySet().iterator();  
		    MemCache cache = MemCache.getInstance();
		    while (iter.hasNext()) {  
			    Entry<String, String> entry = iter.next(); 
		        String key = entry.getKey(); 
		        Bitmap bm = (Bitmap) cache.getObjectFromCache(key);
			    if(bm != null && !bm.isRecycled()){
			    	bm.recycle();
			    }
		    } 
			bitmaps.clear();
			bitmaps = null;
		}
	}
	
	@Override
	protected void onResume() {
		// The shared flag is cleared at once, so one upload causes exactly one reload. isUploaded
		// makes that reply replace the list, and paging restarts at 1.
		if(Constants.isAlbumUploaded){
			isUploaded = true;
			Constants.isAlbumUploaded = false;
			if(wasuMediaListRequest == null)
				wasuMediaListRequest = new HttpRequest();
			if(wasuMediaListBuild == null){
				wasuMediaListBuild = new WasuMediaListBuild();
				wasuMediaListBuild.handler = handler;
			}
			pageIndex = 1;
			wasuMediaListRequest.curBuild = wasuMediaListBuild;
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("page_size", ""+pageSize);
			param.put("page_no", ""+pageIndex);
			param.put("open_id", Constants.uapOpenId);
			wasuMediaListRequest.RequestData(param);
			
			MyProgressDialog.display(this);
		}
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
		return 26;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 1111 carries an ImageViewHolder whose data is the loaded Bitmap (null on
		// failure), together with the target view and the URL.
		if(msg.what == 1111){//图片下载成功
			if(msg.obj != null){
				ImageViewHolder iv = (ImageViewHolder) msg.obj;
				Bitmap btm = (Bitmap)iv.data;
				// A failed load makes a grid thumbnail unclickable; views tagged "original" stay
				// clickable so tapping still closes the popup.
				if(btm == null){
					if(iv.view != null && iv.view instanceof ImageView){
						if(iv.view.getTag() == null || !iv.view.getTag().equals("original")){
						    iv.view.setClickable(false);
						}
					}
				}else{
					if(bitmaps == null){
						bitmaps = new HashMap<String, String>();
					}
					// URLs are recorded for recycling in onDestroy; empty URLs and the "original"
					// marker are skipped.
					if(iv.url != null && !iv.url.equals("") && !iv.url.equals("original")){
					    bitmaps.put(iv.url, "0");
					}
					if(iv.view != null && iv.view instanceof ImageView){
						// Three targets are handled: a popup MyImageView tagged "original", a
						// plain grid thumbnail, and a MyRelativeLayout tagged "original".
						if(iv.view.getTag() != null && iv.view.getTag().equals("original")){
							if(iv.view instanceof MyImageView){//如果是大图展示
								((MyImageView)iv.view).bitmap = btm;
								double h = 0;
								double w = 0;
								int height = btm.getHeight();
								int width = btm.getWidth();
								double rateWidth = Tools.div((double)Constants.screen_width, (double)width);
								double rateHeight = Tools.div((double)Constants.screen_height, (double)height);
								// Fits the bitmap to the screen: the axis whose ratio is smaller
								// is set to the screen size, and the other axis is scaled by that
								// same ratio, keeping the aspect.
								if(rateWidth >= rateHeight){
					    			h = Constants.screen_height;
					    			w = rateHeight * width;
					    		}else if(rateWidth < rateHeight){
					    			h = rateWidth * height;
					    			w = Constants.screen_width;
					    		}
								
								RelativeLayout.LayoutParams para =  new RelativeLayout.LayoutParams((int)w, (int)h);
								para.addRule(RelativeLayout.CENTER_IN_PARENT);
								((MyRelativeLayout) iv.view.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
								iv.view.setLayoutParams(para);
								((MyImageView)iv.view).setImageBitmap(btm);
							}
						}else{
							// For thumbnails the bitmap becomes the background; the foreground
							// shows a video badge for items tagged "video" and nothing otherwise.
							if(iv.view.getTag()!=null&&iv.view.getTag().equals("video")){
								((ImageView) iv.view).setImageResource(R.drawable.space_default_video);
							}else{
								((ImageView) iv.view).setImageBitmap(null);
							}
							((ImageView) iv.view).setBackgroundDrawable(new BitmapDrawable(btm));
						}
					}else if(iv.view != null && iv.view instanceof MyRelativeLayout){//如果是大图展示
						// This case uses ViewPager.LayoutParams because these layouts are the
						// pager's own pages.
						if(iv.view.getTag() != null && iv.view.getTag().equals("original")){
							((MyRelativeLayout) iv.view).getChildAt(0).setVisibility(View.INVISIBLE);
							
							((MyRelativeLayout)iv.view).bitmap = btm;
							double h = 0;
							double w = 0;
							int height = btm.getHeight();
							int width = btm.getWidth();
							double rateWidth = Tools.div((double)Constants.screen_width, (double)width);
							double rateHeight = Tools.div((double)Constants.screen_height, (double)height);
							if(rateWidth >= rateHeight){
				    			h = Constants.screen_height;
				    			w = rateHeight * width;
				    		}else if(rateWidth < rateHeight){
				    			h = rateWidth * height;
				    			w = Constants.screen_width;
				    		}
							
							ViewPager.LayoutParams para =  new ViewPager.LayoutParams();
							para.width = (int)w;
							para.height = (int)h;
							iv.view.setLayoutParams(para);
							iv.view.setBackgroundDrawable(new BitmapDrawable(btm));
						}
					}
				}
			}
		}else if(wasuMediaListBuild != null && msg.what == wasuMediaListBuild.hashCode()){
			// Any list reply, success or failure, ends the spinner and hides the loading footer.
			MyProgressDialog.Dismiss();
			loadPage.setVisibility(View.GONE);
			if(msg.arg1 == 10001){
				if(msg.obj != null){
					@SuppressWarnings("unchecked")
					List<WasuMediaDO> tempList = (List<WasuMediaDO>)msg.obj;
					// The first reply sets the list, a reply after an upload reload replaces it,
					// and any other reply is the next page and is appended.
					if(datalist == null){
					    datalist = tempList;
					}else if(isUploaded){
						datalist = tempList;
						isUploaded = false;
					}else{
						datalist.addAll(tempList);
					}
					int len = datalist.size();
					if(len > 0){
						total = datalist.get(0).total;
					}
					// Restores the grid height after a page load: 135dp shorter in management mode
					// (the same height as paramsBt), otherwise full.
					if(isManagering){
						paramsLd.height = Constants.screen_height - Tools.dip2px(MyApplication.context, 135);
						gView.setLayoutParams(paramsLd);
					}else{
						gView.setLayoutParams(params1);
					}
					// The adapter and its listeners are wired only on the first reply; later
					// replies just swap data and refresh.
					if(adapter == null){
						adapter = new MyAlbumAdapter(MyAlbumListActivity.this, flag, "---", 
								datalist, imageMgr, handler);
						gView.setAdapter(adapter);
						
						gView.setOnScrollListener(new OnScrollListener() {
							
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {
								// lastIndex equals the item count, so a page loads only when
								// scrolling stops with the last cell visible and items remain.
								// E.g. with pageSize 28 and total 60, pages 2 and 3 load (28<60,
								// 56<60), then 84>=60 stops.
								int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引
		                        int lastIndex = itemsLastIndex + 1;
		                        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE
		                                   && visibleLastIndex == lastIndex && pageIndex*pageSize < total){
		                            
		                        	// Shows the loading footer and shortens the grid by 152dp in
		                        	// management mode or 102dp otherwise, so the footer stays
		                        	// visible.
		                        	loadPage.setVisibility(View.VISIBLE);
		                        	if(isManagering){
		                        		paramsLd.height = Constants.screen_height - Tools.dip2px(MyApplication.context, 152);
		                        	}else{
		                        		paramsLd.height = Constants.screen_height - Tools.dip2px(MyApplication.context, 102);
		                        	}
		                        	gView.setLayoutParams(paramsLd);
		                            
		                            if(wasuMediaListRequest == null)
		                     		   wasuMediaListRequest = new HttpRequest();
		                     		if(wasuMediaListBuild == null){
		                     			wasuMediaListBuild = new WasuMediaListBuild();
		                     			wasuMediaListBuild.handler = handler;
		                     		}
		                     		wasuMediaListRequest.curBuild = wasuMediaListBuild;
		                     		HashMap<String, Object> param = new HashMap<String, Object>();
		                     		param.put("page_size", ""+pageSize);
		                     		param.put("page_no", ""+(++pageIndex));
		                     		param.put("open_id", Constants.uapOpenId);
		                     		wasuMediaListRequest.RequestData(param);
		                        }
							}
							
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
								visibleLastIndex = firstVisibleItem + visibleItemCount;
							}
						});
						gView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
								// The visibility of child 1 (the mark) is the selection state of
								// the cell.
								RelativeLayout relay = (RelativeLayout) view;
								View v = relay.getChildAt(1);
								if(isManagering){//如果正在管理中
									if(isDownloading){
										ShowMessage.TostMsg("正在下载,请等待");
									}else{
										if(v.getVisibility() == View.INVISIBLE){//如果该项未被选择
											v.setVisibility(View.VISIBLE);
											adapter.getSelectIds().put(position, "0");
											//添加到下载列表中 
											imageUrls.put(datalist.get(position).outPlayUrl, "1");
											selectCount++;
										}else{//如果该项已选择
											v.setVisibility(View.INVISIBLE);
											adapter.getSelectIds().remove(Integer.valueOf(position));
											imageUrls.remove(datalist.get(position).outPlayUrl);
											selectCount--;
										}
										// Dropping to zero selections resets everything, including
										// the adapter's ids and the title.
										if(selectCount > 0){
											isSelected = true;
											save.getBackground().setAlpha(255);
											topName.setText("已选择"+selectCount+"项");
										}else{
											selectCount = 0;
											isSelected = false;
											imageUrls.clear();
											adapter.getSelectIds().clear();
											save.getBackground().setAlpha(150);
											topName.setText("我的相册");
										}
									}
								}else{
									// Type 0 is a picture, opened only when tvPlayUrl is present,
									// not empty and not the text "null"; type 1 is a video, played
									// only when outPlayUrl is non-empty.
									if(datalist.get(position).type == 0){//如果为图片 
										if(datalist.get(position).tvPlayUrl != null && !datalist.get(position).tvPlayUrl.equals("null")
												&& !datalist.get(position).tvPlayUrl.equals("")){
											View layout = inflater.inflate(R.layout.big_img, null);
											
											// A new focusable full-screen popup is built on each
											// tap, with one pager page per list item, starting at
											// the tapped position.
											popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, 
												LayoutParams.MATCH_PARENT, true);
											
											viewPager = (ViewPager) layout.findViewById(R.id.big_picture);
											imagePageAdapter = new ImagePageAdapter(datalist, position);
											viewPager.setAdapter(imagePageAdapter);
											viewPager.setCurrentItem(position);
											viewPager.setOnPageChangeListener(new OnPageChangeListener() {
											    
												@Override
												public void onPageSelected(int arg0) {
													// On page change, a missing or recycled bitmap is
													// rebuilt from the same image-server URL (Base64 of
													// tvPlayUrl, sized to the screen). The cache is
													// tried first; otherwise imageMgr loads it and
													// message 1111 fills the page.
													MyRelativeLayout img = (MyRelativeLayout) imagePageAdapter.getViewList().get(arg0);
													if(img.bitmap == null || img.bitmap.isRecycled()){
													    if(imagePageAdapter != null && datalist.get(arg0).tvPlayUrl != null && !datalist.get(arg0).tvPlayUrl.equals("null")
													    		&& !datalist.get(arg0).tvPlayUrl.equals("")){
													    	StringBuffer sb = new StringBuffer();
															sb.append(Constants.apiWasuImg + "/imageserver/imageServlet?").append("url=")
															.append(new String(Base64.encodeBase64(datalist.get(arg0).tvPlayUrl.getBytes())))
															.append("&format=").append(Constants.screen_width)
															.append("x").append(Constants.screen_height);
															
															Bitmap btm = ImageCache.getInstance().getCache(sb.toString(),false);
															
															if(btm != null && !btm.isRecycled()){
																double h = 0;
																double w = 0;
																int height = btm.getHeight();
																int width = btm.getWidth();
																double rateWidth = Tools.div((double)Constants.screen_width, (double)width);
																double rateHeight = Tools.div((double)Constants.screen_height, (double)height);
																if(rateWidth >= rateHeight){
													    			h = Constants.screen_height;
													    			w = rateHeight * width;
													    		}else if(rateWidth < rateHeight){
													    			h = rateWidth * height;
													    			w = Constants.screen_width;
													    		}
																RelativeLayout.LayoutParams para =  new RelativeLayout.LayoutParams((int)w, (int)h);
																para.addRule(RelativeLayout.CENTER_IN_PARENT);
																((MyImageView)((RelativeLayout)imagePageAdapter.getViewList().get(arg0)).getChildAt(1)).setLayoutParams(para);
																((MyImageView)((RelativeLayout)imagePageAdapter.getViewList().get(arg0)).getChildAt(1)).setImageBitmap(btm);
																((RelativeLayout)imagePageAdapter.getViewList().get(arg0)).getChildAt(0).setVisibility(View.INVISIBLE);
															}else{
																imageMgr.setImageNode(sb.toString(), ((RelativeLayout) imagePageAdapter.getViewList().get(arg0)).getChildAt(1));
																imageMgr.downloadImage();
															}
													    }
													}
													//回收一定距离外的图片
													int len = imagePageAdapter.getViewList().size();
													// Recycles every page more than one away from the
													// current one, so at most three large bitmaps are
													// kept; e.g. on page 5 only pages 4, 5 and 6 are
													// kept.
													for(int i=0;i<len;i++){
														if(i < arg0-1 || i > arg0+1){
															MyImageView image1 = (MyImageView) ((RelativeLayout) imagePageAdapter.getViewList().get(i)).getChildAt(1);
															image1.recycle();
														}
													}
												}
												
												@Override
												public void onPageScrolled(int arg0, float arg1, int arg2) {
													
												}
												
												@Override
												public void onPageScrollStateChanged(int arg0) {
													
												}
												
											});
											// A non-null background lets the popup react to
											// outside touches and the back key on older platform
											// versions.
											popup.setBackgroundDrawable(new BitmapDrawable());
											popup.showAtLocation(view, Gravity.CENTER, 0, 0);
										}
									}else if(datalist.get(position).type  == 1){//如果为视频
										if(datalist.get(position).outPlayUrl != null && !datalist.get(position).outPlayUrl.equals("")){
											//播放视频
											Bundle bd = new Bundle();
											bd.putSerializable("album_video", datalist.get(position));
											// The video item is handed to panel 33 inside the
											// Bundle.
											PanelManage.getInstance().PushView(33, bd);
										}
									}
								}
								
							}
						});
					}else{
						adapter.setData(datalist);
						adapter.notifyDataSetChanged();
					}
				}
			}else if(msg.arg1 == 10002
					|| msg.arg1 == 10003){
				ShowMessage.TostMsg("获取信息失败");
			}
		}else if(msg.what == 198098){
			MyLog.Loge("图片回收111", "图片回收111");
			if(imagePageAdapter != null){
				int len = imagePageAdapter.getViewList().size();
				for(int i=0;i<len;i++){
					MyLog.Loge("图片回收", "图片回收");
					MyImageView image = (MyImageView) ((MyRelativeLayout)imagePageAdapter.getViewList().get(i)).getChildAt(1);
					image.recycle();
				}
			}
		}else if(msg.what == 10809015 || msg.what == 10809016){//文件下载成功或失败
			// Failures count toward completion too, so a batch always ends once every file has
			// reported.
			if(msg.what == 10809016){//文件下载失败
				ShowMessage.TostMsg("下载文件失败");
			}
			successCount++;
			// When all selected files have reported, the selection is cleared as if management
			// mode were re-entered.
			if(selectCount == successCount){
				successCount = 0;
				save.getBackground().setAlpha(150);
				isDownloading = false;
				selectCount = 0;
				isSelected = false;
				imageUrls.clear();
				adapter.getSelectIds().clear();
				if(gView != null){
					int size = gView.getChildCount();
					for(int i=0;i<size;i++){
						RelativeLayout re = (RelativeLayout)gView.getChildAt(i);
						View v1=re.getChildAt(1);
						v1.setVisibility(View.INVISIBLE);
					}
				}
				// Only the first completed batch sets the flag, persists it and shows the save
				// folder in a toast.
				if(!Constants.zpDownloaded){
				    //第一次下载，添加标记
				    Constants.zpDownloaded = true;
					StoragePreference.ShareInstance().put("zhiping_download", "1");
					ShowMessage.TostMsg("已保存到 /zhiping_download");
				}
				topName.setText("下载完成");
			}
		}
		return false;
	}
	
	/**
	 * Shared by the adapter, the pager and the click handlers; it stays null until the first list
	 * reply.
	 */
	List<WasuMediaDO> datalist = null;
	
	float mDownPos = -1;
	float mDeltaY = 0;
	boolean isdown = false;
	
	/**
	 * Builds every page up front: a MyRelativeLayout with a ProgressBar at child 0 and a
	 * MyImageView tagged "original" at child 1, and handleMessage relies on that order. Only the
	 * starting page's image is requested in the constructor; the others load in onPageSelected.
	 * The URL is built from the outer datalist.
	 */
	class ImagePageAdapter extends PagerAdapter{
		
		List<View> mListViews = null;
		int size = 0;
		public ImagePageAdapter(List<WasuMediaDO> list, int pos){
			
			size = list.size();
			mListViews = new ArrayList<View>();
			RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pl.addRule(RelativeLayout.CENTER_IN_PARENT);
			for(int i=0;i<size;i++){
				MyRelativeLayout imageView = new MyRelativeLayout(MyAlbumListActivity.this);
				MyImageView myimg = new MyImageView(MyAlbumListActivity.this);
				myimg.setLayoutParams(pl);
				myimg.setTag("original");
				myimg.setBackgroundColor(Color.parseColor("#b0000000"));
				myimg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping an enlarged picture closes the popup and then asks the handler
						// to recycle the page bitmaps.
						if(popup != null){
							popup.dismiss();
							popup = null;
						}
						if(handler != null){
						    handler.sendEmptyMessage(198098);
						}
					}
				});
				
				ProgressBar pb = new ProgressBar(MyAlbumListActivity.this);
				pb.setLayoutParams(pl);
				
				imageView.addView(pb);
				imageView.addView(myimg);
				mListViews.add(imageView);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Constants.apiWasuImg + "/imageserver/imageServlet?").append("url=")
			.append(new String(Base64.encodeBase64(datalist.get(pos).tvPlayUrl.getBytes())))
			.append("&format=").append(Constants.screen_width)
			.append("x").append(Constants.screen_height);
			
			imageMgr.setImageNode(sb.toString(), ((RelativeLayout) mListViews.get(pos)).getChildAt(1));
			imageMgr.downloadImage();
		}
		public List<View> getViewList(){
			return mListViews;
		}
		@Override
		public int getCount() {
			return size;
		}
		
		/**
		 * Removed pages stay in mListViews, so instantiateItem can add the same view again later.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(mListViews.get(arg1));
		}

		/**
		 * The prebuilt view itself is returned as the page key, which is why isViewFromObject
		 * compares by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager)arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
	}
	
}

/*
 * Shows the on-demand video screen: a category popup, a list with one video row per subcategory
 * plus a cover flow, a separate paged list of column assets, and a play dialog. Every network
 * reply and background-thread result comes back as a Message to handleMessage. That method tells
 * request builds apart by comparing msg.what with each build's hashCode, and routes everything
 * else by fixed codes. A subcategory reply starts a chain of LoopDownloadWhat messages that
 * requests one subcategory's videos at a time. Flags such as cateFatching, isCategorying, change
 * and isRefresh decide how each reply is used.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.bean.parse.ShowBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import rca.rc.android.adapter.DibbleAllAdapter;
import rca.rc.android.adapter.WasuAdapter;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyImageView;
import rca.rc.android.component.MyListView;
import rca.rc.android.component.MyListView.OnRefreshListener;
import rca.rc.android.component.MyPopupView;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.BitmapHelper;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.imagemanage.MemCache;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.VodCatesDO;
import rca.rc.android.model.VodDO;
import rca.rc.android.model.VodFilterDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.requestbuild.CoverflowBuild;
import rca.rc.android.requestbuild.VodCatesListBuild;
import rca.rc.android.requestbuild.VodsFilterAllBuild;
import rca.rc.android.requestbuild.VodsListBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

/**
 * Serves as the Handler callback for every request and loader it creates. It passes itself to
 * MyDialog and the adapters as a PlayInterface, whose playShow and playHide toggle the plays
 * button.
 */
public class DibbleActivity extends Activity implements Handler.Callback,PlayInterface{

	private LayoutInflater inflater = null;
	
	private Handler handler = null;
	
	private ImageMgr imageMgr = null;
	
	private ImageButton  categoryChoose = null;
	
	private RelativeLayout categoryChooseLy = null;
	
	/**
	 * Top-level category names, indexed like the popup rows; the extra last entry has a name but
	 * no matching id in categoryIdArray.
	 */
	private String[] categoryArray = null;
	
	private String[] categoryIdArray = null;
	
	/**
	 * One string per popup row, each set to "1"; a popup click parses it and asks for
	 * subcategories only when the value is above zero.
	 */
	private String[] numArray = null;
	
	private String[] categorySubArray = null;
	
	/**
	 * Subcategories of the selected top category. Their order fixes the order in which the
	 * download loop requests videos, and so the row order in vodList.
	 */
	private String[] categorySubIdArray = null;
	
	private MyPopupView categoryPopup = null;
	
	private VodCatesListBuild vodCatesBuild = null;
	
	private VodsListBuild vodsBuild = null;
	
	private CoverflowBuild coverflowBuild = null;
	
	private VodsFilterAllBuild filterAllBuild = null;
	
	/**
	 * Category, cover-flow and video requests each have their own HttpRequest, bound to a build
	 * through curBuild, so one kind of request does not replace another's build.
	 */
	private HttpRequest request = null;
	
	private HttpRequest coverRequest = null;
	
	private HttpRequest vodsRequest = null;
	
	private DibbleAllAdapter dibbleAdapter = null;
	
	private MyListView dibbleListView = null;
	
	//滑动到最后一行加载余下视频列表
	private int visibleLastIndex = 0;   
	private int visibleItemCount = 0;
	/**
	 * Set by the column list's onScroll as firstVisibleItem + visibleItemCount - 2, and compared
	 * with the adapter count to decide when to fetch the next page.
	 */
	private int visibleLastIndexWasu=0;
	private int visibleItemCountWasu = 0;
	
	private int pageSize = 20; // 每页20条成员
	private int pageIndex = 1;
	/**
	 * Page number for the next paged asset fetch. It starts at 2 and is reset to 2 on every fresh
	 * load, because the first load is requested without a page number; each reply to a paging
	 * request adds one.
	 */
	private int pageIndexWasu = 2;
	private View footerViewWasu=null;//加载更多
	private boolean pageEndWasu = false; // 是否已经是当前最后一页
	/**
	 * Handler codes whose only effect is to start image downloads for the visible rows of the
	 * matching list.
	 */
	private final int FILTER_WHAT = 1234567;
	private final int FILTER_WHAT_WASU = 1234578;
	/**
	 * True from the start of a page fetch until its 145611 reply. While it is set, idle scrolling
	 * does not post FILTER_WHAT_WASU, and the reply uses it to advance pageIndexWasu.
	 */
	private boolean isWasuPaging=false;
	/**
	 * The popup is built from the first non-empty top-level reply only; later replies just refresh
	 * its counts.
	 */
	private boolean cateInit = true;
	
	//判断分类加载时是否请求解析数据
	private boolean cateFatching = false;
	
	//求换分类后记录是否重新加载点播content
	private boolean change = false;
	
	//已加载的列表图片地址
	private HashMap<String, String> pageImages = null;
	
	/**
	 * Set when the user opens the popup. While it is set, a subcategory reply fills the sub arrays
	 * but neither updates the adapter nor starts the download loop; popup selection and
	 * pull-to-refresh clear it before requesting.
	 */
	private boolean isCategorying = false;
	
	/**
	 * Column index of the shown asset list, taken from each 145611 reply and clamped at zero; the
	 * refresh and paging threads read it to pick the column.
	 */
	private int wasuIndex = 0;
	
	/**
	 * Set when a download loop starts; the loop's first video reply clears vodList and recycles
	 * the bitmaps listed in pageImages before adding its row.
	 */
	public static boolean isRefresh = false;
	
	/**
	 * When true, the next asset reply replaces assetBeans and scrolls to the top instead of
	 * appending.
	 */
	public static boolean isWasuRefresh=false;
	
	private int moreIndex = 0;
	
	private boolean isRecommend = true;
	
	private ImageView topLine = null;
	
	int count = 0;
	
	/**
	 * Posted one second after a pull-to-refresh outside recommend mode; its branch only ends the
	 * refresh animation.
	 */
	private final int tempWhat = 13278935;
	
	private final int LoopDownloadWhat = 13278936;
	
	/**
	 * Index into categorySubIdArray of the next subcategory to request. It is reset to 0 when a
	 * loop starts and increased after every video reply.
	 */
	private int loopCount = 0;
	
	private RelativeLayout dibbleTop = null;
	
	RelativeLayout.LayoutParams livep = null;
	
	/**
	 * Bitmap cache looked up by image URL when a refresh recycles the previous rows' images.
	 */
	private MemCache cache = MemCache.getInstance();
	
	MainActivity act = null;
	
	private ImageView plays = null;
	
	private int platform = 2;
	
	/* 滔搜 */
	private WasuAdapter wasuAdapter = null;
	private MyListView wasuListview = null;
	/**
	 * onCreate
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dibble);
		MobclickAgent.onError(this);
		inflater = LayoutInflater.from(this);
		MyLog.Loge("onCreate", getClass().getName());
		handler = new Handler(this);
		// Both loaders post to the same handler. imageMgr feeds the adapters and the popup, while
		// persistImageMgr only loads the chosen category icon into categoryChoose.
		imageMgr = new ImageMgr(2, handler,false);
		
		persistImageMgr = new ImageMgr(2, handler,false);
		
		// Activity of panel 1 from PanelManage, cast to MainActivity.
		act = (MainActivity)PanelManage.getInstance().getPanel(1). getActivity();
		dibbleTop = (RelativeLayout)findViewById(R.id.dibble_list_top);
		
		livep = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Pushes the video list 52dp down from the top of its parent.
		livep.topMargin = Tools.dip2px(this, 52);
		
		pageImages = new HashMap<String, String>();
		wasuListview = (MyListView) findViewById(R.id.wasu_column_list);
		topLine = (ImageView)findViewById(R.id.dibble_top_line);
		// Background alpha 80 out of 255.
		topLine.getBackground().setAlpha(80);
		
		dibbleListView = (MyListView)findViewById(R.id.dibble_list);
		dibbleListView.setLayoutParams(livep);
		plays = (ImageView)findViewById(R.id.dibble_plays);
		plays.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Reopens the play dialog for Constants.playVod at the top of the window; dialog
				// messages come back through this handler.
				dialog = new MyDialog(DibbleActivity.this, R.style.dialog, Constants.playVod.name, DibbleActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
				
			}});
		categoryChooseLy = (RelativeLayout)findViewById(R.id.dibble_category_choose_ly);
		categoryChoose = (ImageButton)findViewById(R.id.dibble_category_choose);
		// Tapping the layout and tapping the button behave the same. Each toggles the popup if it
		// exists and, unless a top-level request is pending, asks for top-level categories without
		// a parent. The set cateFatching sends that reply to the popup branch, and the first reply
		// opens the popup itself.
		categoryChooseLy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "dianbo_list_fenlei");
				Lotuseed.onEvent("dianbo_list_fenlei");
				
				MyLog.Loge("popup item click dibble", "popup item click dibble");
				if(categoryPopup!=null) { //不为空弹窗
					 categoryPopup.togglePopupView(categoryChooseLy);
				}
                if (!cateFatching) {
						
					if (request == null) {
						request = new HttpRequest();
					}
					if (vodCatesBuild == null) {
						vodCatesBuild = new VodCatesListBuild();
						vodCatesBuild.handler = handler;
					}
					isCategorying = true;
					request.curBuild = vodCatesBuild;
					request.RequestData(null);
					cateFatching = true;
				}
			}
		});
		categoryChoose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.context, "dianbo_list_fenlei");
				Lotuseed.onEvent("dianbo_list_fenlei");
				MyLog.Loge("popup item click dibble", "popup item click dibble");
				if(categoryPopup!=null) { //不为空弹窗
					 categoryPopup.togglePopupView(categoryChooseLy);
				}
				if(!cateFatching) {
					
				if (request == null) {
					request = new HttpRequest();
				}
				if (vodCatesBuild == null) {
					vodCatesBuild = new VodCatesListBuild();
					vodCatesBuild.handler = handler;
				}
					isCategorying = true;
					request.curBuild = vodCatesBuild;
					request.RequestData(null);
					cateFatching = true;
				}
			}
		});
		// Initial load: subcategories of parent "1" are requested with change true and
		// isCategorying false. The reply arrives while cateFatching is false, so it fills the sub
		// arrays and starts the download loop.
		request = new HttpRequest();
		vodCatesBuild = new VodCatesListBuild();
		vodCatesBuild.handler = handler;
		
		vodsRequest = new HttpRequest();
		vodsBuild = new VodsListBuild();
		vodsBuild.handler = handler;
		vodsRequest.curBuild = vodsBuild;
		
		change = true;
		isCategorying = false;
		if (request == null) {
			request = new HttpRequest();
		}
		if (vodCatesBuild == null) {
			vodCatesBuild = new VodCatesListBuild();
			vodCatesBuild.handler = handler;
		}
	    	
			request.curBuild = vodCatesBuild;
			
			HashMap<String ,Object> param  = new HashMap<String, Object>();
			param.put("parent", "1");
			request.RequestData(param);
		coverRequest = new HttpRequest();
		coverflowBuild = new CoverflowBuild();
		coverflowBuild.handler = handler;

		coverRequest.curBuild = coverflowBuild;
		// The cover-flow reply is stored in coverList and handed to the adapter if one exists.
		coverRequest.RequestData(null);
		// Skipped when Constants.vodFilterList is already set; the filterAllBuild reply fills it.
		if (Constants.vodFilterList == null) {
			filterAllBuild = new VodsFilterAllBuild();
			filterAllBuild.handler = handler;
			HttpRequest filterAllRequest = new HttpRequest();
			filterAllRequest.curBuild = filterAllBuild;
			filterAllRequest.RequestData(null);
		}
		if(Constants.isPlaying) {
			playShow();
		}
		// Stays up until a later message branch calls MyProgressDialog.Dismiss.
		MyProgressDialog.display(this);
	}
	
	/**
	 * Back asks PanelManage to exit and consumes the event; every other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean bRet = false;

        switch( keyCode){
        case KeyEvent.KEYCODE_BACK:
             PanelManage.getInstance().RequestExit();
             bRet = true;
             break;
        default: 
             bRet = super.onKeyDown(keyCode, keyEvent);
             break;
        }
        
        return bRet;
    }
	
	/**
	 * onPause
	 */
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
	 * Makes sure the video and cover requests and builds exist and rebinds vodsRequest to
	 * vodsBuild; it sends no request.
	 */
	private void refresh() {
		if(vodsRequest==null) {
			vodsRequest=new HttpRequest();
	   }
		if(vodsBuild==null) {
				vodsBuild=new VodsListBuild();
				vodsBuild.handler=handler;
		}
		vodsRequest.curBuild=vodsBuild;
		
		if(coverRequest==null) {
			coverRequest = new HttpRequest();
		}
		if(coverflowBuild==null) {
			coverflowBuild=new CoverflowBuild();
			coverflowBuild.handler=handler;
		}
		
	}
	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		
		// Before the first adapter exists, the progress dialog is left for a data reply to
		// dismiss. The play button follows Constants.isPlaying, which the play replies set.
		if(dibbleAdapter!=null) {
			MyProgressDialog.Dismiss();
		}
		Tools.clearActorImgAll(Constants.imgUrls);
		if(Constants.isPlaying) {
			playShow();
		}else {
			playHide();
		}
		MyLog.Loge("onresume" , getClass().getName());
		super.onResume();
		MobclickAgent.onResume(this);
		Lotuseed.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy" , getClass().getName());
		// Dismisses the play dialog so it does not outlive the activity, and lets the adapter
		// release its data.
		if(dialog!=null) {
			dialog.dismiss();
			dialog=null;
		}
		if(dibbleAdapter!=null) {
			dibbleAdapter.clear();
		}
		
		super.onDestroy();
	}	
	@Override
	public boolean handleMessage(Message msg) {
		// Category replies. Whatever arg1 is, cateFatching is cleared at the end of this branch,
		// so the next popup tap can request again.
		if(vodCatesBuild!=null&&msg.what==vodCatesBuild.hashCode()) {
				if(msg.arg1==10001) {
					if(msg.obj!=null) {
						@SuppressWarnings("unchecked")
						List<VodCatesDO> catesList=(List<VodCatesDO>)msg.obj;
						int len=catesList.size();
						MyLog.Loge("切换类目成功", "=========");
						// Popup branch. Example: a reply with 4 categories gives arrays of length
						// 5, and index 4 is the extra entry, whose categoryIdArray slot stays
						// null.
						if(cateFatching) {
							if(len>0) {
								MobclickAgent.onEvent(MyApplication.context, "dianbo_list_fenlei_1");
								Lotuseed.onEvent("dianbo_list_fenlei_1");
								// The arrays are sized len+1: the last slot is the portal's
								// columns (local icon "ccc").
								categoryArray=new String[len+1];
								numArray=new String[len+1];
								categoryIdArray=new String[len+1];
								icons=new String[len+1];
								// icons keep the relative icon_url. The popup-click code and the
								// 1111 branch prefix it with the image host, both to download it
								// and to recognise it.
								for(int i=0;i<len;i++) {
									VodCatesDO obj=catesList.get(i);
									categoryArray[i]=obj.name;
									numArray[i]="1";
									categoryIdArray[i]=String.valueOf(obj.id);
									icons[i]=obj.icon_url;
								}	
								categoryArray[len]="栏目";
								numArray[len]="1";
								icons[len]="ccc";
								// The first non-empty reply builds the popup and opens it at the
								// chooser; later replies pass only numArray to the existing popup.
								if(len>0&&cateInit) {
									cateInit=false;
									categoryPopup = new MyPopupView(this, icons, categoryArray, numArray, popupClickListener, imageMgr,false);
									
									 categoryPopup.togglePopupView(categoryChooseLy);
								}else if(len>0) {
									categoryPopup.refresh(numArray);
								}
						}	
					}else if(len>0) {
						MyLog.Loge("切换类目成功", "--------");
							categorySubArray=new String[len];
							categorySubIdArray=new String[len];
							for(int  i=0;i<len;i++) {
								VodCatesDO obj=catesList.get(i);
								categorySubArray[i]=obj.name;
								categorySubIdArray[i]=String.valueOf(obj.id);
							}
							// change is cleared after the adapter gets the gallery, so only the
							// first reply after a category switch passes true.
							if(!isCategorying) {
							if(dibbleAdapter!=null) {
								dibbleAdapter.setGalleryData(categorySubArray, categorySubIdArray,change);
								dibbleAdapter.notifyDataSetChanged();
								change=false;
							}
							
							
							// Starts a new loop at index 0. Example: three subcategories give
							// requests for 0, 1 and 2, each sent 100 ms after the previous video
							// reply; the message carrying 3 finds no entry, and the loop stops.
							if (categorySubIdArray != null) {
								isRefresh = true;
								loopCount=0; 
								Message message = Message.obtain();
								message.what = LoopDownloadWhat;
								message.arg1 = loopCount;
								// The previous round's queued step and pending reply are dropped.
								handler.removeMessages(LoopDownloadWhat);
								vodsRequest.Cancel();
								vodsRequest = new HttpRequest();
								handler.sendMessageDelayed(message, 100);
							}
							}
					}else {
						ShowMessage.TostMsg("抱歉,没有找到相关视频");
					} 
				
				}else {
					// A failed category reply also empties the adapter's gallery.
					ShowMessage.TostMsg("抱歉,没有找到相关视频");
					if(dibbleAdapter!=null) {
						dibbleAdapter.setGalleryData(null, null, false);
					}
				}
				}else if(msg.arg1==10002) {
				}
				else  {
					int code=msg.arg1;
				}
				cateFatching=false;
			
		}else if (msg.what == LoopDownloadWhat) {
			MyProgressDialog.Dismiss();
			// loopCount walks categorySubIdArray one entry per LoopDownloadWhat message. Once it
			// passes the end, the round stops because no new message is queued.
			if (categorySubIdArray != null && categorySubIdArray.length > loopCount) {
				vodsBuild.setCateId(Integer.parseInt(categorySubIdArray[loopCount]));
				vodsBuild.handler = handler;
				vodsRequest.curBuild = vodsBuild;
				HashMap<String, Object> paramVod = new HashMap<String, Object>();
				paramVod.put("cate", categorySubIdArray[loopCount]);		
				vodsRequest.RequestData(paramVod);
			}
			
		}else if(msg.what==tempWhat) {
			MyProgressDialog.Dismiss();
			if(dibbleListView!=null) {
				dibbleListView.onRefreshComplete("");
				dibbleListView.setVisibility(View.VISIBLE);
			}
			
		}else if(msg.what==10809019){
			MyProgressDialog.Dismiss();
			
		}else if(msg.what==10809018){
			MyProgressDialog.Dismiss();
			if(wasuListview != null){
				wasuListview.setVisibility(View.INVISIBLE);
			}
			if(dibbleListView!=null) {
				dibbleListView.onRefreshComplete("");
				dibbleListView.setVisibility(View.VISIBLE);
			}
			if(msg.arg1==10001) {
				if(msg.obj!=null) {
					
					moreIndex =msg.arg2;
					@SuppressWarnings("unchecked")
					List<VodDO>tempList= (List<VodDO>)msg.obj;	
					// Only bitmaps still in the cache and not yet recycled are recycled;
					// pageImages is then emptied so the new rows start a fresh record.
					if(isRefresh) {
						vodList.clear();
						isRefresh = false;
						Iterator<Entry<String, String>> iter = pageImages.entrySet().iterator();
						while (iter.hasNext()) {
							Entry<String, String> entry = iter.next();
							String key = entry.getKey();
							Bitmap bm = cache.getObjectFromCache(key);
							if(bm!=null&&!bm.isRecycled()) {
								MyLog.Loge("图片回收", "dibbleall图片回收");
								bm.recycle();
							}
							
						}
						 
						pageImages.clear();
						
					}
					vodList.add(tempList);
					// The first data reply creates the adapter and attaches the refresh, touch and
					// scroll listeners. Later replies only hand over the grown vodList.
					if(dibbleAdapter==null) {
					
						
						dibbleAdapter=new DibbleAllAdapter(inflater, imageMgr, imageMgr, handler, vodList, vodsBuild,coverList,this,this);
						dibbleListView.setAdapter(dibbleAdapter);
						
						
						
						dibbleListView.setonRefreshListener(new OnRefreshListener() {
					        @Override
					        public void onRefresh() {
					        	
					        	
					            	
					        	// In recommend mode, a pull re-requests the parent "1"
					        	// subcategories and the cover flow, and the subcategory reply
					        	// restarts the loop. In other modes the pull just ends after one
					        	// second.
					        	if(isRecommend) {//刷新（推荐）
					        		isCategorying = false;
					        		
					        	
						            	
					        		request.curBuild = vodCatesBuild;
					    			
					    			HashMap<String ,Object> param  = new HashMap<String, Object>();
					    			param.put("parent", "1");
					    			request.RequestData(param);
					    			
					    	
					    			if(coverRequest==null) {
					    				coverRequest=new HttpRequest();
					    			}
					    			if(coverflowBuild==null) {
					    				coverflowBuild=new CoverflowBuild();
					    				coverflowBuild.handler=handler;
					    			}
					    			coverRequest.curBuild=coverflowBuild;		
					    			coverRequest.RequestData(null);
					    	
					        	}else {
					        		handler.sendEmptyMessageDelayed(tempWhat, 1000);
					        	}
					        }
					    });
						// Returns false so the list still handles the touch after the adapter is
						// told scrolling began.
						dibbleListView.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								dibbleAdapter.setScrolling();
								return false;
							}});
						dibbleListView.setOnScrollListener(new OnScrollListener() {
							
							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
								
							}
							
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {	
								dibbleListView.firstItemIndex = firstVisibleItem;
								visibleLastIndex =  firstVisibleItem + visibleItemCount - 2 ;
									
							}
						});
						handler.sendEmptyMessage(FILTER_WHAT);
					}else {
						dibbleAdapter.setData(vodList);
						dibbleAdapter.notifyDataSetChanged();
					}
				}
				// After every reply with arg1 10001, images for the rows now visible are
				// requested.
				handler.sendEmptyMessage(FILTER_WHAT);
			}else if(msg.arg1==10002 || msg.arg1 == 10003) {
				if(msg.arg1==10002) {
					ShowMessage.TostMsg("抱歉，没有点播信息");
				}else if(msg.arg1==10003) {
					ShowMessage.TostMsg("网络异常，请检查网络设置");
				}
				
				// A failed first reply still gives the list an adapter over the current data. Its
				// refresh listener only re-requests the parent "1" subcategories.
				if(dibbleListView != null && dibbleAdapter == null) {
					DibbleAllAdapter ad = new DibbleAllAdapter(inflater, imageMgr, imageMgr, handler, vodList, vodsBuild,coverList,this,this);
					
					dibbleListView.setAdapter(ad);
					
					
					dibbleListView.setonRefreshListener(new OnRefreshListener() {
				        @Override
				        public void onRefresh() {
				        	
				            	
				        		request.curBuild = vodCatesBuild;
				    			
				    			HashMap<String ,Object> param  = new HashMap<String, Object>();
				    			param.put("parent", "1");
				    			isCategorying = false;
				    			request.RequestData(param);
				        	
				        }
				    });
			}
			}
			// Advanced after every video reply, including failures, so one failed subcategory does
			// not stop the rest of the loop.
			loopCount++;
			Message message = Message.obtain();
			message.what = LoopDownloadWhat;
			message.arg1 = loopCount;
			handler.sendMessageDelayed(message, 100);
		}else if(coverflowBuild!=null&&msg.what==coverflowBuild.hashCode()) {
			  if(msg.arg1==10001) {
				  if(msg.obj!=null) {
					  coverList=(List<VodDO>)msg.obj;
					  if(dibbleAdapter!=null) {
					    	dibbleAdapter.setCoverFlow(coverList);
					    	dibbleAdapter.notifyDataSetChanged();
					    }
				  }
				 
			  }else if(msg.arg1==10002) {
			  }else {
				  int code=msg.arg1;
			  }
		}else if(filterAllBuild!=null&&msg.what==filterAllBuild.hashCode()) {
			if(msg.arg1==10001) {
				Constants.vodFilterList=(HashMap<String, VodFilterDO>)msg.obj;
			}
		}else if(msg.what==FILTER_WHAT) {
	          int  	firstvisibleItem = dibbleListView.getFirstVisiblePosition();
			  int  	lastvisibleItem = dibbleListView.getLastVisiblePosition(); 
			    
			    if(dibbleAdapter != null) {
			    	dibbleAdapter.downloadImg(firstvisibleItem, lastvisibleItem);
			    }
		}else  if(msg.what==FILTER_WHAT_WASU){
			//有可能wasuadapter为空
			int  	firstvisibleItem = wasuListview.getFirstVisiblePosition();
			int lastvisibleItem = wasuListview.getLastVisiblePosition(); 
		    
		    if(wasuAdapter != null) {
		    	wasuAdapter.downloadImg(firstvisibleItem, lastvisibleItem);
		    }
		}else if(msg.what==1111) { //图片
			if (msg.obj != null) {
				final ImageViewHolder iv = (ImageViewHolder) msg.obj;
				final Bitmap btm = (Bitmap) iv.data;
				if (btm != null) {
					if(iv.view!=null&&iv.view instanceof ImageButton) {
						((ImageButton)iv.view).setBackgroundDrawable(BitmapHelper.convertBitmap2Drawable(btm));
					}else {
					// Popup icons are recognised by their full URL and tinted solid black with
					// SRC_IN, which keeps only the icon's alpha shape. mutate keeps the tint off
					// other drawables that share the state, and the early return skips the generic
					// ImageView handling.
					if(icons!=null) {
						for(int i=0;i<icons.length;i++) {
							MyLog.Loge("afdasfadsfdasf", iv.url);
							if(("http://img.vod.example/"+icons[i]).equals(iv.url)) {
								BitmapDrawable d = (BitmapDrawable)BitmapHelper.convertBitmap2Drawable(btm);
								d.mutate();
								d.setAntiAlias(true);
								d.setColorFilter(new  PorterDuffColorFilter(0xff000000,PorterDuff.Mode.SRC_IN));
								((ImageView)iv.view).setBackgroundDrawable(d);
								return false;
							}
						}
					}
					// URLs shown in MyImageView are recorded so the next refresh can recycle their
					// bitmaps; the value "0" is only a placeholder.
					if (iv.view != null && iv.view instanceof MyImageView) {
						((MyImageView) iv.view).bitmap = btm;
						if(iv.url!=null&&!iv.url.equals("")) {
							pageImages.put(iv.url, "0");
						}
				}
					// A reflected cover is drawn only when the tag is "cover_new" and differs from
					// the URL; any other tag, or a null tag, gets the plain bitmap.
					if (iv.view != null
							&& iv.view instanceof ImageView) { // 图片
						if (iv.view.getTag() != null
								&& !iv.view.getTag().equals(iv.url)) {
							if (iv.view.getTag() != null
									&& !iv.view.getTag().equals("cover_new")) {
								((ImageView) iv.view)
										.setScaleType(ScaleType.FIT_XY);
								((ImageView) iv.view)
										.setImageBitmap(btm);
							}else {

								((ImageView) iv.view)
										.setScaleType(ScaleType.FIT_XY);
								((ImageView) iv.view)
										.setImageBitmap(BitmapHelper
												.createCoverReflectedImage(btm));
							}
						} else { // 普通图片
							((ImageView) iv.view)
									.setScaleType(ScaleType.FIT_XY);
							((ImageView) iv.view)
									.setImageBitmap(btm);
						}

					}	
				}
			}
			}
		}else  if(msg.what==67899) {
				Bundle bd=new Bundle();
				bd.putString("schedule_id",((VodDO)msg.obj ).id+"");
				bd.putSerializable("dibble_detail",(VodDO)msg.obj);
				PanelManage.getInstance().PushView(7, bd);
			}else  if(dibbleAdapter!=null&&dibbleAdapter.getBuild()!=null&&(msg.what==dibbleAdapter.getBuild().hashCode())) {
				MyProgressDialog.Dismiss(); 
				if(msg.arg1==10001) {	
	        		Constants.isPlaying = true;
					Constants.episodeNum = "";
					if(Constants.playTempVod!=null) {
					// The dialog is rebuilt when the title being played changes or no dialog
					// exists yet.
					if(dialog==null||Constants.playVod==null||!Constants.playTempVod.name.equals(Constants.playVod.name)) {
				        dialog = new MyDialog(DibbleActivity.this, R.style.dialog, Constants.playTempVod.name,DibbleActivity.this);
				        dialog.getWindow().setGravity(Gravity.TOP);
						dialog.init(Constants.playTempVod, handler);
					}
					dialog.show();
					// playVod becomes a clone of playTempVod, and the temporary is cleared. If
					// cloning throws, playVod stays null and playTempVod is kept.
					Constants.playVod = null;
					try {
						Constants.playVod = (VodDO) Constants.playTempVod.clone();
						Constants.playTempVod = null;
					} catch (CloneNotSupportedException e) {
						
						e.printStackTrace();
					}
					}
					
				}else if(msg.arg1==10002) {
					
				}else  {
					int code=msg.arg1;
				}
			}else  if(msg.what==12321) {
				Constants.isPlaying = true;
				Constants.episodeNum = "";
				if(Constants.playTempVod!=null) {
				if(dialog==null||Constants.playVod==null||!Constants.playTempVod.name.equals(Constants.playVod.name)) {
					
		        	dialog = new MyDialog(DibbleActivity.this, R.style.dialog, Constants.playTempVod.name,DibbleActivity.this);
		        	dialog.getWindow().setGravity(Gravity.TOP);
					dialog.init(Constants.playTempVod, handler);
					
				}	
				
				dialog.show();
				Constants.playVod = null;
				try {
					Constants.playVod = (VodDO) Constants.playTempVod.clone();
					Constants.playTempVod = null;
					
				} catch (CloneNotSupportedException e) {
					
					e.printStackTrace();
				}
				}
			}else if(msg.what==145611) {//滔搜频道分类
				MyProgressDialog.Dismiss();
				if(wasuListview!=null) {
					wasuListview.onRefreshComplete("");
				}
					if(footerViewWasu!=null) {
						footerViewWasu.setVisibility(View.GONE);
					}
					if(isWasuPaging) {
						isWasuPaging=false;
						// Only a reply to a paging request moves pageIndexWasu forward.
						pageIndexWasu+=1;
					}
					wasuIndex=msg.arg1;
					if(wasuIndex<0) {
						wasuIndex=0;
					}
					
					if(wasuAdapter!=null) {
						// For column 0, the adapter is given index 0 and the first column's name.
						if(wasuIndex==0&& Constants.wasuColumn!=null 
								&&Constants.wasuColumn.getColumns()!=null
								&&Constants.wasuColumn.getColumns().size()>0) {
							wasuAdapter.setIndex(0, ((Column) Constants.wasuColumn.getColumns().get(0)).getColumn_name());
						}
						
					}
					
					// Non-null assets show the column list; a null list marks the last page and
					// hides the footer.
					if(msg.obj!=null) {
						dibbleListView.setVisibility(View.INVISIBLE);
						wasuListview.setVisibility(View.VISIBLE);
						
						// Assets are appended while paging and replace the list on a fresh load.
						if(assetBeans!=null&&!isWasuRefresh) {
							assetBeans.addAll((List<AssetBean>)msg.obj);
						}else {
							assetBeans=(List<AssetBean>)msg.obj;
						}
						
						if(wasuAdapter==null) {
							
							wasuAdapter=new WasuAdapter(inflater,handler, assetBeans,imageMgr,this);
							
							// The footer is added before setAdapter, which older Android ListView
							// versions require.
							footerViewWasu=inflater.inflate(R.layout.loading_page, null);
							footerViewWasu.setVisibility(View.GONE);
							wasuListview.addFooterView(footerViewWasu);
							wasuListview.setAdapter(wasuAdapter);
							
							
							// A pull resets paging and refetches the first page of the current
							// column on a background thread. The result goes back through message
							// 145611 so that views change only on the UI thread.
							wasuListview.setonRefreshListener(new OnRefreshListener() {
						        
						        public void onRefresh() {
					        		isWasuRefresh=true;
					        		pageEndWasu = false;
					        		pageIndexWasu = 2;
					        		new Thread(new Runnable() {
										
										@Override
										public void run() {
											ShowBean bean = Constants.wasuColumn.getAssetList((Column) Constants.wasuColumn.getColumns().get(wasuIndex));
											List<AssetBean> ab = bean.getAssets();
											Message msg=Message.obtain();
											msg.what=145611;
											msg.obj=ab;
											msg.arg1=wasuIndex;
											handler.sendMessage(msg);
										
											
										}
									}).start();
						        }      
					    		
					    	});				
						wasuListview.setOnTouchListener(new OnTouchListener() {
	
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									wasuAdapter.setScrolling();
									return false;
								}});
							wasuListview.setOnScrollListener(new OnScrollListener() {
									
									@Override
									public void onScrollStateChanged(AbsListView view,
											int scrollState) {
										if(assetBeans!=null&&assetBeans.size()>0) {
											if(scrollState==OnScrollListener.SCROLL_STATE_IDLE&&!isWasuPaging) {
												handler.sendEmptyMessage(FILTER_WHAT_WASU);
											}
								       // Example: 20 assets give lastIndex 20. With first visible
								       // 5 and 17 items visible, visibleLastIndexWasu is 5+17-2 =
								       // 20, which matches and triggers the next page.
								       int itemsLastIndex = wasuAdapter.getCount() - 1;    //数据集最后一项的索引
								       int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项     
											if(scrollState==OnScrollListener.SCROLL_STATE_IDLE
													&& visibleLastIndexWasu == lastIndex
													&& !pageEndWasu) {	
												
												footerViewWasu.setVisibility(View.VISIBLE);
												MyLog.Loge("scrolling", pageIndex+"");
												isWasuRefresh = false;
								        		isWasuPaging=true;
								        		new Thread(new Runnable() {
													
													@Override
													public void run() {
														// The paged fetch passes null and the current
														// pageIndexWasu for the selected column.
														ShowBean bean = Constants.wasuColumn.getAssetList
																((Column) Constants.wasuColumn.getColumns().get(wasuIndex), null,pageIndexWasu);
														List<AssetBean> ab = bean.getAssets();
														
														Message msg=Message.obtain();
														msg.what=145611;
														msg.obj=ab;
														msg.arg1=wasuIndex;
														handler.sendMessage(msg);
														
													}
												}).start();
													
												}
										}
									}
									
									@Override
									public void onScroll(AbsListView view, int firstVisibleItem,
											int visibleItemCount, int totalItemCount) {	
										wasuListview.firstItemIndex = firstVisibleItem;
										visibleLastIndexWasu =  firstVisibleItem + visibleItemCount - 2 ;
										
											
									}
								});	
							
						}else {
							wasuAdapter.setData(assetBeans);
							wasuAdapter.notifyDataSetChanged();
						}
				// A fresh load scrolls back to the first asset.
				if(isWasuRefresh) {
					wasuListview.setSelection(0);
				}
					}else {
						pageEndWasu=true;
						if(footerViewWasu!=null) {
							footerViewWasu.setVisibility(View.GONE);
						}
					}
					// Sent after every asset reply, including the last-page case, so visible
					// images are requested.
					handler.sendEmptyMessage(FILTER_WHAT_WASU);
			
			}else  if(msg.what==190901) {
				MyProgressDialog.Dismiss();
				Bundle bd=new Bundle();
				String url = (String)msg.obj;
				if(url!=null&&!url.equals("")){
					bd.putString("play_url", url);
					PanelManage.getInstance().PushView(20, bd);
				}else {
					ShowMessage.TostMsg("播放失败,请重试");
				}
				
				
			}
		
		
		return false;
	}
	private ImageMgr persistImageMgr = null;
	
	private String[] icons = null;
	/** MyDialog**/
	private MyDialog dialog = null;
	
	/**
	 * popup单击事件
	 */
	private AdapterView.OnItemClickListener popupClickListener = new AdapterView.OnItemClickListener() {
			
		
			// Popup selection. Every row except the last requests that category's subcategories
			// and swaps in its icon.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			// The last row switches to the column assets, starting from column 0 and resetting the
			// paging state; it returns before any category or icon logic runs.
			if(position==categoryArray.length-1) { //栏目
				isWasuRefresh=true;
				pageEndWasu = false;
				pageIndexWasu = 2;
				MyProgressDialog.display(DibbleActivity.this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						ShowBean bean = Constants.wasuColumn.getAssetList((Column) Constants.wasuColumn.getColumns().get(0));
						handler.sendMessage(handler.obtainMessage(145611, 0, 0, bean.getAssets()));
					}
				}).start();
				return;
			}
			// Row 0 sets recommend mode and adapter data model 1; every other row sets model 0.
			// isRecommend then decides what a pull-to-refresh does.
			if(position==0) { //推荐
				isRecommend =true;
				{
					if(dibbleAdapter != null){
						dibbleAdapter.setDataModel(1);
					}
				}		
			}else {
				isRecommend =false;
				if(dibbleAdapter != null){
					dibbleAdapter.setDataModel(0);
				}
			}
			
				// numArray holds strings, so this parse expects numeric text.
				if(Integer.parseInt(numArray[position])>0) {	
					
					// change true makes the coming subcategory reply pass a changed flag to the
					// adapter's gallery.
					change=true;
					isCategorying = false;
					request.curBuild = vodCatesBuild;
					
					HashMap<String ,Object> param  = new HashMap<String, Object>();
					param.put("parent", categoryIdArray[position]);
					request.RequestData(param);
					// Sends an analytics event for the category names listed here; other names
					// send none.
					if(categoryArray[position].equals("儿童动漫")) {
						
						MobclickAgent.onEvent(MyApplication.context, "dianbo_list_dm");
						Lotuseed.onEvent("dianbo_list_dm");
						
					}else if(categoryArray[position].equals("电影")) {
						MobclickAgent.onEvent(MyApplication.context, "dianbo_list_dy");
						Lotuseed.onEvent("dianbo_list_dy");
						
					}else if(categoryArray[position].equals("剧集")) {
						MobclickAgent.onEvent(MyApplication.context, "dianbo_list_jj");
						Lotuseed.onEvent("dianbo_list_jj");
						
					}else if(categoryArray[position].equals("体育")) {
						MobclickAgent.onEvent(MyApplication.context, "dianbo_list_ty");
						Lotuseed.onEvent("dianbo_list_ty");
						
					}else if(categoryArray[position].equals("综艺")){
						MobclickAgent.onEvent(MyApplication.context, "dianbo_list_zy");
						Lotuseed.onEvent("dianbo_list_zy");
						
					}
					}
				// Loads the selected category's icon, prefixed with the image host, into
				// categoryChoose.
				persistImageMgr.setImageNode("http://img.vod.example/"+icons[position], categoryChoose);
				persistImageMgr.downloadImage();
				if(dibbleAdapter!=null) {
				dibbleAdapter.setTitle(categoryArray[position]);
				}
				// The progress dialog is shown until a reply branch dismisses it.
				MyProgressDialog.display(DibbleActivity.this);
			}
		};
	
	/**
	 * One inner list per subcategory reply, in request order. The adapter gets this list at
	 * construction and again through setData.
	 */
	private List<List<VodDO>>vodList=new ArrayList<List<VodDO>>();
	/**
	 * Cover-flow videos from the latest cover reply; it is null until that reply arrives.
	 */
	private List<VodDO>coverList=null;
	
	float mDownPos = -1;
	float mDeltaY = 0.f;
	boolean flipUp = false;
	/**
	 * Called on onCreate and onResume when Constants.isPlaying is set, and by whoever holds this
	 * PlayInterface.
	 */
	@Override
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}
	@Override
	public void playHide() {
		plays.setVisibility(View.INVISIBLE);
	}

	/**
	 * Assets of the shown column, grown page by page or replaced on a fresh load.
	 */
	List<AssetBean> assetBeans=null;
}

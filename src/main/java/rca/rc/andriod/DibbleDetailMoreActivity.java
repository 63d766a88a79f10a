/*
 * Shows a paged list of on-demand titles for one category and, when a filter set is registered for
 * the category name, rows of tappable filter options that switch the list to filtered results.
 * onCreate reads the category id, name, title and offset from the launch extras, builds the filter
 * rows and fires the first list request through an HttpRequest whose builder posts replies to this
 * activity's Handler. Every reply, image download and play event then arrives in handleMessage,
 * which appends pages, creates the adapter, footer and list listeners on the first successful
 * page, and requests the next page when an idle scroll lands on the footer. Paging state lives in
 * moreIndex, isPaging and isRefresh, and play state is shared with other screens through static
 * fields of Constants.
 */
package rca.rc.andriod;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import rca.rc.android.adapter.DibbleMoreAdapter;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.VodDO;
import rca.rc.android.model.VodFilterDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.VodsFilterListBuild;
import rca.rc.android.requestbuild.VodsListBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

/**
 * Runs as panel 29 under PanelManage, takes its own Handler callbacks and shows or hides the play
 * button through PlayInterface.
 */
public class DibbleDetailMoreActivity extends RootActivity implements
		Handler.Callback,PlayInterface {

	/**
	 * The list is given a footer and an adapter only once the first successful page arrives.
	 */
	private ListView listview = null;
	/**
	 * Created in onCreate on the main thread, so every request reply and image result is handled
	 * on the UI thread.
	 */
	private Handler handler = null;
	private LayoutInflater inflater = null;
	/**
	 * Local message code that makes handleMessage download images for the rows currently on
	 * screen; it is sent after each reply and whenever scrolling stops.
	 */
	private final int FILTER_WHAT = 234546;
	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount - 1 and compared with the footer
	 * position to detect the bottom of the list.
	 */
	private int visibleLastIndex =0;   //最后的可视项索引   
	
	/**
	 * Created by the first successful reply of either kind and reused afterwards, so later replies
	 * only swap its data.
	 */
	private DibbleMoreAdapter moreAdapter = null;
	private ImageMgr imageMgr = null;
	/**
	 * Row index of the last clicked item after the one-row shift, clamped at 0.
	 */
	private int index = 0;
	private ImageView plays = null;
	private MyDialog dialog = null;
	/**
	 * True from the moment a next-page request is sent until any list reply arrives; while true,
	 * an idle scroll does not request images.
	 */
	private boolean isPaging = false;
	/**
	 * Inflated together with the adapter, shown while a next page loads and removed once moreIndex
	 * becomes 0.
	 */
	private View footerView = null;
	private ImageButton back = null;
	/**
	 * Created only when launch extras exist; getVodsByOffset reuses it and vodsBuild for every
	 * later unfiltered page.
	 */
	HttpRequest vodsRequest = null;
	VodsListBuild vodsBuild = null;
	private ImageView topLine = null;
	private TextView topName = null;
	/**
	 * Inflated view handed to the adapter and filled with the category name.
	 */
	private View firstView = null;
	/**
	 * Category id from the extras; it is sent as "cate" only when greater than 0.
	 */
	private int id = 0;
	/**
	 * Offset for the next page, taken from arg2 of the latest successful reply; 0 means no further
	 * page is requested.
	 */
	private int moreIndex = 0;
	private TextView moreText = null;
	private ImageView moreIcon = null;
	private RelativeLayout filterLy = null;
	private LinearLayout filterAllLy = null;
	private HorizontalScrollView gallery = null;
	private FrameLayout filterMore = null;
	private ImageView filterOpen = null;
	
	/**
	 * Kind keyword derived from the filter name; it stays empty when the name matches none of the
	 * five checked values.
	 */
	private String kind = "";
	/**
	 * Index of the chosen option in each filter row; all start at 0, matching the first option,
	 * which is drawn highlighted.
	 */
	private int order = 0;
	private int type = 0;
	private int origion = 0;
	private int source = 0;
	private int vintage = 0;
	
	/**
	 * Built lazily by the first filter request and shared by both filter request paths, so every
	 * filter reply matches filterListBuild.hashCode() in handleMessage.
	 */
	private HttpRequest filterListRequest = null;
	private VodsFilterListBuild filterListBuild = null;
	
	/**
	 * Set by requestFilter so that the next filter reply replaces the filtered list and scrolls to
	 * the top instead of appending.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Unfiltered results accumulated page by page; a successful filter reply sets it to null.
	 */
	List<VodDO> vodList = null;
	/**
	 * Filtered results; reset on a fresh filter choice and extended by paging.
	 */
	List<VodDO> vodFilterList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dibble_detail_more);
		MobclickAgent.onError(this);
		inflater = LayoutInflater.from(this);
		MyLog.Loge("onCreate", this.getClass().getName());
		handler = new Handler(this);
		topLine = (ImageView) this.findViewById(R.id.dibble_more_top_line);
		// Alpha 80 out of 255 leaves the top line mostly transparent.
		topLine.getBackground().setAlpha(80);
		imageMgr = new ImageMgr(2, handler,false);
		listview = (ListView) this.findViewById(R.id.dibble_more_list);
		topName = (TextView) this.findViewById(R.id.dibble_more_top_name);
		this.filterOpen = (ImageView) findViewById(R.id.dibble_list_filter_more_open);
		filterLy = (RelativeLayout) this.findViewById(R.id.dibble_list_filter);
		filterAllLy = (LinearLayout) this.findViewById(R.id.dibble_list_filterAll);
		gallery = (HorizontalScrollView)findViewById(R.id.dibble_list_filter_gallery);
		filterMore = (FrameLayout) this.findViewById(R.id.dibble_list_filter_more);
		// Both filter areas start hidden; only the top row is shown again, and only if a filter
		// set exists for this category.
		filterLy.setVisibility(View.GONE);
		filterAllLy.setVisibility(View.GONE);
		filterAllLy.getBackground().setAlpha(235);
		// Toggles the panel holding the extra filter rows and swaps the arrow icon to match its
		// new state.
		filterMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(filterAllLy.getVisibility() == View.GONE){
					filterAllLy.setVisibility(View.VISIBLE);
					filterOpen.setBackgroundResource(R.drawable.filter_close);
				}else {
					filterAllLy.setVisibility(View.GONE);
					filterOpen.setBackgroundResource(R.drawable.filter_open);
				}
			}
		});
		moreText = (TextView) findViewById(R.id.dibble_more_text);
		moreIcon = (ImageView) findViewById(R.id.dibble_more_icon);
		FrameLayout backFr = (FrameLayout) findViewById(R.id.dibble_more_back_fr);
		// The back frame and the back button both pop this panel off the PanelManage stack.
		backFr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		back = (ImageButton) this.findViewById(R.id.dibble_more_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		plays = (ImageView) this.findViewById(R.id.dibble_more_plays);
		// Each tap builds a fresh dialog for Constants.playVod; the button itself is visible only
		// while Constants.isPlaying is true.
		plays.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog = new MyDialog(DibbleDetailMoreActivity.this,
						R.style.dialog, Constants.playVod.name,
						DibbleDetailMoreActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		if (Constants.isPlaying) {
			this.playShow();
		}
		// Without extras nothing is requested and vodsRequest stays null, so the list remains
		// empty.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			id = bundle.getInt("dibble_detail_more_id");
			String name = bundle.getString("dibble_detail_more_name");
			String title = bundle.getString("dibble_detail_more_title");
			int offset = bundle.getInt("dibble_detail_more_offset");
			// Filter rows are built only when a VodFilterDO is stored under this category name.
			if(Constants.vodFilterList!=null&&Constants.vodFilterList.get(name)!=null){
				VodFilterDO vodFilter = Constants.vodFilterList.get(name);
				if(vodFilter.name.equals("电影")){
					kind="movie";
				}else if(vodFilter.name.equals("电视剧")){
					kind="tv";
				}else if(vodFilter.name.equals("动漫")){
					kind="anime";
				}else if(vodFilter.name.equals("综艺")){
					kind="arts";
				}else if(vodFilter.name.equals("纪录片")){
					kind="documentary";
				}
				filterLy.setVisibility(View.VISIBLE);
				// param spaces every option after the first; the first option in each row uses
				// one, with 10 dp on both sides.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				param.leftMargin = Tools.dip2px(MyApplication.context, 20);
				param.rightMargin = Tools.dip2px(MyApplication.context, 10);
				
				LinearLayout.LayoutParams one = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				one.leftMargin = Tools.dip2px(MyApplication.context, 10);
				one.rightMargin = Tools.dip2px(MyApplication.context, 10);
				
				// Order options go straight into the always-visible gallery; type, origin, vintage
				// and source rows each get their own inflated scroll view inside the collapsible
				// filterAllLy.
				if(vodFilter.order!=null&&vodFilter.order.length>0){
					LinearLayout ll = new LinearLayout(getActivity());
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setPadding(0, Tools.dip2px(MyApplication.context, 10), 0, Tools.dip2px(MyApplication.context, 10));
					for(int i=0;i<vodFilter.order.length;i++){
						TextView textView = new TextView(getActivity());
						textView.setText((vodFilter.order[i]));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
						// The tag holds the option's index, and that index is what gets sent as
						// the filter value.
						textView.setTag(i);
						if(i==0){
							textView.setLayoutParams(one);
							textView.setTextColor(Color.parseColor("#ff6600"));
						}else{
							textView.setLayoutParams(param);
							textView.setTextColor(Color.parseColor("#8e9fa6"));
						}
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Greys every option in the same row, highlights the tapped one,
								// stores its index and sends all six current filter values. For
								// example, with order already 1, tapping the third type option
								// sends order "1", type "2" and the others unchanged.
								LinearLayout parent = (LinearLayout)v.getParent();
								int childrenCount = parent.getChildCount();
								for(int i=0;i<childrenCount;i++){
									TextView tex = (TextView) parent.getChildAt(i);
									tex.setTextColor(Color.parseColor("#8e9fa6"));
								}
								((TextView)v).setTextColor(Color.parseColor("#ff6600"));
								order = (Integer) ((TextView)v).getTag();
								HashMap<String, Object> parameter = new HashMap<String, Object>();
								parameter.put("kind", kind);
								parameter.put("order", order + "");
								parameter.put("type", type + "");
								parameter.put("origion", origion + "");
								parameter.put("vintage", vintage + "");
								parameter.put("source", source + "");
								requestFilter(parameter);
							}
						});
						ll.addView(textView);
					}
					gallery.addView(ll);
				}
				// Same option pattern as the order row; a tap here writes type and refreshes the
				// list.
				if(vodFilter.type!=null&&vodFilter.type.length>0){
					HorizontalScrollView inGallery = (HorizontalScrollView)inflater.inflate(R.layout.vod_filter_gallery, null);
					LinearLayout ll = new LinearLayout(getActivity());
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setPadding(0, Tools.dip2px(MyApplication.context, 10), 0, Tools.dip2px(MyApplication.context, 10));
					for(int i=0;i<vodFilter.type.length;i++){
						TextView textView = new TextView(getActivity());
						textView.setText((vodFilter.type[i]));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
						textView.setTag(i);
						if(i==0){
							textView.setLayoutParams(one);
							textView.setTextColor(Color.parseColor("#ff6600"));
						}else{
							textView.setLayoutParams(param);
							textView.setTextColor(Color.parseColor("#8e9fa6"));
						}
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								LinearLayout parent = (LinearLayout)v.getParent();
								int childrenCount = parent.getChildCount();
								for(int i=0;i<childrenCount;i++){
									TextView tex = (TextView) parent.getChildAt(i);
									tex.setTextColor(Color.parseColor("#8e9fa6"));
								}
								((TextView)v).setTextColor(Color.parseColor("#ff6600"));
								type = (Integer) ((TextView)v).getTag();
								HashMap<String, Object> parameter = new HashMap<String, Object>();
								parameter.put("kind", kind);
								parameter.put("order", order + "");
								parameter.put("type", type + "");
								parameter.put("origion", origion + "");
								parameter.put("vintage", vintage + "");
								parameter.put("source", source + "");
								requestFilter(parameter);
							}
						});
						ll.addView(textView);
					}
					inGallery.addView(ll);
					filterAllLy.addView(inGallery);
				}
				// Same option pattern; a tap here writes origion.
				if(vodFilter.origion!=null&&vodFilter.origion.length>0){
					HorizontalScrollView inGallery = (HorizontalScrollView)inflater.inflate(R.layout.vod_filter_gallery, null);
					LinearLayout ll = new LinearLayout(getActivity());
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setPadding(0, Tools.dip2px(MyApplication.context, 10), 0, Tools.dip2px(MyApplication.context, 10));
					for(int i=0;i<vodFilter.origion.length;i++){
						TextView textView = new TextView(getActivity());
						textView.setText((vodFilter.origion[i]));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
						textView.setTag(i);
						if(i==0){
							textView.setLayoutParams(one);
							textView.setTextColor(Color.parseColor("#ff6600"));
						}else{
							textView.setLayoutParams(param);
							textView.setTextColor(Color.parseColor("#8e9fa6"));
						}
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								LinearLayout parent = (LinearLayout)v.getParent();
								int childrenCount = parent.getChildCount();
								for(int i=0;i<childrenCount;i++){
									TextView tex = (TextView) parent.getChildAt(i);
									tex.setTextColor(Color.parseColor("#8e9fa6"));
								}
								((TextView)v).setTextColor(Color.parseColor("#ff6600"));
								origion = (Integer) ((TextView)v).getTag();
								HashMap<String, Object> parameter = new HashMap<String, Object>();
								parameter.put("kind", kind);
								parameter.put("order", order + "");
								parameter.put("type", type + "");
								parameter.put("origion", origion + "");
								parameter.put("vintage", vintage + "");
								parameter.put("source", source + "");
								requestFilter(parameter);
							}
						});
						ll.addView(textView);
					}
					inGallery.addView(ll);
					filterAllLy.addView(inGallery);
				}
				// Same option pattern; a tap here writes vintage.
				if(vodFilter.vintage!=null&&vodFilter.vintage.length>0){
					HorizontalScrollView inGallery = (HorizontalScrollView)inflater.inflate(R.layout.vod_filter_gallery, null);
					LinearLayout ll = new LinearLayout(getActivity());
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setPadding(0, Tools.dip2px(MyApplication.context, 10), 0, Tools.dip2px(MyApplication.context, 10));
					for(int i=0;i<vodFilter.vintage.length;i++){
						TextView textView = new TextView(getActivity());
						textView.setText((vodFilter.vintage[i]));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
						textView.setTag(i);
						if(i==0){
							textView.setLayoutParams(one);
							textView.setTextColor(Color.parseColor("#ff6600"));
						}else{
							textView.setLayoutParams(param);
							textView.setTextColor(Color.parseColor("#8e9fa6"));
						}
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								LinearLayout parent = (LinearLayout)v.getParent();
								int childrenCount = parent.getChildCount();
								for(int i=0;i<childrenCount;i++){
									TextView tex = (TextView) parent.getChildAt(i);
									tex.setTextColor(Color.parseColor("#8e9fa6"));
								}
								((TextView)v).setTextColor(Color.parseColor("#ff6600"));
								vintage = (Integer) ((TextView)v).getTag();
								HashMap<String, Object> parameter = new HashMap<String, Object>();
								parameter.put("kind", kind);
								parameter.put("order", order + "");
								parameter.put("type", type + "");
								parameter.put("origion", origion + "");
								parameter.put("vintage", vintage + "");
								parameter.put("source", source + "");
								requestFilter(parameter);
							}
						});
						ll.addView(textView);
					}
					inGallery.addView(ll);
					filterAllLy.addView(inGallery);
				}
				// Same option pattern; a tap here writes source.
				if(vodFilter.source!=null&&vodFilter.source.length>0){
					HorizontalScrollView inGallery = (HorizontalScrollView)inflater.inflate(R.layout.vod_filter_gallery, null);
					LinearLayout ll = new LinearLayout(getActivity());
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setPadding(0, Tools.dip2px(MyApplication.context, 10), 0, Tools.dip2px(MyApplication.context, 10));
					for(int i=0;i<vodFilter.source.length;i++){
						TextView textView = new TextView(getActivity());
						textView.setText((vodFilter.source[i]));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
						textView.setTag(i);
						if(i==0){
							textView.setLayoutParams(one);
							textView.setTextColor(Color.parseColor("#ff6600"));
						}else{
							textView.setLayoutParams(param);
							textView.setTextColor(Color.parseColor("#8e9fa6"));
						}
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								LinearLayout parent = (LinearLayout)v.getParent();
								int childrenCount = parent.getChildCount();
								for(int i=0;i<childrenCount;i++){
									TextView tex = (TextView) parent.getChildAt(i);
									tex.setTextColor(Color.parseColor("#8e9fa6"));
								}
								((TextView)v).setTextColor(Color.parseColor("#ff6600"));
								source = (Integer) ((TextView)v).getTag();
								HashMap<String, Object> parameter = new HashMap<String, Object>();
								parameter.put("kind", kind);
								parameter.put("order", order + "");
								parameter.put("type", type + "");
								parameter.put("origion", origion + "");
								parameter.put("vintage", vintage + "");
								parameter.put("source", source + "");
								requestFilter(parameter);
							}
						});
						ll.addView(textView);
					}
					inGallery.addView(ll);
					filterAllLy.addView(inGallery);
				}
			}
			// The header view is built whether or not a filter set exists.
			firstView = inflater.inflate(R.layout.dibble_more_first, null);
			((TextView) firstView.findViewById(R.id.dibble_item_more_name))
					.setText(name);
			topName.setText(title);
			vodsRequest = new HttpRequest();
			vodsBuild = new VodsListBuild();
			vodsBuild.handler = handler;
			vodsRequest.curBuild = vodsBuild;
			// The platform comes from Constants.connectStbPlatform when it is non-empty, otherwise
			// "2"; the offset is sent only when it is nonzero.
			if(Constants.connectStbPlatform!=null&&!Constants.connectStbPlatform.equals("")){
				HashMap<String, Object> vodparam = new HashMap<String, Object>();
				vodparam.put("platform", Constants.connectStbPlatform);
				if(id > 0)
					vodparam.put("cate", id+"");
				if(offset!=0)
					vodparam.put("offset", offset+"");
				vodsRequest.RequestData(vodparam);
			}else{
				HashMap<String, Object> vodparam = new HashMap<String, Object>();
				vodparam.put("platform", "2");
				if(id > 0)
					vodparam.put("cate", id+"");
				if(offset!=0)
					vodparam.put("offset", offset+"");
				vodsRequest.RequestData(vodparam);
			}
			// Dismissed by handleMessage when either list reply arrives.
			MyProgressDialog.display(DibbleDetailMoreActivity.this);
		}
	}

	@Override
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}

	@Override
	public void playHide() {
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
	 * Re-syncs the play button with Constants.isPlaying, which another screen may have changed
	 * while this one was hidden.
	 */
	protected void onResume() {
		if (Constants.isPlaying == true) {
			playShow();
		} else {
			playHide();
		}
		Tools.clearActorImgAll(Constants.imgUrls);
		MyLog.Loge("onresume", this.getClass().getName());
		super.onResume();
		MobclickAgent.onResume(this);
		Lotuseed.onResume(this);
	}

	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
		// Releases the adapter's resources only if a page ever arrived.
		if (moreAdapter != null) {
			moreAdapter.clear();
		}
	}
	
	/**
	 * Builds the same parameters as the first request but always includes the offset; it relies on
	 * vodsRequest, which onCreate creates.
	 */
	private void getVodsByOffset(int offset) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("offset", "" + offset);
		if (id > 0)
			param.put("cate", "" + id);
		if(Constants.connectStbPlatform!=null&&!Constants.connectStbPlatform.equals("")){
			param.put("platform", Constants.connectStbPlatform);
		}else{
			param.put("platform", "2");
		}
		vodsRequest.RequestData(param);
	}
	
	/**
	 * Rebuilds the request from the current filter fields plus the offset. isRefresh is left
	 * unchanged, so the reply is appended to vodFilterList.
	 */
	private void getFilterVodsByOffset(int offset) {
		if(filterListRequest == null){
			filterListRequest = new HttpRequest();
		}
		if(filterListBuild == null){
			filterListBuild = new VodsFilterListBuild();
			filterListBuild.handler = handler;
		}
		filterListRequest.curBuild = filterListBuild;
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("kind", kind);
		parameter.put("order", order);
		parameter.put("type", type);
		parameter.put("origion", origion);
		parameter.put("vintage", vintage);
		parameter.put("source", source);
		parameter.put("offset", offset + "");
		filterListRequest.RequestData(parameter);
	}

	/**
	 * Sends a caller-built filter request and marks it as a refresh, so the reply replaces the
	 * list rather than extending it.
	 */
	private void requestFilter(HashMap<String, Object> parameter){
		isRefresh = true;
		if(filterListRequest == null){
			filterListRequest = new HttpRequest();
		}
		if(filterListBuild == null){
			filterListBuild = new VodsFilterListBuild();
			filterListBuild.handler = handler;
		}
		filterListRequest.curBuild = filterListBuild;
		filterListRequest.RequestData(parameter);
		MyProgressDialog.display(getActivity());
	}
	
	/**
	 * Dispatches on msg.what. Builder replies are matched against the hashCode of the builder that
	 * sent them, so the fixed codes are checked first. Always returns false.
	 */
	public boolean handleMessage(Message msg) {
		if (msg.what == FILTER_WHAT) {
			// Loads images only for the rows on screen, which keeps downloads limited to what the
			// user can see.
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			if (moreAdapter != null)
				moreAdapter.downloadImg(first, last);
		} else if (msg.what == 1111) {
			// Applies a downloaded bitmap only when the target view's tag is null or still equals
			// the url, so a result for a url the view no longer shows is dropped.
			if (msg.obj != null) {
				ImageViewHolder iv = (ImageViewHolder) msg.obj;
				Bitmap btm = (Bitmap) iv.data;
				if ((btm != null) && (iv.view != null)
						&& (iv.view instanceof ImageView)
						&& (iv.view.getTag() == null || iv.view.getTag().equals(
								iv.url))) {
					((ImageView) iv.view).setScaleType(ScaleType.FIT_XY);
					((ImageView) iv.view).setImageBitmap(btm);
				}
			}
		} else if (moreAdapter != null && moreAdapter.getUrlBuild() != null && msg.what == moreAdapter.getUrlBuild().hashCode()) {
			// The same play url is copied into all three Constants play-url fields.
			if (msg.arg1 == 10001) { // 访问成功
				if (msg.obj != null) {
					String url = (String)msg.obj;
					if(url!=null&&!url.equals("")){
						MyLog.Loge("连接成功获取播放地址",url);
						Constants.vodPlayUrlZj2 = url;
						Constants.vodPlayUrlHz2 = url;
						Constants.vodPlayUrl2 = url;
					}
				}
			}
		} else if (msg.what == 10809018) {
			// Reply to the unfiltered list request. The progress dialog, paging flag and footer
			// are reset before the result is examined, so they also clear when the request fails.
			MyProgressDialog.Dismiss();
			isPaging = false;
			if (footerView != null)
				footerView.setVisibility(View.GONE);
			if (msg.arg1 == 10001) { // 访问成功
				// A next offset of 0 here ends paging for this list.
				moreIndex = msg.arg2;
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<VodDO> tempList = (List<VodDO>) msg.obj;
					// The first page becomes the list and later pages are appended; two pages of
					// 20 give 40 rows.
					if (vodList == null) {
						vodList = tempList;
					} else
						vodList.addAll(tempList);
					// The first successful page wires up the adapter, footer and listeners exactly
					// once.
					if (moreAdapter == null) {
						moreAdapter = new DibbleMoreAdapter(inflater,
								imageMgr, handler, vodList, firstView,DibbleDetailMoreActivity.this);
						footerView = inflater.inflate(R.layout.loading_page,
								null);
						footerView.setVisibility(View.GONE);
						listview.addFooterView(footerView);
						listview.setAdapter(moreAdapter);
						listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								MobclickAgent.onEvent(MyApplication.context, "sc_item");
								Lotuseed.onEvent("sc_item");
								// Positions are shifted down by one, so position 3 opens entry 2;
								// positions 0 and 1 both open entry 0.
								index = position - 1;
								if (index < 0)
									index = 0;
								// When a filter reply has cleared vodList, clicks fall through to
								// vodFilterList.
								List<VodDO> items = vodList != null ? vodList : vodFilterList;
								if(items.get(index).deleted){
									ShowMessage.TostMsg("抱歉,本剧已下架");
								}else{
									Bundle bd = new Bundle();
									bd.putString("schedule_id", items.get(index).id+"");
									bd.putSerializable("dibble_detail",items.get(index));
									PanelManage.getInstance().PushView(7, bd);
								}
							}
						});
						listview.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Tells the adapter about every touch on the list; returning false
								// lets the list still scroll.
								moreAdapter.setScrolling();
								return false;
							}
						});
						listview
						.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(
									AbsListView view, int scrollState) {
								// Scroll events are ignored while the unfiltered list is empty or
								// has been cleared by a filter reply.
								if(vodList != null && vodList.size() > 0){
									if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
											&& !isPaging) {
										// 停止滚动时加载可见项的图片
										handler.sendEmptyMessage(FILTER_WHAT);
									}
									//判断滚动到底部  
					                int itemsLastIndex = moreAdapter.getCount()-1;  //数据集最后一项的索引   
					                int lastIndex = itemsLastIndex+ 1;             //加上底部的loadMoreView项   
					                // With getCount() at 20, lastIndex is 20, the footer's
					                // position. If the first visible row is 14 and 7 rows are
					                // visible, visibleLastIndex is 20, so an idle stop there
					                // requests the page at moreIndex.
					                if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex&&moreIndex!=0){  
										footerView.setVisibility(View.VISIBLE);
										isPaging = true;
					                	getVodsByOffset(moreIndex);
					                }   
								}
							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem,
									int visibleItemCount,
									int totalItemCount) {
								visibleLastIndex = firstVisibleItem + visibleItemCount - 1; 
							}
						});
					} else {
						// Later pages rebind the grown list and redraw it.
						moreAdapter.setData(vodList);
						moreAdapter.notifyDataSetChanged();
					}
					// With no further page, the footer is removed, so the bottom check can no
					// longer reach it.
					if (moreIndex == 0) {
						if (footerView != null)
							footerView.setVisibility(View.GONE);
						if(listview != null){
							listview.removeFooterView(footerView);
						}
					}
				} else {
					// An empty first reply hides the list and shows the empty message and icon; an
					// empty later page leaves the list as it is.
					if(vodList == null){
						listview.setVisibility(View.GONE);
						moreText.setVisibility(View.VISIBLE);
						moreIcon.setVisibility(View.VISIBLE);
					}
				}
				// Requests images for the rows that are now visible.
				handler.sendEmptyMessage(FILTER_WHAT);
			} else if (msg.arg1 == 10002) {
				// Both failure codes show the same error toast.
				ShowMessage.TostMsg("获取信息出错");
			} else if (msg.arg1 == 10003) {
				ShowMessage.TostMsg("获取信息出错");
			}
		}else if (filterListBuild != null && msg.what == filterListBuild.hashCode()) {
			// Reply to a filter request. It resets the dialog, paging flag and footer just as the
			// unfiltered branch does.
			MyProgressDialog.Dismiss();
			isPaging = false;
			if (footerView != null)
				footerView.setVisibility(View.GONE);
			if (msg.arg1 == 10001) { // 访问成功
				moreIndex = msg.arg2;
				// Clearing vodList stops unfiltered paging, because its scroll listener checks
				// vodList.
				vodList = null;
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<VodDO> tempList = (List<VodDO>) msg.obj;
					listview.setVisibility(View.VISIBLE);
					moreText.setVisibility(View.GONE);
					moreIcon.setVisibility(View.GONE);
					// A fresh filter choice discards the old results before the new page is
					// stored.
					if (isRefresh) {
						vodFilterList = null;
					}
					if (vodFilterList == null) {
						vodFilterList = tempList;
					} else
						vodFilterList.addAll(tempList);
					// If no unfiltered page ever arrived, the adapter and footer are created here
					// around the filtered list.
					if (moreAdapter == null) {
						moreAdapter = new DibbleMoreAdapter(inflater,
								imageMgr, handler, vodFilterList, firstView,DibbleDetailMoreActivity.this);
						footerView = inflater.inflate(R.layout.loading_page,
								null);
						footerView.setVisibility(View.GONE);
						listview.addFooterView(footerView);
						listview.setAdapter(moreAdapter);
						listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								MobclickAgent.onEvent(MyApplication.context, "sc_item");
								Lotuseed.onEvent("sc_item");
								index = position - 1;
								if (index < 0)
									index = 0;
								if(vodFilterList.get(index).deleted){
									ShowMessage.TostMsg("抱歉,本剧已下架");
								}else{
									Bundle bd = new Bundle();
									bd.putString("schedule_id", vodFilterList.get(index).id+"");
									bd.putSerializable("dibble_detail",vodFilterList.get(index));
									PanelManage.getInstance().PushView(7, bd);
								}
							}
						});
						listview.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								moreAdapter.setScrolling();
								return false;
							}
						});
					} else {
						moreAdapter.setData(vodFilterList);
						moreAdapter.notifyDataSetChanged();
					}
					// The scroll listener is installed again on every filter reply, replacing the
					// unfiltered one, so bottom-of-list paging goes through getFilterVodsByOffset.
					listview
					.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(
								AbsListView view, int scrollState) {
							if(vodFilterList != null && vodFilterList.size() > 0){
								if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
										&& !isPaging) {
									// 停止滚动时加载可见项的图片
									handler.sendEmptyMessage(FILTER_WHAT);
								}
								//判断滚动到底部  
				                int itemsLastIndex = moreAdapter.getCount()-1;  //数据集最后一项的索引   
				                int lastIndex = itemsLastIndex+ 1;             //加上底部的loadMoreView项   
				                if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex&&moreIndex!=0){  
									footerView.setVisibility(View.VISIBLE);
									isPaging = true;
				                	getFilterVodsByOffset(moreIndex);
				                }   
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem,
								int visibleItemCount,
								int totalItemCount) {
							visibleLastIndex = firstVisibleItem + visibleItemCount - 1; 
						}
					});
					// The footer is removed when no further page exists and is added back when a
					// later filter offers more pages after an earlier removal.
					if (moreIndex == 0) {
						if (footerView != null)
							footerView.setVisibility(View.GONE);
						if(listview != null){
							listview.removeFooterView(footerView);
						}
					} else if (footerView != null && listview.getFooterViewsCount() == 0) {
						listview.addFooterView(footerView);
					}
					// Only a fresh filter choice jumps back to the top; appended pages keep the
					// scroll position.
					if(isRefresh){
						isRefresh = false;
						if(listview != null && moreAdapter != null)
							listview.setSelection(0);
					}
				} else {
					// A new filter choice with no titles shows the empty state. A null page while
					// paging keeps the current list.
					if(vodFilterList == null || isRefresh){
						listview.setVisibility(View.GONE);
						moreText.setVisibility(View.VISIBLE);
						moreIcon.setVisibility(View.VISIBLE);
					}
				}
				// Requests images for the rows that are now visible after the filter reply.
				handler.sendEmptyMessage(FILTER_WHAT);
			} else if (msg.arg1 == 10002) {
				ShowMessage.TostMsg("获取信息出错");
			} else if (msg.arg1 == 10003) {
				ShowMessage.TostMsg("获取信息出错");
			}
		}else if (msg.what == 10809019) {
			// Shows the same error toast as the reply failures.
			ShowMessage.TostMsg("获取信息出错");
		} else if (msg.what == 67899) {
			// Opens panel 7 for the VodDO carried in msg.obj, with the same bundle keys as a
			// list-row click.
			Bundle bd = new Bundle();
			bd.putString("schedule_id", ((VodDO)msg.obj).id+"");
			bd.putSerializable("dibble_detail",(VodDO)msg.obj);
			PanelManage.getInstance().PushView(7, bd);
		}  else if (moreAdapter != null && moreAdapter.getBuild() != null && msg.what == moreAdapter.getBuild().hashCode()) {
			// Reply from the adapter's builder; the progress dialog closes whatever the outcome.
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) { // 访问成功
				// Marks playback as started and clears the episode number before the dialog is
				// shown.
				Constants.isPlaying = true;
				Constants.episodeNum = "";
				// A new dialog is built when this screen has none yet, nothing is playing or the
				// pending title differs from the current one. Otherwise the existing dialog is shown again.
				if (Constants.playTempVod != null) {
					if (dialog == null || Constants.playVod == null
							|| (!Constants.playTempVod.name
									.equals(Constants.playVod.name))) {
						dialog = new MyDialog(this, R.style.dialog,
								Constants.playTempVod.name, this);
						dialog.getWindow().setGravity(Gravity.TOP);
						dialog.init(Constants.playTempVod, handler);
					}
					dialog.show();
					// The pending title is cloned into playVod and then cleared. If cloning
					// throws, playVod stays null and playTempVod is kept.
					Constants.playVod = null;
					try {
						Constants.playVod = (VodDO) Constants.playTempVod
								.clone();
						Constants.playTempVod = null;
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}
		}else if (msg.what == 12321) {
			// Same dialog and clone steps as the builder reply above, but with no result code to
			// check and no progress dialog to dismiss.
			Constants.isPlaying = true;
			Constants.episodeNum  = "";
			if(Constants.playTempVod != null){
				if(dialog == null || Constants.playVod == null || (!Constants.playTempVod.name.equals(Constants.playVod.name))){
					dialog = new MyDialog(this,
							R.style.dialog, Constants.playTempVod.name, this);
					dialog.getWindow().setGravity(Gravity.TOP);
					dialog.init(Constants.playTempVod,handler);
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
		}
		// Returning false tells the Handler the message was not consumed.
		return false;
	}
	
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		// Key presses are not consumed by this panel.
		return false;
	}

	@Override
	public int getPanelID() {
		// Fixed id that identifies this panel to PanelManage.
		return 29;
	}

}

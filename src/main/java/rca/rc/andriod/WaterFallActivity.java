/*
 * Shows a three-column waterfall of pictures taken from Constants.data. onCreate sets up the
 * per-column bookkeeping, and InitLayout builds the columns and queues at most the first 81
 * picture URLs with ImageMgr, each with a null view. Each finished download comes back through
 * handleMessage to onLoadCompleted, which inflates a tile and appends it to the currently shortest
 * column. The scroll listener compares the cumulative row bottoms in pin_mark with the scroll
 * offset and moves topIndex/bottomIndex to reload tiles near the viewport and recycle bitmaps far
 * from it. Tapping a tile opens a full-screen PopupWindow with a ViewPager over bigPicUrls, whose
 * pages fetch "original" URLs on demand.
 */
package rca.rc.andriod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rca.rc.android.component.FlowView;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyImageView;
import rca.rc.android.component.MyRelativeLayout;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.component.WaterfallScrollView;
import rca.rc.android.imagemanage.ImageCache;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.Picture;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class WaterFallActivity extends RootActivity implements Handler.Callback, PlayInterface {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waterfall_main);
		
		// The handler wraps this activity as its callback, so every message it receives runs
		// through handleMessage below; the same handler is handed to ImageMgr and to the play
		// dialog.
		handler = new Handler(this);
		inflater = LayoutInflater.from(this);
		mImageMgr = new ImageMgr(2, handler, false);

		// 初始化屏幕与每列的宽度
		display = this.getWindowManager().getDefaultDisplay();
		// The +2 widens each column slightly; for example, a 720-pixel-wide display gives 720 / 3
		// + 2 = 242. Each column also pads 2 pixels left and right, so tiles sit inside that
		// width.
		item_width = display.getWidth() / column_count + 2;

		// 列的累计高
		column_height = new int[column_count];
		context = WaterFallActivity.this;
		// 初始每列的图片边界数据
		pin_mark = new HashMap[column_count];
		TextView name = (TextView) this.findViewById(R.id.waterfall_name);
		name.setText(Constants.waterfallName);
		lineIndex = new int[column_count];
		bottomIndex = new int[column_count];
		topIndex = new int[column_count];
		// lineIndex and bottomIndex start at -1 so the first tile added to a column becomes row 0;
		// topIndex keeps Java's default of 0.
		for (int i = 0; i < column_count; i++) {
			// 初始每列的行级索引
			lineIndex[i] = -1;
			bottomIndex[i] = -1;
			// 初始每列的行级高
			pin_mark[i] = new HashMap<Integer, Integer>();
		}
		// The back frame and the back button both pop this panel through PanelManage.
		FrameLayout backFr = (FrameLayout) findViewById(R.id.waterfall_back_fr);
		backFr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);				
			}
		});
		back = (ImageButton) this.findViewById(R.id.waterfall_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		plays = (ImageView) this.findViewById(R.id.waterfall_plays);
		plays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap from the current Constants.playVod and the
				// shared handler.
				dialog = new MyDialog(WaterFallActivity.this, R.style.dialog, Constants.playVod.name, WaterFallActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		// onResume repeats this check and can also hide the icon again.
		if (Constants.isPlaying) {
			playShow();
		}
		
		InitLayout();
	}
	
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}
	
	public void playHide() {
		plays.setVisibility(View.INVISIBLE);
	}

	/**
	 * Refreshed from the scroll view's measured height on every scroll callback and used as the
	 * unit for the load and recycle windows.
	 */
	int scroll_height;

	/**
	 * 初始化布局
	 */
	private void InitLayout() {
		waterfall_scroll = (WaterfallScrollView) this
				.findViewById(R.id.waterfall_scroll);
		waterfall_scroll
				.setOnScrollListener(new WaterfallScrollView.OnScrollListener() {

					@Override
					public void onAutoScroll(int l, int t, int oldl, int oldt) {
						// Rows within three viewport heights below t are loaded, and rows whose
						// bottom lies more than two viewport heights above t are recycled. With
						// scroll_height 800 and t 3000, a row loads if its bottom is at most 5400
						// and is recycled if its bottom is under 1400. Nothing happens until t
						// passes 2400.
						if (pin_mark.length > 0) {
							scroll_height = waterfall_scroll.getMeasuredHeight();
							MyLog.Logw("WaterfallActivity", "scroll_height:" + scroll_height);
							// t greater than oldt means the content is scrolling down; the else
							// branch handles scrolling up.
							if (t > oldt) {
								if (t > scroll_height * 3) {

									for (int k = 0; k < column_count; k++) {
										LinearLayout localLinearLayout = (LinearLayout) waterfall_items
												.get(k);
										// min(bottomIndex + 1, lineIndex) keeps the index on an
										// existing row. Once the column's last row is already the
										// bottom, that same row is checked again and bottomIndex
										// does not move. At most one row per column advances per
										// scroll event.
										if (pin_mark[k]
												.get(Math.min(
														bottomIndex[k] + 1,
														lineIndex[k])) <= t
												+ scroll_height * 3) {
											// 循环加载图片

											View childAt = localLinearLayout
													.getChildAt(Math.min(
															bottomIndex[k] + 1,
															lineIndex[k]));
											FlowView picView = (FlowView) childAt
													.findViewById(R.id.news_pic);
											// A download is only requested when the tile has no
											// usable bitmap and has a URL. Passing the existing
											// FlowView sends the result to the FlowView branch of
											// handleMessage instead of creating a new tile.
											if((picView.bitmap == null || picView.bitmap.isRecycled()) && !TextUtils.isEmpty(picView.getUrl())){  
												mImageMgr.setImageNode(picView.getUrl(), picView);
												mImageMgr.downloadImage();
											}

											bottomIndex[k] = Math.min(
													bottomIndex[k] + 1,
													lineIndex[k]);
										}

										// 顶部移出可视区域，下移顶部索引
										if (pin_mark[k].get(topIndex[k]) < t
												- scroll_height * 2) {

											// The post-increment recycles the old top row, and the
											// next scroll event checks the row after it.
											int recycledIndex = topIndex[k]++;
											MyLog.Loge(
													"cccccc",
													((FlowView) localLinearLayout
															.getChildAt(
																	recycledIndex)
															.findViewById(
																	R.id.news_pic))
															.getUrl());
											FlowView recycledView = (FlowView) localLinearLayout
													.getChildAt(recycledIndex)
													.findViewById(R.id.news_pic);
											// Bitmaps whose URL is listed in Constants.imgUrls are
											// left alone here, in the scroll-up branch and in
											// onDestroy.
											if (!Constants.imgUrls
													.containsKey(recycledView.getUrl())) {
												recycledView.recycle();
											}
											MyLog.Logw("WaterfallActivity", "recycle,k:" + k
													+ " headindex:"
													+ topIndex[k]);

										}
									}
								}
							} else {
								// Mirror of the downward case: the bottom edge retreats and the
								// top edge is reloaded.
								if (t > scroll_height * 3) {

									for (int k = 0; k < column_count; k++) {
										LinearLayout localLinearLayout = (LinearLayout) waterfall_items
												.get(k);

										// The current bottom row is recycled once its bottom lies
										// more than three viewport heights below t, and
										// bottomIndex then steps back one row.
										if (pin_mark[k].get(bottomIndex[k]) > t
												+ scroll_height * 3) {
											FlowView fv = (FlowView) localLinearLayout
													.getChildAt(
															bottomIndex[k])
													.findViewById(R.id.news_pic);
											if (!Constants.imgUrls
													.containsKey(fv.getUrl())) {
												fv.recycle();
											}

											MyLog.Logw("WaterfallActivity", "recycle,k:" + k
													+ " headindex:"
													+ topIndex[k]);
											bottomIndex[k]--;
										}
										// max(topIndex - 1, 0) re-examines the row just above the
										// top. It is reloaded when its bottom is at or below t
										// minus two viewport heights. Row 0 is the floor, so
										// topIndex never goes negative.
										if (pin_mark[k].get(Math.max(
												topIndex[k] - 1, 0)) >= t
												- scroll_height * 2) {

											FlowView picView = (FlowView) localLinearLayout
													.getChildAt(
															Math.max(
																	topIndex[k] - 1,
																	0))
													.findViewById(R.id.news_pic);
											if ((picView.bitmap == null || picView.bitmap
													.isRecycled())
													&& !TextUtils
															.isEmpty(picView
																	.getUrl())) {
												mImageMgr.setImageNode(
														picView.getUrl(),
														picView);
												mImageMgr.downloadImage();
											}

											topIndex[k] = Math.max(
													topIndex[k] - 1, 0);
										}

									}
								}
							}
						}

					}
				});

		// The container receives column_count vertical LinearLayouts of item_width each;
		// onLoadCompleted adds tiles to them by column index.
		waterfall_container = (LinearLayout) this
				.findViewById(R.id.waterfall_container);

		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(WaterFallActivity.this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 0, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);

		}

		// Constants.data must be filled before this activity starts; onDestroy sets it to null.
		// Only indices 0 through 80 are queued, and the null view marks each request as a new tile
		// for handleMessage.
		List<Picture> picList = Constants.data;
		int len = picList.size();
		for (int j = 0; j < len; j++) {
			if (j <= 80) {
				mImageMgr.setImageNode(picList.get(j).me_url, null);
				mImageMgr.downloadImage();
			} else {
				break;
			}

		}

	}

	/**
	 * 获取累计高最低的列
	 * 
	 * @param args
	 */
	private int GetMinValue(int[] args) {
		// Returns the first index holding the smallest value, so ties go to the leftmost column;
		// for {500, 300, 300} it returns 1.
		int m = 0;
		// 比较出在那一列
		int length = args.length;
		for (int i = 0; i < length; i++) {
			if (args[i] < args[m]) {
				m = i;
			}
		}
		return m;
	}

	/**
	 * 加载完成
	 * 
	 * @param bitmap
	 */
	public synchronized void onLoadCompleted(Bitmap bitmap, final FlowView bp,
			final String url) {
		// A null or recycled bitmap is dropped without adding a tile, so no row index, height or
		// pager URL is recorded for it.
		if (bitmap != null && !bitmap.isRecycled()) {

			// LinearLayout父视图
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.infos_list, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 宽度为item的宽度
			convertView.setLayoutParams(layoutParams);

			// 获取imageview
			FlowView picv = (FlowView) convertView
					.findViewById(R.id.news_pic);

			// The height keeps the bitmap's aspect ratio at the column width, using integer
			// arithmetic. For a 400x600 bitmap and item_width 242, the height is 600 * 242 / 400 =
			// 363.
			int layoutHeight = bitmap.getHeight() * item_width
					/ bitmap.getWidth();
			// 因为图片是等比例缩放 所有高按比例计算
			LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(
					item_width, layoutHeight);
			picv.setLayoutParams(picParams);
			picv.setImageBitmap(bitmap);
			picv.bitmap = bitmap;
			picv.setUrl(url);
			
			if (bigPicUrls == null) {
				bigPicUrls = new ArrayList<String>();
			}
			
			// The tag is this tile's index in bigPicUrls. currentPos and bigPicUrls grow together,
			// so the pager opens on the matching URL. Order follows download completion, not
			// Constants.data.
			picv.setTag(currentPos);
			currentPos++;
			// The pager shows the "original" variant of each tile URL, formed by replacing
			// "medium".
			bigPicUrls.add(url.replace("medium", "original"));
			picv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					FlowView contentImageView = (FlowView) v;
					final int position = (Integer) contentImageView.getTag();
					
					View layout = inflater.inflate(R.layout.big_img, null);
					// Every tap builds a new popup and adapter. The adapter makes one page per URL
					// collected so far and starts the download for the tapped page.
					popup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
					viewPager = (ViewPager) layout.findViewById(R.id.big_picture);
					imagePageAdapter = new ImagePageAdapter(bigPicUrls, position);
			        
					viewPager.setAdapter(imagePageAdapter);
					viewPager.setCurrentItem(position);
					viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int index) {
							MyRelativeLayout img = (MyRelativeLayout) imagePageAdapter.getViewList().get(index);
							// A page without a usable bitmap is first looked up in ImageCache; if
							// the cache has nothing usable, its MyImageView, child 1, is queued
							// for download.
							if((img.bitmap == null || img.bitmap.isRecycled()) && imagePageAdapter != null){ 
								Bitmap btm = ImageCache.getInstance().getCache(bigPicUrls.get(index), false);
								if (btm == null || btm.isRecycled()) {
									mImageMgr.setImageNode(bigPicUrls.get(index), ((RelativeLayout) imagePageAdapter.getViewList().get(index)).getChildAt(1));
									mImageMgr.downloadImage();
								} else {
									int height = btm.getHeight();
									int width = btm.getWidth();
									double rateWidth = Tools.div(Constants.screen_width, width);
									double rateHeight = Tools.div(Constants.screen_height, height);
									double h = 0, w = 0;
									// If rateWidth is at least rateHeight, the height fills the
									// screen and the width scales by rateHeight. Otherwise the
									// width fills the screen and the height scales by rateWidth.
									if (rateWidth >= rateHeight) {
										h = Constants.screen_height;
										w = rateHeight * width;
									} else if (rateWidth < rateHeight) {
										h = rateWidth * height;
										w = Constants.screen_width;
									}
									RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams((int)w, (int)h);
									para.addRule(RelativeLayout.CENTER_IN_PARENT);
									((MyImageView)((RelativeLayout) imagePageAdapter.getViewList().get(index)).getChildAt(1)).setLayoutParams(para);
									((MyImageView)((RelativeLayout) imagePageAdapter.getViewList().get(index)).getChildAt(1)).setImageBitmap(btm);
									((RelativeLayout) imagePageAdapter.getViewList().get(index)).getChildAt(0).setVisibility(View.INVISIBLE);
								}
								
							}
							
							// Only the selected page and its immediate neighbours keep images. For
							// index 5, pages 0 to 3 and 7 onward have their MyImageView recycled.
							int len = imagePageAdapter.getViewList().size();
							for (int i = 0; i < len; i++) {
								if (i < index - 1  || i > index + 1) {
									MyImageView image = (MyImageView) ((RelativeLayout) imagePageAdapter.getViewList().get(i)).getChildAt(1);
									image.recycle();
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
			        popup.setBackgroundDrawable(new BitmapDrawable());
		            popup.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			});

			// 可以测算出实际或可等比例缩放的宽高
			int wspec = View.MeasureSpec.makeMeasureSpec(item_width,
					View.MeasureSpec.EXACTLY);
			// A height spec of 0 is UNSPECIFIED, so the tile reports its natural height at the
			// exact column width, including anything in infos_list beyond the picture.
			convertView.measure(wspec, 0);
			int h = convertView.getMeasuredHeight();
			int w = convertView.getMeasuredWidth();
			MyLog.Logw("WaterfallActivity", "w:" + w + ",h:" + h);

			// The tile goes to the shortest column, which gets a new row whose cumulative bottom
			// is stored in pin_mark. For heights {500, 300, 450} and h 200, column 1 grows to 500
			// and pin_mark[1] maps that row to 500.
			int columnIndex = GetMinValue(column_height);
			picv.setColumnIndex(columnIndex);
			lineIndex[columnIndex]++;
			column_height[columnIndex] += h;
			HashMap<Integer, Integer> localHashMap = pin_mark[columnIndex];
			localHashMap.put(lineIndex[columnIndex], column_height[columnIndex]);

			// 添加视图
			waterfall_items.get(columnIndex).addView(convertView);
			// The new row becomes the column's bottom, counting it as already loaded for the
			// scroll listener.
			bottomIndex[columnIndex] = lineIndex[columnIndex];

		}

	}

	private boolean isInit = true;
	
	/**
	 * 处理图片下载完成及大图回收的消息
	 */
	public boolean handleMessage(Message msg) {
		// The instanceof tests run in a fixed order. A null view creates a new tile, a FlowView
		// gets its bitmap back, an ImageView tagged "original" is fitted to the screen, and any
		// other view is handled last.
		if (msg.what == 1111) {
			if (msg.obj != null) {
				ImageViewHolder iv = (ImageViewHolder) msg.obj;
				Bitmap btm = (Bitmap) iv.data;
				if (btm != null) {
					if (iv.view == null) {
						// iv.view is null here, so the FlowView argument is null and
						// onLoadCompleted inflates its own tile.
						onLoadCompleted(btm, (FlowView) iv.view, iv.url);
					} else {
						if (iv.view instanceof FlowView) {
							((FlowView) iv.view).setImageBitmap(btm);
						} else if (iv.view instanceof ImageView) {
							// Only the MyImageViews built by ImagePageAdapter carry the "original"
							// tag.
							if (iv.view.getTag() != null && iv.view.getTag().equals("original")) {
								int height = btm.getHeight();
								int width = btm.getWidth();
								double rateWidth = Tools.div(Constants.screen_width, width);
								double rateHeight = Tools.div(Constants.screen_height, height);
								double h = 0, w = 0;
								if (rateWidth >= rateHeight) {
									h = Constants.screen_height;
									w = rateHeight * width;
								} else if (rateWidth < rateHeight) {
									h = rateWidth * height;
									w = Constants.screen_width;
								}
								RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams((int)w, (int)h);
								para.addRule(RelativeLayout.CENTER_IN_PARENT);
								// Centring the image and then hiding child 0, the page's
								// ProgressBar, replaces the spinner with the image.
								iv.view.setLayoutParams(para);
								((MyRelativeLayout) iv.view.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
								((MyImageView)iv.view).setImageBitmap(btm);
							} 
						} else {
							if (iv.view != null && iv.view instanceof MyRelativeLayout && iv.view.getTag() != null && iv.view.getTag().equals("original")) {
								((MyRelativeLayout) iv.view).getChildAt(0).setVisibility(View.INVISIBLE);
								((MyRelativeLayout) iv.view).bitmap = btm;
								int height = btm.getHeight();
								int width = btm.getWidth();
								double rateWidth = Tools.div(Constants.screen_width, width);
								double rateHeight = Tools.div(Constants.screen_height, height);
								double h = 0, w = 0;
								if (rateWidth >= rateHeight) {
									h = Constants.screen_height;
									w = rateHeight * width;
								} else if (rateWidth < rateHeight) {
									h = rateWidth * height;
									w = Constants.screen_width;
								}
								// This path sizes the view with ViewPager layout params and shows
								// the bitmap as its background.
								android.support.v4.view.ViewPager.LayoutParams para = new ViewPager.LayoutParams();
								para.width = (int)w;
								para.height = (int)h;
								iv.view.setLayoutParams(para);
								iv.view.setBackgroundDrawable(new BitmapDrawable(btm));
							}
						}
					}
				}
			}
		} else if (msg.what == 198098) {
			// Posted when a pager image is tapped after the popup closes; every page of the last
			// adapter is recycled.
			MyLog.Loge("图片回收111", "图片回收111");
			if (imagePageAdapter != null) {
				int len = imagePageAdapter.getViewList().size();
				for (int i = 0; i < len; i++) {
					MyLog.Loge("图片回收", "图片回收");
					MyRelativeLayout image = (MyRelativeLayout) imagePageAdapter.getViewList().get(i);
					image.recycle();
				}
			}
		}
		// Returning false lets the Handler go on to its own handleMessage.
		return false;
	}

	private View firstView;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
	}

	@Override
	protected void onResume() {
		// Re-syncs the play icon each time the panel comes back to the front.
		if (Constants.isPlaying) {
			playShow();
		} else {
			playHide();
		}
		MyLog.Loge("onresume", getClass().getName());
		super.onResume();
	}

	@Override
	 protected void onDestroy() {
		// Recycles every tile bitmap except those listed in Constants.imgUrls. It then stops
		// ImageMgr and nulls the handler, so taps on pager images no longer post the recycle
		// message.
		int len = waterfall_items.size();
		for (int i = 0; i < len; i++) {
			LinearLayout localLinearLayout = waterfall_items.get(i);
			int size = localLinearLayout.getChildCount();
			MyLog.Loge("onDestroy size = ", size+"");
			for (int j = 0; j < size; j++) {
				FlowView fv = (FlowView) localLinearLayout.getChildAt(j).findViewById(R.id.news_pic);
				if (!Constants.imgUrls.containsKey(fv.getUrl())) {
					fv.recycle();
				}
			}
		}
		Constants.data = null;
		handler = null;
		if (mImageMgr != null) {
			mImageMgr.stop();
			mImageMgr = null;
		}
		System.gc();
		MyLog.Loge("ondestroy", getClass().getName());
		super.onDestroy();
		
	 }

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		// The back key recycles the images of the last opened pager. It returns false either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (imagePageAdapter != null) {
				int leng = imagePageAdapter.getViewList().size();
				for (int i = 0; i < leng; i++) {
					MyLog.Loge("图片回收", "图片回收");
					MyImageView image = (MyImageView) ((MyRelativeLayout) imagePageAdapter.getViewList().get(i)).getChildAt(1);
					image.recycle();
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public int getPanelID() {
		return 6;
	}

	// 屏幕
	private Display display;

	// 屏幕内容
	private WaterfallScrollView waterfall_scroll;
	// 内容容器
	private LinearLayout waterfall_container;
	// item容器
	private ArrayList<LinearLayout> waterfall_items;

	// 每列的累计高度
	private int[] column_height;
	// 每个item的宽度
	private int item_width;
	// 列的数量
	private int column_count = 3;
	// 每列的行索引
	private int[] lineIndex;
	// 当前显示区域的边界索引
	private int[] bottomIndex;

	// 已回收视图的顶部索引
	private int[] topIndex;

	// 每列的图片位置的累计高
	private HashMap<Integer, Integer>[] pin_mark = null;
	// 上下文
	private Context context;
	// 加载Bitmap的类
	private ImageMgr mImageMgr = null;
	private Handler handler = null;
	private LayoutInflater inflater = null;

	private ImageView plays = null;
	private MyDialog dialog = null;
	private ImageButton back = null;
	
	/**
	 * Every page is built up front as a MyRelativeLayout holding a ProgressBar at child 0 and a
	 * MyImageView tagged "original" at child 1. instantiateItem and destroyItem only attach and
	 * detach these views.
	 */
	class ImagePageAdapter extends PagerAdapter {
		// 显示的view集合
		List<View> mListViews = null;
		int size = 0;
		public ImagePageAdapter(List<String> list, int pos) {
			if (list == null) {
				size = 0;
			} else {
				size = list.size();
			}
			mListViews = new ArrayList<View>();
			// One centred LayoutParams object is shared by every spinner and image the adapter
			// creates.
			RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pl.addRule(RelativeLayout.CENTER_IN_PARENT);
			for (int i = 0; i < size; i++){
				MyRelativeLayout imageView = new MyRelativeLayout(WaterFallActivity.this);
				MyImageView myimg = new MyImageView(WaterFallActivity.this);
				myimg.setLayoutParams(pl);
				myimg.setTag("original");
				myimg.setBackgroundColor(Color.parseColor("#b0000000"));
				myimg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping a full-size image closes the popup and asks handleMessage to
						// recycle all pages.
						if (popup != null) { 
							popup.dismiss();
							popup = null;
						}
						if (handler != null) {
							handler.sendEmptyMessage(198098);
						}
					}
				});
				ProgressBar pb = new ProgressBar(WaterFallActivity.this);
				pb.setLayoutParams(pl);
				imageView.addView(pb);
				imageView.addView(myimg);
				
				mListViews.add(imageView);
			}
			// Only the tapped page starts downloading here; the others load when onPageSelected
			// reaches them.
			mImageMgr.setImageNode(bigPicUrls.get(pos), ((RelativeLayout) mListViews.get(pos)).getChildAt(1));
			mImageMgr.downloadImage();
			
		}
		
		public List<View> getViewList() {
			return mListViews;
		}
		
		@Override
		public int getCount() {
			return size;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mListViews.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself.
			return arg0 == arg1;
		}
	}
	private ViewPager viewPager = null;
	private ImagePageAdapter imagePageAdapter = null;
    /**
     * Indices in bigPicUrls match the tags set on tiles, with currentPos as the next free index.
     */
    List<String> bigPicUrls = null;
    int currentPos = 0;
    private PopupWindow popup = null;
    
    View layout = null;
    
    ImageView imageView = null;
	

}

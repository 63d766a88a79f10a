/*
 * Pull-to-refresh container around an AbsListView. dispatchTouchEvent watches every touch, and
 * once a drag passes the touch slop at the list's top or bottom it adds the header or footer
 * prompt view. It then hands moves and the release to a DynamicUp or DynamicDown, which scroll
 * this FrameLayout itself and move mUpdateStep, whose changes go to the prompt's UpdateListener.
 * FlingRunnable animates settling; when a fling ends in COMPLETE, the prompt view is removed and
 * the state reset for the next pull.
 */
package net.wellenia.m2tv.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;

import net.wellenia.m2tv.util.http.HttpDataListener;

public class DynamicLoading extends FrameLayout {
	private static final int TOUCH_STATE_REST = 0;
	static final int TOUCH_MODE_REST = -1;
	static final int TOUCH_MODE_DOWN = 0;
	static final int TOUCH_MODE_TAP = 1;
	static final int TOUCH_MODE_DONE_WAITING = 2;
	static final int TOUCH_MODE_SCROLL = 3;
	static final int TOUCH_MODE_FLING = 4;
	private final String TAG = "DynamicLoading";

	private FlingRunnable mFlingRunnable = null;

	private int mAnimationDuration = 300;

	private int mResId = 0;

	private AbsListView mAbsListView = null;

	private View mHeader = null;

	private View mFooter = null;

	/**
	 * Current refresh stage, one of the UpdateListener step constants; the actions read it
	 * directly.
	 */
	protected int mUpdateStep = 0;

	private UpdateListener mUpdateListener = null;

	private ListAdapter mListAdapter = null;

	/**
	 * Set once a drag passes the touch slop and cleared on ACTION_DOWN; while set, item clicks are
	 * not forwarded.
	 */
	private boolean mIntercept = false;

	private boolean mIsDown = false;

	/**
	 * mMotionY keeps the ACTION_DOWN y for the slop test, while mLastMotionY keeps the previous
	 * event's y for per-move deltas.
	 */
	private int mLastMotionY = 0;

	private int mMotionY = 0;

	/**
	 * Last per-move delta, positive when the finger moves down; onScroll still reads it after the
	 * finger lifts.
	 */
	private int mDeltaY = 0;

	/**
	 * Active gesture, created on the first scrolling move and cleared when the completing fling
	 * ends.
	 */
	private DynamicAction mAction = null;

	private PromptInterface mHeaderPrompt = null;
	private PromptInterface mFooterPrompt = null;

	private int mTouchSlop = 0;

	private int mTouchMode = 0;

	private AbsListView.OnScrollListener mOnScrollListener = null;

	private int mScrollState = 0;
	private AdapterView.OnItemClickListener mOnItemClickListener = null;

	public DynamicLoading(Context context) {
		super(context);
		init();
	}

	public DynamicLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DynamicLoading(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.mFlingRunnable = new FlingRunnable();
		ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		this.mTouchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Wraps the list's scroll and item click listeners and adds the list as a child; call it
	 * before setAdapter, which dereferences the list.
	 */
	public void setAbsListView(AbsListView absListView) {
		this.mAbsListView = absListView;
		this.mAbsListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(
							AbsListView view, int scrollState) {
						mScrollState = scrollState;
						if (mOnScrollListener != null) {
							DynamicLoading.this.mOnScrollListener
									.onScrollStateChanged(view,
											scrollState);
						}
					}

					 @Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						 int scrollY = getScrollY();
						 switch (mScrollState) {
						 case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						 // While loading, a downward fling that brings the list's first row flush
						 // to the top, with the container at offset 90, triggers a container fling
						 // of -90.
						 if (mUpdateStep >= DynamicLoading.UpdateListener.UPDATE_STEP_START_LOAD
						 && scrollY == 90
						 && mDeltaY > 0) {
						 	to("onScroll : "+firstVisibleItem+" "+visibleItemCount);
						 	if (mHeader != null
						 	&& mHeader.getVisibility() == View.VISIBLE) {
						 		to("onScroll : "+mAbsListView.getChildAt(0).getTop());
						 	if (firstVisibleItem == 0
						 	&& mAbsListView.getChildAt(0).getTop() == 0) {
						 		to("onScroll :1111111 "+mAbsListView.getChildAt(0).getTop());
						 	startFling(-90);
						 	}
						 	}
						 }
						 
						 // The footer case mirrors it: an upward fling that aligns the last row's
						 // bottom with the list's bottom at offset 0 triggers a container fling of
						 // 90.
						 if (mUpdateStep >= DynamicLoading.UpdateListener.UPDATE_STEP_START_LOAD
						 && scrollY == 0 && mDeltaY < 0) {
						 	to("onScroll : "+firstVisibleItem+" "+visibleItemCount);
						 	if (mFooter != null
						 	&& mFooter.getVisibility() == View.VISIBLE) {
						 		to("onScroll : "+firstVisibleItem+" "+visibleItemCount+" "+totalItemCount);
						 		to("onScroll 1 : "+mAbsListView.getChildAt(visibleItemCount-1).getBottom()+" "+mAbsListView.getBottom());
						 	if (firstVisibleItem+visibleItemCount == totalItemCount
						 	&& mAbsListView.getChildAt(visibleItemCount-1).getBottom() == mAbsListView.getBottom()) {
						 		to("onScroll :1111111 "+mAbsListView.getChildAt(0).getTop());
						 	startFling(90);
						 	}
						 	}
						 }
						 break;
						 default:
						 break;
						 }
						if (mOnScrollListener != null) {
							DynamicLoading.this.mOnScrollListener.onScroll(
									view, firstVisibleItem, visibleItemCount,
									totalItemCount);
						}
					}
				});
		//ONclick事件监听
		absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Clicks that end a drag are swallowed, because mIntercept stays set until the
				// next ACTION_DOWN.
				if ((mOnItemClickListener != null) && (!mIntercept)) {
					mOnItemClickListener.onItemClick(adapter, view, position, id);
				}
			}
		});
		addView(this.mAbsListView);
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void setAbsListViewResource(int mResId) {
		this.mResId = mResId;
	}

	protected void onFinishInflate() {
		this.mAbsListView = ((AbsListView) findViewById(this.mResId));
	}

	protected void trackMotionScroll(int deltaY) {
		scrollBy(0, -deltaY);
	}

	/**
	 * The container takes the full spec size. Header and footer are measured only while their
	 * measured height is 0, with match-parent width and wrap-content height; the list is
	 * remeasured on each pass.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width, height);

		if ((this.mHeader != null)
				&& (this.mHeader.getMeasuredHeight() == 0)) {
			LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			this.mHeader.setLayoutParams(params);
			measureChild(this.mHeader, widthMeasureSpec, heightMeasureSpec);
		}
		if ((this.mFooter != null)
				&& (this.mFooter.getMeasuredHeight() == 0)) {
			LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			this.mFooter.setLayoutParams(params);
			measureChild(this.mFooter, widthMeasureSpec, heightMeasureSpec);
		}
		measureChild(this.mAbsListView, widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Stacks header, list and footer vertically in local coordinates, so the list starts below the
	 * header.
	 */
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		right = right - left;
		bottom = bottom - top;
		left = 0;
		top = 0;

		if (this.mHeader != null) {
			int headerBottom = top
					+ this.mHeader.getMeasuredHeight();
			this.mHeader.layout(left, top, right, headerBottom);
			top = headerBottom;
			// A newly added header is hidden by scrolling down by its height, so the list keeps
			// its place on screen; a header of 90 gives offset 90.
			if (isUpdateStep(UpdateListener.UPDATE_STEP_NONE)) {
				setUpdateStep(UpdateListener.UPDATE_STEP_SHOW);
				scrollTo(0, headerBottom);
			}
		}
		int listBottom = top
				+ this.mAbsListView.getMeasuredHeight();

		this.mAbsListView.layout(left, top, right, listBottom);
		top = listBottom;
		if (this.mFooter != null) {
			int footerBottom = top
					+ this.mFooter.getMeasuredHeight();

			this.mFooter.layout(left, top, right, footerBottom);
			if (isUpdateStep(UpdateListener.UPDATE_STEP_NONE)) {
				setUpdateStep(UpdateListener.UPDATE_STEP_SHOW);
			}
		}

	}

	protected void setUpdateStep(int step) {
		setUpdateStep(step, true);
	}

	/**
	 * The listener is called later on the UI thread with the captured step, so quick pairs such as
	 * CANCEL then SHOW each arrive in order. The posted call uses mUpdateListener, which
	 * dispatchTouchEvent assigns before adding a prompt view.
	 */
	protected void setUpdateStep(final int step, boolean isSend) {
		mUpdateStep = step;
		if (isSend)
			post(new Runnable() {
				@Override
				public void run() {
					DynamicLoading.this.mUpdateListener.actionChangeState(step);
				}
			});
	}

	protected boolean isUpdateStep(int step) {
		return DynamicLoading.this.mUpdateStep == step;
	}

	protected boolean maxUpdateStep(int step) {
		return DynamicLoading.this.mUpdateStep > step;
	}

	public void setAdapter(ListAdapter adapter) {
		this.mListAdapter = adapter;
		this.mAbsListView.setAdapter(this.mListAdapter);
	}

	public AbsListView getListView() {
		return this.mAbsListView;
	}

	/**
	 * Assumes the adapter given to setAdapter is a BaseAdapter; does nothing before one is set.
	 */
	public void refreshListView() {
		if (this.mListAdapter != null)
			((BaseAdapter) this.mListAdapter).notifyDataSetChanged();
	}

	protected void startFling(int distance) {
		this.mFlingRunnable.startFling(distance);
	}

	/**
	 * super.dispatchTouchEvent is called on every path, so the list keeps receiving all events;
	 * this method only observes the stream to drive the gesture.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean bRet = false;
		int scrollY = this.getScrollY();

		int y = (int) ev.getY();
		to("scrollY : "+scrollY+"  MotionEvent.getY: "+y);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			to("MotionEvent.ACTION_DOWN");
			this.mTouchMode = TOUCH_MODE_DOWN;
			this.mIntercept = false;
			this.mLastMotionY = y;
			this.mMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			to("MotionEvent.ACTION_UP");
			// Only a drag that passed the slop reaches the action, and the mode then returns to
			// DOWN.
			if (TOUCH_MODE_SCROLL == this.mTouchMode) {
				this.mTouchMode = TOUCH_MODE_DOWN;
				if (mAction!=null)
				this.mAction.touchUp(ev, scrollY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.mTouchMode == TOUCH_MODE_DOWN)
				startScrollIfNeeded(y - this.mMotionY);
			if (TOUCH_MODE_SCROLL == this.mTouchMode) {
				mDeltaY = y - this.mLastMotionY;
				this.mLastMotionY = y;
				// A gesture is chosen only at offset 0 with none active. A downward move at the
				// list top picks the header and an upward move at the bottom picks the footer,
				// each only when its prompt is set.
				if(this.mAction==null&&scrollY==0){
					if(isHeader()&&this.mDeltaY>0&&this.mHeaderPrompt!=null){
						mHeader = this.mHeaderPrompt.getPromptView();
						mUpdateListener=this.mHeaderPrompt.getUpdateListener();
						addView(mHeader);
						mAction = new DynamicUp(this, mHeader, mUpdateListener);
					}
					else if(isFooter()&&this.mDeltaY<0&&this.mFooterPrompt!=null){
						mFooter = this.mFooterPrompt.getPromptView();
						mUpdateListener=this.mFooterPrompt.getUpdateListener();
						addView(mFooter);
						mAction = new DynamicDown(this, mFooter, mUpdateListener);
					}
				}
				
				if(this.mAction!=null)
					this.mAction.touchMove(ev, scrollY, this.mDeltaY);
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
		default:
			break;
		}
		bRet = super.dispatchTouchEvent(ev);
		return bRet;
	}


	
	/**
	 * Measures the total drag from the ACTION_DOWN point. Once it exceeds the slop, it switches to
	 * scroll mode and asks ancestors not to intercept.
	 */
	private boolean startScrollIfNeeded(int deltaY) {
		boolean bRet = false;
		int distance = Math.abs(deltaY);
		if (distance > this.mTouchSlop) {
			this.mIntercept = true;
			this.mTouchMode = TOUCH_MODE_SCROLL;
			this.requestDisallowInterceptTouchEvent(true);
			to("requestDisallowInterceptTouchEvent");
			bRet = true;
		}
		return bRet;
	}

	public boolean isHeader() {
		boolean bRet = false;
		if (this.mAbsListView != null) {
			int first = this.mAbsListView.getFirstVisiblePosition();
			int count = this.mAbsListView.getCount();
			if (count > 0) {
				View firstChild = this.mAbsListView.getChildAt(0);
				if ((first == 0) && (firstChild != null)
						&& (firstChild.getTop() == 0))
					bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * True when the last item is visible and its bottom equals this container's measured height;
	 * that row's child index is last - first.
	 */
	protected boolean isFooter() {
		boolean bRet = false;
		if (this.mAbsListView != null) {
			int first = this.mAbsListView.getFirstVisiblePosition();
			int last = this.mAbsListView.getLastVisiblePosition();
			int count = this.mAbsListView.getCount();

			if (count > 0) {
				View lastView = this.mAbsListView.getChildAt(last - first);
				if ((last == count - 1) && (lastView != null)
						&& (lastView.getBottom() == getMeasuredHeight()))
					bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * Marks COMPLETE and notifies, then after 1000 ms lets the action fling the prompt away; the
	 * fling's endFling finishes the reset.
	 */
	protected void complete(PromptInterface promptInterface) {
		setUpdateStep(UpdateListener.UPDATE_STEP_COMPLETE);
		this.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(mAction!=null){
					to("777777:"+String.valueOf(mAction));
					mAction.complete();
				}					
			}}, 1000);
	}

	protected class FlingRunnable implements Runnable {
		private int mLastFlingY = 0;

		private Scroller mScroller = null;

		/**
		 * A settle that ends in RELEASE starts loading. One that ends in COMPLETE reports REFRESH
		 * then NONE, lets the action detach its view and reset the offset, and drops the prompt
		 * views so the next pull adds fresh ones.
		 */
		private void endFling() {
			if (isUpdateStep(UpdateListener.UPDATE_STEP_RELEASE)) {
				to("5555555555555555555555555555555555555555555555555555");
				setUpdateStep(UpdateListener.UPDATE_STEP_START_LOAD);
			} else if (isUpdateStep(UpdateListener.UPDATE_STEP_COMPLETE)) {
				to("666666666666666666666666666666666666666666666666666");
				mIsDown = false;
				setUpdateStep(UpdateListener.UPDATE_SETP_REFRESH);
				setUpdateStep(UpdateListener.UPDATE_STEP_NONE);
				if (mAction != null) {
					mAction.endFling();
					mAction = null;
				}
				mHeader=null;
				mFooter=null;
				
			}
		}

		public void run() {
			Scroller scroller = this.mScroller;

			// Each frame applies the change since the previous frame, so the steps sum to the
			// whole distance: distance 30 moves the offset by exactly 30.
			int y = scroller.getCurrY();
			int delta = this.mLastFlingY - y;
			DynamicLoading.this.trackMotionScroll(delta);

			boolean bRet = scroller.computeScrollOffset();
			if (bRet) {
				invalidate();
				this.mLastFlingY = y;
				post(this);
			} else {
				endFling();
			}
		}

		/**
		 * A fresh Scroller starting from 0 makes the distance relative to the current offset;
		 * calling this again restarts the animation from wherever the offset is.
		 */
		public void startFling(int distance) {
			this.mLastFlingY = 0;
			this.mScroller = new Scroller(DynamicLoading.this
					.getContext());
			this.mScroller.startScroll(0, 0, 0, distance,
					DynamicLoading.this.mAnimationDuration);
			invalidate();
			post(this);
		}
	}

	/**
	 * Steps in the order a pull reaches them: SHOW when the prompt is laid out, MATURE when pulled
	 * far enough, and CANCEL then SHOW when pulled back. RELEASE comes when the finger lifts while
	 * mature, and START_LOAD when that fling ends. COMPLETE comes when loading finishes or an
	 * unmatured pull is let go, and REFRESH then NONE when the hide fling ends.
	 */
	public static abstract interface UpdateListener {
		public static final int UPDATE_STEP_NONE = 0;
		public static final int UPDATE_STEP_SHOW = 1;
		public static final int UPDATE_STEP_MATURE = 2;
		public static final int UPDATE_STEP_CANCEL = 3;
		public static final int UPDATE_STEP_RELEASE = 4;
		public static final int UPDATE_STEP_START_LOAD = 5;
		public static final int UPDATE_STEP_COMPLETE = 6;
		public static final int UPDATE_SETP_REFRESH = 7;

		public abstract void actionChangeState(int step);
	}

	public static abstract interface PromptInterface extends HttpDataListener{
		public abstract View getPromptView();

		public abstract UpdateListener getUpdateListener();

	}
	public void setHeaderPromptInterface(PromptInterface promptInterface){
		this.mHeaderPrompt=promptInterface;
	}
	
	public void setFooterPromptInterface(PromptInterface promptInterface){
		this.mFooterPrompt=promptInterface;
	}
	
	public void to(String msg){
		System.out.println("TAG:DynamicLoading  "+msg);
	}
}

/*
 * Vertical LinearLayout that acts as a window host with a one-level back stack. Its content is
 * either an inflated layout (mViewGroup) or the children recorded in listView. openNewWindow
 * replaces that content with a single view, and backPreviousWindow puts the layout or the recorded
 * children back. A child part keeps mParent, so back() asks the parent to restore. width and
 * height, taken from the parent or a constructor, size the single-child layout params.
 */
package com.welderen.softclient.engine.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 *         部件，部件是为了更方便的处理界面
 */
public class Part extends LinearLayout {
	/**
	 * Root of the inflated layout; when set, addView goes into it and backPreviousWindow re-adds
	 * it, so listView stays empty.
	 */
	private ViewGroup mViewGroup = null;
	/**
	 * Views restored by backPreviousWindow when there is no inflated layout; filled by addView or
	 * by the snapshot in openNewWindow, and never cleared, so they can be restored again.
	 */
	private ArrayList<PartEntry> listView = new ArrayList<Part.PartEntry>();
	private int mLayoutId = 0;
	public Part mParent = null;
	/**
	 * Part的默认背景色
	 */
	public static int defaultBackgroundColor = 0;
	/**
	 * 记录自身部件的layout资源id
	 */
	public int partLayoutId = 0;
	/**
	 * 记录自身的高度，一个窗口一旦设置后不能再修改
	 */
	public int height = 0;
	/**
	 * params stays null for views captured by openNewWindow; on restore such views get the
	 * single-child params or the default ones.
	 */
	class PartEntry {
		public View view = null;
		public LinearLayout.LayoutParams params = null;

		public PartEntry(View view, LinearLayout.LayoutParams params) {
			this.view = view;
			this.params = params;
		}
		public PartEntry(View view) {
			this.view = view;
		}
	}

	/**
	 * 记录自身的宽度，一个窗口一旦设置后不能再修改
	 */
	public int width = 0;

	public Part(Context context, int layoutId) {
		super(context);
		formatLayout(layoutId);
	}
	public Part(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Part(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs);
		formatLayout(layoutId);
	}

	/**
	 * Copies the parent's current size, which is 0 before the parent is laid out;
	 * getOneChildLayout then falls back to weight 1.
	 */
	public Part(Part parent, int layoutId) {
		super(parent.getContext());
		mParent = parent;
		width = mParent.getWidth();
		height = mParent.getHeight();
		formatLayout(layoutId);
	}
	/**
	 * Both w and h must be positive to be used; for example w=300 and h=0 takes the parent's size
	 * instead.
	 */
	public Part(Part parent, int layoutId, int w ,int h) {
		super(parent.getContext());
		mParent = parent;
		if (w > 0 && h > 0) {
			width = w;
			height = h;
		} else {
			width = mParent.getWidth();
			height = mParent.getHeight();
		}
		formatLayout(layoutId);
	}
	public Part(Part parent) {
		this(parent, 0);
	}

	public Part(Context context) {
		this(context, 0);
	}

	public void setParent(Part parent) {
		this.mParent = parent;
	}
	private void applyRotation(View v,float start, float end, float centerX, float centerY) {
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(500L); //设定持续时间
		rotation.setFillAfter(true);//完成后进行某种属性填充
		rotation.setInterpolator(new AccelerateInterpolator()); //设定速度的梯度，这种梯度就是速度由慢到快
		v.startAnimation(rotation);
   }

	/**
	 * A layoutId of 0 or less inflates nothing. The layout is inflated with a null root, so its
	 * own root layout params are not used and getOneChildLayout supplies them.
	 */
	private void formatLayout(int layoutId) {
		setOrientation(LinearLayout.VERTICAL);
		mLayoutId = layoutId;
		if (mLayoutId > 0) {
			partLayoutId = mLayoutId;
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			mViewGroup = (ViewGroup) mInflater.inflate(mLayoutId, null);
		}
		if (mViewGroup != null) {
			super.addView(mViewGroup, getOneChildLayout());
		}

	}

	public void setDefaultBackgroundColor() {
		setBackgroundResource(defaultBackgroundColor);
	}

	/**
	 * 当有一个非常好的窗口，但背景却不是所期待的，你可以设置成好的窗口背景
	 * 
	 * @param defaultbackground
	 */
	public void setDefaultBackgroundColor(int defaultbackground) {
		defaultBackgroundColor = defaultbackground;
		setBackgroundResource(defaultBackgroundColor);
	}

	/**
	 * 从当前部件中查找要修改控件的ID，不能通过外空的findViewById进行查找
	 * 
	 * @param id
	 *            控件ID
	 * @return
	 *            控件 - 可以通过parts.findViewById查询到控件，然后进行修改
	 */
	public View findLayoutById(int id) {
		// With an inflated layout, the search starts at its root instead of at this part.
		if (mViewGroup != null) {
			return mViewGroup.findViewById(id);
		} else {
			return findViewById(id);
		}
	}

	/**
	 * 这里的路子有些变动，只能添加到当前部件中，不能直接添加到列表中
	 */
	public void addView(View view) {
		// Any addView(view) call on a part lands here with full width and wrapped height.
		addView(view, getLayoutFillWidth());
	}

	/**
	 * 这里的路子有些变动，只能添加到当前部件中，不能直接添加到列表中
	 * 
	 * @param view
	 * @param weight
	 */
	public void addView(View view, int weight) {
		// Overrides ViewGroup.addView(View, int), so the int is a weight and not a position; 0 or
		// less adds no weight. Internal code uses super.addView to reach the index version.
		addView(view, getLayoutHWeight(weight));
	}

	/**
	 * 这里的路子有些变动，只能添加到当前部件中，不能直接添加到列表中
	 */
	public void addView(View view, LinearLayout.LayoutParams params) {
		// Views added into the inflated layout are not recorded, because restoring re-adds the
		// whole layout.
		if (mViewGroup != null) {
			mViewGroup.addView(view, params);
		} else {
			listView.add(new PartEntry(view, params));
			super.addView(view, params);
		}
	}

	public void openNewWindow(View view) {
		// Takes the snapshot only when nothing is recorded yet, so after nested openings back
		// restores the content from before the first opening, not the previous window.
		if (mViewGroup == null && listView.size() <= 0) {
			PartEntry entry = null;
			int size = getChildCount();
			for (int i = 0; i < size; i++) {
				entry = new PartEntry(getChildAt(i));
				listView.add(entry);
			}
		}
		super.removeAllViews();
		super.addView(view, getOneChildLayout());
		view.requestFocus();
	}
	/**
	 * 采用旋转的方式打开新窗口
	 * @param view
	 */
	public  void  openNewWindowWithRotate(final View view){
		// Scales this part to 0.8 and slides it right by its width while offsetting it down by
		// (h-0.8h)/2, which is 80 px for h=800. When the set starts, the incoming view gets its
		// own animation, and when it ends the content is swapped by openNewWindow.
		System.out.println("=====================start");
		ScaleAnimation scaleAnim = new ScaleAnimation(1,0.8f,1,0.8f);	
		scaleAnim.setDuration(500L);
		scaleAnim.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation transformAnim = new TranslateAnimation(0,getWidth(), (getHeight()-(getHeight()*0.8f))/2,(getHeight()-(getHeight()*0.8f))/2);
		transformAnim.setDuration(500L);
		transformAnim.setStartOffset(10);
		transformAnim.setInterpolator(new AccelerateInterpolator());

		TranslateAnimation transAnim = new TranslateAnimation(0,-(getWidth()/2),0,0);
		transAnim.setDuration(10);
		transAnim.setInterpolator(new AccelerateInterpolator());
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 10, 0.0f, 0.0f, 300.0f, false);
		rotation.setDuration(10L);
		rotation.setInterpolator(new AccelerateInterpolator());
		AnimationSet am = new AnimationSet(true);
		am.addAnimation(scaleAnim);
		am.addAnimation(transAnim);
		am.addAnimation(transformAnim);
		am.addAnimation(rotation);
		am.setFillBefore(false);
		am.setAnimationListener(new Animation.AnimationListener (){
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
					openNewWindow(view);
					System.out.println("=====================end");
			}
			
			@Override
			public void onAnimationStart(Animation arg0) {
                AnimationSet am = startAnimation();
				view.startAnimation(am);
				System.out.println("=====================start");
			}
		});
		
		startAnimation(am);
		
		
	}
	/**
	 * Incoming set: over 500 ms after a 10 ms offset, slides in from the right edge and from the
	 * 0.1h offset to 0, grows from 0.8 to 1 and turns from 30 to 0.
	 */
	private AnimationSet startAnimation(){
		AnimationSet am = new AnimationSet(true);
		ScaleAnimation scaleAnim = new ScaleAnimation(1,0.8f,1,0.8f);	
		scaleAnim.setDuration(10L);
		scaleAnim.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation transformAnim = new TranslateAnimation(getWidth(),0, (getHeight()-(getHeight()*0.8f))/2,0);
		transformAnim.setDuration(500L);
		transformAnim.setStartOffset(10);
		transformAnim.setInterpolator(new AccelerateInterpolator());
		
		ScaleAnimation scaleAnim1 = new ScaleAnimation(0.8f,1,0.8f,1);	
		scaleAnim1.setDuration(500L);
		scaleAnim1.setStartOffset(10);
		scaleAnim1.setInterpolator(new AccelerateInterpolator());
		
		TranslateAnimation transAnim = new TranslateAnimation(0,(getWidth()/2),0,0);
		transAnim.setDuration(10);
		transAnim.setInterpolator(new AccelerateInterpolator());
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 0, 0.0f, 0.0f, 200.0f, false);
		rotation.setDuration(10L);
		rotation.setInterpolator(new AccelerateInterpolator());
		
		Rotate3dAnimation rotation1= new Rotate3dAnimation(30, 0, 0.0f, 0.0f, 0.0f, false);
		rotation1.setDuration(500L);
		rotation1.setInterpolator(new AccelerateInterpolator());
		
		
		am.addAnimation(scaleAnim1);
		am.addAnimation(transformAnim);
		am.addAnimation(rotation1);
		am.setFillBefore(false);
		return am;
	}
	
	
	/**
	 * Scales from 0 to 1 around the top-left corner, the default pivot, over 500 ms; the animation
	 * is set before openNewWindow attaches the view.
	 */
	public void openNewWindowWithScale(View view){
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
		scaleAnimation.setDuration(500);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		scaleAnimation.setFillBefore(true);
		view.setAnimation(scaleAnimation);
		scaleAnimation.start();
		openNewWindow(view);
		
	}
	/**
	 * 打开同一层次的窗口 - 说明，同级窗口也不是经常使用
	 * @param view
	 */
	public void openTheSameLevelWindow(View view){
		// Replaces the content without taking a snapshot, so back still restores what was recorded
		// before.
		super.removeAllViews();
		super.addView(view, getOneChildLayout());
		System.gc();
	}
	/**
	 * Asks the parent to restore its saved content; the result is false when the parent has
	 * nothing saved.
	 */
	public boolean back() {
		if (mParent == null) {
			throw new NullPointerException(
					"Use the return function, the parent can not be empty!!");
		}
		return mParent.backPreviousWindow();
	 
	}
	
	public boolean backWithScale(){
		if (mParent == null) {
			throw new NullPointerException(
					"Use the return function, the parent can not be empty!!");
		}
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0);
		scaleAnimation.setDuration(500);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		scaleAnimation.setFillBefore(true);
		this.setAnimation(scaleAnimation);
		scaleAnimation.start();
		return  mParent.backPreviousWindow();
	}
	
	public boolean backWithRotate(){
		// Same restore as back, with no animation.
		return  mParent.backPreviousWindow();
	}

	protected boolean backPreviousWindow() {

		// With nothing to restore, the current content is left in place.
		if (mViewGroup == null && listView.size() <= 0) {
			return false;
		}
		super.removeAllViews();
		if (mViewGroup != null) {
			super.addView(mViewGroup, getOneChildLayout());
			mViewGroup.requestFocus();
		} else {
			PartEntry entry = null;
			int childs = listView.size();
			// Saved views are inserted from last to first at position 0, so they keep their saved
			// order; each requests focus, so the view at index 0 ends up with focus.
			if (childs != 1) {
				for (int i = childs - 1; i >= 0; i--) {
					entry = listView.get(i);
					if (entry != null) {
						if (entry.params == null) {
							super.addView(entry.view, 0);
						} else {
							super.addView(entry.view, 0, entry.params);
						}
						entry.view.requestFocus();
					}
				}
			} else {
				entry = listView.get(0);
				if (entry.params == null) {
					super.addView(entry.view, getOneChildLayout());
				} else {
					 // Once either size is known, the saved params are overwritten in place with
					 // width and height, and that change persists for later restores.
					 if(width >0 || height>0){
					   entry.params.width = width;
					   entry.params.height= height;
					 }
					super.addView(entry.view, entry.params);
				}
				entry.view.requestFocus();
			}
		}
		return true;
	}

	/**
	 * Forwards to the first child that is a Part and returns its result; otherwise a part with a
	 * parent goes back on any key code.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int size = getChildCount();
		View view = null;
		for (int i = 0; i < size; i++) {
			view = getChildAt(i);
			if (view != null && view instanceof Part) {
				return view.onKeyDown(keyCode, event);
			}
		}
		if (mParent != null) {
			return back();
		} else {
			return false;
		}
	}

	/**
	 * Exact pixel params once either size is known; otherwise full width, wrapped height and
	 * weight 1.
	 */
	private LinearLayout.LayoutParams getOneChildLayout() {
		if (width > 0 || height > 0) {
			return getLayoutCustomize(width, height);
		}
		return getLayoutHWeight(1);
	}

	public static LinearLayout.LayoutParams getLayoutFillWidth() {
		// FILL_PARENT is the older name of MATCH_PARENT.
		return getLayoutCustomize(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public static LinearLayout.LayoutParams getLayoutWHWeight(int weight) {
		LinearLayout.LayoutParams mParams = getLayoutCustomize(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// A weight of 0 or less leaves the params without a weight.
		if (weight > 0) {
			mParams.weight = weight;
		}
		return mParams;
	}

	public static LinearLayout.LayoutParams getLayoutHWeight(int weight) {
		LinearLayout.LayoutParams mParams = getLayoutCustomize(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		if (weight > 0) {
			mParams.weight = weight;
		}
		return mParams;
	}

	public static LinearLayout.LayoutParams getLayoutDefault() {
		return getLayoutCustomize(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public static LinearLayout.LayoutParams getLayoutCustomize(int width,
			int height) {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				width, height);
		return mParams;
	}
}

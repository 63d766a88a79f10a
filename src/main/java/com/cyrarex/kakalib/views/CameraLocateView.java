/*
 * Draws a focus frame of four animated corners over a camera preview. setCameraResolution stores
 * the camera size with width and height swapped. Together with onMeasure it fixes, once, the
 * factors that scale camera pixels to this view's pixels. setRects turns a detected rectangle into
 * view coordinates and animates each corner from the bounds of the box view given by setBoxView to
 * the matching corner of that rectangle; each corner's three shadows follow 100, 200 and 400 ms
 * later. While this runs, the dispatch flag turns away new rectangles and lets the children draw;
 * when the top-left group's four animations have ended, every corner is hidden and the flag is
 * cleared.
 */
package com.cyrarex.kakalib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

/**
 * 焦点指示框的实现
 * 
 * 
 */
public class CameraLocateView extends FrameLayout implements
		Animation.AnimationListener {
	private static final String TAG = "CameraLocateView";
	/**
	 * Kept for the by-name resource lookups and for the main looper that CornerImageGroup posts
	 * its delayed shadow animations to.
	 */
	Context context;
	/**
	 * Corner groups for left-top, left-bottom, right-top and right-bottom; generateAnimation pairs
	 * each with the matching x and y edges.
	 */
	CornerImageGroup cornerLT, cornerLB, cornerRT, cornerRB;
	/**
	 * Cached measured size of the corner_lt image, shared by all corners. A 0 means not read yet,
	 * so the getter keeps reading until the image has been measured.
	 */
	int cornerHeight = 0;
	int cornerWidth = 0;
	/**
	 * True while a corner animation runs: setRects ignores new calls, and dispatchDraw draws the
	 * children only in this state.
	 */
	boolean dispatch=false;
	/**
	 * Bounds of the box view in this view's coordinates, already shrunk by one corner size; they
	 * are computed on the first successful setRects and reused afterwards.
	 */
	private Rect mRectBox;

	/** 相机支持的大小 */
	private Point mCameraResolution;
	/**
	 * Scale factors from rotated camera coordinates to this view's pixels. A 0 means unset;
	 * setParams fills them once and never recomputes them.
	 */
	float ratioh=0;
	float ratiow=0;

	public CameraLocateView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public CameraLocateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	/**
	 * Inflating with this view as root makes the layout's images children of this frame. All
	 * sixteen images (four per corner) start invisible and appear only when a corner animation
	 * starts.
	 */
	private void init() {
		View v = inflate(
				context,
				KakaLibResourceUtil.getLayoutIdByName(
						context, "kakalib_layout_left_shadow",
						R.layout.activity_title), this);

		cornerLT = new CornerImageGroup(
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_lt", R.color.plate_select_text)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_lt_shadow0",
						R.color.imagefilter_text)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_lt_shadow1",
						R.color.map_price_text)), (ImageView) v
						.findViewById(KakaLibResourceUtil.getIdByName(context,
								"corner_lt_shadow2", R.color.about_version)));

		cornerLB = new CornerImageGroup(
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_lb", R.color.commentsoft_subtitle)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_lb_shadow0", R.color.plugin_title)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_lb_shadow1",
						R.color.uninstall_subtitle)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_lb_shadow2",
						R.color.introduce_title)));
		cornerRT = new CornerImageGroup(
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_rt", R.color.introduce_content)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_rt_shadow0", R.color.myaccount_text)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_rt_shadow1",
						R.color.introduce_color)), (ImageView) v
						.findViewById(KakaLibResourceUtil.getIdByName(context,
								"corner_rt_shadow2", R.color.vehicle_rec_name)));
		cornerRB = new CornerImageGroup(
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_rb", R.color.gold)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_rb_shadow0", R.color.text_num_gray)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_rb_shadow1",
						R.color.dialog_title_blue)),
				(ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(
						context, "corner_rb_shadow2",
						R.color.pay_success_info)));

		cornerLT.setVisibility(View.INVISIBLE);
		cornerLB.setVisibility(View.INVISIBLE);
		cornerRT.setVisibility(View.INVISIBLE);
		cornerRB.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns 0 until the view has been measured, and then nothing is subtracted from the target
	 * rectangles.
	 */
	private int getCornerHeight() {
		if (cornerHeight == 0) {
			ImageView image = (ImageView) findViewById(KakaLibResourceUtil
					.getIdByName(context, "corner_lt",
							R.color.plate_select_text));
			cornerHeight = image.getMeasuredHeight();
		}
		return cornerHeight;
	}

	private int getCornerWidth() {
		if (cornerWidth == 0) {
			ImageView image = (ImageView) findViewById(KakaLibResourceUtil
					.getIdByName(context, "corner_lt",
							R.color.plate_select_text));
			cornerWidth = image.getMeasuredWidth();
		}
		return cornerWidth;
	}

	/**
	 * 传入的图像以下面坐标为基础 * 0 --- LT x -------------- 摄像头console锁定的宽
	 * - - - - y | | | | | - - - - | 摄像头console锁定的高
	 * 
	 * @param rect
	 */

	public void setRects(Rect rect) {
		// A rectangle that arrives while an animation runs is dropped, not queued.
		if (!dispatch) {
			dispatch = true;
			// setCameraResolution must have run first, or mCameraResolution is null here. If the
			// ratios are still 0, the rectangle collapses to all zeros.
			Rect rectTo = changeCoordinateSystem(rect);

			// Each translation places a corner image's top-left at the target point, so bottom and
			// right are pulled in by one corner size to keep the lower and right corners inside.
			// For example, a right edge of 300 with a 20 px corner puts the right corners at x
			// 280.
			rectTo.bottom = rectTo.bottom - getCornerHeight();
			rectTo.right = rectTo.right - getCornerWidth();

			// The box is computed lazily because the box view may not be measured yet; a null
			// result leaves mRectBox null, so the next call tries again.
			if (mRectBox == null) {
				mRectBox = computBoxRect();
				if (mRectBox != null) {
					mRectBox.bottom = mRectBox.bottom - getCornerHeight();
					mRectBox.right = mRectBox.right - getCornerWidth();
				}
			}

			TaoLog.Logd(TAG, "RectBox:"+mRectBox+"-rectTo:"+rectTo);
			if (mRectBox != null) {
				TaoLog.Logd(TAG, "RectBox:"+mRectBox+"-rectTo:"+rectTo);
				ImageGroupAnimation[] animationGroup = generateAnimation(
						mRectBox, rectTo);
				cornerLT.startAnimation(animationGroup[0]);
				animationGroup[0].setAnimationlistener(this);
				cornerLB.startAnimation(animationGroup[1]);

				cornerRT.startAnimation(animationGroup[2]);
				cornerRB.startAnimation(animationGroup[3]);
			} else {
				dispatch = false;
			}
			// Redrawn even when no animation starts; dispatch is cleared in that case, so the
			// next rect is taken.
			invalidate();
		}
		
	}

	View viewBox;

	public void setBoxView(View view) {
		viewBox = view;
	}

	/**
	 * Finds the box view's bounds relative to this view by subtracting the two window locations.
	 * Returns null when no box view was set or it has no measured size. For example, a box at
	 * window (100,300) sized 400x400, with this view at (0,200), gives Rect(100,100,500,500).
	 */
	private Rect computBoxRect() {
		Rect rect = null;
		if (viewBox != null) {
			int mViewBoxW = viewBox.getMeasuredWidth();
			int mViewBoxH = viewBox.getMeasuredHeight();
			TaoLog.Logd(TAG, "boxw:"+mViewBoxW+"-boxh:"+mViewBoxH);
			if(mViewBoxW == 0 || mViewBoxH == 0){
			    return null;
			}
			
			int viewBoxLoaction[] = new int[2];
			int location[] = new int[2];
			this.getLocationInWindow(location);
			TaoLog.Logd(TAG, "this locationx:"+location[0]+"-this locationy:"+location[1]);
			viewBox.getLocationInWindow(viewBoxLoaction);
			TaoLog.Logd(TAG, "viewBoxLocationx:"+viewBoxLoaction[0]+"-viewBoxLoactiony:"+viewBoxLoaction[1]);
			int left = viewBoxLoaction[0] - location[0];
			int top = viewBoxLoaction[1] - location[1];
			int right = left + mViewBoxW;
			int bottom = top + mViewBoxH;
			rect = new Rect(left, top, right, bottom);
		}
		return rect;
	}

	/**
	 * Builds the animations in the order LT, LB, RT, RB, the same order in which setRects starts
	 * them; each pairs one x edge and one y edge of the from and to rectangles.
	 */
	private ImageGroupAnimation[] generateAnimation(Rect from, Rect to) {
		ImageGroupAnimation[] animationArray = new ImageGroupAnimation[4];

		final Animation[] anims = getAnimation(from.left, to.left, from.top,
				to.top);
		animationArray[0] = new ImageGroupAnimation(anims[0], anims[1],
				anims[2], anims[3], cornerLT);

		Animation[] anims1 = getAnimation(from.left, to.left, from.bottom,
				to.bottom);
		animationArray[1] = new ImageGroupAnimation(anims1[0], anims1[1],
				anims1[2], anims1[3], cornerLB);

		Animation[] anims2 = getAnimation(from.right, to.right, from.top,
				to.top);
		animationArray[2] = new ImageGroupAnimation(anims2[0], anims2[1],
				anims2[2], anims2[3], cornerRT);

		Animation[] anims3 = getAnimation(from.right, to.right, from.bottom,
				to.bottom);
		animationArray[3] = new ImageGroupAnimation(anims3[0], anims3[1],
				anims3[2], anims3[3], cornerRB);
		return animationArray;
	}

	/**
	 * Index 0 is the corner image, which slides in 150 ms. Indexes 1 to 3 are shadow0 to shadow2,
	 * which slide in 200 ms while fading from 0.8, 0.6 and 0.3 alpha to 0, so each shadow trails
	 * the image and disappears.
	 */
	private Animation[] getAnimation(int fromX, int toX, int fromY, int toY) {
		TaoLog.Logd(TAG, "getAnim:fx:"+fromX+"-tox:"+toX+"-fy:"+fromY+"-toy:"+toY);
		Animation[] animations = new Animation[4];
		Animation arc0 = getAnimation0(fromX, toX, fromY, toY);
		arc0.setDuration(150);
		animations[0] = arc0;

		animations[1] = getAnimation1(fromX, toX, fromY, toY, 0.8f, 0);
		animations[1].setDuration(200);

		animations[2] = getAnimation1(fromX, toX, fromY, toY, 0.6f, 0);
		animations[2].setDuration(200);

		animations[3] = getAnimation1(fromX, toX, fromY, toY, 0.3f, 0);
		animations[3].setDuration(200);

		return animations;
	}

	/**
	 * The deltas are absolute pixels, and fillAfter keeps the image at the end point until
	 * onAnimationEnd hides it.
	 */
	private Animation getAnimation0(int fromX, int toX, int fromY, int toY) {
		TranslateAnimation translate = new TranslateAnimation(fromX, toX,
				fromY, toY);
		translate.setFillAfter(true);
		return translate;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn only while dispatch is true. Otherwise only a fully transparent
		// colour is drawn, so the corners never show between animations.
		if (dispatch)
			super.dispatchDraw(canvas);
		else
			canvas.drawColor(0x00000000);
	}

	/**
	 * AnimationSet(false) lets each child keep its own interpolator, and fillAfter on the set
	 * holds the final, fully transparent state.
	 */
	private Animation getAnimation1(int fromX, int toX, int fromY, int toY,
			float fromAlpha, float toAlpha) {
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translate = new TranslateAnimation(fromX, toX,
				fromY, toY);
		AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);

		set.addAnimation(alpha);
		set.addAnimation(translate);
		set.setFillAfter(true);
		return set;
	}

	/**
	 * Only the first call counts. x and y are swapped, so a 1280x720 size is stored as 720 by
	 * 1280, matching the rotation in changeCoordinateSystem. The ratios are set here only if the
	 * view is already measured; otherwise onMeasure sets them.
	 */
	public void setCameraResolution(Point pt){
		if(mCameraResolution == null){
			mCameraResolution = new Point();
			mCameraResolution.x = pt.y;
			mCameraResolution.y = pt.x;
			TaoLog.Logd(TAG, "width:"+getMeasuredWidth()+"-height:"+getMeasuredHeight()+"-r.x:"+pt.y+"-r.y:"+pt.x);
			setParams(getMeasuredWidth(),getMeasuredHeight());
			TaoLog.Logd(TAG, "ratiow:"+ratiow+"-ratioh:"+ratioh);
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every measure pass tries setParams, but the ratios are fixed by the first pass that has
		// a nonzero size and a known resolution.
		setParams(getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * For example, a view 1080 wide over a stored width of 720 gives ratiow 1.5. Later size
	 * changes do not update the ratios.
	 */
	private void setParams(int surfaceWidth, int surfaceHeight) {
		if (surfaceHeight != 0 && surfaceWidth != 0 && mCameraResolution != null) {
			if (ratioh == 0 || ratiow == 0) {
				Point pt = mCameraResolution;
				ratiow = surfaceWidth / (float) pt.x;
				ratioh = surfaceHeight / (float) pt.y;
			}
		}
	}


	/**
	 * Rotates a camera rectangle a quarter turn and scales it. For example, with
	 * mCameraResolution.x 720, both ratios 1.5 and a rect of (100,50,300,250), the result is left
	 * (720-250)*1.5=705, top 100*1.5=150, right (720-50)*1.5=1005 and bottom 300*1.5=450.
	 */
	private Rect changeCoordinateSystem(Rect rect) {
		int current_sys_left = mCameraResolution.x - rect.bottom;
		int current_sys_top = rect.left;
		int current_sys_right = mCameraResolution.x - rect.top;
		int current_sys_bottom = rect.right;

		Rect out = new Rect();
		out.left = (int) (current_sys_left * ratiow);
		out.top = (int) (current_sys_top * ratioh);
		out.right = (int) (current_sys_right * ratiow);
		out.bottom = (int) (current_sys_bottom * ratioh);

		return out;
	}
	/**
	 * One corner image with its three shadow images, shown and hidden together.
	 */
	class CornerImageGroup {
		ImageView img, shadow0, shadow1, shadow2;

		public CornerImageGroup(ImageView img, ImageView shadow0,
				ImageView shadow1, ImageView shadow2) {
			super();
			this.img = img;
			this.shadow0 = shadow0;
			this.shadow1 = shadow1;
			this.shadow2 = shadow2;

		}

		public void setVisibility(int visibility) {
			img.setVisibility(visibility);
			shadow0.setVisibility(visibility);
			shadow1.setVisibility(visibility);
			shadow2.setVisibility(visibility);
		}

		/**
		 * The image starts at once. The shadows start 100, 200 and 400 ms later from the main
		 * looper, and each becomes visible when its animation begins.
		 */
		public void startAnimation(final ImageGroupAnimation animation) {
			img.setVisibility(View.VISIBLE);
			img.startAnimation(animation.img);

			final Handler ha = new Handler(context.getMainLooper());
			ha.postDelayed(new Runnable() {

				@Override
				public void run() {
					shadow0.startAnimation(animation.shadow0);
					shadow0.setVisibility(View.VISIBLE);
				}
			}, 100);
			ha.postDelayed(new Runnable() {

				@Override
				public void run() {
					shadow1.startAnimation(animation.shadow1);
					shadow1.setVisibility(View.VISIBLE);
				}
			}, 200);
			ha.postDelayed(new Runnable() {

				@Override
				public void run() {
					shadow2.startAnimation(animation.shadow2);
					shadow2.setVisibility(View.VISIBLE);

				}
			}, 400);
		}
	}

	/**
	 * Listens to all four of its animations and forwards to listener: each start is passed on, and
	 * the end only after the fourth end.
	 */
	class ImageGroupAnimation implements Animation.AnimationListener {
		Animation img, shadow0, shadow1, shadow2;
		CornerImageGroup imageGroup;
		Animation.AnimationListener listener;
		boolean isStart = false;
		/**
		 * setRects builds a new object for every run, so the count starts at 0 each time and
		 * reaching exactly 4 forwards the end once.
		 */
		int endCount = 0;

		public ImageGroupAnimation(Animation img, Animation shadow0,
				Animation shadow1, Animation shadow2,
				CornerImageGroup imageGroup) {
			super();
			this.img = img;
			this.shadow0 = shadow0;
			this.shadow1 = shadow1;
			this.shadow2 = shadow2;
			this.imageGroup = imageGroup;
			init();
		}

		private void init() {
			img.setAnimationListener(this);
			shadow0.setAnimationListener(this);
			shadow1.setAnimationListener(this);
			shadow2.setAnimationListener(this);
		}

		/**
		 * setRects sets the listener just after starting the group; the end callbacks come later,
		 * so the fourth end still reaches it.
		 */
		public void setAnimationlistener(Animation.AnimationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			endCount++;
			if (endCount == 4 && listener != null) {
				listener.onAnimationEnd(arg0);
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {
			if (!isStart)
				if (listener != null) {
					listener.onAnimationStart(arg0);
				}
		}
	}

	/**
	 * Reached when the top-left group has finished. Clearing dispatch lets the next setRects
	 * through, and invalidate redraws the view with no corners.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
		TaoLog.Logd(TAG, "onAnimationEnd");
		cornerLT.setVisibility(View.INVISIBLE);
		cornerLB.setVisibility(View.INVISIBLE);
		cornerRT.setVisibility(View.INVISIBLE);
		cornerRB.setVisibility(View.INVISIBLE);
		dispatch = false;
		invalidate();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}
}

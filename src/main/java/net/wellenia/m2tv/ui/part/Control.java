/*
 * Gesture pad that sends remote keys through XMPPClient: a fling faster than 600 px/s sends UP,
 * DOWN, LEFT or RIGHT, and a tap sends OK. The arrow hints and center text start visible; 2.5 s
 * after creation, or at the first touch, HideTip fades them out and sets ishide. Gestures and taps
 * send commands only after that fade has ended. Each command sent flashes its arrow or the center
 * label with ShowAnimation, which fades the view in and then out again.
 */
package net.wellenia.m2tv.ui.part;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.animation.HideAnimation;
import net.wellenia.tv.animation.ProgressExpansion;
import net.wellenia.tv.xmpp.XMPPClient;

public class Control extends LinearLayout{
	private final String CONTROL_UP = "UP";
	private final String CONTROL_DOWN = "DOWN";
	private final String CONTROL_LEFT = "LEFT";
	private final String CONTROL_RIGHT = "RIGHT";
	private final String CONTROL_OK = "OK";

	/**
	 * Pixels per second, because the tracker computes velocity with a unit of 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private VelocityTracker mVelocityTracker = null;
	private HideTip mHideTip = null;
	
	private ImageView mLeft = null;
	private ImageView mUp = null;
	private ImageView mRight = null;
	private ImageView mDown = null;
	
	private TextView mCenter_text = null;
	private TextView mCenter = null;
	
	/**
	 * Set only when the hide animation ends; every command path checks it first.
	 */
	private boolean ishide = false;
	
	public Control(Context context) {
		super(context);
		setOrientation(VERTICAL);
		
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ishide){
					System.out.println("Center");
					setArrowImage(mCenter);
					XMPPClient.remote(getContext(), CONTROL_OK);
				}
			}
		});
		
		LayoutInflater.from(context).inflate(R.layout.control, this);
		TextUtils.isEmpty(XMPPClient.getToUser(getContext()));
		mLeft = (ImageView)findViewById(R.id.Left);
		mUp = (ImageView)findViewById(R.id.Up);
		mRight = (ImageView)findViewById(R.id.Right);
		mDown = (ImageView)findViewById(R.id.Down);
		mCenter = (TextView)findViewById(R.id.Center);
		mCenter_text = (TextView)findViewById(R.id.Center_text);
		
		mHideTip = new HideTip();
		postDelayed(mHideTip, 2500);
	}

	class HideTip implements Runnable {
		/**
		 * Guards against a second fade, since the constructor schedules this runnable and
		 * onTouchEvent posts it again on every touch event.
		 */
		private boolean mIsRun = false;
		
		@Override
		public void run() {
			if(mIsRun) {
				System.out.println("aaaaaaaaaaaaaaa"+mIsRun);
				return;
			}
			mIsRun = true;
			
			HideAnimation hideAnimation = new HideAnimation();
			hideAnimation.setDuration(500);
			hideAnimation.setProgressExpansion(new ProgressExpansion() {
				@Override
				public void progress(final float interpolatedTime) {
					// Example: at interpolatedTime 0.5 alpha is (int)(255 * 0.5) = 127, so the
					// arrows go from 255 to 0 over the 500 ms duration.
					int alpha = (int)(255 * (1 - interpolatedTime));
					
					mLeft.setAlpha(alpha);
					mRight.setAlpha(alpha);
					mUp.setAlpha(alpha);
					mDown.setAlpha(alpha);
				}
			});
			
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}					
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					ishide = true;
					mCenter_text.setVisibility(GONE);
				}
			});
			
			// The animation runs on mCenter_text; the four arrows fade through the progress
			// callback set above.
			mCenter_text.startAnimation(hideAnimation);
		}
	}
	
	public void hideControlTip() {
		
	}
	
	/**
	 * Plays ShowAnimation forward for 200 ms, then 100 ms after it ends replays the same instance
	 * with setRe and no listener, so it plays once in reverse and stops instead of looping.
	 */
	private void setArrowImage(final View arrow) {
		final ShowAnimation showAnimation = new ShowAnimation(arrow);
		showAnimation.setDuration(200);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}					
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				
				arrow.postDelayed(new Runnable() {
					@Override
					public void run() {
						showAnimation.setRe();
						showAnimation.setAnimationListener(null);
						arrow.startAnimation(showAnimation);
					}
				}, 100);
			}
		});
		arrow.startAnimation(showAnimation);
	}

	/**
	 * Does no transformation of its own; it sets the target view's alpha straight from
	 * interpolatedTime, rising by default and falling once setRe has been called.
	 */
	class ShowAnimation extends Animation {
		private float mAlpha = 255;
		private View mView = null;
		private boolean mRe = false;
		
		public ShowAnimation(final View view) {
			mView = view;
		}
		public void setRe() {
			mRe = true;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			if(mRe) {
				// Example: in reverse at interpolatedTime 0.25, alpha is round(255 * 0.75) = 191.
				int alpha = Math.round(mAlpha * (1-interpolatedTime));
				if(mView instanceof ImageView) {
					((ImageView)mView).setAlpha(alpha);
				} else if(mView instanceof TextView) {
					System.out.println("true  alpha :"+alpha);
					((TextView)mView).setTextColor(Color.argb(alpha*256>>8, 200,200,200));
				}
			} else {
				// For a TextView the alpha goes into a grey 200,200,200 text color; alpha*256>>8
				// gives alpha back, for example 128*256>>8 = 128.
				int alpha = Math.round(mAlpha * (interpolatedTime));
				if(mView instanceof ImageView) {
					((ImageView)mView).setAlpha(alpha);
				} else if(mView instanceof TextView) {
					System.out.println("false  alpha :"+alpha);
					((TextView)mView).setTextColor(Color.argb(alpha*256>>8, 200,200,200));
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on the first event and recycled on ACTION_UP, so each gesture
		// starts with a fresh one.
		if(null == mVelocityTracker) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		
		// The first touch starts the hint fade at once if it has not run yet.
		post(mHideTip);
		
		int velocityXTmp = 0;
		int velocityX = 0;
		int velocityYTmp = 0;
		int velocityY = 0;
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000);
				
				velocityXTmp = (int) velocityTracker.getXVelocity();
				velocityYTmp = (int) velocityTracker.getYVelocity();
				// 只保留主方向上的速度
				if(Math.abs(velocityXTmp) > Math.abs(velocityYTmp)) {
					velocityX = velocityXTmp;
					velocityY = 0;
				} else {
					velocityX = 0;
					velocityY = velocityYTmp;
				}
				
				
				// Before the fade has ended a fling sends nothing.
				if(ishide){
					// Example: vx 800 and vy -300 keep only velocityX = 800, which is above 600
					// and positive, so RIGHT is sent.
					if (Math.abs(velocityX) > SNAP_VELOCITY) {
						if (velocityX > 0) {
							System.out.println("Right");
							setArrowImage(mRight);
							XMPPClient.remote(getContext(), CONTROL_RIGHT);
						} else {
							System.out.println("Left");
							setArrowImage(mLeft);
							XMPPClient.remote(getContext(), CONTROL_LEFT);
						}
					}else if (Math.abs(velocityY) > SNAP_VELOCITY ) {
						if (velocityY > 0) {
							System.out.println("Down");
							setArrowImage(mDown);
							XMPPClient.remote(getContext(), CONTROL_DOWN);
						} else {
							System.out.println("Up");
							setArrowImage(mUp);
							XMPPClient.remote(getContext(), CONTROL_UP);
						}
					}
				}


				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			default :
				break;
		}
		// For actions other than ACTION_UP both velocities stay 0 and the event goes to super,
		// which keeps the click listener and its OK command working; a fast ACTION_UP returns
		// true, so it does not also count as a click.
		if (Math.abs(velocityX) < SNAP_VELOCITY && Math.abs(velocityY) < SNAP_VELOCITY) {
			return super.onTouchEvent(event);
		}

		return true;
	}
}

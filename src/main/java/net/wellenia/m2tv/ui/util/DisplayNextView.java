/*
 * Chains the second half of a flip. When the animation it listens to ends, it posts a task to the
 * container. That task calls the DisplayInterface to change the shown view, then starts a 500 ms
 * decelerating Rotate3dAnimation about the container's centre. The position passed in picks both
 * which callback runs and the sign of the starting angle.
 */
package net.wellenia.m2tv.ui.util;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.welderen.softclient.engine.util.view.Rotate3dAnimation;

/**
 * It is used to inform the change of the show view
 */
public final class DisplayNextView implements Animation.AnimationListener {
	private final int mPosition;

	private ViewGroup mContainer;

	private DisplayInterface mDisplayInterface;

	public DisplayNextView(int position, ViewGroup container,
			DisplayInterface displayInterface) {
		mPosition = position;
		mContainer = container;
		mDisplayInterface = displayInterface;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// Posting defers the swap to the container's message queue, so the view change and the new
		// animation start only after the current animation callback has returned.
		mContainer.post(new SwapViews(mPosition));
	}

	public void onAnimationRepeat(Animation animation) {
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			// The centre is read when the task runs, so it reflects the container's laid-out size
			// at that moment.
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// Any position of 0 or more, e.g. 0 or 3, shows the current view with a starting angle
			// of 90; -1 or below shows the next view with -90.
			if (mPosition > -1) {
				mDisplayInterface.showCurrentView();
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
						false);
			} else {
				mDisplayInterface.showNextView();
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f,
						false);
			}
			rotation.setDuration(500);
			// Fill-after keeps the final transform applied once the animation finishes.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer.startAnimation(rotation);
		}
	}

}

/*
 * Grows or shrinks a child through ExpandAnimation while also scrolling the child's own contents
 * between their starting offset and zero.
 */
package net.wellenia.dazzle.animation;

import android.view.ViewGroup;
import android.view.animation.Transformation;

public class OpenAnimation extends ExpandAnimation {
	
	private int mScrollY = 0;

	public OpenAnimation(ViewGroup parent, ViewGroup child) {
		super(parent, child);
		// The child's scroll offset is read once, when the animation is built.
		mScrollY = mChild.getScrollY();
	}

	/* This is the implement of Animation
	 * (non-Javadoc)
	 * @see net.wellenia.dazzle.animation.ExpandAnimation#expand(float, android.view.animation.Transformation, boolean)
	 */
	@Override
	public void expand(float interpolatedTime, Transformation t, boolean reduction) {
		float y = 0;
		if (reduction)
		{
			y = mScrollY * interpolatedTime;
		}
		else
		{
			// Growing moves the offset from mScrollY down to 0, and shrinking moves it back from 0
			// up to mScrollY.
			y = mScrollY * (1 - interpolatedTime);
		}
		mChild.scrollTo(0, Math.round(y));
	}

}

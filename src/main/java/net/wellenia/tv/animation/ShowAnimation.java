/*
 * Fades a view in: alpha rises linearly from 0 to full as the interpolated time goes from 0 to 1,
 * and each frame's progress is also passed to an optional ProgressExpansion.
 */
package net.wellenia.tv.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ShowAnimation extends Animation {
	private float mAlpha = 1f;
	private ProgressExpansion mProgressExpansion = null;
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float alpha = mAlpha * interpolatedTime;
		t.setAlpha(alpha);
		if(mProgressExpansion != null)
			mProgressExpansion.progress(interpolatedTime);
	}
	
	public void setProgressExpansion(ProgressExpansion expansion){
		mProgressExpansion = expansion;
	}
}

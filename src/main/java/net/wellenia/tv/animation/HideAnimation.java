/*
 * Fades a view out: each frame scales the alpha the Transformation carried on the first call by
 * one minus the interpolated time, and passes the raw progress to an optional ProgressExpansion.
 */
package net.wellenia.tv.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HideAnimation extends Animation {
	private float mAlpha = -1f;
	private ProgressExpansion mProgressExpansion = null;
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// -1 marks the start alpha as not yet captured; for example, a captured 0.8 at time 0.25
		// gives 0.6.
		if(mAlpha == -1f){
			mAlpha = t.getAlpha();
		}
		float alpha = mAlpha * (1-interpolatedTime);
		t.setAlpha(alpha);
		if(mProgressExpansion != null)
			mProgressExpansion.progress(interpolatedTime);
	}

	public void setProgressExpansion(ProgressExpansion expansion){
		mProgressExpansion = expansion;
	}	
}

/*
 * Animation with an empty applyTransformation, so running it changes nothing on the view.
 */
package net.wellenia.dazzle.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MoveAnimation extends Animation {

	public MoveAnimation() {

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
	}

}

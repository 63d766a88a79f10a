/*
 * Base for the pull gestures that DynamicLoading hands a drag to: subclasses get each move and the
 * release, and may react when loading completes or when a settle fling ends.
 */
package net.wellenia.m2tv.ui.loading;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class DynamicAction {
	protected String TAG = null;
	protected DynamicLoading mLoading = null;
	protected DynamicLoading.UpdateListener mUpdateListener = null;
	/**
	 * Platform touch slop for the container's context, read once in the constructor.
	 */
	protected int mTouchSlop = 0;

	public DynamicAction(DynamicLoading loading,
			DynamicLoading.UpdateListener updateListener) {
		mLoading = loading;
		mUpdateListener = updateListener;
		ViewConfiguration configuration = ViewConfiguration.get(mLoading
				.getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public abstract void touchMove(MotionEvent ev, int scrollY, int deltaY);

	public abstract boolean touchUp(MotionEvent ev, int scrollY);

	public void complete() {
	}

	public void endFling() {
	}
	
	protected void to(String msg){
		System.out.println("TAG:"+TAG+"  "+msg);
	}

}

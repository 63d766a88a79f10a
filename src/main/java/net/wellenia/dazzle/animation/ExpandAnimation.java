/*
 * Grows a child ViewGroup from its own bounds until it fills its parent, or shrinks it back after
 * setReduction. The constructor records the child's left, top and size, and how much smaller it is
 * than the parent, so it must run after layout. Each frame scrolls the parent, resizes the child's
 * layout params, calls the optional ChildAnimationInterface hook and then the subclass's expand,
 * and finally requests layout.
 */
package net.wellenia.dazzle.animation;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/*
 * Basic class of Animation
 * */
public abstract class ExpandAnimation extends Animation {
	
	public static final int OPEN_NEW_CONTEXT_TIME = 500;
	
	/*
	 * These AnimationInterface is used for Animation
	 * */
	public interface ChildAnimationInterface
	{
		/*
		 * These function will be called when Animation is run
		 * reduction - when shrinking back, normal - when expanding
		 * */
		void reduction(float interpolatedTime, Transformation t);
		void normal(float interpolatedTime, Transformation t);
	}
	
	protected ViewGroup mParent = null;
	protected ViewGroup mChild = null;
	private int mChildWidth = 0;
	private int mChildHeight = 0;
	protected int mFromLeft = 0;
	protected int mFromTop = 0;
	/**
	 * False grows the child and true shrinks it; only setReduction changes it, and nothing sets it
	 * back to false.
	 */
	protected boolean mReduction = false;
	/*
	 * Size difference between parent and child
	 * */
	private int mIncreaseHeight = 0;
	private int mIncreaseWidth = 0;
	/*
	 * AnimationInterface
	 * */
	private ChildAnimationInterface mChildAnimationInterface = null;
	
	/* 
	 * Parm: parent - the view of top 
	 * Parm: child - the element of operation, must in parent
	 * */
	public ExpandAnimation(ViewGroup parent, ViewGroup child) {
		// A child whose direct parent is not parent is rejected with NullPointerException; a
		// detached child also ends up there, because getParent returns null.
		if (!child.getParent().equals(parent))
		{
			throw new NullPointerException("ExpandAnimation");
		}
		mParent = parent;
		mChild = child;
		// These values are read once here, so a child that has not yet been laid out gives zeros.
		mFromLeft = mChild.getLeft();
		mFromTop = mChild.getTop();
		mChildWidth = mChild.getWidth();
		mChildHeight = mChild.getHeight();
		// For example, a 1080x1920 parent and a 540x960 child give increases of 540 and 960.
		mIncreaseHeight = mParent.getHeight() - mChildHeight;
		mIncreaseWidth = mParent.getWidth() - mChildWidth;
	}
	
	public void setReduction()
	{
		mReduction = true;
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float x = 0;
		float y = 0;
		float width = 0;
		float height = 0;
		if (mReduction)
		{
			// Shrinking mirrors growing: at time 0 the child fills the parent, and at time 1 it is
			// back to its own size. With mFromLeft 200 and time 0.25, x = 150.
			x = (mFromLeft * (1 - interpolatedTime));
			y = (mFromTop * (1 - interpolatedTime));
			width = mChildWidth + mIncreaseWidth * (1 - interpolatedTime);
			height = mChildHeight + mIncreaseHeight * (1 - interpolatedTime);
			if (null != mChildAnimationInterface)
			{
				mChildAnimationInterface.reduction(interpolatedTime, t);
			}
		}
		else
		{
			// The parent scrolls from 0 toward the child's original corner while the child grows.
			// At time 0.5, a width of 540 with an increase of 540 gives 810.
			x = mFromLeft * interpolatedTime;
			y = mFromTop * interpolatedTime;
			width = mChildWidth + mIncreaseWidth * interpolatedTime; 
			height = mChildHeight + mIncreaseHeight * interpolatedTime;
			if (null != mChildAnimationInterface)
			{
				mChildAnimationInterface.normal(interpolatedTime, t);
			}
		}
		mParent.scrollTo(Math.round(x), Math.round(y));
		// The params are changed in place and only take effect through the requestLayout call
		// below.
		ViewGroup.LayoutParams layoutParams = mChild.getLayoutParams();
		layoutParams.width = Math.round(width);
		layoutParams.height = Math.round(height);
		// The subclass runs after the new size is set but before layout is requested, so its
		// changes land in the same layout pass.
		expand(interpolatedTime, t, mReduction);
		mChild.requestLayout();
		mChild.invalidate();
	}
	
	public void setChildAnimationInterface(ChildAnimationInterface childAnimationInterface) {
		this.mChildAnimationInterface = childAnimationInterface;
	}

	/*
	 * Implement this function for Parm 'mChild'
	 * */
	public abstract void expand(float interpolatedTime, Transformation t, boolean reduction);
}

/*
 * Pull-down gesture for the header, which DynamicLoading lays out above the list and hides by
 * scrolling to its height. Dragging down lowers the scroll offset; going below zero makes the step
 * MATURE, and coming back to zero or above returns it to SHOW. Release flings either to zero for
 * loading or back to the header height. complete() later hides the header, and endFling() detaches
 * it.
 */
package net.wellenia.m2tv.ui.loading;

import android.view.MotionEvent;
import android.view.View;

//下啦刷新
public class DynamicUp extends DynamicAction {
	private View mHeader = null;
	private int mHeaderHeight=0;

	public DynamicUp(DynamicLoading loading, View header,
			DynamicLoading.UpdateListener updateListener) {
		super(loading, updateListener);
		TAG="DynamicUp";
		mHeader = header;
	}

	public void touchMove(MotionEvent ev, int scrollY, int deltaY) {
		// Re-read on each move until a nonzero measured height is cached.
		if (this.mHeaderHeight == 0) {
			mHeaderHeight=this.mHeader.getMeasuredHeight();
		}
		if (2 == ev.getAction()) {

			if (this.mLoading.isUpdateStep(1))
				if (scrollY < 0 && deltaY > 0 ) {
					this.mLoading.setUpdateStep(2);
				}
			if (this.mLoading.isUpdateStep(2))
				if (scrollY >= 0 && deltaY < 0 ) {
					this.mLoading.setUpdateStep(3);
					this.mLoading.setUpdateStep(1);
				}
			
			// When |scrollY - deltaY| reaches half the container height, downward drags shrink to
			// a tenth, at least 1 px; deltaY 5 becomes 1.
			if (deltaY > 0 && Math.abs((scrollY -  deltaY)) >= this.mLoading.getMeasuredHeight()/2 )
				deltaY= (int) Math.max(deltaY/10,1);
			if(this.mLoading.isHeader()&&(scrollY < mHeaderHeight || (scrollY == mHeaderHeight && deltaY>0))){
				// Upward drags are clamped at the header height: height 90, offset 80 and deltaY
				// -20 give deltaY -10 and offset 90.
				if(deltaY<0){
					scrollY=mHeaderHeight-scrollY;
					deltaY=-(Math.min(scrollY, -deltaY));
				}
				to("deltaY : "+deltaY);
				this.mLoading.trackMotionScroll(deltaY);
				to("ScrollY: "+scrollY);
			}
			
		}
	}

	@Override
	public boolean touchUp(MotionEvent ev, int scrollY) {
		boolean bRet = false;
		if (this.mLoading.isHeader()
				&& scrollY <= 0 && this.mLoading.isUpdateStep(2)) {
			to("000000000000000000000000000000000000000000000000");
			this.mLoading.setUpdateStep(4);
		} else
		if (DynamicLoading.UpdateListener.UPDATE_STEP_RELEASE > this.mLoading.mUpdateStep) {
			to("22222222222222222222222222222222222222222222222222");
			// On an unmatured release, the fling distance of height minus offset brings the offset
			// back to the header height, hiding the header.
			scrollY-=mHeaderHeight;
			this.mLoading.setUpdateStep(DynamicLoading.UpdateListener.UPDATE_STEP_COMPLETE, false);
			this.mLoading.startFling(-scrollY);
		} else

		if (DynamicLoading.UpdateListener.UPDATE_STEP_RELEASE <= this.mLoading.mUpdateStep&&scrollY>0) {
			to("3333333333333333333333333333333333333");
			scrollY = 0;
		}
		else
			to("444444444444444444444444444444444444444");
		if (scrollY != 0) {
			this.mLoading.startFling(-scrollY);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Flings to the header height from any smaller offset: offset 0 with height 90 flings by 90.
	 */
	public void complete() {
		int scrollY = this.mLoading.getScrollY();
		int h=this.mHeader.getMeasuredHeight();
		if(scrollY<h){
			scrollY=scrollY-h;
		}
		else
			scrollY=0;
		this.mLoading.startFling(-scrollY);
	}

	@Override
	public void endFling() {
		to("endFling()");
		this.mLoading.removeView(this.mHeader);
		this.mLoading.scrollTo(0, 0);
		to("ScrollY : "+mLoading.getScrollY());
	}
}

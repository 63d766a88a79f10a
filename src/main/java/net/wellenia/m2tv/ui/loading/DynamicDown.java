/*
 * Pull-up gesture for the footer laid out below the list. Dragging up raises the container's
 * scroll offset to reveal the footer, and moves the shared update step between SHOW and MATURE
 * around the footer height. On release it either flings to rest with the footer fully shown,
 * entering RELEASE, or flings back to zero and marks COMPLETE. After loading, complete() flings
 * back to zero, and endFling() detaches the footer.
 */
package net.wellenia.m2tv.ui.loading;

import android.view.MotionEvent;
import android.view.View;

//滚动
public class DynamicDown extends DynamicAction {
	private View mFooter = null;

	public DynamicDown(DynamicLoading loading, View footer,
			DynamicLoading.UpdateListener updateListener) {
		super(loading, updateListener);
		TAG="DynamicDown";
		mFooter = footer;
	}

	public void touchMove(MotionEvent ev, int scrollY, int deltaY) {
		int footerH = this.mFooter.getMeasuredHeight();
		if (2 == ev.getAction()) {
			if (this.mLoading.isUpdateStep(1)){
				if(scrollY>footerH){
					this.mLoading.setUpdateStep(2);
				}
			}
			if (this.mLoading.isUpdateStep(2)){
				if(scrollY<=footerH){
					this.mLoading.setUpdateStep(3);
					this.mLoading.setUpdateStep(1);
				}
			}
				
			
			// When |scrollY - deltaY| reaches half the container height, upward drags are cut to a
			// tenth, at least 1 px; deltaY -30 becomes -3.
			if (deltaY < 0 && Math.abs(scrollY - deltaY) >= this.mLoading.getMeasuredHeight() / 2)
				deltaY = (int) Math.min(deltaY / 10, -1);
			// Scrolls only while the list shows its last row. At offset 0 only an upward drag
			// (negative deltaY) moves it, and a negative offset never moves.
			if ((!this.mLoading.isFooter())
					|| (((scrollY <= 0) && ((scrollY != 0) || (deltaY >= 0)))))
				return;
			
			// Downward drags are clamped so the offset stops at 0: offset 30 with deltaY 50
			// scrolls only 30.
			if (deltaY > 0) {
				deltaY = Math.min(scrollY, deltaY);
			}
			this.mLoading.trackMotionScroll(deltaY);
		}
	}
	
	

	@Override
	public boolean touchUp(MotionEvent ev, int scrollY) {
		boolean consumed = false;
		int footerH = this.mFooter.getMeasuredHeight();
		// A mature pull settles at the footer height: offset 130 with footer 90 flings by -40 and
		// enters RELEASE.
		if (this.mLoading.isFooter() && scrollY > footerH&&this.mLoading.isUpdateStep(2)) {
			scrollY=scrollY-footerH;
			this.mLoading.setUpdateStep(4);
		}
		else if (DynamicLoading.UpdateListener.UPDATE_STEP_RELEASE > this.mLoading.mUpdateStep) {
			this.mLoading.setUpdateStep(DynamicLoading.UpdateListener.UPDATE_STEP_COMPLETE, false);
			this.mLoading.startFling(-scrollY);
		} 
		else if(DynamicLoading.UpdateListener.UPDATE_STEP_RELEASE <= this.mLoading.mUpdateStep){
			if(scrollY>footerH)
			  scrollY=scrollY-footerH;
			else
			  scrollY=0;
		}
		to("scrollY : "+scrollY+"  mUpdateStep: "+this.mLoading.mUpdateStep);
		if (scrollY != 0) {
			this.mLoading.startFling(-scrollY);
			consumed = true;
		}
		return consumed;
	}

	public void complete() {
		int scrollY = this.mLoading.getScrollY();
		this.mLoading.startFling(-scrollY);
	}

	public void endFling() {
		to("endFling()");
		this.mLoading.removeView(this.mFooter);
		this.mLoading.scrollTo(0, 0);
		to("ScrollY : "+mLoading.getScrollY());
	}
}

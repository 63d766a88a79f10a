/*
 * Stacks two children: child 0, a RemoteControl, fills the top and child 1, the Two tab bar, sits
 * at the bottom. The bar is measured first at full width with at most the full height, and the top
 * part gets exactly what remains; with height 720 and a 100 px bar, the top is 620 high and the
 * bar spans 620 to 720.
 */
package net.wellenia.m2tv.ui.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.wellenia.m2tv.ui.RemoteControl;

/**
 * 主屏幕
 * 由2部分组成
 * 一： 上方内容栏
 * 二： 底部TAB栏
 */
public class MainBody extends ViewGroup{
	
	private Two mTwo = null;
	private RemoteControl mRemoteControl = null;
	
	public MainBody(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		if(mRemoteControl == null){
			// Children are cached on the first measure, so their order must not change afterwards.
			mRemoteControl = (RemoteControl)getChildAt(0);
		}
		
		if(mTwo == null){
			mTwo = (Two)getChildAt(1);
		}
		
		mTwo.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		mRemoteControl.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height - mTwo.getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		mRemoteControl.layout(0, 0, r - l, mRemoteControl.getMeasuredHeight());
		mTwo.layout(0, getMeasuredHeight()-mTwo.getMeasuredHeight(), r - l, getMeasuredHeight());
	}
	
}

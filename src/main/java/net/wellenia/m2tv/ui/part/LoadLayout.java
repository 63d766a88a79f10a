/*
 * A frame that starts out showing a loading view and switches to a content view when showContent
 * runs.
 */
package net.wellenia.m2tv.ui.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import net.wellenia.m2tvsdk.R;

public class LoadLayout extends FrameLayout{

	public LayoutInflater mInflater = null;
	private View mProgress = null;
	private View mChildView = null;
	
	public LoadLayout(Context context) {
		super(context);
		init();
	}
 
	public LoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** 初始化各个View */
	private void init(){
		mInflater = LayoutInflater.from(getContext());
		mProgress = mInflater.inflate(R.layout.dazzle_loading, null);
		addView(mProgress, -1, -1);
	}
	 
	public void setChildView(View child){
		// This also detaches the loading view, leaving the content view as the only child.
		removeAllViews();
		mChildView = child;
		addView(mChildView, -1, -1);
	}
	
	public void setChildResource(int id){
		// With this as root the layout is attached here and inflate returns the root, so
		// mChildView is this frame itself.
		mChildView = mInflater.inflate(id, this);
	}
	
	public void showContent(){
		showContent(null, null);
	}
	
	public void showContent(final Animation in, final Animation out){
		// Posted so the switch runs on the UI thread; a content view must be set first, and the in
		// animation plays on the loading view, out on the content.
		post(new Runnable() {
			
			@Override
			public void run() {
				if(in != null){
					mProgress.startAnimation(in);
				}
				if(out != null){
					mChildView.startAnimation(out);
				}
				mChildView.setVisibility(VISIBLE);
				mProgress.setVisibility(GONE);
			}
		});
	}

}

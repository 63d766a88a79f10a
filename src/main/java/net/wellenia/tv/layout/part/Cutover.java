/*
 * A frame that stacks two full-size children: a LinearLayout box holding the real content, and an
 * ImageView drawn over it. Content enters the box either as a ready view or as an inflated layout
 * resource. View lookup, orientation and gravity calls go to the box rather than to the frame
 * itself.
 */
package net.wellenia.tv.layout.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Cutover extends FrameLayout  {	

	protected LinearLayout mBox = null;
	protected ImageView mBoxMirror = null;

	private LayoutInflater mLayoutInflater = null;
	
	public Cutover(Context context) {
		super(context);
		init();
	}

	public Cutover(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mLayoutInflater = LayoutInflater.from(getContext());
		
		mBox = new LinearLayout(getContext());
		addView(mBox, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));		
		mBoxMirror = new ImageView(getContext());		
		// Added second, so the mirror image is drawn above the box.
		addView(mBoxMirror, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	/**
	 * 装箱一个目录到当前Box中
	 * @param view
	 */
	public void addChildView(View view){
		mBox.addView(view, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 自动装箱一个目录到当前Box中
	 * @param res
	 */
	public void addChildView(int res){
		// Passing mBox as the root attaches the inflated tree to the box.
		mLayoutInflater.inflate(res, mBox);
	}
	
	public View readViewById(int res){
		return mBox.findViewById(res);
	}
	
	public void setOrientation(int o){
		mBox.setOrientation(o);
	}
	public void setGravity(int gravity) {
		mBox.setGravity(gravity);
	}
}

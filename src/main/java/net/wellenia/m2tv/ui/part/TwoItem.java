/*
 * A tab item that keeps its adapter position and a focus flag and passes clicks to its own
 * listener type with itself as argument.
 */
package net.wellenia.m2tv.ui.part;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class TwoItem extends LinearLayout{
	private int mPosition = -1;
	protected boolean mFocus = false;
	private OnChangeFocusInterface mOnChangeFocusInterface = null;
	
	private OnClickListener mOnClickListener = null;
	
	public TwoItem(Context context ){
		super(context);
		// The platform click listener set here forwards every click to mOnClickListener, if one is
		// set.
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnClickListener != null){
					mOnClickListener.onClick(TwoItem.this);
				}
			}
		});
	}
	
	public void setPosition(int position){
		mPosition = position;
	}
	
	public int getPosition(){
		return mPosition;
	}
	
	/**
	 * Both setFocus and cancelFocus notify the focus listener even when the flag is unchanged.
	 */
	public void setFocus(){
		mFocus = true;
		if(mOnChangeFocusInterface != null){
			mOnChangeFocusInterface.onChangeFocus(this, mFocus);
		}
	}
	
	public void cancelFocus(){
		mFocus = false;
		if(mOnChangeFocusInterface != null){
			mOnChangeFocusInterface.onChangeFocus(this, mFocus);
		}
	}
	
	public void setOnChangeFocusInterface(OnChangeFocusInterface onChangeFocusInterface){
		mOnChangeFocusInterface = onChangeFocusInterface;
	}
	
	
	public interface OnChangeFocusInterface{
		public void onChangeFocus(TwoItem item, boolean focus);
	}
	
	/**
	 * Overloads rather than overrides View.setOnClickListener; passing a View.OnClickListener
	 * would replace the forwarding listener from the constructor.
	 */
	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener; 
	}
	
	public interface OnClickListener{
		public void onClick(TwoItem item);
	}
}

/*
 * Lays out MyButton children in a row and keeps at most one of them selected. initialize makes
 * this part the click listener of each child. A click selects that button, reverts the previous
 * one and then notifies the listener stored by setOnClickListener. oldButton holds the shared
 * selection, and openNewView simulates a click on a child by id after a short delay.
 */
package com.welderen.softclient.engine.util.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class ButtonCollectionPart extends Part implements View.OnClickListener {
	/**
	 * Last selected button; null until the first selection, and while it is null every click is
	 * accepted.
	 */
	public MyButton oldButton = null;
	private OnClickListener onClickListener = null;
	// 是否对同一个按钮重复点击
	private boolean mRepeatedlyClick = false;

	public ButtonCollectionPart(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	public ButtonCollectionPart(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	@Override
	public void onClick(View v) {
		if (oldButton == null) {
			setSelect(v);
			onClickListener.onClick(v);
		} else {
			// A click on the button that is already selected is ignored unless
			// openRepeatedlyClick(true) was called.
			if (v.equals(oldButton) == false || mRepeatedlyClick ) {
				setSelect(v);
				onClickListener.onClick(v);
			}
		}
	}
	
	public void openRepeatedlyClick(boolean isOpen){
		mRepeatedlyClick = isOpen;
	}
	/**
	 * Must run after the buttons are added; each child is cast to MyButton, so any other child
	 * type throws ClassCastException.
	 */
	public void initialize() {
		MyButton myButton = null;
		int size = getChildCount();
		for (int i = size - 1; i >= 0; i--) {
			myButton = (MyButton) getChildAt(i);
			if (myButton != null) {
				myButton.setOnClickListener(this);
			}
		}
	}

	public void setSelect(int id) {
		View view = this.findViewById(id);
		setSelect(view);
	}

	/**
	 * v must be one of these buttons because it is cast to MyButton; reselecting the current
	 * button skips revert and only reapplies the selected background.
	 */
	public void setSelect(View v) {
		if (v == null) {
			throw new NullPointerException(
					" ButtonCollection.setSelect(View v) Parameters do not match !!!");
		}
		if (oldButton != null) {
			if (!v.equals(oldButton)) {
				oldButton.revert();
			}
		}
		oldButton = null;
		MyButton b = (MyButton) v;
		b.setSelect();
		oldButton = b;
	}

	/**
	 * The Timer fires on its own thread after 100 ms; the id travels through handler, which was
	 * created with no looper argument, so the click runs on the thread that constructed this part.
	 */
	public void openNewView(final int id){
		Timer time = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(0,id));
			}
		};
		time.schedule(task, 100);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ButtonCollectionPart.this.onClick(getChildView(((Integer)msg.obj).intValue()));
		}
	};
	
	/**
	 * Searches only direct children and returns null when no id matches.
	 */
	private View getChildView(int id){
		View view = null;
		for(int i = (this.getChildCount()-1);i>=0;i--){
			view = getChildAt(i);
			if(view.getId() == id){
				return	view;
			}
		}
		return null;
	}
	
	/**
	 * Overrides View.setOnClickListener without calling super, so the listener is not attached to
	 * this part itself and only receives clicks forwarded from the buttons.
	 */
	public void setOnClickListener(OnClickListener onListener) {
		this.onClickListener = onListener;
	}
}

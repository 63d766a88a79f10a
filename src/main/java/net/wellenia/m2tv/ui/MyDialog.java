/*
 * Wraps an Android Dialog built from a fixed layout with a title, a divider line, a message and
 * three buttons named ok, cancel and third. All three buttons share one internal listener that
 * first dismisses the dialog and clears the isShow flag, then calls whichever per-button listener
 * the caller stored through the setters. Text, visibility and listeners can be set before or after
 * show, since each setter acts on the views or fields directly.
 */
package net.wellenia.m2tv.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.wellenia.m2tvsdk.R;

/**
 * 自定义的Dialog
 */
public class MyDialog {

	private Dialog dialog;
	private Button ok;
	private Button cancel;
	private Button third;
	private TextView message;
	private TextView title;
	private ImageView line;
	private View.OnClickListener mOkListener;
	private View.OnClickListener mCancelListener;
	private View.OnClickListener mThirdListener;
	/**
	 * Separate from dialog.isShowing(): it changes only through setShow and button clicks, and
	 * show() does not set it.
	 */
	private boolean isShow = false;

	/**
	 * Initialized at declaration, so it already exists when the constructor body registers it on
	 * the buttons.
	 */
	private View.OnClickListener mListener = new MyListener();

	/** 
	 * @param context
	 *            上下文
	 */
	public MyDialog(Context context) {
		dialog = new Dialog(context, R.style.Translucent);
		dialog.setContentView(R.layout.mydialog);
		ok = (Button) dialog.findViewById(R.id.ok);
		ok.setOnClickListener(mListener);

		cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(mListener);

		third = (Button) dialog.findViewById(R.id.third);
		third.setOnClickListener(mListener);

		message = (TextView) dialog.findViewById(R.id.message);
		title = (TextView) dialog.findViewById(R.id.titletext);
		line=(ImageView) dialog.findViewById(R.id.line);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public Dialog getAlertDialog() {
		return dialog;
	}
	public boolean isShow() {
		return isShow;
	}
	public boolean isShowing() {
		return dialog.isShowing();
	}
/**
 * 为true能取消,false为不取消
 * @param cancel
 */
	public void setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
	}

	/**
	 * 按钮点击:先关闭对话框,再分发给对应按钮的监听
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Because the dialog is dismissed before dispatch, a button listener that wants the
			// dialog back has to call show itself.
			dialog.dismiss();
			setShow(false);
			// Buttons are matched by reference; a button with no stored listener only closes the
			// dialog.
			if (v == ok) {
				if (mOkListener != null) {
					mOkListener.onClick(v);
				}
			} else if (v == cancel) {
				if (mCancelListener != null) {
					mCancelListener.onClick(v);
				}
			} else if (v == third) {
				if (mThirdListener != null) {
					mThirdListener.onClick(v);
				}
			}
		}
	}

	/**
	 * 设置取消按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setCancelButtonListener(View.OnClickListener listener) {
		mCancelListener = listener;
	}

	/**
	 * 设置取消按钮的显示内容
	 * 
	 * @param text
	 */
	public void setCancelButtonText(String text) {
		cancel.setText(text);
	}

	/**
	 * 设置取消按钮显示与否
	 * 
	 * @param visible
	 */
	public void setCancelButtonVisible(boolean visible) {
		if (visible) {
			cancel.setVisibility(View.VISIBLE);
		} else {
			cancel.setVisibility(View.GONE);
		}
	}

	/**
	 * This fires when the dialog is cancelled, for example by the back key while cancelable;
	 * button clicks call dismiss, not cancel, so they do not reach it.
	 */
	public void setCancelListener(DialogInterface.OnCancelListener l) {
		dialog.setOnCancelListener(l);
	}

	/**
	 * 设置显示内容
	 * 
	 * @param text
	 */
	public void setMessage(String text) {
		message.setText(text);
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		title.setText(text);
	}

	/**
	 * 设置<ok>按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setOkButtonListener(View.OnClickListener listener) {
		mOkListener = listener;
	}

	/**
	 * 设置<ok>按钮的显示内容
	 * 
	 * @param text
	 */
	public void setOkButtonText(String text) {
		ok.setText(text);
	}

	/**
	 * 设置ok按钮显示与否
	 * 
	 * @param visible
	 */
	public void setOkButtonVisible(boolean visible) {
		if (visible) {
			ok.setVisibility(View.VISIBLE);
		} else {
			ok.setVisibility(View.GONE);
		}
	}

	public void setShow(boolean show) {
		isShow = show;
	}

	/**
	 * 设置中间按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setThirdButtonListener(View.OnClickListener listener) {
		mThirdListener = listener;
	}

	/**
	 * 设置中间按钮的显示内容
	 * 
	 * @param text
	 */
	public void setThirdButtonText(String text) {
		third.setText(text);
	}

	/**
	 * 设置中间按钮的显示与否
	 * 
	 * @param visible
	 */
	public void setThirdButtonVisible(boolean visible) {
		if (visible) {
			third.setVisibility(View.VISIBLE);
		} else {
			third.setVisibility(View.GONE);
		}
	}
	/**
	 * 是否显示标题
	 * @param visible
	 */
	public void setTitleTextVisible(boolean visible) {
		// The divider line is shown or hidden together with the title.
		if(visible){
			title.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			title.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	}	

	public void show() {
		dialog.show();
	}
}

/*
 * Horizontal row of selectable buttons built from a ButtonAdapter inside a scroll view inflated
 * from a layout. Every button shares one internal click listener, which marks the clicked button
 * selected, resets the previous one held in oldButton, and only then forwards the click to the
 * listener stored by setOnClickListener.
 */
package net.wellenia.m2tv.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

import net.wellenia.m2tvsdk.R;

/**
 * button组
 * 
 */
public class ButtonList extends LinearLayout {

	private LinearLayout tabs;
	private MyHorizontalScrollView scrollView;

	private ButtonAdapter adapter;

	private SelectChgeTextView oldButton = null;
	private OnClickListener onClickListener = null;
	private SelectOnClickListener listener = null;
	
	private Drawable backDrawable;
	public ButtonList(Context context) {
		super(context);
		initView();
	}

	public ButtonList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The first attribute of the ButtonList styleable becomes the background; it is read
		// before initView because initView sizes the scroll view to the drawable's intrinsic
		// height.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ButtonList);
		if (array != null) {
			backDrawable=array.getDrawable(0);
			if(backDrawable!=null){
				setBackgroundDrawable(backDrawable);
			}			
		}
		initView();
	}
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.tabs, this);
		scrollView=(MyHorizontalScrollView) findViewById(R.id.scrollview);
		if(backDrawable!=null){
			int h=backDrawable.getIntrinsicHeight();
			scrollView.getLayoutParams().height=h;
		}
		tabs = (LinearLayout) findViewById(R.id.tab_buttons);
		listener = new SelectOnClickListener();
	}
	/**
	 * @param position
	 * @return 得到button上的数据
	 */
	public Object getseleDate(int position) {
		if (adapter != null) {
			return adapter.getItem(position);
		}
		return null;
	}

	/**
	 * 为已有的每个button注册选中的点击事件
	 */
	public void initialize() {
		int size = tabs.getChildCount();
		for (int i = size - 1; i >= 0; i--) {
			// Each child is cast, so a child that is not a SelectChgeTextView throws
			// ClassCastException.
			SelectChgeTextView view = ((SelectChgeTextView) tabs.getChildAt(i));
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 设置选择的某个button
	 * 
	 * @param id
	 */
	public void setSelect(int id) {
		// 必须什么时候建好的页面都要注册事情(前提是已经setadapter,已经建好viewButton)
		View v = this.findViewById(id);
		setSelect(v);
	}

	/**
	 * @param adapter
	 *            组按钮的管理
	 */
	public void setAdapter(ButtonAdapter adapter) {
		// A null or empty adapter is ignored, leaving the current buttons and adapter in place.
		if (adapter != null && adapter.getCount() > 0) {
			tabs.removeAllViews();// 去除原来的
			this.adapter = adapter;
			setDateView();
		}
	}

	private void setDateView() {
		// 数据短的到时候要水平居中
		int count = adapter.getCount();
		setSelfGravity(count);
		for (int i = 0; i < count; i++) {
			// The parent argument is always null here, so getView implementations cannot use it.
			View view = adapter.getView(i, null);
			view.setOnClickListener(listener);// 不能少
			tabs.addView(view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// The previously selected button, if any, was just removed from the row, yet setSelect
		// still resets it to normal before marking the new first button.
		setSelect(tabs.getChildAt(0));// 默认选中第一个
	}

	private class SelectOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicking the already selected button does nothing, so the outside listener only
			// hears about changes of selection.
			if (oldButton == null || !v.equals(oldButton)) {
				setSelect(v);
				if (onClickListener != null) {//说明在新页面有普通新事件在此处
					onClickListener.onClick(v);
				}
			}
		}
	}

	private void setSelfGravity(int count) {
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) tabs.getLayoutParams();
		p.gravity = Gravity.CENTER;
	}

	/**
	 * @param v
	 *            要选中的button,取消之前选中的button
	 */
	public void setSelect(View v) {
		if (v == null) {
			throw new NullPointerException(
					" ButtonCollection.setSelect(View v) Parameters do not match !!!");
		}
		if (oldButton != null) {
			if (!v.equals(oldButton)) {
				oldButton.SetNormalSate();
			}
		}
		oldButton = null;
		SelectChgeTextView b = ((SelectChgeTextView) v);
		b.SetSelectSate();
		oldButton = b;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.onClickListener = l;
	}

	public void openNewView(final int id) {
		// After 100 ms on the Timer's background thread, the id is posted to the Handler, so the
		// simulated click runs on the thread that created this view.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, id));
			}
		}, 100);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listener.onClick(getChildView((Integer) msg.obj));
		}
	};

	private View getChildView(int id) {
		View v;
		for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
			v = tabs.getChildAt(i);
			if (v.getId() == id) {
				return v;
			}
		}
		// Null is returned when no button in the row has the id.
		return null;
	}
}

package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Vitamio player's CenterLayout, which is not served: a FrameLayout that places
 * every child in its centre.
 */
public class CenterLayout extends FrameLayout {

	public CenterLayout(Context context) {
		super(context);
	}

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int left = (r - l - w) / 2;
				int top = (b - t - h) / 2;
				child.layout(left, top, left + w, top + h);
			}
		}
	}
}

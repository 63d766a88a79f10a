/*
 * Stacks full-size child views in one FrameLayout. Opening adds a child, hides every other child,
 * and keeps a previously visible one in the new child's tag. Closing removes the child and shows
 * that tagged view again with focus, so windows are best closed in reverse order of opening.
 */
package net.wellenia.m2tv.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 在FrameLayout上添加了开关一个新窗口的办法
 * 
 */
public class BodyWindow extends FrameLayout {
	public static int mHeight=-1;
	public BodyWindow(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	/**
	 * @param child
	 *            打开新窗口
	 */
	public void openWindow(View child,FrameLayout.LayoutParams layoutParams) {
		this.addView(child, layoutParams);
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// If several other children are visible, the last one in child order ends up in the
			// tag.
			if (!child.equals(view)) {
				if (view.getVisibility() == View.VISIBLE) {
					//下次返回的时候就可以打开原来的窗口欧
					child.setTag(view);
				}
				view.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * @param child
	 *            打开新窗口,已知child必须要占满该容器(默认的FrameLayout风格)
	 */
	public void openWindow(View child) {
		// The child takes this container's current width and height, which are zero before the
		// first layout pass.
		LayoutParams params=new FrameLayout.LayoutParams(this.getWidth(), this.getHeight());
		openWindow(child, params);
	}
	/**
	 * @param child
	 *            关闭窗口
	 */
	public void closeWindow(View child) {
		Object obj=child.getTag();
		if (obj!=null) {
			View view=(View) obj;
			view.setVisibility(View.VISIBLE);
			view.requestFocus();
		}
		this.removeView(child);
		System.gc();
	}
}

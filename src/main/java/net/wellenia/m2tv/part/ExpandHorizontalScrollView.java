package net.wellenia.m2tv.part;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 底部导航的横向滚动条
 */
public class ExpandHorizontalScrollView extends HorizontalScrollView {

	public ExpandHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Horizontal scroll view that scrolls to one of several equal-width columns, using a scroll range
 * captured earlier by setScreenWidth. A column index outside zero to size minus one leaves the
 * position unchanged.
 */
package net.wellenia.m2tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 横向滚动条
 * 
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private int screenWidth;
	private int currentPos;
	private int totalPos;
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
		// Offset and range are read only here, so scrollToCurrent uses the range from the last
		// call even if the content width has changed since.
		currentPos=this.computeHorizontalScrollOffset();
		totalPos=this.computeHorizontalScrollRange();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}
	
	public void setLeftButton(ImageView button){
	}
	public void setRightButton(ImageView button){
	}
	/**
	 * @param selectLanguage 要滚动到的列
	 * @param size 总列数
	 */
	public void scrollToCurrent(int selectLanguage, int size) {
		//前提是已调用setScreenWidth,取得当前偏移和总宽度
		if(selectLanguage>=0&&selectLanguage<size){
			// Integer division: with range 1000, size 5 and column 2, this gives
			// 200*2 - 200 = 200.
			scrollTo((totalPos/size*selectLanguage)-(totalPos/size),0);
		}
	}
}

/*
 * Bottom tab bar: setAdapter fills the tab area with one TwoItem per adapter item and registers
 * itself for their clicks. A click or moveNext goes through selectId, which swaps focus between
 * items, animates the scroll area and the highlight strip to the new tab, then tells the
 * OnItemClickListener. When nothing is selected, a draw selects the default index. Width and
 * margins apply only to items built by a later setAdapter.
 */
package net.wellenia.m2tv.ui.part;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import net.wellenia.dazzle.data.EntityInterface;
import net.wellenia.m2tv.part.ExpandHorizontalScrollView;
import net.wellenia.m2tvsdk.R;

/**
 * 底部导航
 *
 */
public class Two extends LinearLayout implements TwoItem.OnClickListener{
	private ListAdapter mListAdapter = null;	//数据适配器
	private LinearLayout mTabBody = null;		//按钮区域
	private LinearLayout mSelectFlag = null;	//选中按钮栏
	private ImageView mSelectImage = null;		//下方的灯光背景
	private TwoItem mCurrent = null;
	private OnItemClickListener mOnItemClickListener = null;
	private int mScrollOffset = 0, mFlagOffset = 0;
	private ExpandHorizontalScrollView mExpandHorizontalScrollView = null;
	private int mDefaultIndex = 0;	//默认焦点
	
	//按钮宽度
	private int mChildWidth = LinearLayout.LayoutParams.WRAP_CONTENT,
			mChildLeft = 0,
			mChildTop = 0,
			mChildRight = 0,
			mChildDown = 0;
	
	private boolean mLock = false;
	
	public Two(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.two_tab, this);
		mExpandHorizontalScrollView = (ExpandHorizontalScrollView)findViewById(R.id.scroll);
		mTabBody = (LinearLayout)findViewById(R.id.TabBody);
		mSelectFlag = (LinearLayout)findViewById(R.id.TabSelect);
		mSelectImage = (ImageView)findViewById(R.id.TabSelectImage);
	}
	
	public void setBottomLight(Drawable drawable){
		mSelectImage.setImageDrawable(drawable);
	}
	
	public void setChildWidth(int i){
		mChildWidth = i;
	}
	
	public void setChildMargin(int l, int t, int r, int b){
		mChildLeft = l;
		mChildTop = t;
		mChildRight = r;
		mChildDown = b;
	}
	
	private LayoutParams getChildLayoutParams(){
		LayoutParams l = new LayoutParams(mChildWidth,LayoutParams.WRAP_CONTENT);
		l.setMargins(mChildLeft, mChildTop, mChildRight, mChildDown);
		l.gravity = Gravity.CENTER;
		return l;
	}
	
	public void setDefaultIndex(int index){
		mDefaultIndex = index;
	}
	public int getDefaultIndex(){
		return mDefaultIndex;
	}
	
	
	
	/**
	 * 获取初始的 实体集, 适用于 默认加载实体 信息
	 * 
	 * @return  不能超过3个
	 */
	public EntityInterface[] getInitialEntity(){
		// Requires an adapter. The three slots start one before the default index: default 0 gives
		// items 0 to 2, default 4 gives 3 to 5, and with only 5 items slot 2 stays null; once a
		// tab is selected all three slots are null.
		if(mListAdapter.getCount() <= 0)return null;
		EntityInterface[] e = new EntityInterface[3];
		
		if(mCurrent == null){
			int start = 0;
			if(mDefaultIndex > 0) start = mDefaultIndex - 1;
			for(int i=start; i<start+3 && i<mListAdapter.getCount(); i++){
				e[i-start] = (EntityInterface)mListAdapter.getItem(i);
			}
		}
		
		return e;
	}
	
	public void setAdapter(ListAdapter listAdapter){
		mListAdapter = listAdapter;
		mTabBody.removeAllViews();
		int i=0, size = mListAdapter.getCount();
		for(; i<size; i++){
			// The adapter must return TwoItem views, each requested here with no convertView or
			// parent.
			TwoItem child = (TwoItem)mListAdapter.getView(i, null, null);
			child.setOnClickListener(this);
			child.setPosition(i);
			mTabBody.addView(child, getChildLayoutParams());
		}
	}
	
	public void moveNext(int position){
		// Positions at or past the child count are ignored.
		if(mTabBody.getChildCount() > position){
			selectId((TwoItem)mTabBody.getChildAt(position));
		}
	}
	
	
	/**
	 * 设置锁定, 当为true,则不能点击切换
	 * 
	 * @param lock	
	 */
	public void setLock(boolean lock){
		mLock = lock;
	}

	public void selectId(TwoItem target){
		if(mLock) return;
		
		if(mCurrent != null) {
			// Selecting the current tab again does nothing and does not notify the listener.
			if(mCurrent.equals(target)){
				return ;
			}
			mCurrent.cancelFocus();
		}
		mCurrent = target;
		mCurrent.setFocus();
		
		changeFocus(mCurrent);
		
		if(mOnItemClickListener != null){
			mOnItemClickListener.OnItemClick(this, target, target.getPosition(),mFlagOffset>0);
		}
	}
	
	public void changeFocus(TwoItem newFocus){
		
		mScrollOffset = 0;
		int currentSX = mExpandHorizontalScrollView.getScrollX();
		if(newFocus.getLeft() < currentSX){
			// Scrolls the tab into view with 10 px to spare: width 600 at scrollX 0 with a tab
			// spanning 550 to 700 gives 700 - 600 - 0 + 10 = 110.
			mScrollOffset = newFocus.getLeft() - currentSX - 10;
		}else if(newFocus.getRight() > mExpandHorizontalScrollView.getWidth()+currentSX){
			mScrollOffset = newFocus.getRight() - mExpandHorizontalScrollView.getWidth() - currentSX + 10;
		}
		
		int currentX = mSelectFlag.getScrollX();
		// The strip ends at half the image width minus the tab centre, whatever its start; tab
		// left 100, width 80 and image width 60 end at 30 - 140 = -110.
		mFlagOffset = -((newFocus.getLeft()+newFocus.getWidth()/2) +currentX -mSelectImage.getWidth()/2);
		
		Animation animation = new Animation(){
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Offsets are read from fields each frame, so a new changeFocus during the 300 ms
				// replaces them.
				mExpandHorizontalScrollView.scrollTo(currentSX + Math.round(mScrollOffset*interpolatedTime), 0);
				mSelectFlag.scrollTo(currentX+Math.round(mFlagOffset*interpolatedTime), 0);
			}
		};
		animation.setDuration(300);
		mSelectFlag.startAnimation(animation);
		
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		//当未获取焦点时 默认一个 
		if(mCurrent == null && mTabBody.getChildCount() > 0){
			// Selecting during draw means tabs are laid out, so changeFocus sees real positions;
			// mDefaultIndex must be a valid child index, and while locked this repeats on every
			// draw.
			onClick((TwoItem)mTabBody.getChildAt(mDefaultIndex));
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener{
		public void OnItemClick(ViewGroup parent, TwoItem item, int position, boolean move);
	}

	@Override
	public void onClick(TwoItem v) {
		selectId(v);
	}
}

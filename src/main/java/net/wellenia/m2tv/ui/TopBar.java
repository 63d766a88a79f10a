/*
 * Top bar with a left ViewFlipper of icons, a centre ViewFlipper of titles and a right
 * ConnectStatus area. The left icon is driven by a stack of ControlInterface handlers:
 * setControlInterface pushes one, and a click on the icon or back pops the top handler and passes
 * it the click. The BAR_LEFT_SHOW_* constants are used directly as child indexes of the icon
 * flipper, so the top_bar layout's icon children must follow that order.
 */
package net.wellenia.m2tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import net.wellenia.m2tv.ui.part.ConnectStatus;
import net.wellenia.m2tvsdk.R;

/**
 * TopBar
 * 
 * 顶部栏。
 *
 */
public class TopBar extends LinearLayout{
	
	public static final int BAR_LEFT_SHOW_ICON = 0;
	public static final int BAR_LEFT_SHOW_LIST = 1;
	public static final int BAR_LEFT_SHOW_BACK = 2;
	public static final int BAR_LEFT_SHOW_INFO = 3;
	public static final int BAR_LEFT_SHOW_NULL = 4;
	/**
	 * Index of the icon child currently shown; click only acts when the top handler's icon id
	 * equals it.
	 */
	public int mLeftIndex = BAR_LEFT_SHOW_LIST;
	private ViewFlipper mIconFlipper = null;
	private ViewFlipper mTitleFlipper = null;
	private ConnectStatus mConnectStatus = null;
	private ArrayList<ControlInterface> mControlList = new ArrayList<TopBar.ControlInterface>();

	public TopBar(Context context, AttributeSet attr){
		super(context, attr);
		setOrientation(HORIZONTAL);
		initTopBar();
	}

	
	private void initTopBar(){
		LayoutInflater.from(getContext()).inflate(R.layout.top_bar, this);
		mIconFlipper = (ViewFlipper)findViewById(R.id.Icon);
		mIconFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		mIconFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
		mIconFlipper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are ignored while the empty slot is shown.
				if(BAR_LEFT_SHOW_NULL != mLeftIndex)click();				
			}
		});
		mTitleFlipper = (ViewFlipper)findViewById(R.id.Title);
		mTitleFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		mTitleFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
		mConnectStatus = (ConnectStatus)findViewById(R.id.RightIcon);
		setShowRightIcon(View.GONE);//默认不显示
		

		
	}
	
	
	public void setShowRightIcon(int visible){
		// the right icon is always kept hidden, whatever is passed in
		if(mConnectStatus != null){
			mConnectStatus.setChildVisibility(View.GONE);
		}
	}

	public void setShowRightIcon(){
		setShowRightIcon(View.VISIBLE);
	}
	/**
	 * 设置是否为其他行为
	 * @param otherView
	 */
	public void setOtherView(boolean otherView){
		mConnectStatus.setOtherView(otherView);
	}
	
	/**
	 * 获取右边的内容（图片 或 视图）的可见状态
	 */
	public int getRightChildVisibility() {
		return mConnectStatus.getChildVisibility();
	}
	
	public boolean back(){
		// Runs click only when the back or empty slot is shown; otherwise returns false so the
		// caller handles back itself.
		return (mLeftIndex == BAR_LEFT_SHOW_BACK || mLeftIndex == BAR_LEFT_SHOW_NULL )&& click();
	}
	
	/**
	 * Pops the top handler if its icon matches the one shown and passes it the click. If it
	 * returns false and another handler remains, that one's icon is shown; in every other case the
	 * empty slot is. Example: stack [A with BACK, B with LIST] showing LIST; B returns false, so
	 * BACK shows and A stays.
	 */
	private boolean click(){
		ControlInterface control = getLastControlInterface();
		if(control != null && control.getIconId() == mLeftIndex){
			mControlList.remove(control);
			if(!control.leftIconOnClick(mLeftIndex, this))
			{
				control = getLastControlInterface();
				if(control != null){
					mLeftIndex = control.getIconId();
					mIconFlipper.setDisplayedChild(mLeftIndex);
					return true;
				}
			}
			mLeftIndex = BAR_LEFT_SHOW_NULL;
			mIconFlipper.setDisplayedChild(mLeftIndex);
			return true;
		}
		return false;
	}
	
	/**
	 * 获取当前ControlInterface
	 * @return
	 */
	public ControlInterface getLastControlInterface(){
		int count = mControlList.size();
		if(count > 0){
			return mControlList.get(count - 1);
		}
		return null;
	}
	
	/**
	 * 显示logo
	 */
	public void changeLogo(){
		changeTitle(null);
	}
	
	public void changeTextTitle(int res){
		changeTextTitle(getContext().getString(res));
	}
	
	public void refreshRight(){
		mConnectStatus.refresh();
	}
	
	public void changeTextTitle(String text){
		TextView title = new TextView(getContext());
		title.setText(text);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(22);
		title.setTextColor(0xffffffff);
		changeTitle(title);
	}
	
	/**
	 * Walks children from last to first, keeping the ImageView as logo and removing each other
	 * child but the one on screen, so at most logo, current title and new title remain. Three
	 * children after adding hides the logo; a null title shows it instead.
	 */
	public void changeTitle(View title){
		
		ImageView logo = null;
		int count = mTitleFlipper.getChildCount();
		for(int i = count - 1; i >= 0; i--)
		{
			View child = mTitleFlipper.getChildAt(i);
			if(child instanceof ImageView){
				logo = (ImageView)child;
			}
			else
			{
				if (!mTitleFlipper.getCurrentView().equals(child)) {
					mTitleFlipper.removeView(child);
				}
			}
			
		}
		
		if(title == null){
			logo.setVisibility(View.VISIBLE);
		}else{
			mTitleFlipper.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			if(mTitleFlipper.getChildCount() > 2){
				logo.setVisibility(View.GONE);
			}
		}
		mTitleFlipper.showNext();
	}


	public void setIsCutScreen(boolean isCutScreen){
		mConnectStatus.setIsCutScreen(isCutScreen);
	}

	public void backOldTitle(){
		mTitleFlipper.showPrevious();
	}

	public void setRightView(View rightView, LayoutParams params){
		mConnectStatus.removeAllViews();
		mConnectStatus.setGravity(Gravity.CENTER);
		mConnectStatus.addView(rightView, params);
	}
	
	/**
	 * 设置是否禁止激发右件点击事件
	 * @param isDisable 是否禁止
	 */
	public void setDisableRightClickEvent(boolean isDisable) {
		mConnectStatus.setDisableRightClickEvent(isDisable);
	}
	
	public void setControlInterface(ControlInterface control){
		setControlInterface(control, true);
	}
	
	/**
	 * With isShow false the handler is stacked without changing the icon; showLeftIcon can display
	 * it later.
	 */
	public void setControlInterface(ControlInterface control, boolean isShow){
		mControlList.add(control);
		if(isShow){
			mLeftIndex = control.getIconId();
			mIconFlipper.setDisplayedChild(mLeftIndex);
		}
	}
	
	public void showLeftIcon(){
		final ControlInterface controlInterface = getLastControlInterface();
		if(controlInterface != null)
		{
			// Posted to the view's message queue, so the icon changes after current UI work, using
			// the handler that was on top at call time.
			post(new Runnable() {
				
				@Override
				public void run() {
					mLeftIndex = controlInterface.getIconId();
					mIconFlipper.setDisplayedChild(mLeftIndex);
				}
			});
		}
	}
	
	public void clearControlList() {
		mControlList.clear();
		// Showing the empty slot also makes later icon clicks ignored.
		mLeftIndex = BAR_LEFT_SHOW_NULL;
		mIconFlipper.setDisplayedChild(BAR_LEFT_SHOW_NULL);
	}
	
	/**
	 * Not checked against the handler stack, so a later click acts only if the top handler's icon
	 * matches index.
	 */
	public void setLeftIcon(int index){
		mLeftIndex = index;
		mIconFlipper.setDisplayedChild(index);
	}
	
	/**
	 * leftIconOnClick receives the click after its handler has been popped; returning false lets
	 * the next handler's icon show.
	 */
	public interface ControlInterface{
		
		public int getIconId();
		
		public boolean leftIconOnClick(int iconId, TopBar topBar);
		
	}
	
}

/*
 * Wraps a full-screen, non-focusable popup that shows search results for a list of items. It has
 * three states: loading, results, and a tips view when there are no results. The constructor
 * builds the window and a search adapter and starts with the loading spinner visible. refresh is
 * then called with the result list; it hides the spinner and shows either the list or the tips.
 * show, dismiss and togglePopupView control the window against an anchor view.
 */
package rca.rc.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.adapter.DibbleSearchAdapter;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;

public class MySearchPopupView {
	private View popupView = null;
	private PopupWindow mPopupWindow = null;
	private ListView list;
	
	private Activity thisActivity;	
	private TextView tips = null;
	private ProgressBar loading = null;
	
	private Context cont = null;
	private Handler handler = null;
	
	
	
	private ImageMgr mImageMgr = null;
	
	private DibbleSearchAdapter adapter = null;
	
	private List<VodDO> vodList = null;
	
	private LayoutInflater mInflater = null;
	
	
	
	private AdapterView.OnItemClickListener itemClickListener;

	public MySearchPopupView(Activity thisActivity, 
			List<VodDO> vodlist  ,AdapterView.OnItemClickListener itemClickListener ,
			ImageMgr imageMgr ,LayoutInflater inflater ,Context context , Handler hand) {
		this.thisActivity = thisActivity;
		
		mImageMgr = imageMgr;
		vodList = vodlist;
		this.itemClickListener = itemClickListener;
		cont = context;
		mInflater = inflater;
		handler = hand;
		
		initPopupView();
	}
	
	public void refresh(List<VodDO> vodlist) {
		vodList = vodlist;
		loading.setVisibility(View.GONE);
		// Only a null list switches to the tips view; an empty non-null list still shows the list
		// view.
		if (vodList == null) {
			list.setVisibility(View.GONE);
			tips.setVisibility(View.VISIBLE);
		}else{
			list.setVisibility(View.VISIBLE);
			tips.setVisibility(View.GONE);	
		}
		if (adapter != null) {
			// The adapter gets the new list, null included, and is told to redraw.
			adapter.setData(vodlist);
			adapter.notifyDataSetChanged();
		}
	}
	
	private AdapterView.OnItemClickListener popupItemCLickListener = new AdapterView.OnItemClickListener() {   
        @Override   
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
        }
	}; 
	
	
	
	private void initPopupView() {   
        popupView = LayoutInflater.from(thisActivity).inflate(R.layout.dibble_search_list, null);
        list = (ListView)popupView.findViewById(R.id.dibble_search_list);
        tips = (TextView)popupView.findViewById(R.id.dibble_search_tips);
        loading = (ProgressBar)popupView.findViewById(R.id.search_loading);
        // The popup starts in the loading state and stays there until refresh is called.
        loading.setVisibility(View.VISIBLE);
        tips.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        adapter = new DibbleSearchAdapter(mInflater, mImageMgr ,
        		vodList ,cont ,handler);
        list.setAdapter(adapter);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.MATCH_PARENT
            				,RelativeLayout.LayoutParams.MATCH_PARENT);
        list.setLayoutParams(params); 
        popupView.setVisibility(View.INVISIBLE);
        mPopupWindow = new PopupWindow(popupView,RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, true);	
        // The popup is not focusable, so key input stays with the window underneath it, such as a
        // search field; INPUT_METHOD_NEEDED lets the popup stay shown while the soft keyboard is
        // up.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setFocusable(false); 
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());   
        // Outside touches do not dismiss the popup, so it stays open until dismiss or
        // togglePopupView is called.
        mPopupWindow.setOutsideTouchable(false);   
    }   
	
	
	public void togglePopupView(View parentView){
		 togglePopupView(parentView, 
				 0, 0);
	}
	
	/**
	 * Unlike the toggle, this leaves popupView visible, so a later show still finds the content
	 * visible.
	 */
	public void dismiss(){
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	
	public void show(View parentView){
		// Unlike togglePopupView, show never hides an open popup; calling it again while the popup
		// is open does nothing.
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			popupView.setVisibility(View.VISIBLE);
			mPopupWindow.showAsDropDown(parentView,0,0); 
		}
	}
	
	public void togglePopupView(View parentView,int xOff,int yOff){
		if (mPopupWindow != null) {
	        if (!mPopupWindow.isShowing()) {   
	        	popupView.setVisibility(View.VISIBLE);
	        	mPopupWindow.showAsDropDown(parentView,xOff,yOff); 
	        }else{
	        	popupView.setVisibility(View.INVISIBLE);
	        	mPopupWindow.dismiss(); 
	        }   
		}
	}
}

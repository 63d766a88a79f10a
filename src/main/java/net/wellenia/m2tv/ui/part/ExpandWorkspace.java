/*
 * Turns a list of menu entities into Workspace pages, one ChildScreen each, and loads a page only
 * when it is snapped to. toScreens gives the page the ObtainInterface from the shared
 * ChildScreenInterface and starts it. The page shows a loading layout and asks for data, which
 * comes back at once or later through taskComplete, then builds its content through
 * ChildScreenInterface. setChildScreenInterface must be called before toScreens, and each page
 * keeps one child that every posted swap replaces.
 */
package net.wellenia.m2tv.ui.part;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;
import net.wellenia.m2tv.ui.loading.DynamicLoading;
import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tvsdk.R;

public class ExpandWorkspace extends Workspace{

	public ExpandWorkspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0,0,0,0);
	}
	
	public void initExpand(ArrayList<EntityInterface> menuList){
		int i=0;
		for(int size=menuList.size(); i<size; i++){
			ChildScreen cs = new ChildScreen(getContext(), menuList.get(i));
			cs.mIndex = i;
			// Each page is sized to the workspace's current size, which is 0 by 0 if this runs
			// before the workspace is laid out.
			addView(cs, new FrameLayout.LayoutParams(getWidth(), getHeight()));
		}
	}
	
	public void toScreens(int index){
		super.snapToScreen(index);
		ChildScreen cs = (ChildScreen)getChildAt(index);
		cs.setObtainInterface(mChildScreenInterface.getObtainInterface());
		cs.start();
	}
	
	private ChildScreenInterface mChildScreenInterface = null;
	
	public void setChildScreenInterface(ChildScreenInterface scrInterface) {
		mChildScreenInterface = scrInterface;
	}

	public interface ChildScreenInterface{
		public View getChildScreen(ChildScreen childScreen, Object data);
		public ContentLayout.ObtainInterface getObtainInterface();
	} 
	
	public class ChildScreen extends LinearLayout implements HttpDataListener{
		private EntityInterface mEntityInterface = null;
		private ContentLayout.ObtainInterface mObtainInterface = null;
		private View mView= null;
		
		public int mIndex = -1;
		
		public ChildScreen(Context context, EntityInterface entity){
			super(context);
			mEntityInterface = entity;
		}
		
		public void refresh(){
			if(getChildCount() > 0){
				View view =getChildAt(0);
				if(view != null && view instanceof DynamicLoading){
					DynamicLoading dy = (DynamicLoading)view;
					dy.refreshListView();
				}
			}
		}
		
		public EntityInterface getEntityInterface(){
			return mEntityInterface;
		}
		
		private void setObtainInterface(ContentLayout.ObtainInterface obtainInterface){
			mObtainInterface = obtainInterface;
		}
		
		public void start() {
			// Once a content view exists start does nothing; until then each call shows the
			// loading view again and asks for the data again.
			if(mView == null){
				View v = LayoutInflater.from(getContext()).inflate(R.layout.dazzle_loading, null);
				addChildView(v);
				
				// Data may come back at once; a null result leaves the loading view up and relies
				// on taskComplete, with this page as the listener.
				Object object = mObtainInterface.getData(mEntityInterface, this);
				if(object != null){
					showContent(object);
				}
			}
		}

		@Override
		public void setProcessText(String text) {
		}

		@Override
		public void taskComplete(int result, final Object object) {
			System.out.println("result.............:"+result);
			if(result == 0 && object != null){
				final Object tempObject = object;
				// A Handler on the main looper moves the view work onto the UI thread whatever
				// thread reports the result.
				new Handler(Looper.getMainLooper()){
					public void handleMessage(Message msg){
						showContent(tempObject);
					}
				}.sendEmptyMessage(0);
			}
			
			// Result -10 swaps in the network error layout; any other result besides a successful
			// 0 leaves the current view as it is.
			if(result == -10){
				new Handler(Looper.getMainLooper()){
					public void handleMessage(Message msg){
						View v = LayoutInflater.from(getContext()).inflate(R.layout.v5_0_1_network_error_layout, null);
						addChildView(v);
					}
				}.sendEmptyMessage(0);
			}
		}
		
		private void showContent(Object object){
			// A null view keeps the loading view and leaves mView null, so a later start requests
			// the data again.
			mView = mChildScreenInterface.getChildScreen(this, object);
			if(mView != null){
				new Handler(){
					public void handleMessage(Message msg){
						addChildView(mView);
					}
				}.sendEmptyMessage(0);
			}
		}
		
		public void addChildView(View view){
			addChildView(view, null);
		}
		
		public void addChildView(final View view, final LayoutParams param){
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					removeAllViews();
					addView(view, param!= null? param: new LayoutParams(-1,-1));
				}
			}.sendEmptyMessage(0);
		} 
	}
}

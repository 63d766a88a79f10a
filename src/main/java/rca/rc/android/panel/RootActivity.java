/*
 * Base screen that each navigable activity extends so it joins PanelManage's stack and reports
 * analytics. Creation binds it and destruction unbinds it, while resume and pause are passed on to
 * the Umeng and Lotuseed session trackers. Key presses go to the subclass first, and an unhandled
 * back press pops the screen through PanelManage.
 */
package rca.rc.android.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import rca.rc.android.util.MyLog;

/**
 * Base activity
 * 
 *
 */
abstract public class RootActivity extends Activity implements Panel{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Bound before super.onCreate, so the activity is already on top when the subclass's own
		// onCreate continues after its super call.
		PanelManage.getInstance().bindPanel(this);
		MobclickAgent.onError(this);     
		super.onCreate(savedInstanceState);  
	}  
	
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	
		Lotuseed.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Lotuseed.onPause(this);
	}
	@Override
	protected void onDestroy() 
	{
		MyLog.Loge("destory", this.getClass().getName());
		PanelManage.getInstance().RemovePanel(this);
		super.onDestroy();
	}
	@Override
	protected void finalize() throws Throwable {
		MyLog.Loge(this.getClass().toString(), "finalize");
		super.finalize();
	}
	/**
	 * Final, so subclasses handle keys only through onPanelKeyDown and cannot bypass the
	 * back-press handling.
	 */
	public final boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean ret = true;
		MyLog.Loge(this.getClass().getName(), event.getRepeatCount()+"");
		// Repeated key events are consumed without action, so holding back down does not pop
		// several screens.
		if(event.getRepeatCount() <= 0){	
			// The subclass returns true to claim the key. Otherwise back pops the screen and other
			// keys get the default handling.
			if( onPanelKeyDown(keyCode,event) != true ){
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					PanelManage.getInstance().PopView(null);
				}
				else
				{
					ret=super.onKeyDown(keyCode, event);
				}
			}
		}	
		return ret;
	}	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	
	@Override
	abstract public int getPanelID();
	protected abstract boolean onPanelKeyDown(int keyCode,KeyEvent event); 
}

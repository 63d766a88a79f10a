/*
 * Tracks the app's open screens as a stack and moves between them by screen identifier. Each
 * RootActivity binds itself into the list when it is created and is removed when it is destroyed,
 * so the last element is treated as the current screen. Navigation calls turn an identifier into a
 * class name through a fixed table and start that activity from the current screen with a slide
 * animation. Some calls also finish screens to replace or unwind the stack. A process-wide
 * singleton holds this state, and a two-press timer guards leaving the app from the root screen.
 */
package rca.rc.android.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import rca.rc.andriod.R;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.xmpp.XMPPMain;

public class PanelManage {
	public final static String Bundle_Key="finishdata";
	
	/**
	 * Created lazily by getInstance; one instance and one list are shared by every activity in the
	 * process.
	 */
	private static PanelManage panelmgr = null;

	/**
	 * True during the 2000 ms window after the first exit request; a second RequestExit inside
	 * that window exits the app.
	 */
	private boolean isExiting = false;
	
	private Timer exitTimer = null;
	private TimerTask task = null;
	
	/**
	 * Bound panels in bind order, with index size-1 as the top screen. The navigation methods that
	 * read the top need at least one entry, because get(size-1) on an empty list throws
	 * IndexOutOfBoundsException.
	 */
	private  ArrayList<Panel> panelcontext = null;
	/**
	 * Identifier-to-class table. Order does not matter because lookup matches on id, but an id
	 * listed twice would resolve to its first entry.
	 */
	private PanelInfo[] panelInfolist = {new PanelInfo(PanelInfo.ID_Main		,"rca.rc.andriod.MainActivity"),
							               new PanelInfo(PanelInfo.ID_LivePlay  ,"rca.rc.andriod.LivePlayActivity"),
							               new PanelInfo(PanelInfo.ID_Capture   ,"com.zxing.activity.CaptureActivity"),
							               new PanelInfo(PanelInfo.ID_StbIdentify,"rca.rc.andriod.StbIdentifyActivity"),
							               new PanelInfo(PanelInfo.ID_StbBind    ,"rca.rc.andriod.StbBindActivity"),
							               new PanelInfo(PanelInfo.ID_WaterFALL  ,"rca.rc.andriod.WaterFallActivity"),
							               new PanelInfo(PanelInfo.ID_DibbleDetail,"rca.rc.andriod.DibbleDetailActivity"),
							               new PanelInfo(PanelInfo.ID_ActorDetail,"rca.rc.andriod.ActorDetailActivity"),
							               new PanelInfo(PanelInfo.ID_ChangeNick,"rca.rc.andriod.ChangeNickActivity"),
							               new PanelInfo(PanelInfo.ID_Setting,"rca.rc.andriod.StbSettingActivity"),
							               new PanelInfo(PanelInfo.ID_RecorderManager,"rca.rc.andriod.RecorderManagerActivity"),							               
							               new PanelInfo(PanelInfo.ID_StbManager,"rca.rc.andriod.StbManagerActivity"),

							               new PanelInfo(PanelInfo.ID_CloudBind,"rca.rc.andriod.WasuCloudBindActivity"),
							               new PanelInfo(PanelInfo.ID_StbUser,"rca.rc.andriod.StbUserActivity"),
							               new PanelInfo(PanelInfo.ID_Recording,"rca.rc.andriod.RecordingActivity"),
							               new PanelInfo(PanelInfo.ID_RecordingItems,"rca.rc.andriod.RecordingItemsActivity"),
								           new PanelInfo(PanelInfo.ID_ChooseCity, "rca.rc.andriod.ChooseCityActivity"),
								           new PanelInfo(PanelInfo.ID_ChooseDistrict, "rca.rc.andriod.ChooseDistrictActivity"),
								           new PanelInfo(PanelInfo.ID_HuoYanCode, "com.zxing.activity.MainActivity"),
								           new PanelInfo(PanelInfo.ID_WangtingCapture,"com.zxing.activity.WangtingCaptureActivity"),  
								           new PanelInfo(PanelInfo.ID_VideoPlayer, "rca.rc.andriod.MyVideoPlayer"),
								           new PanelInfo(PanelInfo.ID_UapRegister,"rca.rc.andriod.UapRegisterActivity"),
								           new PanelInfo(PanelInfo.ID_AlbumList,"rca.rc.andriod.AlbumListActivity"), 
								           new PanelInfo(PanelInfo.ID_AlbumGrid,"rca.rc.andriod.ImageGridView"),
								           new PanelInfo(PanelInfo.ID_MyFav,"rca.rc.andriod.MyTVActivity"),
								           new PanelInfo(PanelInfo.ID_MySpace,"rca.rc.andriod.MySpace2Activity"),
								           new PanelInfo(PanelInfo.ID_MyAlbum,"rca.rc.andriod.MyAlbumListActivity"),
								           new PanelInfo(PanelInfo.ID_MyAlbumCate,"rca.rc.andriod.AlbumCateActivity"),  
								           new PanelInfo(PanelInfo.ID_GetPasswd,"rca.rc.andriod.GetPasswordActivity"), 
								           new PanelInfo(PanelInfo.ID_DibbleDetailMore,"rca.rc.andriod.DibbleDetailMoreActivity"),
								           new PanelInfo(PanelInfo.ID_UapForgetPwd, "rca.rc.andriod.UapForgetPwdActivity"),
								           new PanelInfo(PanelInfo.ID_Record,"com.alteza.record.Main"),
								           new PanelInfo(PanelInfo.ID_ReWebView,"com.alteza.record.WebActivity"), 
								           new PanelInfo(PanelInfo.ID_AlbumVideo,"rca.rc.andriod.AlbumVideoActivity"), 
								           new PanelInfo(PanelInfo.ID_LIVE_PLAY,"rca.rc.andriod.PlayerActivity"), 
								           new PanelInfo(PanelInfo.ID_LiveWeb,"rca.rc.andriod.LiveWebActivity"),
								           new PanelInfo(PanelInfo.ID_Control,"rca.rc.andriod.ControlActivity")
						               };
	
	
	protected PanelManage()
	{
		panelcontext = new ArrayList<Panel>();
	}
	
	/**
	 * Scans the table and returns the first matching class name, or an empty string for an unknown
	 * id; every navigation method treats the empty string as "do nothing".
	 */
	private String GetClassName(int panelid)
	{
		String panelname="";
		for(PanelInfo item:this.panelInfolist)
		{
			if(item.panelid == panelid)
			{
				 panelname = item.panelname;
				 break;
			}			
		}
		return panelname;
	}
	/**
	 * Returns the first bound panel with this id, searching from the bottom of the stack, or null
	 * if none matches.
	 */
	public Panel getPanel(int panelid){
		Iterator it = panelcontext.iterator();
		while(it.hasNext()){
			Panel p  = (Panel)it.next();
			if(p.getPanelID() == panelid)
				return p;
		}
		return null;
	}
	
	/**
	 * Synchronized so that two threads calling it for the first time cannot create two separate
	 * managers.
	 */
	public static synchronized PanelManage getInstance()
	{
		if(panelmgr == null)
			panelmgr = new PanelManage();
		
		return panelmgr;
	}
		
	/**
	 * Returns the top activity, or logs an error and returns null when nothing is bound.
	 */
	public Activity getLastWyActivity()
	{
		Activity ret= null;
		if(panelcontext.size()>=1){
			ret = panelcontext.get(panelcontext.size()-1).getActivity();
		}
		else{
			MyLog.Loge(getClass().getName(), "panelcontext size");
		}
		
		return ret;
	}
	
	/**
	 * Starts the target screen from the current one and then finishes the current one, so only the
	 * target is left tracked.
	 */
	public void ReplaceView(int panelid,Bundle bundle)
	{
		String classname = GetClassName(panelid);
		if(classname.length() > 0)
		{
			Activity curActivity = this.panelcontext.get(panelcontext.size()-1).getActivity();
			
			Intent intent = new Intent();
			try
			{
				intent.setClass(curActivity,Class.forName(GetClassName(panelid)));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			if(bundle != null)intent.putExtras(bundle);
			// The list is cleared before starting, so the new activity, which binds itself in
			// onCreate, becomes the only entry; the finished activity's later RemovePanel finds
			// nothing to remove.
			this.panelcontext.clear();
			
			curActivity.startActivity(intent);  
			 
			// Must come right after startActivity or finish for the animation to apply to that
			// transition.
			overridePendingTransition(curActivity,R.anim.push_left_in,R.anim.push_left_out);
			curActivity.finish();
			
		}
	}
	/**
	 * Starts the target on top of the current screen; the stack grows when the new activity binds
	 * itself, not in this method.
	 */
	public void PushView(int panelid,Bundle bundle)
	{
		String classname = GetClassName(panelid);
		MyLog.Loge("PushView", classname);
		if(classname.length() > 0)
		{
			Activity curActivity = this.panelcontext.get(panelcontext.size()-1).getActivity();

			MyLog.Loge("curActivity", curActivity.getClass().getName());
			
			Intent intent = new Intent();
			try
			{
				intent.setClass(curActivity,Class.forName(GetClassName(panelid)));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			if(bundle != null)intent.putExtras(bundle);

			curActivity.startActivity(intent);  
			
			overridePendingTransition(curActivity,R.anim.push_left_in,R.anim.push_left_out);
		}
	}
	/**
	 * Same as PushView but uses request code 0, so a result set by the target through PopView or
	 * PushViewFromStack reaches the current activity's onActivityResult.
	 */
	public void PushViewForResult(int panelid,Bundle bundle)
	{
		String classname = GetClassName(panelid);
		if(classname.length() > 0)
		{
			Activity curActivity = this.panelcontext.get(panelcontext.size()-1).getActivity();

			Intent intent = new Intent();
			try
			{
				intent.setClass(curActivity,Class.forName(GetClassName(panelid)));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			if(bundle != null)intent.putExtras(bundle);

			curActivity.startActivityForResult(intent,0); 
			overridePendingTransition(curActivity,R.anim.push_left_in,R.anim.push_left_out);
		}
	}
	/**
	 * Returns to an already open screen if there is one, otherwise pushes a new one. Example: with
	 * stack [A,B,C,D] and B at i=1, the loop finishes only D (j=3, then stops at j=2). C is now on
	 * top, gets the bundle as its result and is finished, which leaves [A,B].
	 */
	public void PushViewFromStack(int panelid,Bundle bundle)
	{
		int i = 0;
		Panel panel = null;
		// Scans from the bottom, so the lowest matching screen wins. panel is reset on each miss,
		// so after the loop it is null only when nothing matched.
		for(i = 0;i < this.panelcontext.size();i++)
		{
			 panel = this.panelcontext.get(i);
			if(panel.getPanelID() == panelid)
			{
				break;
			}else{
				panel = null;
			}
		}
		if(panel == null){
			PushView(panelid, bundle);
		}
		else
		{
			MyLog.Loge(getClass().getName(), "i="+i+"size="+panelcontext.size());	
			// The target is already on top, so there is nothing to unwind.
			if(i < 0 || i >= this.panelcontext.size()-1)
				return;//无所谓
			
			//把上级界面都关闭
			for( int j = this.panelcontext.size() - 1; j > i + 1 ;j--){
				this.panelcontext.get(j).getActivity().finish();//把上级界面finish 掉
				this.panelcontext.remove(j);
				
			}
			
			Activity activity = getLastWyActivity();
			if( bundle != null ){
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// Result code 0 is the value of RESULT_CANCELED, so receivers must read the extras
				// rather than rely on the code.
				activity.setResult( 0, intent );
			}
			activity.finish();
			overridePendingTransition(activity,R.anim.push_right_in,R.anim.push_right_out);
			this.panelcontext.remove(activity);
			
			
			
		}
		
	}

	/**
	 * Two calls within 2000 ms exit the app. The first only shows a toast and arms the flag; the
	 * second exits.
	 */
	public void RequestExit()
	{
		if( exitTimer == null)
			exitTimer = new Timer();
		if( isExiting == false ){
			isExiting = true;
			ShowMessage.TostMsg("再按一次退出程序");
			// Runs on the Timer's background thread and disarms the flag when the window closes.
			task = new TimerTask(){
				@Override
				public void run()
				{
					isExiting = false;						
				}
			};
			try{
			 exitTimer.schedule(task, 2000 );
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else{
			// Clears the open flag and disconnects XMPP before killProcess, because nothing in the
			// process runs after the kill.
			Constants.isAppOpening = false;
			MyLog.Loge(getClass().getName(), "finish exit");	
			XMPPMain.getInstance().disconnect();
			getLastWyActivity().finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	/**
	 * Finishes the top screen and hands it the optional bundle as its result. With fewer than two
	 * panels it goes to the exit prompt instead.
	 */
	public void PopView(Bundle bundle)
	{
		MyLog.Loge(getClass().getName(), "PopView(Bundle bundle)");	
		if(this.panelcontext.size()>=2)
		{	
			MyLog.Logd("zhiping", "PopView finish");
			Activity activity = this.panelcontext.get(panelcontext.size()-1).getActivity();

			if(bundle != null)
			{
				Intent intent = new Intent();
				intent.putExtras(bundle);
				activity.setResult(0, intent);  
			}
			
			activity.finish();
			overridePendingTransition(activity,R.anim.push_right_in,R.anim.push_right_out);
			// Removed here as well as in onDestroy through RemovePanel; the second removal finds
			// nothing and leaves the list unchanged.
			this.panelcontext.remove(activity);

		}else
			RequestExit();
		MyLog.Logd("zhiping", "PopView finish end");
	}

	/**
	 * Calls overridePendingTransition(int,int) reflectively on the activity's runtime class. Any
	 * failure is printed and swallowed, so the screen change still happens, only without the
	 * animation.
	 */
	private void overridePendingTransition(Activity activity,int inanimid,int outanimid){
		try {
			Class c = activity.getClass();
			Method method = c.getMethod("overridePendingTransition",Integer.TYPE,Integer.TYPE);
			method.invoke(activity, inanimid, outanimid);

		} catch (Exception e) { 
			e.printStackTrace();
		}

		
	}
	/**
	 * Ignores a panel that is already listed, so binding twice does not create a duplicate stack
	 * entry.
	 */
	public void bindPanel(Panel panel)
	{
		if( ! panelcontext.contains(panel)){
			this.panelcontext.add(panel);
		}
	}
	
	/**
	 * Null is ignored. The panel is unbound first, then its activity is finished.
	 */
	public void RemovePanel(Panel panel)
	{
		if( panel != null )
		{
			panelcontext.remove(panel);
			panel.getActivity().finish();//再finish
		}
	}
	
}

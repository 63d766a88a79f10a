/*
 * Shows the user's cloud recording space as used and free text plus a pie chart, and lets the user
 * unbind the cloud account or switch to another one. onCreate sends a CloudSpaceBuild request
 * through one HttpRequest and shows a progress dialog. The reply comes back to handleMessage,
 * which tells replies apart by comparing msg.what with each build object's hashCode. The manage
 * button opens a select dialog whose confirm listener either sends a CloudUnBindBuild request on
 * the same HttpRequest or pushes panel 21. The play button's visibility follows
 * Constants.isPlaying.
 */
package rca.rc.andriod;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.MySelectDialog;
import rca.rc.android.component.PieView;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.CloudSpaceDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.CloudSpaceBuild;
import rca.rc.android.requestbuild.CloudUnBindBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

/**云录制管理Activity**/
public class RecorderManagerActivity extends RootActivity implements Handler.Callback,PlayInterface
{
	private Handler	handler	= null;
	private Button manage =null;
	private HttpRequest request = null;
	private CloudSpaceBuild build = null;
	private CloudUnBindBuild unBindBuild = null;
	private ImageView goback = null;
	private FrameLayout pieLy = null;
	private TextView textUsed = null;
	private TextView textFree = null;
	private AlertDialog dlg = null;
	private ImageView plays = null;
	private MyDialog dialog = null;
	private MySelectDialog selectdialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wasu_recordermanager);
		// The activity itself is the Handler.Callback, so messages posted to this handler are
		// handled in handleMessage on the thread that created it.
		handler = new Handler(this);
		if (null == request)
		{
			request = new HttpRequest();
		}
		if (build == null)
		{
			build = new CloudSpaceBuild();
			// The handler is assigned before RequestData runs so the build has a target for its
			// reply, which handleMessage matches by this build's hashCode.
			build.handler = handler;
		}
		// curBuild selects which request RequestData sends; the unbind listener later switches it
		// to unBindBuild on this same HttpRequest.
		request.curBuild = build;
		request.RequestData(null);
		
		MobclickAgent.onEvent(MyApplication.context,"lz_rl");
		Lotuseed.onEvent("lz_rl");
		FrameLayout backFr = (FrameLayout) findViewById(R.id.wasu_recordermanager_back_fr);
		backFr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				PanelManage.getInstance().PopView(null);
			}
		});
		goback = (ImageView)findViewById(R.id.wasu_recordermanager_back);
		goback.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PanelManage.getInstance().PopView(null);
			}
		});
		plays = (ImageView) findViewById(R.id.wasu_recordermanager_plays);
		plays.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Each tap builds a fresh dialog for Constants.playVod, placed at the top of the
				// window, with this activity as its PlayInterface.
				dialog = new MyDialog(RecorderManagerActivity.this,R.style.dialog,Constants.playVod.name,RecorderManagerActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod,handler);
				dialog.show();
			}
		});
		if (Constants.isPlaying)
		{
			playShow();
		}
		pieLy = (FrameLayout) findViewById(R.id.wasu_recordermanager_pie);
		textUsed = (TextView)findViewById(R.id.recordermanager_used);
		textFree = (TextView)findViewById(R.id.recordermanager_free);
		
		CharSequence[] items = {"注销当前账号", "更改账号","取消"};
		
		manage = (Button)findViewById(R.id.wasu_recordermanager_manage);
		manage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Created on the first tap and reused afterwards; oklistener and cancellistener
				// are already set because field initializers run before onCreate.
				if (null == selectdialog)
				{
					selectdialog = new MySelectDialog(RecorderManagerActivity.this,R.style.dialog,"",
							"注销当前账号", "更改账号", "取消", oklistener, cancellistener);
				}
				selectdialog.show();
			}
		});
		
		// Stays up until handleMessage receives the CloudSpaceBuild reply and calls Dismiss.
		MyProgressDialog.display(this);
	}
	
	/*定义监听器*/
	private View.OnClickListener oklistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{	
			selectdialog.dismiss();
        	// The tapped button is identified by its label: the logout text sends the unbind
        	// request, and any other label reaching this listener opens panel 21 with
        	// to_apply_or_login set to 2.
        	String ss = ((Button)v).getText().toString();
        	if (ss.equals("注销当前账号"))
        	{
        		if (unBindBuild == null)
		        {
		        	unBindBuild = new CloudUnBindBuild();
		        	unBindBuild.handler = handler;
		        }
		        request.curBuild = unBindBuild;
		        StringBuffer sb = new StringBuffer();
		        // When the common parameter string is not blank its first character is dropped and
		        // the rest becomes the POST body; otherwise the body is empty.
		        if(!Tools.getCommonParam().trim().equals("")){
		        	sb.append(Tools.getCommonParam().substring(1));
		        }
		        request.setPostData(sb.toString());
		        request.RequestData(null);
        	}
        	else
        	{
        		Bundle bd = new Bundle();
				bd.putInt("to_apply_or_login", 2);
		        PanelManage.getInstance().PushView(21, bd);
        	}
		}
        		
	};
	private View.OnClickListener cancellistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only closes the select dialog; no request is sent.
			selectdialog.dismiss();
		}
	};
	@Override
	public void playShow()
	{
		plays.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void playHide()
	{
		plays.setVisibility(View.INVISIBLE);
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}
	
	@Override
	protected void onDestroy()
	{
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		// Re-read on every resume so the play button matches the current value of
		// Constants.isPlaying, and is hidden when the flag is false.
		if (Constants.isPlaying)
		{
			playShow();
		}
		else
		{
			playHide();
		}
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	@Override
	public int getPanelID()
	{
		return 10;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// A match with build.hashCode() is the space query and a match with unBindBuild.hashCode()
		// is the unbind; in both, arg1 10001 carries the result, while 10002 or 10003 carry a
		// message string that is shown as a toast.
		if (null != build && msg.what == build.hashCode())
		{
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001)
			{
				if (null != msg.obj)
				{
					CloudSpaceDO cs = (CloudSpaceDO) msg.obj;
					// Both space strings must parse as integers. Example: total 10240 and used
					// 2048 give free 8192.0 and the labels 已使用: 2G and 可使用: 8G, because each value
					// is divided by 1024 with integer truncation, so 1500 would show as 1G.
					int total = Integer.parseInt(cs.totalSpace);
					int used = Integer.parseInt(cs.usedSpace);
					double free = Double.parseDouble(cs.totalSpace)-Double.parseDouble(cs.usedSpace);
					MyLog.Loge("total", "---"+total);
					MyLog.Loge("used", "---"+used);
					String us = "已使用: "+String.valueOf(used/1024)+"G";
					String fre = "可使用: "+String.valueOf((int)free/1024)+"G";
					textFree.setText(fre);//显示空间大小
					textUsed.setText(us);
					int[] shade_colors = new int[] {Color.parseColor("#ff6600"), Color.parseColor("#e9eff4")};
					// Free space becomes an angle out of 360, and the used share takes the rest.
					// With the numbers above, i = 8192/10240*360 = 288 and j = 72, so percent is
					// {72, 288}, paired in order with the orange and pale colours.
					int i = (int)(free/total*360);
					int j = 360 - i;
					int[] percent = new int[] {j, i};
					PieView pieView = new PieView(this, null, shade_colors, percent);
					pieLy.addView(pieView);
				}
			}
			else if (msg.arg1 == 10002 || msg.arg1 == 10003)
			{
				ShowMessage.TostMsg((String)msg.obj);
			}
		}
		else if(null != unBindBuild && msg.what == unBindBuild.hashCode()){
			if(msg.arg1 == 10001){
				// The stored preferences and the in-memory Constants copies are both reset before
				// the panel is popped, so the binding flag reads 0 and the open id is empty
				// wherever either copy is read.
				StoragePreference.ShareInstance().put("wasu_cloud_bind", "0");
				Constants.isbindcloud = "0";
				StoragePreference.ShareInstance().put("uap_open_id", "");
				Constants.uapOpenId = "";
				PanelManage.getInstance().PopView(null);
			}
			else if(msg.arg1 == 10002 || msg.arg1 == 10003){
				ShowMessage.TostMsg((String)msg.obj);
			}
		}
		// Returning false lets the Handler run its own handleMessage after this callback.
		return false;
	}
}

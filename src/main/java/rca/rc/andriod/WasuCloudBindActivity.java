/*
 * Screen for binding a cloud account with a user name and password. A submit tap checks both
 * fields, then posts them with the common request parameters through an HttpRequest. That request
 * is driven by a CloudBindBuild whose handler is this activity's Handler, and a progress dialog
 * stays up until the reply arrives. handleMessage picks out replies by the build's hashCode. On
 * success it stores the bind flag and open id in preferences and Constants, hides the keyboard and
 * pops this panel; on codes 10002 or 10003 it shows an error toast. A play icon shows while
 * Constants.isPlaying is set and opens a MyDialog when tapped.
 */
package rca.rc.andriod;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.CloudBindBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

/**
 * 绑定华数云界面
 */

public class WasuCloudBindActivity extends RootActivity implements Handler.Callback, PlayInterface{

	/**
	 * Uses this activity as its callback and is handed to CloudBindBuild, so bind replies and the
	 * delayed keyboard message both end up in handleMessage.
	 */
	private Handler handler = null;
	private EditText cloudName = null;
	private EditText cloudPwd = null;
	private Button submit = null;
	/**
	 * Created on the first submit and then reused for later submits, as is build below.
	 */
	private HttpRequest request = null;
	private CloudBindBuild build = null;
	
	private ImageButton goback = null;
	/**
	 * Set in onCreate only when the extras carry "from_recordermanager" equal to "1"; a successful
	 * bind then also removes panel 10.
	 */
	private boolean from_recordermanager = false;
	
	private ImageView plays = null;
	private MyDialog dialog = null;
	
	private InputMethodManager imm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bind_wasucloud);
		
		handler = new Handler(this);
		
		cloudName = (EditText)findViewById(R.id.bind_wasucloud_uname);
		cloudPwd = (EditText)findViewById(R.id.bind_wasucloud_pwd);
		
		submit = (Button)findViewById(R.id.bind_wasucloud_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Whitespace-only input counts as empty: a toast is shown and nothing is sent.
				if(cloudName.getText() == null || cloudName.getText().toString().trim().equals("")){
					
					ShowMessage.TostMsg("用户名不能为空");
					return;
				}
				
				if(cloudPwd.getText() == null || cloudPwd.getText().toString().trim().equals("")){
					
					ShowMessage.TostMsg("密码不能为空");
					return;
				}
				
				if(request == null){
					
					request = new HttpRequest();
					
				}
				
				if(build == null){
					
					build = new CloudBindBuild();
					build.handler = handler;
				}
				
				// Assigned on every submit so the request always reports to this activity's build.
				request.curBuild = build;
				
				StringBuffer sb = new StringBuffer();
				
				// When the common parameters are non-empty, their first character is dropped and
				// user_no is joined with "&", so the body never begins with a separator.
				if(Tools.getCommonParam().trim().equals("")){
					sb.append("user_no=" + Uri.encode(cloudName.getText().toString().trim()));
				}else{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&user_no=" + Uri.encode(cloudName.getText().toString().trim()));
				}
				
				// The name and password are trimmed and URL encoded, so "&" or "=" in them stays
				// inside the value of their field.
				sb.append("&passwd=" + Uri.encode(cloudPwd.getText().toString().trim())).append("&user_type=2").append("&user_credentials=" + Constants.user_credentials);
				request.setPostData(sb.toString());
				
				// The progress dialog opened next stays up until handleMessage receives a message
				// whose what equals the build's hashCode.
				request.RequestData(null);
				
				MyProgressDialog.display(WasuCloudBindActivity.this);				

			}
		});
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null && bundle.getString("from_recordermanager") != null && bundle.getString("from_recordermanager").equals("1")){
			
			from_recordermanager = true;			
		}
		
		FrameLayout backFr = (FrameLayout)findViewById(R.id.bind_wasucloud_back_fr);
		
		backFr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PanelManage.getInstance().PopView(null);
				
				// Both hide calls use the name field's window token; imm stays null only if
				// onCreate has not yet reached getSystemService.
				if(imm != null){
	        		
	        		imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0);
	        		imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
	        	}
				
			}
		});
		
		goback = (ImageButton)findViewById(R.id.bind_wasucloud_back);
		
		goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PanelManage.getInstance().PopView(null);
				
				if(imm != null){
	        		
	        		imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0);
	        		imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
	        	}
				
			}
		});
		
		plays = (ImageView)findViewById(R.id.bind_wasucloud_plays);
		
		plays.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new dialog is built on each tap, pinned to the top of the window and given the
				// shared handler.
				dialog = new MyDialog(WasuCloudBindActivity.this, R.style.dialog, Constants.playVod.name, WasuCloudBindActivity.this);
				
				dialog.getWindow().setGravity(Gravity.TOP);
				
				dialog.init(Constants.playVod, handler);
				
				dialog.show();				
				
			}
		});
		
		// Sets the starting visibility; onResume checks the flag again each time the screen
		// returns.
		if(Constants.isPlaying){
			
			playShow();
		}		
		
		// Fetched before the delayed message is posted, so the keyboard branch in handleMessage
		// sees a non-null imm.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// show the soft keyboard shortly after the screen opens
		handler.sendEmptyMessageDelayed(123323, 600);
	}

	@Override
	public void playShow() {
		
		plays.setVisibility(View.VISIBLE);
	}

	@Override
	public void playHide() {
		
		plays.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns false for every key, leaving key handling to other code.
	 */
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}
	
	@Override
	protected void onDestroy() {
		
		if(imm != null){
    		
    		imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0);
    		imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
    	}
		
		MyLog.Loge("ondestroy", getClass().getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		
		if(Constants.isPlaying){
			
			playShow();
			
		}else{
			
			playHide();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}
	
	@Override
	public int getPanelID() {
		// Fixed id 13 that identifies this screen to PanelManage.
		return 13;
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// If no submit has happened yet, build is null and only the keyboard branch can match.
		if(build != null && msg.what == build.hashCode()){
			MyProgressDialog.Dismiss();			
			
			if(msg.arg1 == 10001){ //绑定成功
				
				MobclickAgent.onEvent(MyApplication.context, "jdh_sz_yp_bd_ok");
				Lotuseed.onEvent("jdh_sz_yp_bd_ok");
				
				// The bind flag is written to preferences and mirrored in Constants so both hold
				// "1".
				StoragePreference.ShareInstance().put("wasu_cloud_bind", "1");
				
				Constants.isbindcloud = "1";
				
				String openId = (String) msg.obj;
				
				// A null or empty open id leaves the stored value and Constants.uapOpenId
				// unchanged.
				if(openId != null && !openId.equals("")){
					
					StoragePreference.ShareInstance().put("uap_open_id", openId);
					
					Constants.uapOpenId = (String) msg.obj;
				}				
				
				// Panel 10 is removed before this panel is popped, but only when the screen was
				// opened with the from_recordermanager flag.
				if(from_recordermanager){
					
					PanelManage.getInstance().RemovePanel(PanelManage.getInstance().getPanel(10));
				}
				
				if(imm != null){
		    		
		    		imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0);
		    		imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
		    	}
				
				PanelManage.getInstance().PopView(null);
				
			}else if(msg.arg1 == 10002 || msg.arg1 == 10003){
				
				ShowMessage.TostMsg("绑定出错");
				
			}
		}else if(msg.what ==123323){
			// SHOW_FORCED opens the keyboard on the name field without waiting for the user to tap
			// it.
			imm.showSoftInput(cloudName, InputMethodManager.SHOW_FORCED);
			}
		
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler like this one.
		return false;
	}
}

/*
 * Lets the user type a set-top box code and bind it by posting the code to the server. onCreate
 * sets up the views and sends an analytics event. It also posts a delayed message so that
 * handleMessage opens the keyboard. Submit builds a form body from the shared request parameters
 * plus stb_id and sends it through a lazily created HttpRequest and StbIdentifyBuild. The reply
 * comes back on the same Handler, keyed by the build's hashCode. On success it stores the code in
 * Constants.stb_id and moves to panel 5, or in unbind-all mode sets Constants.unbindSuccess and
 * pops back.
 */
package rca.rc.andriod;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.StbIdentifyBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

public class StbIdentifyActivity extends RootActivity implements Handler.Callback,PlayInterface{

	private Handler handler = null;
	private EditText stbNum = null;
	private Button submit = null;
	private HttpRequest request = null;
	private StbIdentifyBuild build = null;
	private ImageView goback = null;
	private Button quickmark = null;
	private ImageView plays = null;
	private MyDialog dialog = null;
	private InputMethodManager imm = null;
	
	@Override
	protected void onCreate(Bundle bd) {
		super.onCreate(bd);
		setContentView(R.layout.stb_identify);
		// The activity is its own Handler.Callback, so server replies and the delayed keyboard
		// message all arrive in handleMessage on the main thread.
		handler = new Handler(this);
		MobclickAgent.onEvent(MyApplication.context, "jdh_bd_bm");
		Lotuseed.onEvent("jdh_bd_bm");
		stbNum = (EditText) findViewById(R.id.stb_identify_stbNum);
		
		stbNum.requestFocus();
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		
		Constants.stbDeal = true;
		submit = (Button) findViewById(R.id.stb_identify_submit);
		quickmark = (Button) findViewById(R.id.stb_identify_quickmark);
		goback = (ImageView) findViewById(R.id.back);
		// In unbind-all mode the back arrow is hidden, and handleMessage pops this panel itself
		// after a success or a failure.
		if(Constants.stbUnbindAll){
			goback.setVisibility(View.INVISIBLE);
		}
		plays = (ImageView) findViewById(R.id.stb_identify_plays);
		if(Constants.isPlaying){
			playShow();
		}
		// The keyboard is forced open 600 ms later through handleMessage, which matches what
		// 123323, rather than straight away in onCreate.
		handler.sendEmptyMessageDelayed(123323, 600);
		onListener();
	}
	
	private void onListener(){
		quickmark.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PanelManage pm = PanelManage.getInstance();
				// Pushes panel 19 and then removes panel 4, which is this activity's own id from
				// getPanelID, so it does not stay on the stack behind the new panel.
				PanelManage.getInstance().PushView(19, null);
				pm.RemovePanel(pm.getPanel(4));
				
			}
			
		});
		
		goback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
				// The keyboard is hidden after popping so it does not stay over the panel shown
				// next.
				if(imm != null){
					imm.hideSoftInputFromInputMethod(stbNum.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(stbNum.getWindowToken(), 0);
				}
				
				
			}
			
		});
		
		plays.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap from the item in Constants.playVod and is
				// handed the same handler this activity uses.
				dialog = new MyDialog(StbIdentifyActivity.this, R.style.dialog, Constants.playVod.name, StbIdentifyActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
			
		});
		
		submit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			
				// The progress dialog is shown before the checks. The no-network and
				// empty-input branches dismiss it at once; otherwise handleMessage calls
				// Dismiss.
				MyProgressDialog.display(StbIdentifyActivity.this,"正在绑定");
				if(!NetWork.isNetworkAvailable(MyApplication.context)){
					MyProgressDialog.Dismiss();
					ShowMessage.TostMsg("网络故障，请检查网络");
				}else{
					
					
					if(stbNum.getText() != null && !stbNum.getText().toString().trim().equals("")){
						// The request and build are created once and reused on later taps, so
						// build.hashCode(), which handleMessage matches against msg.what, stays
						// the same for every reply.
						if(request == null){
							request = new HttpRequest();
						}
						
						if(build == null){
							build = new StbIdentifyBuild();
							build.handler = handler;
						}
						request.curBuild = build;
						StringBuffer sb = new StringBuffer();
						// With no common parameters the body is just stb_id. Otherwise the first
						// character of the common string is dropped and stb_id is appended with
						// '&', so '&a=1' and input ' 12345678 ' give 'a=1&stb_id=12345678'.
						if(Tools.getCommonParam().trim().equals("")){
							sb.append("stb_id=" + stbNum.getText().toString().trim());
						}else{
							sb.append(Tools.getCommonParam().substring(1));
							sb.append("&stb_id=" + stbNum.getText().toString().trim());
						}
						
						
						request.setPostData(sb.toString());
						request.RequestData(null);
					}else{
						MyProgressDialog.Dismiss();
						ShowMessage.TostMsg("请输入机顶盒编码");
					}
				}
			
			}
			
		});
		
		stbNum.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled only while the raw text is exactly 8 characters long, and
				// spaces count here even though the submitted value is trimmed.
				if(s.toString().length() == 8){
					submit.setEnabled(true);
				}else{
					submit.setEnabled(false);
				}
				
			}
			
		});
	}
	
	@Override
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}

	@Override
	public void playHide() {
		plays.setVisibility(View.INVISIBLE);
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}
	
	@Override
	protected void onDestroy() {
		if(imm != null){
			imm.hideSoftInputFromInputMethod(stbNum.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(stbNum.getWindowToken(), 0);
		}
		
		MyLog.Loge("ondestroy", this.getClass().getName());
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
		return 4;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only replies whose what equals the build's hashCode are server results; an arg1 other
		// than 10001, 10002 or 10003 only dismisses the progress dialog.
		if(build != null && msg.what == build.hashCode()){
			MyProgressDialog.Dismiss();
			if(msg.arg1 == 10001){//验证成功
				
				// The bound code is kept globally in Constants.stb_id before navigating away.
				Constants.stb_id = stbNum.getText().toString().trim();
				if(Constants.stbUnbindAll){
					Constants.unbindSuccess = true;
					Constants.iscapture = false;
					PanelManage.getInstance().PopView(null);
				}else{
					PanelManage.getInstance().PushView(5, null);
				}
				
			}else if(msg.arg1 == 10002 || msg.arg1 == 10003){//认证失败
				ShowMessage.TostMsg("抱歉,认证失败");
				if(Constants.stbUnbindAll){
					Constants.unbindSuccess = false;
					PanelManage.getInstance().PopView(null);
				}
			}
		}else if(msg.what == 123323){
			imm.showSoftInput(stbNum, InputMethodManager.SHOW_FORCED);
		}
		
		return false;
	}

	

}

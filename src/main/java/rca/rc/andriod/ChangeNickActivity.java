/*
 * Screen for editing the user's nickname. It prefills the field from Constants.nickName and opens
 * the soft keyboard 600 ms after creation, through a delayed message to its own Handler. On submit
 * it posts the trimmed, URL-encoded name plus the common parameters through a reused HttpRequest
 * driven by a ChangeNickBuild. It then stores the name in Constants and StoragePreference without
 * reading any reply, and pops the panel. A play icon follows Constants.isPlaying and opens a
 * MyDialog for Constants.playVod.
 */
package rca.rc.andriod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rca.rc.android.component.MyDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.ChangeNickBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

public class ChangeNickActivity extends RootActivity implements Callback,PlayInterface {

	/**
	 * Bound to this activity as its Callback and handed to ChangeNickBuild and MyDialog; messages
	 * sent to it arrive in handleMessage on the main thread.
	 */
	private Handler handler = null;
	
	private Button submit = null;
	
	/**
	 * Created on the first submit and reused by later submits, together with build.
	 */
	private HttpRequest request = null;
	
	private ChangeNickBuild build = null;
	
	private Button goback = null;
	private EditText changeNick = null;
	private ImageView plays = null;
	private MyDialog dialog = null;
	private InputMethodManager imm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_nick);

		handler = new Handler(this);
		
		plays = (ImageView)findViewById(R.id.change_nick_plays);
		plays.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, placed at the top of the window, for the
				// item held in Constants.playVod.
				dialog = new MyDialog(ChangeNickActivity.this,R.style.dialog,Constants.playVod.name,ChangeNickActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod,handler);
				dialog.show();
			}
		});
		if(Constants.isPlaying){
			playShow();
		}
		
		submit = (Button)findViewById(R.id.change_nick_submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the emptiness test, so input made only of spaces
				// shows the toast and nothing is sent.
				if(changeNick.getText() == null || changeNick.getText().toString().trim().equals("")){
					ShowMessage.TostMsg("昵称不能为空");
					return;
				}
				if(request == null){
					request = new HttpRequest();
				}
				if(build == null){
					build = new ChangeNickBuild();
					build.handler = handler;
				}
				request.curBuild = build;
			
				String name = changeNick.getText().toString().trim();
				try {
					// Encodes spaces and non-ASCII characters for the form body; if encoding
					// throws, the plain trimmed name is sent instead.
					name = URLEncoder.encode(name,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuffer sb = new StringBuffer();
				// The common string is trimmed only for this test. When it is not empty, its first
				// character is dropped and the name follows after "&". For example, "&uid=5" with
				// name Bob gives "uid=5&name=Bob".
				if(Tools.getCommonParam().trim().equals("")){
					sb.append("name="+name);
				}else{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&name="+name);
				}
				request.setPostData(sb.toString());
				// The lines below run as soon as this call returns and never read its result.
				request.RequestData(null);
				
				// Stores the plain trimmed text, not the URL-encoded value held in name.
				Constants.nickName = changeNick.getText().toString().trim();
				StoragePreference.ShareInstance().put("rca_nick_name", Constants.nickName);
				
				PanelManage.getInstance().PopView(null);
			}
		});
		
		goback = (Button)findViewById(R.id.change_nick_back);
		goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
				// imm is assigned near the end of onCreate, so this listener depends on onCreate
				// having finished before any tap.
				imm.hideSoftInputFromInputMethod(changeNick.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(changeNick.getWindowToken(), 0);
			}
		});
		// Assigned after the submit and back listeners are registered; those listeners read it
		// only when clicked, after onCreate has returned.
		changeNick = (EditText)findViewById(R.id.change_nick_edit);
		changeNick.setText(Constants.nickName);
		changeNick.requestFocus();
		imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		// show the soft keyboard after a short delay
		handler.sendEmptyMessageDelayed(123323, 600);
	}

	@Override
	public int getPanelID() {
		return 9;
	}
	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 123323 is the id posted from onCreate. Every message, matched or not, returns false.
		if(msg.what == 123323){
			imm.showSoftInput(changeNick, InputMethodManager.SHOW_FORCED);
		}
		return false;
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
	protected void onDestroy() {
		// imm stays null only if onCreate stopped before reaching its assignment.
		if(imm != null){
			imm.hideSoftInputFromInputMethod(changeNick.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(changeNick.getWindowToken(), 0);
		}
		MyLog.Loge("ondestroy", ChangeNickActivity.this.getClass().getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Sets the icon again on each resume, so it is correct if playback started or stopped
		// while this screen was in the background.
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
	
	
}

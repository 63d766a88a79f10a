/*
 * Android activity that starts the M2TV SDK with an account, registers HTTP and XMPP listeners,
 * and wires twelve buttons to SDK calls. The only place the shared isLogin flag turns true is
 * onStartResult, which the SDK reaches through this activity passed as its listener. Button two
 * and the buttons routed through onClick check isLogin; buttons one and three act without it.
 * Buttons four to twelve share a single click handler and are told apart by the BtnTag stored as
 * each view's tag: "remote" tags send a remote key, and "fuction" tags pick one of four named SDK
 * calls.
 */
package com.dorlavan.zhilinksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import net.wellenia.m2tv.M2TVSDK;
import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.activity.RemoteControlActivity;
import net.wellenia.tv.activity.TVManagedActivity;

import org.json.JSONObject;

public class MainActivityTest extends Activity implements View.OnClickListener, M2TVSDK.M2TVSDKListener{
	
	
	/**
	 * Set to true only in onStartResult when ret is 0, and never reset here, so one successful
	 * start unlocks the gated buttons for the life of the activity.
	 */
	private boolean isLogin = false;
	private static final String TAG = "M2TVSDKTest";
	/**
	 * Pair kept as a view tag: tag chooses the category, value chooses the key or function.
	 * onClick matches both with equals, so the strings set in onCreate must match its literals
	 * exactly, including the spelling "fuction".
	 */
	class BtnTag{
		public String tag;
		public String value;
		public BtnTag(String tagName, String tagValue){
			tag=tagName;
			value= tagValue;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_test);
		// The application context is passed rather than the activity, and this activity is the
		// listener, so the start result arrives in onStartResult.
		M2TVSDK.getInstance().startWithAccount(getApplicationContext(), "YOUR_APP_KEY", "YOUR_APP_SECRET", "", this);
	
		M2TVSDK.getInstance().setM2TVHttpListener(new M2TVSDK.M2TVHTTPListener() {
			
			@Override
			public void handleRequestFinished(int reqType, Object response) {
				// Only JSONObject responses are printed; any other response type skips the print
				// and goes straight to the switch.
				if(response instanceof JSONObject){
					JSONObject jsonObject = (JSONObject) response;
					System.out.println("ReqType:"+reqType+"  Response:"+jsonObject.toString());
				}
				switch(reqType){
				
				}
			}
			
			@Override
			public void handleRequestFailed(int reqType, String arg1) {
				switch(reqType){
				
				}
				
			}
		});
		M2TVSDK.getInstance().setM2TVXmppListener(new M2TVSDK.M2TVXmppListener() {

			@Override
			public void receivePresence(String im_user, boolean available) {
			}

			@Override
			public void handleConnResult(int ret) {
			}
		});

	
		// The local b is reused for the first three buttons, each with its own anonymous listener;
		// button one opens TVManagedActivity with no login check.
		Button b=(Button)findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 startActivity(new Intent(MainActivityTest.this,TVManagedActivity.class));
		 } 
		});	
		b = (Button)findViewById(R.id.button2);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Before a successful start, the tap only prints a message and no activity is
				// started.
				if(isLogin){
					startActivity(new Intent(MainActivityTest.this,RemoteControlActivity.class));
				}
				else{
					System.out.println("not login!");
				}
				
			} 
		});		
		b = (Button)findViewById(R.id.button3);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs without checking isLogin; the action name and the JSON text are passed
				// unchanged, with "1" as the third argument.
				Log.v(TAG, "friendId:" + M2TVSDK.getInstance().getFriendId());
				
				Log.v(TAG, "friendId:" + M2TVSDK.getInstance().getFriendId());
				String actionNameString = "net.wellenia.wsLauncher.MediaPlayerBroadcast";
				String jsonString = "{ifchoicePlayUrl:'0',title:'屋塔房王世子',url:'http://epg.media.example:80/search/servlet/JSONData?episodeIndex=1&definition=sd&type=videoplayer&price=0&assetId=438612&sType=1&forldCode=10110'}";
				M2TVSDK.getInstance().sendXmppMessage(actionNameString, jsonString, "1");		
			}
		});
		
		// Buttons four to twelve all route to this activity's onClick, so the BtnTag set right
		// after each listener decides what a tap does.
		Button btn4 = (Button) findViewById(R.id.button4);
		btn4.setOnClickListener(this);
		btn4.setTag(new BtnTag("fuction","getTvList"));
		
		Button btn5 = (Button) findViewById(R.id.button5);
		btn5.setOnClickListener(this);
		btn5.setTag(new BtnTag("fuction","updateTv"));
		
		Button btn6 = (Button) findViewById(R.id.button6);
		btn6.setOnClickListener(this);
		btn6.setTag(new BtnTag("fuction","matchTv"));
		
		Button btn7 = (Button) findViewById(R.id.button7);
		btn7.setOnClickListener(this);
		btn7.setTag(new BtnTag("fuction","ConnectTv"));
		
		Button btn8 = (Button) findViewById(R.id.button8);
		btn8.setOnClickListener(this);
		btn8.setTag(new BtnTag("remote","UP"));
		
		Button btn9 = (Button) findViewById(R.id.button9);
		btn9.setOnClickListener(this);
		btn9.setTag(new BtnTag("remote","RIGHT"));
		
		Button btn10 = (Button) findViewById(R.id.button10);
		btn10.setOnClickListener(this);
		btn10.setTag(new BtnTag("remote","DOWN"));
		
		Button btn11 = (Button) findViewById(R.id.button11);
		btn11.setOnClickListener(this);
		btn11.setTag(new BtnTag("remote","LEFT"));
		
		Button btn12 = (Button) findViewById(R.id.button12);
		btn12.setOnClickListener(this);
		btn12.setTag(new BtnTag("remote","OK"));
	}



	@Override
	public void onClick(View v) {	
		Object tag = v.getTag();
		
		// Both checks must pass: taps before a successful start, or on views whose tag is not a
		// BtnTag, do nothing.
		if( tag instanceof BtnTag &&isLogin){
			BtnTag bTag=(BtnTag) v.getTag();
			// For "remote" tags the value, such as "UP" or "OK", is sent as the remote code with
			// an empty second argument.
			if(bTag.tag.equals("remote"))
				M2TVSDK.getInstance().sendXmppRemoteCode(bTag.value,"");
			else if (bTag.tag.equals("fuction")){
				if(bTag.value.equals("getTvList"))
				{
					M2TVSDK.getInstance().getTvList();
				}
				else if(bTag.value.equals("updateTv"))
				{
					M2TVSDK.getInstance().updateTv("10624241","","ChangedName");			
				}
				else if(bTag.value.equals("matchTv"))
				{
					// The resource_no in this JSON is the same number that appears before the '@'
					// in the connectTv argument below, and open_id equals the part after its '/'.
					String code = "{\"open_id\":\"502880\",\"resource_no\":\"01110200409720003000017596\",\"other_param\":\"site_id:|user_id:1789000244447|profile:|region_id:|hsd:|playback_format:|site_code:\",\"qrcode_id\":\"1700000081\"}" ;
					M2TVSDK.getInstance().matchTv(code);				
				}
				else if(bTag.value.equals("ConnectTv"))
				{
					M2TVSDK.getInstance().connectTv("10624287","01110200409720003000017596@203.0.113.10/502880","1","tvuser_1001@xmpp.example/502880");
				
				}
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	@Override
	public void onStartResult(int ret, String msg) {
		System.out.println("ret:"+ret+" message:"+msg);
		// Only ret 0 counts as success; any other value is just printed and leaves isLogin
		// unchanged.
		if(ret == 0){
			isLogin = true;
			// only report whether a token was issued, never its value
			Log.v(TAG, "user token received:" + (M2TVSDK.getInstance().getToken() != null));
			Log.v(TAG, "friendId:" + M2TVSDK.getInstance().getFriendId());
			
			Log.v(TAG,
					"Is device connect:"
							+ M2TVSDK.getInstance().isDeviceConnected());
		}	
	}
}

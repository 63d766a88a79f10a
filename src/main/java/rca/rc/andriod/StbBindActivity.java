/*
 * Lets the user name a set-top box and then either binds it or renames one that is already bound,
 * depending on the from_view extra. The submit button builds a URL-encoded POST body from the
 * common parameters plus one of three things: the box id and new name for a rename, the scanned QR
 * code when from_capture is 1, or the global stb id and region id. It sends that body through one
 * shared HttpRequest whose curBuild is switched to the matching build. handleMessage tells the
 * replies apart by each build's hashCode. A successful bind saves the box's id, platform, region
 * and permissions to StoragePreference and Constants and moves to panel 1, while a successful
 * rename pops back with the new name and list position.
 */
package rca.rc.andriod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import rca.rc.android.component.ButtonWrapLayout;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.StbAuthDO;
import rca.rc.android.model.StbDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.StbBindBuild;
import rca.rc.android.requestbuild.StbRenameBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

public class StbBindActivity extends RootActivity implements Handler.Callback,PlayInterface{
	private Handler handler = null;
	private Button goback = null;
	private EditText otherPos = null;
	private Button finish = null;
	
	private HttpRequest request = null;
	/**
	 * build and renameBuild are created on the first submit and then reused, so each keeps the
	 * same hashCode that handleMessage matches against.
	 */
	private StbBindBuild build = null;
	/**
	 * Comes from the extras, where the value stb_manager chooses rename over bind; it becomes null
	 * if the bundle lacks the key, and the submit handler checks for that.
	 */
	private String fromView = "";
	private StbRenameBuild renameBuild = null;
	private StbDO stb_do = null;
	/**
	 * Holds the box's position in the caller's list, which is returned unchanged after a
	 * successful rename.
	 */
	private int stb_pos = 0;
	/**
	 * Holds the plain, unencoded name from the last submit; the reply handlers store or return
	 * this text.
	 */
	private String name = "";
	private ImageView plays = null;
	private MyDialog dialog = null;
	
	/**
	 * Set to 1 when the screen was opened after a QR scan, and 0 when the extra is missing.
	 */
	private int fromCapture = 0;
	
	private ButtonWrapLayout bts = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stb_bind);
		handler = new Handler(this);
		
		bts = (ButtonWrapLayout)findViewById(R.id.stb_bind_stblist);
		bts.init(StbBindActivity.this);
		
		otherPos = (EditText)findViewById(R.id.stb_bind_input);
		
		finish = (Button)findViewById(R.id.stb_bind_submit);
		finish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A non-empty trimmed input also replaces the global default name; an empty input
				// falls back to that default, so blank text is never sent as the name.
				if(!otherPos.getText().toString().trim().equals("")){
					Constants.defaultStbName = otherPos.getText().toString().trim();
					name = otherPos.getText().toString().trim();
					
				}else{
					name = new String(Constants.defaultStbName);
				}
				MyLog.Loge("stbbind return","---"+name);
				
				// One HttpRequest serves both flows, and its curBuild is reassigned before every
				// send.
				if(request==null){
					request = new HttpRequest();
				}
				// The POST body carries the URL-encoded form of the name, while name keeps the
				// plain text that is stored and shown.
				String encodedName = name;
				try {
					encodedName = URLEncoder.encode(name, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Chooses the rename flow when the screen was opened from stb_manager; every other
				// value, including null, binds.
				if(fromView!=null&&fromView.equals("stb_manager")){
					if(renameBuild==null)
					{
						renameBuild = new StbRenameBuild();
						renameBuild.handler = handler;
					}
					request.curBuild = renameBuild;
					StringBuffer sb = new StringBuffer();
					// With no stb_do extra, the rename body is an empty string.
					if(stb_do!=null){
						// When the common parameter string is blank, the body starts with the id
						// key; otherwise the first character of that string is dropped and the id
						// is appended after it.
						if(Tools.getCommonParam().trim().equals("")){
							sb.append("id="+stb_do.stb_id);
						}else{
							sb.append(Tools.getCommonParam().substring(1));
							sb.append("&id="+stb_do.stb_id);
						}
						sb.append("&name="+encodedName);
					}
					request.setPostData(sb.toString());
					request.RequestData(null);
					
				}else{
					if(build==null)
					{
						build = new StbBindBuild();
						build.handler = handler;
					}
					request.curBuild = build;
					final StringBuffer sb = new StringBuffer();
					// A bind after a scan sends the global QR code; any other bind sends the
					// global stb id and region id.
					if(fromCapture==1){
						if(Tools.getCommonParam().trim().equals("")){
							sb.append("stb_qrcode="+Constants.qrcode);
						}else{
							sb.append(Tools.getCommonParam().substring(1));
							sb.append("&stb_qrcode="+Constants.qrcode);
						}
						sb.append("&stb_name="+encodedName);
					}else{
						if(Tools.getCommonParam().trim().equals("")){
							sb.append("stb_id="+Constants.stb_id);
						}else{
							sb.append(Tools.getCommonParam().substring(1));
							sb.append("&stb_id="+Constants.stb_id);
						}
						sb.append("&region_id="+Constants.region_id).append("&stb_name="+encodedName);
					}
					MyLog.Loge("qrcode","--"+Constants.qrcode);
					
					request.setPostData(sb.toString());
					// The qrcode=1 map is passed only in the scan flow; the other bind flow passes
					// null.
					HashMap param = new HashMap();
					param.put("qrcode", "1");
					if(fromCapture==1){
						request.RequestData(param);
					}else{
						request.RequestData(null);
					}
				}
				// The progress dialog shown here is dismissed when a reply for either build
				// arrives.
				MyProgressDialog.display(StbBindActivity.this);
			}
		});
		
		goback = (Button)findViewById(R.id.stb_bind_back);
		goback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
			
		});
		
		plays = (ImageView)findViewById(R.id.stb_bind_plays);
		plays.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog = new MyDialog(StbBindActivity.this, R.style.dialog, Constants.playVod.name, StbBindActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		
		if( Constants.isPlaying ){
			playShow();
		}
		
		// Reads all four extras together; if there is no bundle they keep their defaults, which
		// means a bind that does not use the QR code.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			fromView = bundle.getString("from_view");
			stb_do = (StbDO) bundle.getSerializable("stb_do");
			stb_pos = bundle.getInt("stb_pos");
			fromCapture = bundle.getInt("from_capture");
		}
		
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
		MyLog.Loge("ondestroy",this.getClass().getName());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Each resume records the jdh_bd event with both Umeng and Lotuseed analytics.
		MobclickAgent.onEvent(MyApplication.context, "jdh_bd");
		Lotuseed.onEvent("jdh_bd");
		
		if(Constants.isPlaying ){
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
		return 5;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any reply for the bind build dismisses the progress dialog. Only arg1 10001 with a
		// non-null StbAuthDO changes state, and 10002 or 10003 shows the toast 抱歉，绑定失败 ("sorry,
		// binding failed").
		if(build!=null&&msg.what==build.hashCode()){
			MyProgressDialog.Dismiss();
			if(msg.arg1==10001){
				MobclickAgent.onEvent(MyApplication.context, "jdh_bd_ok");
				Lotuseed.onEvent("jdh_bd_ok");
				
				if(msg.obj!=null){
					MyLog.Loge("111", "111");
					StbAuthDO stb = (StbAuthDO)msg.obj;
					PanelManage manager = PanelManage.getInstance();
					
					// Sets the shared stbDeal flag, which the rename branch sets as well.
					Constants.stbDeal = true;
					MyLog.Loge("222", "222");
					
					// The bound id replaces the default box id both in memory and in
					// StoragePreference under store_default_stb_id.
					Constants.defaultStbId = new String(String.valueOf(stb.id));
					
					StoragePreference.ShareInstance().put("store_default_stb_id", Constants.defaultStbId);
					//同时把当前连接机顶盒的平台记录到硬盘
					StoragePreference.ShareInstance().put("connectStbPlatform", stb.platform);
					StoragePreference.ShareInstance().put("connectStbRegionId", stb.region_id);
					
					Constants.connectStbPlatform = stb.platform;
					Constants.connectStbRegionId = stb.region_id;
					
					//保存权限到共享
					StoragePreference.ShareInstance().put("connectStbAllowAlbum", ""+stb.allow_album);
					StoragePreference.ShareInstance().put("connectStbAllowRecord", ""+stb.allow_record);
					StoragePreference.ShareInstance().put("connectStbAllowFavorite", ""+stb.allow_favorite);
					
					// The permissions were saved as strings above, but Constants holds them in
					// their original type.
					Constants.connectStbAllowAlbum=stb.allow_album;
					Constants.connectStbAllowRecord=stb.allow_record;
					Constants.connectStbAllowFavorite=stb.allow_favorite;
					
					//并把连接主机的名字记到硬盘
					StoragePreference.ShareInstance().put("connectStbName", name);
					Constants.connectStbName = new String(name);
					MyLog.Loge("333","333");
						// Panel 5 is this screen's own id from getPanelID; it and panel 4 are
						// removed before panel 1 is pushed from the stack.
						manager.RemovePanel(manager.getPanel(5));
						MyLog.Loge("555","555");
						manager.RemovePanel(manager.getPanel(4));
						MyLog.Loge("666","666");
					manager.PushViewFromStack(1, null);
				}
		    }else if(msg.arg1==10002||msg.arg1==10003){
		    	ShowMessage.TostMsg("抱歉，绑定失败");
		    }
		}else if(renameBuild!=null&&msg.what==renameBuild.hashCode()){
			MyProgressDialog.Dismiss();
			if(msg.arg1==10001){
				MyLog.Loge("stbbind return","-"+name);
				Constants.stbDeal = true;
				// The result bundle carries the new name under return_stb_manager and the stb_pos
				// that came in with the extras.
				Bundle bd = new Bundle();
				bd.putString("return_stb_manager", name);
				bd.putInt("stb_pos", stb_pos);
				
				PanelManage.getInstance().PopView(bd);
			}else if(msg.arg1==10002||msg.arg1==10003){
				// Codes 10002 and 10003 show the toast 抱歉，重命名失败 ("sorry, renaming failed"); any
				// other code only dismisses the dialog.
				ShowMessage.TostMsg("抱歉，重命名失败");
			}
		}
		return false;
	}
}

/*
 * Builds the settings panel from stored preferences and shared values in Constants: the nickname,
 * the bind status, the network and auto-location switches and the default city. Rows either push
 * another panel through PanelManage, flip a stored switch, or open a library screen for feedback
 * or update checks. onCreate fires one nickname request, and its reply comes back through
 * handleMessage on this activity's Handler, where it may replace the name shown locally. onResume
 * re-reads Constants and the bind preference, so changes made in pushed panels show when the user
 * returns. The play icon follows Constants.isPlaying through playShow and playHide.
 */
package rca.rc.andriod;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import rca.rc.android.component.MyDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.GetNickNameBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;

public class StbSettingActivity extends RootActivity implements Callback,
		PlayInterface {

	/**
	 * Created in onCreate with this activity as its Callback, so replies posted to it run
	 * handleMessage.
	 */
	private Handler handler = null;// 消息回调handler
	private ImageButton goback = null;// 后退按钮
	private RelativeLayout changeNick = null;// 修改昵称行
	private RelativeLayout recorder = null;// 遥控器行
	private RelativeLayout stbMgr = null;// stb管理
	private TextView nickName = null;// 昵称
	private TextView isBand = null;// 是否绑定
	/**
	 * Its hashCode is the key handleMessage uses to recognise the nickname reply; it stays null
	 * until onCreate sets it.
	 */
	private GetNickNameBuild build = null;// 获取昵称build
	private HttpRequest request = null;// httpRequest
	private ImageView isWifi = null;// wifi开关
	private ImageView plays = null;// 正在播放按钮
	private MyDialog dialog = null;// 会话框
	private TextView version = null;// 版本号
	private RelativeLayout getVersion = null;// 获取版本号行
	private RelativeLayout chooseCity = null;// 选择城市行
	private ImageView locswitch = null;// 自动定位开关
	private TextView defaultCity = null;// 默认城市名
	private RelativeLayout showLocChoose = null;// 是否显示城市切换

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Turns on the feedback library's notice of new replies, shown as an AlertDialog.
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.AlertDialog);

		chooseCity = (RelativeLayout) findViewById(R.id.stb_setting_choosecity_ly);
		chooseCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pushes panel 17 with no bundle; onResume later re-reads Constants.defaultCity
				// into the city label.
				PanelManage.getInstance().PushView(17,
						null);
			}
		});
		defaultCity = (TextView) findViewById(R.id.stb_setting_defaultcity);
		defaultCity.setText(Constants.defaultCity);

		handler = new Handler(this);

		version = (TextView) findViewById(R.id.stb_setting_version_name);
		version.setText(Constants.versionName);
		getVersion = (RelativeLayout) findViewById(R.id.stb_setting_version);
		getVersion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Lotuseed.tryUpdateManual();
			}
		});
		isWifi = (ImageView) findViewById(R.id.stb_setting_wifiswitch);
		// The switch image mirrors Constants.wifiOr3G: true shows turnon, false shows turnoff.
		if (!Constants.wifiOr3G) {
			isWifi.setBackgroundResource(R.drawable.turnoff);
		} else {
			isWifi.setBackgroundResource(R.drawable.turnon);
		}
		isWifi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap keeps the in-memory flag, the stored "is_wifi" value ("1" or "0") and
				// the image in step.
				if (Constants.wifiOr3G) {
					Constants.wifiOr3G = false;
					StoragePreference.ShareInstance().put("is_wifi", "0");
					isWifi.setBackgroundResource(R.drawable.turnoff);
				} else {
					Constants.wifiOr3G = true;
					StoragePreference.ShareInstance().put("is_wifi", "1");
					isWifi.setBackgroundResource(R.drawable.turnon);
				}

			}
		});
		MyLog.Loge("kkkkkk", "kkk" + Constants.openAutoLocation);
		// 是否显示选择当前城市
		showLocChoose = (RelativeLayout) findViewById(R.id.setting_loc_layout);
		// The manual city row is visible only while auto-location is off; the switch listener and
		// onResume keep the same pairing.
		if (!Constants.openAutoLocation) {
			showLocChoose.setVisibility(View.VISIBLE);
		} else {
			showLocChoose.setVisibility(View.GONE);
		}
		locswitch = (ImageView) findViewById(R.id.stb_setting_locswitch);
		if (!Constants.openAutoLocation) {
			locswitch.setBackgroundResource(R.drawable.turnoff);
		} else {
			locswitch.setBackgroundResource(R.drawable.turnon);
		}
		locswitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning auto-location off stores an empty string and clears locChange; turning
				// it on stores "1" and sets locChange. Row visibility then follows the new state.
				if (Constants.openAutoLocation) {
					Constants.openAutoLocation = false;
					Constants.locChange = false;
					StoragePreference.ShareInstance().put("openAutoLocation", "");
					locswitch.setBackgroundResource(R.drawable.turnoff);
					showLocChoose.setVisibility(View.VISIBLE);
				} else {
					Constants.openAutoLocation = true;
					Constants.locChange = true;
					StoragePreference.ShareInstance().put("openAutoLocation",
							"1");
					locswitch.setBackgroundResource(R.drawable.turnon);
					showLocChoose.setVisibility(View.GONE);
				}

			}
		});
		isBand = (TextView) findViewById(R.id.stb_setting_isbind);
		String isbind = StoragePreference.ShareInstance().get("wasu_cloud_bind");
		// A null, empty or "0" value in wasu_cloud_bind counts as not bound; any other value shows
		// as bound.
		if (isbind == null || isbind.equals("") || isbind.equals("0")) {
			isBand.setText("未绑定");
		} else {
			isBand.setText("已绑定");
		}
		nickName = (TextView) findViewById(R.id.stb_setting_nickname);
		String nick = StoragePreference.ShareInstance().get("rca_nick_name");
		// With no stored nickname, or one that is only blanks, the device model from Build.MODEL
		// is shown until the server reply arrives.
		if (nick == null || nick.trim().equals("")) {
			Build ibuild = new Build();
			nickName.setText(ibuild.MODEL);
		} else {
			nickName.setText(nick);
		}
		// The build is given this handler and set as the request's current build, so the single
		// nickname reply lands in handleMessage; no parameters are passed.
		request = new HttpRequest();
		build = new GetNickNameBuild();
		build.handler = handler;
		request.curBuild = build;
		request.RequestData(null);
		changeNick = (RelativeLayout) findViewById(R.id.stb_setting_nick_ly);
		changeNick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the shown name into Constants.nickName before pushing panel 9; onResume
				// shows that value when it is non-empty, so an edit made there appears on return.
				Constants.nickName = nickName.getText().toString();
				PanelManage.getInstance().PushView(9, null);
			}
		});
		plays = (ImageView) findViewById(R.id.stb_setting_plays);
		plays.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 停止正在播放的VOD
				// A new dialog is built on each click from Constants.playVod, pinned to the top of
				// the window and given this handler.
				dialog = new MyDialog(StbSettingActivity.this, R.style.dialog,
						Constants.playVod.name, StbSettingActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		// onCreate only shows the icon; hiding it is left to onResume, which runs after onCreate.
		if (Constants.isPlaying) {
			playShow();
		}
		recorder = (RelativeLayout) findViewById(R.id.stb_setting_recorder_ly);
		recorder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bind state is read fresh at click time. Unbound users go to panel 25, after
				// an event is logged to both analytics libraries; bound users go to panel 10.
				String isBind = StoragePreference.ShareInstance().get("wasu_cloud_bind");
				if (isBind == null || isBind.equals("") || isBind.equals("0")) {
					// 友盟日志
					MobclickAgent.onEvent(MyApplication.context,
							"jdh_sz_yp_bd");
					Lotuseed.onEvent("jdh_sz_yp_bd");
					PanelManage.getInstance().PushView(25, null);
				} else {
					PanelManage.getInstance().PushView(10, null);
				}
			}
		});
		stbMgr = (RelativeLayout) findViewById(R.id.stb_setting_stbmanage_ly);
		stbMgr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PushView(12, null);
			}
		});
		// The back frame and the back button both pop this panel.
		FrameLayout backFr = (FrameLayout) findViewById(R.id.stb_setting_back_fr);
		backFr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		goback = (ImageButton) findViewById(R.id.stb_setting_back);
		goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});

		RelativeLayout feedback = (RelativeLayout) findViewById(R.id.stb_setting_feedback);
		feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UMFeedbackService.openUmengFeedbackSDK(StbSettingActivity.this);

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
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		// Refreshes everything that pushed panels may have changed: the play icon, the city, the
		// auto-location pair, the nickname and the bind label.
		if (Constants.isPlaying) {
			playShow();
		} else {
			playHide();
		}
		defaultCity.setText(Constants.defaultCity);
		if (!Constants.openAutoLocation) {
			showLocChoose.setVisibility(View.VISIBLE);
			locswitch.setBackgroundResource(R.drawable.turnoff);
		} else {
			showLocChoose.setVisibility(View.GONE);
			locswitch.setBackgroundResource(R.drawable.turnon);
		}
		// Only a non-empty Constants.nickName overrides the label; otherwise it keeps the name set
		// in onCreate or by the server reply.
		if (Constants.nickName != null && !Constants.nickName.equals("")) {
			nickName.setText(Constants.nickName);
		}
		String isbind = StoragePreference.ShareInstance().get("wasu_cloud_bind");
		if (isbind == null || isbind.equals("") || isbind.equals("0")) {
			isBand.setText("未绑定");
		} else {
			isBand.setText("已绑定");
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
		return 11;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A reply is matched by comparing msg.what with the hash code of the build that holds this
		// handler. arg1 10001 carries the nickname in obj, which is applied only when non-null;
		// 10002 and 10003 carry a message string that is shown as a toast.
		if (build != null && msg.what == build.hashCode()) {
			if (msg.arg1 == 10001) {
				if (null != msg.obj) {
					nickName.setText((String) msg.obj);
				}
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				ShowMessage.TostMsg((String) msg.obj);
			}
		}
		return false;
	}
}

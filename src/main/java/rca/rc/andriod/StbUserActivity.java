/*
 * Lists the users of one set-top box and offers to unbind all of its devices in one step. onCreate
 * reads stb_name and stb_id from the intent extras, requests the user list and shows a progress
 * dialog; handleMessage fills the ListView with a StbUserAdapter when the list arrives. The unbind
 * confirmation is not opened directly: onResume shows it only when Constants.stbUnbindAll and
 * Constants.unbindSuccess are both set, then clears both flags. Confirming posts an unbind
 * request, and a successful reply shows a toast and pops this panel.
 */
package rca.rc.andriod;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;

import java.util.HashMap;
import java.util.List;

import rca.rc.android.adapter.StbUserAdapter;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.StbUserDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.StbUnBindAllBuild;
import rca.rc.android.requestbuild.StbUserListBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

public class StbUserActivity extends RootActivity implements Callback,
		PlayInterface {

	private Handler handler = null;// 消息回调handler
	private Button submit = null;// "确定"按钮
	private ImageButton goback = null;// 返回按钮
	private LayoutInflater inflater = null;// 布局填充
	private HttpRequest request = null;// 网络请求request
	private ListView listview = null;// 用户列表
	private StbUserAdapter adapter = null;
	@SuppressWarnings("unused")
	private int visibleLastIndex = 0;
	@SuppressWarnings("unused")
	private int visibleItemCount = 0;
	private StbUserListBuild stbUserBuild = null;// stb用户数据build
	private Button unbind = null;// 解绑按钮
	private AlertDialog dlg = null;// 解绑定时确认dialog
	private TextView stbName = null;// stb昵称
	private ImageView plays = null;// 正在播放按钮
	private MyDialog dialog = null;// 会话框
	/**
	 * Filled from the "stb_id" extra and sent as "id" in the unbind body; it stays 0 when the
	 * intent has no extras.
	 */
	private int stbId = 0;// stb的id
	private MyAlertDialog ddialog = null;// 一键解绑确认dialog
	private HttpRequest unbindRequest = null;// 一键解绑request
	private StbUnBindAllBuild unbindBuild = null;// 一键解绑build

	// 确认一键解绑：按扫码或stb_id方式提交解绑请求
	private OnClickListener oklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The confirm dialog is dismissed before the request starts, so only the progress
			// dialog remains on screen.
			ddialog.dismiss();
			Lotuseed.onEvent("unbindall");
			// The request and build are created on first confirmation and reused afterwards; the
			// handler is attached once so the reply reaches handleMessage.
			if (unbindRequest == null) {
				unbindRequest = new HttpRequest();
			}
			if (unbindBuild == null) {
				unbindBuild = new StbUnBindAllBuild();
				unbindBuild.handler = handler;
			}
			unbindRequest.curBuild = unbindBuild;
			StringBuffer sb = new StringBuffer();
			// The form body ends with "&id=" plus stbId and is keyed by QR code when
			// Constants.iscapture is set, otherwise by stb_id and region_id. A blank common param
			// makes the key first; otherwise its first character is dropped. Example: common
			// "&a=1", qrcode "Q", stbId 5 gives "a=1&stb_qrcode=Q&id=5".
			if (Constants.iscapture) {
				MyLog.Loge("cccccc", "--" + Constants.qrcode);
				if (Tools.getCommonParam().trim().equals("")) {
					sb.append("stb_qrcode=" + Constants.qrcode);
				} else {
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&stb_qrcode=" + Constants.qrcode);
				}
				sb.append("&id=" + stbId);
				unbindRequest.setPostData(sb.toString());
				HashMap<String, Object> param = new HashMap<String, Object>();
				// This branch passes an empty parameter map, while the stb_id branch passes null.
				unbindRequest.RequestData(param);
			} else {
				MyLog.Loge("eeeeee", "--" + Constants.stb_id + "--"
						+ Constants.region_id);
				if (Tools.getCommonParam().trim().equals("")) {
					sb.append("stb_id=" + Constants.stb_id);
				} else {
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&stb_id=" + Constants.stb_id);
				}
				sb.append("&region_id=" + Constants.region_id).append(
						"&id=" + stbId);
				unbindRequest.setPostData(sb.toString());
				unbindRequest.RequestData(null);
			}
			// Shown for both branches; handleMessage dismisses it when the unbind reply arrives.
			MyProgressDialog.display(StbUserActivity.this);
		}
	};

	private OnClickListener cancellistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel only logs an event and closes the dialog, with no request sent.
			Lotuseed.onEvent("unbindall_no");
			ddialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stb_user);
		handler = new Handler(this);
		inflater = LayoutInflater.from(this);
		FrameLayout backFr = (FrameLayout) findViewById(R.id.stb_user_back_fr);
		backFr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		goback = (ImageButton) findViewById(R.id.stb_user_back);
		goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		stbName = (TextView) findViewById(R.id.stb_user_name);
		plays = (ImageView) findViewById(R.id.stb_user_plays);
		plays.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new MyDialog(StbUserActivity.this, R.style.dialog,
						Constants.playVod.name, StbUserActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		if (Constants.isPlaying) {
			playShow();
		}
		// Without extras no request is made and no progress dialog appears, so the list stays
		// empty.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {// 获取stb名字和ID
			String stbname = bundle.getString("stb_name");
			stbName.setText(stbname);
			stbId = bundle.getInt("stb_id");
			request = new HttpRequest();
			stbUserBuild = new StbUserListBuild();
			stbUserBuild.handler = handler;
			request.curBuild = stbUserBuild;
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("stb_id", stbId + "");
			request.RequestData(param);
			MyProgressDialog.display(this);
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
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		if (Constants.isPlaying) {
			playShow();
		} else {
			playHide();
		}
		// The confirmation dialog is built once and reused. Both flags are cleared whatever
		// happens, so a later resume does not reopen it.
		if (Constants.stbUnbindAll && Constants.unbindSuccess) {
			Constants.stbUnbindAll = false;
			if (ddialog == null) {
				ddialog = new MyAlertDialog(StbUserActivity.this,
						R.style.dialog, "您确定要解绑所有设备吗?", "", "确定", "取消",
						oklistener, cancellistener);
			}
			ddialog.show();
		}
		Constants.stbUnbindAll = false;
		Constants.unbindSuccess = false;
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
		return 14;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both reply kinds dismiss the progress dialog first. On 10001 a new adapter is built over
		// the received List<StbUserDO> each time; on 10002 or 10003 obj holds a message shown as a
		// toast.
		if (stbUserBuild != null && msg.what == stbUserBuild.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				@SuppressWarnings("unchecked")
				List<StbUserDO> dataList = (List<StbUserDO>) msg.obj;
				listview = (ListView) findViewById(R.id.stb_user_list);
				adapter = new StbUserAdapter(inflater, handler, dataList, this);
				listview.setAdapter(adapter);
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				ShowMessage.TostMsg((String) msg.obj);
			}
		} else if (unbindBuild != null && msg.what == unbindBuild.hashCode()) {
			MyProgressDialog.Dismiss();
			if (msg.arg1 == 10001) {
				ShowMessage.TostMsg("解绑成功");
				PanelManage.getInstance().PopView(null);
			} else if (msg.arg1 == 10002
					|| msg.arg1 == 10003) {
				ShowMessage.TostMsg("抱歉,解绑失败");
			}
		}
		return false;
	}

}

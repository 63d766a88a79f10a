/*
 * Lets the user give a name to a TV connection and saves it through UserUpdateMatchAction.
 * friend_id, im_user and needRefresh come from the launching intent, and im_user is handed to the
 * application singleton. Network results arrive in taskComplete, which turns them into handler
 * messages; the handler then refreshes the view, finishes the screen, or shows an error toast and
 * finishes.
 */
package net.wellenia.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import net.wellenia.m2tv.BaseInfo.BaseInfo;
import net.wellenia.m2tv.BaseInfo.MatchTV2DCodeInfo;
import net.wellenia.m2tv.BaseInfo.UserUpdateMatchInfo;
import net.wellenia.m2tv.action.UserUpdateMatchAction;
import net.wellenia.m2tv.ui.TispToastFactory;
import net.wellenia.m2tv.util.Methods;
import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tvsdk.R;
import net.wellenia.zxing.CaptureActivity;

public class SaveTVConnection extends BaseActivity implements HttpDataListener, OnClickListener {

	private ImageView back;
	private EditText saveNameEdit;
	private Button save;
	private View load;
	private String friendid;
	private boolean needRefresh;
	/**
	 * Message codes for handler; START_ACTIVITY opens CaptureActivity with request code 5.
	 */
	private static final int START_ACTIVITY = 0;
	private static final int HANDLER_SAVE = 1;
	private static final int HANDLER_BACK = 2;
	private static final int HANDLER_ERROR_BACK = 3;
	private View fatherView;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_ACTIVITY:
				Intent intent = new Intent(SaveTVConnection.this,
						CaptureActivity.class);
				intent.putExtra("TVManagedActivity", "TVManagedActivity");
				startActivityForResult(intent, 5);
				break;
			// initAllView re-reads friend_id from the intent, so the id from the match result has
			// to be assigned after it.
			case HANDLER_SAVE:
				initAllView();
				MatchTV2DCodeInfo info = (MatchTV2DCodeInfo) msg.obj;
				friendid = info.friend_id;
				break;
			case HANDLER_BACK:
				finishOrReload();
				break;

			case HANDLER_ERROR_BACK:
				String desc = (String) msg.obj;
				TispToastFactory.getInstance().toastShow(desc);
				finishOrReload();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_tv_connection);
		// The root is hidden here and made visible again at the start of initAllView.
		fatherView = findViewById(R.id.father_view);
		fatherView.setVisibility(View.GONE);
		initAllView();
	}

	private void initAllView() {
		fatherView.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		friendid = intent.getStringExtra("friend_id");
		String im_user = intent.getStringExtra("im_user");
		ClientApplation application = ClientApplation.getInstance();
		application.setBuddyXmppUser(im_user);
		load = findViewById(R.id.load);
		load.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		saveNameEdit = (EditText) findViewById(R.id.edit_name);
		save = (Button) findViewById(R.id.save_bnt);
		save.setOnClickListener(this);
		needRefresh = intent.getBooleanExtra("needRefresh", false);
	}

	@Override
	public void setProcessText(String text) {

	}

	/**
	 * With status 0 and data, a MatchTV2DCodeInfo whose desc is OK leads to HANDLER_SAVE, any
	 * other desc to an error toast, and a UserUpdateMatchInfo closes the screen. Otherwise a
	 * MatchTV2DCodeInfo's desc is shown and status -1 or -10 shows a fixed message. Any other
	 * case, such as status 0 with null data, sends nothing.
	 */
	@Override
	public void taskComplete(int status, Object data) {
		if (status == 0 && data != null) {
			if (data instanceof MatchTV2DCodeInfo) {
				MatchTV2DCodeInfo info = (MatchTV2DCodeInfo) data;
				String desc = info.desc;
				if (desc.equals("OK")) {
					Message message = handler
							.obtainMessage(HANDLER_SAVE);
					message.obj = info;
					handler.sendMessage(message);
				} else {
					Message message = handler
							.obtainMessage(HANDLER_ERROR_BACK);
					message.obj = desc;
					handler.sendMessage(message);
				}
			} else if (data instanceof UserUpdateMatchInfo) {
				UserUpdateMatchInfo info = (UserUpdateMatchInfo) data;
				Message message = handler.obtainMessage(HANDLER_BACK);
				handler.sendMessage(message);
			}
		} else {
			if (data != null && data instanceof MatchTV2DCodeInfo) {
				BaseInfo infodesc = (BaseInfo) data;
				String desc = infodesc.desc;
				Message message = handler
						.obtainMessage(HANDLER_ERROR_BACK);
				message.obj = desc;
				handler.sendMessage(message);
			} else if (status == -1) {
				Message message = handler
						.obtainMessage(HANDLER_ERROR_BACK);
				message.obj = "网络超时,请请重试";
				handler.sendMessage(message);
			} else if (status == -10) {
				Message message = handler
						.obtainMessage(HANDLER_ERROR_BACK);
				message.obj = "网络故障,请检查网络";
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Shows the loading view, then sends the user id, friendid, the fixed "1" and the entered
	 * name; an empty name only produces a toast and no request.
	 */
	private void buddyUpdate() {
		load.setVisibility(View.VISIBLE);
		String saveName = saveNameEdit.getText().toString();
		if (TextUtils.isEmpty(saveName)) {
			TispToastFactory.getInstance().toastShow("名称不能为空！");
		} else {
			String userId = ClientApplation.getInstance().getUserid();
			UserUpdateMatchAction useraction = new UserUpdateMatchAction(this,
					this);
			useraction.load(userId, friendid, "1",
					saveNameEdit.getText().toString());
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The save request goes out only when Methods.isNetworkAvailable reports a connection;
		// otherwise a toast is shown.
		if (id == R.id.save_bnt) {// 保存按钮
			if (Methods.isNetworkAvailable(this)) {
				buddyUpdate();
			} else {
				TispToastFactory.getInstance().toastShow("无法连接网络,请检查您手机网络设置");
			}
		} else if (id == R.id.back) {// 后退按钮
			finishOrReload();

		}

	}

	/**
	 * The back button, a saved update and the handler's error messages all end here, and it only
	 * finishes the activity.
	 */
	public void finishOrReload() {
		finish();
	}
}

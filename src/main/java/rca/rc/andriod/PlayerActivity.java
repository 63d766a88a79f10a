/*
 * Shows a live programme panel for one entry of the shared Constants.dataList, with the previous
 * and next channels beside it and a bar for how much of the current show has aired. index,
 * previous and next are positions in that list that move together and wrap at both ends. Each
 * switch redraws the panel through changeShow and asks the connected set-top box to change
 * channel, either over XMPP or by an HTTP POST, depending on Constants.connectStbPlatform. One
 * Handler receives both the downloaded icons (what 1111) and the HTTP reply to a channel switch.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import rca.rc.android.component.MyImageView;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.LiveListDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.PlayBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.TimeTools;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

public class PlayerActivity extends RootActivity implements
		View.OnClickListener, Handler.Callback {
	private final String TAG = PlayerActivity.class.getName();

	private ImageMgr imageMgr;
	private LiveListDO liveDO = null;
	private TextView title, name, startTime, endTime, previousName, nextName,
			mPreviousEpisodeName, mNextEpisodeName;
	private MyImageView nextIcon, previousIcon, tvIcon;
	private ImageView duringNow;
	/**
	 * Position of the shown channel in Constants.dataList. previous and next are its wrapped
	 * neighbours.
	 */
	private int index = 0;
	private LinearLayout mPlayerCollapse;
	private Handler mHandler;
	private int previous = 0;
	private int next = 0;
	/**
	 * Reused layout params whose width setDuring sets for the elapsed-time bar.
	 */
	private RelativeLayout.LayoutParams duringLp = null;
	private PlayBuild mBuild;
	private HttpRequest mRequest;
	private String mBitRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		setContentView(R.layout.live_player);
		mHandler = new Handler(this);
		mBuild = new PlayBuild();
		mBuild.handler = mHandler;
		imageMgr = new ImageMgr(1, mHandler, false);
		duringLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (bundle != null) {
			liveDO = (LiveListDO) bundle.getSerializable("live_object");
			Constants.isPlaying = true;
			Constants.play_status = 2;
			index = bundle.getInt("select_index");
			// index must be read before this, because the neighbours are derived from it.
			setPreviousAndNext();
		}
		// Views and click listeners are set up only when a live object was passed.
		if (liveDO != null) {
			duringNow = (ImageView) findViewById(R.id.live_during_now);
			setDuring(liveDO);
			name = (TextView) findViewById(R.id.player_name);
			name.setText(liveDO.name);
			title = (TextView) findViewById(R.id.episode_name);
			title.setText(liveDO.title);
			mPlayerCollapse = (LinearLayout) findViewById(R.id.player_hide);
			mPlayerCollapse.setOnClickListener(this);
			previousName = (TextView) findViewById(R.id.previous_program_name);
			nextName = (TextView) findViewById(R.id.next_program_name);
			startTime = (TextView) findViewById(R.id.start_time);
			endTime = (TextView) findViewById(R.id.end_time);
			startTime.setText(TimeTools.getDateTimeStr(liveDO.showTime));
			endTime.setText(TimeTools.getDateTimeStr(liveDO.endTime));
			mPreviousEpisodeName = (TextView) findViewById(R.id.previous_episode_name);
			mNextEpisodeName = (TextView) findViewById(R.id.next_episode_name);
			previousName.setText(Constants.dataList.get(previous).name);
			nextName.setText(Constants.dataList.get(next).name);
			ImageView previousImageView = (ImageView) findViewById(R.id.previous_program_switch);
			ImageView nextImageView = (ImageView) findViewById(R.id.next_program_switch);
			previousImageView.setOnClickListener(this);
			nextImageView.setOnClickListener(this);

			tvIcon = (MyImageView) findViewById(R.id.live_detail_program_icon);
			previousIcon = (MyImageView) findViewById(R.id.previous_program);
			nextIcon = (MyImageView) findViewById(R.id.next_program);
			// Each icon is set and downloaded in turn. The bitmaps are applied in handleMessage
			// under what 1111.
			imageMgr.setImageNode("http://media.example/" + liveDO.imageUrl,
					tvIcon);
			imageMgr.downloadImage();
			imageMgr.setImageNode("http://media.example/"
					+ Constants.dataList.get(previous).imageUrl, previousIcon);
			imageMgr.downloadImage();
			imageMgr.setImageNode("http://media.example/"
					+ Constants.dataList.get(next).imageUrl, nextIcon);
			imageMgr.downloadImage();

		}
	}

	/**
	 * The bar width is the aired fraction times half the screen width minus 20dp. Example:
	 * showTime 0, endTime 3600 and ts 900 give 0.2500. If half the screen is 540 px and 20dp is 40
	 * px, (540 - 40) * 0.25 = 125 px. Outside the show's window the width is left unchanged, and a
	 * length of 0 or less becomes 1.
	 */
	private void setDuring(LiveListDO obj) {
		if (obj.ts > obj.showTime && obj.ts <= obj.endTime) {
			BigDecimal b1 = new BigDecimal(Double.toString(obj.ts
					- obj.showTime));
			BigDecimal b2 = new BigDecimal(Double.toString(obj.endTime
					- obj.showTime));
			double rslt = b1.divide(b2, 4, BigDecimal.ROUND_HALF_DOWN).doubleValue();
			int length = (int) ((Constants.screen_width / 2 - Tools
					.dip2px(this, 20)) * rslt);
			if (length <= 0) {
				length = 1;
			}
			duringLp.width = length;
			MyLog.Loge("cccccc", "---" + length);
			duringNow.setLayoutParams(duringLp);
		}
	}

	/**
	 * Wraps the neighbours around the list. With 5 entries, index 0 gives previous 4 and next 1,
	 * and index 4 gives previous 3 and next 0.
	 */
	private void setPreviousAndNext() {
		previous = index - 1;
		next = index + 1;
		if (previous < 0) {
			previous = Constants.dataList.size() - 1;
		}
		if (next == Constants.dataList.size()) {
			next = 0;
		}
	}

	/**
	 * Publishes index as the shared chosen index, rebinds the text, bar and icons for the new
	 * three positions, and then asks the box to switch channel.
	 */
	private void changeShow() {
		Constants.LIVE_CHOOSEN_INDEX=index;
		name.setText(Constants.dataList.get(index).name);
		title.setText(Constants.dataList.get(index).title);
		startTime.setText(TimeTools.getDateTimeStr(
				Constants.dataList.get(index).showTime));
		endTime.setText(TimeTools.getDateTimeStr(
				Constants.dataList.get(index).endTime));
		previousName.setText(Constants.dataList.get(previous).name);
		nextName.setText(Constants.dataList.get(next).name);
		setDuring(Constants.dataList.get(index));
		imageMgr.setImageNode("http://media.example/"
				+ Constants.dataList.get(index).imageUrl, tvIcon);
		imageMgr.downloadImage();
		imageMgr.setImageNode("http://media.example/"
				+ Constants.dataList.get(previous).imageUrl, previousIcon);
		imageMgr.downloadImage();

		imageMgr.setImageNode("http://media.example/"
				+ Constants.dataList.get(next).imageUrl, nextIcon);
		imageMgr.downloadImage();
		swithLiveToTv(Constants.dataList.get(index));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_hide:
			// Closing keeps isPlaying true while it pops the panel.
			Constants.isPlaying = true;
			PanelManage.getInstance().PopView(null);
			break;
		case R.id.previous_program_switch:
			// All three positions step back together and each wraps to the last entry, so previous
			// and next stay adjacent to index.
			index--;
			if (index < 0) {
				index = Constants.dataList.size() - 1;
			}
			previous--;
			if (previous < 0) {
				previous = Constants.dataList.size() - 1;
			}
			next--;
			if (next < 0) {
				next = Constants.dataList.size() - 1;
			}

			changeShow();
			break;
		case R.id.next_program_switch:
			// Stepping forward wraps each position to 0 when it reaches the list size.
			index++;
			if (index == Constants.dataList.size()) {
				index = 0;
			}
			previous++;
			if (previous == Constants.dataList.size()) {
				previous = 0;
			}
			next++;
			if (next == Constants.dataList.size()) {
				next = 0;
			}

			changeShow();
			break;
		}

	}

	/**
	 * Platform codes "2", "hz2" and "zj2" send a CHANNEL command over XMPP. "3", "hz3" and "zj3"
	 * POST a switch request. Any other value, or null, sends nothing.
	 */
	private void swithLiveToTv(LiveListDO mLiveDO) {
		if (Constants.connectStbPlatform != null
				&& (Constants.connectStbPlatform.equals("2")
						|| Constants.connectStbPlatform.equals("hz2") || Constants.connectStbPlatform
							.equals("zj2"))) {
			XMPPMain.getInstance().sendXmppRemoteCode("CHANNEL",
					mLiveDO.wasuLiveId, Constants.xmppToUser,
					String.valueOf(Constants.defaultStbId));
		}
		// 说明是http
		else if (Constants.connectStbPlatform != null
				&& (Constants.connectStbPlatform.equals("3")
						|| Constants.connectStbPlatform.equals("hz3") || Constants.connectStbPlatform
							.equals("zj3"))) {
			if (mRequest == null) {
				mRequest = new HttpRequest();
			}
			mRequest.curBuild = mBuild;
			StringBuffer sb = new StringBuffer();
			// Non-empty common parameters are reused without their first character, then
			// "&switch_type=1" is appended. For example, "&a=1" becomes "a=1&switch_type=1". If
			// the parameters are empty, the body starts with switch_type=1.
			if (Tools.getCommonParam().trim().equals("")) {
				sb.append("switch_type=1");
			} else {
				sb.append(Tools.getCommonParam().substring(1));
				sb.append("&switch_type=1");
			}
			sb.append("&switch_info=" + mLiveDO.wasuLiveId);
			sb.append("&stb_id=" + Constants.defaultStbId);
			mRequest.setPostData(sb.toString());
			// Passes null params, so the request carries only the post data set above.
			mRequest.RequestData(null);
		}
	}

	/**
	 * what 1111 carries an ImageViewHolder whose bitmap is set on its view when both are non-null.
	 * A message matching mBuild's hash code is the switch reply, and arg1 10001 toasts that
	 * playback began on the box. The return value is always false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		MyLog.Logi(TAG, "into---[handleMessage]msg");
		if (msg.what == 1111) {
			if (msg.obj != null) {
				ImageViewHolder iv = (ImageViewHolder) msg.obj;
				Bitmap btm = (Bitmap) iv.data;
				if (btm != null && iv.view != null) {
					ImageView imageView = (ImageView) iv.view;
					imageView.setImageBitmap(btm);
				}
			}
			return false;
		} else if (msg.what == mBuild.hashCode()) {
			MyProgressDialog.Dismiss();

			if (msg.arg1 == 10001) {
				ShowMessage.TostMsg("已经播放，请记得打开电视机哦");
			}
		}
		return false;
	}

	/**
	 * 获取面板ID
	 */
	@Override
	public int getPanelID() {
		return 37;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}

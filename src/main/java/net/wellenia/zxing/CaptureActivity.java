package net.wellenia.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.wellenia.m2tv.BaseInfo.MatchTV2DCodeInfo;
import net.wellenia.m2tv.action.MatchTV2DCodeAction;
import net.wellenia.m2tv.ui.TispToastFactory;
import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.tv.activity.ClientApplation;
import net.wellenia.tv.activity.SaveTVConnection;
import net.wellenia.tv.xmpp.XMPPClient;

/**
 * 扫描电视上的二维码并匹配电视, then SaveTVConnection names the TV. The camera is a device: its
 * frame is read from the image file named by the system property m2tv.camera.image.
 */
public class CaptureActivity extends Activity implements HttpDataListener {
	public static final String CAMERA_IMAGE = "m2tv.camera.image";
	private TextView mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStatus = new TextView(this);
		mStatus.setGravity(Gravity.CENTER);
		mStatus.setText("请扫描电视上的二维码");
		setContentView(mStatus);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String code = decode();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onDecoded(code);
					}
				});
			}
		}).start();
	}

	/** 识别一帧中的二维码, 没有时为null */
	private String decode() {
		String path = System.getProperty(CAMERA_IMAGE);
		Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
		if (frame == null) {
			return null;
		}
		int w = frame.getWidth(), h = frame.getHeight();
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void onDecoded(String code) {
		if (code == null) {
			TispToastFactory.getInstance().toastShow("未识别到二维码");
			finish();
			return;
		}
		mStatus.setText("正在匹配电视...");
		MatchTV2DCodeAction action = new MatchTV2DCodeAction(this, this);
		action.setNeedErrMsg(true);
		action.load(ClientApplation.getInstance().getUserid(), code);
	}

	@Override
	public void setProcessText(String text) {
	}

	/**
	 * On a match the TV's XMPP account is taken and the current slot switched to it, as
	 * M2TVSDK.matchTv does.
	 */
	@Override
	public void taskComplete(int status, Object data) {
		if (status == 0 && data instanceof MatchTV2DCodeInfo) {
			MatchTV2DCodeInfo info = (MatchTV2DCodeInfo) data;
			ClientApplation application = ClientApplation.getInstance();
			application.changedXmppInfo(info.from_im_server, info.from_im_port, info.from_im_user, info.from_im_password);
			XMPPClient.switchToOneXmpp(this, info.from_im_user);
			application.setFriend_id(info.friend_id);
			application.setFrom_im_server(info.from_im_server);
			Intent intent = new Intent(this, SaveTVConnection.class);
			intent.putExtra("friend_id", info.friend_id);
			intent.putExtra("im_user", info.im_user);
			intent.putExtra("needRefresh", true);
			startActivity(intent);
			setResult(RESULT_OK);
		} else {
			// a failed match carries its info, a failed request its message
			final String desc = data instanceof MatchTV2DCodeInfo ? ((MatchTV2DCodeInfo) data).desc
					: data instanceof String ? (String) data : "匹配失败";
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TispToastFactory.getInstance().toastShow(desc);
				}
			});
		}
		finish();
	}
}

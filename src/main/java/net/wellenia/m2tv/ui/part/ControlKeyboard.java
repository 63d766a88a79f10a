/*
 * Numeric keypad that builds a channel number from the digit buttons, shows it in mChannelNumber
 * and sends it as a CHANNEL command once typing stops. Each digit restarts a 1.5 s Timer. When it
 * fires the label turns white, and 500 ms later the label is cleared, at most the first three
 * digits are sent through XMPPClient.remote, the text color is restored and the number is reset.
 */
package net.wellenia.m2tv.ui.part;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.xmpp.XMPPClient;

public class ControlKeyboard extends LinearLayout implements View.OnClickListener {
	private TextView mChannelNumber = null;
	private Channel mChannel = null;
	
	public ControlKeyboard(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.channel_keyboard, this);
		
		mChannelNumber = (TextView)findViewById(R.id.ChannelNum);
		
		findViewById(R.id.One).setOnClickListener(this);
		findViewById(R.id.Two).setOnClickListener(this);
		findViewById(R.id.Three).setOnClickListener(this);
		findViewById(R.id.Four).setOnClickListener(this);
		findViewById(R.id.Five).setOnClickListener(this);
		findViewById(R.id.Six).setOnClickListener(this);
		findViewById(R.id.Seven).setOnClickListener(this);
		findViewById(R.id.Eight).setOnClickListener(this);
		findViewById(R.id.Nine).setOnClickListener(this);
		findViewById(R.id.Zero).setOnClickListener(this);
		
		mChannel = new Channel();
	}

	@Override
	public void onClick(View v) {
		// Expects each clicked view to be a TextView whose text is the digit to append.
		TextView view = (TextView)v;
		mChannel.add(view.getText());
		
		mChannelNumber.setText(mChannel.getNumber());
	}
	
	class Channel {
		String mNumer = "";
		private Timer mTimer = null;
		
		private void add(CharSequence num) {
			if(mTimer != null) {
				// Cancelling the old Timer drops its pending send, so only the task from the last
				// digit fires; a cancelled Timer cannot schedule again, hence the new one.
				mTimer.cancel();
			}
			mTimer = new Timer();
			// 停止输入1.5秒后发送频道号
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so the view changes are posted to
					// the UI thread.
					mChannelNumber.post(new Runnable() {
						@Override
						public void run() {
							// -1 is 0xFFFFFFFF, opaque white.
							mChannelNumber.setTextColor(-1);
							mChannelNumber.postDelayed(new Runnable() {
								@Override
								public void run() {
									mChannelNumber.setText("");
									XMPPClient.remote(getContext(), "CHANNEL",showOnlyThreeNub(mNumer));
									mChannelNumber.setTextColor(0xFFF6B009);
									mNumer="";
								}
							}, 500);
						}
					});
				}
			}, 1500);
			mNumer = mNumer+num;
		}
		
		/**
		 * Example: "12345" sets mNumer to "123" and returns "123"; "42" is returned unchanged.
		 */
		private String showOnlyThreeNub(String num){
			if (num.length()>3) {
				mNumer=num.substring(0, 3);
				num=mNumer;
			} else {
				mNumer=num;
			}
			return num;
		}
		
		private String getNumber() {
			return mNumer;
		}
	}
}

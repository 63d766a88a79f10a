/*
 * Receives push broadcasts and turns a JSON payload into a status-bar notification that opens
 * MainActivity. onReceive switches on the integer "action" extra: 10001 carries payload bytes,
 * which are handed to addNotificaction, and 10002 carries a client id, which is only logged.
 * addNotificaction parses the payload, copies fields chosen by its "act" value into the launch
 * intent, then builds and posts the notification.
 */
package rca.rc.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.andriod.MainActivity;
import rca.rc.andriod.R;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class GexinSdkMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when "action" is absent, which falls through to the default branch and
		// does nothing.
		Log.e("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] decryptedData = bundle.getByteArray("payload");
			if (decryptedData != null) {
				// The bytes are decoded with the platform default charset.
				String payloadData = new String(decryptedData);
				Log.e("GexinSdkDemo", "Got Payload:" + payloadData);
				addNotificaction(context, payloadData);
			}
		break;
		case 10002:
			String cid = bundle.getString("clientid");
			Log.e("GexinSdkDemo", "Got cid:" + cid);
			break;
		default:
			break;
		}
	}
	
	private void addNotificaction(Context cont, String payload) {
		Intent i = new Intent(cont, MainActivity.class);
		// NEW_TASK allows the activity to be launched from outside an activity context, and
		// CLEAR_TOP brings an existing MainActivity forward, finishing any activities above it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String content = null;
		JSONObject json = null;
		
		try {
			json = new JSONObject(payload);
			MyLog.Loge("json data", json.toString());
			// optString returns "" when "content" is missing, so the notification text is then
			// empty rather than null.
			content = json.optString("content");
			MyLog.Loge("json content", content);
		} catch (JSONException e) {
			e.printStackTrace();
			MyLog.Loge("addNotificaction", "addNotificaction json arror");
			// A payload that is not a JSON object posts no notification at all.
			return;
		}
		
		// optString returns "" for a missing key, so the null checks never fail and only equals
		// decides. For example {"act":"live_detail","channel_id":"5"} gives push_act=live_detail
		// and push_live_index="5".
		if(json.optString("act") != null && json.optString("act").equals("live_detail")) {
			String channelId = json.optString("channel_id");
			i.putExtra("push_act", "live_detail");
			i.putExtra("push_live_index", channelId);
		} else if(json.optString("act") != null && json.optString("act").equals("vod_detail")) {
			JSONArray ja = json.optJSONArray("vods");
			if(ja != null && ja.length() > 0) {
				int len = ja.length();
				i.putExtra("push_act", "vod_detail");
				// Elements are sorted by platform: "3" fills the ...3 extras and any other value
				// fills the ...2 extras, so a later element of the same kind overwrites an earlier
				// one and only the last of each survives.
				for(int j = 0; j < len; j ++) {
					// optJSONObject returns null for a non-object element, which is skipped.
					JSONObject jo = (JSONObject)ja.optJSONObject(j);
					if (jo == null) {
						continue;
					}
					String vodId = jo.optString("id");
					String platform = jo.optString("platform");
					
					if(platform != null && platform.equals("3")) {
						i.putExtra("push_vod_id3", vodId);
						i.putExtra("push_vod_platform3", platform);
					} else {
						i.putExtra("push_vod_id2", vodId);
						i.putExtra("push_vod_platform2", platform);
					}
				}
			}
		} else if(json.optString("act") != null && json.optString("act").equals("www_detail")) {
			i.putExtra("push_act", "www_detail");
			String vodId = json.optString("id");
			i.putExtra("push_vod_id_www", vodId);
			i.putExtra("push_vod_platform_www", "www");
			i.putExtra("push_vod_classid_www", json.optString("class_id"));
		} else if (Constants.isAppOpening){
			return ;// 正在运行，不显示通知栏。
		}
		NotificationManager m_notificationManager = (NotificationManager) cont.getSystemService(cont.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		// 设置通知的事件消息
		String ticker = "您有一条新消息";
		notification.icon = R.drawable.icon; // 通知图标
		notification.tickerText = ticker; // 状态栏显示的通知文本提示
		notification.defaults = Notification.DEFAULT_SOUND; // 默认声音
		
		notification.audioStreamType= -1;
		// With request code 0 and FLAG_UPDATE_CURRENT, a newer push replaces the extras of a
		// pending intent that has not yet been tapped.
		PendingIntent contentIntent = PendingIntent.getActivity(cont,0,i,PendingIntent.FLAG_UPDATE_CURRENT);  
		// build() returns a new Notification, so only the icon, ticker and defaults set above
		// carry over into it.
		notification = new Notification.Builder(cont).setSmallIcon(notification.icon).setTicker(ticker).setDefaults(notification.defaults)
				.setContentTitle("电视助手").setContentText(content).setContentIntent(contentIntent).build(); // 设置后在状态栏和内拉通知打开显示的内容
		// The notification is removed from the bar once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The id is fixed at 0, so each push replaces the previous notification instead of
		// stacking.
		m_notificationManager.notify(0, notification);
	}
}

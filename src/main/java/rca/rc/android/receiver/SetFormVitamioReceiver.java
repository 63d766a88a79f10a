/*
 * Relays playback commands to the player activity that PanelManage holds as panel 20. A negative
 * "set" extra closes the player, a positive "sharpness" changes the definition, and otherwise
 * "set" selects an episode.
 */
package rca.rc.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import rca.rc.andriod.MyVideoPlayer;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.util.MyLog;

/**
 * 功能：设置广播接收器
 */

public class SetFormVitamioReceiver extends BroadcastReceiver {

	int set;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle.getInt("set") < 0) {
			MyVideoPlayer mvp = (MyVideoPlayer) PanelManage.getInstance()
					.getPanel(20).getActivity();
			mvp.close();
		} else {
			set = bundle.getInt("set");
			int sharpness = bundle.getInt("sharpness");
			// Sharpness takes precedence: set=3 with sharpness=2 switches the definition and
			// ignores episode 3. A missing sharpness reads as 0 and selects the episode instead.
			if(sharpness>0)
			{
				MyLog.Loge("选择清晰度", "选择清晰度");
				MyVideoPlayer mvp = (MyVideoPlayer) PanelManage.getInstance().getPanel(20).getActivity();
				mvp.changeDefination(sharpness);
			}else {
				MyLog.Loge("选择集数", "选择集数");
				MyVideoPlayer mvp = (MyVideoPlayer) PanelManage.getInstance().getPanel(20).getActivity();
				mvp.updata(set);
			}			
		}

	}
	
}

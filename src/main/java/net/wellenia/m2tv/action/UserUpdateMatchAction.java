/*
 * Sends a match update for a user and friend, with an action type and a nickname, through
 * UserUpdateMatchDataHandler. The reply reaches the listener through xmlparser.
 */
package net.wellenia.m2tv.action;

import android.content.Context;

import java.util.HashMap;

import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tv.util.json.UserUpdateMatchDataHandler;

public class UserUpdateMatchAction extends BaseAction {

	
	public UserUpdateMatchAction(boolean needJson, Context context, HttpDataListener runProcessInterface) {
		super(needJson, context, runProcessInterface);
		dataHandler = new UserUpdateMatchDataHandler();
	}
	
	public UserUpdateMatchAction(Context context, HttpDataListener runProcessInterface) {
		super(context, runProcessInterface);
		dataHandler = new UserUpdateMatchDataHandler();
	}

	/**
	 * HashMap accepts null values, so a null argument still reaches getRequestData as a key mapped
	 * to null.
	 */
	public void load(String userid, String friend_id, String act_type, String nick_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("friend_id", friend_id);
		params.put("act_type", act_type);
		params.put("nick_name", nick_name);
		startThread(params);
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onSetSize(int size) {

	}

	@Override
	public void readDBData() {

	}

	@Override
	public void onFinish(int result, byte[] data) {
		xmlparser(result, data);
	}

}

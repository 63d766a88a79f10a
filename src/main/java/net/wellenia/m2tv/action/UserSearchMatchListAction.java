/*
 * Loads the current user's match list through UserSearchMatchListDataHandler, taking the user id
 * from the application object rather than from the caller. Replies are handled by xmlparser,
 * either as raw JSON or as a parsed object, depending on the constructor used.
 */
package net.wellenia.m2tv.action;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tv.util.json.UserSearchMatchListDataHandler;
import net.wellenia.tv.activity.ClientApplation;

public class UserSearchMatchListAction extends BaseAction {

	
	public UserSearchMatchListAction(boolean needJson, Context context, HttpDataListener runProcessInterface) {
		super(needJson, context, runProcessInterface);
		dataHandler = new UserSearchMatchListDataHandler();
	}
	
	public UserSearchMatchListAction(Context context, HttpDataListener runProcessInterface) {
		super(context, runProcessInterface);
		dataHandler = new UserSearchMatchListDataHandler();
	}

	public void load() {
		String userid = ClientApplation.getInstance().getUserid();
		// With an empty or null stored user id no request is made, and the listener is never
		// called, so the caller gets no callback.
		if (!TextUtils.isEmpty(userid)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userid);
			startThread(map);
		}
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

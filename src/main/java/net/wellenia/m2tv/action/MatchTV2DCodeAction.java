/*
 * Sends a user id and match code through MatchTV2DCodeDataHandler and reports the reply via
 * BaseAction.xmlparser. Both constructors install the same handler; only the first can request the
 * raw JSON reply. The progress, size and database hooks do nothing.
 */
package net.wellenia.m2tv.action;

import android.content.Context;

import java.util.HashMap;

import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tv.util.json.MatchTV2DCodeDataHandler;

public class MatchTV2DCodeAction extends BaseAction {

	
	public MatchTV2DCodeAction(boolean needJson, Context context, HttpDataListener runProcessInterface) {
		super(needJson, context, runProcessInterface);
		dataHandler = new MatchTV2DCodeDataHandler();
	}
	
	public MatchTV2DCodeAction(Context context, HttpDataListener runProcessInterface) {
		super(context, runProcessInterface);
		dataHandler = new MatchTV2DCodeDataHandler();
	}

	/**
	 * Every call starts a new HttpThread, so overlapping calls each produce their own listener
	 * callback.
	 */
	public void load(String userid, String match_code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("match_code", match_code);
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

/*
 * Requests IM account data through XmppAccountDataHander, with the caller supplying the whole
 * parameter map; xmlparser delivers the reply.
 */
package net.wellenia.m2tv.action;

import android.content.Context;

import java.util.Map;

import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tv.util.json.XmppAccountDataHander;

public class XmppAccountAction extends BaseAction {

	public XmppAccountAction(boolean needJsonData, Context context, HttpDataListener runProcessInterface) {
		super(needJsonData, context, runProcessInterface);
		dataHandler = new XmppAccountDataHander();
	}

	/**
	 * The caller's map goes unchanged to startThread, which uses it only for the request body.
	 */
	public void load(Map<String, String> requsetParam) {
		startThread(requsetParam);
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

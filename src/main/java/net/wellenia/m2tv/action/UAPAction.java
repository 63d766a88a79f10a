/*
 * Fetches data through UAPDataHandler with no parameters; the caller picks raw JSON or a parsed
 * object, and xmlparser delivers the reply.
 */
package net.wellenia.m2tv.action;

import android.content.Context;

import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tv.util.json.UAPDataHandler;

public class UAPAction extends BaseAction {

	public UAPAction(boolean needJsonData, Context context, HttpDataListener runProcessInterface) {
		super(needJsonData, context, runProcessInterface);
		dataHandler = new UAPDataHandler();
	}

	public void load() {
		// A null map is handed on to getRequestData, so the request carries no caller values.
		startThread(null);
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

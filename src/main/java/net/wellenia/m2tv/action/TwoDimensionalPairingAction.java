/*
 * Pairs a user by a two-dimensional code. loadTwoCodePairing builds its request directly instead
 * of through startThread, and onFinish sends the reply to xmlparser. Only the two-argument base
 * constructor is used, so replies are always parsed through the handler and never returned as raw
 * JSON.
 */
package net.wellenia.m2tv.action;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tv.util.http.HttpThread;
import net.wellenia.m2tv.util.json.TwoDimensionalPairingDataHandler;

public class TwoDimensionalPairingAction extends BaseAction {

	public TwoDimensionalPairingAction(Context context,
			HttpDataListener runProcessInterface) {
		super(context, runProcessInterface);
		dataHandler = new TwoDimensionalPairingDataHandler();
	}

	public void loadTwoCodePairing(String userid, String match_code) {
		Map<String, String> twoCoderequsetPairing = new HashMap<String, String>();
		twoCoderequsetPairing.put("userid", userid);
		twoCoderequsetPairing.put("match_code", match_code);
		// The map goes to getRequestUrl as well as to getRequestData, whereas
		// BaseAction.startThread passes null for the URL.
		String url = dataHandler.getRequestUrl(twoCoderequsetPairing);
		// Stored in thread so that BaseAction.cancel can stop this request.
		thread = new HttpThread(mContext, url,
				TwoDimensionalPairingAction.this,
				dataHandler.getRequestData(twoCoderequsetPairing));
		thread.start();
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

package com.welderen.softclient.engine.util.interfaces;

import android.os.AsyncTask;

/**
 * Runs each task's run() in turn on a background thread.
 */
public class PactListRun extends AsyncTask<RunInterface, String, Integer> {

	@Override
	protected Integer doInBackground(RunInterface... params) {
		for (int i = 0; i < params.length; i++) {
			params[i].run();
		}
		return null;
	}
}

/*
 * Specializes StartDownload: the constructor passes its arguments on, calls creat, then sets the
 * inherited handler, productId and title, taking the title from the data's "Title" entry.
 */
package net.wellenia.m2tv.util.service;

import android.content.Context;
import android.os.Handler;

import com.welderen.softclient.engine.util.container.DataInterface;
import com.welderen.softclient.engine.util.service.StartDownload;

public class StartDownloadApp extends StartDownload {

	public StartDownloadApp(Context context, Handler hand,
			String id, DataInterface data) {
		super(context, hand, id, data);
		creat();
		handler = hand;
		productId = id;
		title = data.getString("Title");
	}

}

/*
 * Turns the download result ids sent by DownloadService into messages built from the product
 * title, and posts them to the caller's handler. The constructor reads "Title" from the given
 * data.
 */
package com.welderen.softclient.engine.util.service;

import android.content.Context;
import android.os.Handler;

import com.welderen.softclient.engine.util.container.DataInterface;

public class StartDownload extends ServiceConnect
{

	protected String productId = null;
	protected String title = null;
	protected String type = null;
	protected String imgUrl = null;
	protected Handler handler = null;

	public StartDownload(Context context, Handler hand, String id,
			DataInterface data)
	{
		super(context);
		handler = hand;
		productId = id;
		title = data.getString("Title");
	}

	public void setInformation(String filePath)
	{

	}

	public void updateAndtionProgress(int id)
	{
		switch (id)
		{
			// Ids -1, -2 and -3 share one message, while -4 and -5 each have their own.
			case -1:
			case -2:
			case -3:
				DownloadService.sendMsg(handler, title + " 文件已经下载");
				break;
			case -4:
				DownloadService.sendMsg(handler, title + " 歌曲已加入我的下载");
				break;
			case -5:
				DownloadService.sendMsg(handler, title + " 歌曲添加失败");
				break;
			default:
				break;
		}
		// A negative id marks a final result, so listening stops there; zero and positive ids are
		// ignored.
		if (id < 0)
			close();
	}
}

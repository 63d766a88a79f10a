package net.wellenia.m2tv.util.http;

import android.content.Context;

import net.wellenia.m2tv.BaseInfo.UploadImage;
import net.wellenia.m2tv.util.Methods;

/**
 * 图片异步上传: posts uploadImage.imageByte to the url, with userid, filesize, filename and
 * filerange as request headers, and hands the reply to the listener.
 */
public class SynUploadImage implements HttpInterface {

	private Context mContext = null;
	private String httpUrl = null;
	private HttpListener httpListener = null;
	private UploadImage uploadImage = null;
	private NewHttpEngine http = null;

	public SynUploadImage(Context context, String httpUrl, HttpListener httpListener, UploadImage uploadImage) {
		this.mContext = context;
		this.httpUrl = httpUrl;
		this.httpListener = httpListener;
		this.uploadImage = uploadImage;
	}

	public void cllaBackRun() {
		http = NewHttpEngine.newInstance(mContext);
		http.setmConnectType(NewHttpEngine.CONNECT_TYPE_WIFI_3GNET);
		int result = HttpThread.RUN_ERROR;
		byte[] data = null;
		try {
			if (http.getConnected(httpUrl, uploadImage) == NewHttpEngine.CONNECT_OK
					&& http.writeData(uploadImage.imageByte) == NewHttpEngine.CONNECT_OK) {
				data = http.readData();
				if (data != null) {
					result = HttpThread.RUN_OK;
				}
			}
		} finally {
			http.disConnected();
			http = null;
			httpListener.onFinish(result, data);
		}
	}

	public void start() {
		if (Methods.isNetworkAvailable(mContext)) {
			new RunEngine().execute(this);
		} else {
			httpListener.onFinish(HttpThread.NET_ERROR, null);
		}
	}
}

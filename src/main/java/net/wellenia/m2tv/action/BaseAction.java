/*
 * Base for request actions. A subclass sets dataHandler in its constructor; startThread then
 * builds the URL and body from it and runs an HttpThread with this object as listener, and each
 * subclass's onFinish passes the outcome to xmlparser. For result 0, xmlparser gives the
 * HttpDataListener a JSON object or a parsed BaseInfo, depending on the constructor flag, with
 * RUN_OK or RUN_ERROR. With no listener set, xmlparser does nothing at all.
 */
package net.wellenia.m2tv.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.wellenia.m2tv.BaseInfo.BaseInfo;
import net.wellenia.m2tv.BaseInfo.UploadImage;
import net.wellenia.m2tv.ui.TispToastFactory;
import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tv.util.http.HttpListener;
import net.wellenia.m2tv.util.http.HttpThread;
import net.wellenia.m2tv.util.http.NewHttpEngine;
import net.wellenia.m2tv.util.http.SynUploadImage;
import net.wellenia.m2tv.util.json.DataHandler;
import net.wellenia.m2tv.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction implements HttpListener {

	public static String mSessionCode = "1280215613518492";
	public static boolean logOff = true;
	
	public static final int PACT_TIPS_START = 0;
	public static final int PACT_TIPS_SEND_REQUEST = 1;
	public static final int PACT_TIPS_RECEIVE_DATA = 2;
	public static final int PACT_TIPS_PARSER_DATE = 3;
	public static final int PACT_TIPS_SAVE_DATA = 4;
	/**
	 * Result codes sent to taskComplete: RUN_OK (0) on success and RUN_ERROR (-1) on a failed or
	 * unparsed reply.
	 */
	public static final int RUN_ERROR = -1;
	public static final int RUN_DATA_RETURN = -2;
	public static final int RUN_OK = 0;

	/**
	 * Transport failure code. xmlparser handles it apart from -1: with isNeedErrMsg off it
	 * forwards null instead of showing a toast.
	 */
	public static final int NET_ERROR = -10;
	
	protected Context mContext = null;
	private NewHttpEngine http = null;
	protected boolean isCancel = false;
	protected boolean isSucces = false;
	protected HttpDataListener mHttpDataListener = null;
	protected DataHandler dataHandler = null;
	protected boolean isSaveData = false;
	protected HttpThread thread = null;
	protected SynUploadImage imageThread = null;
	
	/**
	 * Default text for failures, replaced by the server's desc on any error reply, so a later
	 * failure report shows the last desc received.
	 */
	private String errMsg = "网络故障,请检查网络";
	/**
	 * When true, failure results go to the listener with errMsg; when false, result -1 only shows
	 * errMsg as a toast, and the listener is not called.
	 */
	private boolean isNeedErrMsg = false;
	/**
	 * Stays false with the two-argument constructor, so those actions always parse through
	 * dataHandler.
	 */
	private boolean iNeedJsonData;

	public BaseAction(Context context, HttpDataListener runProcessInterface) {
		mContext = context;
		mHttpDataListener = runProcessInterface;
	}

	public BaseAction(boolean needJsonData,
					  Context context,
					  HttpDataListener runProcessInterface) {
		super();
		this.iNeedJsonData = needJsonData;
		mContext = context;
		mHttpDataListener = runProcessInterface;
	}
	
	public void setNeedErrMsg(boolean isNeedErrMsg) {
		this.isNeedErrMsg = isNeedErrMsg;
	}

	public boolean isSaveData() {
		return isSaveData;
	}

	public void setSaveData(boolean isSaveData) {
		this.isSaveData = isSaveData;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Takes the transport result and body from onFinish. Only 0, -1 and NET_ERROR are handled; any
	 * other value produces no callback.
	 */
	public void xmlparser(int result, byte[] data) {
		Object bInfo = null;
		int res = RUN_ERROR;
		if (mHttpDataListener != null) {
			if (result == 0) {
				try {
					// The body is decoded as UTF-8 before either parsing path runs.
					String jsondata = new String(data, "utf-8");
					
					// In JSON mode a non-zero code stores the desc in errMsg and calls the
					// listener with RUN_ERROR and that desc.
					if (iNeedJsonData) {
						JSONObject json = new JSONObject(jsondata);
						JSONObject header = json.getJSONObject("response").getJSONObject("header");
						if (header != null && header.optInt("code") == 0) {//操作成功
							res = RUN_OK;
							mHttpDataListener.taskComplete(res, json);
						} else {
							errMsg = header.optString("desc");
							mHttpDataListener.taskComplete(res, errMsg);
						}
					} else {
						// The handler turns the text into a BaseInfo subclass. A null result
						// counts as RUN_ERROR, and the listener still receives null.
						bInfo = JsonParser.xmlParser(jsondata, dataHandler);
						if (bInfo != null) {
							// Code 0, for example, gives RUN_OK; a code of 5 copies desc into
							// errMsg and reports RUN_ERROR with the same object.
							if (((BaseInfo) bInfo).code == 0) {
								res = RUN_OK;
							} else {
								errMsg = ((BaseInfo) bInfo).desc;
								res = RUN_ERROR;
							}
						} else {
							res = RUN_ERROR;
						}
						mHttpDataListener.taskComplete(res, bInfo);
					}
				} catch (UnsupportedEncodingException e) {
					mHttpDataListener.taskComplete(res, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result == -1) {
				if (isNeedErrMsg) {
					mHttpDataListener.taskComplete(result, errMsg);
				} else {
					// The handler is bound to the main looper, so the toast shows on the UI thread
					// whichever thread calls xmlparser.
					Handler handler = new Handler(Looper.getMainLooper()) {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case RUN_ERROR:
								TispToastFactory.getInstance().toastShow(
										(String) msg.obj);
								break;

							default:
								break;
							}
						};
					};

					Message msg = handler.obtainMessage(RUN_ERROR);
					msg.obj = errMsg;
					handler.sendMessage(msg);
				}
			} else if (result == NET_ERROR) {
				if (isNeedErrMsg) {
					mHttpDataListener.taskComplete(result, errMsg);
				} else {
					// bInfo is still null on this branch, so the listener receives NET_ERROR with
					// a null payload.
					mHttpDataListener.taskComplete(result, bInfo);
				}
			}
		}
	}

	/**
	 * Uses the thread made by startThread, so it expects a request to have been started first; it
	 * does not touch imageThread.
	 */
	public void cancel() {
		thread.cancel();
		isCancel = true;
	}

	public boolean isRunSuccess(String xml) {
		return false;
	}

	/**
	 * 启动http线程
	 */
	protected void startThread(Map<String, String> requsetParam) {
		// The URL is built with null parameters, so the parameters reach the server only through
		// getRequestData.
		String url = dataHandler.getRequestUrl(null);
		// Each call replaces thread, so cancel reaches only the most recent request.
		thread = new HttpThread(mContext, url,
				BaseAction.this, dataHandler.getRequestData(requsetParam));
		thread.start();
	}
	
	/**
	 * 启动图片上传
	 */
	protected void startUploadImage(UploadImage uploadImage) {
		// The upload reports back through this same object as listener, so its outcome also
		// reaches the subclass's onFinish.
		String url = dataHandler.getUploadUrl();
		imageThread = new SynUploadImage(mContext, url, BaseAction.this, uploadImage);
		imageThread.start();
	}
}

package net.wellenia.m2tv.util.json;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.wellenia.m2tv.BaseInfo.BaseInfo;
import net.wellenia.tv.activity.ClientApplation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One backend call: its URL (the base URL from the system property m2tv.server, then the call's
 * path), its XML request and the reading of its JSON reply body.
 */
public abstract class DataHandler {
	/** 后台地址的设置项 */
	public static final String SERVER = "m2tv.server";
	public static final String DEFAULT_SERVER = "http://m2tv.example";

	private final String mPath;

	protected DataHandler(String path) {
		mPath = path;
	}

	/**
	 * Given parameters are added as the query string.
	 */
	public String getRequestUrl(Map<String, String> params) {
		StringBuilder url = new StringBuilder(System.getProperty(SERVER, DEFAULT_SERVER)).append(mPath);
		if (params != null) {
			char sep = '?';
			for (Map.Entry<String, String> e : params.entrySet()) {
				url.append(sep).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
				sep = '&';
			}
		}
		return url.toString();
	}

	/**
	 * &lt;request&gt; with ClientApplation's header and a body of one element per parameter (a null
	 * value gives an empty element).
	 */
	public String getRequestData(Map<String, String> params) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request>");
		xml.append(ClientApplation.getInstance().getHeadeString()).append("<body>");
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				xml.append('<').append(e.getKey()).append('>');
				if (e.getValue() != null) {
					xml.append(TextUtils.htmlEncode(e.getValue()));
				}
				xml.append("</").append(e.getKey()).append('>');
			}
		}
		return xml.append("</body></request>").toString();
	}

	public String getUploadUrl() {
		return getRequestUrl(null);
	}

	/**
	 * The reply body as this call's info; null for calls that are only read as JSON.
	 */
	protected BaseInfo parse(JSONObject body) throws JSONException {
		return null;
	}
}

package com.nornezo.platform.contenttransfer;

import com.nornezo.platform.bean.CameraBean;
import com.nornezo.platform.bean.CategroyBean;
import com.nornezo.platform.bean.MediaBean;
import com.nornezo.platform.bean.MediaListBean;
import com.nornezo.platform.bean.SquareList;
import com.nornezo.platform.bean.WasuError;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Replies of the upload server: &lt;response&gt;&lt;code&gt;0&lt;/code&gt;&lt;desc&gt;..&lt;/desc&gt;&lt;/response&gt;.
 * Each call returns null for code 0 and a WasuError(code, desc) otherwise. The result beans hold
 * no fields that the app reads, so nothing more is taken from the reply.
 */
public class UploadXmlParser {

	private static WasuError result(InputStream in) {
		String code = null;
		String desc = null;
		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(new InputStreamReader(in, "UTF-8"));
			for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
				if (ev == XmlPullParser.START_TAG && "code".equals(xpp.getName())) {
					code = xpp.nextText().trim();
				} else if (ev == XmlPullParser.START_TAG && "desc".equals(xpp.getName())) {
					desc = xpp.nextText();
				}
			}
			return "0".equals(code) ? null : new WasuError(code == null ? 1003 : Integer.parseInt(code), desc);
		} catch (Exception e) {
			e.printStackTrace();
			return new WasuError(1003, "parse error!");
		}
	}

	public static WasuError parseActivityName(InputStream in, ArrayList<CameraBean> list) {
		return result(in);
	}

	public static WasuError parseActivityListAndMedia(InputStream in, SquareList squareList) {
		return result(in);
	}

	public static WasuError parseMediaList(InputStream in, MediaListBean mediaList) {
		return result(in);
	}

	public static WasuError parseMediaDetail(InputStream in, MediaBean media) {
		return result(in);
	}

	public static WasuError parseMediaPlayUrl(InputStream in, MediaBean media) {
		return result(in);
	}

	public static WasuError parseCategroyList(InputStream in, ArrayList<CategroyBean> list) {
		return result(in);
	}

	public static WasuError parseCancelTask(InputStream in) {
		return result(in);
	}
}

package com.nornezo.platform.parser;

import com.nornezo.platform.bean.PhoneNum;
import com.nornezo.platform.bean.Uploadchannels;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads a gateway reply: the text of every element by lower-case name. Type 0 (phone number) and
 * 2 (SMS-modem number) give a PhoneNum from phonenum/optid, type 4 an Uploadchannels from optid;
 * null when the element is missing or the XML is bad.
 */
public class WasuXmlParserImpl implements IWasuXmlParser {

	public static IWasuXmlParser createParser() {
		return new WasuXmlParserImpl();
	}

	@Override
	public Object parse(InputStream in, int type) {
		Map<String, String> values = new HashMap<String, String>();
		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(new InputStreamReader(in, "UTF-8"));
			String name = null;
			for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
				if (ev == XmlPullParser.START_TAG) {
					name = xpp.getName().toLowerCase();
				} else if (ev == XmlPullParser.TEXT && name != null) {
					values.put(name, xpp.getText().trim());
				} else if (ev == XmlPullParser.END_TAG) {
					name = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if ((type == 0 || type == 2) && values.containsKey("phonenum")) {
			return new PhoneNum(values.get("phonenum"), values.get("optid"));
		}
		if (type == 4 && values.containsKey("optid")) {
			return new Uploadchannels(values.get("optid"));
		}
		return null;
	}

	@Override
	public void parse() {
	}
}

/*
 * Collects the text of every XML element named message, matched case-insensitively, from a UTF-8
 * stream into a list of strings. The list is created at the start of the document. A parse error
 * is only printed, and the list is returned as filled so far.
 */
package com.nornezo.platform.parser;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WasuPushXmlParserImpl implements IWasuXmlParser {

  private String mEntryElementName = "message";

  private ArrayList<String> mMsgList = null;

  private String mMsg = null;

  private final static String TAG = "WasuPushXmlParserImpl";

  @Override
  public Object parse(InputStream in, int type) {
    try {
      XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
      XmlPullParser xmlPullParser = pullFactory.newPullParser();
      xmlPullParser.setInput(in, "UTF-8");
      int eventType = xmlPullParser.getEventType();

      boolean isDone = false;
      while (eventType != XmlPullParser.END_DOCUMENT && !isDone) {
        String localName;
        switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            mMsgList = new ArrayList<String>();
            break;
          case XmlPullParser.START_TAG:
            localName = xmlPullParser.getName();
            if (localName.equalsIgnoreCase(mEntryElementName)) {
              // nextText reads the element's text and leaves the parser on its end tag, so the
              // following next() moves past that tag.
              mMsg = xmlPullParser.nextText();
              Log.i(TAG, "mMsg =" + mMsg);
              mMsgList.add(mMsg);
            }
            break;
          default:
            break;
        }
        eventType = xmlPullParser.next();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mMsgList;
  }

  @Override
  public void parse() {
  }

}

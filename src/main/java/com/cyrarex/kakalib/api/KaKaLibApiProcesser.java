package com.cyrarex.kakalib.api;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.AsyncDataListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * The scanner's server API. Base URL: system property "kakalib.api.base" (default "http://api.example").
 * Both are GET requests with URL-encoded parameters and a JSON reply (UTF-8):
 *
 *   Barcode lookup:  {base}/kakalib/barcode?type=<0 = 1D barcode>&code=<barcode digits>
 *     {"success": true|false, "resultCode": int (0 = lookup answer in data, 2 = not known yet, will be added),
 *      "errInfo": "message when success is false",
 *      "data": {"keyword": "product name, empty = unknown barcode", "barcode": "...", "title": "search title",
 *               "offline": "shop price with a unit, e.g. 12.50元", "online": "online price, e.g. 9.90元",
 *               "pic": "picture URL, a _60x60.jpg suffix is swapped for _170x170.jpg"}}
 *
 *   URL safety:      {base}/kakalib/urlcheck?url=<scanned URL>
 *     {"success": true|false, "data": {"urlBlack": true if malicious, "urlWhite": true if trusted}}
 */
public class KaKaLibApiProcesser {

    private static String baseUrl() {
        return System.getProperty("kakalib.api.base", "http://api.example");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ApiID asyncCheckUrlIsSafe(String url, AsyncDataListener listener) {
        return ApiRequestMgr.getInstance().asyncConnect(
                baseUrl() + "/kakalib/urlcheck?url=" + encode(url), listener);
    }

    public static ApiID asyncSearchBarCode4Taobao(int type, String code, KaKaLibTaoBaoAsyncDataListener listener) {
        return ApiRequestMgr.getInstance().asyncConnect(
                baseUrl() + "/kakalib/barcode?type=" + type + "&code=" + encode(code), listener);
    }
}

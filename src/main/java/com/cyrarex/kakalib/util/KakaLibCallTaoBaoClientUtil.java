package com.cyrarex.kakalib.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an item page or a search over to the shopping client app.
 */
public class KakaLibCallTaoBaoClientUtil {

    private static final String CLIENT_PACKAGE = "com.taobao.taobao";
    private static final String SEARCH_URL = "http://s.taobao.com/search";

    /** Opens the item URL in the client app; false when the app is not there. */
    public static boolean goTaobaoClientItemDetailActivity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(CLIENT_PACKAGE);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens the search for the keyword, or the empty search page for null, in the client or a browser. */
    public static void goTaobaoClientSearchListActivity(Context context, String keyword) {
        Uri.Builder uri = Uri.parse(SEARCH_URL).buildUpon();
        if (keyword != null) {
            uri.appendQueryParameter("q", keyword);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }
}

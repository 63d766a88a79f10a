package com.cyrarex.kakalib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.util.Linkify;
import android.widget.TextView;

import com.cyrarex.kakalib.KaKaLibApplication;

/**
 * Helpers for scanned URLs and for the companion app.
 */
public class KaKaLibUtils {

    private static final String PREFS_NAME = "kakalib";
    private static final String KEY_HUOYAN_PR_MSG = "huoyan_pr_msg";
    /** Hosts whose item pages open straight in the client app without a server check. */
    private static final String[] SAFE_HOSTS = {"taobao.com", "tmall.com"};

    public static boolean isHttpUrl(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** True when the URL's host is one of SAFE_HOSTS or a sub-domain of one. */
    public static boolean isSafeUrl(String url, Context context) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String safeHost : SAFE_HOSTS) {
            if (host.equals(safeHost) || host.endsWith("." + safeHost)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            KaKaLibApplication.getKakaLibApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void openAnUrlByBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The promo text stored in the library's preferences, or null. */
    public static String readHuoyanPRMsg(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_HUOYAN_PR_MSG, null);
    }

    /** Shows the text with its web addresses turned into links. */
    public static void setTextViewFilterUrl(Context context, TextView textView, String text) {
        textView.setText(text);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
    }
}

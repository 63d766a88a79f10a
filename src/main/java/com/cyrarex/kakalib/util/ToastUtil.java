package com.cyrarex.kakalib.util;

import android.widget.Toast;

import com.cyrarex.kakalib.KaKaLibApplication;

/**
 * Shows a string resource as a toast.
 */
public class ToastUtil {

    public static void toastShortMsg(int resId) {
        Toast.makeText(KaKaLibApplication.getKakaLibApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void toastLongMsg(int resId) {
        Toast.makeText(KaKaLibApplication.getKakaLibApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }
}

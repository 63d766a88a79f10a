package com.cyrarex.kakalib;

import android.content.Context;

/**
 * Keeps the application context for the library's code that has no context of its own. The host
 * screen sets it before showing the scanner.
 */
public class KaKaLibApplication {

    private static Context kakaLibApplicationContext;

    public static void init(Context context) {
        kakaLibApplicationContext = context.getApplicationContext();
    }

    public static Context getKakaLibApplicationContext() {
        return kakaLibApplicationContext;
    }
}

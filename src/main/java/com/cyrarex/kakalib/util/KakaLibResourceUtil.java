package com.cyrarex.kakalib.util;

import android.content.Context;

/**
 * Finds the library's resources by name in the host app's package; the given id is used only when
 * no resource of that name and type exists.
 */
public class KakaLibResourceUtil {

    private static int getIdentifier(Context context, String name, String type, int fallbackId) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id != 0 ? id : fallbackId;
    }

    public static int getLayoutIdByName(Context context, String name, int fallbackId) {
        return getIdentifier(context, name, "layout", fallbackId);
    }

    public static int getIdByName(Context context, String name, int fallbackId) {
        return getIdentifier(context, name, "id", fallbackId);
    }

    public static int getDrawableIdByName(Context context, String name, int fallbackId) {
        return getIdentifier(context, name, "drawable", fallbackId);
    }

    public static int getStringIdByName(Context context, String name, int fallbackId) {
        return getIdentifier(context, name, "string", fallbackId);
    }

    public static int getAnimByName(Context context, String name, int fallbackId) {
        return getIdentifier(context, name, "anim", fallbackId);
    }

    /** Returns the colour value itself, ready for setTextColor. */
    public static int getColorByName(Context context, String name, int fallbackColor) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id != 0 ? context.getResources().getColor(id) : fallbackColor;
    }
}

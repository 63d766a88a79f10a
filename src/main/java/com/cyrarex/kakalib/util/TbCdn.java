package com.cyrarex.kakalib.util;

/**
 * Builds the URL of a picture at one of the sizes the image CDN serves.
 */
public class TbCdn {

    /** Square edge in pixels for each size type. */
    private static final int[] SIZES = {16, 24, 30, 40, 60, 80, 100, 120, 160, 170, 200, 250, 310};

    /** For example type 7 turns "a.jpg" into "a.jpg_120x120.jpg". */
    public static String appendingCdnType(String url, int type) {
        return url + "_" + SIZES[type] + "x" + SIZES[type] + ".jpg";
    }
}

package com.cyrarex.kakalib.util;

/**
 * Switches of the scan result handling.
 */
public class KaKaLibConfig {
    /** Check scanned http URLs with the server before offering them. */
    public static boolean needQRSafeCheckFromKakaServer = true;
    /** Show scanned plain text in a dialog; otherwise it goes to the host's callback. */
    public static boolean needQRTextDialog = true;
}

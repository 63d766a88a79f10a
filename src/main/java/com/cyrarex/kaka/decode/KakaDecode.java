package com.cyrarex.kaka.decode;

/**
 * Holds the kinds of codes a decode may look for.
 */
public class KakaDecode {
    public enum KaKaDecodeSupportType {
        KaKaDecodeSupportTypeQRCode,
        KaKaDecodeSupportTypeBarAndQRCode
    }
}

package com.cyrarex.kaka.decode;

/**
 * One decoded code: its text, its type (0 = 1D barcode, 1 = QR code) and its bounding box in
 * preview-frame pixels.
 */
public class DecodeResult {
    public String strCode;
    public int type;
    public int x;
    public int y;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "DecodeResult{strCode=" + strCode + ", type=" + type + ", x=" + x + ", y=" + y
                + ", width=" + width + ", height=" + height + "}";
    }
}

package com.cyrarex.kakalib.decode;

/**
 * Receives the steps of one decode on the main thread.
 */
public interface BarcodeDecodeCallback<T> {
    void decodeStart();

    void decodeSuccess(T result);

    void decodeFailed(Exception e);
}

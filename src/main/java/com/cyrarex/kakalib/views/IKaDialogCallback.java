package com.cyrarex.kakalib.views;

/**
 * Told when a KaDialogFragment is dismissed or cancelled.
 */
public interface IKaDialogCallback {
    void onDismiss();

    void onCancel();
}

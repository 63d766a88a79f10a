package com.cyrarex.kakalib.views;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the library's dialogs. A tap on the dialog's content goes to onClick, which hands it to
 * the listener set with setOnClickListener and closes the dialog; subclasses override onClick to
 * do otherwise. Cancel and dismiss are forwarded to the IKaDialogCallback.
 */
public class KaDialogFragment extends DialogFragment implements View.OnClickListener {

    private IKaDialogCallback kaCallback;
    private View.OnClickListener onClickListener;

    public void setKaCallback(IKaDialogCallback kaCallback) {
        this.kaCallback = kaCallback;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (kaCallback != null) {
            kaCallback.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (kaCallback != null) {
            kaCallback.onDismiss();
        }
    }
}

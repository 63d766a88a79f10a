/*
 * Shows a dialog with a label string followed by ": " and a code. The code is stored in the
 * arguments Bundle by newInstance and read back in onCreateView before the text view is filled.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

public class UgcWillUpdateDialog extends KaDialogFragment {

    private String mCode;

    /**
     * Accepts null; the code is kept in the arguments Bundle rather than a field, so it is read
     * again in onCreateView.
     */
    public static UgcWillUpdateDialog newInstance(String code) {

        UgcWillUpdateDialog f = new UgcWillUpdateDialog();

        Bundle args = new Bundle();

        args.putString("code", code);

        f.setArguments(args);

        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mCode = getArguments().getString("code");

        View v = inflater.inflate(
                KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_ugc_will_update",
                        R.layout.activity_main_cap), container, false);

        TextView tv = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "barCode",
                R.color.detail_level));
        // Builds "label: code"; a null code is appended by StringBuilder as the text "null".
        tv.setText(new StringBuilder(String.valueOf(getResources().getString(
                KakaLibResourceUtil.getStringIdByName(getActivity(), "ugc_bar",
                        io.vov.vitamio.R.dimen.actionbar_item_height)))).append(
                ": ").append(mCode).toString());

        return v;

    }
}

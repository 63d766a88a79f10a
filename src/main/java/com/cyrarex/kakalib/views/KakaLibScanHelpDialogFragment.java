/*
 * Shows a static help dialog inflated from a layout, with no data and no click action.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

public class KakaLibScanHelpDialogFragment extends KaDialogFragment {
    public static KakaLibScanHelpDialogFragment newInstance() {
    	KakaLibScanHelpDialogFragment f = new KakaLibScanHelpDialogFragment();
        // No arguments are set, so getArguments returns null; nothing in this class reads them.
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_scan_help_dialog", R.layout.bind_wasucloud), container, false);
    	return v;
    }
    /**
     * The base class's click handling is replaced with nothing.
     */
    @Override
    public void onClick(View v) {
    	
    }
}

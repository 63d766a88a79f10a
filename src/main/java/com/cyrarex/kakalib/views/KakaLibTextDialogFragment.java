/*
 * Shows a single message in a dialog, with an optional text color and size set through setters
 * before the view is built.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

public class KakaLibTextDialogFragment extends KaDialogFragment {
	/**
	 * Both styling values live only in fields, not in the arguments. They must therefore be set
	 * before onCreateView runs, and they are 0 again in a fragment the system re-creates.
	 */
	private int textColor;
	private int textSize;
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setTextSize(int text_size) {
		this.textSize = text_size;
	}
	
    public static KakaLibTextDialogFragment newInstance(String text) {
    	KakaLibTextDialogFragment f = new KakaLibTextDialogFragment();
        Bundle args = new Bundle();
        args.putString("Text", text);
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	String text = getArguments().getString("Text");
    	View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_one_text_msg_dialog", R.layout.album_category), container, false);
    	TextView textView = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "aaa", R.color.pay_success_state));
    	// 0 means no color was set; opaque ARGB colors are negative ints
    	if (textColor != 0) {
    		textView.setTextColor(textColor);
    	}
    	// A zero or negative size keeps the layout's own size. setTextSize(int) is read in sp, so
    	// 18 gives 18sp.
    	if (textSize >0) {
    		textView.setTextSize(textSize);
    	}
    	textView.setText(text);
    	
    	return v;
    }
}

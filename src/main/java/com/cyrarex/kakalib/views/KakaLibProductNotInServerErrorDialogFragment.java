/*
 * Shows an error dialog that names a product. newInstance stores the title and the product code in
 * the arguments Bundle, and onCreateView puts the title into the layout's title text view.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

public class KakaLibProductNotInServerErrorDialogFragment extends KaDialogFragment {
    public static KakaLibProductNotInServerErrorDialogFragment newInstance(String title,String productcode) {
    	KakaLibProductNotInServerErrorDialogFragment f = new KakaLibProductNotInServerErrorDialogFragment();
        Bundle args = new Bundle();
        // The keys "Title" and "productCode" must match the ones onCreateView reads. The arguments
        // are the only state passed in, and they survive the system re-creating the fragment.
        args.putString("Title", title);
        args.putString("productCode", productcode);
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	String title = getArguments().getString("Title");
    	View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_not_in_server_dialog", R.layout.album_video_show), container, false);
    	TextView textViewProductTitle = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductTitle", R.color.order_detail_go_rate));
    	textViewProductTitle.setText(title);
    	return v;
    }
}

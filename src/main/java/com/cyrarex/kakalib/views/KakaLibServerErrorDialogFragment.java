/*
 * Shows a server error for a product. The error text and the product code given to newInstance
 * appear in two text views. A search button hands off to
 * KakaLibCallTaoBaoClientUtil.goTaobaoClientSearchListActivity and then closes the dialog.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

public class KakaLibServerErrorDialogFragment extends KaDialogFragment {
    public static KakaLibServerErrorDialogFragment newInstance(String error,String productCode) {
    	KakaLibServerErrorDialogFragment f = new KakaLibServerErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("Error", error);
        args.putString("productCode", productCode);
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	String error = getArguments().getString("Error");
    	// Both values come from the arguments Bundle, so they survive the fragment being
    	// re-created. The keys must match the ones used in newInstance.
    	String productCode = getArguments().getString("productCode");
    	View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_server_error_dialog", R.layout.big_img), container, false);
    	TextView textViewProductErrorTitle = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductErrorTitle", R.color.player_title));
    	textViewProductErrorTitle.setText(error);
    	TextView textViewProductErrorBarcode = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "textViewProductErrorBarcode", R.color.bg_color));
    	textViewProductErrorBarcode.setText(productCode);
    	v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "buttonProductError2Search", R.color.contents_text)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second argument is null, so the product code shown above is not forwarded.
				// The dialog is dismissed right after the call.
				KakaLibCallTaoBaoClientUtil.goTaobaoClientSearchListActivity(getActivity(), null);
				KakaLibServerErrorDialogFragment.this.dismiss();
			}
		});
    	return v;
    }
    /**
     * The base class's click handling is replaced with nothing, so only the search button reacts.
     */
    @Override
    public void onClick(View v) {
    	
    }
}

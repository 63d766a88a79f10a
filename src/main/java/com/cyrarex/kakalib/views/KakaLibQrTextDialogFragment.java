/*
 * Shows the plain-text content of a scanned code with a copy-to-clipboard button. The text arrives
 * in the arguments Bundle under "text" and is kept in mText when the view is built. Both the
 * displayed content and the copied value come from that field.
 */
package com.cyrarex.kakalib.views;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;

import rca.rc.andriod.R;

public class KakaLibQrTextDialogFragment extends KaDialogFragment implements View.OnClickListener {
    private String mText;
    
    public static KakaLibQrTextDialogFragment newInstance(String text) {
    	KakaLibQrTextDialogFragment f = new KakaLibQrTextDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	mText = getArguments().getString("text");
    	View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_qr_text_result", R.layout.activity_main), container, false);
    	ImageView qrTypeImg = (ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_product_img", R.color.homepage_red));
    	qrTypeImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "text_icon", R.drawable.control_home_press));
    	TextView qrContent = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_content", R.color.mypase_text_color));
    	// The text is passed to KaKaLibUtils.setTextViewFilterUrl instead of a direct setText, so
    	// that helper decides what qrContent shows.
    	KaKaLibUtils.setTextViewFilterUrl(getActivity(), qrContent, mText);
        ImageButton qrTextCopy = (ImageButton) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_text_copy", R.color.mypase_text_address));
        qrTextCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the raw mText, not whatever the helper put into the TextView.
				cm.setText(mText);
				ToastUtil.toastShortMsg(KakaLibResourceUtil.getStringIdByName(getActivity(), "copyed",io.vov.vitamio.R.dimen.dip2pix));
			}
		});
    	return v;
    }
	/**
	 * Left empty, which replaces the base class's click handling and fulfils the
	 * View.OnClickListener the class declares.
	 */
	@Override
	public void onClick(View v) {
	}
}

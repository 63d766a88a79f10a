/*
 * Shows a scanned URL in a dialog along with a safety verdict that arrives later. onCreateView
 * reads the URL from the arguments, wires up the copy button and puts the dialog into a checking
 * state. The caller then passes the outcome to updateStatusUrlResult, which stops the spinner and
 * shows one of three verdicts. The view references kept in fields are what let these later calls
 * reach the layout, and onClick opens the URL in the browser.
 */
package com.cyrarex.kakalib.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.taobao.util.TaoLog;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.DBarcodeSafeResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.util.ToastUtil;

import rca.rc.andriod.R;

public class KakaLibQRUrlDialogFragment extends KaDialogFragment {
	/**
	 * Filled from the arguments in onCreateView; the copy button and onClick both read it from
	 * here.
	 */
	private String url;
	private TextView qrURlSafeStatusTextView;
	private ImageView qrUrlSafeStatusImageView;
	private ImageView qrUrlImg;
	private ImageView loadingImageView;

	public static KakaLibQRUrlDialogFragment newInstance(String url) {
		KakaLibQRUrlDialogFragment f = new KakaLibQRUrlDialogFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		url = getArguments().getString("url");
		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_dialog_qr_url_result", R.layout.activity_main_acr), container, false);
		qrUrlImg = (ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_url_icon", R.color.mypase_text_time));
		qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "text_icon", R.drawable.control_home_press));
		qrUrlSafeStatusImageView = (ImageView) v
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_url_icon_safe_status", R.color.mypase_comment));
		// The status icon stays hidden until a result that is not black arrives.
		qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
		loadingImageView = (ImageView) v 
				.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "loadingImageView", R.color.detail_name));
		TextView qrUrlTextView = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_content", R.color.mypase_text_color));
		qrUrlTextView.setText(url);
		qrUrlTextView.setTextColor(Color.BLUE);
		qrURlSafeStatusTextView = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "dailog_qr_url_status", R.color.setting_line));
		
		ImageButton qrTextCopy = (ImageButton) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "qr_text_copy", R.color.mypase_text_address));
		qrTextCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(url);
				ToastUtil.toastShortMsg(KakaLibResourceUtil.getStringIdByName(getActivity(), "copyed", io.vov.vitamio.R.dimen.dip2pix));
			}
		});

		// The dialog starts in the checking state, so the spinner keeps running until
		// updateStatusUrlResult is called.
		updateStatusChecking();

		return v;
	}
	
	@SuppressLint("ResourceAsColor")
	public void updateStatusChecking(){
		qrURlSafeStatusTextView.setText("正在检测网址是否安全");
		qrURlSafeStatusTextView.setTextColor(KakaLibResourceUtil.getColorByName(getActivity(), "kakalib_color_gray", R.raw.libarm));
		loadingImageView.setVisibility(View.VISIBLE);
		// This cast assumes the loading image holds an animation-list drawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();   
		animationDrawable.start();
		qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_url_web_icon", R.drawable.cloud_fav));
		qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
	}
	@SuppressLint("ResourceAsColor")
	public void updateStatusUrlResult(DBarcodeSafeResult dBarcodeSafeResult) {
		// The spinner is hidden and stopped before any branch, so every outcome below ends with
		// the loading animation off.
		loadingImageView.setVisibility(View.GONE);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();   
		animationDrawable.stop();
		if (dBarcodeSafeResult.isUrlBlack()) {
			qrURlSafeStatusTextView.setText("该网址是恶意网址，会带来安全风险，请不要访问。");
			qrURlSafeStatusTextView.setTextColor(Color.RED);
			qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_url_black_icon", R.drawable.cloud_album));
			// For a black URL, the red text is the only signal, so the status icon stays hidden.
			qrUrlSafeStatusImageView.setVisibility(View.INVISIBLE);
		} else {
			qrUrlImg.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_url_web_icon", R.drawable.cloud_fav));
			qrUrlSafeStatusImageView.setVisibility(View.VISIBLE);
			TaoLog.Logd("TAG", "getActivity() =="+ getActivity());
			qrURlSafeStatusTextView.setTextColor(KakaLibResourceUtil.getColorByName(getActivity(), "kakalib_color_gray", R.raw.libarm));
			if (dBarcodeSafeResult.isUrlWhite()) {
				qrURlSafeStatusTextView.setText("可信任安全网址");
				qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_url_white", R.drawable.cloud_recorder));
			} else {
				qrURlSafeStatusTextView.setText("非淘宝网址，请谨慎访问");
				qrUrlSafeStatusImageView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "kakalib_url_unknown", R.drawable.cloud_album_green));
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		// The base class's handling runs first, and then the URL is opened in the browser.
		super.onClick(v);
		//打开网址
    	KaKaLibUtils.openAnUrlByBrowser(getActivity(), url);
	}

}

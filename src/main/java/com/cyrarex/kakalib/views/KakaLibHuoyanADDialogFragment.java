/*
 * Shows a frameless, full-screen translucent dialog whose one button either opens an already
 * installed app or sends the user to a download page. onCreate sets the style and onCreateView
 * inflates the layout. onResume then picks the button's label and action from a fresh install
 * check, so the button is only set up once the fragment resumes. Both button actions end by
 * dismissing the dialog.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

public class KakaLibHuoyanADDialogFragment extends KaDialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run here, before the dialog is built, for the frameless translucent
		// theme to take effect.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_huoyan_ad_layout", R.layout.activity_setting), container, false);
		// Passing null still makes the background view clickable, so taps on it are consumed here
		// instead of reaching the views beneath.
		v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "relativeLayoutHuoyanADBg", R.color.detail_comment_bg)).setOnClickListener(null);
		return v;
	}
	
	@Override
	public void onResume() {
		//设置buttonDownHuoyan
		Button huoyanDownloadButton = (Button) getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "buttonDownloadHuoyan", R.color.post_to_weibo_qq));
		// This check runs on every resume, so coming back after the app was installed switches
		// both the label and the click action to opening it.
		final boolean isHuoyanInstalled = KaKaLibUtils.isAppInstalled(getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name", io.vov.vitamio.R.dimen.bottom_tab_padding_up)));
		if(isHuoyanInstalled){
			huoyanDownloadButton.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_huoyan_ad_open", 2131099668));
		} else {
			huoyanDownloadButton.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_huoyan_ad_download", 2131099669));
		}
		huoyanDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isHuoyanInstalled){
					KaKaLibUtils.openApp(getActivity(),getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_kaka_package_name", io.vov.vitamio.R.dimen.bottom_tab_padding_up)));
				} else {
					//从浏览器打开url
					KaKaLibUtils.openAnUrlByBrowser(getActivity(), getActivity().getString(KakaLibResourceUtil.getStringIdByName(getActivity(), "kakalib_url_huoyan_apk_download", io.vov.vitamio.R.dimen.bottom_tab_padding_drawable)));
				}
				KakaLibHuoyanADDialogFragment.this.dismiss();
			}
		});
		super.onResume();
	}
	
	
	
	
}

/*
 * Plays an opening animation in a frameless, full-screen translucent dialog and then closes it. A
 * caller creates it with newInstance and shows it. Once the view exists, the caller calls
 * startAnimAndDismisDialog, which clears the backdrop, animates three views at once and dismisses
 * the dialog when the icon's animation ends.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

public class KakaLibInitAnimDialogFragment extends KaDialogFragment {
    public static KakaLibInitAnimDialogFragment newInstance() {
    	KakaLibInitAnimDialogFragment f = new KakaLibInitAnimDialogFragment();
        Bundle args = new Bundle();
        // An empty Bundle keeps getArguments non-null even though nothing is stored in it.
        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_init_anim_dialog", R.layout.activity_singlepane_empty), container, false);
    	return v;
    }
    /**
     * Replaces the base class's click handling with no action.
     */
    @Override
    public void onClick(View v) {
    	
    }
    /**
     * Relies on getView, so it must only be called after onCreateView has returned; before that,
     * getView is null and the lookups throw NullPointerException.
     */
    public void startAnimAndDismisDialog(){
    	// Color 0 is fully transparent in ARGB, so the backdrop disappears while the views
    	// animate.
    	getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "rlAnimBg", R.color.post_play_time)).setBackgroundColor(0);
    	View downView = getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "viewInitDown", R.color.post_addpic));
    	View upView = getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageViewInitUp", R.color.post_rerecord));
    	Animation animation = AnimationUtils.loadAnimation(getActivity(), KakaLibResourceUtil.getAnimByName(getActivity(), "kakalib_anim_init_up", R.anim.pilot_fade_out1));
    	upView.startAnimation(animation);
    	Animation downAnimation = AnimationUtils.loadAnimation(getActivity(), KakaLibResourceUtil.getAnimByName(getActivity(), "kakalib_anim_init_down", R.anim.fade_out));
    	downView.startAnimation(downAnimation);
    	Animation iconAnimation = AnimationUtils.loadAnimation(getActivity(), KakaLibResourceUtil.getAnimByName(getActivity(), "kakalib_anim_init_icon", R.anim.pilot_fade_out));
    	View iconView = getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageViewInitIcon", R.color.post_choose_y));
    	iconView.startAnimation(iconAnimation);
    	// Only the icon animation drives the dismissal. If the up or down animations run longer,
    	// they are cut off when the dialog goes away.
    	iconAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				KakaLibInitAnimDialogFragment.this.dismiss();
			}
		});
    	
    }
}

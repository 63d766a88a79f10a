/*
 * Shows a loading dialog whose image plays a frame animation, started each time the fragment
 * resumes.
 */
package com.cyrarex.kakalib.views;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

public class KakaLibLoadingDialogFragment extends KaDialogFragment {
    public static KakaLibLoadingDialogFragment newInstance() {
    	KakaLibLoadingDialogFragment f = new KakaLibLoadingDialogFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        // The arguments are empty but still set, so getArguments is never null.
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_loading_progress", R.layout.actor_detail), container, false);
    	
    	return v;
    }

	@Override
	public void onResume() {
		ImageView imageView = (ImageView) getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "loadingImageView", R.color.detail_name));
		// The image in the layout must hold an animation-list drawable, or this cast throws
		// ClassCastException. Starting it in onResume works because getView is non-null once
		// onCreateView has run.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();   
		animationDrawable.start();
		super.onResume();
	}
}

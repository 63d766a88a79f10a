package com.cyrarex.kakalib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

/**
 * Top bar of the library's screens with a back button at its left.
 */
public class KakaTopNavView extends FrameLayout {

    private final ImageButton leftButton;

    public KakaTopNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftButton = new ImageButton(context);
        leftButton.setImageResource(KakaLibResourceUtil.getDrawableIdByName(context, "actionbar_back_indicator",
                R.drawable.actionbar_back_indicator));
        leftButton.setBackgroundColor(0);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }
}

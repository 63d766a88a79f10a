/*
 * Shows a scan bar that sweeps across this frame without end. The constructor inflates the layout
 * into this view and finds the bar image. Each layout pass calls startScanAnimation, which builds
 * and starts the sweep only the first time, using the height measured at that point.
 * endScanAnimation stops the bar's animation.
 */
package com.cyrarex.kakalib.views;

import android.content.Context;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

/**
 * 二维码扫描的页面
 * 
 * 
 */
public class KakaLibBarCodeScanView extends FrameLayout {

	private final static String TAG = "KakaLibBarCodeScanView";
	private ImageView mScanBar;
	private Animation scanAnimationBegin;

	public KakaLibBarCodeScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TaoLog.Logi(TAG, "KakaLibBarCodeScanView init");
		LayoutInflater flater = LayoutInflater.from(context);
		View view = flater.inflate(KakaLibResourceUtil.
		        getLayoutIdByName( context, "kakalib_barscanview", 
		                R.layout.acr_re), this);

		mScanBar = (ImageView) view.findViewById(KakaLibResourceUtil.
		        getIdByName(context, "bar_scan_net", R.color.whiteAlph));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		TaoLog.Logi(TAG, "onLayout");
		super.onLayout(changed, left, top, right, bottom);
		startScanAnimation();
	}

	public void startScanAnimation() {
		TaoLog.Logi(TAG, "startScanAnimation");
		if (null == scanAnimationBegin) {

			// The bar moves from one view height above to one height below, so it crosses the
			// whole view every 1.5 s and then repeats. Because the sweep is built once, a later
			// size change keeps the first height.
			scanAnimationBegin = new TranslateAnimation(0, 0,
					-getMeasuredHeight(), getMeasuredHeight());

			scanAnimationBegin.setDuration(1500);
			scanAnimationBegin.setFillAfter(true);
			scanAnimationBegin.setRepeatCount(Animation.INFINITE);
			scanAnimationBegin
					.setInterpolator(new AccelerateDecelerateInterpolator());
			mScanBar.startAnimation(scanAnimationBegin);
		}
	}

	public void endScanAnimation() {
		TaoLog.Logi(TAG, "endScanAnimation");
		// scanAnimationBegin stays set after this, so later layout passes do not start the sweep
		// again.
		if (null != mScanBar)
			mScanBar.clearAnimation();
	}

}

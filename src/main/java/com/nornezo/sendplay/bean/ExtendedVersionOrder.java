package com.nornezo.sendplay.bean;

import android.content.Context;

import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.parse.AssetBean;

/**
 * 订购上报: the same fields as ExtendedVersionPlay.
 */
public class ExtendedVersionOrder extends ExtendedVersionPlay {

	public ExtendedVersionOrder(Context context, int consume, String price, AssetBean asset,
			Column column, String mnc) {
		super(context, consume, price, asset, column, mnc);
	}
}

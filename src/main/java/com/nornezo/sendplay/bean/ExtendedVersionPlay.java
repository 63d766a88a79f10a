package com.nornezo.sendplay.bean;

import android.content.Context;

import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.parse.AssetBean;

/**
 * 播放上报: the ExtendedVersionQuit fields plus the consume type, price, content and column;
 * MNC is the one passed in.
 */
public class ExtendedVersionPlay extends ExtendedVersionQuit {

	public String ConsumeType = "";
	public String Price = "";
	public String ContentId = "";
	public String ContentName = "";
	public String ColumnName = "";

	public ExtendedVersionPlay(Context context, int consume, String price, AssetBean asset,
			Column column, String mnc) {
		super(context);
		setMNC(mnc);
		ConsumeType = String.valueOf(consume);
		Price = price == null ? "" : price;
		if (asset != null) {
			ContentId = asset.getAsset_id() == null ? "" : asset.getAsset_id();
			ContentName = asset.getAsset_name() == null ? "" : asset.getAsset_name();
		}
		if (column != null && column.getColumn_name() != null) {
			ColumnName = column.getColumn_name();
		}
	}
}

/*
 * Builds a vertical list of rows, one per VodDO, and opens a detail panel when a row is tapped.
 * init inflates a row layout for each item, fills in the name and description, hides the favorite
 * icon and count, and hands the first album's thumbnail to the shared ImageMgr for loading.
 */
package rca.rc.android.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.util.MyLog;

public class RelativeOpus extends LinearLayout{
	private ImageMgr mImageMgr = null;
	private List<VodDO> vodList = null;
	private LayoutInflater mInflater = null;
	public RelativeOpus(Context context) {
		super(context);
	}
	public RelativeOpus(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		MyLog.Loge("RelativeOpus 2", "");
	}
	
	/**
	 * Null or empty input returns before removeAllViews, so rows from an earlier call stay; each
	 * VodDO needs at least one album, since albums.get(0) is read.
	 */
	public void init(List<VodDO> vods,ImageMgr imgMgr,LayoutInflater inflater){
		if(vods == null || vods.size() <= 0)return;
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		mImageMgr = imgMgr;
		vodList = vods;
		mInflater = inflater;
		int len = vods.size();
		for(int i=0;i<len;i++){
			RelativeLayout convertView = (RelativeLayout) mInflater.inflate(R.layout.dibble_item, null);
			ImageView dibble_pic = (ImageView) convertView.findViewById(R.id.dibble_item_pic);
			ImageView fav_icon = (ImageView) convertView.findViewById(R.id.dibble_item_fav_pic);
			TextView fav_num = (TextView) convertView.findViewById(R.id.dibble_item_fav_num);
			fav_icon.setVisibility(View.INVISIBLE);
			fav_num.setVisibility(View.INVISIBLE);
			TextView desc = (TextView) convertView.findViewById(R.id.dibble_item_desc);
			TextView name = (TextView) convertView.findViewById(R.id.dibble_item_name);
			// The placeholder background stays until the thumbnail loads, and downloadImage is
			// started once for each row.
			dibble_pic.setBackgroundResource(R.drawable.rainbow_dibble);
			mImageMgr.setImageNode("http://media.example/"+vodList.get(i).albums.get(0).thumb_url,dibble_pic);
			mImageMgr.downloadImage();
			name.setText(vodList.get(i).name);
			desc.setText(vodList.get(i).description);
			// The tag holds the list position so the click handler can find the matching VodDO.
			convertView.setTag(i);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Panel 7 receives the video id as schedule_id and the whole VodDO, which must
					// be Serializable for the cast to succeed.
					Bundle bd = new Bundle();
					bd.putString("schedule_id", vodList.get((Integer)v.getTag()).id+"");
					bd.putSerializable("dibble_detail", (Serializable) vodList.get((Integer)v.getTag()));
					PanelManage.getInstance().PushView(7, bd);
				}
			});
			addView(convertView);
		}
	}
}

/*
 * Builds a horizontal row of cover images, one for each item in a list, and starts their downloads
 * through a shared image manager. init clears the row and stores the list and the manager. When
 * the list is non-empty, init sizes each cover from the screen width and calls drawImageView,
 * which creates one clickable image view per item. downloadImg and recycle later walk the same
 * list by index and assume that child i of the layout belongs to item i, so init must have built
 * the row first.
 */
package rca.rc.android.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class MyImagePageLayout extends LinearLayout {
	private ImageMgr  mImageMgr = null;
	
	private List<VodDO> mActors = null;
	
	private int singleWidth = 0;

	public MyImagePageLayout(Context context) {
		super(context);
		MyLog.Loge("ActorsLayout 1", "");
	}

	public MyImagePageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyLog.Loge("ActorsLayout 2", "");
		
	}
	
	public void init(Context context, List<VodDO> actors ,ImageMgr imageMgr) {
		removeAllViews();
		mImageMgr = imageMgr;
		mActors = actors;
		if (mActors == null || mActors.size() <= 0) {
			return;
		}
		// Each cover spans the screen width less 30 dp. For example, a 1080 px screen at density 3
		// gives 1080-90=990 px wide and 990*6/11=540 px tall.
		singleWidth = Constants.screen_width - Tools.dip2px(context, 30);
		setOrientation(LinearLayout.HORIZONTAL);
		// covers are laid out with a fixed 11:6 aspect ratio
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		singleWidth, singleWidth*6/11);
	
		// Only items after the first get this 5 dp left margin; drawImageView gives the first item
		// its own params with no margin.
		lp.leftMargin = Tools.dip2px(context, 5);
		drawImageView(context, mActors , lp);
	}
	
	
	/**
	 * Queues every cover again for the child at the same index; items with a null or empty
	 * coverPoster are skipped.
	 */
	public void downloadImg() {
		if (mActors == null) {
			return;
		}
		int ct = mActors.size();
		for (int i=0 ; i<ct ;i++) {
			VodDO act = mActors.get(i);
			if (act != null && act.coverPoster != null && !act.coverPoster.equals("")) {
				mImageMgr.setImageNode("http://images.example/"+act.coverPoster, getChildAt(i));
				mImageMgr.downloadImage();
			}
		}
	}
	
	public void recycle() {
		if (mActors == null) {
			return;
		}
		int ct = mActors.size();
		for (int i=0;i<ct;i++) {
			// Relies on init having added one MyImageView per item, so the child count matches the
			// list size.
			MyImageView iv = (MyImageView)getChildAt(i);
			// Detaches the bitmap from the view before recycling it, so the view does not keep
			// drawing a recycled bitmap.
			iv.setImageBitmap(null);
			
			if (iv.bitmap != null && !iv.bitmap.isRecycled()) {
				iv.bitmap.recycle();
				iv.bitmap = null;
			}
		}
	}
	
	
	
	public void drawImageView(Context context ,final List<VodDO> acts ,
			LinearLayout.LayoutParams lp) {
		if (mActors == null) {
			return;
		}
		int count = acts.size();
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				singleWidth, singleWidth*6/11);
		for (int i=0 ; i < count ;i++) {
			if (mActors == null) {
				MyLog.Loge("没有图片", "no pictures");
				continue;
			}
			// Reads from mActors rather than the acts parameter; init passes the same list for
			// both.
			final VodDO act = mActors.get(i);
			MyImageView iv = new MyImageView(context);
			iv.setBackgroundResource(R.drawable.rainbow_cover);
			// A tap logs an analytics event with two libraries, then pushes a detail panel with
			// the item's id as a string and the item itself.
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MyApplication.context, "dianbo_list_tj_haibao");
					Lotuseed.onEvent("dianbo_list_tj_haibao");
					Bundle bd = new Bundle();
					bd.putString("schedule_id", ""+act.id);
					bd.putSerializable("dibble_detail", act);
					PanelManage.getInstance().PushView(7,
							bd);
				}
			});
			if (i==0) {
				iv.setLayoutParams(lp1);
			}else{
				iv.setLayoutParams(lp);
			}
			addView(iv);
			if (act != null && act.coverPoster != null && !act.coverPoster.equals("")) {
				// Only items with a non-empty cover name are tagged and queued for download; the
				// others keep the rainbow_cover background.
				iv.setTag("cover_new");
				mImageMgr.setImageNode("http://images.example/"+act.coverPoster, iv);
				mImageMgr.downloadImage();
			}
		}
	}

	public void destroy() {
		// Only asks the runtime for a garbage collection; nothing held by this layout is cleared
		// here.
		System.gc();
	}
	@Override
	protected void finalize() throws Throwable {
		MyLog.Loge(getClass().toString(), "finalize");
		super.finalize();
	}
	
	
}

/*
 * Lays out every actor that has a non-null avatar as a 77x110dp tile in a horizontal row. Each
 * tile stacks the photo, a name backdrop and the name, and tapping the photo pushes panel 8 with
 * the actor in a Bundle. Avatar downloads go through the shared ImageMgr, and each URL is recorded
 * in Constants.imgUrls.
 */
package rca.rc.android.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ActorDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class ActorsLayout extends LinearLayout{

	private ImageMgr mImageMgr = null;
	private List<ActorDO> mActors = null;
	
	public ActorsLayout(Context context) {
		super(context);
		MyLog.Loge("ActorsLayout 1", "");
	}
	
	public ActorsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyLog.Loge("ActorsLayout 2", "");
	}
	
	/**
	 * Removes the old tiles first, so calling it again rebuilds the row; a null or empty list
	 * leaves it empty.
	 */
	public void init(Context context, List<ActorDO> actors, ImageMgr imageMgr) {
		removeAllViews();
		mImageMgr = imageMgr;
		mActors = actors;
		if (mActors != null && mActors.size() > 0) {
			int singleWidth = Tools.dip2px(context, 77);
			setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(singleWidth, 
					Tools.dip2px(context, 110));
			lp.leftMargin = Tools.dip2px(context, 5);
			drawImageView(context, mActors, lp);
		}
	}
	
	/**
	 * The count comes from acts while items are read from mActors; init passes the same list as
	 * both.
	 */
	public void drawImageView(final Context context, final List<ActorDO> acts, final LinearLayout.LayoutParams lp) {
		if (mActors != null) {
			int count = acts.size();
			// The name label is 75dp wide and wraps its content in height (-2), sitting at the
			// parent's bottom with a 2 * density margin on the bottom and left.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(Tools.dip2px(context, 75), -2);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.bottomMargin = (int) (2 * Constants.density);
			rl.leftMargin = (int) (2 * Constants.density);
			
			RelativeLayout.LayoutParams imgrl = new RelativeLayout.LayoutParams(
					-1, -1);
			
			RelativeLayout.LayoutParams namebg = new RelativeLayout.LayoutParams(
					-1, -2);
			namebg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			for (int i = 0; i < count; i++) {
				// Actors with a null avatar get no tile at all and are only logged; an empty
				// avatar string still gets a tile, just no download.
				if (mActors.get(i).avatar != null) {
				final ActorDO act = mActors.get(i);
				RelativeLayout rela = new RelativeLayout(context);
				ImageView bg = new ImageView(context);
				bg.setLayoutParams(namebg);
				bg.setBackgroundResource(R.drawable.actor_name_bg);
				TextView name = new TextView(context);
				name.setText(act.name);
				name.setSingleLine(true);
				name.setEllipsize(TextUtils.TruncateAt.END);
				name.setTextColor(Color.WHITE);
				// setTextSize(float) uses sp units, so the label's size grows with screen density.
				name.setTextSize(6 * Constants.density);
				name.setLayoutParams(rl);
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(R.drawable.rainbow_dibble);
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bd = new Bundle();
						// The panel reads the actor under the key actor_detail, so ActorDO must be
						// Serializable.
						bd.putSerializable("actor_detail", act);
						PanelManage.getInstance().PushView(8, bd);
					}
				});
				iv.setLayoutParams(imgrl);
				// Children are added in drawing order, so the name lies over its backdrop, which
				// lies over the photo.
				rela.addView(iv);
				rela.addView(bg);
				rela.addView(name);
				rela.setLayoutParams(lp);
				addView(rela);
				if (act != null && act.avatar != null && !act.avatar.equals("")) {
					// Creates the shared URL map if it does not exist yet, before recording this
					// avatar.
					if (Constants.imgUrls == null) {
						Constants.imgUrls = new HashMap<>();
					}
					Constants.imgUrls.put(new String(act.avatar), "1");
					mImageMgr.setImageNode(act.avatar, iv);
					mImageMgr.downloadImage();
				}
				} else {
					MyLog.Loge("没有图片", "no pictures");
				}
			}
		}
	}
	
	public void destroy() {
		System.gc();
	}
	
	@Override
	protected void finalize() throws Throwable {
		MyLog.Loge(getClass().toString(), "finalize");
		super.finalize();
	}

}

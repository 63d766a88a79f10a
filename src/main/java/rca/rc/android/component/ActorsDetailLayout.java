/*
 * Builds a horizontal strip of square actor thumbnails, as many as fit the screen width, followed
 * by a small dark button. Each thumbnail with a URL is queued on the shared ImageMgr and recorded
 * in Constants.imgUrls. Tapping the button hands the full picture list over through Constants.data
 * and pushes panel 6. isFetching blocks repeat taps until a caller resets it with setFetching.
 */
package rca.rc.android.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.Picture;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class ActorsDetailLayout extends LinearLayout{

	private ImageMgr mImageMgr = null;
	private List<Picture> pics = null;
	private HashMap<String, Object> map = null;
	/**
	 * Set true on the first button tap and cleared only through setFetching(false).
	 */
	private boolean isFetching = false;
	
	public ActorsDetailLayout(Context context) {
		super(context);
		MyLog.Loge("ActorsLayout 1", "");
	}
	
	public ActorsDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyLog.Loge("ActorsLayout 2", "");
	}
	
	public void setFetching(boolean fatch) {
		isFetching = fatch;
	}
	
	/**
	 * Clears any previous strip first, so calling init again replaces the thumbnails instead of
	 * adding to them; a null or empty list leaves the layout empty.
	 */
	public void init(Context context, List<Picture> pic, ImageMgr imageMgr) {
		removeAllViews();
		mImageMgr = imageMgr;
		pics = pic;
		if (pics != null && pics.size() > 0) {
			int singleWidth = Tools.dip2px(context, 55);
			// Width left for thumbnails; e.g. with screen_width 720, 25 * density as 50, 35dp as
			// 70px and 55dp as 110px, restWidth is 600 and count is 600 / 110 = 5.
			int restWidth = (int) (Constants.screen_width - 25 * Constants.density - Tools.dip2px(context, 35));
			int count = restWidth / singleWidth;
			// Caps count at the number of pictures, which drawImageView relies on when it indexes
			// pics.
			if (pics.size() <= count)
				count = pics.size();
			
			setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(singleWidth, singleWidth);
			lp.leftMargin = Tools.dip2px(context, 5);
			drawImageView(context, count, lp);
			
			// The trailing button is 30dp wide with a 5dp left margin, which adds up to the 35dp
			// held back in restWidth.
			LinearLayout fr = new LinearLayout(context);
			LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams(Tools.dip2px(context, 30), 
					Tools.dip2px(context, 55));
			lll.leftMargin = Tools.dip2px(context, 5);
			lll.gravity = Gravity.CENTER;
			fr.setBackgroundColor(Color.parseColor("#222222"));
			fr.setLayoutParams(lll);
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.actor_to_water);
			fr.addView(iv);
			fr.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!isFetching) {
						isFetching = true;
						Constants.data = pics;
						PanelManage.getInstance().PushView(6, null);
					}
				}
			});
			addView(fr);
		}
	}
	
	/**
	 * count must not exceed pics.size(), or pics.get(i) throws; init ensures this. Each call
	 * builds a new map keyed "0", "1" and so on.
	 */
	public void drawImageView(final Context context, int count, LinearLayout.LayoutParams lp) {
		if (pics != null) {
			map = new HashMap<String, Object>();
			for (int i = 0; i < count; i++) {
				ImageView iv = new ImageView(context);
				iv.setBackgroundColor(Color.GRAY);
				iv.setLayoutParams(lp);
				map.put(""+i, iv);
				addView(iv);
				if (pics.get(i).me_url != null && !pics.get(i).me_url.equals("")) {
					// Records the URL in the shared Constants.imgUrls before queuing the download.
					Constants.imgUrls.put(new String(pics.get(i).me_url), "1");
					mImageMgr.setImageNode(pics.get(i).me_url, iv);
					mImageMgr.downloadImage();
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

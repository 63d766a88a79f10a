/*
 * Builds a horizontal strip of VOD tiles, each a RelativeLayout holding a poster MyImageView with
 * a single-line name at its bottom, and queues poster downloads only for tiles near the scroll
 * position. init clears the strip, stores the list and ImageMgr, then calls drawImageView. setPos,
 * called from MyHorizontalScrollView.downloadImg, moves the window used by later draws.
 * setImageViewNull and recycle expect child i to be the RelativeLayout for item i with its
 * MyImageView first, as drawImageView adds them. Tapping a poster logs two analytics events and
 * pushes panel 7 with the item.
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

public class DibbleDetailAllLayout extends LinearLayout {

	private ImageMgr mImageMgr = null;
	
	private List<VodDO> mActors = null;
	
	private int singleWidth = 0;
	
	private int currentPos = 0;
	
	public DibbleDetailAllLayout(Context c,AttributeSet set){
		super(c,set);
		
		MyLog.Loge("ActorsLayout 2", "");
		
	}
	
	public DibbleDetailAllLayout(Context c){
		super(c);
		
		MyLog.Loge("ActorsLayout 1", "");
	}
	
	public void init(final Context context,List<VodDO> actors,ImageMgr imageMgr){
		
		this.removeAllViews();
		
		mImageMgr = imageMgr;
		mActors = actors;
		
		// An empty or null list leaves the strip empty, with the old tiles already removed.
		if(mActors == null || mActors.size() <= 0){
			return;
		}
		
		singleWidth = Tools.dip2px(context, 80);//80dip 为每个textview的宽度
		
		setOrientation(HORIZONTAL);
		
		drawImageView(context,mActors);
		
	}
	
	public void setImageViewNull(){
		if(mActors != null){
			int ct = mActors.size();
			
			for(int i=0;i<ct;i++){
				
				RelativeLayout rela = (RelativeLayout)getChildAt(i);
				
				MyImageView iv = (MyImageView)rela.getChildAt(0);
				iv.setImageBitmap(null);
				
			}
		}
	}
	
	public void recycle(){
		if(mActors != null){
			int ct = mActors.size();
			
			for(int i=0;i<ct;i++){
				
				RelativeLayout rela = (RelativeLayout)getChildAt(i);
				
				MyImageView iv = (MyImageView)rela.getChildAt(0);
				iv.setImageBitmap(null);
				
				// The bitmap is recycled only once, and the field is cleared so a later call skips
				// it.
				if(iv.bitmap != null && !iv.bitmap.isRecycled()){
					
					iv.bitmap.recycle();
					iv.bitmap = null;
				}
				
			}
		}
	}
	
	public void setPos(int pos){
		
		MyLog.Loge("当前位置", "当前位置" + pos);
		
		currentPos = pos;
		
		// Negative scroll offsets clamp to the first tile.
		if(currentPos < 0){
			
			currentPos = 0;
		}
	}
	
	public void drawImageView(final Context context,List<VodDO> acts){
		
		
		if(mActors != null){
			
			// Posters are 80dp by 120dp; the first one gets a 20dp left margin.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(singleWidth, Tools.dip2px(context, 120));
			
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(singleWidth, Tools.dip2px(context, 120));
			
			lp1.leftMargin = Tools.dip2px(context, 20);
			
			int count = acts.size();
			
			// The visible window assumes an 85dp step per tile. With density 2 the step is 170
			// pixels, so currentPos 400 gives index 2, a 1080 pixel screen gives size 7, and leng
			// is the smaller of index plus size (9) and count.
			int index = currentPos / Tools.dip2px(MyApplication.context, 85);
			
			
			int size = (Constants.screen_width / Tools.dip2px(MyApplication.context, 85)) + 1;
			
			int leng = 0;
			if(index + size > count){
				
				leng = count;
			}else{
				
				leng = index + size;
			}
			
			// Tile containers are 140dp tall and 85dp wide in the middle, 105dp wide for the first
			// and 100dp wide for the last, leaving room at the ends of the strip.
			final RelativeLayout.LayoutParams relarl = new RelativeLayout.LayoutParams(singleWidth +Tools.dip2px( context, 5), Tools.dip2px(context, 140));

			final RelativeLayout.LayoutParams relar2 = new RelativeLayout.LayoutParams(singleWidth +Tools.dip2px(context, 25), Tools.dip2px(context, 140));

			final RelativeLayout.LayoutParams relar3 = new RelativeLayout.LayoutParams(singleWidth + Tools.dip2px(context, 20), Tools.dip2px(context, 140));
			
			
			RelativeLayout.LayoutParams namerl = new RelativeLayout.LayoutParams(singleWidth, LayoutParams.WRAP_CONTENT);
			
			namerl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			RelativeLayout.LayoutParams namer2 = new RelativeLayout.LayoutParams(singleWidth, LayoutParams.WRAP_CONTENT);
			
			namer2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			namer2.leftMargin = Tools.dip2px(context, 20);
			
			// The item count comes from acts while items are read from mActors; init passes the
			// same list for both.
			for(int i = 0 ; i < count ; i ++){
				
				if(mActors != null){
					
					final VodDO act = mActors.get(i);
					RelativeLayout rela = new RelativeLayout(context);
					
					TextView name = new TextView(context);
					name.setText(act.name);
					name.setSingleLine(true);
					name.setEllipsize(TextUtils.TruncateAt.END);
					name.setTextColor(Color.parseColor("#94a4ae"));
					
					// The first caption gets the same 20dp left margin as the first poster, so the
					// two stay aligned.
					if(i == 0){
						
						name.setLayoutParams(namer2);
					}
					else{
						name.setLayoutParams(namerl);
					}
					
					MyImageView iv = new MyImageView(context);
					
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// A placeholder drawable shows until a download replaces it.
					iv.setImageResource(R.drawable.rainbow_dibble);
					
					iv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							MobclickAgent.onEvent(MyApplication.context, "dianbo_list_tj_list");
							Lotuseed.onEvent("dianbo_list_tj_list");
							Bundle bd = new Bundle();
							// The receiver gets the id as a string under schedule_id and the whole
							// item under dibble_detail.
							bd.putString("schedule_id", act.id+"");
							bd.putSerializable("dibble_detail", act);
							
							PanelManage.getInstance().PushView(7, bd);
						}
					});
					
					
					// A one-item list takes this branch, so its single tile gets the first-tile
					// sizes.
					if(i == 0){
						
						iv.setLayoutParams(lp1);
						rela.setLayoutParams(relar2);
					}
					else if(i == count - 1){
						
						iv.setLayoutParams(lp);
						rela.setLayoutParams(relar3);
					
					}
					else{
						iv.setLayoutParams(lp);
						rela.setLayoutParams(relarl);
					}
					
					rela.addView(iv);
					
					rela.addView(name);
					
					this.addView(rela);
					
					
					if(i>= index && i < leng ){//只加载当前可见范围内的图片
						// The poster URL wins, and the literal string "null" counts as missing.
						// The fallback is the first album thumbnail, prefixed with the content
						// host. Tiles with neither keep the placeholder.
						if(act != null && act.poster != null && !act.poster.equals("") && !act.poster.equals("null")){
							
							iv.setTag("dibble_new");
							mImageMgr.setImageNode(act.poster, iv);
							mImageMgr.downloadImage();
						}
						else if(act != null && act.albums != null && !act.albums.isEmpty() && !act.albums.get(0).thumb_url.equals("") && !act.albums.get(0).thumb_url.equals("null")){
							
							iv.setTag("dibble_new");
							mImageMgr.setImageNode("http://content.example/"+ act.albums.get(0).thumb_url, iv);
							mImageMgr.downloadImage();
						}
					}
				}
				else{
					MyLog.Loge("没有图片", "no pictures");
					continue;
				}

			}
		}
		
		
	}
	
	public void destroy(){
		
		
		// Only asks the runtime for a garbage collection; nothing is released here.
		System.gc();
	}
	
	protected void finalize() throws Throwable
	{
		MyLog.Loge(this.getClass().toString(), "finalize");
		super.finalize();
	}
}

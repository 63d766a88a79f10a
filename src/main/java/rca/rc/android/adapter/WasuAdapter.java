/*
 * Shows a list whose row 0 is a horizontal gallery of categories from Constants.wasuColumn and
 * whose later rows show one AssetBean each, so the count is always the asset count plus one.
 * Tapping a gallery item fetches that category's assets on a background thread and posts them to
 * the shared Handler. Tapping a row's picture area resolves its play address on another thread and
 * posts the result to the same Handler. Row images download at bind time until setScrolling is
 * called; after that, the caller drives loading through downloadImg, which reads the
 * list-index-to-ImageView map that getView fills.
 */
package rca.rc.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;
import com.nornezo.platform.bean.Column;
import com.nornezo.platform.bean.parse.AssetBean;
import com.nornezo.platform.bean.parse.ShowBean;
import com.nornezo.platform.httpconnect.WasuWebUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import rca.rc.andriod.DibbleActivity;
import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

/** 
 * <p>
 * 文件名称：WasuAdapter.java 
 * </p> 
 */
public class WasuAdapter extends BaseAdapter{
	/**
	 * One more than the asset count, because row 0 is the gallery; a null list still gives the
	 * single gallery row.
	 */
	private int size = 0;
	private LayoutInflater mInflater = null;
	private ImageMgr mImageMgr = null;
	private List<AssetBean> mList = null;
	private Context cont = null;
	private Handler hand = null;
	/**
	 * Maps a list index (row position - 1) to the ImageView most recently bound for that asset;
	 * getView fills it and downloadImg reads it.
	 */
	private HashMap<Integer, ImageView> map = null;
	/**
	 * While true, getView starts each row's image download as the row is bound; setScrolling
	 * clears it and nothing here sets it back.
	 */
	private boolean initial = true;
	/**
	 * Sentinel tag on the gallery row, so getView can tell that view apart and never treat it as
	 * an asset row holder.
	 */
	private Object first = null;
	private WasuGalleryAdapter galleryAdapter = null;
	public WasuAdapter(LayoutInflater inflater, Handler handler, List<AssetBean> list, ImageMgr imageMgr, Context context) {
		mInflater = inflater;
		mList = list;
		mImageMgr = imageMgr;
		if( mList != null) {
			size = list.size() + 1;
		}else{
			size = 1;
		}
		cont = context;
		hand = handler;
		map = new HashMap<Integer, ImageView>();
		first = new Object();
	}
	
	public void setScrolling() {
		initial = false;
	}
	
	/**
	 * Downloads images for list indices from two before fst up to lst - 1, with the start clamped
	 * at 0; e.g. fst 5 and lst 9 cover indices 3 to 8. An index is skipped unless it is below both
	 * the list size and the map size and its asset has a non-empty image URL.
	 */
	public void downloadImg(int fst, int lst) {
		int i = fst - 2;
		if (i < 0) {
			i = 0;
		}
		if (mList != null) {
			for(; i < lst; i++) {
				if (i < mList.size() && i < map.size()) {
					if (mList.get(i).getAsset_imgurl() != null && !mList.get(i).getAsset_imgurl().equals("")) {
						mImageMgr.setImageNode(mList.get(i).getAsset_imgurl(), map.get(i));
						mImageMgr.downloadImage();
					}
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return size;
	}
	
	/**
	 * Only recomputes size; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setData(List<AssetBean> list) {
		mList = list;
		if( mList != null) {
			size = list.size() + 1;
		}else{
			size = 1;
		}
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Has no effect until row 0 has been drawn once, because the gallery adapter is created only
	 * there.
	 */
	public void setIndex(int ind, String name) {
		if (galleryAdapter != null) {
			galleryAdapter.setIndex(ind);
			galleryAdapter.setSelectedName(name);
			galleryAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The gallery row is inflated fresh on every call, whatever convertView holds.
		if (position == 0) {
			convertView = mInflater.inflate(R.layout.vods_gallery, null);
        	// Created once and then kept, so the selected index and name survive each re-inflation
        	// of row 0.
        	if(galleryAdapter==null){
        		galleryAdapter = new WasuGalleryAdapter(MyApplication.context, Constants.wasuColumn.getColumns(), hand);
        	}
        	((Gallery)convertView).setAdapter(galleryAdapter);
        	((Gallery)convertView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	MobclickAgent.onEvent(MyApplication.context, "dianbo_secondary_category");
            		Lotuseed.onEvent("dianbo_secondary_category");
            		// Shows progress, then loads the chosen category's assets off the main thread;
            		// the handler gets the list in obj with what 145611 and the category position
            		// in arg1.
            		MyProgressDialog.display(cont);
            		DibbleActivity.isWasuRefresh = true;
            		final int pos = position;
            		(new Thread(new Runnable() {
						
						@Override
						public void run() {
							ShowBean bean = Constants.wasuColumn.getAssetList((Column) Constants.wasuColumn.getColumns().get(pos));
							List<AssetBean> ab = bean.getAssets();
							Message msg = Message.obtain();
							msg.what = 145611;
							msg.obj = ab;
							msg.arg1 = pos;
							hand.sendMessage(msg);
						}
					})).start();
					
					// Reads the label from the clicked item's first child, so the gallery item
					// layout must be a LinearLayout whose first child is a TextView.
					String selectedName = "";
	            	LinearLayout layout = (LinearLayout) view;     
	            	TextView tv = (TextView) layout.getChildAt(0);
	            	selectedName = tv.getText().toString();
	            	galleryAdapter.setSelectedName(selectedName);
	            	galleryAdapter.setIndex(pos);
				}
			});
        	
        	((Gallery)convertView).setSelection(galleryAdapter.getIndex(), true);
        	galleryAdapter.notifyDataSetChanged();
        	// Marks the gallery view so that, if it is handed back as convertView for an asset
        	// row, the else branch inflates a new row instead of casting this tag to ViewHolder.
        	convertView.setTag(first);
		} else {
			ViewHolder viewHolder;
	        // A view tagged with first came from row 0 and carries no ViewHolder, so it cannot be
	        // reused here.
	        if (convertView == null || convertView.getTag() == first) {
	            viewHolder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.wasu_column_item, null);
	            viewHolder.name = (TextView) convertView.findViewById(R.id.wasu_column_name);
	            viewHolder.time = (TextView) convertView.findViewById(R.id.wasu_column_show_time);
	            viewHolder.icon = (ImageView) convertView.findViewById(R.id.wasu_column_playicon);
	            viewHolder.pic = (ImageView) convertView.findViewById(R.id.wasu_column_pic);
	            viewHolder.playLy = (RelativeLayout) convertView.findViewById(R.id.wasu_column_pic_ly);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
	        
	        // Positions are shifted by one for the gallery row; position 3 shows mList index 2.
	        final AssetBean obj = mList.get(position - 1);
	        if (obj != null) {
		        viewHolder.name.setText(obj.getAsset_name());
		        viewHolder.time.setText("更新时间:" + obj.getAsset_updatetime());
		        // Resets the picture to the placeholder on every bind, because the row may be a
		        // recycled one.
		        viewHolder.pic.setBackgroundResource(R.drawable.rainbow_live);
		    	
		        // The picture's tag holds the asset's URL, or "" when it has none, and the map
		        // entry is stored either way so downloadImg can look it up by index.
		        if (obj.getAsset_imgurl() != null && !obj.getAsset_imgurl().equals("")) {
		        	viewHolder.pic.setTag(obj.getAsset_imgurl());
		        	map.put(position - 1, viewHolder.pic);
				} else {
					viewHolder.pic.setTag("");
					map.put(position - 1, viewHolder.pic);
				}
		        // Only in the initial phase is the download started here; afterwards downloadImg
		        // does it.
		        if (initial && obj.getAsset_imgurl() != null && !obj.getAsset_imgurl().equals("")) {
		        	mImageMgr.setImageNode(obj.getAsset_imgurl(), viewHolder.pic);
		        	mImageMgr.downloadImage();
		        }
		        viewHolder.playLy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						MobclickAgent.onEvent(MyApplication.context, "dianbo_list_dsp_bf");
						Lotuseed.onEvent("dianbo_list_dsp_bf");
						// Only assets with a non-empty play address react to the tap.
						if (obj.getNormal_play() != null && !obj.getNormal_play().equals("")) {
							MyProgressDialog.display(cont);
							(new Thread(new Runnable() {
								
								@Override
								public void run() {
									String ctype = "application/x-www-form-urlencoded;charset=UTF-8";
									String trueUrl = "";
									try {
										// If the request throws, trueUrl stays "" and is still
										// posted with what 190901, so the receiver must cope with
										// an empty address.
										trueUrl =  WasuWebUtils.doPostReturnAsStreamForLocation(obj.getNormal_play(), ctype, null, 10000, 3000);
									} catch (IOException e) {
										e.printStackTrace();
									}
									MyLog.Loge("ewewewewewewe", trueUrl);
									Message msg = Message.obtain();
									msg.what = 190901;
									msg.obj = trueUrl;
									hand.sendMessage(msg);
								}
							})).start();
						}
					}
				});
	        }
		}
        return convertView;
	}
	
	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView name = null;
		TextView time = null;
		ImageView icon = null;
		ImageView pic = null;
		RelativeLayout playLy = null;
    }

}

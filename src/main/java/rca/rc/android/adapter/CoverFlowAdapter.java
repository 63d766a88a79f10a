/*
 * Supplies a Gallery with one ImageView per VodDO, showing the thumbnail of the item's first album
 * over a rainbow_cover placeholder background. The thumbnail URL is a fixed base plus thumb_url,
 * which is registered with the shared ImageMgr before a download is requested. Each cell is 135 by
 * 180 density-independent pixels. getScale gives a shrink factor that halves with each step away
 * from the centre.
 */
package rca.rc.android.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.Constants;

public class CoverFlowAdapter extends BaseAdapter{
    int mGalleryItemBackground;
    private Context mContext;
    private int size = 0;
    private List<VodDO> mList = null;
    private ImageMgr mImageMgr = null;
    
    public CoverFlowAdapter(Context context,List<VodDO> list,ImageMgr mm){
    	mContext = context;
    	mImageMgr = mm;
    	// A null list leaves mList null and size 0.
    	if(list != null){
    		size = list.size();
    		mList = list;
    	}else{
    		size = 0;
    	}
    }
    
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list is ignored, so the current data and count are kept.
	 */
	public void setData(List<VodDO> list){
		if(list != null){
			mList = list;
			size = mList.size();
		}
	}
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A new view is built for every position; convertView is not reused.
		ImageView imageView = new ImageView(mContext);
		imageView.setTag("coverflow_img");
		// Throws if the list was null when the adapter was built; an item without albums keeps the placeholder.
		String path = null;
		if(mList.get(position).albums != null && !mList.get(position).albums.isEmpty()){
			path = "http://media.example/" + mList.get(position).albums.get(0).thumb_url;
		}
		imageView.setBackgroundResource(R.drawable.rainbow_cover);
		
		if(path != null){
			mImageMgr.setImageNode(path, imageView);
			mImageMgr.downloadImage(); 
		}
        //设定图片显示区域大小  
        imageView.setLayoutParams(new Gallery.LayoutParams((int)(135*Constants.density), (int)(180*Constants.density)));
        // getDrawable returns only the image drawable, not the placeholder background, so
        // anti-aliasing applies only when an image drawable is already set.
        BitmapDrawable drawable =(BitmapDrawable)imageView.getDrawable();
        if(drawable != null){
        	drawable.setAntiAlias(true);  
        }
        return imageView;
	}
	
	 /**
	  * Offset 0 gives 1.0, offset 1 or -1 gives 0.5, and offset 3 gives 0.125; the focused
	  * argument does not change the result.
	  */
	 public float getScale(boolean focused, int offset) {  
         /* Formula: 1 / (2 ^ |offset|) */  
         return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset))); 
    }
}

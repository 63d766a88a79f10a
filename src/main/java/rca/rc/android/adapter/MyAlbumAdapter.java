/*
 * A grid adapter for album media that draws square thumbnails sized to a quarter of the screen
 * width. It marks selected cells from a position-keyed map that callers change through
 * getSelectIds. For each cell it shows a placeholder, then passes an image URL to the shared
 * ImageMgr. Video items use their imageUrl, while picture items send their tvPlayUrl,
 * Base64-encoded, to an image server with a size format.
 */
package rca.rc.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.WasuMediaDO;
import rca.rc.android.util.Base64;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class MyAlbumAdapter extends BaseAdapter{

	private final String TAG = MyAlbumAdapter.class.getName();
	private List<WasuMediaDO> bitmaps = null;
	private LayoutInflater mInflater;
	private Context c;
	private ImageMgr mImageMgr = null;
	private Handler handler = null;
	private int size = 0;
	private String album;
	/**
	 * Side length of a square cell in pixels. With a 1080-pixel screen and 20dp converting to 60
	 * pixels, this is (1080 - 60) / 4 = 255.
	 */
	private int single = (Constants.screen_width - Tools.dip2px(MyApplication.context, 20)) / 4;
	
	/**
	 * Maps row positions to values. getView only checks whether a position is present, which
	 * decides if the check icon shows.
	 */
	private HashMap<Integer, String> selectIds = null;
	
	static class ViewHolder{
		ImageView imageView = null;
		ImageView imageIcon = null;
	}
	
	public MyAlbumAdapter(Context context,int flag,String name,List<WasuMediaDO> btms,ImageMgr imageMgr,Handler hand){
		mInflater = LayoutInflater.from(context);
		this.c = context;
		this.bitmaps = btms;
		this.mImageMgr = imageMgr;
		this.album = name;
		this.handler = hand;

		if(bitmaps!=null){
			size = bitmaps.size();
		}
		selectIds = new HashMap<Integer, String>();
	}
	
	/**
	 * Returns the live map, so changes by the caller show on the next getView.
	 */
	public HashMap<Integer, String> getSelectIds() {
		if(selectIds==null){
			selectIds = new HashMap<Integer, String>();
		}
		return selectIds;
	}

	public void setData(List<WasuMediaDO> data){
		if(data != null){
			this.bitmaps = data;
			size = data.size();
		}else{
			this.bitmaps = null;
			size = 0;
		}
	}
	
	/**
	 * Reads the list directly, unlike the size field.
	 */
	@Override
	public int getCount() {
		return bitmaps == null? 0:bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_row, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageItem);
			holder.imageIcon = (ImageView)convertView.findViewById(R.id.gridrow_icon);
			convertView.setTag(holder);
			// Set only when a row is inflated. Recycled rows keep the same height.
			holder.imageView.getLayoutParams().height = single;		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE keeps the icon's space, so selection does not shift the layout.
		if(selectIds.containsKey(position)) {
			holder.imageIcon.setVisibility(View.VISIBLE);
		} else {
			holder.imageIcon.setVisibility(View.INVISIBLE);
		}
		WasuMediaDO obj = bitmaps.get(position);
		
		MyLog.Logi(TAG, "----index:"+position+"img url:"+(obj != null ? obj.tvPlayUrl : null));
		
		holder.imageView.setBackgroundColor(Color.parseColor("#29323a"));
		if(obj!=null){
			// A missing imageUrl, an empty one or the literal text "null" leaves the video
			// placeholder in place.
			if(obj.type==1){//1为视频
				holder.imageView.setImageResource(R.drawable.space_default_video);			
				holder.imageView.setTag("video");
				if(obj.imageUrl != null && !obj.imageUrl.equals("null") && !obj.imageUrl.equals("")){
					mImageMgr.setImageNode(obj.imageUrl,  holder.imageView);
					mImageMgr.downloadImage();
				}
			}else if(obj.type==0){//0为图片				
				
				holder.imageView.setImageResource(R.drawable.space_default_pic);				
				if(obj.tvPlayUrl != null && !obj.tvPlayUrl.equals("null") && !obj.tvPlayUrl.equals("")){				
					// The view is tagged with the raw URL, while the request below uses an encoded
					// one.
					holder.imageView.setTag(obj.tvPlayUrl);
					StringBuffer sb = new StringBuffer();
					// Encodes the URL's bytes in the platform default charset and asks for a
					// single×single image, for example format=255x255.
					sb.append(Constants.apiWasuImg + "/imageserver/imageServlet?").append("url=").append(new String(Base64.encodeBase64(obj.tvPlayUrl.getBytes())))
					.append("&format=").append(single).append("x").append(single);
					mImageMgr.setImageNode(sb.toString(),  holder.imageView);
					mImageMgr.downloadImage();
				}
			}
		}
		return convertView;
	}	
}

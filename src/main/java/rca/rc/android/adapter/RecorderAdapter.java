/*
 * Shows VOD items below a caller-supplied header view and loads each item's first album thumbnail
 * through ImageMgr. Row 0 is the header, and rows 1 to n map to mList indexes 0 to n-1. getView
 * records each row's picture view in map, keyed by list index. Until setScrolling is called,
 * thumbnails download as rows bind. After that, downloadImg clears every tracked picture and loads
 * only the given range. clear sets map to null, so getView and downloadImg throw
 * NullPointerException if called afterwards.
 */
package rca.rc.android.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.VodDO;

public class RecorderAdapter extends BaseAdapter
{
	private int size = 0;
	private LayoutInflater mInflater = null;
	private List<VodDO> mList = null;
	private ImageMgr mImageMgr = null;
	/**
	 * List index mapped to the picture view last bound for it; a recycled view can sit under
	 * several indexes.
	 */
	private Map<Integer, ImageView> map = null;
	/**
	 * True until setScrolling; while true, getView starts each thumbnail download itself.
	 */
	private boolean initial = true;
	private boolean mPageEnd = false;
	private Handler handler = null;
	private View firstView = null;

	public RecorderAdapter(LayoutInflater inflater, ImageMgr mImageMgr,Handler handler,List<VodDO> mList,View firstView)
	{
		this.mInflater = inflater;
		this.mList = mList;
		this.mImageMgr = mImageMgr;
		this.handler = handler;
		if (null != mList)
		{
			size = mList.size() + 1;
		} else
		{
			size = 1;
		}
		map = new HashMap<Integer, ImageView>();
		this.firstView = firstView;
	}

	@Override
	public int getCount()
	{
		return size;
	}
	public void setData(List<VodDO> mList){
		this.mList = mList;
		if (null != this.mList)
		{
			size = this.mList.size() + 1;
		} else
		{
			size = 1;
		}
	}
	/*
	 * 是不是第一次阅读
	 */;
	/**
	 * After this call, getView only records picture views, and downloads depend on downloadImg.
	 */
	public void setScrolling()
	{
		initial = false;
	}

	// 重置列表图片
	public void downloadImg(int fst, int lst)
	{
		// Every tracked picture's background is cleared before the range reloads.
		Iterator<Map.Entry<Integer, ImageView>> iter = map.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<Integer, ImageView> entry = iter.next();
			int key = entry.getKey();
			ImageView val = entry.getValue();
			if (val != null)
			{
				val.setBackgroundDrawable(null);
			}
		}

		// 设置分页
		if (fst > 1)
		{
			// The start moves back two when above 1; for example, 5 becomes 3, while 0 and 1 stay
			// as they are.
			fst = fst - 2;
		}

		if (null != mList)
		{
			for (int i = fst; i <= lst; i++)
			{
				// Only indexes below both the list size and the number of tracked pictures load,
				// and only for items with an album whose first thumb_url is not empty.
				if (i < mList.size() && i < map.size() && mList.get(i).albums != null && !mList.get(i).albums.isEmpty() && !mList.get(i).albums.get(0).thumb_url.equals("")){
				mImageMgr.setImageNode("http://images.example/" + mList.get(i).albums.get(0).thumb_url, map.get(i));
				mImageMgr.downloadImage();
				}

			}
		}
	}

	/**
	 * 锁定图片下载
	 */
	public void lockImageDownload()
	{
		mImageMgr.stop();
	}
	
	/**
	 * Sets map to null as well as emptying it, so it must run after the last getView or
	 * downloadImg call.
	 */
	public void clear(){
		if(map!=null){
			map.clear();
			map = null;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setPageEnd(boolean isPageEnd)
	{
		this.mPageEnd = isPageEnd;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Returns the caller's header view itself, never inflated or recycled.
		if(position==0){
			convertView = this.firstView;
		}else{
		ViewHolder viewHolder;
		// A recycled view whose tag equals the header's tag is the header, so a fresh item layout
		// is inflated instead.
		if (convertView == null || convertView.getTag() == this.firstView.getTag())
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dibble_item, null);
			viewHolder.dibble_pic = (ImageView) convertView.findViewById(R.id.dibble_item_pic);
			viewHolder.dibble_arraw = (ImageView) convertView.findViewById(R.id.dibble_item_arraw);
			viewHolder.fav_icon = (ImageView) convertView.findViewById(R.id.dibble_item_fav_pic);
			viewHolder.fav_num = (TextView) convertView.findViewById(R.id.dibble_item_fav_num);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.dibble_item_desc);
			viewHolder.name = (TextView) convertView.findViewById(R.id.dibble_item_name);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Placeholder is set first, so a recycled picture never keeps the previous item's
		// thumbnail.
		viewHolder.dibble_pic.setBackgroundResource(R.drawable.rainbow_dibble);
			VodDO mObj = mList.get(position - 1);
		if (null != mObj)
		{
			viewHolder.name.setText(mObj.name);
			viewHolder.fav_num.setText(mObj.fav_count+"");
			viewHolder.desc.setText(mObj.description);
			if(mObj.albums!=null && !mObj.albums.isEmpty()){
			// Only the first album's thumbnail is used.
			viewHolder.dibble_pic.setTag("http://images.example/" + mObj.albums.get(0).thumb_url);
			map.put(position - 1, viewHolder.dibble_pic);
			}else{
				// With no album, the tag is empty, but the view is still tracked so its index
				// stays in map.
				viewHolder.dibble_pic.setTag("");
				map.put(position - 1, viewHolder.dibble_pic);
			}
			// 第一次下载
			if (initial&&mObj.albums!=null&&!mObj.albums.isEmpty())
			{
				// Uses the fixed image host prefix plus the first album's thumb_url, the same URL
				// stored in the tag above.
				mImageMgr.setImageNode("http://images.example/" + mObj.albums.get(0).thumb_url, viewHolder.dibble_pic);
				mImageMgr.downloadImage();
			}
		}

		}
		return convertView;
	}

	class ViewHolder
	{
		ImageView dibble_pic = null;
		ImageView fav_icon = null;
		ImageView dibble_arraw = null;
		TextView fav_num = null;
		TextView name = null;
		TextView desc = null;
	}
}

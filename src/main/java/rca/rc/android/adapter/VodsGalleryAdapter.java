/*
 * Shows a list of labels from parallel names and ids arrays. Each item view is tagged with the id
 * at the same index, and the label equal to selectedName is drawn white while the others are grey.
 * selectedName starts as names[0]; setIndex(0) resets it and setSelectedName replaces it. setData
 * and setSelectedName do not call notifyDataSetChanged, so callers must.
 */
package rca.rc.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import rca.rc.andriod.R;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.requestbuild.VodsListBuild;

/**
 * 视频列表
 * 
 */
public class VodsGalleryAdapter extends BaseAdapter {
	
	
	String names[] = null;
	
	int size = 0;
	
	String ids[] = null;
	
	Handler handler = null;
	
	HttpRequest request = null;
	
	VodsListBuild vodsBuild = null;
	
	Context mContext;
	
	private String selectedName ="";
	
	private int index = 0;
	
	

	public VodsGalleryAdapter(Context cnt,String[] names,String[] ids,Handler hand,VodsListBuild build){
		mContext = cnt;
		this.names = names;
		if(this.names != null)
			size = this.names.length;
		else
			size = 0;
		this.ids = ids;
		handler = hand;
		vodsBuild = build;
		// Expects a non-empty array whenever names is non-null.
		if(names != null)
			selectedName = names[0];
	}
	
	@Override
	public int getCount() {
		return size;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Only index 0 changes the highlight, resetting it to the first name; other values are only
	 * stored.
	 */
	public void setIndex(int index) {
		this.index = index;
		if(this.names != null && index == 0){
			this.selectedName = names[0];
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * ids must be at least as long as names, because getView reads both at the same position.
	 */
	public void setData(String[] newNames,String[] ids){
		names = newNames;
		if(names != null)
			size = names.length;
		else
			size = 0;
		this.ids = ids;
	}
	
	public void setSelectedName(String name){
		this.selectedName = name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vods_gallery_item, null);

		}
		
		if(names != null) {
			TextView filter_gallery_text = (TextView)convertView.findViewById(R.id.filter_gallery_text);
			// A position past the end is clamped to the last index, e.g. size 3 and position 5
			// show item 2.
			if(position>size-1){
				position = size-1;
			}
			filter_gallery_text.setText(names[position]);
			convertView.setTag(ids[position]);
			
			// Matching is by text, so duplicate names are all highlighted.
			if(selectedName.equals(names[position])){
				filter_gallery_text.setTextColor(Color.WHITE);
			}else{
				filter_gallery_text.setTextColor(Color.parseColor("#7d868c"));
			}
			// The label carries its (possibly clamped) position as an Integer, while the item view
			// carries the id.
			filter_gallery_text.setTag(Integer.valueOf(position));
			
		}
		
		return convertView;
	}
}

/*
 * Feeds the category gallery with column names and draws the item whose name equals selectedName
 * in white and the others in grey. The index it stores is only read back by callers.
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

import com.nornezo.platform.bean.Column;

import java.util.List;

import rca.rc.andriod.R;

/** 
 * <p>
 * 文件名称：WasuGalleryAdapter.java 
 * </p> 
 */
public class WasuGalleryAdapter extends BaseAdapter{
	int size = 0;
	Context mContext = null;
	Handler handler = null;
	/**
	 * Name of the highlighted column; the constructor sets it to the first column's name when any
	 * columns exist.
	 */
	private String selectedName = "";
	private List<Column> columns = null;
	/**
	 * Kept for callers such as the gallery's setSelection; getView highlights by name, not by this
	 * index.
	 */
	private int index = 0;
    
    public WasuGalleryAdapter(Context cnt, List<Column> cols, Handler hand) {
    	mContext = cnt;
    	columns = cols;
    	if (columns != null && columns.size() > 0) {
    		size = columns.size();
    		selectedName = columns.get(0).getColumn_name();
    	} else {
    		size = 0;
    	}
    	handler = hand;
    }
	@Override
	public int getCount() {
		return size;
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
	 * Updates the count only; selectedName keeps its old value and no redraw is triggered.
	 */
	public void setData(List<Column> cols) {
		columns = cols;
		if (columns != null && columns.size() > 0) {
    		size = columns.size();
    	} else {
    		size = 0;
    	}
	}
	
	public void setSelectedName(String name) {
		selectedName = name;
	}
	
	public void setIndex(int ind) {
		index = ind;
	}
	
	public int getIndex() {
		return index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vods_gallery_item, null);
        }
		if (columns != null) {
			TextView filter_gallery_text = (TextView) convertView.findViewById(R.id.filter_gallery_text);
	   		// Positions past the end are clamped to the last column; e.g. with size 4, position 6
	   		// shows column 3.
	   		if(position > (size - 1)) {
	   			position = size-1;
	   		}
	        filter_gallery_text.setText(columns.get(position).getColumn_name());
	        // The match is by name, so every column that shares the selected name is drawn white.
	        if (selectedName.equals(columns.get(position).getColumn_name())) {
	        	filter_gallery_text.setTextColor(android.graphics.Color.WHITE);
	        } else {
	        	filter_gallery_text.setTextColor(Color.parseColor("#7d868c"));
	        }
	        filter_gallery_text.setTag(position);
		}
		return convertView;
	}

}

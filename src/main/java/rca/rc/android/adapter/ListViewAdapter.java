package rca.rc.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.model.ImageInfo;

/**
 * 本地相册列表: one row per album with its thumbnail, name and file count.
 **/
public class ListViewAdapter extends BaseAdapter{

	class ViewHolder{
		ImageView icon = null;
		TextView name = null;
		TextView count = null;
	}
	
	private LayoutInflater mInflater = null;
	private List<ImageInfo> mList = null;
	
	public ListViewAdapter(Context context,List<ImageInfo> list){
		mInflater = LayoutInflater.from(context);
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_row, null);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.imageview);
			viewHolder.name = (TextView)convertView.findViewById(R.id.path);
			viewHolder.count = (TextView)convertView.findViewById(R.id.picturecount);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ImageInfo info = mList.get(position);
		viewHolder.icon.setImageBitmap(info.icon);
		viewHolder.name.setText(info.displayName);
		viewHolder.count.setText(info.picturecount);
		return convertView;
	}
}

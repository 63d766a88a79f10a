package rca.rc.android.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.model.DistrictDO;

/**
 * 城市列表; a tap is handled by the list's OnItemClickListener.
 **/
public class ChooseCityAdapter extends BaseAdapter{

	class ViewHolder{
		TextView name = null;
	}
	
	private int size = 0;
	private LayoutInflater mInflater = null;
	List<DistrictDO> mList = null;
	
	public ChooseCityAdapter(LayoutInflater layoutInflater,Handler handler,List<DistrictDO> mList){
		this.mInflater = layoutInflater;
		this.mList = mList;
		if(mList != null){
			size = mList.size();
		}		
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder = null;
		 if(convertView == null){
			 viewHolder = new ViewHolder();
			 convertView = mInflater.inflate(R.layout.choose_city_item, null);
			 viewHolder.name = (TextView)convertView.findViewById(R.id.choose_city_item_name);
			 convertView.setTag(viewHolder);
		 }else{
			 viewHolder = (ViewHolder)convertView.getTag();
		 }
		 DistrictDO ddo = mList.get(position);
		 if(ddo != null){
			 viewHolder.name.setText(ddo.cName);
		 }
		 return convertView;
	}
}

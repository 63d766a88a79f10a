/*
 * Backs a single-choice district list in which each row shows a DistrictDO name beside a radio
 * button. The chosen row's position is kept in temp and read back through getId, which gives -1
 * until a row is picked. getView records each row's button by position, and checking a button
 * walks that map to uncheck the others before re-checking itself. Because rows are recycled,
 * getView resets each button and checks it again only when its position equals temp.
 */
package rca.rc.android.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rca.rc.andriod.R;
import rca.rc.android.model.DistrictDO;

/**
 * 地区列表，单选
 **/
public class ChooseDistrictAdapter extends BaseAdapter{
	class ViewHolder{
		TextView name = null;
		RadioButton radioButton = null;
	}
	
	/**
	 * Row count reported by getCount, kept in step with mList by the constructor and setData.
	 */
	private int size = 0;
	private LayoutInflater mInflater = null;
	private Object first = null;
	List<DistrictDO> mList = null;
	/**
	 * Selected row position, -1 when none is selected; written by the check listener and read by
	 * getView and getId.
	 */
	private int temp = -1;
	
	/**
	 * Maps each position to its button so the listener can uncheck all other rows; getView
	 * replaces the entry each time it binds that position.
	 */
	private HashMap<Integer, RadioButton> radioButtons = null;
	private TextView tip = null;
	
	public ChooseDistrictAdapter(LayoutInflater layoutInflater,Handler handler,List<DistrictDO> mList){
		this.mInflater = layoutInflater;
		this.mList = mList;
		radioButtons = new HashMap<Integer, RadioButton>();
		if(mList != null){
			size = mList.size();
		}		
	}
	
	@Override
	public int getCount() {
		return size;
	}

	/**
	 * 
	 * 功能：
	 * set items data
	 * @param lists
	 */
	public void setData(List<DistrictDO> lists){
		// A null list resets size to zero, so getCount never overstates the number of rows.
		this.mList = lists;
		if(mList != null){
			size = mList.size();
		}else{
			size = 0;
		}
	}
	
	public int getId(){
		return temp;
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
			 convertView = mInflater.inflate(R.layout.choose_district_item, null);
			 viewHolder.name = (TextView)convertView.findViewById(R.id.choose_distrcit_item_name);
			 convertView.setTag(viewHolder);
		 }else{
			 viewHolder = (ViewHolder)convertView.getTag();
		 }
		 viewHolder.radioButton = (RadioButton)convertView.findViewById(R.id.choose_district_item_radio);
		 viewHolder.radioButton.setChecked(false);
		 // The tag carries the position, so the listener knows which row changed.
		 viewHolder.radioButton.setTag(position);
		 radioButtons.put(position, viewHolder.radioButton);
		 // 选中一项时取消其他所有项
		 viewHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 @Override
			 public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				 if(isChecked){
					 	Iterator iter = radioButtons.entrySet().iterator();
						while(iter.hasNext()){
							Map.Entry entry = (Map.Entry)iter.next();
							((RadioButton)entry.getValue()).setChecked(false);
						}
						buttonView.setChecked(true);
	                }
	                // temp takes the tag of the button whose state changed.
	                temp = (Integer)buttonView.getTag();
			 	}
		 });
		 // Restores the check from temp so a recycled view does not show another row's selection.
		 // For example, with temp at 3, only the row at position 3 appears checked.
		 if(position == temp){
			 viewHolder.radioButton.setChecked(true);
		 }else{
			 viewHolder.radioButton.setChecked(false);
		 }
		 DistrictDO ddo = mList.get(position);
		 if(ddo != null){
			 viewHolder.name.setText(ddo.dName);
		 }
		 return convertView;
	}
}

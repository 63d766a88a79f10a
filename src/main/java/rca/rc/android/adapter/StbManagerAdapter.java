/*
 * Lists StbDO names under a header row. Position 0 is always a freshly inflated tip row tagged
 * with the sentinel object first, and position n shows mList.get(n - 1). size is the list size
 * plus one, or 1 with a null list, so the header always shows.
 */
package rca.rc.android.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.model.StbDO;

/**
 * 机顶盒管理
 * 
 */
public class StbManagerAdapter extends BaseAdapter{

	private int size = 1;

	class ViewHolder {
		TextView name = null;
	}

	private LayoutInflater mInflater = null;

	private List<StbDO> mList = null;
	
	/**
	 * Identity sentinel marking the header view, so a recycled header is never treated as a
	 * ViewHolder row.
	 */
	private Object first = null;
	
	private TextView tip = null;


	public StbManagerAdapter(LayoutInflater inflater, Handler handler,
			List<StbDO> list) {
		mInflater = inflater;

		mList = list;
		first = new Object();
		if (list != null) {
			size = list.size() + 1;
		}
	}

	@Override
	public int getCount() {

		return size;
	}

	public void setData(List<StbDO> list) {

		mList = list;
		if (mList != null) {
			size = mList.size()+1;
		}
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	// 没用
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(position == 0){
			convertView = mInflater.inflate(R.layout.mystb_item_tip,null);
			TextView tip = (TextView)convertView.findViewById(R.id.stb_item_tip);
			// size above 1 means at least one box is in the list, which picks the tip text.
			if(size > 1){
				tip.setText("您已连接的机顶盒");
			}else{
				tip.setText("您还没有绑定过机顶盒");
			}
			convertView.setTag(first);
		}else{
			ViewHolder viewHolder = null;
			if (convertView == null || convertView.getTag() ==first) { // 提示行的视图不能复用为普通行
				viewHolder = new ViewHolder();
	
				convertView = mInflater.inflate(R.layout.stb_manager_item,
						null);
	
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.stb_manager_item_name);
	
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	
			// The header takes position 0, so rows shift by one, e.g. position 1 shows
			// mList.get(0).
			final StbDO obj = mList.get(position-1);
			if (obj != null) {	
				viewHolder.name.setText(obj.name);
			}
		}

		return convertView;
	}
}

/*
 * Groups channel records into three sections by kind 0, 1 and 2, each led by a header record, and
 * shows them as one flat list. The constructor splits mList, puts a marker record titled "a" at
 * the front of each group and joins the groups into wholeList in kind order. getData returns that
 * list, so callers can map a clicked position back to a record. getView tells headers from
 * channels by that title, drawing headers with their group's count and channels with a title and a
 * downloaded icon. With a null list, wholeList stays empty and the count is 0.
 */
package rca.rc.android.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.RecordingDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

/**
 * 回看用户选择类型数据适配器
 *
 */
public class RecordingAdapter  extends BaseAdapter
{
	/**
	 * 列表长度
	 */
	private int size = 0;
	/**
	 * 列表解析器
	 */
	private LayoutInflater mInflater = null;
	/**
	 * 图片管理器
	 */
	private ImageMgr mImageMgr = null;
	
	
	/**
	 * Counts of real channels per kind; they exclude the header records.
	 */
	int cctvCount = 0;
	
	int satelliteCount = 0;
	
	int localCount = 0;
	
	List<RecordingDO> cctvList = null;
	
	List<RecordingDO> sateList = null;
	
	List<RecordingDO> localList = null;
	
	/**
	 * 总数据
	 */
	List<RecordingDO> wholeList = null;
	
	public RecordingAdapter(LayoutInflater mInflater,Handler mHandler,List<RecordingDO> mList,ImageMgr mImageMgr)
	{
		this.mInflater = mInflater;
		this.wholeList = new ArrayList<RecordingDO>();
		this.mImageMgr = mImageMgr;
		if (null != mList)
		{
			
			
			cctvList = new ArrayList<RecordingDO>();
			// Header marker for kind 0; the title "a" is how getView recognises it, and kind
			// chooses the header label.
			RecordingDO cctvObj = new RecordingDO();
			cctvObj.title = "a";
			cctvObj.kind = 0;
		
			sateList = new ArrayList<RecordingDO>();
			RecordingDO sateObj = new RecordingDO();
			sateObj.title = "a";
			sateObj.kind = 1;
		
			localList = new ArrayList<RecordingDO>();
			RecordingDO localObj = new RecordingDO();
			localObj.title = "a";
			localObj.kind = 2;
		    
			int len = mList.size();
			
		   // Records with a kind other than 0, 1 or 2 are skipped and never shown.
		   for(int i=0;i<len;i++){
			   
			   if(mList.get(i).kind==0){
				   cctvList.add(mList.get(i));
				   cctvCount++;
			   }else if(mList.get(i).kind==1){
				   sateList.add(mList.get(i));
				   satelliteCount++;
			   }else if(mList.get(i).kind==2){
				   localList.add(mList.get(i));
				   localCount++;
			   }
		   }
		   
		   // Headers go in after counting, so counts exclude them, and each group gets a header
		   // even when empty. With 2, 0 and 3 channels, size is 3 + 1 + 4 = 8.
		   cctvList.add(0,cctvObj);
		   sateList.add(0,sateObj);
		   localList.add(0,localObj);
		   
		   
		   wholeList.addAll(cctvList);
		   wholeList.addAll(sateList);
		   wholeList.addAll(localList);
		   
		   
		   size = wholeList.size();
		   
		   
		}
	}
 
	@Override
	public int getCount()
	{
		return this.size;
	}

	public List<RecordingDO> getData(){
		return wholeList;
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

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		final ViewHolder viewHolder;
		// A holder is reused whichever style its last row had, so every bind sets layout,
		// visibility, colours and text again.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.live_recorder_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.live_recorder_item_name);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.live_recorder_item_icon);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.live_recorder_item_arraw);
			convertView.setTag(viewHolder);
			
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		
		
		// position maps straight to wholeList, since headers are real entries there.
		final RecordingDO obj = wholeList.get(position);
		
		viewHolder.icon.setBackgroundColor(Color.parseColor("#37424a"));
		
		if (null != obj)
		{
			 
		    // Any record titled exactly "a" is drawn as a header.
		    if(obj.title.equals("a")){
		    
		    
		     RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 // Height scales with screen density; at density 2, this is 70 px.
			 pl.height = (int) (35 * Constants.density);
			 pl.leftMargin = Tools.dip2px(MyApplication.context, 15);
			 pl.addRule(RelativeLayout.CENTER_VERTICAL);
			 viewHolder.name.setLayoutParams(pl);
		     viewHolder.name.setTextColor(Color.parseColor("#7a8891"));
		     viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.sp2px(9, Constants.scaledDensity));
		    
			// Header text is the group label with its channel count, for example "(2)" for two
			// channels.
			if (obj.kind == 0)
			 {
				viewHolder.name.setText("央视频道 ("+cctvCount+")");
			
			 }
			 else if (obj.kind == 1)
			 {
				viewHolder.name.setText("卫视频道 ("+satelliteCount+")");
			 }
			 else if (obj.kind == 2)
			 {
				viewHolder.name.setText("本地频道 ("+localCount+")");
			 }
			   
		    // Headers hide the icon and arrow, and the channel branch makes them visible again.
		    viewHolder.icon.setVisibility(View.GONE);
		    viewHolder.arrow.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.dibble_zxsj);
			}else{
				
				RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				 // Channel rows are 50 dp tall and placed to the right of the icon, unlike the 35
				 // dp headers.
				 pl.height = (int) (50 * Constants.density);
				 pl.addRule(RelativeLayout.RIGHT_OF,R.id.live_recorder_item_icon);
				 pl.leftMargin = (int) (10 * Constants.density);
				 viewHolder.name.setLayoutParams(pl);
				
			  viewHolder.icon.setVisibility(View.VISIBLE);
			  viewHolder.arrow.setVisibility(View.VISIBLE); 
			  viewHolder .name.setText(obj.title);
			  viewHolder.name.setTextColor(Color.WHITE);
			  viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.sp2px(10, Constants.scaledDensity));
			  convertView.setBackgroundColor(Color.parseColor("#29323a"));
			  
			  // The icon URL is the fixed image host prefix plus obj.icon, and a download starts
			  // on every bind of a channel row.
			  mImageMgr.setImageNode("http://images.example/" + obj.icon, viewHolder.icon);
			  mImageMgr.downloadImage();
			  
			}

		}
			return convertView;
	}

	class ViewHolder
	{
		TextView name = null;
		ImageView icon = null;
		ImageView arrow = null;
	}
	
	
	

}

/*
 * Binds Program entries into rows that show the name, the time range and a record button. Each row
 * is styled by comparing the program's startTime and endTime (seconds, times 1000) with its
 * currentTime (milliseconds). Only rows whose program has not started get a click handler. That
 * handler sends a record or remove-record POST through a lazily created HttpRequest and build pair
 * whose handler is this adapter's own Handler. handleMessage matches the reply by the build's
 * hashCode, releases the isFetching lock, and on arg1 10001 flips the saved program's isRecording
 * flag and restyles the saved button's row. Because tempObj and tempBt hold one pending click,
 * only one request runs at a time.
 */
package rca.rc.android.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.Program;
import rca.rc.android.requestbuild.RecordBuild;
import rca.rc.android.requestbuild.RecordRemoveBuild;
import rca.rc.android.util.TimeTools;
import rca.rc.android.util.Tools;

/**
 * 录制适配器
 * 
 */
public class RecordingItemsAdapter extends BaseAdapter implements Handler.Callback{

	/**
	 * Row count cached from the list; only the constructor and setData refresh it, so changing the
	 * list in place leaves getCount stale.
	 */
	private int size = 0;

	class ViewHolder {
		TextView name = null;

		TextView time = null;
		
		TextView isrecord = null;

		Button record = null;
	}

	private LayoutInflater mInflater = null;

	private List<Program> mList = null;

	private HttpRequest request = null;
	
	private HttpRequest removeRequest = null;

	private RecordBuild build = null;
	
	private RecordRemoveBuild removeBuild = null;

	/**
	 * Built with this adapter as its callback, so replies posted to it reach handleMessage on the
	 * thread that created the adapter.
	 */
	private Handler hd = null;

	private String channel_code = "";
	
	/**
	 * Program and button of the click awaiting a reply; handleMessage reads both.
	 */
	private Program tempObj = null;
	
	private Button tempBt = null;
	
	/**
	 * Set on a click and cleared by any matching reply; while true, further clicks on any row are
	 * ignored.
	 */
	private boolean isFetching = false;
	
	private TextView tempName = null;
	
	private TextView tempTime = null;
	
	private TextView tempRecord = null;
	
	private boolean getPos =false;
	
	/**
	 * Last index found by getPlayPosition, kept between calls.
	 */
	private int playPos = 0;

	public RecordingItemsAdapter(LayoutInflater inflater, Handler handler,
			List<Program> list, String code) {
		mInflater = inflater;

		mList = list;
		hd = new Handler(this);
		
		channel_code = code;
		if (list != null) {
			size = list.size();

		}
	}

	@Override
	public int getCount() {

		return size;
	}
	
	public void setData(List<Program> list){
	
		mList = list;
		if (list != null) {
			size = list.size();
		} else {
			size = 0;
		}
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	//没用
	public long getItemId(int position) {

		return position;
	}


	/**
	 * Returns the first index whose [startTime*1000, endTime*1000] range holds currentTime, both
	 * ends inclusive, e.g. start 100, end 200, currentTime 150000 matches; if none matches, the
	 * previous result (0 at first) is returned.
	 */
	public int getPlayPosition(){
		for(int i=0; i<size; i++){
			Program obj = mList.get(i);
			// Multiplying by 1000L makes the product a long, so large second values do not
			// overflow int.
			if ((obj.endTime*1000L) >= obj.currentTime && (obj.startTime*1000L) <= obj.currentTime) {
				playPos = i;
				break;
			}
		}
		
		return playPos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.recorderitems_item, null);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.recorderitems_item_name);

			viewHolder.time = (TextView) convertView
					.findViewById(R.id.recorderitems_item_time);

			viewHolder.record = (Button) convertView.findViewById(R.id.recorderitems_item_record);
			viewHolder.isrecord = (TextView) convertView.findViewById(R.id.recorderitems_item_isrecord);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Assumes mList is non-null and position is below size; getView is not called for an empty
		// adapter.
		final Program obj = mList.get(position);
		if (obj != null) {
			
			viewHolder.name.setText(obj.name);
			
			// Initial background; the not-started branch below sets it again.
			if (!obj.isRecording) {
				viewHolder.record
						.setBackgroundResource(R.drawable.recorder_record);
			}else{
				viewHolder.record
				.setBackgroundResource(R.drawable.recorder_cancel);

			}

			viewHolder.time.setText(TimeTools.getDateTimeStr(obj.startTime) +" - "+TimeTools.getDateTimeStr(obj.endTime));
			
			// Three cases follow: not yet started (clickable), playing now (start <= current <=
			// end), and already ended; e.g. startTime 1000 gives 1000000 ms, so currentTime 999999
			// is the first case.
			if ((obj.startTime*1000L) > obj.currentTime) {
					viewHolder.record.setVisibility(View.VISIBLE);
					viewHolder.record.setBackgroundResource(R.drawable.recorder_record);
					viewHolder.name.setTextColor(Color.WHITE);
					viewHolder.time.setTextColor(Color.parseColor("#7d868c"));
					viewHolder.isrecord.setVisibility(View.INVISIBLE);
					if(obj.isRecording){
						viewHolder.record
						.setBackgroundResource(R.drawable.recorder_cancel);
						viewHolder.name.setTextColor(Color.parseColor("#00bbff"));
						viewHolder.time.setTextColor(Color.parseColor("#00bbff"));
						viewHolder.isrecord.setTextColor(Color.parseColor("#00bbff"));
						viewHolder.isrecord.setVisibility(View.VISIBLE);
						viewHolder.isrecord.setText("已预约");
					}
					// A new listener is set on each bind and captures this position's obj, so a
					// recycled row's button acts on the program it now shows.
					viewHolder.record.setOnClickListener(
							new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									
									if(!isFetching){
										MobclickAgent.onEvent(MyApplication.context, "lxj_jm");
										Lotuseed.onEvent("lxj_jm");
										//锁住点击按钮
										isFetching = true;
										
										//保存这次请求的Program对象和按钮
										tempObj = obj;
										tempBt = (Button)v;
										//发起一个录制请求或取消录制请求
										//如果已经录制
										if(obj.isRecording){
											// Request and build are created once and reused;
											// build.handler is set once to hd so every reply comes
											// back to handleMessage.
											if(removeRequest == null)
												removeRequest = new HttpRequest();
											if(removeBuild == null){
												removeBuild = new RecordRemoveBuild();
												removeBuild.handler = hd;
											}
											removeRequest.curBuild = removeBuild;
											
											StringBuffer sb = new StringBuffer();
											// With a blank common parameter the body starts with
											// asset_id; otherwise its first character is dropped
											// by substring(1) and asset_id is joined with "&",
											// e.g. "Xk=v" gives "k=v&asset_id=7".
											if(Tools.getCommonParam().trim().equals("")){		//空余参数
												sb.append("asset_id="+obj.assetId);
											}else{
												sb.append(Tools.getCommonParam().substring(1));
												sb.append("&asset_id="+ obj.assetId);
											}
											
											removeRequest.setPostData(sb.toString());				//设置提交数据包体
											removeRequest.RequestData(null);					//发送请求
										}else{				//如果没有录制
												//请求录制
												if(request == null)
													request = new HttpRequest();
												if(build == null){
													build = new RecordBuild();
													build.handler = hd;
												}
												request.curBuild = build;
												
												StringBuffer sb = new StringBuffer();
												if(Tools.getCommonParam().trim().equals("")){
													sb.append("asset_id="+obj.assetId);
												}else{
													sb.append(Tools.getCommonParam().substring(1));
													sb.append("&asset_id="+ obj.assetId);
												}
												
												// Recording also needs the raw second values of the
												// time range and the channel code given to the
												// constructor.
												sb.append("&begin_time="+obj.startTime).
												append("&end_time=" + obj.endTime).
												append("&channel_code=" +channel_code);
												
												request.setPostData(sb.toString());				//设置提交数据包体
												request.RequestData(null);					//发送请求
										}
										
									}
									
								}
						});
					
					
		
			} else {
				/*正在播放、录制中*/
				if ((obj.endTime*1000L) >= obj.currentTime && (obj.startTime*1000L) <= obj.currentTime) {
					// Playing now: the button is hidden and the label reads "正在播放", replaced by
					// "录制中" when recordStatus is 0.
					viewHolder.record.setVisibility(View.INVISIBLE);
					viewHolder.name.setTextColor(Color.parseColor("#00bbff"));
					viewHolder.time.setTextColor(Color.parseColor("#00bbff"));
					viewHolder.isrecord.setTextColor(Color.parseColor("#00bbff"));
					viewHolder.isrecord.setVisibility(View.VISIBLE);
					viewHolder.isrecord.setText("正在播放");
					if(obj.recordStatus == 0)
						viewHolder.isrecord.setText("录制中");
				} else {
					// Ended: the button is hidden and the row is grey with no label, unless
					// recordStatus 1 or 3 sets a coloured label.
					viewHolder.record.setVisibility(View.INVISIBLE);
					viewHolder.name.setTextColor(Color.parseColor("#7d868c"));
					viewHolder.time.setTextColor(Color.parseColor("#7d868c"));
					viewHolder.isrecord.setVisibility(View.INVISIBLE);
					if(obj.recordStatus == 1){
						viewHolder.name.setTextColor(Color.parseColor("#00bbff"));
						viewHolder.time.setTextColor(Color.parseColor("#00bbff"));
						viewHolder.isrecord.setTextColor(Color.parseColor("#00bbff"));
						viewHolder.isrecord.setVisibility(View.VISIBLE);
						viewHolder.isrecord.setText("录制完成");
					}
					if(obj.recordStatus == 3){
						viewHolder.name.setTextColor(Color.RED);
						viewHolder.time.setTextColor(Color.RED);
						viewHolder.isrecord.setTextColor(Color.RED);
						viewHolder.isrecord.setVisibility(View.VISIBLE);
						viewHolder.isrecord.setText("录制失败");
					}

				}
			}
		}
		return convertView;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// msg.what carries the hashCode of the build that sent the reply; build stays null until
		// the first record click.
		if (build != null && msg.what == build.hashCode()) {
			isFetching = false;
			// Only arg1 10001 changes state; any other value just releases the lock.
			if(msg.arg1 == 10001){
				// The model is updated as well, and the rows are bound again from it, so a row
				// recycled for another program meanwhile is restyled from that program.
				tempObj.isRecording = true;
				notifyDataSetChanged();
				tempBt.setVisibility(View.VISIBLE);
				tempBt.setBackgroundResource(R.drawable.recorder_cancel);
				// Looks up the row's children by index 0, 1 and 2, so the row layout must be a
				// RelativeLayout whose first three children are the name, time and status
				// TextViews.
				RelativeLayout relaLy = (RelativeLayout)tempBt.getParent();
				TextView name = (TextView)relaLy.getChildAt(0);
				TextView time = (TextView)relaLy.getChildAt(1);
				TextView isrecord = (TextView)relaLy.getChildAt(2);
				name.setTextColor(Color.parseColor("#00bbff"));
				time.setTextColor(Color.parseColor("#00bbff"));
				isrecord.setTextColor(Color.parseColor("#00bbff"));
				isrecord.setVisibility(View.VISIBLE);
				isrecord.setText("已预约");
			}
		}else if(removeBuild != null && msg.what == removeBuild.hashCode()) {
			isFetching = false;
			if(msg.arg1 == 10001){
				tempObj.isRecording = false;
				notifyDataSetChanged();
				tempBt.setVisibility(View.VISIBLE);
				tempBt.setBackgroundResource(R.drawable.recorder_record);
				RelativeLayout relaLy = (RelativeLayout)tempBt.getParent();
				TextView name = (TextView)relaLy.getChildAt(0);
				TextView time = (TextView)relaLy.getChildAt(1);
				TextView isrecord = (TextView)relaLy.getChildAt(2);
				name.setTextColor(Color.WHITE);
				time.setTextColor(Color.parseColor("#7d868c"));
				isrecord.setVisibility(View.INVISIBLE);
			}
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;

	}
}

/*
 * Shows a channel's recorded programs for up to seven days, with one tab per day from Monday to
 * Sunday above a single list. onCreate collects each tab and its two text labels into three lists
 * that share the same index order, 0 to 6. If the activity was started with extras, it requests
 * the programs by channel id through HttpRequest and a RecordingItemListBuild, whose handler is
 * this activity. handleMessage receives the reply, matches entry i of the returned list to tab i,
 * and builds the one adapter from the entry dated today. onClick later swaps that adapter's data
 * to the day that was tapped, and the play icon follows the global Constants.isPlaying flag.
 */
package rca.rc.andriod;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rca.rc.android.adapter.RecordingItemsAdapter;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.RecordingItemDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.RecordingItemListBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.TimeTools;
import rca.rc.android.util.Tools;

/**
 * Implements Handler.Callback to receive the network reply, View.OnClickListener to handle the
 * seven day tabs, and PlayInterface to show or hide the play icon.
 */
public class RecordingItemsActivity extends RootActivity implements Handler.Callback,View.OnClickListener,PlayInterface{

	private Handler handler = null;
	private ImageButton goback = null;
	private LayoutInflater inflater = null;
	private HttpRequest request = null;
	/**
	 * Kept as a field because handleMessage recognises the list reply by comparing msg.what with
	 * this object's hashCode.
	 */
	private RecordingItemListBuild build = null;
	private ListView listview = null;
	private RecordingItemsAdapter adapter = null;
	private TextView name = null;
	
	private LinearLayout monday = null;
	private LinearLayout tuesday = null;
	private LinearLayout wednesday = null;
	private LinearLayout thursday = null;
	private LinearLayout friday = null;
	private LinearLayout saturday = null;
	private LinearLayout sunday = null;
	
	/**
	 * The three lists run from Monday to Sunday, so index i in each one refers to the same tab;
	 * handleMessage and onClick both rely on that shared order.
	 */
	private List<LinearLayout> lyList = null;
	private List<TextView> textDayList = null;
	private List<TextView> textList = null;
	/**
	 * Holds the number of day tabs, which is seven once onCreate has filled lyList; onClick resets
	 * this many tabs.
	 */
	private int leng = 0;
	
	private TextView mondayText = null;
	private TextView tuesdayText = null;
	private TextView wednesdayText = null;
	private TextView thursdayText = null;
	private TextView fridayText = null;
	private TextView saturdayText = null;
	private TextView sundayText = null;
	
	private TextView mondayDay = null;
	private TextView tuesdayDay = null;
	private TextView wednesdayDay = null;
	private TextView thursdayDay = null;
	private TextView fridayDay = null;
	private TextView saturdayDay = null;
	private TextView sundayDay = null;
	
	/**
	 * Stays empty until the launching extras supply it, and is then passed to the adapter when the
	 * list for today is built.
	 */
	private String channel_code = "";
	private ImageView plays = null;
	private MyDialog dialog = null;
	
	/**
	 * Holds the per-day program data from the last successful reply; while it is null, onClick
	 * ignores taps.
	 */
	List<RecordingItemDO> dataList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorderitems);
		
		handler = new Handler(this);
		inflater = LayoutInflater.from(RecordingItemsActivity.this);
		
		// One LayoutParams object is shared by all seven tabs: full width, wrapped height, 5dp top
		// and left margins, and a right margin of minus 5dp, each converted to pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  
                LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin=Tools.dip2px(MyApplication.context, 5);
		params.leftMargin=Tools.dip2px(MyApplication.context, 5);
		params.rightMargin = Tools.dip2px(MyApplication.context, -5);
		
		name = (TextView)findViewById(R.id.recorditems_top_name);
		
		lyList = new ArrayList<LinearLayout>();
		
		monday = (LinearLayout)findViewById(R.id.record_monday);
		tuesday = (LinearLayout)findViewById(R.id.record_tuesday);
		wednesday = (LinearLayout)findViewById(R.id.record_wednesday);
		thursday = (LinearLayout)findViewById(R.id.record_thursday);
		friday = (LinearLayout)findViewById(R.id.record_friday);
		saturday = (LinearLayout)findViewById(R.id.record_saturday);
		sunday = (LinearLayout)findViewById(R.id.record_sunday);
		
		monday.setLayoutParams(params);
		tuesday.setLayoutParams(params);
		wednesday.setLayoutParams(params);
		thursday.setLayoutParams(params);
		friday.setLayoutParams(params);
		saturday.setLayoutParams(params);
		sunday.setLayoutParams(params);
		
		lyList.add(monday);
		lyList.add(tuesday);
		lyList.add(wednesday);
		lyList.add(thursday);
		lyList.add(friday);
		lyList.add(saturday);
		lyList.add(sunday);
		
		leng = lyList.size();
		
		// Every tab sends its taps to this activity's onClick, which tells the tabs apart by view
		// id.
		monday.setOnClickListener(this);
		tuesday.setOnClickListener(this);
		wednesday.setOnClickListener(this);
		thursday.setOnClickListener(this);
		friday.setOnClickListener(this);
		saturday.setOnClickListener(this);
		sunday.setOnClickListener(this);
		
		textDayList = new ArrayList<TextView>();
		textList = new ArrayList<TextView>();
		mondayText = (TextView)findViewById(R.id.record_monday_text);
		tuesdayText = (TextView)findViewById(R.id.record_tuesday_text);
		wednesdayText = (TextView)findViewById(R.id.record_wednesday_text);
		thursdayText = (TextView)findViewById(R.id.record_thursday_text);
		fridayText = (TextView)findViewById(R.id.record_friday_text);
		saturdayText = (TextView)findViewById(R.id.record_saturday_text);
		sundayText = (TextView)findViewById(R.id.record_sunday_text);
		
		textList.add(mondayText);
		textList.add(tuesdayText);
		textList.add(wednesdayText);
		textList.add(thursdayText);
		textList.add(fridayText);
		textList.add(saturdayText);
		textList.add(sundayText);
		
		mondayDay = (TextView)findViewById(R.id.record_monday_day);
		tuesdayDay = (TextView)findViewById(R.id.record_tuesday_day);
		wednesdayDay = (TextView)findViewById(R.id.record_wednesday_day);
		thursdayDay = (TextView)findViewById(R.id.record_thursday_day);
		fridayDay = (TextView)findViewById(R.id.record_friday_day);
		saturdayDay = (TextView)findViewById(R.id.record_saturday_day);
		sundayDay = (TextView)findViewById(R.id.record_sunday_day);
		
		textDayList.add(mondayDay);
		textDayList.add(tuesdayDay);
		textDayList.add(wednesdayDay);
		textDayList.add(thursdayDay);
		textDayList.add(fridayDay);
		textDayList.add(saturdayDay);
		textDayList.add(sundayDay);
		
		// The back frame and the back button both pop this panel through PanelManage without a
		// result bundle.
		FrameLayout backFr = (FrameLayout)findViewById(R.id.recorditems_back_fr);
		backFr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
			
		});
		
		goback = (ImageButton)findViewById(R.id.recorditems_back);
		goback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		
		plays = (ImageView)findViewById(R.id.recorditems_plays);
		// Each tap creates a new MyDialog, pinned to the top of the window and built from
		// Constants.playVod, and passes it the shared handler and this activity.
		plays.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog = new MyDialog(RecordingItemsActivity.this, R.style.dialog, Constants.playVod.name, RecordingItemsActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		
		// Sets the starting icon state; onResume applies the same flag again on every resume.
		if( Constants.isPlaying ){
			playShow();
		}
		
		// Without extras no request is sent, so the list stays empty and the day tabs do nothing.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			String na = bundle.getString("name");
			name.setText(na);
			channel_code = bundle.getString("channel_code");
			// Bundle.getInt returns 0 when channel_id is missing, so the request then goes out
			// with id 0.
			int id = bundle.getInt("channel_id");
			
			request = new HttpRequest();
			build = new RecordingItemListBuild();
			build.handler = handler;
			request.curBuild = build;
			HashMap param = new HashMap();
			param.put("channel_id", ""+id);
			request.RequestData(param);
			
			// The progress dialog stays up until handleMessage receives the reply tagged with this
			// build.
			MyProgressDialog.display(RecordingItemsActivity.this);
		}
	}
	
	 @Override
		public void playShow() {
			plays.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void playHide() {
			plays.setVisibility(View.INVISIBLE);
		}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy",this.getClass().getName());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Keeps the play icon in step with the global flag, which may have changed while another
		// panel was in front.
		if(Constants.isPlaying ){
			playShow();
		}else{
			playHide();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public int getPanelID() {
		return 16;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only replies tagged with this build's hashCode are handled. The progress dialog is
		// dismissed for any such reply, but the list is filled only when arg1 is 10001 and obj is
		// not null.
		if(build!=null&&msg.what==build.hashCode()){//获取节目列表
			MyProgressDialog.Dismiss();
			if(msg.arg1==10001){
				if(msg.obj!=null){
					dataList = (List<RecordingItemDO>) msg.obj;
					// The tabs and list are filled only once; a later tagged reply leaves the
					// existing adapter and tabs as they are.
					if( adapter == null ){
						listview = (ListView)findViewById(R.id.recorditems_list);
						int len = dataList.size();
						// Entry i of the reply drives tab i. Example: if entry 2 is dated today,
						// the Wednesday tab shows its date and the label 今天 ("today") in white on
						// the highlight background, and the adapter gets entry 2's programs; every
						// other tab gets its date set but hidden.
						for( int i =0;i<len;i++ ){
							if(TimeTools.getDateDayStr(dataList.get(i).date).equals(TimeTools.getDateDayCurrStr(System.currentTimeMillis()))){
								adapter = new RecordingItemsAdapter(inflater,handler,dataList.get(i).programList,channel_code);
								textDayList.get(i).setText(TimeTools.getDateDayStr(dataList.get(i).date));
								textList.get(i).setText("今天");
								textList.get(i).setTextColor(Color.WHITE);
								lyList.get(i).setBackgroundResource(R.drawable.recorder_today);
							}else{
								textDayList.get(i).setText(TimeTools.getDateDayStr(dataList.get(i).date));
								textDayList.get(i).setVisibility(View.INVISIBLE);
							}
						}
						// When no entry is dated today, adapter is still null at this point, so
						// the list shows nothing and onClick returns early.
						listview.setAdapter(adapter);
						// no adapter when none of the days is today
						if( adapter != null ){
							// Scrolls to the row the adapter reports as its play position.
							listview.setSelection(adapter.getPlayPosition());
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The tabs only respond after handleMessage has created the adapter for today.
		if( dataList == null || adapter == null || listview == null ){
			return;
		}
		// First every tab gets the unselected look: a dark background, a grey first child and a
		// hidden second child.
		for( int i=0;i<leng;i++ ){
			LinearLayout lyy = lyList.get(i);
			lyy.setBackgroundColor(Color.parseColor("#1a1e22"));
			((TextView)lyy.getChildAt(0)).setTextColor(Color.parseColor("#7d868c"));
			lyy.getChildAt(1).setVisibility(View.INVISIBLE);
		}
		// Then the tapped tab is highlighted, with both children turned white and the second child
		// shown.
		LinearLayout ly = (LinearLayout)v;
		ly.setBackgroundResource(R.drawable.recorder_today);
		((TextView)ly.getChildAt(0)).setTextColor(Color.WHITE);
		((TextView)ly.getChildAt(1)).setTextColor(Color.WHITE);
		ly.getChildAt(1).setVisibility(View.VISIBLE);
		// Each tab maps to a fixed index in dataList, Monday 0 through Sunday 6, and the adapter
		// gets null when the reply has fewer entries. Example: with three entries, tapping Friday
		// (index 4) fails the check 3 > 4 and clears the list; the list then scrolls back to the
		// top.
		if( ly.getId() == R.id.record_monday ){
			if( dataList.size() > 0 ){
				adapter.setData(dataList.get(0).programList);
			}else{
				adapter.setData(null);
			}
			adapter.notifyDataSetChanged();
			listview.setSelection(0);
		}else if( ly.getId() == R.id.record_tuesday ){
			if( dataList.size() > 1 ){
				adapter.setData(dataList.get(1).programList);
			}else{
				adapter.setData(null);
			}
			adapter.notifyDataSetChanged();
			listview.setSelection(0);
		}else if( ly.getId() == R.id.record_wednesday ){
			if( dataList.size() > 2 ){
				adapter.setData(dataList.get(2).programList);
				
			}else{
				adapter.setData(null);
			}
			adapter.notifyDataSetChanged();
			listview.setSelection(0);
		}else if( ly.getId() == R.id.record_thursday ){
			if( dataList.size() > 3 ){
				adapter.setData(dataList.get(3).programList);
			}else{
				adapter.setData(null);
			}
			adapter.notifyDataSetChanged();
			listview.setSelection(0);
		}else if( ly.getId() == R.id.record_friday ){
			if( dataList.size() > 4 ){
				adapter.setData(dataList.get(4).programList);
			}else{
				adapter.setData(null);
			}
			adapter.notifyDataSetChanged();
			listview.setSelection(0);
		}else if( ly.getId() == R.id.record_saturday ){
			if( dataList.size() > 5 ){
				adapter.setData(dataList.get(5).programList);
			}else{
				adapter.setData(null);
			}
			adapter.notifyDataSetChanged();
			listview.setSelection(0);
		}else if( ly.getId() == R.id.record_sunday ){
			if( dataList.size() > 6 ){
				adapter.setData(dataList.get(6).programList);
				
			}else{
				adapter.setData(null);
			}
			adapter.notifyDataSetChanged();
			listview.setSelection(0);
		}
	}
}

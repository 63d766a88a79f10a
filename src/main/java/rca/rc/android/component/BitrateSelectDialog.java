/*
 * Shows a screen-sized dialog listing a video's media files as quality choices, with an optional
 * title and a cancel button. The caller supplies both listeners, so the dialog itself does nothing
 * on a choice or a cancel; the item listener gets the row position, which indexes vod.mediaFiles.
 */
package rca.rc.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.model.VodDO;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

/**
 * <p>
 * 文件名称：BitrateSelectDialog.java
 * </p>
 */
public class BitrateSelectDialog extends Dialog {


	private String title = "";
	private String cancelText = "";
	private Button ok = null;
	private Button cancel = null;
	private View.OnClickListener cancellistener = null;
	private AdapterView.OnItemClickListener itemclicklistener = null;
	private LayoutInflater mInflater = null;
	private VodDO mVod = null;
	
	public BitrateSelectDialog(Context context) {
		super(context);
	}

	/**
	 * Takes a theme and a LayoutInflater; the inflater is needed later, when list rows are built.
	 */
	public BitrateSelectDialog(Context context, LayoutInflater inflater, int theme, String tit, String cancel, 
			AdapterView.OnItemClickListener itemlistener, View.OnClickListener cancellisten, VodDO vod) {
		super(context, theme);
		title = tit;
		cancelText = cancel;
		cancellistener = cancellisten;
		itemclicklistener = itemlistener;
		mInflater = inflater;
		mVod = vod;
	}

	@Override
	 protected void onCreate(Bundle savedInstanceState) { 
	  super.onCreate(savedInstanceState); 
	  // Android requires requestWindowFeature before setContentView, so these two lines must stay
	  // in this order.
	  requestWindowFeature(Window.FEATURE_NO_TITLE); 
	  setContentView(R.layout.bitrate_select); 
	  Window win = getWindow();
	  win.setLayout(Constants.screen_width, Constants.screen_height);
	  TextView tit = (TextView)findViewById(R.id.bitrate_title);
	  // A null or empty title hides the title view instead of showing blank space.
	  if (title != null && !title.equals("")) {
		  tit.setText(title);
	  } else {
		  tit.setVisibility(View.GONE);
	  }
	  ListView listview = (ListView)findViewById(R.id.bitrate_list);
	  listview.setOnItemClickListener(itemclicklistener);
	  listview.setAdapter(new ListAlertAdapter(mVod));
	  cancel = (Button)findViewById(R.id.bitrate_cancel);
	  // The cancel button's width is screen width minus 100dp, and its height is 5/27 of that
	  // width; e.g. a width of 620px gives a height of 3100 / 27 = 114px.
	  LinearLayout.LayoutParams cancelParam = new LinearLayout.LayoutParams((Constants.screen_width - Tools.dip2px(MyApplication.context, 100)), 
			  (Constants.screen_width - Tools.dip2px(MyApplication.context, 100)) * 5 / 27);
	  cancelParam.gravity = Gravity.CENTER_HORIZONTAL;
	  cancelParam.topMargin = Tools.dip2px(MyApplication.context, 20);
	  cancelParam.bottomMargin = Tools.dip2px(MyApplication.context, 10);
	  cancel.setLayoutParams(cancelParam);
	  cancel.setText(cancelText);
	  cancel.setOnClickListener(cancellistener);
	 } 
	
	/**
	 * Lists the media files of the given VodDO, one row per file.
	 */
	class ListAlertAdapter extends BaseAdapter {
		private int size = 0;
		private VodDO vvod = null;
		public ListAlertAdapter(VodDO vod) {
			vvod = vod;
		}
		@Override
		public int getCount() {
			// Recomputed on each call; size is assigned only when mediaFiles is non-empty, and it
			// starts at 0, so a video without files shows no rows.
			if (vvod.mediaFiles != null && vvod.mediaFiles.size() > 0) {
				size = vvod.mediaFiles.size();
			}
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
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bitrate_select_item, null);
			}
			TextView text = (TextView)convertView.findViewById(R.id.bitrate_name);
			ImageView icon = (ImageView)convertView.findViewById(R.id.bitrate_dot);
			// The first file always gets the biaoqing icon and every other file the gaoqing icon,
			// so the list order of mediaFiles decides which icon each file gets.
			if (position == 0) {
				icon.setBackgroundResource(R.drawable.biaoqing);
			} else {
				icon.setBackgroundResource(R.drawable.gaoqing);
			}
			// The row label is the file's tag field, read directly at this position.
			text.setText(vvod.mediaFiles.get(position).tag);
			return convertView;
		}
		
	}
}

/*
 * Shows a full-screen dialog with no title bar that lists the names held in Constants.stbNames,
 * with a cancel button below them. The title, the cancel label and both listeners are passed to
 * the long constructor and applied only in onCreate; the short constructor leaves them empty or
 * null. The inner adapter takes its count once when it is built, then reads the shared name array
 * for every row.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import rca.rc.andriod.MyApplication;
import rca.rc.andriod.R;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

/**
 * 
 *一个用于显示STB名字的dialog
 *
 */

public class MyListDialog  extends Dialog {
	private String title = "";
	private String cancelText = "";
	
	
	private Button ok = null;
	private Button cancel = null;
	
	private View.OnClickListener cancellistener = null;
	private AdapterView.OnItemClickListener itemclicklistener = null;
	private LayoutInflater mInflater = null;


	public MyListDialog(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	public MyListDialog(Context context,LayoutInflater inflater ,int theme,String tit,
			String cancel, AdapterView.OnItemClickListener itemlistener,
			View.OnClickListener cancellisten) {
		super(context, theme);
		this.title = tit;
		this.cancelText = cancel;
		this.cancellistener = cancellisten;
		this.itemclicklistener = itemlistener;
		// The adapter inflates its rows with the inflater supplied here.
		mInflater = inflater;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylistalert);
		Window win = getWindow();
		win.setLayout(Constants.screen_width, Constants.screen_height);
		TextView tit = (TextView) findViewById(R.id.listdialog_title);
		// A null or empty title hides the title view instead of showing blank text.
		if (title != null && !title.equals("")) {
			tit.setText(title);
		}else{
			tit.setVisibility(View.GONE);
		}
		ListView listview = (ListView)findViewById(R.id.listdialog_list);
		listview.setOnItemClickListener(itemclicklistener);
		ListAlertAdapter adapter = new ListAlertAdapter();
		listview.setAdapter(adapter);
		
		cancel = (Button)findViewById(R.id.listdialog_cancel);
		
		// The cancel button is the screen width less 100 dp, with a height of 5/27 of that width.
		// For example, 1080 px at density 3 gives 780 x 144 px.
		LinearLayout.LayoutParams cancelParam =
				new LinearLayout.LayoutParams(Constants.screen_width-
						Tools.dip2px(MyApplication.context, 100), ((Constants.screen_width-
								Tools.dip2px(MyApplication.context, 100))*5)/27);
		cancelParam.gravity = Gravity.CENTER_HORIZONTAL;
		cancelParam.topMargin = Tools.dip2px(MyApplication.context, 20);
		cancelParam.bottomMargin = Tools.dip2px(MyApplication.context, 10); 
		cancel.setLayoutParams(cancelParam);
		
		cancel.setText(cancelText);
		cancel.setOnClickListener(cancellistener);
	}
	
	
	class ListAlertAdapter extends BaseAdapter {
		/**
		 * The count is captured once at construction; if Constants.stbNames changes later, the
		 * list keeps the old count until a new adapter is made.
		 */
		private int size = 0;

		public ListAlertAdapter() {
			if (Constants.stbNames == null) {
				size = 0;
			}else{
				size = Constants.stbNames.length;
			}
		}
		
		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item object; click listeners get only the position and the id, and the
			// id equals the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a row view the ListView hands back and inflates a new one only when none is
			// offered.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listdailog_item,null);
			}
			TextView text = (TextView)convertView.findViewById(R.id.listdialog_stbname);
			text.setText(Constants.stbNames[position]);
			return convertView;
		}
		
	}
}

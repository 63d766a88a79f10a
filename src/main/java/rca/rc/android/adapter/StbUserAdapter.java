/*
 * Lists StbUserDO entries between a header row at position 0 and an unbind-all row at position
 * size - 1; position n in between shows mList.get(n - 1). Both special rows are inflated fresh on
 * each bind and tagged with the sentinels first and last, which makes recycled ones be rebuilt for
 * user rows. The unbind button opens one MyAlertDialog, created on first click, whose confirm
 * listener sets Constants.stbUnbindAll and pushes a panel through PanelManage. Its cancel listener
 * only dismisses it.
 */
package rca.rc.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import rca.rc.andriod.R;
import rca.rc.android.component.MyAlertDialog;
import rca.rc.android.model.StbUserDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.util.Constants;
import rca.rc.android.util.TimeTools;

/**
 * 机顶盒用户
 * 
 */
public class StbUserAdapter extends BaseAdapter {

	/**
	 * With a null list only the header row exists; position 0 is checked before size - 1, so the
	 * header wins.
	 */
	private int size = 1;

	class ViewHolder {
		TextView device = null;

		TextView name = null;
		
		TextView created = null;
		
		TextView updated = null;
	}

	private LayoutInflater mInflater = null;

	private List<StbUserDO> mList = null;

	private Object first = null;
	
	/**
	 * Created only when a list is given, so it stays null with no list.
	 */
	private Object last = null;

	private Button unbind = null;
	
	private AlertDialog dlg = null;
	
	final CharSequence[] items = {"进行身份验证","暂不解除"};
	
	private Context mContext = null;

	public StbUserAdapter(LayoutInflater inflater, Handler handler,
			List<StbUserDO> list,Context context) {
		mInflater = inflater;

		mList = list;
		first = new Object();
		if (list != null) {
			size = list.size() + 2;
			last = new Object();
		}
		mContext = context;

	}

	@Override
	public int getCount() {

		return size;
	}

	public void setData(List<StbUserDO> list) {

		mList = list;
		if (mList != null) {
			size = mList.size() + 2;
			last = new Object();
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

		if (position == 0) {
			convertView = mInflater.inflate(R.layout.mystb_item_tip, null);
			TextView tip = (TextView) convertView
					.findViewById(R.id.stb_item_tip);
			// size exceeds 1 whenever a list was given, even an empty one (size 2).
			if (size > 1) {
				tip.setText("连接到这台机顶盒的设备");
			} else {
				tip.setText("没有连接到这台机顶盒的设备");
			}
			convertView.setTag(first);
		} else if (position == size - 1) {
			/* 一键解绑的处理 */
			convertView = mInflater.inflate(R.layout.stb_unbind_all, null);
			unbind = (Button) convertView.findViewById(R.id.bt_unbind_all);
			// The dialog is built on the first click and reused; its buttons call the oklistener
			// and cancellistener fields.
			unbind.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//点击一键解除后，弹出框
					if(ddialog == null)
						ddialog = new MyAlertDialog(mContext, R.style.dialog,
							"", 
							"要解除所有的连接设备,需要对您进行身份验证,请打开电视机,按下一步的提示操作",
							"身份验证", "暂不解除", oklistener, cancellistener);
					ddialog.show();
				}				
			});
			convertView.setTag(last);
		} else {
			ViewHolder viewHolder = null;
			if (convertView == null || convertView.getTag() == first || convertView.getTag() == last) { // 提示行和解绑行的视图不能复用为普通行
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.stb_user_item, null);

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.stb_user_name);
				viewHolder.device = (TextView) convertView
						.findViewById(R.id.stb_user_device);
				
				viewHolder.created = (TextView) convertView
						.findViewById(R.id.stb_user_created);
				
				viewHolder.updated = (TextView) convertView
						.findViewById(R.id.stb_user_updated);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The header takes position 0, so user rows shift by one, e.g. position 1 shows
			// mList.get(0).
			final StbUserDO obj = mList.get(position - 1);
			if (obj != null) {
				viewHolder.name.setText(obj.name);
				viewHolder.device.setText("使用设备:"+obj.registed);
				// created and updated are turned into text by TimeTools.getDateAllStr.
				viewHolder.created.setText("首次连接:"+TimeTools.getDateAllStr(obj.created));
				viewHolder.updated.setText("最近连接:"+TimeTools.getDateAllStr(obj.updated));
			}
		}

		return convertView;
	}

	
	/**
	 * Shared by the unbind click and both listeners; the listeners only run from a shown dialog,
	 * so it is set by then.
	 */
	private MyAlertDialog ddialog = null;
	private View.OnClickListener oklistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ddialog.dismiss();
			Constants.stbUnbindAll = true;				//标记是要一键解绑
			PanelManage.getInstance().PushView(19, null);
		}
		
	};

	private View.OnClickListener cancellistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ddialog.dismiss();		
		}
	};

}

/*
 * Fetches a list of RecordingDO items and shows them in a ListView. Tapping a row pushes panel 16
 * with that row's title, id and code. onCreate sends a RecordingListBuild request and shows a
 * progress dialog. handleMessage receives the list and builds one RecordingAdapter that shares the
 * handler and ImageMgr. The same handler also takes messages with what 1111 that carry a bitmap
 * for a row's ImageView. The play button's visibility follows Constants.isPlaying.
 */
package rca.rc.andriod;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rca.rc.android.adapter.RecordingAdapter;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.imagemanage.ImageMgr;
import rca.rc.android.model.ImageViewHolder;
import rca.rc.android.model.RecordingDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.RecordingListBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

/**直播录制Activity**/
public class RecordingActivity extends RootActivity implements Handler.Callback,PlayInterface
{
	private Handler	handler	= null;
	private ImageButton goback	= null;
	private LayoutInflater inflater = null;
	private HttpRequest request = null;
	private RecordingListBuild build = null;
	private ListView listview = null;
	private RecordingAdapter adapter = null;
	private ImageMgr imageMgr = null;
	private ImageView plays = null;
	private MyDialog dialog = null;
	private ImageView topLine = null;
	
	/**
	 * dataList holds the latest list from the reply. temp is the adapter's own list from getData,
	 * which the click listener indexes by row position.
	 */
	List<RecordingDO> dataList	= null;//服務器返回的所有數據
	List<RecordingDO> temp		= null;//數据集合引用
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_recorder);
		handler = new Handler(this);
		inflater = LayoutInflater.from(this);
		imageMgr = new ImageMgr(2,handler,false);
		topLine = (ImageView)findViewById(R.id.live_recorder_line);
		// Drawable alpha runs from 0 to 255, so 80 leaves the line about 31% opaque.
		topLine.getBackground().setAlpha(80);
		
		FrameLayout backFr = (FrameLayout) findViewById(R.id.live_recorder_back_fr);
		backFr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				PanelManage.getInstance().PopView(null);
			}
		});
		goback = (ImageButton)findViewById(R.id.live_recorder_back);
		goback.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PanelManage.getInstance().PopView(null);
			}
		});
		plays = (ImageView) findViewById(R.id.live_recorder_plays);
		plays.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog = new MyDialog(RecordingActivity.this,R.style.dialog, Constants.playVod.name,RecordingActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod,handler);
				dialog.show();
			}
		});
		if (Constants.isPlaying)
		{
			playShow();
		}
		request = new HttpRequest();
		build = new RecordingListBuild();
		// The handler is set on the build before RequestData so the reply can reach handleMessage,
		// where it is matched by build.hashCode().
		build.handler = handler;
		request.curBuild = build;
		request.RequestData(null);
		
		// Dismissed in handleMessage when the list reply arrives.
		MyProgressDialog.display(this);
	}
	
	@Override
	public void playShow()
	{
		plays.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void playHide()
	{
		plays.setVisibility(View.INVISIBLE);
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}
	
	@Override
	protected void onDestroy()
	{
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		// Re-read on every resume so the play button shows only while Constants.isPlaying is true.
		if (Constants.isPlaying)
		{
			playShow();
		}
		else
		{
			playHide();
		}
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	@Override
	public int getPanelID()
	{
		return 15;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if (null != build && msg.what == build.hashCode())
		{
			MyProgressDialog.Dismiss();
			// 10001 is the only arg1 value handled here; any other code only closes the progress
			// dialog.
			if (msg.arg1 == 10001)
			{
				if (null != msg.obj)
				{
					dataList = (List<RecordingDO>) msg.obj;
					// The adapter and click listener are made on the first non-null reply only. A
					// later reply reassigns dataList, but the adapter keeps the list it was given.
					if (null == adapter)
					{
						listview = (ListView) findViewById(R.id.live_recorder_list);
						adapter = new RecordingAdapter(inflater,handler, dataList,imageMgr);
						temp = adapter.getData();
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								// Rows whose title is exactly the string a do nothing. Any other
								// row logs the analytics events and pushes panel 16.
								if (!temp.get(position).title.equals("a"))
								{
									MobclickAgent.onEvent(MyApplication.context,"lxj_pd");
									Lotuseed.onEvent("lxj_pd");
									Bundle bd = new Bundle();
									bd.putString("name", ""+temp.get(position).title);
									bd.putInt("channel_id", temp.get(position).id);
									bd.putString("channel_code", temp.get(position).code);
									PanelManage.getInstance().PushView(16, bd);
								}
							}
						});
					}
				}
			}
		}
		else if (msg.what == 1111)
		{
			// Messages with what 1111 carry an ImageViewHolder. Its data is cast to Bitmap, and
			// the bitmap is set, stretched to the view's bounds, only when it is non-null and the
			// view is an ImageView.
			if (null != msg.obj)
			{
				ImageViewHolder iv = (ImageViewHolder) msg.obj;
				Object obj = iv.data;
				Bitmap btm = (Bitmap) obj;
				if (null != btm)
				{
					if (null != iv.view && iv.view instanceof ImageView)
					{
						((ImageView) iv.view).setScaleType(ImageView.ScaleType.FIT_XY);
						((ImageView) iv.view).setImageBitmap(btm);
					}
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

}

/*
 * First step of choosing a location by hand. A background thread reads the raw resource
 * R.raw.zhejiang as UTF-8 text, parses it with Tools.parseProvince, and posts the resulting
 * DistrictDO to the main-thread Handler under message id 12323. handleMessage then fills the list
 * with that province's cities. Tapping a city puts it into a Bundle under "district_obj" and
 * pushes panel 18, the id ChooseDistrictActivity reports and the key it reads from its extras.
 * Skip simply pops this panel.
 */
package rca.rc.andriod;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

import rca.rc.android.adapter.ChooseCityAdapter;
import rca.rc.android.adapter.StbManagerAdapter;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.DistrictDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.DelStbBuild;
import rca.rc.android.requestbuild.GetStbListBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.Tools;

public class ChooseCityActivity extends RootActivity implements Callback,PlayInterface {

	private Handler handler = null;
	
	private Button submit = null;
	
	private ImageButton goback = null;
	private LayoutInflater inflater = null;
	private HttpRequest request = null;
	private GetStbListBuild build = null;
	
	private ListView listview =null;
	private StbManagerAdapter adapter = null;
	private AlertDialog dlg = null;
	
	private DelStbBuild delStbBuild = null;
	
	private int pos = 0;
	
	private ImageView plays = null;
	private MyDialog dialog = null;
	private DistrictDO ddo = null;
	private Button skip = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city);

		handler = new Handler(this);
		inflater = LayoutInflater.from(this);
		
		listview = (ListView)findViewById(R.id.choose_city_list);
		plays = (ImageView)findViewById(R.id.choose_city_plays);
		plays.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog = new MyDialog(ChooseCityActivity.this,R.style.dialog,Constants.playVod.name,ChooseCityActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod,handler);
				dialog.show();
			}
		});
		
		skip = (Button)findViewById(R.id.choose_city_skip);
		skip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		// Reads the resource off the main thread; the list stays empty until the message arrives.
		Thread thread = new Thread(new getProvinceThread());
		thread.start();
		if(Constants.isPlaying){
			playShow();
		}
	}
	
	/**
	 * Runs once per onCreate. It opens the resource through the application context and reports
	 * back only through handler, so the list is touched only on the main thread.
	 */
	class getProvinceThread implements Runnable{
		@Override
		public void run() {
			InputStream in = MyApplication.context.getResources().openRawResource(R.raw.zhejiang); //得到资源文件的Inputstream
			String res = "";
			try {
				// The buffer is sized from available() and filled by one read. If this throws, res
				// stays empty and the parse below still runs.
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				res = EncodingUtils.getString(buffer,"utf-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
			// The message is sent even when reading failed, so handleMessage checks both the
			// result and its cities list for null.
			Message msg = Message.obtain();
			msg.what = 12323;
			msg.obj = Tools.parseProvince(res);
			handler.sendMessage(msg);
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
	public int getPanelID() {
		// 17 is the id that ChooseDistrictActivity removes once a district is chosen.
		return 17;
	}
	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 12323){
			ddo = (DistrictDO) msg.obj;
			// With no parsed data or no cities, the list stays empty and no click listener is
			// installed.
			if(ddo != null && ddo.cities != null){
				ChooseCityAdapter adapter = new ChooseCityAdapter(inflater, handler, ddo.cities);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bd = new Bundle();
						// position is used directly as an index into ddo.cities, the same list
						// passed to the adapter.
						bd.putSerializable("district_obj", ddo.cities.get(position));
						PanelManage.getInstance().PushView(18, bd);
					}
				});
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", ChooseCityActivity.this.getClass().getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Sets the icon again on each resume to match the current state of playback.
		if(Constants.isPlaying){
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
	
}

/*
 * Second step of choosing a location by hand. It takes the city DistrictDO passed under
 * "district_obj", shows the city name, and lists its districts through ChooseDistrictAdapter. On
 * submit, the district selected in the adapter becomes the default city and area code, automatic
 * location is switched off, and the stored latitude is cleared. Then panel 11 is pushed from the
 * stack, and panels 17 and 18, the city and district pickers, are removed. Back pops this panel,
 * and the play icon follows Constants.isPlaying.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rca.rc.android.adapter.ChooseDistrictAdapter;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.DistrictDO;
import rca.rc.android.model.StbDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.DelStbBuild;
import rca.rc.android.requestbuild.GetStbListBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class ChooseDistrictActivity extends RootActivity implements Callback,PlayInterface {

	private Handler handler = null;
	
	private Button goback = null;
	private LayoutInflater inflater = null;
	private HttpRequest request = null;
	private GetStbListBuild build = null;
	
	private AlertDialog dlg = null;

	final CharSequence[] items = {"删除机顶盒","重命名机顶盒","取消"};
	
	private DelStbBuild delStbBuild = null;
	
	private int pos = 0;
	
	private ImageView plays = null;
	private MyDialog dialog = null;
	
	private ListView listview = null;
	private DistrictDO ddo = null;
	private Button submit = null;
	
	
	private ChooseDistrictAdapter adapter = null;
	List<StbDO> dataList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_district);

		inflater = LayoutInflater.from(this);
		
		// The extras must carry a DistrictDO under "district_obj", because ddo.cName and
		// ddo.districts are read below without a null check.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			ddo = (DistrictDO)bundle.getSerializable("district_obj");
		}
		TextView cityname = (TextView)findViewById(R.id.choose_district_cityname);
		cityname.setText(ddo.cName);
		
		listview = (ListView)findViewById(R.id.choose_district_list);
		adapter = new ChooseDistrictAdapter(inflater, handler, ddo.districts);
		listview.setAdapter(adapter);
		
		goback = (Button)findViewById(R.id.choose_district_back);
		goback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		submit = (Button)findViewById(R.id.choose_district_submit);
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(adapter != null){
					// A value of -1 is treated as no choice, and the tap then changes nothing. Any
					// other value indexes ddo.districts.
					int id = adapter.getId();
					if(id != -1 && ddo != null && ddo.districts != null){
						// Clears the latitude and the auto-location flag, in memory and in
						// storage, before the new default city is written.
						StoragePreference.ShareInstance().put("loc_latitude", "");
						Constants.latitude = "";
						Constants.openAutoLocation = false;
						StoragePreference.ShareInstance().put("openAutoLocation", "");
						// Storage gets only the district name, while Constants.defaultCity gets
						// city plus district. For example, city "A" and district "B" give "AB" in
						// memory but "B" under default_city.
						StoragePreference.ShareInstance().put("default_city",ddo.districts.get(id).dName);
						StoragePreference.ShareInstance().put("ad_code",ddo.districts.get(id).dis_id);
						Constants.defaultCity = new String(new StringBuilder(String.valueOf(ddo.cName)).append(ddo.districts.get(id).dName));
						PanelManage manager = PanelManage.getInstance();
						// Panel 11 is shown first, and the two pickers are removed after it. 17
						// and 18 match the getPanelID values of ChooseCityActivity and this class.
						manager.PushViewFromStack(11, null);
						manager.RemovePanel(manager.getPanel(17));
						manager.RemovePanel(manager.getPanel(18));
					}
				}
			}
		});
		plays = (ImageView)findViewById(R.id.choose_district_plays);
		plays.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog = new MyDialog(ChooseDistrictActivity.this,R.style.dialog,Constants.playVod.name,ChooseDistrictActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod,handler);
				dialog.show();
			}
		});
		if(Constants.isPlaying){
			playShow();
		}
	}
	
	/**
	 * Collects district names in list order. It returns null, not an empty list, when ddo or its
	 * districts are missing.
	 */
	private List<String> getData(){
		List<String> data = null;
		if(ddo != null && ddo.districts != null){
			int len = ddo.districts.size();
			data = new ArrayList<String>();
			for(int i = 0; i < len; i++){
				data.add(ddo.districts.get(i).dName);
			}
			return data;
		}else{
			return data;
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
		return 18;
	}
	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No messages are handled here; every one returns false.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", ChooseDistrictActivity.this.getClass().getName());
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

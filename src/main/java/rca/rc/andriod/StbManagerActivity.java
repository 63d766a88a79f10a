/*
 * Lists the user's set-top boxes and lets them open, rename or delete one. onCreate sends a
 * GetStbListBuild request, and its reply, matched by hashCode in handleMessage, fills dataList and
 * the ListView and installs the tap and long-press handlers. A long press stores the row in pos
 * and opens a select dialog. Delete reuses the same HttpRequest with a DelStbBuild, while rename
 * pushes panel 5 for a result that onActivityResult applies. After a delete succeeds, the box
 * arrays in Constants and the stored "store_stbs" JSON are rebuilt from dataList.
 */
package rca.rc.andriod;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.android.adapter.StbManagerAdapter;
import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.MySelectDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.model.StbDO;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.DelStbBuild;
import rca.rc.android.requestbuild.GetStbListBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;
import rca.rc.android.xmpp.XMPPMain;

public class StbManagerActivity extends RootActivity implements Handler.Callback,PlayInterface{

	private Handler handler = null;
	private Button submit = null;
	private ImageButton goback = null;
	private LayoutInflater inflater = null;
	private HttpRequest request = null;
	private GetStbListBuild build = null;
	private ListView listview = null;
	private StbManagerAdapter adapter = null;
	private AlertDialog dlg = null; 
    final CharSequence[] items = { "删除机顶盒", "重命名机顶盒", "取消" };
    private DelStbBuild delStbBuild = null;
    /**
     * ListView position of the last long-pressed row; row p maps to dataList index p-1, and both
     * the delete path and the rename path read it.
     */
    private int pos = 0;
    private ImageView plays = null;
    private MyDialog dialog = null;
    /**
     * Id of the box being deleted, captured when the request is sent so that the default-box check
     * still refers to the removed box after dataList.remove.
     */
    private String delstbId = "";
    private MySelectDialog selectdialog = null;
    List<StbDO> dataList = null;
    
    /**
     * Handles the select dialog's buttons. A button whose text equals the delete label sends a
     * delete request, and any other button this listener is attached to starts a rename.
     */
    private View.OnClickListener oklistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			selectdialog.dismiss();
			if(((Button)v).getText().toString().equals("删除机顶盒")){
				if(delStbBuild == null){
		    		delStbBuild = new DelStbBuild();
		    	}
				delStbBuild.handler = handler;
		    	// The shared request from onCreate is switched to the delete build, so its reply
		    	// arrives with what equal to delStbBuild.hashCode().
		    	request.curBuild = delStbBuild;
		    	delstbId = String.valueOf(dataList.get(pos-1).stb_id);
		    	StringBuffer sb = new StringBuffer();
				// Same body rule as on the list screen: position 3 selects dataList[2], and with
				// the common string '&a=1' and stb_id 7 the body is 'a=1&id=7'.
				if(Tools.getCommonParam().trim().equals("")){
					sb.append("id=" + String.valueOf(dataList.get(pos-1).stb_id));
				}else{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&id=" + String.valueOf(dataList.get(pos-1).stb_id));
				}
				request.setPostData(sb.toString());
		    	request.RequestData(null);
		    	MyProgressDialog.display(StbManagerActivity.this);
			}else{
				//重命名机顶盒
				Bundle bd = new Bundle();
				// The rename panel gets index pos-1 and hands it back as stb_pos, which
				// onActivityResult uses to find the entry again.
				bd.putInt("stb_pos", pos - 1);
				bd.putSerializable("stb_do", dataList.get(pos - 1));
				bd.putString("from_view", "stb_manager");
				PanelManage.getInstance().PushViewForResult(5, bd);
			}
			
		}
    	
    };
    
    private View.OnClickListener cancellistener = new View.OnClickListener(){

    	@Override
		public void onClick(View v) {
			selectdialog.dismiss();
		}
    	
    };
    
	@Override
	protected void onCreate(Bundle bd) {
		super.onCreate(bd);
		setContentView(R.layout.stb_manager);
		handler = new Handler(this);
		inflater = LayoutInflater.from(this);
		
		FrameLayout backFr = (FrameLayout) findViewById(R.id.stb_manager_back_fr);
		// Both the frame around the back button and the button itself pop this panel.
		backFr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
			
		});
		
		goback = (ImageButton) findViewById(R.id.stb_manager_back);
		goback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
			
		});
		plays = (ImageView) findViewById(R.id.stb_manager_plays);
		plays.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog = new MyDialog(StbManagerActivity.this, R.style.dialog, Constants.playVod.name, StbManagerActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
			
		});
		
		if(Constants.isPlaying){
			playShow();
		}
		
		// The list request is sent at once, and the progress dialog stays up until handleMessage
		// dismisses it when the reply arrives.
		request = new HttpRequest();
		build = new GetStbListBuild();
		build.handler = handler;
    	request.curBuild = build;
    	request.RequestData(null);
    	MyProgressDialog.display(this);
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
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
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

	@Override
	public int getPanelID() {
		return 12;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dispatches on what, which is either the list build's hashCode or the delete build's. On
		// a fetch failure (10002, 10003) it shows the server text from msg.obj; any other arg1
		// only dismisses the progress dialog.
		if(build != null && msg.what == build.hashCode()){
			MyProgressDialog.Dismiss();
			if(msg.arg1 == 10001){//获取成功
				// msg.obj carries the parsed List<StbDO>. The adapter and the click listeners are
				// set up here rather than in onCreate because they need dataList.
				dataList = (List<StbDO>)msg.obj;
				listview = (ListView) findViewById(R.id.stb_manager_list);
				adapter = new StbManagerAdapter(inflater,handler,dataList);
				listview.setAdapter(adapter);
				
				//设置机顶盒列表点击
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 is ignored, and row p opens panel 14 for dataList[p-1], so row 1
						// passes the first box's id and name.
						if(position < 1 || null == dataList){
							return;
						}
						Bundle bd = new Bundle();
						bd.putInt("stb_id", dataList.get(position - 1).stb_id);
						bd.putString("stb_name", dataList.get(position - 1).name);
						PanelManage.getInstance().PushView(14, bd);
					}  
					
				});
				//长按删除或者重命名机顶盒
				listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long press on row 0, or with no boxes listed, is ignored.
						if(position < 1 || dataList.isEmpty()){
							return true;
						}
						pos = position;
						
				    	// The select dialog is created once and reused; its listeners read pos
				    	// when clicked, so each showing acts on the row pressed last.
				    	if(selectdialog == null){
				    		selectdialog = new MySelectDialog(StbManagerActivity.this,R.style.dialog, "", "删除机顶盒", "重命名机顶盒", "取消", oklistener, cancellistener);
				    	}
				    	
				    	selectdialog.show();
				    	return true;
					}
					
				});
			}else if(msg.arg1 == 10002 || msg.arg1 == 10003){//获取失败
				ShowMessage.TostMsg((String)msg.obj);
			}
		}else if(delStbBuild!= null && msg.what == delStbBuild.hashCode()){
			MyProgressDialog.Dismiss();
			if(msg.arg1 == 10001){
				// The entry is removed before the arrays below are rebuilt, so those arrays hold
				// only the remaining boxes.
				dataList.remove(pos-1);
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
				Constants.stbDeal = true;
				//删除的是默认机顶盒时才清除连接信息
				if(delstbId != null && Constants.defaultStbId != null && delstbId.equals(Constants.defaultStbId) ){
					Constants.xmppToUser = "";
					Constants.defaultStbId = "";
					Constants.defaultStbName = "";
					StoragePreference.ShareInstance().put("store_default_stb_id", "");
					StoragePreference.ShareInstance().put("connectStbName", "");
					StoragePreference.ShareInstance().put("connectStbPlatform", "");
					StoragePreference.ShareInstance().put("connectStbRegionId", "");
					Constants.connectStbPlatform = "";
					Constants.connectStbRegionId = "";
					
					StoragePreference.ShareInstance().put("connectStbAllowAlbum", "");
					Constants.connectStbAllowAlbum = 0;
					
					StoragePreference.ShareInstance().put("connectStbAllowRecord", "");
					Constants.connectStbAllowRecord = 0;
					
					StoragePreference.ShareInstance().put("connectStbAllowFavorite", "");
					Constants.connectStbAllowFavorite = 0;
					
					//断开xmpp
					XMPPMain.getInstance().disconnect();
					
					//断开xmpp之后，设置mainactivity显示的机顶盒名称
					MainActivity main = (MainActivity) (PanelManage.getInstance().getPanel(1).getActivity());
					main.setStbName("机顶盒");
				}
				
				if(dataList.size()!= 0){
					// Every Constants array is reallocated at the new length and filled in list
					// order, so index i in each array and in the stored JSON refers to
					// dataList[i]. After deleting the second of three boxes, len is 2 and index 1
					// holds the former third box.
					int len = dataList.size();
					Constants.stbNames = new String[len];
					Constants.stbIds = new String[len];
					Constants.stbPlatforms = new String[len];
					Constants.stbOpenids = new String[len];
					Constants.stbRegionIds = new String[len];
					
					Constants.allowAlbums = new int[len];
					Constants.allowRecords = new int[len];
					Constants.allowFavorites = new int[len];
					
					JSONArray ja = new JSONArray();
					for(int i = 0;i < len;i ++){
						Constants.stbNames[i] = new String(dataList.get(i).name);
						Constants.stbIds[i] = new String(String.valueOf(dataList.get(i).stb_id));
						Constants.stbPlatforms[i] = new String(dataList.get(i).platform);
						Constants.stbOpenids[i] = new String(dataList.get(i).open_id);
						Constants.stbRegionIds[i] = new String(dataList.get(i).regionId);
						
						Constants.allowAlbums[i] = dataList.get(i).allow_album;
						Constants.allowRecords[i] = dataList.get(i).allow_record;
						Constants.allowFavorites[i] = dataList.get(i).allow_favorite;
						
						// A JSONException leaves only that box's object out of "store_stbs", while
						// the Constants arrays still include it.
						try {
							JSONObject jo = new JSONObject();
							jo.put("name", Constants.stbNames[i]);
							jo.put("id", Constants.stbIds[i]);
							jo.put("platform", Constants.stbPlatforms[i]);
							jo.put("openid", Constants.stbOpenids[i]);
							jo.put("stbRegionIds", Constants.stbRegionIds[i]);
							jo.put("allowAlbums", Constants.allowAlbums[i]);
							jo.put("allowRecords", Constants.allowRecords[i]);
							jo.put("allowFavorites", Constants.allowFavorites[i]);
							ja.put(jo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					StoragePreference.ShareInstance().put("store_stbs", ja);
				}else{
					// With no boxes left, the name and id arrays are cleared, the default box is
					// forgotten and the stored connection settings are blanked.
					Constants.stbNames = null;
					Constants.stbIds = null;
					Constants.stbPlatforms = null;
					Constants.stbOpenids = null;
					Constants.defaultStbId = "";
					Constants.defaultStbName = "";
					StoragePreference.ShareInstance().put("store_stbs", "");
					StoragePreference.ShareInstance().put("store_default_stb_id", "");
					StoragePreference.ShareInstance().put("connectStbName", "");
					StoragePreference.ShareInstance().put("connectStbPlatform", "");
					StoragePreference.ShareInstance().put("connectStbRegionId", "");
					
					Constants.connectStbPlatform = "";
					Constants.connectStbRegionId = "";
					
					StoragePreference.ShareInstance().put("connectStbAllowAlbum", "");
					Constants.connectStbAllowAlbum = 0;
					
					StoragePreference.ShareInstance().put("connectStbAllowRecord", "");
					Constants.connectStbAllowRecord = 0;
					
					StoragePreference.ShareInstance().put("connectStbAllowFavorite", "");
					Constants.connectStbAllowFavorite = 0;
				}
			}else if(msg.arg1 == 10002 || msg.arg1 == 10003){//删除失败
				ShowMessage.TostMsg((String)msg.obj);
			}
		}
		
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored when they carry no data, no non-empty "return_stb_manager" name, or
		// arrive before the list has loaded.
		if(data == null){
			return;
		}
		
		if(data.getExtras().getString("return_stb_manager") == null || data.getExtras().getString("return_stb_manager").equals("")){
			return;
		}
		
		if(dataList == null){
			return ;
		}
		
		MyLog.Loge("cccccc", "cccccc");
		// stb_pos is the dataList index sent by the rename path (pos-1), so it indexes dataList
		// and Constants.stbNames directly; renaming from row 2 changes dataList[1].
		int index = data.getExtras().getInt("stb_pos");
		String name = data.getExtras().getString("return_stb_manager");
		int id;
		// The id is taken from the renamed entry so the default-box comparison below can match it.
		id = dataList.get(index).stb_id;
		
		dataList.get(index).name = name;
		MyLog.Loge("dddddd", "dddddd" + index + "---" + name);
		
		adapter.setData(dataList);
		adapter.notifyDataSetChanged();
		
		if(Constants.stbNames != null){
			Constants.stbNames[index] = name;
			
			// Only when the renamed box is the default one are the stored connection name and the
			// main panel's title updated.
			if(Constants.defaultStbId.equals(String.valueOf(id))){
				StoragePreference.ShareInstance().put("connectStbName", name);
				MainActivity main = (MainActivity) (PanelManage.getInstance().getPanel(1).getActivity());
				main.setStbName(name);
			}
		}
	}
}

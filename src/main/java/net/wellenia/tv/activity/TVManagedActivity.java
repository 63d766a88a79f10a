/*
 * Lists the user's TV boxes, and lets the user connect to, switch to or disconnect from a box,
 * rename it or delete it. onCreate calls refreshData, which binds RemoteService; once bound, the
 * activity registers itself as a listener under _id, and box lists then arrive through onFriends.
 * onFriends copies the entries into mEntityList and posts to handler, which builds the
 * DazzleAdapter for the first non-empty list and only refreshes it for later lists. getView, the
 * ViewInterface handed to that adapter together with this activity, builds each row and wires its
 * popup buttons. Rename and delete requests report back through taskComplete. Connecting ends in
 * connectSelectedTv, which writes the chosen box into the shared ClientApplation and XMPPClient
 * state and finishes the activity.
 */
package net.wellenia.tv.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.wellenia.dazzle.DazzleAdapter;
import net.wellenia.dazzle.DazzleAdapter.ViewInterface;
import net.wellenia.dazzle.data.EntityInterface;
import net.wellenia.m2tv.BaseInfo.UserSearchMatchlistInfo;
import net.wellenia.m2tv.BaseInfo.UserSearchMatchlistInfo.Info;
import net.wellenia.m2tv.BaseInfo.UserUpdateMatchInfo;
import net.wellenia.m2tv.action.UAPAction;
import net.wellenia.m2tv.action.UserUpdateMatchAction;
import net.wellenia.m2tv.part.BodyWindow;
import net.wellenia.m2tv.ui.MyDialog;
import net.wellenia.m2tv.ui.TispToastFactory;
import net.wellenia.m2tv.ui.TopBar;
import net.wellenia.m2tv.ui.TopBar.ControlInterface;
import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.service.RemoteService;
import net.wellenia.tv.service.RemoteService.RemoteBinder;
import net.wellenia.tv.service.RemoteService.XMPPListener;
import net.wellenia.tv.xmpp.XMPPClient;
import net.wellenia.zxing.CaptureActivity;

public class TVManagedActivity extends BaseActivity implements HttpDataListener,XMPPListener,OnItemClickListener, ViewInterface{
	
	/**
	 * The one list instance that backs the adapter; onFriends refills it in place and the handler
	 * removes deleted entries from it, so the adapter never needs a new list.
	 */
	private ArrayList<EntityInterface> mEntityList = new ArrayList<EntityInterface>();
	private LayoutInflater mInflater;
	private DazzleAdapter mDazzleAdapter = null;
	private ListView mListView;
	private HttpDataListener httpDataListener = null;
	/**
	 * Static so that the static removeWindow can reach it; it holds the BodyWindow from the most
	 * recent onCreate.
	 */
	private static BodyWindow mBodyWindow = null;//操作窗体
	private TextView notConnectionTv;//无机顶盒链接提示
	/**
	 * Overwritten on every getView call; the click listeners read their row's holder from view
	 * tags rather than from this field.
	 */
	private ViewHolder holder = null;
	/**
	 * Both statics are assigned in onCreate and keep pointing at the last created instance.
	 */
	public static TopBar topBar = null;
	public static TVManagedActivity mInstance = null;
	private RelativeLayout mWatingRelativeLayout;
	/**
	 * Message codes for handler; the numeric values only need to be distinct.
	 */
	private static final int HANDLER_INIT_DATA = 1;
	private static final int HANDLER_ERROR_BACK = 2;
	private static final int HANDLER_REFRESH_DATA = 3;
	private RemoteBinder mRemoteBinder = null;
	/**
	 * Key used both to register and to unregister this listener with the RemoteBinder, so both
	 * calls must see the same string.
	 */
	private String _id = null;
	/**
	 * Entry waiting for server confirmation of a delete; HANDLER_REFRESH_DATA removes it from the
	 * list, and HANDLER_ERROR_BACK drops it.
	 */
	private UserSearchMatchlistInfo.Info deleInfo = null;
	/**
	 * Set just before finish so that a refresh message still in the queue leaves the views alone.
	 */
	private boolean prepareToFinish = false;
	/**
	 * Sent from the UAP callback so that connectSelectedTv runs through handler.
	 */
	private static final int HANDLER_CONNECT_TV = 100;
	/**
	 * These codes are stored as strings under R.id.tag_status on switch_btn by dynamicPopupMenu,
	 * and are parsed back in the switch_layout click.
	 */
	private static final int STATUS_DISCONNECT_TAG = 1001;
	private static final int STATUS_CONNECT_TAG = 1002;
	private static final int STATUS_SWITCH_TAG = 1003;
	private Button clickCreateBtn;
	/**
	 * Written by showCutoverDialog and read by connectSelectedTv, so a connect must always follow
	 * a cutover for the same box.
	 */
	private UserSearchMatchlistInfo.Info currentInfo;
	/**
	 * Values saved before the UAP check overwrites them, so they can be restored afterwards.
	 */
	private String access_id_bak;
	private String friend_id_bak;
	  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    _id = this.toString();
	    mInflater = LayoutInflater.from(this);
	    setContentView(R.layout.tv_manage_activity);
	    httpDataListener = this;
	    notConnectionTv = (TextView)findViewById(R.id.Prompt);
	    mBodyWindow = (BodyWindow)findViewById(R.id.BodyWindow);
	    // The no-box prompt stays hidden until the first list arrives.
	    notConnectionTv.setVisibility(View.GONE);
	    topBar = (TopBar)findViewById(R.id.TopBar);
	    clickCreateBtn = (Button)findViewById(R.id.clickCreateBtn);
	    clickCreateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the scanner with an extra naming this caller and request code 5.
				Intent intent = new Intent(TVManagedActivity.this,CaptureActivity.class);
				intent.putExtra("TVManagedActivity", "TVManagedActivity");
				startActivityForResult(intent, 5);
			}
		});
	    topBar.changeTextTitle("电视连接管理");
		// The left icon only closes the screen, and it returns false; getIconId reports icon 2 to
		// TopBar.
		topBar.setControlInterface(new ControlInterface() {
			@Override
			public boolean leftIconOnClick(int index, TopBar topBar) {
				finish();
				return false;
			}
			@Override
			public int getIconId() {
				return 2;
			}
		});
	    mListView = (ListView)findViewById(R.id.list);
	    // Zero colours make the cache hint and the selector transparent, and the divider is a
	    // one-pixel grey line.
	    mListView.setCacheColorHint(0); 
	    mListView.setSelector(new ColorDrawable(0));
	    mListView.setDivider(new ColorDrawable(0xffd1d1d1));
	    mListView.setDividerHeight(1);
	    mListView.setScrollingCacheEnabled(true);
	    mListView.setBackgroundResource(R.drawable.icon_null);
	    mWatingRelativeLayout = (RelativeLayout)findViewById(R.id.tv_waiting);
	    // Nothing is shown until the service binds and delivers data to onFriends.
	    refreshData();
	}
	
	/**
	 * Binding is the only way data is requested here; the list fills later through the registered
	 * listener.
	 */
	public void refreshData(){
		// 连接serivce
		RemoteService.connectService( this, mServiceConnection );
	}

	/**
	 * Called after the adapter is set, so clicks are wired only once rows exist.
	 */
	public void setListEvent(){
		// Gain focus
		mListView.requestFocus();
		// Bind item click events
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Only HANDLER_INIT_DATA calls this, and it passes this activity as the ViewInterface that
	 * produces the rows.
	 */
	public void getUI(){
		
		mDazzleAdapter = new DazzleAdapter(mEntityList,this);
		
	}
	
	protected void hideInputMethod() {
	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    if (imm != null) {
	        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	    }
	}
	
	//取消右边提示信息
	private void closeAnimation(ViewHolder v){
		// The box is hidden right away; OutAnimation's onAnimationEnd then shows either the rename
		// input or the status text, depending on isRename.
		Animation animation = AnimationUtils.loadAnimation(TVManagedActivity.this, R.anim.push_left_out);
		animation.setAnimationListener(new OutAnimation(v));
		v.mRightBox.startAnimation(animation);
		v.mRightBox.setVisibility(View.GONE);
	}
	
	//右边提示信息动画初始化
	private void openAnimation(View v,ViewHolder holder){
		// The box is made visible before the slide-in starts; callers pass the box itself as v.
		holder.mRightBox.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(TVManagedActivity.this, R.anim.push_left_in);
        v.startAnimation(animation);
	}
	
	/**
	 * Despite the name, no dialog is shown: it either connects, starts an access check first, or
	 * shows a toast.
	 */
	public void showCutoverDialog(final ViewHolder mHolder, final Info info) {
		// A box counts as reachable when onLine is true or online_type is "1"; otherwise the toast
		// asks the user to turn it on.
		if(info.onLine || info.online_type.equals("1")){
			// If the XMPP switch to the box's from_im_user fails, nothing is changed and a toast
			// reports that the server cannot be reached.
			if (XMPPClient.switchToOneXmpp(getApplicationContext(), info.from_im_user)) {
				currentInfo = info;
					// When need_check_uap is 1, the box's access_id and userid are installed
					// temporarily while UAPAction runs. On success (what 0) only access_id is
					// restored and the connect is posted. On any other code both values are
					// restored.
					if(info.need_check_uap == 1){
						access_id_bak = ClientApplation.getInstance().getAccess_id();
						friend_id_bak = ClientApplation.getInstance().getFriend_id();
						ClientApplation.getInstance().setAccess_id(info.access_id);
						ClientApplation.getInstance().setFriend_id(info.userid);
						final UAPAction uapAction = new UAPAction(true, getApplicationContext(), new HttpDataListener() {
							@Override
							public void taskComplete(int what, Object result) {
								if(what == 0){
									ClientApplation.getInstance().setAccess_id(access_id_bak);
									Message msg = handler.obtainMessage(HANDLER_CONNECT_TV);
									handler.sendMessage(msg);
								}else{
									ClientApplation.getInstance().setAccess_id(access_id_bak);
									ClientApplation.getInstance().setFriend_id(friend_id_bak);
								}
							}
							@Override
							public void setProcessText(String process) {
							}
						});
						uapAction.load();
					}
					else{
						// Without the check the connect happens at once, using the currentInfo set
						// just above.
						connectSelectedTv();
					}
			} else {
				Toast.makeText(TVManagedActivity.this, "无法连接服务器!", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(TVManagedActivity.this, "请先打开 "+info.nick_name, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The row's displayed name comes from the holder's text view, not from the entry.
	 */
	public void showDeleDialog(final UserSearchMatchlistInfo.Info searchBuddyLisInfo,final ViewHolder mHolder){
		MyDialog dialog = new MyDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("是否删除" + mHolder.tv_name.getText().toString() + "?");
		dialog.setOkButtonText("确定");
		dialog.setCancelButtonText("取消");
		dialog.setOkButtonListener( new android.view.View.OnClickListener(){
			public void onClick(View arg0) {
				// Recorded before the request so that the confirming refresh knows which entry to
				// remove.
				deleInfo = searchBuddyLisInfo;
				final UserUpdateMatchAction userUpdateMatchAction = new UserUpdateMatchAction(TVManagedActivity.this, httpDataListener);
				ClientApplation cApplation = ClientApplation.getInstance();
				String buddyNickName = mHolder.tv_name.getText().toString();
				userUpdateMatchAction.setNeedErrMsg(true);
				// Same action and listener as a rename, but with "-1" where a rename passes "1".
				userUpdateMatchAction.load(cApplation.getUserid(), searchBuddyLisInfo.userid, "-1", buddyNickName);
				closeAnimation(mHolder);
			}
		});
		dialog.show();
	}
      
	  //接口回调方法
	  public void onFriends(ArrayList<EntityInterface> entityList) {
		  // Called with each new box list. For example, a first call with 3 entries sends
		  // HANDLER_INIT_DATA and builds the adapter; a later call with 2 entries sends
		  // HANDLER_REFRESH_DATA.
		  System.out.println("onFriends 返回   次数 ");
		  // Clearing and refilling keeps the list reference the adapter already holds.
		  mEntityList.clear();
		  if(entityList != null){
			  mEntityList.addAll(entityList);
		  }
		  if(mEntityList.size() >0){
			  if(mDazzleAdapter == null){
				  Message msg = handler.obtainMessage(HANDLER_INIT_DATA);
				  handler.sendMessage(msg);
			  }else{
				  Message msg = handler.obtainMessage(HANDLER_REFRESH_DATA);
				  handler.sendMessage(msg);
			  }
		  }else{
			  // An empty or null result never builds the adapter; an existing adapter is notified,
			  // the waiting overlay is hidden and the no-box prompt is shown.
			  handler.post(new Runnable() {
				@Override
				public void run() {
					if(mDazzleAdapter != null){
						mDazzleAdapter.notifyDataSetChanged();
					}
					mWatingRelativeLayout.setVisibility(View.GONE);
					notConnectionTv.setVisibility(View.VISIBLE);
				}
			});
		  }
	  }
	  
	  //Handler方法
	  Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The handler is created on the activity's thread, so every case touches views on
				// that thread.
				switch (msg.what) {
				case HANDLER_INIT_DATA:
					// First data: the adapter is created, attached and wired for clicks, and the
					// waiting overlay is dropped.
					notConnectionTv.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					getUI();
					mListView.setAdapter(mDazzleAdapter);
					setListEvent();
					mWatingRelativeLayout.setVisibility(View.GONE);
					break;
				case HANDLER_REFRESH_DATA:
					// After connectSelectedTv has started finishing, queued refreshes are ignored.
					if(!prepareToFinish){
						// A confirmed delete clears the XMPP target and removes the entry before
						// notifying, so the row disappears.
						if(deleInfo != null){
							XMPPClient.setToUser(TVManagedActivity.this, "");
							mEntityList.remove(deleInfo);
							deleInfo = null;
						}
						mDazzleAdapter.notifyDataSetChanged();
						mWatingRelativeLayout.setVisibility(View.GONE);
						// Shows the no-box prompt instead of the list when the delete left it
						// empty.
						showNotTv(mEntityList);
					}
					break;
				case HANDLER_CONNECT_TV:
					connectSelectedTv();
					break;
				case HANDLER_ERROR_BACK:
						// A failed request drops the pending delete, so a later refresh does not
						// remove that entry.
						deleInfo = null;
						String errorMsg = (String)msg.obj;
						TispToastFactory.getInstance().toastShow(errorMsg);
					break;
				}
			}
		};
		
	  
	  /**
	 	 * Service 连接
	 	 */
	 	private ServiceConnection mServiceConnection = new ServiceConnection(){
	 		public void onServiceDisconnected( ComponentName name ){
	 			if(mRemoteBinder!=null){
	 				mRemoteBinder.unregisterListener(_id);
	 			}
	 		}
	 		// The binder is cast to RemoteBinder, which requires a binding in the same process,
	 		// and this activity is registered as its XMPPListener under _id.
	 		public void onServiceConnected( ComponentName name, IBinder binder ){
	 			mRemoteBinder = (RemoteBinder)binder;
	 			mRemoteBinder.registerListener(_id,TVManagedActivity.this);
	 		} 
	 	};
		
	  public void setProcessText(String process) {
		  
	  }
	  /**
	   * Only what 0 with a UserUpdateMatchInfo result triggers a refresh; -1 and -10 map to
	   * timeout and network-failure toasts, and any other code, or 0 with a null result, is
	   * ignored.
	   */
	  public void taskComplete(int what, Object result) {
		  if(what == 0 && result!= null){
			  if(result instanceof UserUpdateMatchInfo){
				  Message msg = handler.obtainMessage(HANDLER_REFRESH_DATA);
				  handler.sendMessage(msg);
			  }
		  }else if(what == -1){		
				Message msg = handler.obtainMessage(HANDLER_ERROR_BACK);
				msg.obj = "网络超时,请请重试";
				handler.sendMessage(msg);
		  }else if(what == -10){
				Message msg = handler.obtainMessage(HANDLER_ERROR_BACK);
				msg.obj = "网络故障,请检查网络";
				handler.sendMessage(msg);
		  }
	  }
	  /**
	   * An empty list shows the prompt and hides the list; otherwise the reverse.
	   */
	  private void showNotTv(ArrayList<EntityInterface> entityList) {
		  if(entityList.size()==0){
			  notConnectionTv.setVisibility(View.VISIBLE);
			  mListView.setVisibility(View.GONE);
		  }else{
			  notConnectionTv.setVisibility(View.GONE);
			  mListView.setVisibility(View.VISIBLE);
		  }
	  }
	  /**
	   * Needs an onCreate to have run first, since mBodyWindow is null until then.
	   */
	  public static void removeWindow(View target){
		  mBodyWindow.closeWindow(target);
	  }
	  private boolean isNetworkAvailable() {
		  // Returns true only if there is an active network and it is available; otherwise it
		  // shows a toast and returns false.
		  boolean b = false;  
		  ConnectivityManager connectivity = (ConnectivityManager)  
				  getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
		  NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();  
		  if (networkinfo != null && networkinfo.isAvailable()) {  
			  b = true;  
		  }else{
			  Toast.makeText(TVManagedActivity.this, "网络不可用,请检查网络",Toast.LENGTH_SHORT).show();
		  }
		  return b;  
	  }
	  
	  	@Override
	protected void onDestroy() {
	  	// Unbinding here pairs with connectService in refreshData; disconnectService calls
	  	// onServiceDisconnected first, which unregisters the listener.
	  	RemoteService.disconnectService( this, mServiceConnection );
		super.onDestroy();
	}
	 	
	  /**
	   * Stored as the row's tag and on several of its buttons, so each listener finds its own row;
	   * isRename decides what OutAnimation and getView show.
	   */
	  static class ViewHolder{
		public TextView tv_name;
		public TextView tv_state;
		public boolean hasshowMange;
		public TextView save_btn;
		public LinearLayout rename_layout;
		public LinearLayout switch_layout;
		public TextView switch_btn;
		public TextView tv_connection_text;
		public TextView rename_btn;
		public TextView dele_btn;
		public LinearLayout mRightBox;
		public boolean isRename;
		public EditText re_name;
		public ImageView tv_status_img;
		public ImageView tv_dele_btn;
		protected Object switch_layou;
	  }
	
	class OutAnimation implements AnimationListener {
		private ViewHolder outView;
		OutAnimation(ViewHolder v){
			this.outView = v;
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// When the box closed for a rename, the cleared input appears and the status text
			// stays hidden; otherwise the status text comes back.
			if(outView.isRename){
				outView.tv_name.setVisibility(View.VISIBLE);
				outView.rename_layout.setVisibility(View.VISIBLE);
				outView.re_name.setText("");
				outView.tv_connection_text.setVisibility(View.GONE);
				}else{
				outView.tv_connection_text.setVisibility(View.VISIBLE);
				}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	}

	/**
	 * Relies on currentInfo, which showCutoverDialog sets before any path that reaches this
	 * method.
	 */
	private void connectSelectedTv(){
		hideRightBoxView();
		UserSearchMatchlistInfo.Info info = currentInfo;
		RemoteService.connectTV( getApplicationContext(), info.im_user );
		// From now on getView and dynamicPopupMenu treat this box's im_user as the connected one.
		XMPPClient.setToUser(getApplicationContext(), info.im_user);
		ClientApplation.getInstance().setFriend_id(info.userid);
		ClientApplation.getInstance().setNeedRefreshContent(true);
		TispToastFactory.getInstance().toastShow("您已连接成功!");
		if(info.access_id != null && !info.access_id.equals(ClientApplation.getInstance().getAccess_id())){
			System.out.println("机顶盒切换, 重新loading");
			ClientApplation.getInstance().setAccess_id(info.access_id);
		}
		// access_id ends as the box's value whether or not the check above matched.
		ClientApplation.getInstance().setAccess_id(info.access_id);
		// Set before finish so that a queued HANDLER_REFRESH_DATA is ignored.
		prepareToFinish = true;
		finish();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes mEntityList directly, so list rows must match entries one to one.
		UserSearchMatchlistInfo.Info info = (UserSearchMatchlistInfo.Info)mEntityList.get(position);
		ViewHolder vHolder = (ViewHolder)view.getTag();
		// Same toggle as the status image: a closed box resets the row and opens the popup, and an
		// open box is closed.
		if(vHolder.mRightBox.getVisibility() == View.GONE){
			vHolder.isRename = false;
			vHolder.tv_connection_text.setVisibility(View.GONE);
			vHolder.rename_layout.setVisibility(View.GONE);
			hideRightBoxView();
			dynamicPopupMenu(view,info);
		}else{
			closeAnimation(vHolder);
		}
	}
	
	public View getView(final int position,final EntityInterface entity, View convertView, ViewGroup parent) {
		// Only a new row is inflated and its holder built; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tv_setting_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//机顶盒名称
			holder.switch_btn = (TextView) convertView.findViewById(R.id.switch_btn);//右侧切换按钮
			holder.rename_btn = (TextView) convertView.findViewById(R.id.rename_btn);//右侧重命名按钮
			holder.dele_btn = (TextView) convertView.findViewById(R.id.dele_btn);//删除按钮
			holder.mRightBox = (LinearLayout) convertView.findViewById(R.id.control_btns);//右侧按钮窗体
			holder.mRightBox.setVisibility(View.GONE);//初始化右侧按钮隐藏
			holder.save_btn = (TextView) convertView.findViewById(R.id.save);//保存重命名信息
			holder.rename_layout = (LinearLayout)convertView.findViewById(R.id.rename_layout);//重命名输入框布局
			holder.re_name = (EditText)convertView.findViewById(R.id.re_name);//重命名输入框
			holder.tv_connection_text = (TextView)convertView.findViewById(R.id.tv_connection_status_text);//已连接状态文字
			holder.tv_status_img = (ImageView)convertView.findViewById(R.id.img);//左侧状态图片
			holder.switch_layout = (LinearLayout)convertView.findViewById(R.id.switch_layout);
			convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		// The listeners below are rebound on every call and capture this entry, so a recycled row
		// acts on the entry it now shows.
		final Info info = (UserSearchMatchlistInfo.Info)entity;
		// A recycled row still in rename mode keeps its input and takes focus again.
		if(!holder.isRename){
			//初始化状态
			holder.rename_layout.setVisibility(View.GONE);
		}else{
			//视图被复用，自动获取焦点
			holder.re_name.setFocusable(true);
			holder.re_name.requestFocus();
		}
		//设置左侧状态图片
		int imgResId = 0;
		// Shows the open image for type "0" with onLine true, or for any type "1" entry.
		if ((info.online_type.equals("0") && info.onLine) || info.online_type.equals("1")){
			imgResId = R.drawable.connect_tv_open;
		}else{
			imgResId = R.drawable.connect_tv_close;
		}
		holder.tv_status_img.setImageResource(imgResId);
		String status="未连接";
		System.out.println("info.im_user :"+info.im_user+" ,cmd:"+XMPPClient.getToUser(TVManagedActivity.this));
		// The row reads as connected only when its im_user equals the current XMPP target.
		if(info.im_user.equals(XMPPClient.getToUser(TVManagedActivity.this))){
			status="已连接";
			holder.tv_connection_text.setTextColor(0xfffec734);
		}else{
			holder.tv_connection_text.setTextColor(0xff999999);
		}
		holder.tv_connection_text.setText(status);
		holder.tv_name.setText(info.nick_name);
		holder.tv_status_img.setTag(holder);
		holder.tv_status_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder mHolder = (ViewHolder) v.getTag();
				if(mHolder.mRightBox.getVisibility() == View.GONE){
					mHolder.isRename = false;
					mHolder.tv_connection_text.setVisibility(View.GONE);
					mHolder.rename_layout.setVisibility(View.GONE);
					hideRightBoxView();
					dynamicPopupMenu(v,info);
				}else{
					closeAnimation(mHolder);
				}
			}
		});
		// A keyed tag is used here; switch_btn carries its status under a different key,
		// R.id.tag_status.
		holder.switch_layout.setTag(R.id.tag_hold,holder);
		holder.switch_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder mHolder = (ViewHolder) v.getTag(R.id.tag_hold);
				// The tag is written by dynamicPopupMenu. Disconnect clears the XMPP target and
				// greys the text; connect and switch both go through showCutoverDialog.
				String statusTag = (String) mHolder.switch_btn.getTag(R.id.tag_status);
				if(Integer.parseInt(statusTag) == STATUS_DISCONNECT_TAG){
					XMPPClient.setToUser(TVManagedActivity.this, null);
					mHolder.tv_connection_text.setTextColor(0xff999999);
					mHolder.tv_connection_text.setText("未连接");
				}else{
					hideRightBoxView();
					showCutoverDialog(mHolder,info);
				}
				// The popup closes in every case.
				closeAnimation(mHolder);
			}
		});
		holder.rename_btn.setTag(holder);
		holder.rename_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder mHolder = (ViewHolder) v.getTag();
				mHolder.tv_connection_text.setVisibility(View.GONE);
				// isRename must be set before closeAnimation, because onAnimationEnd reads it to
				// show the input.
				mHolder.isRename = true;
				closeAnimation(mHolder);
			}
		});
		holder.dele_btn.setTag(holder);
		holder.dele_btn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				ViewHolder mHolder = (ViewHolder) v.getTag();
				showDeleDialog(info,mHolder);
			}
		});
		holder.save_btn.setTag(holder);
		// An empty name only closes the input. A non-empty name is written to the entry at once
		// and sent to the server with "1".
		holder.save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMethod();
				ViewHolder mHolder = (ViewHolder) v.getTag();
				mHolder.isRename = false;
				String nick_name = mHolder.re_name.getText().toString();
				mHolder.rename_layout.setVisibility(View.GONE);
				mHolder.tv_connection_text.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(nick_name)) {
					final UserUpdateMatchAction userUpdateMatchAction = new UserUpdateMatchAction(TVManagedActivity.this, httpDataListener);
					mDazzleAdapter.notifyDataSetChanged();
					info.nick_name = nick_name;
					String userId  = ClientApplation.getInstance().getUserid();
					userUpdateMatchAction.load(userId, info.userid,"1",nick_name);
				}
			}
		});
		return convertView;//内部要使用的view
	}
	
	//隐藏全部右边提示信息
	private void hideRightBoxView(){
		// getCount counts all entries, but getChildAt only covers rows currently on screen and
		// returns null past them, so off-screen entries are skipped.
		for(int i =0;i<mListView.getCount();i++){
			View v = mListView.getChildAt(i);
			if(v != null){
				ViewHolder viewHolder = (ViewHolder)v.getTag();
				// isRename is cleared first, so the closing animation brings back the status text
				// instead of the input.
				if(viewHolder.mRightBox.getVisibility() == View.VISIBLE){
					viewHolder.isRename = false;
					closeAnimation(viewHolder);
				}
				if(viewHolder.rename_layout.getVisibility() == View.VISIBLE){
					viewHolder.rename_layout.setVisibility(View.GONE);
					viewHolder.tv_connection_text.setVisibility(View.VISIBLE);
				}
				// Both parts are forced hidden even if neither was visible.
				viewHolder.rename_layout.setVisibility(View.GONE);
				viewHolder.mRightBox.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Static debounce flag: once a popup opens, a Timer thread clears it after 1000 ms. For
	 * example, a second tap at 400 ms is ignored, while a tap at 1200 ms opens again.
	 */
	private static boolean disableMultiTouch = false;
	/**
	 * 是否显示转接控制按钮
	 * @param view
	 * @param info
	 */
	private void dynamicPopupMenu(View view,Info info){
		if(!disableMultiTouch){
			disableMultiTouch = true ;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					disableMultiTouch = false ;
				}
			}, 1000);
			ViewHolder mHolder = (ViewHolder)view.getTag();
			boolean isOnline = false ;
			boolean canDisConnect = false ;
			// Type "1" counts as online regardless of onLine; other types use onLine.
			if(info.online_type.equals("1")){
				isOnline = true;
			}
			else{
				isOnline = info.onLine ;
			}
			boolean isMatch = false ;
			String currentTv = XMPPClient.getToUser(TVManagedActivity.this);
			// A match needs a non-empty XMPP target equal to this entry's im_user.
			if(currentTv != null && currentTv.length()>0 && info.im_user.equals(currentTv)){
				isMatch = true ;
			}
			// Disconnect is offered only for the matched box when it is online and its status is
			// 1.
			canDisConnect = isMatch &&  isOnline && info.status == 1;
			if(canDisConnect){
				mHolder.switch_btn.setText("断开");
				mHolder.switch_btn.setTag(R.id.tag_status,String.valueOf(STATUS_DISCONNECT_TAG));
			}
			else{
				// Any other online box gets "switch" while a target is set. For example, box B is
				// online while box A is connected, so B shows "切换" and carries STATUS_SWITCH_TAG;
				// with no target set, or for an offline box, it shows "连接".
				if(isOnline && currentTv != null){
					mHolder.switch_btn.setText("切换");
					mHolder.switch_btn.setTag(R.id.tag_status,String.valueOf(STATUS_SWITCH_TAG));
				}
				else{
					mHolder.switch_btn.setText("连接");
					mHolder.switch_btn.setTag(R.id.tag_status,String.valueOf(STATUS_CONNECT_TAG));
				}
			}
			mHolder.switch_layout.setVisibility(View.VISIBLE);
			// The row's button box is passed as the view to animate.
			openAnimation(mHolder.mRightBox,mHolder);
		}
	}
}

/*
 * Status icon for the top bar that shows whether the phone is linked to a device for screen
 * casting. While its window is not GONE it binds to RemoteService and registers a listener; each
 * friends update refreshes the icon and then calls the optional PromptInterface. A click hides the
 * soft keyboard and then either opens the device management screen or, when casting with current
 * content set, toasts about missing episodes or content. Cast type, product id and current content
 * are static, so every instance shares them.
 */
package net.wellenia.m2tv.ui.part;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.wellenia.dazzle.data.EntityInterface;
import net.wellenia.m2tv.ui.TispToastFactory;
import net.wellenia.m2tv.ui.TopBar;
import net.wellenia.m2tvsdk.R;
import net.wellenia.tv.activity.ClientApplation;
import net.wellenia.tv.activity.TVManagedActivity;
import net.wellenia.tv.service.RemoteService;
import net.wellenia.tv.xmpp.XMPPClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectStatus extends LinearLayout {
	
	/**
	 * Public and static, so switching it turns println output on or off for every instance.
	 */
	public static boolean BUG = true;
	private String TAG = "ConnectStatus";
	private static String mCutScreenType = null;
	private static String mProductId = null;
	private boolean mIsCutScreen = false;
	
	private static JSONObject mCurContent = null;//当前播放内容的信息
	
	private ImageView mChildView = null;
	/**
	 * Holds the image id last applied by refresh; it starts as the back drawable, so the first
	 * refresh that picks a different id resets the image.
	 */
	private Integer mImageResourceId = R.drawable.back;
	
	private WindowInterface mWindowInterface = null;
	private RemoteService.RemoteBinder mRemoteBinder = null;
	
	private boolean mDisableRightClickEvent;//禁止连接状态区域的点击事件
	
	private boolean otherView = false;
	
	public void setmPrompt(PromptInterface mPrompt) {
		this.mPrompt = mPrompt;
	}

	private PromptInterface mPrompt = null;
	
	/**
	 * 设置投屏类型和产品ID
	 * @param cutScreenType
	 * @param productId
	 */
	public static void setProductId(String cutScreenType, String productId) {
		mCutScreenType = cutScreenType;
		mProductId = productId;
	}

	public ConnectStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.connect_status, this);
		
		mChildView = (ImageView)findViewById(R.id.ChildIcon);
		// The icon starts GONE, and refresh only acts while it is VISIBLE, so nothing is drawn
		// until setChildVisibility shows it.
		mChildView.setVisibility(GONE);
		
		refresh();
		
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideInputMethod();//隐藏虚拟键盘
				if(mChildView.getVisibility() != GONE && !mDisableRightClickEvent) {//如果有图标并且没被禁止事件
					String deviceid = XMPPClient.getToUser(getContext());
					String userid = ClientApplation.getInstance().getUserid();
					if (!TextUtils.isEmpty(userid)) {//如果有帐号
						if (TextUtils.isEmpty(deviceid)||!mIsCutScreen) {//如果没有连接设备或者不是投屏状态
							openConnectedTVActivity();
						} else {
							// With no current content set, a click while casting does nothing but
							// log.
							if (mCurContent != null) {
								try {
									// getJSONArray and getInt throw JSONException when "fees",
									// "has_volume" or "vol_current" is missing, which skips every
									// toast and only prints the error.
									JSONArray feeArr = mCurContent.getJSONArray("fees");
									if (mCurContent.getInt("has_volume") == 1) {//如果有集数
										if (mCurContent.getInt("vol_current") > 0) {//如果有集内容
											if (feeArr.length() <= 0) {//并且没有相关内容
												TispToastFactory.getInstance().toastShow("暂无相关内容!");
											}
										} else {
											TispToastFactory.getInstance().toastShow("暂时没有剧集内容!");
										}
									} else {//如果没有集数
										if (feeArr.length() <= 0) {
											TispToastFactory.getInstance().toastShow("暂无相关内容!");
										}
									}
								} catch (JSONException e) {
									System.out.println("Series view Json:" + e.toString());
								}
							}
						}
					}
					println(" onClick : " + mIsCutScreen + "  " + deviceid);
				}
			}
		});
	}
			
	 private void hideInputMethod() {  
	        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	        if (imm != null) {  
	            imm.hideSoftInputFromWindow(getWindowToken(), 0); //隐藏键盘  
	        }  
	 }
	 
	public static void setCurContent(JSONObject json) {
		mCurContent = json;
	}
	
	public void setIsCutScreen(boolean isCutScreen) {
		mIsCutScreen = isCutScreen;
		refresh();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(View.GONE == visibility) {
			// disconnectService is called only for GONE; both VISIBLE and INVISIBLE call
			// connectService.
			RemoteService.disconnectService(getContext(), mServiceConnection);
		} else {
			RemoteService.connectService(getContext(), mServiceConnection);
		}
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if(null != mRemoteBinder) {
				// The listener is removed under the same _id key used to register it, so only this
				// view's listener is dropped.
				mRemoteBinder.unregisterListener(_id);
			}
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mRemoteBinder = (RemoteService.RemoteBinder)service;
			mRemoteBinder.registerListener(_id, new RemoteService.XMPPListener() {
				@Override
				public void onFriends(ArrayList<EntityInterface> list) {
					// post puts refresh and the prompt callback on this view's message queue, so
					// the view is changed on the UI thread.
					post(new Runnable() {
						@Override
						public void run() {
							refresh();
							if (mPrompt!=null) {
								mPrompt.refershPrompt();
							}
						}
					});
				}
			});
		}
	};
	/**
	 * Key for registerListener and unregisterListener; it is taken once at construction, so both
	 * calls use the same string.
	 */
	private final String _id = toString();
	
	public void setChildVisibility(int visibility) {
		mChildView.setVisibility(visibility);
	}

	public int getChildVisibility() {
		return mChildView.getVisibility();
	}

	public void refresh() {
		// A hidden icon is left as it is; visibility is only set by setChildVisibility or by this
		// method.
		if(getChildVisibility() == View.VISIBLE) {
			// With a target device and casting on, id becomes the cut-screen drawable; otherwise
			// it stays -1, which differs from that drawable, so switching casting off resets the
			// image.
			int id = -1;
			String userid = XMPPClient.getToUser(getContext());
			if (!TextUtils.isEmpty(userid)&&mIsCutScreen) {
				id = R.drawable.right_icon_cut_screen;
			}
			// mImageResourceId is an Integer and id an int, so the Integer is unboxed and the
			// values are compared, not references.
			if(mImageResourceId != id) {
				mImageResourceId = id;
				mChildView.setImageResource(mImageResourceId);
				mChildView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 打开投屏列表界面
	 */
	private void openConnectedTVActivity() {
		Intent intent = new Intent(getContext(), TVManagedActivity.class);
		if (mIsCutScreen) {//区分投屏或者点播
			intent.putExtra("isInDetail", true);
		}else {
			intent.putExtra("isInDetail", false);
		}
 		((Activity)getContext()).startActivityForResult(intent, 0);
	}
	
	private void println(String x) {
		if(BUG) System.out.println(TAG+" : "+x);
	}

	public void setWindowInterface(WindowInterface in) {
		mWindowInterface = in;
	}

	public interface WindowInterface {
		public void refresh(TopBar topBar);
	}

	public boolean isOtherView() {
		return otherView;
	}

	public void setOtherView(boolean otherView) {
		this.otherView = otherView;
	}

	public interface PromptInterface {
		public void refershPrompt();
	}

	public void setDisableRightClickEvent(boolean disableRightClickEvent) {
		mDisableRightClickEvent = disableRightClickEvent;
	}
}

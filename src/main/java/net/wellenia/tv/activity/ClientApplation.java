/*
 * Lazily created singleton that holds the user's login state and two XMPP connection wrappers, one
 * built from the im_* settings and one from the mWasu_* settings. Call init with a Context first:
 * it seeds the header sequence, loads the access id, binds RemoteService and starts listening for
 * connectivity changes. When a network becomes available again, dropped wrappers are reconnected
 * on a worker thread and the bound service reloads the friend list. switchToOneXmpp records which
 * wrapper a sender belongs to in mCurrentXmppIndex, and the buddy and connection accessors read
 * from the wrapper that index selects.
 */
package net.wellenia.tv.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.util.Random;

import net.wellenia.m2tv.ui.TispToastFactory;
import net.wellenia.m2tv.util.MD5;
import net.wellenia.m2tv.util.Methods;
import net.wellenia.tv.service.RemoteService;
import net.wellenia.tv.xmpp.XmppConnectionWrapper;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class ClientApplation
{
	public boolean connectionControl;

	// M2TV服务器
	public String im_server_addr;
	/**
	 * im_server_addr, im_port, im_user and im_password, with im_secure_port below, are copied into
	 * mXmppWrapper1 only when loginXmppServer builds it. Changes made after that call do not reach
	 * an existing wrapper.
	 */
	public int im_port;
	public String im_user;
	public String im_password;
	public String im_encrypt_data;

	public String nickname;

	public String im_secure_port;

	// VMS系统服务器
	public int mWasu_Im_port;
	/**
	 * Settings for the second wrapper. loginXmppServer skips connecting it when mWasu_Im_user is
	 * empty.
	 */
	public String mWasu_Im_server;
	public String mWasu_Im_user;
	public String mWasu_Im_Password;

	private Context m_Context;
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static ClientApplation instance;
	private String userid = "";
	public String user_token = "";
	private String from_im_server = "";
	private XMPPConnection mXMPPConnection = null;

	// M2TV XMPPConnection
	public XmppConnectionWrapper mXmppWrapper1 = null;
	// VMS XMPPConnection
	public XmppConnectionWrapper mWasuXmppWrapper2 = null;
	// 当前连接的xmpp index:
	public int mCurrentXmppIndex = 0; // 0代表未连；1代表mXmppWrapper1；2代表mWasuXmppWrapper2

	/** 好友小二机 */
	public String buddyXmppUser;

	/**
	 * initConfig sets this to between 99001 and 100999, because nextLong() % 1000 lies in
	 * -999..999. Each header then adds one to it.
	 */
	private long randomNum;
	private Random random;

	private String friend_id = "";
	private String access_id = "";

	/**
	 * Stays null until the RemoteService binding completes, which is why message 99 checks it
	 * before use.
	 */
	private RemoteService.RemoteBinder mRemoteBinder = null;

	private ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mRemoteBinder = (RemoteService.RemoteBinder) service;
		}
	};

	/**
	 * init registers this receiver for connectivity broadcasts. It does nothing when there is no
	 * active network or the active one is not available.
	 */
	private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			ConnectivityManager connectMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			NetworkInfo mNetWorkInfo = null;
			mNetWorkInfo = ((ConnectivityManager) connectMgr).getActiveNetworkInfo();
			if (mNetWorkInfo == null || !mNetWorkInfo.isAvailable())
			{
				return;
			}
			else
			{
				// Runs every time connectivity is available again. It reconnects dropped links
				// on a background thread, then asks the main thread to reload the friend list through message 99.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						reConnectErrXmpp();
						mHandler.sendEmptyMessage(99);
					}
				}).start();
			}

		}
	};

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs this object.
	 * Message 99 therefore calls readFriendList on that thread rather than on the reconnect
	 * worker.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 99:
				if (mRemoteBinder!=null)
					mRemoteBinder.readFriendList();
				break;
			}
		}

	};

	// 重连未处于连接状态的xmpp
	public boolean reConnectErrXmpp()
	{
		// Both flags start true, so a wrapper that is null or already connected counts as success.
		// The result is false only if a wrapper needed reconnecting and its login failed or threw.
		boolean ret1 = true;
		boolean ret2 = true;
		if (mXmppWrapper1 != null && !mXmppWrapper1.isConnected())
		{
			ret1 = false;
			try
			{
				ret1 = mXmppWrapper1.toConnectAndLogin();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		if (mWasuXmppWrapper2 != null && !mWasuXmppWrapper2.isConnected())
		{
			ret2 = false;
			try
			{
				ret2 = mWasuXmppWrapper2.toConnectAndLogin();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		return ret1 && ret2;
	}

	/**
	 * Returns true at once if either wrapper is connected. Otherwise it builds both wrappers
	 * afresh, tries each, and returns true when at least one logs in. Example: ret1 false and ret2
	 * true leave ret true.
	 */
	public boolean loginXmppServer()
	{
		boolean ret = true;
		if ((mXmppWrapper1 != null && mXmppWrapper1.isConnected()) || (mWasuXmppWrapper2 != null && mWasuXmppWrapper2.isConnected()))
			return true;

		mXmppWrapper1 = new XmppConnectionWrapper();
		mXmppWrapper1.mServerAddr = im_server_addr;
		mXmppWrapper1.mPort = im_port;
		mXmppWrapper1.mSecurePort = im_secure_port;
		mXmppWrapper1.mImUser = im_user;
		mXmppWrapper1.mImPassword = im_password;

		// The second wrapper gets no secure port, unlike the first.
		mWasuXmppWrapper2 = new XmppConnectionWrapper();
		mWasuXmppWrapper2.mServerAddr = mWasu_Im_server;
		mWasuXmppWrapper2.mPort = mWasu_Im_port;
		mWasuXmppWrapper2.mImUser = mWasu_Im_user;
		mWasuXmppWrapper2.mImPassword = mWasu_Im_Password;

		boolean ret1 = false;
		boolean ret2 = false;

		try
		{
			ret1 = mXmppWrapper1.toConnectAndLogin();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// An empty user means the second server is not configured. It is left unconnected and
			// counts as failed.
			if (TextUtils.isEmpty(mWasuXmppWrapper2.mImUser))
				ret2 = false;
			else
				ret2 = mWasuXmppWrapper2.toConnectAndLogin();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		if (!ret1 && !ret2)
		{
			ret = false;
		}

		return ret;
	}

	/**
	 * Takes the text between the first '@' and the first '/' (or the end) as the server: "u@srv/r"
	 * gives "srv". With no '@', i+1 is 0 and the whole prefix is used. It then selects wrapper 1
	 * or 2 whose mServerAddr matches, or 0 when none does. A null or empty id leaves the index
	 * unchanged and returns false.
	 */
	public boolean switchToOneXmpp(String fromUserId)
	{
		boolean ret = false;
		if (!TextUtils.isEmpty(fromUserId))
		{
			int i = fromUserId.indexOf("@");
			int j = fromUserId.indexOf("/");
			if (j == -1)
				j = fromUserId.length();
			String fromImServer = fromUserId.substring(i + 1, j);

			if (mXmppWrapper1 != null && !TextUtils.isEmpty(mXmppWrapper1.mServerAddr) && mXmppWrapper1.mServerAddr.equals(fromImServer))
			{
				mCurrentXmppIndex = 1;
				ret = true;
			} else if (mWasuXmppWrapper2 != null && !TextUtils.isEmpty(mWasuXmppWrapper2.mServerAddr)
					&& mWasuXmppWrapper2.mServerAddr.equals(fromImServer))
			{
				mCurrentXmppIndex = 2;
				ret = true;
			} else
			{
				mCurrentXmppIndex = 0;
			}
		}

		return ret;
	}

	/**
	 * Writes to the wrapper chosen by the last switchToOneXmpp. With index 0 the value is dropped.
	 */
	public void setBuddyXmppUser(String user)
	{
		switch (mCurrentXmppIndex)
		{
		case 1:
			mXmppWrapper1.buddyXmppUser = user;
			break;
		case 2:
			mWasuXmppWrapper2.buddyXmppUser = user;
			break;
		}
	}

	/**
	 * Returns null when no wrapper is selected. setUserid(null) resets the index to 0 before
	 * dropping the wrappers, which keeps this lookup and the others that switch on the index away
	 * from null wrappers.
	 */
	public String getBuddyXmppUser()
	{
		String ret = null;
		switch (mCurrentXmppIndex)
		{
		case 1:
			ret = mXmppWrapper1.buddyXmppUser;
			break;
		case 2:
			ret = mWasuXmppWrapper2.buddyXmppUser;
			break;
		}
		return ret;
	}

	public XMPPConnection getXMPPConnection()
	{
		XMPPConnection con = null;
		switch (mCurrentXmppIndex)
		{
		case 1:
			con = mXmppWrapper1.getXmppConnection();
			break;
		case 2:
			con = mWasuXmppWrapper2.getXmppConnection();
			break;
		}
		return con;
	}

	/**
	 * Only wrappers that exist at the time of the call receive the listener.
	 */
	public void addListenerForAll(RosterListener rl)
	{
		if (mXmppWrapper1 != null)
			mXmppWrapper1.addRosterLisener(rl);
		if (mWasuXmppWrapper2 != null)
			mWasuXmppWrapper2.addRosterLisener(rl);
	}

	/**
	 * Asks the first wrapper and falls back to the second only when the first is absent or returns
	 * null.
	 */
	public Presence userPresence(String user)
	{
		Presence presence = null;
		if (mXmppWrapper1 != null)
			presence = mXmppWrapper1.userPresence(user);
		if (presence == null && mWasuXmppWrapper2 != null)
			presence = mWasuXmppWrapper2.userPresence(user);

		return presence;
	}

	public String getUserid()
	{
		return userid;
	}

	public String getFrom_im_server()
	{
		return from_im_server;
	}

	public void setFrom_im_server(String from_im_server)
	{
		this.from_im_server = from_im_server;
	}

	private boolean needRefreshContent;

	/**
	 * A null id also resets the selection and disconnects and discards both wrappers. An empty
	 * string only updates the field.
	 */
	public void setUserid(String userid)
	{
		this.userid = userid;
		if (userid == null)
		{
			mCurrentXmppIndex = 0;
			if (mXmppWrapper1 != null)
			{
				mXmppWrapper1.disconnect();
				mXmppWrapper1 = null;
			}
			if (mWasuXmppWrapper2 != null)
			{
				mWasuXmppWrapper2.disconnect();
				mWasuXmppWrapper2 = null;
			}

		}

	}

	@SuppressLint("NewApi")
	public void init(Context c)
	{

		m_Context = c;
		// Seeds random and randomNum. getHeadeString needs these, so it must not run before init.
		initConfig();
		@SuppressWarnings("unused")
		TispToastFactory tf = TispToastFactory.getInstance();
		Log.d("MTVClientApplation", "onCreate() O");
		access_id = Methods.getAccess_id(m_Context);

		// The binder arrives later through mServiceConnection, so mRemoteBinder may still be null
		// right after init.
		RemoteService.connectService(m_Context, mServiceConnection);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		m_Context.registerReceiver(mConnectionReceiver, intentFilter);
	}

	/**
	 * Later calls return the same object, so state set through one caller is seen by all.
	 */
	public static ClientApplation getInstance()
	{
		if (instance == null)
		{
			instance = new ClientApplation();
		}
		return instance;
	}

	private void initConfig()
	{
		random = new Random();
		randomNum = random.nextLong() % 1000 + 100000;
	}

	public String getVersionName()
	{

		PackageManager packageManager = m_Context.getPackageManager();
		PackageInfo packInfo;
		// This default is returned when the package lookup throws NameNotFoundException.
		String version = "0.0.0.0";
		try
		{
			packInfo = packageManager.getPackageInfo(m_Context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns 0 for a null or empty user id, 2 when the currently selected wrapper has a buddy,
	 * and 1 otherwise.
	 */
	public int getUserStatus()
	{
		if (userid == null || userid.length() == 0)
		{
			return 0;// 未登录
		}

		if (!TextUtils.isEmpty(getBuddyXmppUser()))
			return 2;
		else
			return 1;
	}

	public String getAndroidId()
	{
		String androidId = Settings.System.getString(m_Context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.e("ANDROID_ID", androidId + " ");
		return androidId;
	}

	private String getUdid()
	{
		// Prefixes the MD5 of the Android id. The same device therefore gives the same value on
		// every call.
		return "wellenia_" + MD5.MD5Encode(getAndroidId());
	}

	/**
	 * Each call adds one to randomNum, so the suffix changes between calls. The prefix is random
	 * in -999999..999999. Example: randomNum 100050 becomes 100051, giving a sequence such as
	 * "-4821_100051". The version, token, udid, friend and access ids are spliced in as they are.
	 */
	public String getHeadeString()
	{
		randomNum++;
		String sequence = "" + (random.nextLong() % 1000000) + "_" + randomNum;
		String headeStr = "<header>" + "<client-version>" + getVersionName() + "</client-version>" + "<user-agent>0</user-agent>" + "<plat>android</plat>"
				+ "<sequence>" + sequence + "</sequence>" + "<user_token>" + user_token + "</user_token>" + "<udid>" + getUdid() + "</udid>"
				+ "<friend_stb_id>" + friend_id + "</friend_stb_id>" + "<access_id>" + access_id + "</access_id>" + "<format>json</format>" + "</header>";
		return headeStr;
	}

	public void setFriend_id(String friend_id)
	{
		this.friend_id = friend_id;
	}

	public String getFriend_id()
	{
		return friend_id;
	}

	/**
	 * Also passes the value to Methods.saveAccess_id with m_Context, so a context must already be
	 * set.
	 */
	public void setAccess_id(String access_id)
	{
		this.access_id = access_id;
		Methods.saveAccess_id(m_Context, access_id);
	}

	public String getAccess_id()
	{
		return access_id;
	}

	public boolean isNeedRefreshContent()
	{
		return needRefreshContent;
	}

	public void setNeedRefreshContent(boolean needRefreshContent)
	{
		this.needRefreshContent = needRefreshContent;
	}

	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getWindowParams()
	{
		return windowParams;
	}

	/**
	 * Replaces the context used for lookups and saving. The receiver and service binding made in
	 * init keep their original context.
	 */
	public void setContext(Context p)
	{
		m_Context = p;
	}

	/**
	 * Keeps both wrappers and the selected index, so a later reConnectErrXmpp sees them as
	 * disconnected and logs them in again.
	 */
	public void disconnectAllXmpp()
	{
		if (mXmppWrapper1 != null)
			mXmppWrapper1.disconnect();

		if (mWasuXmppWrapper2 != null)
			mWasuXmppWrapper2.disconnect();

	}

	/**
	 * Acts only when neither wrapper already points at ip. It then reuses or creates the second
	 * wrapper, loads the new settings and logs in on a new thread. The method returns before that
	 * login ends, and the login result is discarded.
	 */
	public void changedXmppInfo(String ip, int port, String user, String pwd)
	{
		if (!((mXmppWrapper1 != null && !TextUtils.isEmpty(mXmppWrapper1.mServerAddr) && mXmppWrapper1.mServerAddr.equals(ip)) || (mWasuXmppWrapper2 != null
				&& !TextUtils.isEmpty(mWasuXmppWrapper2.mServerAddr) && mWasuXmppWrapper2.mServerAddr.equals(ip))))
		{
			if (mWasuXmppWrapper2 == null)
				mWasuXmppWrapper2 = new XmppConnectionWrapper();
			else
				mWasuXmppWrapper2.disconnect();

			mWasuXmppWrapper2.mServerAddr = ip;
			mWasuXmppWrapper2.mPort = port;
			mWasuXmppWrapper2.mImUser = user;
			mWasuXmppWrapper2.mImPassword = pwd;
			final XmppConnectionWrapper wrapper = mWasuXmppWrapper2;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					wrapper.toConnectAndLogin();
				}
			}).start();

		}
	}

	/**
	 * Requires init or setContext to have set m_Context.
	 */
	public Context getApplicationContext()
	{
		return m_Context.getApplicationContext();
	}

	/**
	 * 判断是否已经连接到一套设备上
	 * @return
	 */
	public boolean isDeviceConnected()
	{
		// True when the selected wrapper has a non-empty buddy user. With index 0 this is false.
		if (!TextUtils.isEmpty(getBuddyXmppUser()))
			return true;
		else
			return false;
	}

	/**
	 * 判断xmpp是否至少有一个处于连接状态
	 * 
	 * @return
	 */
	public boolean isXmppConnected()
	{
		// Checks the first wrapper, then the second. One live connection is enough.
		boolean ret = false;
		if (mXmppWrapper1 != null && mXmppWrapper1.isConnected())
		{
			ret = true;
		} else if (mWasuXmppWrapper2 != null && mWasuXmppWrapper2.isConnected())
		{
			ret = true;
		}
		return ret;
	}
}

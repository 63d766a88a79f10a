/*
 * Wraps account login, TV matching and remote control behind one shared facade over
 * ClientApplation, XMPPClient and RemoteService. startWithAccount must run first: it stores the
 * context and SDK listener, posts the account request, copies the returned credentials into
 * ClientApplation and starts the XMPP login on a worker thread. The HTTP helpers unwrap
 * response.body and report to the M2TVHTTPListener tagged with a REQ_* code. Login and connection
 * results are posted to the handler, which passes them on to M2TVSDKListener and M2TVXmppListener.
 * The static isReConnecting flag makes a reconnect request only log while another reconnect thread
 * is still running.
 */
package net.wellenia.m2tv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import net.wellenia.m2tv.action.MatchTV2DCodeAction;
import net.wellenia.m2tv.action.UAPAction;
import net.wellenia.m2tv.action.UserSearchMatchListAction;
import net.wellenia.m2tv.action.UserUpdateMatchAction;
import net.wellenia.m2tv.action.XmppAccountAction;
import net.wellenia.m2tv.util.http.HttpDataListener;
import net.wellenia.tv.activity.ClientApplation;
import net.wellenia.tv.service.RemoteService;
import net.wellenia.tv.xmpp.XMPPClient;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

public class M2TVSDK {

	/************************ 微连接xmpp客户端返回码 **********************************/
	public final static int LOGIN_IN_OK = 0;
	public final static int NET_ERROR = 1;
	public final static int XMPP_LOGIN_ERROR = 2;
	public final static int REQ_MATCH_LIST = 101; //获取手机端可匹配的tv端列表
	public final static int REQ_UPDATE_MATCH = 102; //将tv端加入可匹配列表
	public final static int REQ_MATCH_TV = 103; //匹配tv端
	public final static int REQ_CONNECT_TV = 104; //连接tv端
	/**
	 * Its messages carry the outcome in arg1: 1 connected, 0 still disconnected after a reconnect,
	 * -1 when no XMPP login was attempted.
	 */
	public final static int REQ_XMPP_CONNECT = 1111; //检查xmpp连接状态
	private final static int TV2DCODE_MATCHED = 2000; // 2d码匹配完成

	/**
	 * Shared by doCheckXmppConnect and selfXmppConnect; set before their reconnect thread starts
	 * and cleared inside it once reConnectErrXmpp returns. reConnectXmpp neither reads nor sets
	 * it.
	 */
	private static boolean isReConnecting = false;
	private static final String TAG = "M2TVSDK";
	private static M2TVSDK instance = null;

	private M2TVSDKListener sdkListener;
	private M2TVXmppListener xmppListener;
	private M2TVHTTPListener httpListener;
	private Context mContext;

	/**
	 * Lazily creates the shared instance on first call and returns that same object afterwards.
	 */
	public static M2TVSDK getInstance() {
		if (instance == null)
			instance = new M2TVSDK();
		return instance;
	}

	public M2TVSDK() {
		// The result is discarded; the call is made only for whatever getInstance does on first
		// use.
		ClientApplation.getInstance();
	}

	/************************ 以下是微连接sdk提供的接口 **********************************/

	/**
	 * SDK初始化方法，登陆微连接服务器
	 * 
	 * @param ctx
	 * @param acountid
	 * @param appId
	 * @param nickname
	 * @param l
	 */
	public void startWithAccount(Context ctx, String acountid, String appId, String nickname, M2TVSDKListener l) {
		this.sdkListener = l;
		// mContext stays null until this runs, and every later HTTP action and XMPP call passes it
		// on, so the other methods depend on this call having happened.
		this.mContext = ctx;

		ClientApplation.getInstance().init(ctx);
		XmppAccountAction xmppAction = new XmppAccountAction(true, ctx, new HttpDataListener() {

			@Override
			public void setProcessText(String text) {

			}

			@Override
			public void taskComplete(int statue, Object result) {

				// A status of 0 means the request succeeded; any other status goes straight to
				// onStartResult with NET_ERROR.
				if (statue == 0) {
					JSONObject object = (JSONObject) result;

					try {
						JSONObject object2 = object.getJSONObject("response");
						JSONObject body = object2.getJSONObject("body");
						ClientApplation applation = ClientApplation.getInstance();

						applation.setUserid(body.optString("userid"));
						applation.user_token = body.optString("user_token");
						// Only a non-numeric xmpp_id leads to storing the message-server
						// credentials and logging in; a digits-only id skips the login and reports
						// -1 through REQ_XMPP_CONNECT.
						if (!TextUtils.isDigitsOnly(body.optString("xmpp_id"))) {
							applation.im_server_addr = body.optString("message_address");
							applation.im_port = body.optInt("message_port");
							applation.im_user = body.optString("xmpp_id");
							applation.im_password = body.optString("message_password");

							applation.mWasu_Im_server = body.optString("wasu_im_server_addr");
							applation.mWasu_Im_port = body.optInt("wasu_im_port");
							applation.mWasu_Im_user = body.optString("wasu_im_user");
							applation.mWasu_Im_Password = body.optString("wasu_im_password");

							// The login and the follow-up check run on their own thread, so the
							// one-second sleep in reConnectXmpp never blocks the callback thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									XMPPClient.login(applation.getApplicationContext(), applation);
									reConnectXmpp();
								}
							}).start();
						} else {
							Message m = handler.obtainMessage(REQ_XMPP_CONNECT);
							m.arg1 = -1;
							handler.sendMessage(m);
						}

						// Posted in both branches, so onStartResult reports success once the
						// account request parses, whatever happens to XMPP; the XMPP outcome
						// arrives separately through handleConnResult.
						Message m = handler.obtainMessage(LOGIN_IN_OK);
						handler.sendMessage(m);

					} catch (JSONException e) {

						// A malformed response is printed and reported to sdkListener as NET_ERROR.
						e.printStackTrace();
						sdkListener.onStartResult(NET_ERROR, "网络异常！");
					}
				} else {

					sdkListener.onStartResult(NET_ERROR, "网络异常！");
				}
			}
		});

		// Keys are sent exactly as the server reads them; action "1" selects this account request.
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("action", "1");
		hash.put("acount", acountid);
		hash.put("appid", appId);
		hash.put("nickName", nickname);

		xmppAction.load(hash);
	}

	/**
	 * xmpp发送消息到微连接服务器
	 * 
	 * @param action
	 *            xmpp通知行为名称
	 * @param content
	 *            发送的接送内容
	 */
	public void sendXmppMessage(String action, String content, String v_type) {
		// selfXmppConnect at most starts a reconnect thread and returns, so the message is handed
		// to XMPPClient without waiting for that reconnect to finish.
		selfXmppConnect();
		Context ctx = ClientApplation.getInstance().getApplicationContext();
		// Uses the application context, whereas sendXmppRemoteCode passes mContext.
		XMPPClient.sendXmppMessage(ctx, action, content, v_type);
	}

	/**
	 * 获取用户token
	 * 
	 * @return token
	 */
	public String getToken() {
		// An empty token is returned as null, so callers only need one check.
		String user_token = null;
		if (!TextUtils.isEmpty(ClientApplation.getInstance().user_token)) {
			user_token = ClientApplation.getInstance().user_token;
		}
		return user_token;
	}

	/**
	 * 获取用户tv id
	 * 
	 * @return friendId
	 */
	public String getFriendId() {
		// Same rule as getToken: an empty friend id becomes null.
		String friendId = null;
		if (!TextUtils.isEmpty(ClientApplation.getInstance().getFriend_id())) {
			friendId = ClientApplation.getInstance().getFriend_id();
		}
		return friendId;
	}

	/**
	 * 互连客户端连接的设备当前是否还在线
	 * 
	 * @return boolean
	 */
	public boolean isDeviceConnected() {
		return ClientApplation.getInstance().isDeviceConnected();
	}
	
	/**
	 * 发送遥控指令
	 * 
	 * @param remotecode
	 * @param to_im_user  设备对应的xmpp_id
	 */
	public void sendXmppRemoteCode(String remotecode,String to_im_user) {
		selfXmppConnect();
		XMPPClient.remote(mContext, remotecode,to_im_user);
	}

	/**
	 * 查询用户在线状态
	 * 
	 * @param im_user
	 * @return online state
	 */
	public boolean isBuddyOnline(String im_user) {
		boolean isOnline = false;
		// Returns true only when the Presence reported by userPresence is available; any other
		// presence counts as offline.
		Presence prs = XMPPClient.getApplation(mContext).userPresence(im_user);
		if (prs.isAvailable()) {
			isOnline = true;
		}

		return isOnline;
	}

	/**
	 * 设置HTTP请求结果回调监听
	 * 
	 */
	public void setM2TVHttpListener(M2TVHTTPListener l) {
		this.httpListener = l;
	}

	/**
	 * 用来启动微连接服务器消息监听,需要设置监听listener
	 */
	public void setM2TVXmppListener(M2TVXmppListener l) {
		this.xmppListener = l;
	}
	
	/**
	 * 获取匹配列表 (HTTP请求)，结果通过M2TVHTTPListener回调
	 */
	public void getTvList() {
		// On success the body JSONObject goes to handleRequestFinished; on failure the result
		// object is cast to String and passed as the error text.
		UserSearchMatchListAction action = new UserSearchMatchListAction(true, mContext, new HttpDataListener() {
			@Override
			public void setProcessText(String text) {
			}

			@Override
			public void taskComplete(int statue, Object result) {

				if (statue == 0) {

					// With no httpListener set, a successful response is dropped without parsing.
					if (httpListener != null) {
						JSONObject object = (JSONObject) result;
						try {
							JSONObject object2 = object.getJSONObject("response");
							JSONObject body = object2.getJSONObject("body");

							httpListener.handleRequestFinished(REQ_MATCH_LIST, body);

						} catch (JSONException e) {

							e.printStackTrace();
							httpListener.handleRequestFailed(REQ_MATCH_LIST, "网络异常！");
						}
					}
				} else {
					if (httpListener != null)
						httpListener.handleRequestFailed(REQ_MATCH_LIST, (String) result);
				}
			}
		});

		action.setNeedErrMsg(true);
		action.load();
	}

	/**
	 * 更新可配匹配列表信息 (HTTP请求)
	 * 
	 * @param friend_id
	 *            电视设备id
	 * @param action_type
	 *            0:删除，1：更新
	 * @param tv_code
	 *            如果 action_type =1 ，tv_code 必填
	 */
	public void updateTv(String friend_id, String action_type, String tv_code) {
		UserUpdateMatchAction userUpdateMatchAction = new UserUpdateMatchAction(true, mContext, new HttpDataListener() {
			@Override
			public void setProcessText(String arg0) {
			}

			@Override
			public void taskComplete(int statue, Object result) {
				if (statue == 0) {

					if (httpListener != null) {
						JSONObject object = (JSONObject) result;
						try {
							JSONObject object2 = object.getJSONObject("response");
							JSONObject body = object2.getJSONObject("body");

							httpListener.handleRequestFinished(REQ_UPDATE_MATCH, body);

						} catch (JSONException e) {

							e.printStackTrace();
							httpListener.handleRequestFailed(REQ_UPDATE_MATCH, "网络异常！");
						}
					}
				} else if (httpListener != null) {
					httpListener.handleRequestFailed(REQ_UPDATE_MATCH, (String) result);
				}
			}
		});

		// The user id comes from the login response, so this sends whatever startWithAccount
		// stored.
		String userid = ClientApplation.getInstance().getUserid();
		userUpdateMatchAction.load(userid, friend_id, action_type, tv_code);
	}

	/**
	 * 匹配接口 (HTTP请求)
	 * 
	 * @param tv_code
	 *            tv的2D编码
	 */
	public void matchTv(String tv_code) {

		// An empty or null tv_code sends no request and produces no callback.
		if (!TextUtils.isEmpty(tv_code)) {

			MatchTV2DCodeAction matchTV2DCodeAction = new MatchTV2DCodeAction(true, mContext, new HttpDataListener() {
				@Override
				public void setProcessText(String arg0) {
				}

				@Override
				public void taskComplete(int statue, Object result) {

					if (statue == 0) {

						if (httpListener != null) {
							JSONObject object = (JSONObject) result;
							try {
								JSONObject object2 = object.getJSONObject("response");
								JSONObject body = object2.getJSONObject("body");

								String im_user = body.optString("im_user");// tv设备xmpp_id
								String from_im_user = body.optString("from_im_user");// 手机端的xmpp_id
								String friend_id = body.optString("friend_id");// 手机端绑定的tv_id
								String from_im_server = body.optString("from_im_server");// 连接绑定tv的xmpp服务器
								int from_im_port = body.optInt("from_im_port");
								String from_im_password = body.optString("from_im_password");

								// Order matters: the matched XMPP credentials are stored first,
								// then the client switches to that account, connects to the TV and
								// sets it as message target, and only then are the ids saved and
								// the listener told. All of this happens only when httpListener is
								// set.
								ClientApplation.getInstance().changedXmppInfo(from_im_server, from_im_port, from_im_user, from_im_password);

								XMPPClient.switchToOneXmpp(mContext , from_im_user);
								
								RemoteService.connectTV(mContext, im_user);
								
								// 匹配后，设置当前连接的设备
								XMPPClient.setToUser(mContext, im_user);

								// 连接tv 绑定id
								ClientApplation.getInstance().setFriend_id(friend_id);
								ClientApplation.getInstance().setFrom_im_server(from_im_server);

								httpListener.handleRequestFinished(REQ_MATCH_TV, body);

							} catch (JSONException e) {

								e.printStackTrace();
								httpListener.handleRequestFailed(REQ_MATCH_TV, "网络异常！");
							}

						}
					} else if (httpListener != null) {
						httpListener.handleRequestFailed(REQ_MATCH_TV, (String) result);
					}
				}
			});

			String userid = ClientApplation.getInstance().getUserid();
			matchTV2DCodeAction.setNeedErrMsg(true);
			matchTV2DCodeAction.load(userid, tv_code);
		}
	}

	/**
	 * 使用tv_id连接tv设备(HTTP请求)
	 * 
	 * @param action_type
	 *            '1'不做UAP验证，其他值需要UAP验证
	 */
	public void connectTv(final String friendId, final String im_user, String action_type, String from_user) {
		// The XMPP check, the from_user check and the account switch run before any request; both
		// failures report REQ_CONNECT_TV and return without touching friend_id.
		selfXmppConnect();
		
		// httpListener is null-checked here as on the other paths.
		if(TextUtils.isEmpty(from_user)){
			Log.v(TAG, "from_im_user is empty!!!");
			if (httpListener != null)
				httpListener.handleRequestFailed(REQ_CONNECT_TV, "xmpp连接失败,from_im_user为空!");
			return ;
		}else{
			boolean res = XMPPClient.switchToOneXmpp(mContext , from_user);
			if(!res){
				if (httpListener != null)
					httpListener.handleRequestFailed(REQ_CONNECT_TV, "xmpp连接失败!");
				return ;
			}
		}
		
		final String temp_im_user = im_user;
		// Stored before any UAP check, so it stays set even if that check fails.
		ClientApplation.getInstance().setFriend_id(friendId);

		// Example: action_type "1" connects at once; null, "" or "0" go through UAPAction first
		// and connect only if that request returns status 0. In both paths the connection is made
		// only when httpListener is set.
		if (!TextUtils.isEmpty(action_type) && action_type.equals("1")) {

			if (httpListener != null) {
				XMPPClient.setToUser(mContext ,im_user);
				RemoteService.connectTV(mContext, im_user);
				httpListener.handleRequestFinished(REQ_CONNECT_TV, "");
			}

		} else {
			UAPAction uapAction = new UAPAction(true, mContext, new HttpDataListener() {
				@Override
				public void setProcessText(String arg0) {
				}

				@Override
				public void taskComplete(int statue, Object result) {
					if (statue == 0) {
						if (httpListener != null) {
							// 连接tv设备
							XMPPClient.setToUser(mContext ,temp_im_user);
							RemoteService.connectTV(mContext, temp_im_user);
							httpListener.handleRequestFinished(REQ_CONNECT_TV, "");
						}
					} else if (httpListener != null) {
						httpListener.handleRequestFailed(REQ_CONNECT_TV, (String) result);
					}
				}
			});

			uapAction.setNeedErrMsg(true);
			uapAction.load();
		}
	}

	public void disconnectTv() {
		// Only clears the message target; the XMPP session itself stays open.
		XMPPClient.setToUser(mContext, null);
	}
	
	/**
	 * 查询手机客户端的xmpp连接状态
	 * @return boolean
	 */
	public boolean isXmppConnected(){
		return ClientApplation.getInstance().isXmppConnected();
	}
	
	/**
	 * Runs on the login thread started by startWithAccount. Either way it posts one
	 * REQ_XMPP_CONNECT result: 1 right away when connected, otherwise after one second and a
	 * reconnect, 1 or 0 depending on the state afterwards.
	 */
	private void reConnectXmpp(){
		if(ClientApplation.getInstance().isXmppConnected() == false){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.v("XMPP Login Connect", "登录Xmpp连接异常，正在重连...");
					ClientApplation.getInstance().reConnectErrXmpp();
					Message m = handler.obtainMessage(REQ_XMPP_CONNECT);
					m.arg1 = ClientApplation.getInstance().isXmppConnected() ? 1:0;
					handler.sendMessage(m);
				}
			}).start();
		}else{
			
			Message m = handler.obtainMessage(REQ_XMPP_CONNECT);
			m.arg1 = 1;
			handler.sendMessage(m);
		}
	}
	
	/**
	 * 检查XMPP连接状态，连接异常时，做重连
	 */
	public void doCheckXmppConnect(){
		// While a reconnect is running this only logs and posts nothing, so handleConnResult fires
		// only for the call that started the reconnect.
		if(isReConnecting){
			Log.v("XMPP Connect", "正在连接XMPP服务器...");
		}else{
			if(ClientApplation.getInstance().isXmppConnected() == false){
				try {
					// The one-second wait runs on the caller's thread before the reconnect thread
					// starts.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				isReConnecting = true;
				
				new Thread(new Runnable(){
					@Override
					public void run() {
						Log.v("XMPP Connect", "Xmpp连接异常，正在重连...");
						ClientApplation.getInstance().reConnectErrXmpp();
						// Cleared before the result is posted, so a check made from
						// handleConnResult can start a new reconnect.
						isReConnecting = false;
						Message m = handler.obtainMessage(REQ_XMPP_CONNECT);
						m.arg1 = ClientApplation.getInstance().isXmppConnected() ? 1:0;
						handler.sendMessage(m);
					}
					}).start();
				}
			}
	}
	
	/**
	 * Same guarded reconnect as doCheckXmppConnect, but it posts no result, so callers get no
	 * handleConnResult from it.
	 */
	private void selfXmppConnect(){
		if(isReConnecting){
			Log.v("XMPP Connect", "正在连接XMPP服务器...");
		}else{
			if(ClientApplation.getInstance().isXmppConnected() == false){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				isReConnecting = true;
				
				new Thread(new Runnable(){
					@Override
					public void run() {
						Log.v("XMPP Connect", "Xmpp连接异常，正在重连...");
						ClientApplation.getInstance().reConnectErrXmpp();
						isReConnecting = false;
					}
					}).start();
				}
			}
	}
	
	/**
	 * Built without a Looper argument, so messages are handled on the looper of the thread that
	 * created this instance, and all listener callbacks below run there.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// 判断消息类型、状态码、信息内容。。。
			switch (msg.what) {
			case LOGIN_IN_OK:
				// XMPPManager is bound to the service only after login succeeds; its presence
				// events reach xmppListener only if one is set when they arrive.
				XMPPManager.getInstance().init(mContext);
				XMPPManager.getInstance().setXMPPManagerListener(new XMPPManager.XMPPManagerListener() {
					@Override
					public void receivePresence(String from, boolean isAvailable) {
						if (xmppListener != null) {
							xmppListener.receivePresence(from, isAvailable);
						}
					}
				});
				// sdkListener is called without a null check, so startWithAccount needs a non-null
				// listener.
				sdkListener.onStartResult(LOGIN_IN_OK, "登录成功！");

				break;

			case XMPP_LOGIN_ERROR:
				sdkListener.onStartResult(XMPP_LOGIN_ERROR, "xmpp登录失败！");
				break;

			case REQ_XMPP_CONNECT:
				if (xmppListener != null) {
					Log.v(TAG, "connect result:" +msg.arg1);
					xmppListener.handleConnResult(msg.arg1);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 微连接通讯事件监听接口
	 * 
	 */
	public interface M2TVSDKListener {

		public void onStartResult(int code, String result);
	}

	/**
	 * code is one of the REQ_* constants; on success result is the response body JSONObject, or ""
	 * for REQ_CONNECT_TV.
	 */
	public interface M2TVHTTPListener {
		public void handleRequestFinished(int code, Object result);

		public void handleRequestFailed(int code, String result);
	}

	public interface M2TVXmppListener {
		public void receivePresence(String from, boolean isAvailable);
		/**
		 * Receives the arg1 of a REQ_XMPP_CONNECT message: 1, 0 or -1.
		 */
		public void handleConnResult(int result);
	}
}

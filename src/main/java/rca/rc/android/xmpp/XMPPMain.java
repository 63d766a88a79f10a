/*
 * Lets the app reach a set-top box over XMPP through one shared connection. Each flow starts with
 * an HTTP request tagged "action" 1 (login credentials) or 2 (the box's XMPP user), and MyHandler
 * receives the reply. Login credentials lead to a background connect and login. The box lookup
 * stores the peer address in Constants.xmppToUser. Send calls save their arguments in fields
 * first: if credentials or the peer are still missing, they start the lookup chain, which ends in
 * a playsuccess message that replays the saved send. Results go back to caller-supplied Handlers
 * as the public int codes, or to the user as toasts.
 */
package rca.rc.android.xmpp;

import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

import rca.rc.android.http.HttpRequest;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.xmpp.model.XmppDO;
import rca.rc.android.xmpp.requestbuild.GetXmppInfoBuild;

/**
 * Callers use the instance from getInstance. The connection, the pending-send fields and the
 * request objects are all shared by every caller.
 */
public class XMPPMain {

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static XMPPMain instance = null;
	/**
	 * The four requests each pair with one builder below. Login uses request/build, box lookup
	 * uses connRequest/connBuild, and the send-triggered chain uses request1/xmppbuild and
	 * connRequest1/xmppconnBuild.
	 */
	private HttpRequest request = null;
	private HttpRequest request1 = null;
	private HttpRequest connRequest = null;
	private HttpRequest connRequest1 = null;
	private GetXmppInfoBuild build = null;
	private GetXmppInfoBuild connBuild = null;
	private GetXmppInfoBuild xmppbuild = null;
	private GetXmppInfoBuild xmppconnBuild = null;
	/**
	 * Receives every HTTP reply and the internal play codes. It is created without a Looper, so it
	 * binds to the looper of the thread that first calls one of the request methods.
	 */
	private MyHandler handler = null;
	/**
	 * Gets xmppsuccess or xmppfail for the flow started by getXmppInfoAndLogin.
	 */
	private Handler eHandler = null;
	/**
	 * Holds the credentials from the last action-1 reply. The send methods test it for null to
	 * decide whether a login is still needed.
	 */
	public XmppDO xmppObj = null;
	private XmppDO stbXmppObj = null;
	private String tag = "mXmppConnection.connect";

	/**
	 * Gets connxmppsuccess or connxmppfail for the flow started by getStbInfoAndConnect.
	 */
	private Handler connHandler = null;
	/**
	 * Selects which saved send the playsuccess branch replays: true for a remote code, false for a
	 * video push.
	 */
	private boolean IsLive = false;
	private XMPPConnection mXmppConnection = null;

	/**
	 * These what-codes go only to the caller handlers eHandler and connHandler.
	 */
	public static final int xmppsuccess = 12131415;
	public static final int xmppfail = 12131416;

	public static final int connxmppsuccess = 12131417;
	public static final int connxmppfail = 12131418;

	/**
	 * playsuccess is posted to and handled by MyHandler itself. playfail is only handled there.
	 */
	public static final int playsuccess = 12131419;
	public static final int playfail = 12131410;
	/**
	 * type, data, videoType, code and param keep the arguments of the last send call, so the
	 * playsuccess branch can resend once login finishes.
	 */
	private String type = "";
	private String data = "";
	private String videoType = "";
	private String code = "";
	private String param = "";
	private String to_user = "";
	private Thread xmppThread = null;
	/**
	 * sendPacket sets to_user and mPacket before its reconnect thread reads them. A later call
	 * overwrites them with its own values.
	 */
	private Message mPacket = null;

	public synchronized static XMPPMain getInstance() {
		if (instance == null) {
			instance = new XMPPMain();
		}
		return instance;
	}

	/**
	 * Only starts the action-1 request. The outcome reaches handl later, after MyHandler validates
	 * the reply and connectXmpp finishes.
	 */
	public void getXmppInfoAndLogin(Handler handl, String id) {
		eHandler = handl;
		if (request == null) {
			request = new HttpRequest();
		}
		if (handler == null) {
			handler = new MyHandler();
		}
		if (build == null) {
			build = new GetXmppInfoBuild();
			build.handler = handler;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "1");
		param.put("id", id);
		request.curBuild = build;
		request.RequestData(param);
	}

	/**
	 * Only starts the action-2 request. MyHandler later reports success to handl only if a
	 * connection object already exists; it does not check that the object is connected.
	 */
	public void getStbInfoAndConnect(Handler handl, String id) {
		connHandler = handl;
		if (connRequest == null) {
			connRequest = new HttpRequest();
		}
		if (handler == null) {
			handler = new MyHandler();
		}
		if (connBuild == null) {
			connBuild = new GetXmppInfoBuild();
			connBuild.handler = handler;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "2");
		param.put("id", id);
		connRequest.curBuild = connBuild;
		connRequest.RequestData(param);
	}

	/**
	 * Reached from the send methods when no credentials are loaded. Its reply takes the xmppbuild
	 * branch, which logs in without reporting to eHandler.
	 */
	private void GetXmppInfo(String id) {
		if (request1 == null) {
			request1 = new HttpRequest();
		}
		if (handler == null) {
			handler = new MyHandler();
		}
		if (xmppbuild == null) {
			xmppbuild = new GetXmppInfoBuild();
			xmppbuild.handler = handler;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "1");
		param.put("id", id);
		request1.curBuild = xmppbuild;
		request1.RequestData(param);
	}

	/**
	 * Reached after the internal login, or when a send has no peer. Its reply ends in playsuccess,
	 * which replays the pending send.
	 */
	private void getXmppStb(String id) {

		MyLog.Loge("twtwtwtwtwt", "twtwtwtwtwt");
		if (connRequest1 == null) {
			connRequest1 = new HttpRequest();
		}
		if (handler == null) {
			handler = new MyHandler();
		}
		if (xmppconnBuild == null) {
			xmppconnBuild = new GetXmppInfoBuild();
			xmppconnBuild.handler = handler;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "2");
		param.put("id", id);
		connRequest1.curBuild = xmppconnBuild;
		connRequest1.RequestData(param);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A reply is matched to its request by comparing msg.what with the hash code of the
			// builder object that made it. Each builder is a distinct object, so the four branches
			// stay apart.
			if (build != null && msg.what == build.hashCode()) {
				if (msg.arg1 == 0x2711) {
					if (msg.obj != null) {
						MyLog.Loge("GetXmppInfoBuild", msg.obj.toString());
						xmppObj = (XmppDO) msg.obj;
						// A server address of "" or the text "null" counts as missing here. The
						// xmppbuild branch below checks only username and password.
						if (xmppObj.username == null
								|| xmppObj.username.equals("")
								|| xmppObj.password == null
								|| xmppObj.password.equals("")
								|| xmppObj.serverAddr == null
								|| xmppObj.serverAddr
										.equalsIgnoreCase("null")
								|| xmppObj.serverAddr.equals("")) {
							eHandler.sendEmptyMessage(xmppfail);
						} else {
							connectXmpp();
						}
					} else {
						eHandler.sendEmptyMessage(xmppfail);
					}

				} else if (msg.arg1 == 0x2712 || msg.arg1 == 0x2713) {
					eHandler.sendEmptyMessage(xmppfail);
				}
			} else if (connBuild != null && msg.what == connBuild.hashCode()) {
				if (msg.arg1 == 0x2711) {
					if (msg.obj != null) {

						stbXmppObj = (XmppDO) msg.obj;
						// Stores the box's XMPP user globally, and the send methods and the
						// playsuccess replay address packets to it.
						Constants.xmppToUser = new String(stbXmppObj.username);
						// Having a connection object counts as success even when isConnected() is
						// false.
						if (mXmppConnection != null) {
							MyLog.Loge("auto connect xmpp111111",
									"auto connect xmpp111111");
							MyLog.Loge("xmpp is connected",
									"is connected or not"
											+ mXmppConnection.isConnected());
							connHandler.sendEmptyMessage(connxmppsuccess);
						} else {
							Constants.isXmppConnected = false;
							connHandler.sendEmptyMessage(connxmppfail);
						}

					} else {
						connHandler.sendEmptyMessage(connxmppfail);
					}
				} else if (msg.arg1 == 0x2712 || msg.arg1 == 0x2713) {
					connHandler.sendEmptyMessage(connxmppfail);
				}
			} else if (xmppbuild != null && msg.what == xmppbuild.hashCode()) {
				if (msg.arg1 == 0x2711) {
					if (msg.obj != null) {
						xmppObj = (XmppDO) msg.obj;
						// Failures on this send-triggered path are shown as a toast instead of a
						// handler message, because no caller handler exists for it.
						if (xmppObj.username == null
								|| xmppObj.username.equals("")
								|| xmppObj.password == null
								|| xmppObj.password.equals("")) {
							ShowMessage.TostMsg("播放失败，请重试");
						} else
							connectXmppInter();
					} else {
						ShowMessage.TostMsg("播放失败，请重试");
					}
				} else if (msg.arg1 == 0x2712 || msg.arg1 == 0x2713) {
					ShowMessage.TostMsg("播放失败，请重试");
				}
			} else if (xmppconnBuild != null
					&& msg.what == xmppconnBuild.hashCode()) {
				if (msg.arg1 == 0x2711) {
					if (msg.obj != null) {
						stbXmppObj = (XmppDO) msg.obj;
						Constants.xmppToUser = new String(stbXmppObj.username);
						if (mXmppConnection != null) {
							MyLog.Loge("xmpp is connected",
									"is connected or not"
											+ mXmppConnection.isConnected());
							// The message is posted back to this same handler. It is handled after
							// the current message returns, in the playsuccess branch.
							handler.sendEmptyMessage(playsuccess);
						} else {
							Constants.isXmppConnected = false;
							ShowMessage.TostMsg("播放失败，请重试");
						}

					} else {
						ShowMessage.TostMsg("播放失败，请重试");
					}
				} else if (msg.arg1 == 0x2712 || msg.arg1 == 0x2713) {
					ShowMessage.TostMsg("播放失败，请重试");
				}
			} else if (msg.what == playsuccess) {
				if (IsLive) {
					sendXmppRemoteCode(code, param, Constants.xmppToUser,
							Constants.defaultStbId);
				} else {

					sendXmppMessage(type, data, videoType,
							Constants.xmppToUser, Constants.defaultStbId);
				}
			} else if (msg.what == playfail) {
				ShowMessage.TostMsg("播放失败，请重试");
			} else if (1332378 == msg.what) {
				ShowMessage.TostMsg("播放视频失败，请重试");
			} else if (1332379 == msg.what) {
				ShowMessage.TostMsg("播放视频失败，请重试");
			}
		}
	}

	/**
	 * Runs the disconnect on a new thread, so the flag is cleared only after it completes, and any
	 * NullPointerException there is dropped. The lock covers only starting the thread.
	 */
	public synchronized void disconnect() {
		if (mXmppConnection != null) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						mXmppConnection.disconnect();
						Constants.isXmppConnected = false;
					} catch (NullPointerException e) {

					}
				}
			}).start();
		}
	}

	/**
	 * The worker reads xmppObj when it runs, not when this method is called.
	 */
	public synchronized void connectXmpp() {
		if (xmppObj != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					conncectXmpp(xmppObj.username, xmppObj.password,
							xmppObj.serverAddr, xmppObj.port);
				}
			}).start();

		}
	}

	public synchronized void connectXmppInter() {
		if (xmppObj != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					conncectXmppInter(xmppObj.username, xmppObj.password,
							xmppObj.serverAddr, xmppObj.port);
				}
			}).start();

		}
	}

	/**
	 * Same connect and login as conncectXmpp, but it reports no results to eHandler. After a
	 * successful login it continues the chain with the box lookup.
	 */
	private void conncectXmppInter(String imUser, String passwd,
			String serverAddr, int port) {

		String service = imUser.substring(imUser.indexOf("@") + 1,
				imUser.length());
		ConnectionConfiguration conf = new ConnectionConfiguration(serverAddr,
				port, service);
		// Reconnection is left to Smack. The listener below only logs, apart from the conflict
		// case.
		conf.setReconnectionAllowed(true);
		// Any previous connection is dropped and replaced. Its listener still refers to
		// mXmppConnection, which now names the new object.
		if (mXmppConnection != null)
			mXmppConnection.disconnect();
		mXmppConnection = new XMPPConnection(conf);
		try {
			if (mXmppConnection.isConnected())
				mXmppConnection.disconnect();
			if (mXmppConnection == null)
				return;
			mXmppConnection.connect();
			MyLog.Loge(tag, "mXmppConnection.connect");
			mXmppConnection.addConnectionListener(new ConnectionListener() {
				@Override
				public void reconnectionSuccessful() {
					Constants.isXmppConnected = true;
					MyLog.Loge(tag, "xmpp:reconnectionSuccessful"
							+ mXmppConnection.getHost());
				}

				@Override
				public void reconnectionFailed(Exception arg0) {
					MyLog.Loge(tag,
							"xmpp:reconnectionFailed"
									+ mXmppConnection.getHost());
				}

				@Override
				public void reconnectingIn(int arg0) {
					MyLog.Loge(tag, "xmpp:reconnectingIn"
							+ mXmppConnection.getHost());
				}

				@Override
				public void connectionClosedOnError(Exception arg0) {
					MyLog.Loge(tag, "xmpp:connectionClosedOnError"
							+ mXmppConnection.getHost());
					// An error whose message contains "conflict" ends the session and clears the
					// flag instead of waiting for a reconnect.
					if (arg0.getMessage().contains("conflict")) {
						mXmppConnection.disconnect();
						Constants.isXmppConnected = false;
					}

				}

				@Override
				public void connectionClosed() {
					MyLog.Loge(tag, "xmpp:connectionClosed  "
							+ mXmppConnection.getHost());

				}
			});
		} catch (XMPPException e) {
			MyLog.Loge(tag, "xmpp:connect:crash  " + mXmppConnection.getHost()
					+ e.toString());
		} catch (IllegalStateException ise) {
			MyLog.Loge("Not connected to server conn",
					"Not connected to server catch");
		}

		// login is attempted even if connecting failed
		try {
			// With no '@' in imUser, substring(0, -1) throws StringIndexOutOfBoundsException,
			// which is not among the types caught here.
			String username = imUser.substring(0, imUser.indexOf("@"));
			MyLog.Loge(tag, "username:" + username);
			MyLog.Loge(tag, "mXmppConnection.login");
			mXmppConnection.login(username, passwd);
			MyLog.Loge(tag, "xmpp:loginSuccessful" + mXmppConnection.getHost());
			Constants.isXmppConnected = true;
			// Only a completed login moves the chain on. Every failure below ends it silently or
			// with a log line.
			getXmppStb(Constants.defaultStbId);
		} catch (XMPPException e) {

		} catch (NullPointerException nullException) {
		} catch (IllegalStateException isex) {
			MyLog.Loge("Not connected to server",
					"Not connected to server catch");
		}
	}

	/**
	 * Connects and logs in for getXmppInfoAndLogin. A connect failure posts xmppfail and then
	 * still tries the login, so eHandler can receive xmppfail twice.
	 */
	private void conncectXmpp(String imUser, String passwd, String serverAddr,
			int port) {
		MyLog.Loge("conncectXmpp", serverAddr);
		String service = imUser.substring(imUser.indexOf("@") + 1,
				imUser.length());
		ConnectionConfiguration conf = new ConnectionConfiguration(serverAddr,
				port, service);

		conf.setReconnectionAllowed(true);
		if (mXmppConnection != null)
			mXmppConnection.disconnect();
		mXmppConnection = new XMPPConnection(conf);
		try {
			if (mXmppConnection.isConnected())
				mXmppConnection.disconnect();
			if (mXmppConnection == null) {
				return;
			}
			mXmppConnection.connect();
			MyLog.Loge(tag, "mXmppConnection.connect");
			mXmppConnection.addConnectionListener(new ConnectionListener() {

				@Override
				public void reconnectionSuccessful() {
					Constants.isXmppConnected = true;
					MyLog.Loge(tag, "xmpp:reconnectionSuccessful"
							+ mXmppConnection.getHost());
				}

				@Override
				public void reconnectionFailed(Exception arg0) {
					MyLog.Loge(tag,
							"xmpp:reconnectionFailed"
									+ mXmppConnection.getHost());
				}

				@Override
				public void reconnectingIn(int arg0) {
					MyLog.Loge(tag, "xmpp:reconnectingIn"
							+ mXmppConnection.getHost());
				}

				@Override
				public void connectionClosedOnError(Exception arg0) {
					MyLog.Loge(tag, "xmpp:connectionClosedOnError"
							+ mXmppConnection.getHost());
					if (arg0.getMessage().contains("conflict")) {
						mXmppConnection.disconnect();
						Constants.isXmppConnected = false;
					}

				}

				@Override
				public void connectionClosed() {
					MyLog.Loge(tag, "xmpp:connectionClosed 111111 "
							+ mXmppConnection.getHost());

				}
			});
		} catch (XMPPException e) {
			MyLog.Loge(tag, "xmpp:connect:crash  " + mXmppConnection.getHost()
					+ e.toString());
			eHandler.sendEmptyMessage(xmppfail);
		} catch (IllegalStateException ise) {
			MyLog.Loge("Not connected to server111111",
					"Not connected to server catch");
			eHandler.sendEmptyMessage(xmppfail);
		}

		// login is attempted even if connecting failed
		try {
			String username = imUser.substring(0, imUser.indexOf("@"));
			MyLog.Loge(tag, "username:" + username);
			MyLog.Loge(tag, "mXmppConnection.login");
			mXmppConnection.login(username, passwd);
			MyLog.Loge(tag, "xmpp:loginSuccessful" + mXmppConnection.getHost());

			Constants.isXmppConnected = true;
			// This is the only point that posts xmppsuccess. The login must have returned without
			// throwing.
			eHandler.sendEmptyMessage(xmppsuccess);
		} catch (XMPPException xmppException) {
			eHandler.sendEmptyMessage(xmppfail);
		} catch (NullPointerException nullException) {
			eHandler.sendEmptyMessage(xmppfail);
		} catch (IllegalStateException isex) {
			MyLog.Loge("Not connected to server",
					"Not connected to server catch");
			eHandler.sendEmptyMessage(xmppfail);
		}

	}

	public synchronized void sendXmppMessage(String type, String data,
			String videoType, String toUser, String id) {
		this.type = type;
		this.data = data;
		this.videoType = videoType;
		this.IsLive = false;
		// Without credentials, the send is deferred: the saved fields are replayed after the login
		// and lookup chain posts playsuccess.
		if (xmppObj == null) {
			GetXmppInfo(id);
		} else {
			// An empty peer starts only the box lookup, which posts playsuccess for the replay.
			if (toUser == null || toUser.equals("")) {
				getXmppStb(id);
			} else {
				MyLog.Loge("touser", toUser);
				String date = (new StringBuilder(String.valueOf(Methods
						.obtainDate(1, 0)))).append(" ").append(
						Methods.obtainTime()).toString();
				// The JSON-like text is built by plain concatenation with no escaping, so quotes
				// in the arguments end up in the body as is. data fills both assetid and param;
				// for data "88", type "k" and videoType "1", the body is
				// {videotype:"1",assetid:"88",key:"k",param:"88"}. mid is the current epoch
				// milliseconds.
				String msgContent = "{header:{opcode:\"pushToPlay\",mid:\""
						+ System.currentTimeMillis() + "\",mtype:\"req\",time:\""
						+ date + "\"},body:{videotype:\"" + videoType
						+ "\",assetid:\"" + data + "\",key:\"" + type
						+ "\",param:\"" + data + "\"}}";
				Message packet = createMessage(msgContent);
				sendPacket(packet, toUser);
			}
		}
	}

	/**
	 * 播放电视直播节目
	 */
	public synchronized void sendXmppRemoteCode(String code, String param,
			String toUser, String id) {
		// Uses the same defer-or-send logic as sendXmppMessage, but sets IsLive so a replay comes
		// back here.
		this.code = code;
		this.param = param;
		this.IsLive = true;
		if (xmppObj == null) {
			GetXmppInfo(id);
		} else {
			if (toUser == null || toUser.equals("")) {
				getXmppStb(id);
			} else {
				// The toast appears only when param is non-empty, before the packet is sent.
				if (param != null && !param.equals("")) {
					ShowMessage.TostMsg("正在电视上播放节目,记得打开电视机哦");
				}
				MyLog.Loge("touser", toUser);
				String date = Methods.obtainDate(1, 0);
				String time = Methods.obtainTime();
				// The body carries code as key and param as param, using the same header layout
				// with opcode "remoteCtrl".
				String msgContent = "{header:{opcode:\"remoteCtrl\",mid:\""
						+ System.currentTimeMillis()
						+ "\",mtype:\"req\",time:\"" + date + " " + time
						+ "\"},body:{key:\"" + code + "\",param:\"" + param
						+ "\"}}";
				Message packet = createMessage(msgContent);
				sendPacket(packet, toUser);
			}
		}
	}

	/**
	 * Every outgoing command is a chat message whose body holds the text. The recipient is set
	 * later in sendPacket.
	 */
	private static Message createMessage(String msgContent) {
		Message msg = new Message();
		msg.setType(Message.Type.chat);
		msg.setBody(msgContent);
		return msg;
	}

	/**
	 * Nothing is sent or reported when there is no connection object or toUser is empty.
	 */
	private void sendPacket(Message packet, String toUser) {
		to_user = toUser;
		mPacket = packet;
		try {
			if (mXmppConnection != null) {
				if (!TextUtils.isEmpty(toUser)) {
					if (mXmppConnection == null
							|| !mXmppConnection.isConnected()) {
						// The reconnect blocks, so it runs on a new thread. Failures go to
						// MyHandler as 1332378 or 1332379 rather than to a toast.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {

									mXmppConnection.connect();
									mPacket.setTo(to_user);
									mXmppConnection.sendPacket(mPacket);
									MyLog.Loge(
											tag,
											"xmppmsg internal:"
													+ mPacket.getFrom() + ">>"
													+ mPacket.getTo() + " : "
													+ mPacket.getBody());
								} catch (IllegalStateException ise) {
									Constants.isXmppConnected = false;
									handler.sendEmptyMessage(1332378);
								} catch (Exception ex) {
									MyLog.Loge(
											"Not connected to server sendpacket",
											"Not connected to server catch");
									handler.sendEmptyMessage(1332379);

								}
							}
						}).start();
					} else {

						// This branch is reached only while connected, so the packet is sent right
						// away on the caller's thread.
						if (mXmppConnection == null) {

							Constants.isXmppConnected = false;
							ShowMessage.TostMsg("播放失败，请重试");
						} else {
							packet.setTo(toUser);
							mXmppConnection.sendPacket(packet);
							MyLog.Loge(tag,
									"xmppmsg:" + packet.getFrom() + ">>"
											+ packet.getTo() + " : "
											+ packet.getBody());
						}

					}
				}
			}
		} catch (IllegalStateException ise) {
			// An IllegalStateException from a direct send clears the global flag and shows the
			// failure toast. Other exceptions are only logged.
			Constants.isXmppConnected = false;
			ShowMessage.TostMsg("播放失败，请重试");
			MyLog.Loge("Not connected to server sendpacket",
					"Not connected to server catch");
		} catch (Exception ex) {
			MyLog.Loge("sendpacket exception", "sendpacket exception");
		}

	}
}

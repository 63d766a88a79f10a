/*
 * Sends control commands to a paired XMPP peer through the connection held by the application
 * singleton, and reads or edits that connection's roster. cutScreen, the static sendXmppMessage
 * and remote each build a JSON-like text with a header (opcode, millisecond mid, date and time)
 * and a body. createMessage wraps that text in a chat Message, and sendPacket calls the
 * application's reConnectErrXmpp, reads the connection and addresses the message to the stored
 * buddy user. The instance sendXmppMessage instead opens a chat to a named user and registers
 * listeners before sending.
 */
package net.wellenia.tv.xmpp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.wellenia.m2tv.util.Methods;
import net.wellenia.tv.activity.ClientApplation;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class XMPPClient {

	private static final String TAG = "XMPPClient ";
	private static boolean DBG = true;
	public static final String CUT_SCREEN_TYPE_LIVE = "1";
	public static final String CUT_SCREEN_TYPE_MOIVE = "0";

	/**
	 * 获取ClientApplation实例，为空时抛出异常
	 * 
	 * @param context
	 * @return
	 */
	public static ClientApplation getApplation(Context context) {
		// The Context argument is not used; the instance always comes from the singleton.
		ClientApplation mClientApplation = ClientApplation.getInstance();
		if (mClientApplation == null) {
			throw new NullPointerException("Applation for empty !!!");
		}
		return mClientApplation;
	}

	/**
	 * 
	 * <p>
	 * 登录xmpp服务器
	 * </p>
	 * 
	 * @param context
	 * @param mClientApplation
	 * @return
	 */
	public static boolean login(Context context, ClientApplation mClientApplation) {
		// A null application argument is replaced by the singleton, which throws if that is also
		// null; the result is loginXmppServer's boolean.
		if (null == mClientApplation) {
			mClientApplation = getApplation(context);
		}
		return mClientApplation.loginXmppServer();
	}

	/* 当前聊天会话 */
	public Chat chat;
	private final static String RECEIVER_NAME_SUFFIX = "@tv.example";

	public void sendXmppMessage(String toUser, XMPPConnection connection, String message, Context mContext)
			throws Exception {
		// Serves only to fail early with NullPointerException when the singleton is missing.
		ClientApplation mClientApplation = getApplation(mContext);
		/* 与指定用户建立聊天 */
		chat = connection.getChatManager().createChat(toUser + RECEIVER_NAME_SUFFIX, null);

		getMessageListener(mContext);

		// getBuddyStatus attaches a new roster listener on every call, so each send adds one more.
		getBuddyStatus(mContext);

		chat.sendMessage(message);
		Log.v("log", "已经发送消息");

	}

	/* 获得好友个数 */

	public static int getFriendCount(Context mContext) {
		ClientApplation mClientApplation = getApplation(mContext);
		XMPPConnection connection = mClientApplation.getXMPPConnection();

		// No connection counts as zero friends.
		if (connection == null) {
			return 0;
		}
		Roster roster = connection.getRoster();
		Collection<RosterEntry> entries = roster.getEntries();

		return entries.size();
	}

	/* 获得好友列表 */
	public static List<RosterEntry> getFriendList(Context mContext) {
		ClientApplation mClientApplation = getApplation(mContext);
		XMPPConnection connection = mClientApplation.getXMPPConnection();

		// Returns null, not an empty list, when there is no connection.
		if (connection == null) {
			return null;
		}
		Roster roster = connection.getRoster();
		Collection<RosterEntry> entries = roster.getEntries();

		// A new list filled from the roster entries, so callers can change it without touching the
		// roster's collection.
		List<RosterEntry> EntriesList = new ArrayList<RosterEntry>();
		for (RosterEntry rosterEntry : entries) {
			EntriesList.add(rosterEntry);
		}

		return EntriesList;
	}

	/* 添加消息监听器 */
	public void getMessageListener(Context mcontext) {
		ClientApplation mClientApplation = getApplation(mcontext);
		// Without a connection nothing is registered and no error is raised.
		if (mClientApplation.getXMPPConnection() != null)
			mClientApplation.getXMPPConnection().addPacketListener(packetListener, packetFilter);
	}

	/**
	 * The listener body is empty, so the filter's logging is the only effect of a received packet.
	 */
	PacketListener packetListener = new PacketListener() {
		public void processPacket(Packet paramPacket) {
		}
	};

	PacketFilter packetFilter = new PacketFilter() {
		@Override
		public boolean accept(Packet paramPacket) {
			// Accepts every packet and logs the text inside <body>, or the whole XML when no body
			// tags are found.
			Log.v("log", "对方发来的信息：" + subString(paramPacket.toXML()));
			return true;
		}
	};

	/* 未连接时重连，失败则重新登录 */
	public static XMPPConnection reconnect(Context mContext, XMPPConnection connection) {
		// The connection is dereferenced at once, so it must not be null.
		System.out.println("connection.isConnected() :" + connection.isConnected());
		// A connected argument is returned unchanged.
		if (!connection.isConnected()) {
			try {
				connection.connect();

			} catch (XMPPException e) {
				System.out.println("XMPPException :" + e.toString());
				// On connect failure it logs in again through the singleton and returns the
				// connection the singleton then holds, which may differ from the argument or be
				// null.
				ClientApplation mClientApplation = ClientApplation.getInstance();
				login(mContext, mClientApplation);
				connection = mClientApplation.getXMPPConnection();
			}
		}

		return connection;
	}

	/* 取出<body>标签内的内容 */
	private static String subString(String data) {
		int startindex = data.indexOf("<body>");
		int endindex = data.indexOf("</body>");
		// A missing <body> or a </body> before it (including a missing </body>, index -1) returns
		// the input as is.
		if (startindex < 0 || endindex < startindex) {
			return data;
		}

		// Cuts from the start of <body> up to </body>, then drops the six characters of "<body>";
		// e.g. "<m><body>hi</body></m>" gives "<body>hi" and then "hi".
		data = data.substring(startindex, endindex);
		data = data.substring(6);

		return data;
	}

	/* 监听联系人的状态变化 */
	public void getBuddyStatus(Context context) {
		ClientApplation mClientApplation = getApplation(context);
		XMPPConnection connection = mClientApplation.getXMPPConnection();

		if (connection != null) {
			Roster roster = connection.getRoster();

			// Only presence changes are logged; the entry callbacks do nothing.
			roster.addRosterListener(new RosterListener() {
				@Override
				public void presenceChanged(Presence arg0) {
					Log.v("log", "presenceChanged" + arg0.getStatus());
					// String.valueOf turns a null status into the text "null".
					Log.v(TAG, String.valueOf(arg0.getStatus()));
				}

				@Override
				public void entriesUpdated(Collection<String> arg0) {
				}

				@Override
				public void entriesDeleted(Collection<String> arg0) {
				}

				@Override
				public void entriesAdded(Collection<String> arg0) {
				}
			});
		}
	}

	/**
	 * The bare address (without a resource) is used as the roster key. Any failure is caught and
	 * reported as false.
	 */
	public static boolean removeUser(Roster roster, String username) {
		try {
			if (username.contains("@")) {
				username = StringUtils.parseBareAddress(username);
			}
			RosterEntry entry = roster.getEntry(username);
			System.out.println("删除好友:" + username);
			// Logs true when the name has no roster entry.
			System.out.println("User: " + (roster.getEntry(username) == null));

			roster.removeEntry(entry);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static void unlogout() {

	}

	public static void cutScreen(Context context, String videotype, String assetid, String timepoint) {
		// Date and time text from Methods, joined by a space, fill header.time.
		String date = Methods.obtainDate(1, 0) + " " + Methods.obtainTime();
		// Keys are unquoted, so the text is JSON-like, not strict JSON; e.g. videotype "1",
		// assetid "A", timepoint "30" give the body
		// {videotype:"1",assetid:"A",key:"1",param:"A",timepoint:"30"}.
		String xmppMsg = "{header:{opcode:\"pushToPlay\",mid:\"" + System.currentTimeMillis() + "\",mtype:\"req\",time:\"" + date + "\"},body:{" 
				+ "videotype:\""+ videotype+ "\"," 
				+ "assetid:\""	+ assetid+ "\"," 
				+ "key:\"" + videotype + "\"," 
				+ "param:\""	+ assetid+ "\"," 
				+ "timepoint:\""+ timepoint+"\"}" + "}";
		Message msg = createMessage(xmppMsg);
		sendPacket(context, msg);
	}

	/**
	 * 
	 * <p>
	 * 发送pushToPlay指令
	 * </p>
	 * 
	 * @param context
	 * @param action
	 * @param data
	 *            param
	 * @param contentid
	 *            key
	 */
	public static void sendXmppMessage(Context context, String action, String data, String contentid) {
		String date = Methods.obtainDate(1, 0) + " " + Methods.obtainTime();
		// Same pushToPlay header as cutScreen; action becomes action, contentid becomes key and
		// data becomes param.
		String xmppMsg = "{header:{opcode:\"pushToPlay\",mid:\"" + System.currentTimeMillis() + "\",mtype:\"req\",time:\"" + date + "\"},body:{" + "action:\""
				+ action + "\"," + "key:\"" + contentid + "\"," + "param:\"" + data + "\"}" + "}";
		Message msg = createMessage(xmppMsg);
		sendPacket(context, msg);
	}

	public static void remote(Context context, final String command) {
		// The non-final context parameter is copied to a final local so the anonymous Runnable can
		// capture it.
		final Context c = context;
		final String s = command;
		// Runs the three-argument remote with an empty param on a new thread, so the caller does
		// not wait for the reconnect or the send; no result comes back.
		new Thread(new Runnable() {
			public void run() {
				remote(c, s, "");
			}
		}).start();
	}

	/**
	 * 
	 * <p>
	 * 发送遥控按键指令
	 * </p>
	 * 
	 * @param action
	 * @param param
	 */
	public static void remote(Context context, String action, String param) {
		String date = Methods.obtainDate(1, 0);
		String hour = Methods.obtainTime();

		// Runs on the caller's thread; e.g. action "OK" with param "" gives the body
		// {key:"OK",param:""} under opcode remoteCtrl.
		String xmppMsg = "{header:{opcode:\"remoteCtrl\",mid:\"" + System.currentTimeMillis() + "\",mtype:\"req\",time:\"" + date + " " + hour + "\"},body:{"
				+ "key:\"" + action + "\"," + "param:\"" + param + "\"}" + "}";

		Message msg = createMessage(xmppMsg);
		sendPacket(context, msg);
	}

	private static Message createMessage(String msg) {
		Message message = new Message();
		// Only type and body are set here; sendPacket adds the recipient.
		message.setType(Message.Type.chat);
		message.setBody(msg);

		return message;
	}

	private static void sendPacket(Context context, Message packet) {
		ClientApplation application = getApplation(context);
		// The reconnect attempt comes before the connection is read, so the send uses whatever
		// connection it leaves in place.
		application.reConnectErrXmpp();
		XMPPConnection connect = application.getXMPPConnection();
		// With no user id or no connection the message is dropped without any error.
		if (TextUtils.isEmpty(application.getUserid()) || connect == null) {
			return;
		}
		String to = getToUser(context);
		// Also dropped when no buddy address has been stored through setToUser.
		if (TextUtils.isEmpty(to)) {
			return;
		}
		packet.setTo(to);
		connect.sendPacket(packet);
		System.out.println("xmppmsg:" + packet.getFrom() + ">>" + packet.getTo() + " : " + packet.getBody());
	}

	public static boolean switchToOneXmpp(Context context, String buddyId) {
		ClientApplation mClientApplation = getApplation(context);
		return mClientApplation.switchToOneXmpp(buddyId);
	}

	public static String getToUser(Context context) {
		ClientApplation application = getApplation(context);
		// This stored address is the recipient of every message sent through sendPacket.
		return application.getBuddyXmppUser();
	}

	public static void setToUser(Context context, String to) {
		ClientApplation application = getApplation(context);
		application.setBuddyXmppUser(to);
	}
}

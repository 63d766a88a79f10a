/*
 * Owns one Smack connection built from public server and account fields and offers guarded helpers
 * around it. Callers set mServerAddr, mPort, mImUser in user@service form and mImPassword, then
 * call toConnectAndLogin. Only a connect and login that both succeed replace the held connection.
 * The other helpers act only when a connection exists and is connected, and otherwise return null
 * or false or do nothing.
 */
package net.wellenia.tv.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class XmppConnectionWrapper {
	private XMPPConnection mXmppConnection = null;
	public String mServerAddr = null;
	public int mPort = 0;
	public String mSecurePort = null;
	public String mImUser = null;
	public String mImPassword = null;

	public String buddyXmppUser = null;

	public XMPPConnection getXmppConnection() {
		return mXmppConnection;
	}

	public void disconnect() {
		// The reference is kept after disconnecting, so getXmppConnection still returns it and
		// isConnected then reports false.
		if (mXmppConnection != null) {
			if (mXmppConnection.isConnected()) {
				mXmppConnection.disconnect();
			}
		}
	}

	public void addRosterLisener(RosterListener rosterListener) {
		if (mXmppConnection != null) {
			if (mXmppConnection.isConnected()) {
				mXmppConnection.getRoster().addRosterListener(rosterListener);
			}
		}
	}

	public Presence userPresence(String im_user) {
		if (mXmppConnection != null) {
			if (mXmppConnection.isConnected()) {
				return mXmppConnection.getRoster().getPresence(im_user);
			}
		}
		return null;
	}

	public boolean isConnectedWithUser(String user) {
		if ((mXmppConnection != null) && (mXmppConnection.isConnected())) {
			// Compares the configured mImUser, which is not null-checked here, with the given
			// name.
			return mImUser.equals(user);
		}
		return false;
	}

	public boolean toConnectAndLogin() {
		boolean result = false;
		if (TextUtils.isEmpty(mImUser) || TextUtils.isEmpty(mServerAddr)) {
			return false;
		}
		String service = mImUser.substring(mImUser.indexOf("@") + 1, mImUser.length());
		ConnectionConfiguration conf = new ConnectionConfiguration(mServerAddr,
				mPort, service);
		XMPPConnection connection = new XMPPConnection(
				conf);

		try {
			connection.connect();
			System.out.println("mXmppConnection.connect");
			// The listener is added only after a successful connect and only logs events.
			connection.addConnectionListener(new ConnectionListener() {
				@Override
				public void reconnectionSuccessful() {
					System.out.println("xmpp:reconnectionSuccessful"
							+ mServerAddr);
				}

				@Override
				public void reconnectionFailed(Exception e) {
					System.out.println("xmpp:reconnectionFailed" + mServerAddr);
				}

				@Override
				public void reconnectingIn(int seconds) {
					System.out.println("xmpp:reconnectingIn" + mServerAddr);
				}

				@Override
				public void connectionClosedOnError(Exception e) {
					System.out.println("xmpp:connectionClosedOnError"
							+ mServerAddr);
				}

				@Override
				public void connectionClosed() {
					System.out.println("xmpp:connectionClosed  " + mServerAddr);
				}
			});
		} catch (XMPPException e) {
			System.out.println("xmpp:connect:crash  " + mServerAddr
					+ e.toString());
			e.printStackTrace();
			return result;
		}
		try {

			// The name is the part before @; without @ this is substring(0, -1), which throws
			// StringIndexOutOfBoundsException, an exception this catch does not handle.
			String username = mImUser.substring(0, mImUser.indexOf("@"));
			System.out.println("username:" + username);
			System.out.println("mXmppConnection.login");

			connection.login(username, mImPassword);
		} catch (XMPPException e) {
			// A failed login closes the new connection and leaves mXmppConnection as it was.
			connection.disconnect();
			return result;
		}
		System.out.println("xmpp:loginSuccessful" + mServerAddr);

		// Any connection held before is not disconnected by this method.
		mXmppConnection = connection;
		return true;
	}

	public boolean isConnected() {
		if (mXmppConnection == null) {
			return false;
		}
		return mXmppConnection.isConnected();
	}
}

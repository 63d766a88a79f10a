package rca.rc.android.xmpp.model;

/**
 * XMPP login data from xmpp/auth: username is "name@domain", serverAddr and port name the host.
 */
public class XmppDO {

	public String username = "";
	public String password = "";
	public String serverAddr = "";
	public int port = 0;

	@Override
	public String toString() {
		return "username=" + username + ", serverAddr=" + serverAddr + ", port=" + port;
	}
}

package net.wellenia.m2tv.util.json;

/**
 * 登录: action, acount, appid, nickName; the reply carries the user and the XMPP accounts.
 */
public class XmppAccountDataHander extends DataHandler {

	public XmppAccountDataHander() {
		super("/m2tv/xmppAccount");
	}
}

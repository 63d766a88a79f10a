/*
 * Callbacks for an action's success data, XMPP login start, or typed failure.
 */
package net.wellenia.tv.user;

public interface ActionListener {
	void onSuccess(Object data);

	void onStartXMPPLogin();

	void onFail(int requestType, String errorMsg);

}

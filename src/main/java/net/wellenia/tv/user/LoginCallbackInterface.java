/*
 * Login result callbacks carrying a type code with either a result object or an error code and
 * message.
 */
package net.wellenia.tv.user;

public interface LoginCallbackInterface {
	public abstract void onSuccess(int type,Object object);
    public abstract void onFail(int errorCode, int type, String msg);
}

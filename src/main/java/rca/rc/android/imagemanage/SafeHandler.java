/*
 * Android Handler that can be switched off: after destroy, sendMessageAtTime refuses new messages
 * and dispatchMessage drops queued ones, and while alive an exception from handling a message is
 * printed instead of thrown.
 */
package rca.rc.android.imagemanage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
	private boolean isAlive = true;

	public SafeHandler() {
		super();
	}

	public SafeHandler(Callback callback) {
		super(callback);
	}

	public SafeHandler(Looper looper) {
		super(looper);
	}

	public SafeHandler(Looper looper, Callback callback) {
		super(looper, callback);
	}

	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		if(!isAlive){
			return false;
		}
		return super.sendMessageAtTime(msg, uptimeMillis);
	}
	
	public void dispatchMessage(Message msg){
		if(isAlive){
			try {
				super.dispatchMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void destroy(){
		isAlive = false;
	}
}

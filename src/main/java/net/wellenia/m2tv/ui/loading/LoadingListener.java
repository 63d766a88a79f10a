/*
 * Hooks to start a load with an HttpDataListener and receive its result.
 */
package net.wellenia.m2tv.ui.loading;

import net.wellenia.m2tv.util.http.HttpDataListener;

public interface LoadingListener {
	
	public abstract void start(HttpDataListener httpDataListener);
	
	public abstract void complete(Object object);
	
}

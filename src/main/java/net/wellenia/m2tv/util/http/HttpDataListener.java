/*
 * Callbacks for progress text and for a result tagged with an integer type.
 */
package net.wellenia.m2tv.util.http;

public interface HttpDataListener {
	public void setProcessText(String text);
	public void taskComplete(int type, Object object);
}

/*
 * Callbacks for progress, total size, a final result code with bytes, and database reads.
 */
package net.wellenia.m2tv.util.http;

public interface HttpListener {
	public void onProgress(int len);
	public void onSetSize(int size);
	public void onFinish(int result, byte[] data);
	public void readDBData();
}

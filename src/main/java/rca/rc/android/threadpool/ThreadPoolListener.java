/*
 * Single callback a listener implements to be notified through onTPShutDown.
 */
package rca.rc.android.threadpool;

public interface ThreadPoolListener {

	public void onTPShutDown();
}

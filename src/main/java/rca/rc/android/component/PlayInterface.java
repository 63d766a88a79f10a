/*
 * Declares two no-argument callbacks, playShow and playHide.
 */
package rca.rc.android.component;

public interface PlayInterface {
	public void playShow();
	public void playHide();
}

/*
 * Subject side of the image observer pattern: register, unregister and broadcast a view's result.
 */
package rca.rc.android.imagemanage;

import android.view.View;

public interface ImageNotifier
{
	public void registerObserver(ImageObserver obs);

	public void removeObserver(ImageObserver obs);

	public void notifyImageDownloadFinished(View view, int siginal,
			String url, Object data);
}

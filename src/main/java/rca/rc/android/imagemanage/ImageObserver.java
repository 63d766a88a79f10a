/*
 * Callback receiving a view, result code, URL and data after a download.
 */
package rca.rc.android.imagemanage;

import android.view.View;

public interface ImageObserver
{
	public void onImageDownloadFinished(View view,int result,String url,Object data);
}

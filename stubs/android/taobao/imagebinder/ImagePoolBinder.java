// Stand-in for the vendor client SDK (android.taobao.*), which is not served: the image binder of a named
// pool that can show a progress picture while a load runs.
package android.taobao.imagebinder;

import android.app.Application;
import android.widget.ImageView;

public class ImagePoolBinder extends ImageBinder {

    private boolean showProgress;

    public ImagePoolBinder(String poolName, Application application, int poolType, int cacheType) {
    }

    public void showProgress(boolean show) {
        showProgress = show;
    }

    @Override
    public void setImageDrawable(String url, ImageView imageView) {
        if (showProgress) {
            imageView.setImageResource(android.R.drawable.progress_indeterminate_horizontal);
        }
        super.setImageDrawable(url, imageView);
    }
}

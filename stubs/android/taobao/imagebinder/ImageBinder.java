// Stand-in for the vendor client SDK (android.taobao.*), which is not served: loads a picture URL into an
// ImageView on a background thread.
package android.taobao.imagebinder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageBinder {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    /** Downloads the picture and shows it in the view; a picture that fails to load leaves the view as it is. */
    public void setImageDrawable(final String url, final ImageView imageView) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Drops pending loads; nothing is shown after this. */
    public void destroy() {
        destroyed = true;
        executor.shutdownNow();
    }
}

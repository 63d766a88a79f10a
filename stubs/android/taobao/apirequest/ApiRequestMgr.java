// Stand-in for the vendor client SDK (android.taobao.*), which is not served: sends GET requests on
// background threads and hands each reply to its listener on the main looper, unless the request was
// cancelled first.
package android.taobao.apirequest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiRequestMgr {

    private static ApiRequestMgr instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ApiRequestMgr getInstance() {
        if (instance == null) {
            instance = new ApiRequestMgr();
        }
        return instance;
    }

    public ApiID asyncConnect(final String url, final AsyncDataListener listener) {
        final ApiID apiID = new ApiID();
        apiID.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = connect(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!apiID.cancelled) {
                            listener.onDataArrive(result);
                        }
                    }
                });
            }
        });
        return apiID;
    }

    public void cancelConnect(ApiID apiID) {
        apiID.cancelled = true;
        apiID.future.cancel(true);
    }

    private static ApiResult connect(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return new ApiResult(false, null);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new ApiResult(true, out.toByteArray());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new ApiResult(false, null);
        }
    }
}

// Stand-in for the vendor client SDK (android.taobao.*), which is not served: its logger, writing to android.util.Log.
package android.taobao.util;

import android.util.Log;

public class TaoLog {

    public static void Logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void Logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}

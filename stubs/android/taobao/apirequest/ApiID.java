// Stand-in for the vendor client SDK (android.taobao.*), which is not served: the handle of one request.
package android.taobao.apirequest;

import java.util.concurrent.Future;

public class ApiID {

    volatile boolean cancelled;
    volatile Future<?> future;
}

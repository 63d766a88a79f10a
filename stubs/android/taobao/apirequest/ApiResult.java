// Stand-in for the vendor client SDK (android.taobao.*), which is not served: the outcome of one request.
package android.taobao.apirequest;

public class ApiResult {

    /** The reply body; null when the request failed. */
    public final byte[] bytedata;
    private final boolean success;

    public ApiResult(boolean success, byte[] bytedata) {
        this.success = success;
        this.bytedata = bytedata;
    }

    /** True when the server answered with HTTP 200. */
    public boolean isSuccess() {
        return success;
    }
}

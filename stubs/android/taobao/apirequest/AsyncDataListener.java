// Stand-in for the vendor client SDK (android.taobao.*), which is not served: receives a request's outcome.
package android.taobao.apirequest;

public interface AsyncDataListener {

    void onDataArrive(ApiResult apiResult);
}

/*
 * Runs one HTTP request in the background and reports its outcome through an HttpListener. start()
 * checks connectivity, then either hands this object to a new RunEngine, whose worker thread calls
 * cllaBackRun, or reports NET_ERROR at once. cllaBackRun opens a NewHttpEngine connection and
 * posts requestXml if present, otherwise it reads with GET. Its finally block always calls
 * onFinish, with 0 and the body or -1 and null. cancel tears the connection down and cancels the
 * task.
 */
package net.wellenia.m2tv.util.http;

import android.content.Context;
import android.util.Log;

import java.net.ConnectException;

import net.wellenia.m2tv.util.Methods;

/**
 * Http异步请求类
 * 
 */
public class HttpThread implements HttpInterface {

    public static String mSessionCode = "1280215613518492";

    public static boolean logOff = true;

    public final static int PACT_TIPS_START = 0;
    public final static int PACT_TIPS_SEND_REQUEST = 1;
    public final static int PACT_TIPS_RECEIVE_DATA = 2;
    public final static int PACT_TIPS_PARSER_DATE = 3;
    public final static int PACT_TIPS_SAVE_DATA = 4;
    /**
     * cllaBackRun reports only RUN_OK or RUN_ERROR values; start reports NET_ERROR when offline.
     */
    public static final int RUN_ERROR = -1;
    public static final int RUN_OK = 0;
    public static final int RUN_DATA_RETURN = -2;
    public static final int NET_ERROR = -10;
    
    private String httpUrl = null;
    private HttpListener httpListener = null;
    private Context mContext = null;

    private String requestXml = null;
    private NewHttpEngine http = null;
    protected boolean isCancel = false;

    /**
     * Set true only when a non-null body was read.
     */
    protected boolean isSucces = false;
    private RunEngine engine = null;

    /**
     * AsyncTask是android提供的一个轻量级的异步任务类，它可以在线程池中执行后台任务，然后把执行的进度和最终结果传递给主线程 并在主线程中更新UI，这样一来，我们就不用为了更新UI而再去写一些异步消息处理机制的代码了。
     * 使用AsyncTask类需要遵循一些准则 1)Task的实例必须在UI thread中创建；
     * 2)execute(Params... params)方法必须在UI thread中调用； 3)不要手动的调用onPreExecute(),
     * onPostExecute(Result),doInBackground(Params...),
     * onProgressUpdate(Progress...)这几个方法； 4)该task只能被执行一次，否则多次调用时将会出现异常
     * 
     * 
     * @param context
     * @param httpUrl
     * @param httpListener
     * @param requestXml
     */
    public HttpThread(Context context, String httpUrl, HttpListener httpListener, String requestXml) {
        this.mContext = context;
        this.httpUrl = httpUrl;
        this.httpListener = httpListener;
        this.requestXml = requestXml;
    }

    /**
     * Runs on the RunEngine worker thread, so onFinish is called off the UI thread and a listener
     * must switch threads before touching views. Connect type 1 is CONNECT_TYPE_WIFI_3GNET, which
     * makes the engine connect directly.
     */
    public void cllaBackRun() {

        http = NewHttpEngine.newInstance(mContext);
        http.setmConnectType(1);
        // Stays -1 on any exception or when the POST write fails, so onFinish then receives -1.
        int result = -1;
        System.out.println("Run................." + isSucces);
        byte[] data = null;
        try {
            // With no listener there is nobody to report to; the throw skips the request entirely
            // and the finally block calls nothing.
            if (httpListener == null) {
                throw new NullPointerException();
            }
            // -1 is CONNECT_ERROR; the ConnectException jumps to the finally block, which gives
            // onFinish(-1, null).
            if (http.getConnected(httpUrl, null) == -1) {
                throw new ConnectException();
            }
            System.out.println("requestXml:" + requestXml);
            Log.v("log", "请求XML::" + requestXml);
            if (requestXml != null) {
                http.setRequestMethod(NewHttpEngine.POST);
                result = http.writeData(requestXml.getBytes());
                // The response is read only after a successful write.
                if (result == NewHttpEngine.CONNECT_OK) {
                    data = http.readData();
                    if (data == null) {
                        isSucces = false;
                        result = -1;
                    } else {
                        isSucces = true;
                        result = 0;
                    }

                }

            } else {
                http.setRequestMethod(NewHttpEngine.GET);
                data = http.readData();
                if (data == null) {
                    isSucces = false;
                    result = -1;
                } else {
                    result = 0;
                    isSucces = true;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // The connection is closed before the listener runs, so no stream stays open during
            // the callback.
            closeTheConnection();
            if (httpListener != null) {
                httpListener.onFinish(result, data);
            }

            System.out.println("Runtime.getRuntime().freeMemory():" + Runtime.getRuntime().freeMemory());
            System.gc();
        }

    }

    /**
     * Each call creates a new RunEngine, since an AsyncTask can execute only once. When offline,
     * the listener is called synchronously on the calling thread and must not be null.
     */
    public void start() {
        if (Methods.isNetworkAvailable(mContext)) {
            engine = new RunEngine();
            engine.execute(this);
        } else {
            httpListener.onFinish(NET_ERROR, null);
        }
    }

    public void cancel() {
        // Closing first makes a blocked read or connect end early. The listener is not cleared, so
        // a run already in progress still reaches onFinish from its finally block.
        closeTheConnection();
        if (engine != null) {
            engine.cancel(true);
        }
        // Clearing the reference means a repeated cancel only closes an already closed connection.
        engine = null;
        isCancel = true;
    }

    private void closeTheConnection() {
        // Does nothing when no connection is open, so it can run both from cancel and from
        // cllaBackRun's finally block.
        if (http != null) {
            http.disConnected();

        }
        http = null;
    }

    public boolean isRunSuccess(String data) {
        

        return false;
    }
}

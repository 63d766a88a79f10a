/*
 * Opens one HTTP connection at a time on Android and moves raw bytes over it. The public
 * getConnected(url, uploadImage) first drops any earlier connection, then has setParameter pick a
 * direct or WAP-gateway route and set the request up, then connects under a watchdog timer.
 * Callers then use writeData and readData, which share the connection and stream fields, and
 * finish with disConnected. The timer thread also calls disConnected, so the connection and stream
 * fields can be cleared by either thread.
 */
package net.wellenia.m2tv.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import net.wellenia.m2tv.BaseInfo.UploadImage;

public class NewHttpEngine {

    /**
     * Used only to reach the connectivity service when choosing the route.
     */
    protected Context mContext = null;
    /**
     * Created for each connect attempt; it is cancelled when connect returns or fails, or when
     * readData sees a 200 or 206 response.
     */
    protected Timer connectTimer = null;

    protected HttpURLConnection mConn = null;
    protected DataOutputStream dos = null;
    protected DataInputStream dis = null;

    private URL mURL = null;

    /**
     * Milliseconds, used for both the connect and read timeouts and as the watchdog delay.
     */
    public final int CONNECTION_TIME = 10000;

    public static final int GET = 1;
    public static final int POST = 2;
    /**
     * Must be set before getConnected, because setParameter reads it to choose the HTTP verb and
     * whether output is enabled.
     */
    private int requestMethod = POST;

    public static final int CONNECT_ERROR = -1;
    public static final int CONNECT_OK = 0;
    public static final int CONNECT_TYPE_ALL = 0;
    public static final int CONNECT_TYPE_WIFI_3GNET = 1;
    public static final int CONNECT_TYPE_3GWAP = 2;
    /**
     * CONNECT_TYPE_WIFI_3GNET forces a direct route even when the WAP check would choose the
     * gateway.
     */
    private int mConnectType = CONNECT_TYPE_ALL;

    public NewHttpEngine(Context context) {
        mContext = context;
    }

    public NewHttpEngine(Context context, int type) {
        mContext = context;
        mConnectType = type;
    }

    /**
     * Clears the input stream, the output stream and the connection, in that order, and ignores
     * close errors. Calling it twice does nothing more.
     */
    public void disConnected() {
        System.out.println("999disConnected()................");
        if (dis != null) {
            try {
                dis.close();
                dis = null;
            } catch (Exception ex) {
            }
        }
        if (dos != null) {
            try {
                dos.close();
                dos = null;
            } catch (Exception ex) {
            }
        }
        if (mConn != null) {
            try {
                mConn.disconnect();
            } catch (Exception ex) {
            }
            mConn = null;
        }
    }

    /**
     * Returns true if at least one network is connected and is not a mobile network whose extra
     * info ends in "wap". With only a WAP mobile link up it returns false, so setParameter goes
     * through the gateway.
     */
    private boolean getConnectedType() {
        boolean isNet = false;
        ConnectivityManager mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = mConnMgr.getAllNetworkInfo();
        for (int i = 0; i < infos.length; i++) {
            NetworkInfo info = infos[i];
            info.getTypeName();
            // A mobile WAP access point (cmwap, uniwap, ...) goes through the gateway proxy.
            if (info.isConnected() && !(info.getType() == ConnectivityManager.TYPE_MOBILE
                    && info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().endsWith("wap"))) {
                isNet = true;
            }
        }
        System.out.println("333getConnectedType():" + isNet);
        return isNet;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setmConnectType(int t) {
        this.mConnectType = t;

    }

    /**
     * Needs a connection from getConnected. The output stream is made on first use and kept in
     * dos, so more calls append to the same body. Returns CONNECT_ERROR on any exception,
     * including a null connection.
     */
    public int writeData(byte[] data) {
        int result = CONNECT_ERROR;
        
       
        try {
            if (dos == null) {
                dos = new DataOutputStream(mConn.getOutputStream());
            }
            System.out.println("666writeData()......................");                
            dos.write(data);
            result = CONNECT_OK;
            
           
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Reads the whole body in 512-byte chunks until end of stream. Returns null for codes other
     * than 200 and 206, or on any exception.
     */
    public byte[] readData() {
        byte[] result = null;
        try {
            int code = mConn.getResponseCode();
            System.out.println("777readData().............code:" + code);
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                if (connectTimer != null) {
                    connectTimer.cancel();
                }
                if (dis == null) {
                    dis = new DataInputStream(mConn.getInputStream());
                }
                byte[] data = new byte[512];
                int realLen = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((realLen = dis.read(data)) != -1) {
                    baos.write(data, 0, realLen);
                }
                result = baos.toByteArray();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getFileName() {
        String fileName = null;
        if (mURL != null) {
            fileName = mURL.getFile();
            String[] s = fileName.split("/");
            if (s.length > 0) {
                fileName = s[s.length - 1];
            }
        }
        return fileName;
    }

    /**
     * Returns CONNECT_ERROR if setting up or connecting throws. A failed setParameter returns
     * before any connect attempt is made.
     */
    public int getConnected(String url, UploadImage uploadImage) {
        int result = CONNECT_ERROR;
        disConnected();
        try {
            setParameter(url, uploadImage);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        try {
            getConnected();
            result = CONNECT_OK;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }

    public HttpURLConnection getHttpURLConnection() {
        return mConn;
    }

    protected void setParameter(String url, UploadImage uploadImage) throws Exception {
        System.out.println("222setParameter...............url:" + url);
        long t = System.currentTimeMillis();
        	
            if (getConnectedType() || mConnectType == CONNECT_TYPE_WIFI_3GNET) {
            	
                mURL = new URL(url);
                mConn = (HttpURLConnection) mURL.openConnection();                
                System.out.println("233333333333333sd33");
            } else {
                // 通过WAP网关代理访问，原主机名放在X-Online-Host中
                int pos = url.indexOf("//");
                int pos1 = url.indexOf("/", pos + 2);                
                mURL = new URL("http://10.0.0.172:80" + url.substring(pos1));
                mConn = (HttpURLConnection) mURL.openConnection();
                mConn.setRequestProperty("X-Online-Host", url.substring(pos + 2, pos1));
            }
        System.out.println("333mURL.openConnection().............:" + (System.currentTimeMillis() - t));
        mConn.setConnectTimeout(CONNECTION_TIME);
        mConn.setReadTimeout(CONNECTION_TIME);

        // 是否输入参数
        mConn.setDoOutput(requestMethod == POST);
        mConn.setDoInput(true);

        mConn.setUseCaches(false);
        if (requestMethod == POST) {
            // 设置以POST方式
            mConn.setRequestMethod("POST");
            mConn.setRequestProperty("Charset", "UTF-8");

        } else {
            mConn.setRequestMethod("GET");
        }

        // 禁止以多次请求的形式发送数据
        mConn.setRequestProperty("chunked", "false");
        // 使用 keep-alive协议连接
        mConn.setRequestProperty("Connection", "Keep-Alive");

        mConn.setRequestProperty("User-Agent", "MTV_SH_ANDROID");

        // The four upload fields go out as custom request headers, not in the body.
        if (uploadImage != null) {
            mConn.setRequestProperty("userid", uploadImage.userid);
            mConn.setRequestProperty("filesize", uploadImage.filesize);
            mConn.setRequestProperty("filename", uploadImage.filename);
            mConn.setRequestProperty("filerange", uploadImage.filerange);
        }

    }

    /**
     * The watchdog calls disConnected once the connect timeout passes, which sets mConn to null
     * while this method may still be running.
     */
    protected void getConnected() throws Exception {
        if (mConn == null) {
            throw new NullPointerException();
        }
        System.out.println("444getConnected()..................mConn.getConnectTimeout():" + mConn.getConnectTimeout());
        connectTimer = new Timer();
        connectTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                disConnected();
            }
        }, mConn.getConnectTimeout());
        long t = System.currentTimeMillis();
        try {
            mConn.connect();
            System.out.println("555mConn.connect():" + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            if (mConn != null) {
                int count = 0;
                // With the 10000 ms timeout and 2000 ms spent, sub is 10000 - 2 = 9998 and time is
                // 9. That allows up to nine retries, one second apart, and the first one that
                // succeeds returns.
                int sub = (int) (mConn.getConnectTimeout() - (System.currentTimeMillis() - t) / 1000);
                int time = sub / 1000;
                while (count < time) {
                    System.out.println(" Reconnect :" + count);
                    try {
                        Thread.sleep(1000);
                        count++;
                        mConn.connect();
                        return;
                    } catch (Exception ex) {
                    }

                }
                // When every retry fails, the first connect error is thrown again. If the watchdog
                // has already cleared mConn, a plain Exception is thrown instead.
                throw e;
            } else {
                throw new Exception();
            }
        } finally {
            // Runs on success, on retry success and on failure, so the watchdog never fires after
            // this method ends.
            connectTimer.cancel();
        }
        
    }

    /**
     * Uses CONNECT_TYPE_ALL and POST as the defaults.
     */
    public static NewHttpEngine newInstance(Context context) {
        NewHttpEngine hi = new NewHttpEngine(context);
        return hi;
    }

    
}

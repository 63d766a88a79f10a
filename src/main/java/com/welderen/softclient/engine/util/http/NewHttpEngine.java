/*
 * Opens one HTTP exchange at a time over HttpURLConnection and, when the first connect fails,
 * keeps retrying for about the length of the connect timeout. getConnected(String) first tears
 * down any earlier exchange. setParameter then either connects directly or, when no non-WAP
 * network is up and direct mode was not forced, rewrites the URL onto the fixed host in the code
 * and carries the real host in X-Online-Host. Callers then use writeData, then readData, and
 * finish with disConnected. A Timer thread also calls disConnected once the timeout passes,
 * clearing the same connection and stream fields the caller uses, unless readData cancels it first
 * on a 200 or 206 reply.
 */
package com.welderen.softclient.engine.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络连接类，连接失败时在超时时间内进行重连尝试
 */
public class NewHttpEngine implements HttpInterface {

	
	public static final String SERVER_URL = "http://203.0.113.10/Video/Action.do";
	
	/**
	 * 自动识别的设置
	 */
	public static final int CONNECT_TYPE_ALL = 0;
	/**
	 * 不经过代理，直接连接目标地址
	 */
	public static final int CONNECT_TYPE_WIFI_3GNET = 1;//强制使用3GNET
	/**
	 * 3GWAP连接模式
	 */
	public static final int CONNECT_TYPE_3GWAP = 2;

	/**
	 * Only used to look up the ConnectivityManager in getConnectedType, which setParameter always
	 * calls first, so it must be non-null before getConnected(String).
	 */
	protected Context mContext = null;
	/**
	 * 连接读取时间定时
	 */
	protected Timer connectTimer = null;
	
	
	/** 和 Server 端连接的 Connection 对象 */
	protected HttpURLConnection mConn = null;
	/** 输出流对象 */
	protected DataOutputStream dos = null;
	/** 输入流对象 */
	protected DataInputStream dis = null;
	
	/**
	 * The URL actually opened: in the rewritten branch it names the fixed host but keeps the
	 * original path, which getFileName reads.
	 */
	private URL mURL = null;
	
	
	/**
	 * 默认连接方式，为 CONNECT_TYPE_3GWAP 时使用 POST，否则使用 GET
	 */
	private int connectionType = CONNECT_TYPE_3GWAP;
	
	
	
	
	/**
	 * 连接方式
	 * 0、自动识别
	 * 1、强制直连
	 */
	
	private int mConnectType = CONNECT_TYPE_ALL;
	
	
	/**
	 * 默认的连接方式的设置
	 */
	public NewHttpEngine(Context mContext){
		// Leaves mConnectType at CONNECT_TYPE_ALL, so setParameter picks the route from the
		// networks that are currently connected.
		this.mContext = mContext;
	}
	
	/**
	 * Only CONNECT_TYPE_WIFI_3GNET changes behaviour here: it forces a direct connection, and any
	 * other value falls back to detection. This is separate from connectionType, which chooses
	 * POST or GET.
	 */
	public NewHttpEngine(Context mContext,int connectType){
		this.mContext = mContext;
		mConnectType = connectType;
	}
	

	/**
	 * 关闭连接
	 */
	@Override
	public void disConnected(){
		System.out.println("999disConnected()................");
		// Each field is null-checked and cleared, so a second call after a close does nothing
		// more; it runs both from callers and from the timer thread.
		if(connectTimer!=null){
			connectTimer.cancel();
			connectTimer = null;
		}
		if(dis!=null){
			try{
				dis.close();
				dis = null;
			}catch(Exception e){}
		}

		if(dos!=null){
			try{
				dos.close();
				dos = null;
			}catch(Exception e){}	
		}

		if (mConn!=null){
			try	{mConn.disconnect();}
			catch(Exception e){}			
			mConn = null;
		}
	}





	
	
	
	/**
	 * 判断网络连接类型
	 * @return true 存在直连(非WAP)连接，false 无连接或只有WAP连接
	 */
	private boolean getConnectedType(){
		ConnectivityManager mConnMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);


		boolean isNet = false;
		NetworkInfo[] infos = mConnMgr.getAllNetworkInfo();

		// Returns true as soon as any listed network reports connected, unless it is a mobile WAP
		// access point (cmwap, uniwap, ...), which goes through the gateway proxy.
		for(int i=0;i<infos.length;i++){
			NetworkInfo info = infos[i];
			info.getTypeName();
			if(info.isConnected() && !(info.getType() == ConnectivityManager.TYPE_MOBILE
					&& info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().endsWith("wap"))){
				isNet = true;
			}
		}

		System.out.println("333getConnectedType():"+isNet);
		return isNet;


	}










	/**
	 * 向服务器写内容
	 *
	 * @param data
	 *            消息内容
	 * @return 0 表示成功，-1 表示失败
	 */
	@Override
	public int writeData(byte[] data) {
		// -1 covers a missing connection as well as any write failure; a GET request has output
		// disabled, so its output stream cannot be opened and every write fails.
		int flag = -1;
		try {
			if (dos == null ){
				// Opened on the first write and kept, so repeated writes append to the same
				// request body until readData asks for the response.
				dos = new DataOutputStream(mConn.getOutputStream());
			}
			
			System.out.println("666writeData()......................");
			dos.write(data);
			flag=0;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 接收从服务器发送回来的数据
	 *
	 * @return 返回内容
	 */
	@Override
	public byte[] readData() {
		byte[] rData = null;
		try {
			// Asking for the response code finishes sending whatever was written through dos, so
			// writeData must come before this.
			int code = mConn.getResponseCode();
			System.out.println("777readData().............code:"+code);
			if (code ==HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL)	{
				
				// Only a 200 or 206 reply stops the timeout timer; on any other code the timer
				// still fires disConnected later.
				if(connectTimer!=null)	connectTimer.cancel();

				if(dis==null) dis = new DataInputStream(mConn.getInputStream());

				// The length must be known and positive: an unknown length (-1) or an empty body
				// leaves the result null, the same as a failed request.
				int len = mConn.getContentLength();
				
				if (len > 0) {
					System.out.println("888readData().................len:"+len);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] chunk = new byte[4096];
					int remaining = len;
					// Reads exactly len bytes in pieces of at most 4096; for len 10000, reads that
					// fill their buffer take 4096, 4096 and 1808. A stream that ends early raises
					// EOFException, which the catch turns into a null result.
					while (remaining > 0) {
						int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
						if (n < 0) {
							throw new EOFException();
						}
						bos.write(chunk, 0, n);
						remaining -= n;
					}
					rData = bos.toByteArray();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rData;
	}

	/**
	 * 连接方式
	 *
	 * @param connectType 连接方式
	 */
	@Override
	public void setConnectionType(int connectType){
		System.out.println("111setConnectionType...........:"+connectType);
		// Only setParameter reads this, so it must be set before getConnected(String) to change
		// the request method.
		connectionType = connectType;
	}


	/**
	 * 获取下载文件名称
	 */
	@Override
	public String getFileName(){
		String fileName = null;
		if(mURL!=null){
			// getFile includes any query, and split drops trailing empty pieces: /Video/Action.do
			// gives Action.do, /a/b/ gives b, /x?y=1 gives x?y=1. The result is null until a
			// connection has been set up.
			fileName = mURL.getFile();
			String[] file = fileName.split("/");
			if (file.length > 0) {
				fileName = file[file.length - 1];
			}
		}
		return fileName;
	}
	
	
	
	/**
	 * 建立联接
	 * @param url 连接地址
	 * @return 0 连接成功，-1 连接失败
	 */
	@Override
	public int getConnected(String url) 	{
		int flag = -1;
		//初始化以前的内容
		disConnected();
		
		try {
			setParameter(url);
		} catch(Exception e){
			e.printStackTrace();
			// A bad URL or a failed open ends here with -1, before any connect attempt.
			return flag;
		}

		try {
			getConnected();
			flag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	
	@Override
	public HttpURLConnection getHttpURLConnection(){
		return this.mConn;
	}

	/**
	 * To <code>Override</code>
	 * @param url 地址
	 * @throws Exception
	 */
	protected void setParameter(String url) throws Exception{

		System.out.println("222setParameter...............url:"+url);
		
		long t1 = System.currentTimeMillis();

		// A connected network other than a WAP access point, or CONNECT_TYPE_WIFI_3GNET set in the
		// constructor, opens the URL directly.
		if(getConnectedType() || mConnectType==CONNECT_TYPE_WIFI_3GNET){
			mURL = new URL(url);
			mConn = (HttpURLConnection)mURL.openConnection();
		}else{
			int index = url.indexOf("//");//检查原来地址
			int lastIndex = url.indexOf("/",index+2); // 获得匹配到下一个'/'的字符位置
			String netURL = "http://10.0.0.172:80"+url.substring(lastIndex);
			mURL = new URL(netURL);
			mConn = (HttpURLConnection)mURL.openConnection();
			mConn.setRequestProperty("X-Online-Host", url.substring(index+2, lastIndex));
		}

		System.out.println("333mURL.openConnection().............:"+(System.currentTimeMillis()-t1));

		// This 30000 ms value is also the timer delay in getConnected() and the basis of its retry
		// count.
		mConn.setConnectTimeout(30000); 
		mConn.setDoOutput(connectionType == CONNECT_TYPE_3GWAP);
		mConn.setDoInput(true);
		mConn.setUseCaches(false);

		
		if (connectionType == CONNECT_TYPE_3GWAP){ 
			mConn.setRequestMethod("POST");
			mConn.setRequestProperty("Charset", "UTF-8");
		} else {
				mConn.setRequestMethod("GET");
		}



		mConn.setRequestProperty("Connection", "Keep-Alive");
		mConn.setRequestProperty("User-Agent", "MTV_SH_ANDROID");

	}




	/**
	 * 获得联接对象
	 * 
	 * @throws Exception
	 */
	protected
	void getConnected() throws Exception {
		if(mConn==null) throw new NullPointerException();
		
		System.out.println("444getConnected()..................mConn.getConnectTimeout():"+mConn.getConnectTimeout());
			
		
		// Scheduled before connecting, so the timeout covers the connect, the write and the wait
		// for the reply until readData cancels it.
		connectTimer = new Timer();
		connectTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				disConnected();
			}
		}
		, mConn.getConnectTimeout());

		long t = System.currentTimeMillis();
		try {
			mConn.connect();
			System.out.println("555mConn.connect():"+(System.currentTimeMillis()-t));
		} catch(Exception e){
			// mConn is null here only if the timer's disConnected already ran, so no retry is
			// tried.
			if(mConn==null) throw new Exception();
			int count = 0;
			// With the 30000 ms timeout and a first failure after 2000 ms, flag is 30000 - 2 =
			// 29998, which allows 29 one-second retries. The first connect that does not throw
			// returns; otherwise the original exception is rethrown.
			int flag = (int)(mConn.getConnectTimeout()-((System.currentTimeMillis()-t)/1000));
			while (count< (flag/1000)){
				System.out.println(" Reconnect :"+count);
				try{
					Thread.sleep(1000);
					count++;
					mConn.connect();
					return;
				}catch(Exception e1){
				}
			}
			throw e;
		}
	}

	
	
	
	/**
	 * Uses the one-argument constructor, so engines made here always detect the route themselves.
	 */
	public static HttpInterface newInstance(Context mContext){
		HttpInterface hi = new NewHttpEngine(mContext);
		return hi;
	}
	
}

/*
 * Opens HTTP connections through one shared HttpEngine, which hands out a new NetConnect on each
 * newInstance call. A NetConnect is used in order: getConnected(url, type) configures and opens
 * the HttpURLConnection, writeData sends a POST body, readData collects the response, and
 * disConnected releases the streams and the connection. If configuring or connecting fails, the
 * static instance is cleared so the next newInstance builds a fresh engine, and that is the only
 * time a connect type is applied. formatHttpEngine turns Wi-Fi off when the active network is
 * Wi-Fi and the engine is in 3GWAP mode.
 */
package com.welderen.softclient.engine.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * 网络连接引擎
 * </p>
 * <p>CONNECT_TYPE_ALL 那种方式的连接都可以成功</p>
 * <p>CONNECT_TYPE_WIFI_3GNET 只有wifi_3gnet连接才可以成功</p>
 * <p>CONNECT_TYPE_3GWAP 只有3gwap连接才可以成功</p>
 */
public class HttpEngine
{
	/**
	 * Used in milliseconds for both the connect and read timeouts, which makes 30 seconds each.
	 */
	public final int CONNECTION_TIME = 30000;
	
	public static final String WIFI = "wifi";
	
	public static final String MOBILE = "mobile";
	
	public static final String GET = "GET";
	
	public static final String POST = "POST";
	
	public static final int CONNECT_ERROR = -1;
	
	public static final int CONNECT_OK = 0;
	
	public static final int CONNECT_TYPE_ALL = 0;
	
	public static final int CONNECT_TYPE_WIFI_3GNET = 1;
	
	public static final int CONNECT_TYPE_3GWAP = 2;
	
	/**
	 * Shared engine: newInstance creates it when it is null, and a failed connection sets it back
	 * to null.
	 */
	private static HttpEngine instance = null;
	
	private Context mContext = null;
	
	private int mConnectType = CONNECT_TYPE_ALL;
	
	public class NetConnect
	{
		private HttpURLConnection httpURLConnection = null;
		
		private DataOutputStream dos = null;
		
		private DataInputStream dis = null;
		
		public HttpURLConnection getConnected(String url, String type)
		{
			
			// This local shadows the field and stays null unless both steps succeed, so callers
			// get null on any failure.
			HttpURLConnection httpURLConnection = null;
			
			// 第一步：建立\配置 HttpURLConnection通道
			try
			{
				
				setParameter(url, type);
				
			}
			catch (Exception e)
			{
				
				instance = null;// 删除有效引用
				
				e.printStackTrace();
				
				return httpURLConnection;
				
			}
			
			// 第二步：建立连接
			try
			{
				
				getConnected();
				
			}
			catch (Exception e)
			{
				
				instance = null;// 删除有效引用
				
				e.printStackTrace();
				
				return httpURLConnection;
				
			}
			
			httpURLConnection = this.httpURLConnection;
			
			return httpURLConnection;
			
		}
		
		/**
		 * 断开
		 */
		public void disConnected()
		{
			
			// Each resource is closed in its own try, so a failure on one still lets the others
			// close; the fields are reset after closing, so a repeated call does little more.
			if (dis != null)
			{
				
				try
				{
					
					dis.close();
					
					dis = null;
					
				}
				catch (Exception e)
				{
					
					e.printStackTrace();
					
				}
				
			}
			
			if (dos != null)
			{
				
				try
				{
					
					dos.close();
					
					dos = null;
					
				}
				catch (Exception e)
				{
					
					e.printStackTrace();
					
				}
				
			}
			
			if (httpURLConnection != null)
			{
				try
				{
					
					httpURLConnection.disconnect();
					
				}
				catch (Exception e)
				{
					
					e.printStackTrace();
					
				}
				
				httpURLConnection = null;
				
			}
			
		}
		
		/**
		 * 配置http连接句柄
		 * 
		 * @param urlstr
		 * @param type
		 * @return
		 * @throws Exception
		 */
		public HttpURLConnection setParameter(String urlstr, String type) throws Exception
		{
			
			URL url = new URL(urlstr);
			
			httpURLConnection = (HttpURLConnection) url.openConnection();
			
			// This sets a JVM-wide system property, so it affects every connection in the process,
			// not just this one.
			System.setProperty("sun.net.client.defaultConnectTimeout", "" + CONNECTION_TIME);
			
			httpURLConnection.setConnectTimeout(CONNECTION_TIME);
			
			httpURLConnection.setReadTimeout(CONNECTION_TIME);
			
			httpURLConnection.setUseCaches(false);
			
			// Any type other than POST, including null, is sent as GET.
			if (POST.equals(type))
			{
				httpURLConnection.setDoOutput(true);
				
				httpURLConnection.setDoInput(true);
				
				httpURLConnection.setRequestMethod("POST");
				
				httpURLConnection.setRequestProperty("Charset", "UTF-8");
				
			}
			else
			{
				httpURLConnection.setDoInput(true);
				
				httpURLConnection.setRequestMethod("GET");
				
			}
			
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			
			return httpURLConnection;
		}
		
		/**
		 * 连接
		 * 
		 * @return
		 * @throws Exception
		 */
		public HttpURLConnection getConnected() throws Exception
		{
			
			if (httpURLConnection == null)
			{
				
				throw new Exception();
				
			}
			
			// Reading the response code sends the request and waits for the status, so it is only
			// read here when there is no request body; POST leaves it to readData after writeData.
			httpURLConnection.connect();
			
			if (!httpURLConnection.getDoOutput())
			{
				System.out.println("httpURLConnection.getResponseCode():" + httpURLConnection.getResponseCode());
			}
			
			return httpURLConnection;
			
		}
		
		/**
		 * 写入数据
		 * 
		 * @param data
		 * @return
		 */
		public int writeData(byte[] data)
		{
			
			int res = CONNECT_OK;
			
			try
			{
				
				// Call this after getConnected and before readData; the stream stays open in dos
				// for disConnected to close, and any exception, including a missing connection,
				// returns CONNECT_ERROR.
				dos = new DataOutputStream(httpURLConnection.getOutputStream());
				
				dos.write(data);
				
			}
			catch (Exception e)
			{
				
				res = CONNECT_ERROR;
				
			}
			
			return res;
			
		}
		
		/**
		 * 读入数据
		 * 
		 * @return
		 */
		public byte[] readData()
		{
			
			byte[] result = null;
			
			try
			{
				
				int code = httpURLConnection.getResponseCode();
				
				// Only 200 and 206 bodies are read; any other code returns null without opening
				// the input stream.
				if (code == 200 || code == 206)
				{
					
					dis = new DataInputStream(httpURLConnection.getInputStream());
					
					// Reads in chunks of up to 10240 bytes until end of stream, so a 25000-byte
					// body needs at least three reads; an empty body gives a zero-length array,
					// not null.
					byte[] buffer = new byte[10240];
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					
					int len = -1;
					
					while ((len = dis.read(buffer)) != -1)
					{
						
						baos.write(buffer, 0, len);
						
					}
					
					result = baos.toByteArray();
					
				}
				
			}
			catch (Exception e)
			{
				
				result = null;
				
			}
			
			return result;
			
		}
		
	}
	
	public HttpEngine(Context context, int conntype)
	{
		this.mContext = context;
		mConnectType = conntype;
	}
	
	private void formatHttpEngine()
	{
		ConnectivityManager mConnMgr = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		String typeName = mConnMgr.getActiveNetworkInfo().getTypeName();
		
		if (typeName != null && HttpEngine.WIFI.equals(typeName.toLowerCase()))
		{
			// Wi-Fi is turned off only in 3GWAP mode; the other modes leave the active network
			// alone.
			if (CONNECT_TYPE_3GWAP == mConnectType)
			{
				wifiManager(false);
			}
		}
	}
	
	private boolean wifiManager(boolean isEnable)
	{
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		
		return wifiManager.setWifiEnabled(isEnable);
	}
	
	private NetConnect getNetConnect()
	{
		return new NetConnect();
		
	}
	
	/**
	 * 确保唯一的HttpEngine实例，每次返回新的NetConnect对象
	 * 
	 * @param context 上下文环境
	 * @return
	 */
	public static synchronized NetConnect newInstance(Context context)
	{
		// The context and type from the first call are kept, and later calls reuse them until a
		// failed connection clears instance.
		if (instance == null)
		{
			instance = new HttpEngine(context, CONNECT_TYPE_ALL);
			System.out.println("new HttpEngine !!!!!!!!!");
		}
		return instance.getNetConnect();
	}
	
	/**
	 * 确保唯一的HttpEngine实例，每次返回新的NetConnect对象
	 * 
	 * @param context 上下文环境
	 * @param defaulttype 要请求所需要切换的网络通道
	 * @return
	 */
	public static synchronized NetConnect newInstance(Context context, int defaulttype)
	{
		// defaulttype takes effect only when this call creates the engine; an existing engine
		// keeps its type.
		if (instance == null)
		{
			instance = new HttpEngine(context, defaulttype);
			System.out.println("new HttpEngine !!!!!!!!!");
		}
		return instance.getNetConnect();
	}
}

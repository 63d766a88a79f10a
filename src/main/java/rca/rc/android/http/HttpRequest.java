/*
 * Runs one HTTP request on a worker thread and hands the response to a request builder.
 * RequestData checks connectivity and stores the parameters, then Retry registers a
 * RequestRunnable with ThreadPageMgr, whose thread calls RunRequestData. That method asks curBuild
 * for the URL and may swap the host for an IP cached in the static maps shared by all instances.
 * It then connects with the original Host header, sends a POST body, a DELETE or a GET, and reads
 * the whole response. The bytes and the server's Date go to curBuild.pareseData; failures call
 * pareseData(null, 0) and RequestError. Streams and the connection are instance fields, so each
 * instance carries one request at a time.
 */
package rca.rc.android.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.impl.cookie.DateUtils;

import rca.rc.andriod.MyApplication;
import rca.rc.android.threadpool.ThreadPage;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.NetWork;

public class HttpRequest 
{
	/**
	 * Kept as a field so CloseHttpInstream and the catch block's logging can reach the connection.
	 */
	HttpURLConnection conn = null;
	/**
	 * Supplies the URL, parses the result and receives error text. Cancel sets it to null, which
	 * the repeated null checks below allow for.
	 */
	public RequestBuildInterface curBuild = null;
	/**
	 * In milliseconds, applied separately to connecting and to reading.
	 */
	private static final int NETWORK_TIMEOUT = 10000;
	private HashMap<String, Object> param = null;
	/**
	 * Set to true once the URL can be used: either it has an explicit port or its host was mapped
	 * to an IP.
	 */
	private boolean IsReadyUrl = false;
	private InputStream instream = null;
	private DataInputStream dips = null;
	private ByteArrayOutputStream baos = null;
	private GZIPInputStream is = null;
	private Runnable runnable = null;
	private ThreadPage threadPage = null;
	private boolean isDelete = false;

	String  boundary = "---------------------------7db1c523809b2";
	String post_data = null;
	InputStreamReader dd = null;
	/**
	 * url_Map caches host → resolved IP. url2ip_Map marks hosts whose lookup is in progress (value
	 * null), so other requests wait rather than start a second lookup.
	 */
	private static HashMap<String,String> url_Map = new HashMap<String,String>();    
	private static HashMap<String,String> url2ip_Map = new HashMap<String,String>();    
    
	/**
	 * Only matters when there is no post data; the request is then sent as DELETE instead of GET.
	 */
	public void setDelete(boolean isDelete)
	{
		this.isDelete = isDelete;
	}
	
	/**
	 * Without a network, reports the error straight away and queues nothing, also dropping any
	 * post data set for this call.
	 */
	public void RequestData(HashMap<String, Object> param)
	{
		if (!NetWork.isNetworkAvailable(MyApplication.context))
		{
			post_data = null;
			dd = null;
			if (curBuild != null)
			{
				curBuild.RequestError("网络异常，请检查网络设置");
			}
		}
		else 
		{
			this.param = param;
			Retry();
		}
	}
	

	/**
	 * Reusing the same RequestRunnable lets ThreadPageMgr ignore a registration while that
	 * runnable is already waiting or running.
	 */
	public void Retry()
	{
		CloseHttpInstream();
		if (runnable == null)
		{
			runnable = new RequestRunnable(this);
		}
		//" 注册RequestRunnable"
		ThreadPageMgr.shareInstance().RegisterRunable(runnable);
	}
	
	/**
	 * RemoveRunable only drops the manager's bookkeeping, so a running thread carries on. With
	 * curBuild null, the guarded result and error callbacks are skipped.
	 */
	public void Cancel()
	{
		try 
		{
			ThreadPageMgr.shareInstance().RemoveRunable(runnable);
			CloseHttpInstream();
			curBuild = null;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A non-null value turns the next run into a form POST. The finally block clears it after each
	 * run, so it must be set again before every RequestData.
	 */
	public void setPostData(String data)
	{
		post_data = data;
	}
	
	/**
	 * Returns whatever pareseData returns for a 200 or 304 response, otherwise null.
	 */
	public Object RunRequestData()
	{
		long start = System.currentTimeMillis();
		if (curBuild != null)
		{
			String urlString = curBuild.getRequestUrl(param);
			MyLog.Loge("apirequest", urlString);
			// A missing or empty URL still gets pareseData(null, 0) before the error, so builders
			// see a null result in every failure path.
			if (urlString == null || urlString.length() <= 0)
			{
				curBuild.pareseData(null, 0);
				if (curBuild != null)
				{
					curBuild.RequestError("请求链接出错！");
				}
				return null;
			}
			try 
			{
				baos = new ByteArrayOutputStream();
				URL url = new URL(urlString);
				//网络加速，域名直接转换为ip进行网络访问
				String host = url.getHost() ;
				int   port   =   url.getPort();
				// Host-to-IP rewriting only happens when the URL has no explicit port; with a port
				// the URL is used as it is.
				if (port < 0)
                {
					int mPort = url.getDefaultPort();
					if(url_Map.containsKey(host))
		    		{
		    			url = new URL(url.getProtocol(), url_Map.get(host), mPort, url.getFile());
		    			IsReadyUrl = true;
		    		}
		    		else if(url2ip_Map.containsKey(host))
		    		{
		    			// Another request is resolving this host. Poll every 200 ms, up to 100
		    			// times (20 s), until its IP is cached or the pending mark disappears.
		    			for (int k = 0 ; k < 100 ; k++ )
		    			{
		    				Thread.sleep(200);
		    				if(url_Map.containsKey(host))
				    		{
		    					url = new URL(url.getProtocol(), url_Map.get(host), mPort, url.getFile());
		    					IsReadyUrl = true;
				    			break;
				    		}
		    				else if(!url2ip_Map.containsKey(host))
		    				{
		    					break;
		    				}
		    			}
		    		}
		    		else
		    		{
		    			// The pending mark is put before the lookup starts, so concurrent requests
		    			// take the waiting branch. The thread is a daemon so it cannot keep the
		    			// process alive. Polling gives it at most 100 × 200 ms = 20 s.
		    			Host2IPThread t = new Host2IPThread(host, mPort);
		    			url2ip_Map.put(host, null);
		    			t.setDaemon(true);
		    			t.start();
		    			for (int k = 0 ; k < 100 ; k++ )
		    			{
		    				if(t.host2IP)
				    		{
		    					url = new URL(url.getProtocol(), url_Map.get(host), mPort, url.getFile());
		    					IsReadyUrl = true;
				    			break;
				    		}
		    				Thread.sleep(200);
		    			}
		    		}
                }
				else
                {
					// With an explicit port the URL is used unchanged.
					IsReadyUrl = true;
                }
				
				//网络加速，域名直接转换为ip进行网络访问结束

				if (IsReadyUrl)
				{
					MyLog.Loge("request url", urlString);
					MyLog.Loge("request url url ", url.getProtocol());
					conn = (HttpURLConnection)url.openConnection();
					   // 设置不使用系统的自动重定向方法
				       conn.setInstanceFollowRedirects(false);
				       // The URL may now hold an IP, so the original host name is sent in the Host
				       // header.
				       conn.setRequestProperty("Host", host);
				       
					conn.setConnectTimeout(NETWORK_TIMEOUT);
					conn.setReadTimeout(NETWORK_TIMEOUT);
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("accept", "*/*");
					// Asking for gzip is paired with the content-encoding check after connecting.
					conn.setRequestProperty("Accept-Encoding", "gzip");
					MyLog.Loge(getClass().getName(),"ready to connec:"+(System.currentTimeMillis()-start)+"---"+urlString);
					conn.setUseCaches(false);
					// POST path: connect, then write post_data as the raw form body.
					if (post_data != null)
					{
						MyLog.Loge("connnectonnnection url", url.getPath());
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setRequestMethod("POST");    
						conn.setInstanceFollowRedirects(true); 	
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
						conn.connect();
						//"写入post数据"
						MyLog.Loge("connnectonnnection", post_data);
						DataOutputStream    ds = new  DataOutputStream(conn.getOutputStream());    
						ds.writeBytes(post_data);
						ds.flush();
						ds.close();
					}
					else
					{
						if (isDelete)
						{
							conn.setRequestMethod("DELETE");
						}
						conn.connect();
					}
					instream = conn.getInputStream();
					// The body is unzipped only when Content-Encoding is exactly "gzip".
					if(conn.getContentEncoding() != null && "gzip".compareTo(conn.getContentEncoding())==0)
					{
						 is = new GZIPInputStream(instream);
						 dips=new DataInputStream(is);
					}
					else
					{
						dips=new DataInputStream(instream);
						// For URLs containing this host string, the body is decoded as GBK text.
						// It is then read line by line, which drops line breaks, and re-encoded
						// with the platform charset.
						if (urlString.indexOf("recode.ditu.aliyun.com") >0)
						{
							dd = new InputStreamReader(dips, "gbk");
						}
					}
					byte[] b = new byte[1024*10];
					 if (dd != null)
					 {
						 BufferedReader cc = new BufferedReader(dd);  
							 StringBuffer temp = new StringBuffer();
						 String aa = "";
							 while((aa = cc.readLine()) != null){   
								 temp.append(new String(aa.getBytes()));
							 }   
							 
							if (dd != null)
							{
								dd.close();
								dd = null;
							}
							if (cc != null)
							{
								cc.close();
								cc = null;
							}
							CloseHttpInstream();
							ThreadPageMgr.shareInstance().RemoveRunable(runnable);
							// Only 200 and 304 are parsed. The server Date header is passed as
							// epoch milliseconds. Other codes fall through and return null without
							// calling RequestError.
							if (curBuild != null && (conn.getResponseCode() == 200 || conn.getResponseCode() == 304))
							{
								Object obj = curBuild.pareseData(temp.toString().getBytes(), DateUtils.parseDate(conn.getHeaderField("Date")).getTime());
								return obj;
							}
							MyLog.Loge("getResponseCode", "" + conn.getResponseCode());
					 }
					 else
					 {
						 // Reads 10 KB chunks until end of stream (-1), collecting them all in
						 // baos.
						 while (true)
						 {
								int len = dips.read(b, 0, 1024*10);
								if(len==-1)
								{
									break;
								}
								if (baos != null && b != null)
								{
									baos.write(b,0,len);
								}
						 }
						 byte[] backbytes = null;
						 if (baos != null)
						 {
							 backbytes = baos.toByteArray();
						 }
						 CloseHttpInstream();
						 ThreadPageMgr.shareInstance().RemoveRunable(runnable);
						 if (curBuild != null && (conn.getResponseCode() == 200 || conn.getResponseCode() == 304))
						 {
							 Object obj = curBuild.pareseData(backbytes, DateUtils.parseDate(conn.getHeaderField("Date")).getTime());
							 return obj;
						 }
					 }

				}
				else
				{
					// Host lookup did not finish in time: report a null result and the timeout
					// message.
					if (curBuild != null)
					{
						curBuild.pareseData(null, 0);
					}
					if (curBuild != null)
					{
						curBuild.RequestError("网络连接超时，请检查网络设置");
					}
				}
			}
			catch (Exception e) 
			{
				// Any exception, whether from connecting, reading or parsing, ends as
				// pareseData(null, 0) plus the timeout message.
				post_data = null;
				e.printStackTrace();
				try
				{
					MyLog.Loge("网络异常", urlString +"--"+conn.getResponseCode());
				}
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}
				curBuild.pareseData(null, 0);
				if (curBuild != null)
				{
					curBuild.RequestError("网络连接超时，请检查网络设置");
				}
				if (baos != null)
				{
					baos.reset();
				}
			}
			finally
			{
				// Runs after the returns above as well, so post data and the GBK reader never
				// carry over to the next run.
				post_data = null;
				dd = null;
				CloseHttpInstream();
			}
		}
		//移除RequestRunnable
		ThreadPageMgr.shareInstance().RemoveRunable(runnable);
		return null;
	}

	/**
	 * 关闭所有流
	 */
	private void CloseHttpInstream()
	{
		// Each stream closes in its own try, so one failing close does not skip the rest; the
		// connection is disconnected last.
		try 
		{
			if (baos != null)
			{
				baos.close();
				baos = null;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		try
		{
			if(dips != null)
			{
				dips.close();
				dips = null;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		try 
		{
			if (instream != null)
			{
				instream.close();
				instream = null;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		if (conn != null)
		{
			conn.disconnect();
		}
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		MyLog.Loge("request", "finalize");
		curBuild = null;
		super.finalize();
	}
	
    /**
     * Swallows every exception so the worker thread ends quietly.
     */
    private class RequestRunnable implements Runnable
    {
    	HttpRequest curRequest = null;
    	public RequestRunnable(HttpRequest apiRequest)
    	{
    		curRequest = apiRequest;
    	}

		public void run() 
		{
			try
			{
				curRequest.RunRequestData();
			}
			catch (Exception e) 
			{}
		}
    }
    
    /**
     * Constructing InetSocketAddress performs the DNS lookup. On success the IP is cached in
     * url_Map and host2IP is set for the creator's polling loop.
     */
    private class Host2IPThread extends Thread
    {
    	private String host;
    	private int port;
    	private boolean host2IP = false;
        public Host2IPThread(String host,int port)
        {
        	this.host = host;
        	this.port = port;
        }
        public void run() 
        {
        	super.run();
        	try
        	{
        		InetSocketAddress   inetSA   =   new   InetSocketAddress(host, port); 
				InetAddress   ia   =   inetSA.getAddress();   
				if (ia != null)
				{
					String ip = ia.getHostAddress();
					url_Map.put(host, ip);
					host = ip;
					host2IP = true;
				}
				url2ip_Map.remove(host);
        	}
        	catch (Exception e) 
        	{
				e.printStackTrace();
			}
        }
    }
}

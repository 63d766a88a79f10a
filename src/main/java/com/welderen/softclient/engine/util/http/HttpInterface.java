/*
 * Declares a connection contract: connect to a URL, choose a connection type, write a body, read
 * the response and disconnect.
 */
package com.welderen.softclient.engine.util.http;

import java.net.HttpURLConnection;

public interface HttpInterface
{
	
	public final int CONNECTION_TIME = 30000;
	
	public final int CONNECT_ERROR = -1;
	
	public final int CONNECT_OK = 0;
	
	/**
	 * Request methods here are int codes, while HttpEngine uses strings.
	 */
	public final int GET = 1;
	
	public final int POST = 2;
	
	public int getConnected(String urlstr);
	
	public void setConnectionType(int type);
	
	public HttpURLConnection getHttpURLConnection();
	
	public String getFileName();
	
	public void disConnected();
	
	public int writeData(byte[] data);
	
	public byte[] readData();
	
}

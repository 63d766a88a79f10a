/*
 * Contract for a store that caches image bytes by URL, saves a Bundle into a named table, fetches
 * an ad entry by type and reports or ends its open state.
 */
package com.welderen.softclient.engine.util.db;

import android.os.Bundle;

import com.welderen.softclient.engine.util.container.DataInterface;

public interface DbOperator {
	
	public boolean ifOpen();
	
	public void close();
	
	public void clearImageCache();
	
	public  byte[] getImage(String url);
	
	public boolean saveImage(String url, String image_type, byte[] bitmapdata);
	
	public int saveBundle(String tableName, Bundle bundle);
	
	public DataInterface getAD(int type);
	
}

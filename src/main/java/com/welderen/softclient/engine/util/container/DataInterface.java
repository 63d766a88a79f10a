/*
 * Contract for the tree node that DataEntity implements: a string-keyed store with typed getters,
 * shallow merging, Bundle and ContentValues conversion and an attached node-properties object. In
 * DataEntity, get and the typed getters also search nested nodes, while getObject, containsKey and
 * remove act on one level only.
 */
package com.welderen.softclient.engine.util.container;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

public interface DataInterface {
	public DataInterface put(String key, Object value);

	public Object get(String key);
	
	public Object getObject(String key);

	public String getString(String key);

	public Drawable getDrawable(String key);

	public DataInterface getDataInterface(String key);

	public int getInt(String key);

	public long getLong(String key);

	public void add(DataInterface dataInterface);

	public void addBundle(Bundle bundle);

	public Bundle getBundle();
	
	public Iterator<Map.Entry<String, Object>> getIterator();

	public int getSize();

	public void setNodeName(Object nodeName);

	public Object getNodeName();

	public void printDataInterface();
	
	public DataInterfaceList getDataInterfaceList(String key);
	
	/**
	 * DataEntity never reads the boolean and returns the stored list whole, whereas the
	 * one-argument form returns a copy without element 0.
	 */
	public DataInterfaceList getDataInterfaceList(String key, boolean istrue);
	
	public boolean containsKey(String key);
	
	public void remove(String key);
	
	public void clear();
	
	public ContentValues toContentValues();
}

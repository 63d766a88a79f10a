/*
 * A string-keyed map that forms one node of a tree whose values may be strings, drawables, nested
 * DataInterface maps, DataInterfaceList lists of maps or StringList lists. Every typed getter goes
 * through getValue, which checks this map first and otherwise searches nested nodes depth-first,
 * returning the first non-null hit, so a key can be read from anywhere below this node. Helpers
 * move String values to and from Bundle and ContentValues. An optional node-properties object
 * travels with each node, and DataInterfaceList.getDataEntity copies it.
 */
package com.welderen.softclient.engine.util.container;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;

public class DataEntity extends HashMap<String, Object> implements
		DataInterface {
	private static final long serialVersionUID = 1L;
	/**
	 * Opaque object attached to this node through setNodeName and getNodeName; it stays null when
	 * the no-argument constructor is used.
	 */
	private Object mNodeProperties = null;
	
	/**
	 * Sentinel that getInt returns when the value is absent, not a String, empty or unparseable;
	 * getLong returns the same number as a long.
	 */
	public static final int GET_INT_ERROR = -100;

	public DataEntity() {}
	
	public DataEntity(Object nodeProperties) {
		mNodeProperties = nodeProperties;
	}

	/**
	 * Returns this so puts can be chained; any earlier value under the key is replaced.
	 */
	@Override
	public DataInterface put(String key, Object value) {
		super.put(key, value);
		return this;
	}

	/**
	 * Unlike getObject, this falls back to searching nested nodes when this map holds no non-null
	 * value for the key.
	 */
	@Override
	public Object get(String key) {
		return getValue(this, key);
	}

	/**
	 * Reads this level only, with no nested search; getValue relies on this to test each node
	 * before descending.
	 */
	@Override
	public Object getObject(String key) {
		return super.get(key);
	}

	/**
	 * Works only on String values, because getString turns anything else into "", so an Integer
	 * object stored under the key gives -100.
	 */
	@Override
	public int getInt(String key) {
		if (key == null)
			throw new NullPointerException();
		// For example, "42" parses to 42, while "4x" logs a NumberFormatException and falls
		// through to -100.
		String value = getString(key);
		if (value.length() > 0) {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return GET_INT_ERROR;
	}

	@Override
	public long getLong(String key) {
		if (key == null)
			throw new NullPointerException();
		String value = getString(key);
		if (value.length() > 0) {
			try {
				return Long.parseLong(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -100L;
	}

	/**
	 * A null key is rejected here even though HashMap itself would accept one.
	 */
	@Override
	public String getString(String key) {
		if (key == null) {
			throw new NullPointerException();
		}
		Object object = getValue(this, key);
		if (object instanceof String) {
			object = (String) object;
		} else {
			// Misses and non-String values, nested nodes included, both become the empty string,
			// so this never returns null.
			object = "";
		}
		return ((String) object);
	}

	@Override
	public Drawable getDrawable(String key) {
		if (key == null)
			throw new NullPointerException();
		Object object = getValue(this, key);
		if (object instanceof Drawable) {
			object = (Drawable) object;
		} else
			object = null;
		return ((Drawable) object);
	}

	@Override
	public DataInterface getDataInterface(String key) {
		if (key == null)
			throw new NullPointerException();
		Object object = getValue(this, key);
		if (object instanceof DataInterface) {
			object = (DataInterface) object;
		} else
			object = null;
		return ((DataInterface) object);
	}

	@Override
	public DataInterfaceList getDataInterfaceList(String key) {
		if (key == null)
			throw new NullPointerException();
		Object object = getValue(this, key);
		// This overload returns a copy without element 0, the template that getDataEntity copies,
		// and leaves the stored list whole; the two-argument overload returns the stored list.
		if (object instanceof DataInterfaceList) {
			DataInterfaceList list = new DataInterfaceList();
			list.addAll((DataInterfaceList) object);
			// For example, a stored list [t, a, b] comes back as [a, b], and an empty stored list
			// comes back empty rather than null.
			if (!list.isEmpty())
				list.remove(0);
			object = list;
		} else
			object = null;
		return ((DataInterfaceList) object);
	}

	/**
	 * In this class the boolean is never read, and the stored list itself is returned with element
	 * 0 included, so changes to it change this node.
	 */
	@Override
	public DataInterfaceList getDataInterfaceList(String key, boolean istrue) {
		if (key == null)
			throw new NullPointerException();
		Object object = getValue(this, key);
		if (object instanceof DataInterfaceList) {
			object = (DataInterfaceList) object;
		} else
			object = null;
		return ((DataInterfaceList) object);
	}

	/**
	 * If a non-null value sits under the key in this map, it wins. Otherwise every entry is
	 * visited in HashMap iteration order, recursing into nested maps and into each element of
	 * nested lists, and the first non-null result ends the search. When several nested nodes hold
	 * the key, that iteration order decides which value is found. Returns null for an empty map or
	 * when nothing matches.
	 */
	private Object getValue(DataInterface dataInterface, String key) {
		Object object = null;

		if (dataInterface.getSize() <= 0)
			object = null;
		else {
			object = dataInterface.getObject(key);
			if (object == null) {
				Iterator<Entry<String, Object>> it = dataInterface
						.getIterator();
				while (it.hasNext()) {
					Entry<String, Object> entry = (Entry<String, Object>) it
							.next();
					Object mObject = entry.getValue();
					if (mObject instanceof DataInterface) 
						object = getValue((DataInterface) mObject, key);
					else if (mObject instanceof DataInterfaceList) {
						for (DataInterface mdataInterface : (DataInterfaceList) mObject) {
							object = getValue(mdataInterface, key);
							if (object != null)
								break;
						}
					}
					if (object != null)
						break;
					else
						continue;
				}
			}
		}
		return object;
	}

	/**
	 * Shallow merge that copies the argument's top-level entries into this map and overwrites
	 * equal keys; nested maps and lists are shared by reference.
	 */
	@Override
	public void add(DataInterface dataInterface) {
		Iterator<Entry<String, Object>> it = dataInterface.getIterator();
		while (it.hasNext()) {
			Entry<String, Object> entry = (Entry<String, Object>) it.next();
			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Every value is stored as a String: String.valueOf turns an int 5 into "5" and a null value
	 * into "null".
	 */
	@Override
	public void addBundle(Bundle bundle) {
		Iterator<String> it = bundle.keySet().iterator();
		String key;
		Object object;
		while (it.hasNext()) {
			key = (String) it.next();
			object = bundle.get(key);
			if (object instanceof String) {
				put(key, (String) object);
			} else {
				put(key, String.valueOf(object));
			}
		}
	}

	/**
	 * Exports only String values of this level; nested nodes, lists and drawables are left out.
	 */
	@Override
	public Bundle getBundle() {
		Bundle mBundle = new Bundle();
		String key;
		Object object;
		Iterator<Entry<String, Object>> it = getIterator();
		while (it.hasNext()) {
			Entry<String, Object> entry = (Entry<String, Object>) it.next();
			key = entry.getKey();
			object = entry.getValue();
			if (object instanceof String) {
				mBundle.putString(key, (String) object);
			}
		}

		return mBundle;
	}
	
	@Override
	public Iterator<Entry<String, Object>> getIterator() {
		return entrySet().iterator();
	}

	@Override
	public int getSize() {
		return super.size();
	}

	@Override
	public void setNodeName(Object nodeProperties) {
		mNodeProperties = nodeProperties;
	}

	@Override
	public Object getNodeName() {
		return mNodeProperties;
	}

	@Override
	public void printDataInterface() {
		printDataInterface(this);
	}

	private void printDataInterface(DataInterface dataInterface) {
		String key;
		Object value;
		Iterator<?> iterator = dataInterface.getIterator();
		Iterator<?> _iterator;
		while (iterator.hasNext()) {
			Entry<String, Object> entry = (Entry<String, Object>) iterator
					.next();
			key = entry.getKey();
			value = entry.getValue();
			if(value instanceof DataInterface){
				printDataInterface((DataInterface)value);
			} 
			else if(value instanceof DataInterfaceList){
				_iterator = ((DataInterfaceList)value).iterator();
				while (_iterator.hasNext()) {
					DataInterface rdataInterface = (DataInterface) _iterator.next();
					printDataInterface(rdataInterface);
				}
			} else if (value instanceof StringList) {
				Iterator<String> it = ((StringList) value).iterator();
				while (it.hasNext()) {
					String strValue = it.next();
				}
			}
		}
	}

	/**
	 * Factory typed as the interface; this form sets the node properties, and the no-argument form
	 * leaves them null.
	 */
	public static DataInterface newInstance(Object nodeProperties) {
		DataInterface dataInterface = new DataEntity(nodeProperties);
		return dataInterface;
	}
	
	public static DataInterface newInstance() {
		DataInterface dataInterface = new DataEntity();
		return dataInterface;
	}

	@Override
	public boolean containsKey(String key) {
		return super.containsKey(key);
	}

	@Override
	public void remove(String key) {
		super.remove(key);
	}

	@Override
	public void clear() {
		super.clear();
		// System.gc only requests a collection; the map is already empty before it runs.
		System.gc();
	}

	/**
	 * Exports only top-level String values. When there are none, it returns null instead of an
	 * empty ContentValues, so callers must check for null before inserting.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
	    Iterator<?>iterator = this.getIterator();
	    while(iterator.hasNext()){
	    	Entry<String, Object> entry = (Entry<String, Object>)iterator.next();
	    	Object value = entry.getValue();
	    	if(value instanceof String){
	    		cv.put(entry.getKey(), (String)value);
	    	}
	    }
	    if(cv.size() <= 0) cv = null;
		return  cv;
	}
}

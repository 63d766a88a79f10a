/*
 * Wraps one private SharedPreferences file, named rca_zhipin, behind a lazily created singleton.
 * ShareInstance builds the instance on its first call under the class lock, and the constructor
 * fetches the preferences and one editor that every put reuses. Values are stored as strings: JSON
 * objects and arrays are saved as their text, and each successful put commits at once.
 */
package rca.rc.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.andriod.MyApplication;
import rca.rc.android.util.MyLog;

/**
 * 单例对象
 */
public class StoragePreference {
	private static StoragePreference storagePreference = null;
	private SharedPreferences sharedPreferences = null;
	/**
	 * Shared by every put; because it is public, changes made through it from outside are written
	 * at the next commit.
	 */
	public SharedPreferences.Editor editor = null;
	
	private StoragePreference() {
		super();
		sharedPreferences = MyApplication.context.getSharedPreferences("rca_zhipin", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	
	public static synchronized StoragePreference ShareInstance() {
		if (storagePreference == null) {
			storagePreference = new StoragePreference();
		}
		return storagePreference;
	}
 /**
 * 通过key获取value
 *
 * @param key
 * @return
 */
	public String get(String key) 
	{
		// Returns the stored string, or null when key is absent; the empty string comes back only
		// when no instance exists.
		String value = "";
		if (storagePreference == null) {
			return value;
		}

		value = sharedPreferences.getString(key, null);
		
		return value;
	}
	
/**
 * 将key  value存入存储区
 *
 * @param key  
 * @param object 可以为JSONObject JSONArray String 类型
 * @return
 */
	public boolean put(String key, Object object)
	{
		boolean flag = false;
		// A null object returns false and writes nothing; an unsupported type is logged and also
		// returns false.
		if (object == null) {
			return flag;
		}
		try {
			String value = "";
			if (object instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject)object;
				value = jsonObject.toString();
				editor.putString(key, value);
			}else if (object instanceof String) {
				value = (String)object;
				editor.putString(key, value);
			}else if (object instanceof JSONArray) {
				JSONArray jsonObject = (JSONArray)object;
				value = jsonObject.toString();
				editor.putString(key, value);
			}else {
				MyLog.Loge("rca_zhipin", "StoragePreference put error");
				return flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		flag = true;
		// commit writes to storage synchronously before returning.
		editor.commit();
		return flag;
	}
	
	/**
	 * Stores the map as the text of a JSONObject built from it, and always returns true.
	 */
	public boolean put(String key, HashMap<String, Object> toJason){
		JSONObject json = new JSONObject(toJason);
		String value = json.toString();
		editor.putString(key, value);
		editor.commit();
		return true;
	}
}

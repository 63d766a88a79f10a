/*
 * Static helpers that turn parameter maps into strings. ValueBySortKey concatenates values in key
 * order, recursing into nested maps and JSON objects. RequestParamBuild produces a query string
 * with the token and URL-encoded JSON data. HashToStringForJson turns lists into JSON arrays
 * before serializing. byte2hex renders bytes as lowercase hex.
 */
package rca.rc.android.http;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;

public class RequestParamBuild 
{

	/**
     * 按键的字典顺序拼接所有值
     * @param hashMap
     */
    public static String ValueBySortKey(HashMap<String, Object> hashMap)
    {
    	// Example: {"b":"2","a":"1","c":{"y":"4","x":"3"}} gives "1" + "2" + "34" = "1234".
    	// Numbers, booleans and nulls are logged and add nothing.
    	String value = "";
    	Set<String> set = hashMap.keySet();
    	StringBuffer valuebuffer = new StringBuffer();
        //进行字典排序
    	TreeSet<String> ts=new TreeSet<String>();
    	// A TreeSet gives natural String order, which is case-sensitive, so uppercase keys sort
    	// before lowercase.
    	for(String s:set)
    	{
    		ts.add(s);
    	}
    	
        //拼接各键对应的值
        for(String string:ts)
        {
            Object ob = hashMap.get(string);
            if (ob instanceof String)
            {
                String temp = (String)ob;
            	valuebuffer.append(temp);
            }
            else if (ob instanceof HashMap<?,?>)
            {
                HashMap<String, Object> temp = (HashMap<String, Object>)ob;
            	valuebuffer.append(ValueBySortKey(temp));
            }
            else if (ob instanceof List<?>)
            {
            	// List elements are taken as Strings and appended in list order, unsorted.
            	List<String> temp = (List<String>)ob;
            	
            	for (String item : temp)
				{
            		valuebuffer.append(item);
				}
            }
            else if (ob instanceof JSONArray)
            {
            	JSONArray jsonArray = (JSONArray)ob;
        		Object object = null;
        		// Only String elements of a JSON array are appended, in index order; other
        		// elements are logged.
        		for (int i = 0; i < jsonArray.length(); i++)
        		{
					try 
					{
						object = jsonArray.get(i);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					if (object instanceof String)
					{
						valuebuffer.append((String)object);
					}
					else
					{
						MyLog.Loge("WyRequestParamBuild", "json array error");
					}
				}
            }
            else if ( ob instanceof JSONObject)
            {
            	// A JSONObject is copied into a map and recursed, so its keys are sorted the same
            	// way.
            	JSONObject jsonObject = (JSONObject)ob;
            	Iterator<String> iterator = jsonObject.keys();
            	HashMap<String, Object> hashmapaddr = new HashMap<String, Object>();
            	while (iterator.hasNext())
				{
            		String key = (String)iterator.next();
            		try
            		{
            			hashmapaddr.put(key, jsonObject.get(key));
            		}
            		catch (Exception e) 
            		{
            			e.printStackTrace();
					}
				}
            	valuebuffer.append(ValueBySortKey(hashmapaddr));
            }
            else
            {
            	// Unsupported value types are logged by key and skipped.
            	MyLog.Loge("WyRequestParamBuild", string);
            }
        }
        value = valuebuffer.toString();
        return value;
    }
    
    private static String byte2hex(byte[] b)   
    { // 二进制转字符串   
        StringBuffer hs = new StringBuffer(); 
        String stmp = ""; 
        for (int n = 0; n < b.length; n++) 
        {   
            // Masking with 0xFF maps each byte to 0–255, and single digits are padded. For
            // example, −1 → "ff" and 10 → "0a".
            stmp = (Integer.toHexString(b[n] & 0XFF));   
            if (stmp.length() == 1)   
            {
                hs.append("0").append(stmp);  
            }
            else 
            {
                hs.append(stmp);  
            }
              
        }   
        return hs.toString().toLowerCase();  
    }   
	
    /**
     * @param hashmap 字典
     * @return
     * 参数为字典的请求
     */
   
    public static String RequestParamBuild(HashMap<String, Object> hashmap)
    {
    	// Example: token "t" and map {"a":"1"} give
    	// "?user_credentials=t&data=%7B%22a%22%3A%221%22%7D". With no token it starts "?data=". A
    	// null map and no token give "".
    	String ret = "";
    	if (Constants.rca_token != null && !Constants.rca_token.equals(""))
		{
    		ret = "?user_credentials=" + Constants.rca_token;
		}
    	if (hashmap != null)
    	{
    		JSONObject json = new JSONObject(hashmap);
    		String data = json.toString();
    		try {
				data = URLEncoder.encode(data,"utf-8");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
    		// The separator depends on whether the token already opened the query string.
    		if (ret.indexOf("?") >= 0)
    		{
    			data = "&data="+data;
    		}
    		else
    		{
    			data = "?data="+data;
    		}
    		ret += data;
    	}
    	return ret;
    }
    
    public static String HashToStringForJson(HashMap<String, Object> paramHashMap)
    {
    	// Working on a copy leaves the caller's map unchanged. Replacing values of existing keys
    	// is not a structural change, so the key loop can keep going.
    	HashMap<String, Object> temp = new HashMap<String, Object>();
    	if (paramHashMap != null)
    	{
    		temp.putAll(paramHashMap);
    	}
    	Set<String> set = temp.keySet();
    	for(String key:set)
    	{
    		Object oj = temp.get(key);
    		if (oj != null && oj instanceof List)
    		{
    			JSONArray jsonArray = new JSONArray((List)oj);
    			temp.put(key, jsonArray);
    		}
    	}
    	JSONObject jsonObject = new JSONObject(temp);
    	return jsonObject.toString();
    }
}

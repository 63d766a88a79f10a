/*
 * Callbacks HttpRequest uses: build the URL, parse response bytes with the server time, report
 * error text.
 */
package rca.rc.android.http;

import java.util.HashMap;

public interface RequestBuildInterface 
{
	public String getRequestUrl(HashMap<String, Object> param);
	public Object pareseData(byte[] data, long curmodifiedTime);
	public void RequestError(String error);
}
